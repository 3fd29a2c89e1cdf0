/*
 * Exercises the login screens end to end. start() calls CfllSDK.cfllLogin from a new game
 * activity, builds the PageContainer from the started intent, and waits until the stub config
 * server has answered one more login-ways request before the current page is inspected.
 * Process-wide state is set and undone around every test: the stub config, the
 * ThirdPlatformControl flags through flags(), an android id built from name, and the user ids of
 * the fake Facebook, Yahoo and Baha sign-ins. Each login result reaches got through the entity's
 * callback, and tests wait on its size to order steps that finish on background threads.
 */
package com.ralvevia.tc;

import static org.junit.Assert.*;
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

import com.evatar.login.EvatarLogin;
import com.facebook.login.LoginManager;
import com.ralvevia.core.url.CfllDynamicUrl;
import com.ralvevia.platform.login.comm.bean.LoginParameters;
import com.ralvevia.platform.login.comm.callback.OnCfllLoginListener;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.entity.CfllLoginEntity;
import com.ralvevia.tc.control.ThirdPlatformControl;
import com.ralvevia.tc.ui.PageContainer;
import com.ralvevia.tc.ui.view.*;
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
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.PlatformConfigServer;
import stubs.server.StubServer;
import tw.com.gamer.login.BahaLoginManager;

/** Login ways, dynamic addresses, activation, announcement, third-party logins and binds, through PageContainer. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /**
     * Login results in arrival order. The bind test's index arithmetic relies on each login adding
     * exactly one entry.
     */
    private final List<LoginParameters> got = new ArrayList<>();
    /**
     * Varies per run so device ids, account names and third-party ids do not meet state the stub
     * server kept from earlier runs; the modulo keeps the number to at most eight digits.
     */
    private final String name = "e" + System.nanoTime() % 100000000;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PlatformConfigServer.reset();
        // The android id is built from name, so the activation test can ask the stub whether this
        // device was activated.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev-" + name);
        // Hides every way except mac and fb before each test; tearDown shows them all again.
        flags(View.GONE);
    }

    @After
    public void tearDown() {
        // as the server's default login ways leave them
        PlatformConfigServer.reset();
        flags(View.VISIBLE);
        // Clearing the fake sign-ins' ids keeps a later test from logging in as this test's users.
        LoginManager.setUserId(null);
        YahooLoginManager.setUserId(null);
        BahaLoginManager.setUserId(null);
    }

    /** ThirdPlatformControl is process-wide: mac and fb shown (as initially), the others as given. */
    private static void flags(int others) {
        // A bind flag is set alongside every login flag except the big-player one, which has only
        // a login flag.
        ThirdPlatformControl c = ThirdPlatformControl.instance();
        c.setIsMacBtnVisible(View.VISIBLE);
        c.setIsBindMacBtnVisible(View.VISIBLE);
        c.setIsFacebookBtnVisible(View.VISIBLE);
        c.setIsBindFacebookBtnVisible(View.VISIBLE);
        c.setIsGoogleBtnVisible(others);
        c.setIsBindGoogleBtnVisible(others);
        c.setIsYahooBtnVisible(others);
        c.setIsBindYahooBtnVisible(others);
        c.setIsBahaBtnVisible(others);
        c.setIsBindBahaBtnVisible(others);
        c.setIsBigPlayerBtnVisible(others);
    }

    /** The game calls cfllLogin; the container it starts, once its login ways have come back. */
    private PageContainer start(boolean showNotice) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CfllLoginEntity entity = new CfllLoginEntity();
        entity.setShowNotice(showNotice);
        // got::add is the listener, so every login result lands in got.
        entity.setCfllCallBack((OnCfllLoginListener) got::add);
        // Counts login-ways requests before the call; the container counts as ready once a request
        // beyond this count reaches the stub.
        int asked = PlatformConfigServer.asked("gamePackage_findloginWays.shtml");
        CfllSDK.getInstance().cfllLogin(game, entity);
        // The SDK call only starts an intent; building the container from it runs its create path.
        PageContainer container = Robolectric.buildActivity(PageContainer.class, shadowOf(game).getNextStartedActivity()).setup().get();
        waitUntil(() -> PlatformConfigServer.asked("gamePackage_findloginWays.shtml") > asked);
        // A fixed pause and a looper run let pages switched by later answers settle before the
        // current page is read.
        settle();
        return container;
    }

    private static void settle() throws InterruptedException {
        // Used where there is no condition to poll: 150 ms and then one run of the main looper.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. A timeout ends the loop without failing, so
        // callers assert afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void waitForResult(int results) throws InterruptedException {
        waitUntil(() -> got.size() >= results);
        // Waits for at least results entries, then demands exactly that many, so an extra result
        // also fails.
        assertEquals(results, got.size());
    }

    private static String toastAfter(View button) throws InterruptedException {
        // The count is taken before the click, so a toast shown earlier is not mistaken for the
        // new one.
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean visible(View button) {
        return button.getVisibility() == View.VISIBLE;
    }

    /** The server's login ways decide the login and bind buttons, with the "mac, fb" rule. */
    @Test
    public void loginWaysDecideTheButtons() throws Exception {
        PlatformConfigServer.setLoginWays("google,yahoo");
        PageContainer c = start(false);
        LoginView login = (LoginView) c.getCurrentPage();
        // With login ways "google,yahoo" and the other flags hidden, only the Google and Yahoo
        // login buttons exist; the other getters return null.
        assertNull(login.getFreeBtn());
        assertNull(login.getFacebookBtn());
        assertNotNull(login.getGoogleBtn());
        assertNotNull(login.getYahooBtn());
        assertNull(login.getBahaBtn());
        assertNull(login.getBigPlayerBtn());
        // The settings icon opens the account manager. There, bind buttons are checked by
        // visibility rather than for null.
        login.getSetIV().performClick();
        AccountManagerView manager = (AccountManagerView) c.getCurrentPage();
        assertTrue(visible(manager.getResetPasswordBtn()));
        assertFalse(visible(manager.getFreeBindBtn()) || visible(manager.getFacebookBindBtn()) || visible(manager.getBahaBindBtn()));
        assertTrue(visible(manager.getGoogleBindBtn()) && visible(manager.getYahooBindBtn()));

        // "mac, fb" splits into "mac" and " fb": the free button stays, Facebook's goes
        flags(View.GONE);
        PlatformConfigServer.setLoginWays("mac, fb");
        login = (LoginView) start(false).getCurrentPage();
        assertNotNull(login.getFreeBtn());
        assertNull(login.getFacebookBtn());
    }

    /** The dynamic addresses are kept for the getters and used by the login-ways check; the activation check saves its answer. */
    @Test
    public void dynamicAddressesAndActivationCheck() throws Exception {
        // With the switch on, the activation check for this new device answers YURE_UNVERIFIED.
        PlatformConfigServer.setQxdlSwitch(true);
        PageContainer c = start(false);
        // The saved activation code and the notice address both arrive asynchronously, so both are
        // awaited; the test treats a code of 0 as not yet saved.
        waitUntil(() -> CfllUiHelper.getActivationCode(c) != 0 && !CfllDynamicHelper.getNoticeUrl(c).isEmpty());
        assertEquals(CfllUiHelper.YURE_UNVERIFIED, CfllUiHelper.getActivationCode(c));
        assertEquals(StubServer.BASE + "/platform/", CfllDynamicHelper.getCfllLoginPreferredUrl(c));
        assertEquals(StubServer.BASE + "/pay/", CfllDynamicUrl.getDynamicUrl(c, "cfllPayPreferredUrl", "-"));
        // A key missing from the config returns the default passed in.
        assertEquals("-", CfllDynamicUrl.getDynamicUrl(c, "useterms", "-"));
        assertEquals(StubServer.BASE + "/notice/index.html", CfllDynamicHelper.getNoticeUrl(c));

        // switched off, the next start saves YURE_UNKNOW again
        PlatformConfigServer.setQxdlSwitch(false);
        PageContainer d = start(false);
        // Waits until the config is saved with the switch off before reading the activation code.
        waitUntil(() -> !CfllDynamicUrl.getUrlBean(d).isQxdlSwitch());
        assertEquals(CfllUiHelper.YURE_UNKNOW, CfllUiHelper.getActivationCode(d));

        String ways = "/platform/game/spare/gamePackage_findloginWays.shtml";
        int asked = PlatformConfigServer.asked(ways);
        // Pointing the game address at the spare path shows that the login-ways request follows
        // the configured address: exactly one more request reaches that path.
        PlatformConfigServer.setDynamicUrl("cfllGamePreferredUrl", StubServer.BASE + "/platform/game/spare/");
        start(false);
        assertEquals(asked + 1, PlatformConfigServer.asked(ways));
    }

    /** A device found not activated gets the activation page on that first open; the server decides the code. */
    @Test
    public void activationPageBeforeLogin() throws Exception {
        PlatformConfigServer.setQxdlSwitch(true);
        PageContainer c = start(false);
        ActivationCodeView page = (ActivationCodeView) c.getCurrentPage();
        page.getActivationEditText().setText("LLYT-9999");
        // An unknown code gets the invalid-code toast and the page stays the same.
        assertEquals("activation code is invalid", toastAfter(page.getJihuo()));

        // the "require" link is disabled: the guard's dialog, nothing started, no crash
        ((ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(3)).getChildAt(1).performClick();
        // The link is child 1 of the page's fourth row.
        assertNull(shadowOf(c).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        page.getActivationEditText().setText("LLYT-0001");
        // A code the stub accepts moves the container to the login page and saves YURE_VERIFIED;
        // the stub also records this device id as activated.
        page.getJihuo().performClick();
        waitUntil(() -> c.getCurrentPage() instanceof LoginView);
        assertEquals(CfllUiHelper.YURE_VERIFIED, CfllUiHelper.getActivationCode(c));
        assertTrue(PlatformConfigServer.isActivated("dev-" + name));

        // with the saved code unknown again, the start's check finds the device activated
        CfllUiHelper.saveActivationCode(c, CfllUiHelper.YURE_UNKNOW);
        PageContainer again = start(false);
        // Waits for the start's check to replace the unknown code before reading it.
        waitUntil(() -> CfllUiHelper.getActivationCode(again) != CfllUiHelper.YURE_UNKNOW);
        assertEquals(CfllUiHelper.YURE_VERIFIED, CfllUiHelper.getActivationCode(again));
    }

    /** An open announcement ("T") shows before the login page; "F" goes straight on. */
    @Test
    public void announcementBeforeLogin() throws Exception {
        String url = StubServer.BASE + "/notice/event.html";
        // The stub answers the llytnotice announcement with this url, so the announcement's
        // WebView must load it.
        PlatformConfigServer.setAnnouncement("llytnotice", url);
        PageContainer c = start(true);
        waitUntil(() -> c.getCurrentPage() instanceof AnnouncementView);
        AnnouncementView page = (AnnouncementView) c.getCurrentPage();
        // The announcement's WebView is the second child of the page's first child.
        WebView web = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(1);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.getSureBtn().performClick();
        // The confirm button moves to the login page without any wait.
        assertTrue(c.getCurrentPage() instanceof LoginView);

        PlatformConfigServer.setAnnouncement("llytnotice", null);
        int asked = PlatformConfigServer.asked("fb_checkActivityisOpen.shtml");
        PageContainer d = start(true);
        // With no announcement, the test waits for the open-check request and a settle, so a late
        // switch to the announcement page would still be caught.
        waitUntil(() -> PlatformConfigServer.asked("fb_checkActivityisOpen.shtml") > asked);
        settle();
        assertTrue(d.getCurrentPage() instanceof LoginView);
    }

    /** Facebook, Yahoo and Baha sign-ins log in with their plate and id, the same user each time. */
    @Test
    public void thirdPartyLoginsEndInTheLoginResult() throws Exception {
        LoginManager.setUserId("fb-" + name);
        YahooLoginManager.setUserId("yahoo-" + name);
        BahaLoginManager.setUserId("baha-" + name);
        // Rounds run Facebook, Yahoo, Baha, then Facebook again, so the last round's user can be
        // compared with the first.
        String[] plates = {"fb", "yahoo", "baha", "fb"};
        for (int i = 0; i < plates.length; i++) {
            PageContainer c = start(false);
            LoginView login = (LoginView) c.getCurrentPage();
            (i == 1 ? login.getYahooBtn() : i == 2 ? login.getBahaBtn() : login.getFacebookBtn()).performClick();
            // Each click adds one result, so entry i belongs to this round.
            waitForResult(i + 1);
            assertEquals("1000", got.get(i).getCode());
            // Each login saves its plate as the login type.
            assertEquals(plates[i], CfllUiHelper.getLoginType(c));
        }
        // The same Facebook id maps to the same user both times, while a Yahoo id gives a
        // different user.
        assertEquals(got.get(0).getUserId(), got.get(3).getUserId());
        assertNotEquals(got.get(0).getUserId(), got.get(1).getUserId());
    }

    /** The big-player page logs in with the id of the account it checked. */
    @Test
    public void bigPlayerPageLogsIn() throws Exception {
        // Registers a big-player name, password and id with the fake login so the page can check
        // the credentials.
        EvatarLogin.addAccount(name, "bp-pw", "bp-" + name);
        PageContainer c = start(false);
        ((LoginView) c.getCurrentPage()).getBigPlayerBtn().performClick();
        BigPlayerView page = (BigPlayerView) c.getCurrentPage();
        page.getInputLayoutView().setContentValues(new String[] {name, "wrong"});
        // A wrong password gets a toast and adds no login result.
        assertEquals("wrong big-player account or password", toastAfter(page.getLoginBtn()));
        page.getInputLayoutView().setContentValues(new String[] {name, "bp-pw"});
        page.getLoginBtn().performClick();
        waitForResult(1);
        assertEquals("1000", got.get(0).getCode());
        assertEquals("evatar", CfllUiHelper.getLoginType(c));
    }

    /** No Google account -> the sign-in asks for one (cancel comes back); one -> login. */
    @Test
    public void googleSignIn() throws Exception {
        PageContainer c = start(false);
        while (shadowOf(c).getNextStartedActivityForResult() != null) continue; // the starts of the containers
        ((LoginView) c.getCurrentPage()).getGoogleBtn().performClick();
        // The earlier starts were drained in the loop above, so the next start for a result is the
        // one the sign-in makes.
        waitUntil(() -> shadowOf(c).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult resolution = shadowOf(c).getNextStartedActivityForResult();
        // With no Google account, the sign-in asks to add one under request code 1 while a loading
        // dialog shows.
        assertEquals(Settings.ACTION_ADD_ACCOUNT, resolution.intent.getAction());
        assertEquals(1, resolution.requestCode);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Cancelling that request closes the loading dialog and reports no login.
        shadowOf(c).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        assertFalse(loading.isShowing());
        assertTrue(got.isEmpty());

        // Once the device has an account, the same button logs in without asking.
        shadowOf(AccountManager.get(c)).addAccount(new Account(name + "@gmail.com", "com.google"));
        ((LoginView) c.getCurrentPage()).getGoogleBtn().performClick();
        waitForResult(1);
        assertEquals("1000", got.get(0).getCode());
        assertEquals("google", CfllUiHelper.getLoginType(c));
    }

    /** A bind gives the third-party id's user an account; then both ways log in to that user. */
    @Test
    public void bindKeepsTheThirdPartyUser() throws Exception {
        LoginManager.setUserId("fb-" + name);
        // A Google account on the device lets round 1's Google sign-in log in without asking.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(name + "@gmail.com", "com.google"));
        // Round 0 binds the Facebook user and round 1 the Google user. Each round adds three
        // results, at indexes 3i, 3i+1 and 3i+2.
        for (int i = 0; i < 2; i++) {
            String account = name + i;
            // The first login through the third party gives its user.
            LoginView first = (LoginView) start(false).getCurrentPage();
            (i == 0 ? first.getFacebookBtn() : first.getGoogleBtn()).performClick();
            waitForResult(3 * i + 1);
            // A new container is opened to reach the account manager through the login page's
            // settings icon.
            PageContainer c = start(false);
            ((LoginView) c.getCurrentPage()).getSetIV().performClick();
            AccountManagerView manager = (AccountManagerView) c.getCurrentPage();
            (i == 0 ? manager.getFacebookBindBtn() : manager.getGoogleBindBtn()).performClick();
            // The bind page's inputs are account, password, the password again, and mail.
            View page = c.getCurrentPage();
            (i == 0 ? ((BindFacebookView) page).getInputLayoutView() : ((BindGoogleView) page).getInputLayoutView())
                    .setContentValues(new String[] {account, "pw-" + i, "pw-" + i, account + "@mail.test"});
            (i == 0 ? ((BindFacebookView) page).getBindBtn() : ((BindGoogleView) page).getBindBtn()).performClick();
            // The bind ends back on the account manager, and back then returns to the login page.
            waitUntil(() -> c.getCurrentPage() instanceof AccountManagerView);
            c.onBackPressed();
            LoginView login = (LoginView) c.getCurrentPage();
            // A login with the new account and password must reach the same user as the
            // third-party login.
            login.getInputLayoutView().setContentValues(new String[] {account, "pw-" + i});
            login.getLoginBtn().performClick();
            waitForResult(3 * i + 2);
            // A last third-party login must still reach that user.
            login = (LoginView) start(false).getCurrentPage();
            (i == 0 ? login.getFacebookBtn() : login.getGoogleBtn()).performClick();
            waitForResult(3 * i + 3);
            assertEquals("1000", got.get(3 * i + 1).getCode());
            assertEquals(got.get(3 * i).getUserId(), got.get(3 * i + 1).getUserId());
            assertEquals(got.get(3 * i).getUserId(), got.get(3 * i + 2).getUserId());
        }
    }
}
