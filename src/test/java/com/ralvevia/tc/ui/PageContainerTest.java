package com.ralvevia.tc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevia.platform.login.comm.bean.LoginParameters;
import com.ralvevia.platform.login.comm.callback.OnCfllLoginListener;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.entity.CfllLoginEntity;
import com.ralvevia.tc.ui.view.AccountManagerView;
import com.ralvevia.tc.ui.view.BindFreeView;
import com.ralvevia.tc.ui.view.ClauseView;
import com.ralvevia.tc.ui.view.LoginView;
import com.ralvevia.tc.ui.view.RegisterView;
import com.ralvevia.tc.ui.view.ResetPasswordView;
import com.ralvevia.tc.ui.view.RetrievePasswordView;
import com.ralvevia.tc.ui.view.base.BaseFrameLayout;
import com.ralvevia.tc.ui.view.base.BaseInputView;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.PlatformServer;
import stubs.server.StubServer;

/** The login pages as CfllSDK.cfllLogin starts them, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class PageContainerTest {

    private final List<LoginParameters> got = new ArrayList<>();
    private final String name = "u" + System.nanoTime() % 100000000;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev-" + name);
    }

    /** The game calls cfllLogin; the container it starts, shown. */
    private PageContainer start() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CfllLoginEntity entity = new CfllLoginEntity();
        entity.setShowNotice(false);
        entity.setCfllCallBack((OnCfllLoginListener) got::add);
        CfllSDK.getInstance().cfllLogin(game, entity);
        PageContainer c = Robolectric.buildActivity(PageContainer.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        return c;
    }

    private static View page(PageContainer c) {
        return ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the listener has n results, or (n < 0) until a new toast shows. */
    private void waitFor(int results) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 500 && (results < 0 ? ShadowToast.shownToastCount() == toasts
                : got.size() < results && ShadowToast.shownToastCount() == toasts); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    private static void fill(View page, String... values) {
        BaseInputView input = null;
        if (page instanceof LoginView) input = ((LoginView) page).getInputLayoutView();
        if (page instanceof RegisterView) input = ((RegisterView) page).getInputLayoutView();
        if (page instanceof RetrievePasswordView) input = ((RetrievePasswordView) page).getInputLayoutView();
        if (page instanceof ResetPasswordView) input = ((ResetPasswordView) page).getInputLayoutView();
        if (page instanceof BindFreeView) input = ((BindFreeView) page).getInputLayoutView();
        input.setContentValues(values);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private LoginParameters register(PageContainer c, String account, String password) throws Exception {
        ((LoginView) page(c)).getRegisterIV().performClick();
        RegisterView page = (RegisterView) page(c);
        fill(page, account, password, password, account + "@mail.test");
        page.getRegisterBtn().performClick();
        waitFor(got.size() + 1);
        return got.get(got.size() - 1);
    }

    private LoginParameters login(PageContainer c, String account, String password) throws Exception {
        LoginView page = (LoginView) page(c);
        fill(page, account, password);
        int before = got.size();
        page.getLoginBtn().performClick();
        waitFor(before + 1);
        return got.size() > before ? got.get(got.size() - 1) : null;
    }

    @Test
    public void registerAndLogInWithTwoAccounts() throws Exception {
        PageContainer c = start();
        LoginParameters a = register(c, name + "a", "secretA1");
        assertEquals("1000", a.getCode());
        assertTrue(c.isFinishing());
        LoginParameters b = register(start(), name + "b", "secretB2");
        assertEquals("1000", b.getCode());
        assertNotEquals(a.getUserId(), b.getUserId());

        c = start();
        // the last account is kept and shown on the login page
        assertEquals(name + "b", ((LoginView) page(c)).getInputLayoutView().getContentValues()[0]);
        LoginParameters again = login(c, name + "a", "secretA1");
        assertEquals("1000", again.getCode());
        assertEquals(a.getUserId(), again.getUserId());
        assertNotNull(again.getSign());
        assertEquals(again.getSign(), CfllUiHelper.getLoginSign(c));
        assertEquals(again.getTimestamp() + "", CfllUiHelper.getLoginTimeStamp(c));
        assertEquals("cfll", CfllUiHelper.getLoginType(c));
        assertEquals(name + "a", CfllUiHelper.takeUserName(c));
        assertEquals("secretA1", CfllUiHelper.getAccountInfo(c)[1]);
        assertTrue(c.isFinishing());
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyField() throws Exception {
        register(start(), name, "right-pw");
        PageContainer c = start();
        LoginParameters wrong = login(c, name, "wrong-pw");
        assertEquals("1101", wrong.getCode());
        assertEquals(wrong.getMessage(), toast());
        assertFalse(c.isFinishing());

        int before = got.size();
        assertEquals(null, login(c, name, ""));
        assertEquals("Please fill in every field", toast());
        assertEquals(before, got.size());
        assertEquals("1000", login(c, name, "right-pw").getCode());
    }

    @Test
    public void registerRefusesMismatchUntickedBoxAndDuplicate() throws Exception {
        PageContainer c = start();
        ((LoginView) page(c)).getRegisterIV().performClick();
        RegisterView page = (RegisterView) page(c);
        fill(page, name, "one-pw", "other-pw", "x@mail.test");
        page.getRegisterBtn().performClick();
        idle();
        assertEquals("The two passwords are not the same", toast());

        fill(page, name, "one-pw", "one-pw", "x@mail.test");
        page.getCheckCB().setChecked(false);
        page.getRegisterBtn().performClick();
        idle();
        assertEquals("Please agree to the terms first", toast());
        assertTrue(got.isEmpty());

        // the terms image shows the terms; confirm ticks the box and returns to register
        page.getProtorlIV().performClick();
        ClauseView clause = (ClauseView) page(c);
        assertTrue(clause.getClauseContentView().getText().toString().startsWith("Terms of use"));
        clause.getSureBtn().performClick();
        assertSame(page, page(c));
        assertTrue(page.getCheckCB().isChecked());
        page.getRegisterBtn().performClick();
        waitFor(1);
        assertEquals("1000", got.get(0).getCode());

        LoginParameters dup = register(start(), name.toUpperCase(), "another");
        assertEquals("1102", dup.getCode());
        assertEquals(dup.getMessage(), toast());
    }

    @Test
    public void retrievePasswordSendsANewOne() throws Exception {
        register(start(), name, "forgotten");
        PageContainer c = start();
        ((LoginView) page(c)).getRetriveIV().performClick();
        RetrievePasswordView page = (RetrievePasswordView) page(c);
        fill(page, name, "other@mail.test");
        page.getRetrieveBtn().performClick();
        waitFor(-1);
        assertEquals("The account and the email do not match", toast());

        fill(page, name, name + "@mail.test");
        page.getRetrieveBtn().performClick();
        waitFor(-1);
        assertEquals("A new password has been sent to " + name + "@mail.test", toast());
        assertTrue(page(c) instanceof LoginView);
        String mail = PlatformServer.lastMail(name + "@mail.test");
        String fresh = mail.substring(mail.lastIndexOf(' ') + 1);
        assertEquals("1101", login(c, name, "forgotten").getCode());
        assertEquals("1000", login(c, name, fresh).getCode());
    }

    @Test
    public void changePasswordFromAccountManager() throws Exception {
        register(start(), name, "old-pw");
        PageContainer c = start();
        ((LoginView) page(c)).getSetIV().performClick();
        ((AccountManagerView) page(c)).getResetPasswordBtn().performClick();
        ResetPasswordView page = (ResetPasswordView) page(c);
        fill(page, name, "not-old", "new-pw", "new-pw");
        page.getResetPasswordBtn().performClick();
        waitFor(-1);
        assertEquals("The account or the old password is wrong", toast());
        fill(page, name, "old-pw", "new-pw", "new-pw2");
        page.getResetPasswordBtn().performClick();
        idle();
        assertEquals("The two passwords are not the same", toast());

        fill(page, name, "old-pw", "new-pw", "new-pw");
        page.getResetPasswordBtn().performClick();
        waitFor(-1);
        assertEquals("Password changed", toast());
        assertTrue(page(c) instanceof AccountManagerView);
        assertEquals("new-pw", CfllUiHelper.getAccountInfo(c)[1]);
        c.onBackPressed();
        assertEquals("1101", login(c, name, "old-pw").getCode());
        assertEquals("1000", login(c, name, "new-pw").getCode());
    }

    @Test
    public void freeLoginKeepsTheDeviceUserAndBindFreeGivesItAnAccount() throws Exception {
        PageContainer c = start();
        ((LoginView) page(c)).getFreeBtn().performClick();
        waitFor(1);
        LoginParameters free = got.get(0);
        assertEquals("1000", free.getCode());
        assertEquals("mac", CfllUiHelper.getLoginType(c));
        assertTrue(c.isFinishing());
        c = start();
        ((LoginView) page(c)).getFreeBtn().performClick();
        waitFor(2);
        assertEquals(free.getUserId(), got.get(1).getUserId());

        c = start();
        ((LoginView) page(c)).getSetIV().performClick();
        ((AccountManagerView) page(c)).getFreeBindBtn().performClick();
        BindFreeView page = (BindFreeView) page(c);
        fill(page, name, "bind-pw", "bind-pw", name + "@mail.test");
        page.getBindBtn().performClick();
        waitFor(-1);
        assertEquals("The free account is now bound to " + name, toast());
        assertTrue(page(c) instanceof AccountManagerView);
        page.getBindBtn().performClick();
        waitFor(-1);
        assertEquals("This free account is already bound to " + name, toast());
        c.onBackPressed();
        LoginParameters bound = login(c, name, "bind-pw");
        assertEquals(free.getUserId(), bound.getUserId());
    }

    @Test
    public void eachBackButtonReturnsToThePageBefore() {
        PageContainer c = start();
        LoginView login = (LoginView) page(c);
        login.getRegisterIV().performClick();
        ((RegisterView) page(c)).getProtorlIV().performClick();
        ((ClauseView) page(c)).getCannelBtn().performClick();
        assertTrue(page(c) instanceof RegisterView);
        back(c);
        assertSame(login, page(c));
        login.getSetIV().performClick();
        ((AccountManagerView) page(c)).getFreeBindBtn().performClick();
        back(c);
        ((AccountManagerView) page(c)).getResetPasswordBtn().performClick();
        back(c);
        back(c);
        login.getRetriveIV().performClick();
        back(c);
        assertSame(login, page(c));
        assertFalse(c.isFinishing());
        back(c);
        assertTrue(c.isFinishing());
    }

    private static void back(PageContainer c) {
        ((BaseFrameLayout) page(c)).getBackIV().performClick();
    }
}
