package com.ralvevia.tc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evatar.login.EvatarLogin;
import com.facebook.login.LoginManager;
import com.ralvevia.core.url.CfllDynamicUrl;
import com.ralvevia.platform.login.comm.bean.LoginParameters;
import com.ralvevia.platform.login.comm.callback.OnCfllLoginListener;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.entity.CfllLoginEntity;
import com.ralvevia.tc.control.ThirdPlatformControl;
import com.ralvevia.tc.ui.PageContainer;
import com.ralvevia.tc.ui.view.AccountManagerView;
import com.ralvevia.tc.ui.view.ActivationCodeView;
import com.ralvevia.tc.ui.view.AnnouncementView;
import com.ralvevia.tc.ui.view.BigPlayerView;
import com.ralvevia.tc.ui.view.BindFacebookView;
import com.ralvevia.tc.ui.view.BindGoogleView;
import com.ralvevia.tc.ui.view.LoginView;
import com.ralvevia.tc.ui.view.base.BaseButtonView;
import com.ralvevia.tc.util.res.drawable.CfllCheckLoginHelper;
import com.ralvevia.tc.util.res.drawable.CfllDynamicHelper;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;
import com.yahoo.login.YahooLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.PlatformServer2;
import stubs.server.StubServer;
import tw.com.gamer.login.BahaLoginManager;

/**
 * The platform login's third-party logins and binds, login ways, announcement, activation and
 * dynamic addresses, through PageContainer as CfllSDK.cfllLogin starts it, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class E2ThirdLoginTest {

    private final List<LoginParameters> got = new ArrayList<>();
    private final String name = "e" + System.nanoTime() % 100000000;
    private ActivityController<PageContainer> container;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PlatformServer2.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev-" + name);
    }

    @After
    public void tearDown() {
        // Leave the flags as a start with the server's default login ways leaves them.
        PlatformServer2.reset();
        ThirdPlatformControl.instance().setIsMacBtnVisible(View.VISIBLE);
        ThirdPlatformControl.instance().setIsBindMacBtnVisible(View.VISIBLE);
        ThirdPlatformControl.instance().setIsFacebookBtnVisible(View.VISIBLE);
        ThirdPlatformControl.instance().setIsBindFacebookBtnVisible(View.VISIBLE);
        CfllCheckLoginHelper.checkLoginWays("mac,fb,google,yahoo,baha,evatar");
        LoginManager.setUserId(null);
        YahooLoginManager.setUserId(null);
        BahaLoginManager.setUserId(null);
    }

    /** ThirdPlatformControl is process-wide: each start begins from its initial flags. */
    private static void initialFlags() {
        ThirdPlatformControl c = ThirdPlatformControl.instance();
        c.setIsMacBtnVisible(View.VISIBLE);
        c.setIsBindMacBtnVisible(View.VISIBLE);
        c.setIsFacebookBtnVisible(View.VISIBLE);
        c.setIsBindFacebookBtnVisible(View.VISIBLE);
        c.setIsGoogleBtnVisible(View.GONE);
        c.setIsBindGoogleBtnVisible(View.GONE);
        c.setIsYahooBtnVisible(View.GONE);
        c.setIsBindYahooBtnVisible(View.GONE);
        c.setIsBahaBtnVisible(View.GONE);
        c.setIsBindBahaBtnVisible(View.GONE);
        c.setIsBigPlayerBtnVisible(View.GONE);
    }

    private static String flags() {
        ThirdPlatformControl c = ThirdPlatformControl.instance();
        return "" + c.getIsMacBtnVisible() + c.getIsFacebookBtnVisible() + c.getIsGoogleBtnVisible()
                + c.getIsYahooBtnVisible() + c.getIsBahaBtnVisible() + c.getIsBigPlayerBtnVisible()
                + c.getIsBindBahaBtnVisible();
    }

    /** The game calls cfllLogin; the container it starts, once its login ways have come back. */
    private PageContainer start(boolean showNotice) throws Exception {
        initialFlags();
        final String before = flags();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CfllLoginEntity entity = new CfllLoginEntity();
        entity.setShowNotice(showNotice);
        entity.setCfllCallBack((OnCfllLoginListener) got::add);
        CfllSDK.getInstance().cfllLogin(game, entity);
        container = Robolectric.buildActivity(PageContainer.class, shadowOf(game).getNextStartedActivity()).setup();
        waitUntil(() -> !flags().equals(before));
        return container.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    private void waitForResult(int results) throws InterruptedException {
        waitUntil(() -> got.size() >= results);
        assertEquals(results, got.size());
    }

    /** Job 1 and the "mac, fb" rule: the server's login ways decide the login and bind buttons. */
    @Test
    public void loginWaysDecideTheButtons() throws Exception {
        PlatformServer2.setLoginWays("google,yahoo");
        PageContainer c = start(false);
        LoginView login = (LoginView) c.getCurrentPage();
        assertNull(login.getFreeBtn());
        assertNull(login.getFacebookBtn());
        assertNotNull(login.getGoogleBtn());
        assertNotNull(login.getYahooBtn());
        assertNull(login.getBahaBtn());
        assertNull(login.getBigPlayerBtn());
        login.getSetIV().performClick();
        AccountManagerView manager = (AccountManagerView) c.getCurrentPage();
        assertTrue(visible(manager.getResetPasswordBtn()));
        assertFalse(visible(manager.getFreeBindBtn()));
        assertFalse(visible(manager.getFacebookBindBtn()));
        assertTrue(visible(manager.getGoogleBindBtn()));
        assertTrue(visible(manager.getYahooBindBtn()));
        assertFalse(visible(manager.getBahaBindBtn()));

        // "mac, fb" splits into "mac" and " fb": the free button stays, Facebook's goes
        PlatformServer2.setLoginWays("mac, fb");
        login = (LoginView) start(false).getCurrentPage();
        assertNotNull(login.getFreeBtn());
        assertNull(login.getFacebookBtn());
        assertNull(login.getGoogleBtn());
    }

    /** Job 2: the dynamic addresses are kept for the getters; the activation check saves its answer. */
    @Test
    public void dynamicAddressesAndActivationCheck() throws Exception {
        PlatformServer2.setQxdlSwitch(true);
        final PageContainer c = start(false);
        waitUntil(() -> CfllUiHelper.getActivationCode(c) != CfllUiHelper.YURE_UNKNOW
                && !CfllDynamicHelper.getNoticeUrl(c).isEmpty());
        assertEquals(CfllUiHelper.YURE_UNVERIFIED, CfllUiHelper.getActivationCode(c));
        assertTrue(CfllDynamicUrl.getUrlBean(c).isQxdlSwitch());
        assertEquals(StubServer.BASE + "/platform/", CfllDynamicHelper.getCfllLoginPreferredUrl(c));
        assertEquals(StubServer.BASE + "/pay/spare/", CfllDynamicHelper.getCfllPaySpareUrl(c));
        assertEquals("", CfllDynamicHelper.getCfllQuestionPreferredUrl(c));
        assertEquals(StubServer.BASE + "/pay/", CfllDynamicUrl.getDynamicUrl(c, "cfllPayPreferredUrl", "-"));
        assertEquals("-", CfllDynamicUrl.getDynamicUrl(c, "useterms", "-"));
        assertEquals(StubServer.BASE + "/notice/index.html", CfllDynamicHelper.getNoticeUrl(c));

        // switched off, the next start saves YURE_UNKNOW again
        PlatformServer2.setQxdlSwitch(false);
        final PageContainer d = start(false);
        waitUntil(() -> !CfllDynamicUrl.getUrlBean(d).isQxdlSwitch());
        assertEquals(CfllUiHelper.YURE_UNKNOW, CfllUiHelper.getActivationCode(d));
    }

    /** Job 3: an unverified device gets the activation page first; the server decides the code. */
    @Test
    public void activationPageBeforeLogin() throws Exception {
        PlatformServer2.setQxdlSwitch(true);
        final PageContainer first = start(false);
        waitUntil(() -> CfllUiHelper.getActivationCode(first) == CfllUiHelper.YURE_UNVERIFIED);
        final PageContainer c = start(false);
        ActivationCodeView page = (ActivationCodeView) c.getCurrentPage();
        page.getActivationEditText().setText("LLYT-9999");
        page.getJihuo().performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("activation code is invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(c.getCurrentPage() instanceof ActivationCodeView);

        // the "require" link is disabled: the guard's dialog, nothing started, no crash
        find(page, TextView.class, "Get a code").performClick();
        idle();
        assertNull(shadowOf(c).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(c.isFinishing());

        page.getActivationEditText().setText("LLYT-0001");
        page.getJihuo().performClick();
        waitUntil(() -> c.getCurrentPage() instanceof LoginView);
        assertTrue(c.getCurrentPage() instanceof LoginView);
        assertEquals(CfllUiHelper.YURE_VERIFIED, CfllUiHelper.getActivationCode(c));
        assertTrue(PlatformServer2.isActivated("dev-" + name));

        // with the saved code unknown again, the start's check finds the device activated
        CfllUiHelper.saveActivationCode(c, CfllUiHelper.YURE_UNKNOW);
        final PageContainer again = start(false);
        waitUntil(() -> CfllUiHelper.getActivationCode(again) != CfllUiHelper.YURE_UNKNOW);
        assertEquals(CfllUiHelper.YURE_VERIFIED, CfllUiHelper.getActivationCode(again));
        assertTrue(again.getCurrentPage() instanceof LoginView);
    }

    /** Job 4: an open announcement ("T") shows before the login page; "F" goes straight on. */
    @Test
    public void announcementBeforeLogin() throws Exception {
        String url = StubServer.BASE + "/notice/event.html";
        PlatformServer2.setAnnouncement("llytnotice", url);
        final PageContainer c = start(true);
        waitUntil(() -> c.getCurrentPage() instanceof AnnouncementView);
        AnnouncementView page = (AnnouncementView) c.getCurrentPage();
        assertEquals(url, shadowOf(find(page, WebView.class, null)).getLastLoadedUrl());
        page.getSureBtn().performClick();
        assertTrue(c.getCurrentPage() instanceof LoginView);

        PlatformServer2.setAnnouncement("llytnotice", null);
        int asked = PlatformServer2.asked("fb_checkActivityisOpen.shtml");
        PageContainer d = start(true);
        waitUntil(() -> PlatformServer2.asked("fb_checkActivityisOpen.shtml") > asked);
        Thread.sleep(200);
        idle();
        assertTrue(d.getCurrentPage() instanceof LoginView);
    }

    /** Job 5: Facebook, Yahoo and Baha sign-ins log in with their plate and id, the same user each time. */
    @Test
    public void thirdPartyLoginsEndInTheLoginResult() throws Exception {
        LoginManager.setUserId("fb-" + name);
        YahooLoginManager.setUserId("yahoo-" + name);
        BahaLoginManager.setUserId("baha-" + name);
        String[] plates = {"fb", "yahoo", "baha", "fb"};
        for (int i = 0; i < plates.length; i++) {
            PageContainer c = start(false);
            LoginView login = (LoginView) c.getCurrentPage();
            (i == 1 ? login.getYahooBtn() : i == 2 ? login.getBahaBtn() : login.getFacebookBtn()).performClick();
            waitForResult(i + 1);
            assertEquals("1000", got.get(i).getCode());
            assertEquals(plates[i], CfllUiHelper.getLoginType(c));
            assertTrue(c.isFinishing());
        }
        assertEquals(got.get(0).getUserId(), got.get(3).getUserId());
        assertFalse(got.get(0).getUserId().equals(got.get(1).getUserId()));

        // a user who cancels the sign-in stays on the login page
        LoginManager.setUserId(null);
        PageContainer c = start(false);
        ((LoginView) c.getCurrentPage()).getFacebookBtn().performClick();
        Thread.sleep(200);
        idle();
        assertEquals(4, got.size());
        assertFalse(c.isFinishing());
    }

    /** Job 5: the big-player page logs in with the id of the account it checked. */
    @Test
    public void bigPlayerPageLogsIn() throws Exception {
        EvatarLogin.addAccount(name, "bp-pw", "bp-" + name);
        PageContainer c = start(false);
        ((LoginView) c.getCurrentPage()).getBigPlayerBtn().performClick();
        BigPlayerView page = (BigPlayerView) c.getCurrentPage();
        page.getInputLayoutView().setContentValues(new String[] {name, "wrong"});
        page.getLoginBtn().performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("wrong big-player account or password", ShadowToast.getTextOfLatestToast());
        page.getInputLayoutView().setContentValues(new String[] {name, "bp-pw"});
        page.getLoginBtn().performClick();
        waitForResult(1);
        assertEquals("1000", got.get(0).getCode());
        assertEquals("evatar", CfllUiHelper.getLoginType(c));
    }

    /**
     * Jobs 5 and 7: with no Google account the sign-in asks for one, and its cancel comes back
     * through the container; with one it logs in, and the container's destroy disconnects it.
     */
    @Test
    public void googleSignIn() throws Exception {
        final PageContainer c = start(false);
        ((LoginView) c.getCurrentPage()).getGoogleBtn().performClick();
        waitUntil(() -> shadowOf(c).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult resolution = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, resolution.intent.getAction());
        assertEquals(1, resolution.requestCode);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(c).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        assertFalse(loading.isShowing());
        assertTrue(got.isEmpty());

        shadowOf(AccountManager.get(c)).addAccount(new Account(name + "@gmail.com", "com.google"));
        ((LoginView) c.getCurrentPage()).getGoogleBtn().performClick();
        waitForResult(1);
        assertEquals("1000", got.get(0).getCode());
        assertEquals("google", CfllUiHelper.getLoginType(c));
        container.destroy();
        assertTrue(ShadowLog.getLogsForTag("cfll").stream().anyMatch(l -> l.msg.equals("onDisconnected")));
    }

    /** Job 6: a bind gives the third-party user a new account; then both ways log in to one user. */
    @Test
    public void bindsThenBothWaysLogInToOneUser() throws Exception {
        LoginManager.setUserId("fb-" + name);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(name + "@gmail.com", "com.google"));
        String[] plates = {"fb", "google"};
        for (int i = 0; i < plates.length; i++) {
            String account = name + plates[i];
            final PageContainer c = start(false);
            ((LoginView) c.getCurrentPage()).getSetIV().performClick();
            AccountManagerView manager = (AccountManagerView) c.getCurrentPage();
            (i == 0 ? manager.getFacebookBindBtn() : manager.getGoogleBindBtn()).performClick();
            View page = c.getCurrentPage();
            (i == 0 ? ((BindFacebookView) page).getInputLayoutView() : ((BindGoogleView) page).getInputLayoutView())
                    .setContentValues(new String[] {account, "pw-" + i, "pw-" + i, account + "@mail.test"});
            (i == 0 ? ((BindFacebookView) page).getBindBtn() : ((BindGoogleView) page).getBindBtn()).performClick();
            waitUntil(() -> c.getCurrentPage() instanceof AccountManagerView);
            assertTrue(c.getCurrentPage() instanceof AccountManagerView);
            c.onBackPressed();
            LoginView login = (LoginView) c.getCurrentPage();
            login.getInputLayoutView().setContentValues(new String[] {account, "pw-" + i});
            login.getLoginBtn().performClick();
            waitForResult(2 * i + 1);
            login = (LoginView) start(false).getCurrentPage();
            (i == 0 ? login.getFacebookBtn() : login.getGoogleBtn()).performClick();
            waitForResult(2 * i + 2);
            assertEquals("1000", got.get(2 * i + 1).getCode());
            assertEquals(got.get(2 * i).getUserId(), got.get(2 * i + 1).getUserId());
        }
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean visible(BaseButtonView button) {
        return button != null && button.getVisibility() == View.VISIBLE;
    }
}
