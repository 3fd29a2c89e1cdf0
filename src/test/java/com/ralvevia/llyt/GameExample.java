package com.ralvevia.llyt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralvevia.tc.ui.LoginPagesUser;
import com.ralvevia.tc.ui.PageContainer;

import stubs.server.StubServer;

/**
 * The game's part, played in Java: what libAngelicaMobile does on the game activity, printing what
 * its native side receives. Not in the default test run: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /** Area C: EFProxySDK login, payment, share and customer service on the tw game activity. */
    @Test
    public void loginAndPay() throws Exception {
        stubs.keystore.AndroidKeyStoreProvider.install();
        com.ralvevia.llyt.tw.tw.ZLPlayerActivity activity = org.selnenor.test.GameSide.start();
        // The game's natives: print what EFProxySDK hands them.
        org.selnenor.test.GameSide game = new org.selnenor.test.GameSide(activity) {
            @Override public void onLogin(int code, int method, String userId, String userName, String param) {
                super.onLogin(code, method, userId, userName, param);
                System.out.println("  native <- onLogin(" + code + ", " + method + ", \"" + userId + "\", \"" + userName + "\", " + param + ")");
            }
            @Override public void onShare(int isSuccess) {
                super.onShare(isSuccess);
                System.out.println("  native <- onShare(" + isSuccess + ")");
            }
        };
        java.util.function.Supplier<String> alert = () -> {
            android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return d == null ? "" : String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage());
        };
        String[][] logins = {{"player1", ""}, {"player1", "wrongpw1"}, {"player1", "secret11"}, {"player2", "secret22"}};
        for (String[] login : logins) {
            System.out.println("setupuser(0); typed " + login[0] + " / \"" + login[1] + "\"");
            int before = game.calls.size();
            game.setupuser(0);
            org.selnenor.test.GameSide.typeAndLogin(login[0], login[1]);
            if (login[1].isEmpty()) { System.out.println("  screen: " + org.selnenor.test.GameSide.status()); continue; }
            org.selnenor.test.GameSide.await(() -> game.calls.size() > before);
        }
        System.out.println("setupuser(0) again: the remembered login (player2) is tried once, nothing typed");
        int before = game.calls.size();
        game.setupuser(0);
        org.selnenor.test.GameSide.await(() -> game.calls.size() > before);

        String original = "d60-" + System.currentTimeMillis();
        System.out.println("payCfll(\"10002\", \"d60\", \"1\", \"Hero\", \"6\", \"" + original + "\", \"2001\", \"\")");
        game.payCfll("10002", "d60", "1", "Hero", "6", original, "2001", "");
        org.selnenor.test.GameSide.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog chooser = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  screen: " + org.robolectric.Shadows.shadowOf(chooser).getTitle() + " "
                + java.util.Arrays.toString(org.robolectric.Shadows.shadowOf(chooser).getItems()) + " -> picks the 2nd");
        org.robolectric.Shadows.shadowOf(chooser).clickOnItem(1);
        org.selnenor.test.GameSide.await(() -> !alert.get().isEmpty());
        System.out.println("  screen: " + alert.get().replace("\n", " | ") + " -> continue");
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        android.content.Intent[] opened = new android.content.Intent[1];
        org.selnenor.test.GameSide.await(() -> (opened[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        System.out.println("  cashier opened: " + opened[0].getDataString());
        String order = stubs.server.GameServer.lastOrder("player2");
        System.out.println("  stand-in server: order " + order + " unpaid; role 2001 holds " + stubs.server.GameServer.diamonds(2001) + " diamonds");
        System.out.println("  stand-in cashier marks " + order + " paid: " + stubs.server.GameServer.markPaid(order));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        org.selnenor.test.GameSide.await(() -> alert.get().startsWith("服务器已确认"));
        System.out.println("  screen (next 5 s query): " + alert.get() + "; role 2001 now holds " + stubs.server.GameServer.diamonds(2001) + " diamonds");

        System.out.println("shareCfll(...)");
        game.shareCfll("https://www.cflltw.com/", "", "name", "caption", "description");
        System.out.println("  screen: " + alert.get());
        System.out.println("customerServiceCfll(...)");
        game.customerServiceCfll("10002", "1", "2001", "6", "Hero", "");
        System.out.println("  screen: " + alert.get());
        System.out.println("activity opens https://example.com/old-forum");
        activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://example.com/old-forum")));
        System.out.println("  opened: " + org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() + "; screen: " + alert.get());
        System.out.println("share result: request 2 / result 10000");
        android.content.Intent share = new android.content.Intent(android.content.Intent.ACTION_SEND);
        activity.startActivityForResult(share, 2);
        org.robolectric.Shadows.shadowOf(activity).receiveResult(share, 10000, null);
    }

    /** Area D: ZLFtp and TalkRayEngine speech files. */
    @Test
    public void speechFiles() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric
                .buildActivity(com.ralvevia.llyt.tw.tw.ZLPlayerActivity.class).setup().get();
        final java.util.List<String> got = new java.util.ArrayList<>();
        final java.util.List<String> urls = new java.util.ArrayList<>();
        final java.util.function.Consumer<String> says = s -> { System.out.println("  native <- " + s); got.add(s); };
        // The game's natives: print what arrives, keep the uploaded URLs.
        org.fennolor.Speech.ZLFtp ftp = new org.fennolor.Speech.ZLFtp(activity) {
            @Override public void onInit(boolean result) { says.accept("ZLFtp.onInit(" + result + ")"); }
            @Override public void onUpload(String file, String url, boolean ok) { urls.add(url); says.accept("ZLFtp.onUpload(" + file + ", \"" + url + "\", " + ok + ")"); }
            @Override public void onDownload(String file, boolean ok) { says.accept("ZLFtp.onDownload(" + file + ", " + ok + ")"); }
            @Override public void onError(String error) { says.accept("ZLFtp.onError(" + error + ")"); }
        };
        org.fennolor.Speech.TalkRayEngine talk = new org.fennolor.Speech.TalkRayEngine(activity) {
            @Override public void onInit(boolean result) { says.accept("TalkRayEngine.onInit(" + result + ")"); }
            @Override public void onUpload(String file, String url, boolean ok) { urls.add(url); says.accept("TalkRayEngine.onUpload(" + file + ", \"" + url + "\", " + ok + ")"); }
            @Override public void onDownload(String file, boolean ok) { says.accept("TalkRayEngine.onDownload(" + file + ", " + ok + ")"); }
            @Override public void onError(String error) { says.accept("TalkRayEngine.onError(" + error + ")"); }
        };
        // Runs the main looper until the count of callbacks is reached.
        java.util.function.IntConsumer awaitCalls = n -> {
            for (long end = System.currentTimeMillis() + 10000; got.size() < n && System.currentTimeMillis() < end; ) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
        };
        java.io.File dir = new java.io.File(activity.getFilesDir(), "speech");
        java.io.File talkDir = new java.io.File(activity.getFilesDir(), "talkray");
        byte[] hello = "#!AMR\nhello from the game".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] noise = new byte[40000];
        new java.util.Random(5).nextBytes(noise);
        String server = activity.getString(activity.getResources().getIdentifier("zlFtpServerUrl", "string",
                activity.getPackageName()));

        System.out.println("ZLFtp.init(key, " + server + ", " + dir + ")");
        ftp.init("key", server, dir.getPath());
        System.out.println("TalkRayEngine.init(app, pwd, appkey, 1, " + talkDir + ")");
        talk.init("app", "pwd", "appkey", 1, talkDir.getPath());
        awaitCalls.accept(2);
        for (Object bridge : new Object[] {ftp, talk}) {
            java.io.File where = bridge == ftp ? dir : talkDir;
            for (byte[] data : new byte[][] {hello, noise}) {
                java.io.File up = new java.io.File(where, "up-" + data.length + ".amr");
                java.io.File down = new java.io.File(where, "down-" + data.length + ".amr");
                java.nio.file.Files.write(up.toPath(), data);
                System.out.println(bridge.getClass().getSuperclass().getSimpleName() + ".uploadfile(" + up + ") "
                        + data.length + " bytes");
                if (bridge == ftp) ftp.uploadfile(up.getPath()); else talk.uploadfile(up.getPath());
                awaitCalls.accept(got.size() + 1);
                String url = urls.get(urls.size() - 1);
                if (bridge == ftp) ftp.downloadfile(url, down.getPath()); else talk.downloadfile(url, down.getPath());
                awaitCalls.accept(got.size() + 1);
                System.out.println("  " + down.getName() + " byte-identical to " + up.getName() + ": "
                        + (down.exists() && java.util.Arrays.equals(data, java.nio.file.Files.readAllBytes(down.toPath()))));
            }
            String missing = new java.io.File(where, "missing.amr").getPath();
            System.out.println(bridge.getClass().getSuperclass().getSimpleName() + ".uploadfile(" + missing + ") (no such file)");
            if (bridge == ftp) ftp.uploadfile(missing); else talk.uploadfile(missing);
            awaitCalls.accept(got.size() + 1);
        }
    }

    /** Area E: CfllSDK.cfllLogin and the platform login pages. */
    @Test
    public void platformLogin() throws Exception {
        // A phone-sized screen and this device's id (the free login's id).
        org.robolectric.RuntimeEnvironment.setQualifiers("w400dp-h600dp");
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-" + System.currentTimeMillis());
        android.app.Activity game = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The game's listener: prints what it receives.
        com.ralvevia.platform.login.comm.callback.OnCfllLoginListener listener = p -> System.out.println(
                "  game <- onFinishLoginProcess(code=" + p.getCode() + ", message=" + p.getMessage() + ", userid="
                        + p.getUserId() + ", sign=" + p.getSign() + ", timestamp=" + p.getTimestamp() + ")");
        String run = String.valueOf(System.currentTimeMillis() % 100000), alice = "alice" + run, bob = "bob" + run;
        java.util.function.Consumer<String> say = text -> System.out.println("  screen: " + text);

        System.out.println("cfllLogin -> login page, register link -> register page, terms image -> terms page");
        PageContainer c = LoginPagesUser.start(game, listener);
        say.accept("login page, shot " + LoginPagesUser.screenshot(c, "e1-login"));
        ((com.ralvevia.tc.ui.view.LoginView) LoginPagesUser.page(c)).getRegisterIV().performClick();
        com.ralvevia.tc.ui.view.RegisterView register = (com.ralvevia.tc.ui.view.RegisterView) LoginPagesUser.page(c);
        say.accept("register page, shot " + LoginPagesUser.screenshot(c, "e1-register"));
        register.getProtorlIV().performClick();
        say.accept("terms page, shot " + LoginPagesUser.screenshot(c, "e1-clause") + " -> confirm");
        ((com.ralvevia.tc.ui.view.ClauseView) LoginPagesUser.page(c)).getSureBtn().performClick();
        System.out.println("register " + alice + " with a mismatched confirm, then right");
        LoginPagesUser.type(c, alice, "alice-pw1", "alice-pw2", alice + "@mail.test");
        say.accept(LoginPagesUser.press(register.getRegisterBtn(), c::isFinishing));
        LoginPagesUser.type(c, alice, "alice-pw1", "alice-pw1", alice + "@mail.test");
        LoginPagesUser.press(register.getRegisterBtn(), c::isFinishing);
        System.out.println("  container closed: " + c.isFinishing());

        System.out.println("cfllLogin -> register " + bob + ", then " + bob + " again (duplicate)");
        for (int i = 0; i < 2; i++) {
            PageContainer r = LoginPagesUser.start(game, listener);
            ((com.ralvevia.tc.ui.view.LoginView) LoginPagesUser.page(r)).getRegisterIV().performClick();
            LoginPagesUser.type(r, bob, "bob-pw22", "bob-pw22", bob + "@mail.test");
            String toast = LoginPagesUser.press(((com.ralvevia.tc.ui.view.RegisterView) LoginPagesUser.page(r)).getRegisterBtn(), r::isFinishing);
            if (!toast.isEmpty()) say.accept(toast);
        }

        System.out.println("cfllLogin -> log in " + alice + ": wrong password, empty password, right password");
        c = LoginPagesUser.start(game, listener);
        com.ralvevia.tc.ui.view.LoginView login = (com.ralvevia.tc.ui.view.LoginView) LoginPagesUser.page(c);
        for (String pw : new String[]{"wrong-pw", "", "alice-pw1"}) {
            LoginPagesUser.type(c, alice, pw);
            PageContainer cc = c;
            String toast = LoginPagesUser.press(login.getLoginBtn(), cc::isFinishing);
            if (!toast.isEmpty()) say.accept(toast);
        }
        System.out.println("  container closed: " + c.isFinishing() + "; kept user name " + com.ralvevia.tc.util.res.drawable.CfllUiHelper.takeUserName(c)
                + ", login type " + com.ralvevia.tc.util.res.drawable.CfllUiHelper.getLoginType(c));

        System.out.println("cfllLogin -> retrieve link: " + bob + " with a wrong email, then the right one");
        c = LoginPagesUser.start(game, listener);
        ((com.ralvevia.tc.ui.view.LoginView) LoginPagesUser.page(c)).getRetriveIV().performClick();
        com.ralvevia.tc.ui.view.RetrievePasswordView retrieve = (com.ralvevia.tc.ui.view.RetrievePasswordView) LoginPagesUser.page(c);
        say.accept("retrieve page, shot " + LoginPagesUser.screenshot(c, "e1-retrieve"));
        LoginPagesUser.type(c, bob, "nobody@mail.test");
        say.accept(LoginPagesUser.press(retrieve.getRetrieveBtn(), () -> false));
        LoginPagesUser.type(c, bob, bob + "@mail.test");
        say.accept(LoginPagesUser.press(retrieve.getRetrieveBtn(), () -> false));
        String mail = stubs.server.PlatformServer.lastMail(bob + "@mail.test");
        System.out.println("  stand-in mail to " + bob + "@mail.test: " + mail);
        LoginPagesUser.type(c, bob, mail.substring(mail.lastIndexOf(' ') + 1));
        LoginPagesUser.press(((com.ralvevia.tc.ui.view.LoginView) LoginPagesUser.page(c)).getLoginBtn(), c::isFinishing);

        System.out.println("cfllLogin -> settings -> account manager -> change " + alice + "'s password (wrong old, then right)");
        c = LoginPagesUser.start(game, listener);
        ((com.ralvevia.tc.ui.view.LoginView) LoginPagesUser.page(c)).getSetIV().performClick();
        com.ralvevia.tc.ui.view.AccountManagerView manager = (com.ralvevia.tc.ui.view.AccountManagerView) LoginPagesUser.page(c);
        say.accept("account manager, shot " + LoginPagesUser.screenshot(c, "e1-account-manager"));
        manager.getResetPasswordBtn().performClick();
        com.ralvevia.tc.ui.view.ResetPasswordView reset = (com.ralvevia.tc.ui.view.ResetPasswordView) LoginPagesUser.page(c);
        say.accept("change password page, shot " + LoginPagesUser.screenshot(c, "e1-reset-password"));
        LoginPagesUser.type(c, alice, "not-it", "alice-new3", "alice-new3");
        say.accept(LoginPagesUser.press(reset.getResetPasswordBtn(), () -> false));
        LoginPagesUser.type(c, alice, "alice-pw1", "alice-new3", "alice-new3");
        say.accept(LoginPagesUser.press(reset.getResetPasswordBtn(), () -> false));

        System.out.println("free button twice (this device), then bind the free account as carol" + run + " and log in with it");
        for (int i = 0; i < 2; i++) {
            PageContainer f = LoginPagesUser.start(game, listener);
            LoginPagesUser.press(((com.ralvevia.tc.ui.view.LoginView) LoginPagesUser.page(f)).getFreeBtn(), f::isFinishing);
        }
        c = LoginPagesUser.start(game, listener);
        ((com.ralvevia.tc.ui.view.LoginView) LoginPagesUser.page(c)).getSetIV().performClick();
        ((com.ralvevia.tc.ui.view.AccountManagerView) LoginPagesUser.page(c)).getFreeBindBtn().performClick();
        com.ralvevia.tc.ui.view.BindFreeView bind = (com.ralvevia.tc.ui.view.BindFreeView) LoginPagesUser.page(c);
        say.accept("bind free page, shot " + LoginPagesUser.screenshot(c, "e1-bind-free"));
        LoginPagesUser.type(c, "carol" + run, "carol-pw4", "carol-pw4", "carol" + run + "@mail.test");
        say.accept(LoginPagesUser.press(bind.getBindBtn(), () -> false));
        c.onBackPressed();
        LoginPagesUser.await(() -> false, 100);
        LoginPagesUser.type(c, "carol" + run, "carol-pw4");
        LoginPagesUser.press(((com.ralvevia.tc.ui.view.LoginView) LoginPagesUser.page(c)).getLoginBtn(), c::isFinishing);
    }

    /** Area F: CfllSDK pay, customer service, share and Play Games. */
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Test
    public void sdkCalls() throws Exception {
        // The hk game activity: on create it sets the Google channel and runs cfllAds.
        com.ralvevia.llyt.hk.hk.ZLPlayerActivity hk =
                org.robolectric.Robolectric.buildActivity(com.ralvevia.llyt.hk.hk.ZLPlayerActivity.class).setup().get();
        System.out.println("F: hk activity started, channel " + com.ralvevia.tc.util.res.drawable.CfllUiHelper.getChannel(hk));
        new org.fennolor.cfll.EFProxySDK(hk) {
            @Override public void onShare(int isSuccess) {
                System.out.println("  native <- onShare(" + isSuccess + ")");
            }
        };
        com.ralvevia.sdk.entrance.CfllSDK sdk = com.ralvevia.sdk.entrance.CfllSDK.getInstance();
        android.os.Looper looper = android.os.Looper.getMainLooper();
        java.util.function.Function<java.util.function.BooleanSupplier, Boolean> await = done -> {
            for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
                try { Thread.sleep(25); } catch (InterruptedException e) { throw new RuntimeException(e); }
                org.robolectric.Shadows.shadowOf(looper).idle();
            }
            return done.getAsBoolean();
        };
        java.util.function.Function<String, String> fetch = url -> {
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replaceAll("<script>.*</script>", "");
            } catch (java.io.IOException e) { return "(" + e + ")"; }
        };

        // The platform's dynamic config gives the pay addresses; what a login leaves saved.
        stubs.server.PlatformServer2.setDynamicUrl("cfllPayPreferredUrl", StubServer.BASE + "/pay/");
        stubs.server.PlatformServer2.setDynamicUrl("cfllPaySpareUrl", StubServer.BASE + "/pay/spare/");
        com.ralvevia.tc.util.res.drawable.CfllDynamicHelper.checkDynamicUrl(hk);
        await.apply(() -> !com.ralvevia.tc.util.res.drawable.CfllDynamicHelper.getCfllPayPreferredUrl(hk).isEmpty());
        com.ralvevia.tc.util.res.drawable.CfllUiHelper.saveLoginType(hk, "mac");
        com.ralvevia.tc.util.res.drawable.CfllUiHelper.saveLoginSign(hk, "sig-123");
        com.ralvevia.tc.util.res.drawable.CfllUiHelper.saveLoginTimeStamp(hk, "1700000000");

        // cfllPay on two channels; the game's wallet listener prints what it hears.
        java.util.List<String> heard = new java.util.ArrayList<>();
        com.ralvevia.googlepay.callback.CfllWalletListener wallet = (code, message) -> {
            heard.add(code);
            System.out.println("  game <- wallet(" + code + ", " + message + ")");
        };
        com.ralvevia.tc.google.CfllWebGoogleActivity payPage = null;
        for (com.ralvevia.sdk.entrance.constant.CfllChannelType channel : new com.ralvevia.sdk.entrance.constant.CfllChannelType[] {
                com.ralvevia.sdk.entrance.constant.CfllChannelType.CHANNEL_GOOGLE, com.ralvevia.sdk.entrance.constant.CfllChannelType.CHANNEL_CFLL }) {
            sdk.cfllChannelType(hk, channel);
            com.ralvevia.sdk.entrance.entity.CfllPayEntity pay = new com.ralvevia.sdk.entrance.entity.CfllPayEntity();
            pay.setUserId("u100"); pay.setCreditId("order-" + channel.ordinal()); pay.setServerCode("s1"); pay.setRoleId("r7");
            pay.setRoleLevel("35"); pay.setRoleName("Ming Yue"); pay.setPayCardData("gem_60"); pay.setCfllCallBack(wallet);
            sdk.cfllPay(hk, pay);
            android.content.Intent started = org.robolectric.Shadows.shadowOf(hk).getNextStartedActivity();
            com.ralvevia.tc.google.CfllWebGoogleActivity page =
                    org.robolectric.Robolectric.buildActivity(com.ralvevia.tc.google.CfllWebGoogleActivity.class, started).setup().get();
            String url = org.robolectric.Shadows.shadowOf(page.getWebView()).getLastLoadedUrl();
            System.out.println("F: cfllPay on " + channel + " -> pay page " + url);
            System.out.println("   page: " + fetch.apply(url));
            StartApp.print(page, "f-pay-" + channel);
            if (payPage == null) payPage = page;
        }
        // The Google Play button of the first (Google channel) page: the stand-in answers unpaid, then paid.
        com.ralvevia.googlepay.BaseGoogleWebActivity.PayJS payJs = (com.ralvevia.googlepay.BaseGoogleWebActivity.PayJS)
                org.robolectric.Shadows.shadowOf(payPage.getWebView()).getJavascriptInterface(com.ralvevia.googlepay.BaseGoogleWebActivity.CFLL_JS_ANDROID_PAY);
        System.out.println("F: Google Play chosen on the pay page (billing stand-in answers unpaid)");
        payJs.googlePay();
        await.apply(() -> heard.size() == 1);
        System.out.println("F: Google Play chosen again, billing stand-in told to answer paid");
        com.android.billingclient.api.BillingClient.standInAnswerPaid();
        payJs.googlePay();
        await.apply(() -> heard.size() == 2);
        System.out.println("   pay server credited: " + stubs.server.PayPageServer.credited() + ", page closed: " + payPage.isFinishing());

        // cfllCustomerService -> the service page; its bridge; the close button.
        com.ralvevia.sdk.entrance.entity.CfllCustomerServiceEntity cs = new com.ralvevia.sdk.entrance.entity.CfllCustomerServiceEntity();
        cs.setUserId("u100"); cs.setServerCode("s1"); cs.setRoleId("r7"); cs.setRoleName("Ming Yue"); cs.setVipLevel("3");
        sdk.cfllCustomerService(hk, cs);
        com.ralvevia.tc.service.CfllCustomerService service = org.robolectric.Robolectric.buildActivity(
                com.ralvevia.tc.service.CfllCustomerService.class, org.robolectric.Shadows.shadowOf(hk).getNextStartedActivity()).setup().get();
        android.webkit.WebView serviceWeb = (android.webkit.WebView) ((android.view.ViewGroup) service.findViewById(123123).getParent()).getChildAt(1);
        String serviceUrl = org.robolectric.Shadows.shadowOf(serviceWeb).getLastLoadedUrl();
        System.out.println("F: cfllCustomerService -> " + serviceUrl);
        System.out.println("   page: " + fetch.apply(serviceUrl));
        org.robolectric.Shadows.shadowOf(serviceWeb).getWebViewClient().onPageStarted(serviceWeb, serviceUrl, null);
        System.out.println("   page's gameInfo() -> " + ((com.ralvevia.tc.service.CfllCustomerService.CfllAndroidJS) org.robolectric.Shadows
                .shadowOf(serviceWeb).getJavascriptInterface(com.ralvevia.tc.service.CfllCustomerService.CFLL_JS_ANDROID_SERVICE)).gameInfo());
        StartApp.print(service, "f-customer-service");
        service.findViewById(123123).performClick();
        System.out.println("   close pressed, finishing: " + service.isFinishing());

        // cfllShare twice: posted, then cancelled in the Facebook feed dialog.
        for (String button : new String[] {"Post", "Cancel"}) {
            com.ralvevia.sdk.entrance.entity.CfllShareEntity share = new com.ralvevia.sdk.entrance.entity.CfllShareEntity();
            share.setShareLinkUrl("http://127.0.0.1:18080/llyt"); share.setSharePictureUrl("http://127.0.0.1:18080/llyt/hero.png");
            share.setServerName("Server 1"); share.setShareCaption("Level 35 reached"); share.setShareDescrition("Come and play");
            sdk.cfllShare(hk, share);
            org.robolectric.shadows.ShadowActivity.IntentForResult toShare = org.robolectric.Shadows.shadowOf(hk).getNextStartedActivityForResult();
            android.app.Activity shareActivity = org.robolectric.Robolectric.buildActivity(
                    com.ralvevia.facebook.share.activity.CfllFacebookShareActivity.class, toShare.intent).setup().get();
            org.robolectric.shadows.ShadowActivity.IntentForResult toFb = org.robolectric.Shadows.shadowOf(shareActivity).getNextStartedActivityForResult();
            android.app.Activity fb = org.robolectric.Robolectric.buildActivity(com.facebook.FacebookActivity.class, toFb.intent).setup().get();
            System.out.println("F: cfllShare -> Facebook feed dialog, pressing " + button);
            StartApp.print(fb, "f-share-" + button.toLowerCase());
            android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
            android.view.ViewGroup buttons = (android.view.ViewGroup) page.getChildAt(page.getChildCount() - 1);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if (((android.widget.Button) buttons.getChildAt(i)).getText().toString().equals(button)) buttons.getChildAt(i).performClick();
            }
            org.robolectric.Shadows.shadowOf(shareActivity).receiveResult(toFb.intent,
                    org.robolectric.Shadows.shadowOf(fb).getResultCode(), org.robolectric.Shadows.shadowOf(fb).getResultIntent());
            System.out.println("   back to the game as request " + toShare.requestCode + ", result " + org.robolectric.Shadows.shadowOf(shareActivity).getResultCode());
            org.robolectric.Shadows.shadowOf(hk).receiveResult(toShare.intent,
                    org.robolectric.Shadows.shadowOf(shareActivity).getResultCode(), org.robolectric.Shadows.shadowOf(shareActivity).getResultIntent());
        }
        System.out.println("   Facebook stand-in posts: " + com.facebook.FacebookActivity.posts());
        org.robolectric.Shadows.shadowOf(hk).clearNextStartedActivities();

        // Play Games with the device's Google account: a score, an achievement, the leaderboard screen.
        org.robolectric.Shadows.shadowOf(android.accounts.AccountManager.get(hk))
                .addAccount(new android.accounts.Account("player@gmail.com", "com.google"));
        Runnable playGames = () -> {
            com.google.games.basegameutils.GooglePlayGameActivity games = org.robolectric.Robolectric.buildActivity(
                    com.google.games.basegameutils.GooglePlayGameActivity.class, org.robolectric.Shadows.shadowOf(hk).getNextStartedActivity()).setup().get();
            org.robolectric.Shadows.shadowOf(looper).idle();
            android.content.Intent screen = org.robolectric.Shadows.shadowOf(games).getNextStartedActivity();
            System.out.println("   signed in, finished: " + games.isFinishing() + (screen == null ? "" : ", opened " + screen));
        };
        System.out.println("F: submitGoogleGameScore(board_level, 1200)");
        sdk.submitGoogleGameScore(hk, "board_level", 1200);
        playGames.run();
        System.out.println("F: unlockGoogleGameAchievementNoStep(ach_first_win)");
        sdk.unlockGoogleGameAchievementNoStep(hk, "ach_first_win");
        playGames.run();
        System.out.println("F: showGoogleGameLeaderboader(board_level)");
        sdk.showGoogleGameLeaderboader(hk, "board_level");
        playGames.run();
        System.out.println("   Play Games stand-in keeps: " + com.google.android.gms.games.Games.submitted());
    }

    /** Area G: ads report, daily push and install referrer. */
    @Test
    public void adsPushReferrer() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        stubs.server.AdsServer.clear();
        // The hk game activity starts twice; each create asks for the S2S service, run here as the system would.
        for (int start = 1; start <= 2; start++) {
            org.robolectric.Robolectric.buildActivity(com.ralvevia.llyt.hk.hk.ZLPlayerActivity.class).setup();
            android.content.Intent s2s = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
            com.ralvevia.ads.activity.CfllAdsS2SService service = org.robolectric.Robolectric
                    .buildService(com.ralvevia.ads.activity.CfllAdsS2SService.class, s2s).create().startCommand(0, start).get();
            for (int i = 0; i < 500 && !org.robolectric.Shadows.shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(20);
            System.out.println("[G] hk activity start " + start + ": ads server holds " + stubs.server.AdsServer.reports());
        }
        // The daily alarm the activity set, fired with the device clock at 11:50, 19:50 and 15:00.
        android.app.PendingIntent alarm = org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AlarmManager.class))
                .getNextScheduledAlarm().operation;
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        long day = 24 * 60 * 60 * 1000L;
        for (int[] t : new int[][] {{11, 50}, {19, 50}, {15, 0}}) {
            nm.cancelAll();
            long offset = ((t[0] * 3600000L + t[1] * 60000L - new java.util.Date().getTime() % day) % day + day) % day;
            java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "local"));
            alarm.send();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            java.util.List<android.app.Notification> posted = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
            System.out.println(String.format("[G] alarm at %02d:%02d: ", t[0], t[1]) + (posted.isEmpty() ? "no notification"
                    : "notification \"" + posted.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" / \""
                    + posted.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\""));
        }
        java.util.TimeZone.setDefault(zone);
        // The install-referrer broadcast, then the analytics service it starts.
        app.sendBroadcast(new android.content.Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=example&utm_campaign=launch"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent ga = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        org.robolectric.android.controller.ServiceController<com.ralvevia.ads.activity.CfllGAService> gaService =
                org.robolectric.Robolectric.buildService(com.ralvevia.ads.activity.CfllGAService.class, ga).create().startCommand(0, 1);
        com.google.android.apps.analytics.GoogleAnalyticsTracker tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
        System.out.println("[G] analytics session " + tracker.getAccountId() + " started=" + tracker.isSessionStarted()
                + " referrer=" + tracker.getReferrer() + " page views=" + tracker.getPendingPageViews());
        gaService.destroy();
        System.out.println("[G] analytics service destroyed: session started=" + tracker.isSessionStarted());
    }
}
