/*
 * Drives the login pages end to end: each test calls CfllSDK.cfllLogin from a plain activity,
 * builds the PageContainer it started, and clicks through the pages against StubServer. Every
 * LoginParameters sent to the login callback is appended to got, and last() reads the newest one.
 * press fills a page's EditTexts in layout order, clicks a button and waits until a new toast or a
 * new callback result appears. The test then checks the toast text and the result codes: "1000" on
 * success, "1101" on a refused login and "1102" on a refused registration. Each test uses its own
 * account name and its own ANDROID_ID, so accounts and device users do not collide between tests.
 */
package com.ralvevia.tc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
    /**
     * Every result the login callback received, in arrival order.
     */
    private final List<LoginParameters> got = new ArrayList<>();
    /**
     * Differs from run to run, so accounts registered on the server in one test do not clash with
     * another test's accounts.
     */
    private final String name = "u" + System.nanoTime() % 100000000;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The device id is tied to the test's name, so free login (keyed to the device) meets a
        // new device user in each test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev-" + name);
    }

    /** The game calls cfllLogin; the container it starts, once its start-up checks are done. */
    private PageContainer start() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CfllLoginEntity entity = new CfllLoginEntity();
        entity.setShowNotice(false);
        // Each result the SDK reports is appended to got.
        entity.setCfllCallBack((OnCfllLoginListener) got::add);
        CfllSDK.getInstance().cfllLogin(game, entity);
        // Robolectric does not launch the activity that cfllLogin started, so the test builds
        // PageContainer itself from the recorded intent.
        PageContainer c = Robolectric.buildActivity(PageContainer.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        // Twenty rounds of sleeping and idling, about 400 ms in all, give the start-up checks time
        // to finish before the first page is used.
        for (int i = 0; i < 20; i++) idle();
        return c;
    }

    private static void idle() throws InterruptedException {
        // The sleep lets background work finish and post its results, which the idle then runs on
        // the main looper.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View page(PageContainer c) {
        return c.getCurrentPage();
    }

    /** Types the values into the current page's fields, presses the view and waits for the answer. */
    private String press(PageContainer c, View button, String... values) throws Exception {
        List<EditText> fields = new ArrayList<>();
        collect(page(c), fields);
        // Values go into the first fields in the order collect finds them. Fields beyond the
        // values keep their text, so calling press with fewer values, or none, resubmits what was
        // typed before.
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        // Snapshots that the wait below compares against to detect either kind of answer.
        int toasts = ShadowToast.shownToastCount(), results = got.size();
        button.performClick();
        // Waits for at most 500 rounds, about ten seconds of sleeping, and stops as soon as a
        // toast is shown or a callback result arrives.
        for (int i = 0; i < 500 && toasts == ShadowToast.shownToastCount() && results == got.size(); i++) idle();
        // Returns null when no new toast was shown, even if a callback result did arrive.
        return toasts == ShadowToast.shownToastCount() ? null : ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        // The loop only runs for ViewGroups, and it visits children depth-first, so fields are
        // collected in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private LoginParameters last() {
        // Throws when no result has arrived yet.
        return got.get(got.size() - 1);
    }

    private LoginParameters register(String account, String password) throws Exception {
        PageContainer c = start();
        ((LoginView) page(c)).getRegisterIV().performClick();
        // The four fields are account, password, password confirmation, and an email made from the
        // account name. The retrieve test later matches against that email.
        press(c, ((RegisterView) page(c)).getRegisterBtn(), account, password, password, account + "@mail.test");
        return last();
    }

    private LoginParameters login(PageContainer c, String account, String password) throws Exception {
        press(c, ((LoginView) page(c)).getLoginBtn(), account, password);
        return last();
    }

    @Test
    public void registerWithTermsThenLogInWithTwoAccounts() throws Exception {
        PageContainer c = start();
        ((LoginView) page(c)).getRegisterIV().performClick();
        RegisterView register = (RegisterView) page(c);
        // Mismatched passwords are refused with a toast before anything reaches the server.
        assertEquals("The two passwords are not the same",
                press(c, register.getRegisterBtn(), name + "a", "pw-a", "pw-b", "a@mail.test"));
        register.getCheckCB().setChecked(false);
        assertEquals("Please agree to the terms first", press(c, register.getRegisterBtn(), name + "a", "pw-a", "pw-a"));
        // Neither refusal reached the callback.
        assertTrue(got.isEmpty());
        register.getProtorlIV().performClick();
        ClauseView clause = (ClauseView) page(c);
        assertTrue(clause.getClauseContentView().getText().toString().startsWith("Terms of use"));
        // Confirming the terms returns to the same RegisterView instance and ticks its box.
        clause.getSureBtn().performClick();
        assertSame(register, page(c));
        assertTrue(register.getCheckCB().isChecked());
        assertNull(press(c, register.getRegisterBtn()));
        LoginParameters a = last();
        assertEquals("1000", a.getCode());
        // A successful registration closes the container.
        assertTrue(c.isFinishing());

        LoginParameters b = register(name + "b", "pw-b");
        assertEquals("1000", b.getCode());
        assertNotEquals(a.getUserId(), b.getUserId());
        // Expected to be refused with 1102, because the account name differs only in letter case
        // from one already registered, and the toast shows the callback's message.
        assertEquals("1102", register(name.toUpperCase() + "B", "other").getCode());
        assertEquals(last().getMessage(), ShadowToast.getTextOfLatestToast());

        c = start();
        // the last account is kept and shown
        assertEquals(name + "b", ((LoginView) page(c)).getInputLayoutView().getContentValues()[0]);
        assertEquals("1101", login(c, name + "a", "pw-b").getCode());
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the pages open for another try.
        assertFalse(c.isFinishing());
        int before = got.size();
        assertEquals("Please fill in every field", press(c, ((LoginView) page(c)).getLoginBtn(), name + "a", ""));
        // An empty password is caught on the page, and no result is sent.
        assertEquals(before, got.size());
        LoginParameters again = login(c, name + "a", "pw-a");
        assertEquals("1000", again.getCode());
        assertEquals(a.getUserId(), again.getUserId());
        // After a successful login CfllUiHelper holds the sign and timestamp from the result, the
        // "cfll" login type, the user name and the password at index 1.
        assertEquals(again.getSign(), CfllUiHelper.getLoginSign(c));
        assertEquals(again.getTimestamp() + "", CfllUiHelper.getLoginTimeStamp(c));
        assertEquals("cfll", CfllUiHelper.getLoginType(c));
        assertEquals(name + "a", CfllUiHelper.takeUserName(c));
        assertEquals("pw-a", CfllUiHelper.getAccountInfo(c)[1]);
        assertTrue(c.isFinishing());
    }

    @Test
    public void retrieveThenChangePassword() throws Exception {
        register(name, "forgotten");
        PageContainer c = start();
        ((LoginView) page(c)).getRetriveIV().performClick();
        View retrieve = ((RetrievePasswordView) page(c)).getRetrieveBtn();
        // A retrieve request whose email does not match the account's registered email is refused.
        assertEquals("The account and the email do not match", press(c, retrieve, name, "x@mail.test"));
        assertEquals("A new password has been sent to " + name + "@mail.test",
                press(c, retrieve, name, name + "@mail.test"));
        assertTrue(page(c) instanceof LoginView);
        String mail = PlatformServer.lastMail(name + "@mail.test");
        // The mailed password is taken as the last space-separated word of the mail.
        String mailed = mail.substring(mail.lastIndexOf(' ') + 1);

        ((LoginView) page(c)).getSetIV().performClick();
        ((AccountManagerView) page(c)).getResetPasswordBtn().performClick();
        View reset = ((ResetPasswordView) page(c)).getResetPasswordBtn();
        // The retrieve step replaced the old password, so it no longer passes as the old one.
        assertEquals("The account or the old password is wrong", press(c, reset, name, "forgotten", "new-pw", "new-pw"));
        assertEquals("The two passwords are not the same", press(c, reset, name, mailed, "new-pw", "new-pw2"));
        assertEquals("Password changed", press(c, reset, name, mailed, "new-pw", "new-pw"));
        // A successful change returns to the account manager. onBackPressed then returns to the
        // login page, which the login calls below cast to LoginView.
        assertTrue(page(c) instanceof AccountManagerView);
        c.onBackPressed();
        // Only the password set by the change is accepted after it.
        assertEquals("1101", login(c, name, mailed).getCode());
        assertEquals("1000", login(c, name, "new-pw").getCode());
    }

    @Test
    public void freeLoginKeepsTheDeviceUserAndBindFreeGivesItAnAccount() throws Exception {
        PageContainer c = start();
        // Free login needs no fields, so press is called with no values.
        press(c, ((LoginView) page(c)).getFreeBtn());
        LoginParameters free = last();
        assertEquals("1000", free.getCode());
        assertEquals("mac", CfllUiHelper.getLoginType(c));
        assertTrue(c.isFinishing());
        c = start();
        press(c, ((LoginView) page(c)).getFreeBtn());
        // Same device id, so the second free login gets the same user id.
        assertEquals(free.getUserId(), last().getUserId());

        c = start();
        ((LoginView) page(c)).getSetIV().performClick();
        ((AccountManagerView) page(c)).getFreeBindBtn().performClick();
        View bind = ((BindFreeView) page(c)).getBindBtn();
        assertEquals("Now bound to " + name, press(c, bind, name, "pw", "pw", "f@mail.test"));
        assertTrue(page(c) instanceof AccountManagerView);
        // Pressing again resubmits the same field values, and the device user is now reported as
        // already bound.
        assertEquals("This user is already bound to " + name, press(c, bind));
        c.onBackPressed();
        // The bound account logs in as the same user that free login created.
        assertEquals(free.getUserId(), login(c, name, "pw").getUserId());
    }

    @Test
    public void eachBackButtonReturnsToThePageBefore() throws Exception {
        PageContainer c = start();
        LoginView login = (LoginView) page(c);
        login.getRegisterIV().performClick();
        ((RegisterView) page(c)).getProtorlIV().performClick();
        ((ClauseView) page(c)).getCannelBtn().performClick();
        assertTrue(page(c) instanceof RegisterView);
        back(c);
        login.getSetIV().performClick();
        ((AccountManagerView) page(c)).getFreeBindBtn().performClick();
        back(c);
        ((AccountManagerView) page(c)).getResetPasswordBtn().performClick();
        back(c);
        back(c);
        login.getRetriveIV().performClick();
        back(c);
        // After the last back the login page is the same instance that was shown first.
        assertSame(login, page(c));
        assertFalse(c.isFinishing());
        back(c);
        // Back on the login page itself closes the container.
        assertTrue(c.isFinishing());
    }

    private static void back(PageContainer c) {
        ((BaseFrameLayout) c.getCurrentPage()).getBackIV().performClick();
    }
}
