package com.ralvevia.llyt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class E2ScreensTmp {
    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void platformLogin() throws Exception {
        // Area E2: login ways, dynamic addresses, announcement, activation, third-party logins and binds.
        final java.util.List<com.ralvevia.platform.login.comm.bean.LoginParameters> heard = new java.util.ArrayList<>();
        class E2 {
            org.robolectric.android.controller.ActivityController<com.ralvevia.tc.ui.PageContainer> container;

            /** The game's cfllLogin; the container it starts, once its login ways have come back. */
            com.ralvevia.tc.ui.PageContainer start(boolean notice) throws Exception {
                android.app.Activity game = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
                com.ralvevia.sdk.entrance.entity.CfllLoginEntity entity = new com.ralvevia.sdk.entrance.entity.CfllLoginEntity();
                entity.setShowNotice(notice);
                entity.setCfllCallBack((com.ralvevia.platform.login.comm.callback.OnCfllLoginListener) p -> {
                    heard.add(p);
                    System.out.println("  [E2] game's listener <- onFinishLoginProcess(code=" + p.getCode() + ", userid="
                            + p.getUserId() + ", message=" + p.getMessage() + ", sign=" + (p.getSign() != null) + ")");
                });
                int asked = stubs.server.PlatformServer2.asked("gamePackage_findloginWays.shtml");
                com.ralvevia.sdk.entrance.CfllSDK.getInstance().cfllLogin(game, entity);
                container = org.robolectric.Robolectric.buildActivity(com.ralvevia.tc.ui.PageContainer.class,
                        org.robolectric.Shadows.shadowOf(game).getNextStartedActivity()).setup();
                waitUntil(() -> stubs.server.PlatformServer2.asked("gamePackage_findloginWays.shtml") > asked);
                Thread.sleep(200);
                waitUntil(() -> true);
                return container.get();
            }

            void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
                for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
                    Thread.sleep(20);
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                }
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }

            android.view.View page() {
                return container.get().getCurrentPage();
            }

            void shot(String name) throws Exception {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                System.out.println("[E2] page " + page().getClass().getSimpleName() + ":");
                StartApp.print(container.get(), name);
            }

            void result(int count) throws Exception {
                waitUntil(() -> heard.size() >= count);
            }

            String toast() {
                return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            }

            android.view.View find(android.view.View v, String text) {
                if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
                if (v instanceof android.view.ViewGroup) {
                    for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                        android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                        if (found != null) return found;
                    }
                }
                return null;
            }

            String buttons(com.ralvevia.tc.ui.view.LoginView v) {
                return (v.getFreeBtn() != null ? "free " : "") + (v.getFacebookBtn() != null ? "facebook " : "")
                        + (v.getYahooBtn() != null ? "yahoo " : "") + (v.getBahaBtn() != null ? "baha " : "")
                        + (v.getGoogleBtn() != null ? "google " : "") + (v.getBigPlayerBtn() != null ? "big-player" : "");
            }
        }
        E2 e = new E2();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "example-device-e2");
        stubs.server.PlatformServer2.reset();
        stubs.server.PlatformServer2.setAnnouncement("llytnotice", stubs.server.StubServer.BASE + "/notice/event.html");

        // The login page with the buttons the login ways allow; the start also keeps the dynamic addresses.
        com.ralvevia.tc.ui.view.LoginView login = (com.ralvevia.tc.ui.view.LoginView) e.start(false).getCurrentPage();
        e.waitUntil(() -> !com.ralvevia.tc.util.res.drawable.CfllDynamicHelper.getNoticeUrl(app).isEmpty());
        System.out.println("[E2] login ways \"mac,fb,google,yahoo,baha,evatar\" -> buttons: " + e.buttons(login));
        e.shot("e2-login");
        System.out.println("[E2] dynamic addresses kept: " + com.ralvevia.core.url.CfllDynamicUrl.getUrlBean(app));
        System.out.println("[E2] notice url kept: " + com.ralvevia.tc.util.res.drawable.CfllDynamicHelper.getNoticeUrl(app));

        // The next start, with the announcement the game asks for: it shows first, its confirm goes on to login.
        e.start(true);
        e.waitUntil(() -> e.page() instanceof com.ralvevia.tc.ui.view.AnnouncementView);
        e.shot("e2-announcement");
        System.out.println("[E2] announcement page loads " + org.robolectric.Shadows.shadowOf(
                (android.webkit.WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) e.page()).getChildAt(0)).getChildAt(1)).getLastLoadedUrl());
        ((com.ralvevia.tc.ui.view.AnnouncementView) e.page()).getSureBtn().performClick();
        System.out.println("[E2] announcement confirmed: now on " + e.page().getClass().getSimpleName());
        login = (com.ralvevia.tc.ui.view.LoginView) e.page();

        // Google with no account on the device: the sign-in asks for one; the user cancels.
        login.getGoogleBtn().performClick();
        e.waitUntil(() -> org.robolectric.Shadows.shadowOf(e.container.get()).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(e.container.get()).getNextStartedActivityForResult();
        System.out.println("[E2] Google sign-in without an account opens " + asked.intent.getAction() + " (request " + asked.requestCode + "); cancelled");
        org.robolectric.Shadows.shadowOf(e.container.get()).receiveResult(asked.intent, android.app.Activity.RESULT_CANCELED, null);

        // Binds: the account manager, the bind pages, then both ways log in to one user.
        org.robolectric.Shadows.shadowOf(android.accounts.AccountManager.get(app))
                .addAccount(new android.accounts.Account("player@gmail.com", "com.google"));
        com.facebook.login.LoginManager.setUserId("fb-5005");
        String[][] binds = {{"fb", "fbbinder"}, {"google", "gbinder"}};
        for (String[] bind : binds) {
            e.start(false);
            ((com.ralvevia.tc.ui.view.LoginView) e.page()).getSetIV().performClick();
            com.ralvevia.tc.ui.view.AccountManagerView manager = (com.ralvevia.tc.ui.view.AccountManagerView) e.page();
            if (bind[0].equals("fb")) e.shot("e2-account-manager");
            (bind[0].equals("fb") ? manager.getFacebookBindBtn() : manager.getGoogleBindBtn()).performClick();
            e.shot("e2-bind-" + bind[0]);
            String[] values = {bind[1], "bind-pass", "bind-pass", bind[1] + "@mail.test"};
            android.view.View bindBtn;
            if (bind[0].equals("fb")) {
                ((com.ralvevia.tc.ui.view.BindFacebookView) e.page()).getInputLayoutView().setContentValues(values);
                bindBtn = ((com.ralvevia.tc.ui.view.BindFacebookView) e.page()).getBindBtn();
            } else {
                ((com.ralvevia.tc.ui.view.BindGoogleView) e.page()).getInputLayoutView().setContentValues(values);
                bindBtn = ((com.ralvevia.tc.ui.view.BindGoogleView) e.page()).getBindBtn();
            }
            bindBtn.performClick();
            e.waitUntil(() -> e.page() instanceof com.ralvevia.tc.ui.view.AccountManagerView);
            System.out.println("[E2] bind " + bind[0] + " to " + bind[1] + ": \"" + e.toast() + "\"");
            e.container.get().onBackPressed();
            login = (com.ralvevia.tc.ui.view.LoginView) e.page();
            login.getInputLayoutView().setContentValues(new String[] {bind[1], "bind-pass"});
            System.out.println("[E2] log in as " + bind[1] + ":");
            login.getLoginBtn().performClick();
            e.result(heard.size() + 1);
            login = (com.ralvevia.tc.ui.view.LoginView) e.start(false).getCurrentPage();
            System.out.println("[E2] log in with " + bind[0] + ":");
            (bind[0].equals("fb") ? login.getFacebookBtn() : login.getGoogleBtn()).performClick();
            e.result(heard.size() + 1);
        }

        // Third-party logins: Facebook, Yahoo, Baha with the ids their sign-ins answer, and the big-player page.
        com.facebook.login.LoginManager.setUserId("fb-1001");
        com.yahoo.login.YahooLoginManager.setUserId("yahoo-2002");
        tw.com.gamer.login.BahaLoginManager.setUserId("baha-3003");
        for (String plate : new String[] {"facebook", "yahoo", "baha", "facebook"}) {
            login = (com.ralvevia.tc.ui.view.LoginView) e.start(false).getCurrentPage();
            System.out.println("[E2] log in with " + plate + ":");
            (plate.equals("yahoo") ? login.getYahooBtn() : plate.equals("baha") ? login.getBahaBtn() : login.getFacebookBtn()).performClick();
            e.result(heard.size() + 1);
        }
        com.evatar.login.EvatarLogin.addAccount("bigplayer", "bp-pass", "bp-4004");
        ((com.ralvevia.tc.ui.view.LoginView) e.start(false).getCurrentPage()).getBigPlayerBtn().performClick();
        com.ralvevia.tc.ui.view.BigPlayerView big = (com.ralvevia.tc.ui.view.BigPlayerView) e.page();
        e.shot("e2-big-player");
        big.getInputLayoutView().setContentValues(new String[] {"bigplayer", "wrong"});
        big.getLoginBtn().performClick();
        e.waitUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0 && e.toast().startsWith("wrong"));
        System.out.println("[E2] big player, wrong password: \"" + e.toast() + "\"");
        big.getInputLayoutView().setContentValues(new String[] {"bigplayer", "bp-pass"});
        System.out.println("[E2] big player, right password:");
        big.getLoginBtn().performClick();
        e.result(heard.size() + 1);

        // Activation: the server's switch on, this device not activated.
        stubs.server.PlatformServer2.setQxdlSwitch(true);
        e.start(false);
        e.waitUntil(() -> com.ralvevia.tc.util.res.drawable.CfllUiHelper.getActivationCode(app) != 0);
        System.out.println("[E2] activation check saved " + com.ralvevia.tc.util.res.drawable.CfllUiHelper.getActivationCode(app) + " (2 = YURE_UNVERIFIED)");
        e.start(false);
        com.ralvevia.tc.ui.view.ActivationCodeView activation = (com.ralvevia.tc.ui.view.ActivationCodeView) e.page();
        e.shot("e2-activation");
        activation.getActivationEditText().setText("LLYT-9999");
        activation.getJihuo().performClick();
        e.waitUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0 && e.toast().startsWith("activation"));
        System.out.println("[E2] activation code LLYT-9999: \"" + e.toast() + "\"");
        e.find(activation, "Get a code").performClick();
        e.waitUntil(() -> true);
        android.app.AlertDialog guard = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[E2] the disabled \"Get a code\" link: dialog \"" + org.robolectric.Shadows.shadowOf(guard).getMessage()
                + "\", container still open: " + !e.container.get().isFinishing());
        guard.dismiss();
        activation.getActivationEditText().setText("LLYT-0001");
        activation.getJihuo().performClick();
        e.waitUntil(() -> e.page() instanceof com.ralvevia.tc.ui.view.LoginView);
        System.out.println("[E2] activation code LLYT-0001: now on " + e.page().getClass().getSimpleName() + ", saved code "
                + com.ralvevia.tc.util.res.drawable.CfllUiHelper.getActivationCode(app) + " (1 = YURE_VERIFIED)");

        // Login ways "mac, fb" as CfllCheckLoginHelper reads them (" fb" is not "fb").
        stubs.server.PlatformServer2.setLoginWays("mac, fb");
        com.ralvevia.tc.control.ThirdPlatformControl.instance().setIsFacebookBtnVisible(android.view.View.VISIBLE);
        login = (com.ralvevia.tc.ui.view.LoginView) e.start(false).getCurrentPage();
        System.out.println("[E2] login ways \"mac, fb\" -> buttons: " + e.buttons(login));
        stubs.server.PlatformServer2.reset();
    }
}
