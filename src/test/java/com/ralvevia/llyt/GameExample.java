/*
 * Plays the game's side of the SDK in Java scenarios on Robolectric activities, printing what the
 * game's callbacks and screens receive instead of asserting. The scenarios cover the proxy login
 * and payment, speech file upload and download, the platform login pages with third-party
 * sign-ins, binding and activation, CfllSDK pay, customer service, share and Play Games, and the
 * install report, daily alarm and install referrer. Steps within a scenario share state such as
 * registered accounts, the logged-in user and the shadow queues of started activities, so their
 * order matters.
 */
package com.ralvevia.llyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.games.basegameutils.GooglePlayGameActivity;
import com.ralvevia.facebook.share.activity.CfllFacebookShareActivity;
import com.ralvevia.googlepay.BaseGoogleWebActivity;
import com.ralvevia.googlepay.callback.CfllWalletListener;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.constant.CfllChannelType;
import com.ralvevia.sdk.entrance.entity.CfllCustomerServiceEntity;
import com.ralvevia.sdk.entrance.entity.CfllPayEntity;
import com.ralvevia.sdk.entrance.entity.CfllShareEntity;
import com.ralvevia.tc.google.CfllWebGoogleActivity;
import com.ralvevia.tc.service.CfllCustomerService;
import com.ralvevia.tc.ui.view.AccountManagerView;
import com.ralvevia.tc.ui.view.ActivationCodeView;
import com.ralvevia.tc.ui.view.AnnouncementView;
import com.ralvevia.tc.ui.view.BigPlayerView;
import com.ralvevia.tc.ui.view.BindFacebookView;
import com.ralvevia.tc.ui.view.LoginView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.selnenor.test.GameSide;

import com.ralvevia.tc.ui.PageContainer;

import stubs.server.GameServer;
import stubs.server.PlatformConfigServer;
import stubs.server.StubServer;

/**
 * The game's part, played in Java: what libAngelicaMobile does on the game activity, printing what
 * its native side receives. Not in the default test run: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GameExample {
    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /** EFProxySDK login, payment, share and customer service on the tw game activity. */
    @Test
    public void loginAndPay() throws Exception {
        com.ralvevia.llyt.tw.tw.ZLPlayerActivity activity = GameSide.start();
        // onLogin prints and then still goes through GameSide's own handling; onShare only prints.
        GameSide game = new GameSide(activity) { // the game's natives print what they get
            @Override public void onLogin(int code, int method, String userId, String userName, String param) {
                System.out.println("  native <- onLogin(" + code + ", " + method + ", " + userId + ", " + userName + ", " + param + ")");
                super.onLogin(code, method, userId, userName, param);
            }
            @Override public void onShare(int isSuccess) { System.out.println("  native <- onShare(" + isSuccess + ")"); }
        };
        // The latest alert's message as text; String.valueOf turns a missing message into "null",
        // which the waits below test for.
        java.util.function.Supplier<String> alert = () -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Five logins in order: player1 with an empty password, with wrongpw1, with secret11, then
        // "" for typing nothing so the remembered player1 is tried, then player2. Splitting with
        // limit -1 keeps a trailing empty field, so "player1/" gives ["player1", ""]; a plain
        // split would give one element, and index 1 would throw.
        for (String login : new String[] {"player1/", "player1/wrongpw1", "player1/secret11", "", "player2/secret22"}) {
            int before = game.calls.size();
            System.out.println(login.isEmpty() ? "setupuser(0): remembered player1 tried once, nothing typed" : "setupuser(0); typed " + login);
            game.setupuser(0);
            // Nothing is typed; the step ends once the game gets another callback.
            if (login.isEmpty()) { GameSide.await(() -> game.calls.size() > before); continue; }
            GameSide.typeAndLogin(login.split("/", -1)[0], login.split("/", -1)[1]);
            // An empty password sends nothing, so no callback comes and the status text is printed
            // instead. Index 3 counts every TextView subclass, EditTexts and Buttons included,
            // which in TestLogin's order is account, password, login button, then status.
            if (login.endsWith("/")) System.out.println("  screen: " + GameSide.views(android.widget.TextView.class).get(3).getText());
            else GameSide.await(() -> game.calls.size() > before);
        }
        // The clock makes the order id differ between runs.
        String original = "d60-" + System.currentTimeMillis();
        System.out.println("payCfll(10002, d60, 1, Hero, 6, " + original + ", 2001, \"\")");
        // Pays as player2, the last login above; role 2001 is the one whose diamonds are printed
        // below.
        game.payCfll("10002", "d60", "1", "Hero", "6", original, "2001", "");
        GameSide.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        System.out.println("  screen: " + java.util.Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) + " -> 2nd");
        // clickOnItem(1) picks the second item of the list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Waits until the next alert carries a message; "null" means none yet.
        GameSide.await(() -> !alert.get().equals("null"));
        System.out.println("  screen: " + alert.get().replace("\n", " | ") + " -> continue");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        android.content.Intent[] opened = new android.content.Intent[1];
        // A lambda cannot assign a local variable, so the started intent goes into a one-element
        // array.
        GameSide.await(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String order = GameServer.lastOrder("player2");
        System.out.println("  cashier opened: " + opened[0].getDataString() + "; role 2001 has " + GameServer.diamonds(2001) + " diamonds");
        System.out.println("  stand-in cashier marks " + order + " paid: " + GameServer.markPaid(order));
        // Each round advances the looper clock by 5 s and stops once the query's alert text
        // appears.
        GameSide.await(() -> { // the next 5 s queries
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            return alert.get().startsWith("服务器");
        });
        // The diamonds are read again after the order is marked paid, so the two printed counts
        // can be compared.
        System.out.println("  screen (5 s query): " + alert.get() + " role 2001 has " + GameServer.diamonds(2001) + " diamonds");
        System.out.println("shareCfll(...), customerServiceCfll(...), opening https://example.com/old-forum:");
        // Each of these two calls is followed by printing the latest alert message.
        game.shareCfll("https://www.cflltw.com/", "", "name", "caption", "description");
        System.out.println("  screen: " + alert.get());
        game.customerServiceCfll("10002", "1", "2001", "6", "Hero", "");
        System.out.println("  screen: " + alert.get());
        // A VIEW intent started directly from the activity; the print shows what Robolectric
        // recorded as started and the alert at that point.
        activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("https://example.com/old-forum")));
        System.out.println("  opened: " + shadowOf(activity).getNextStartedActivity() + "; screen: " + alert.get());
        System.out.println("share result: request 2, result 10000");
        android.content.Intent share = new android.content.Intent("android.intent.action.SEND");
        // Request code 2 with result code 10000 is delivered back to the activity as an activity
        // result.
        activity.startActivityForResult(share, 2);
        shadowOf(activity).receiveResult(share, 10000, null);
    }

    /** ZLFtp and TalkRayEngine speech files. */
    @Test
    public void speechFiles() throws Exception {
        // A fresh tw game activity, built directly rather than through GameSide.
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
            // Gives up silently after 10 s of wall-clock time, idling the main looper every 10 ms,
            // so a missing callback shows only in the output.
            for (long end = System.currentTimeMillis() + 10000; got.size() < n && System.currentTimeMillis() < end; ) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
        };
        java.io.File dir = new java.io.File(activity.getFilesDir(), "speech");
        java.io.File talkDir = new java.io.File(activity.getFilesDir(), "talkray");
        // An AMR header and a short text, then 40000 random bytes from seed 5, which are the same
        // on every run.
        byte[] hello = "#!AMR\nhello from the game".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] noise = new byte[40000];
        new java.util.Random(5).nextBytes(noise);
        // The server address is the zlFtpServerUrl string resource, looked up by name in the app's
        // package.
        String server = activity.getString(activity.getResources().getIdentifier("zlFtpServerUrl", "string",
                activity.getPackageName()));

        System.out.println("ZLFtp.init(key, " + server + ", " + dir + ")");
        ftp.init("key", server, dir.getPath());
        System.out.println("TalkRayEngine.init(app, pwd, appkey, 1, " + talkDir + ")");
        talk.init("app", "pwd", "appkey", 1, talkDir.getPath());
        // Both onInit callbacks are awaited before any file moves.
        awaitCalls.accept(2);
        for (Object bridge : new Object[] {ftp, talk}) {
            // Each bridge works in its own directory, so the same file names never collide between
            // the two.
            java.io.File where = bridge == ftp ? dir : talkDir;
            for (byte[] data : new byte[][] {hello, noise}) {
                // File names carry the data length: the 25-byte hello gives up-25.amr and
                // down-25.amr, and the noise gives up-40000.amr.
                java.io.File up = new java.io.File(where, "up-" + data.length + ".amr");
                java.io.File down = new java.io.File(where, "down-" + data.length + ".amr");
                java.nio.file.Files.write(up.toPath(), data);
                // getSuperclass is used because an anonymous subclass has an empty simple name.
                System.out.println(bridge.getClass().getSuperclass().getSimpleName() + ".uploadfile(" + up + ") "
                        + data.length + " bytes");
                if (bridge == ftp) ftp.uploadfile(up.getPath()); else talk.uploadfile(up.getPath());
                awaitCalls.accept(got.size() + 1);
                String url = urls.get(urls.size() - 1);
                // The URL the upload reported is downloaded into a separate file, so the two can
                // be compared byte for byte.
                if (bridge == ftp) ftp.downloadfile(url, down.getPath()); else talk.downloadfile(url, down.getPath());
                awaitCalls.accept(got.size() + 1);
                System.out.println("  " + down.getName() + " byte-identical to " + up.getName() + ": "
                        + (down.exists() && java.util.Arrays.equals(data, java.nio.file.Files.readAllBytes(down.toPath()))));
            }
            // Uploads a path that does not exist, to show which callback the bridge reports for
            // it.
            String missing = new java.io.File(where, "missing.amr").getPath();
            System.out.println(bridge.getClass().getSuperclass().getSimpleName() + ".uploadfile(" + missing + ") (no such file)");
            if (bridge == ftp) ftp.uploadfile(missing); else talk.uploadfile(missing);
            awaitCalls.accept(got.size() + 1);
        }
    }

    /** CfllSDK.cfllLogin and the platform login pages. */
    @Test
    public void platformLogin() throws Exception {
        // A different ANDROID_ID on every run.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-" + System.currentTimeMillis());
        android.app.Activity game = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.ralvevia.sdk.entrance.entity.CfllLoginEntity entity = new com.ralvevia.sdk.entrance.entity.CfllLoginEntity();
        entity.setShowNotice(false);
        // The game's listener prints what it receives.
        entity.setCfllCallBack((com.ralvevia.platform.login.comm.callback.OnCfllLoginListener) p -> System.out.println(
                "  game <- onFinishLoginProcess code=" + p.getCode() + " message=" + p.getMessage() + " userid="
                        + p.getUserId() + " sign=" + p.getSign() + " timestamp=" + p.getTimestamp()));
        // Suffixes come from the clock, e.g. a time ending in 12345 gives alice12345, so each run
        // registers new names.
        String a = "alice" + System.currentTimeMillis() % 100000, b = "bob" + System.currentTimeMillis() % 100000;
        // Each run: cfllLogin, then on the login page (or the register page: "register") type and press.
        String[][] runs = {{"register", a, "pw-a1", "pw-a2", "a@mail.test"}, {"register", a, "pw-a1", "pw-a1", "a@mail.test"},
                {"register", b, "pw-b1", "pw-b1", "b@mail.test"}, {"register", b, "pw-b9", "pw-b9", "b@mail.test"},
                {"login", a, "wrong-pw"}, {"login", a, ""}, {"login", b, "pw-b1"}, {"login", a, "pw-a1"}, {"free"}, {"free"}};
        // Register fields are account, password, confirmation and email: a's first try mismatches
        // and the second matches, b registers and then tries the same name again. Logins follow
        // with a wrong and an empty password, then both right ones, and two free logins.
        for (String[] run : runs) {
            System.out.println("cfllLogin; " + String.join(" ", run));
            // Each cfllLogin starts PageContainer, which is built here from the started intent;
            // its first page is cast to LoginView.
            com.ralvevia.sdk.entrance.CfllSDK.getInstance().cfllLogin(game, entity);
            PageContainer c = org.robolectric.Robolectric.buildActivity(PageContainer.class,
                    org.robolectric.Shadows.shadowOf(game).getNextStartedActivity()).setup().get();
            com.ralvevia.tc.ui.view.LoginView login = (com.ralvevia.tc.ui.view.LoginView) c.getCurrentPage();
            // Free runs press the free-login button; the others press login, or press register
            // after switching to the register page.
            android.view.View button = "free".equals(run[0]) ? login.getFreeBtn() : login.getLoginBtn();
            com.ralvevia.tc.ui.view.base.BaseInputView input = login.getInputLayoutView();
            if ("register".equals(run[0])) {
                login.getRegisterIV().performClick();
                button = ((com.ralvevia.tc.ui.view.RegisterView) c.getCurrentPage()).getRegisterBtn();
                input = ((com.ralvevia.tc.ui.view.RegisterView) c.getCurrentPage()).getInputLayoutView();
            }
            // Everything after the mode is typed into the fields in order; free runs type nothing.
            if (run.length > 1) input.setContentValues(java.util.Arrays.copyOfRange(run, 1, run.length));
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            button.performClick();
            // Waits up to 500 rounds of 20 ms until the pages close or a new toast appears, idling
            // the main looper each round.
            for (int i = 0; i < 500 && !c.isFinishing() && toasts == org.robolectric.shadows.ShadowToast.shownToastCount(); i++) {
                Thread.sleep(20);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            System.out.println("  screen: " + (c.isFinishing() ? "login pages closed"
                    : c.getCurrentPage().getClass().getSimpleName() + ", " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }

        // Announcement, third-party logins, bind and activation (the sign-in stand-ins answer with the ids set here; pages saved in target/screens)
        Runnable settle = () -> {
            // settle sleeps 25 ms and advances the looper clock by 25 ms, 40 times, so about 1 s
            // of both.
            for (int i = 0; i < 40; i++) {
                try { Thread.sleep(25); } catch (InterruptedException x) { return; }
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            }
        };
        // open sets whether the announcement shows, calls cfllLogin and returns the new
        // PageContainer once settled.
        java.util.function.Function<Boolean, PageContainer> open = notice -> {
            entity.setShowNotice(notice);
            com.ralvevia.sdk.entrance.CfllSDK.getInstance().cfllLogin(game, entity);
            PageContainer c1 = org.robolectric.Robolectric.buildActivity(PageContainer.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            settle.run();
            return c1;
        };
        // A one-element array lets the show lambda keep the count of toasts already printed.
        int[] toasts = {org.robolectric.shadows.ShadowToast.shownToastCount()};
        // Prints the current page, or closed, plus the latest toast only if one appeared since the
        // last print; a picture name also saves the page through StartApp.print.
        java.util.function.BiConsumer<PageContainer, String> show = (p, shot) -> {
            int n = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("  screen: " + (p.isFinishing() ? "closed" : p.getCurrentPage().getClass().getSimpleName()
                    + (n > toasts[0] ? ", " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : "")));
            toasts[0] = n;
            try { if (shot != null) StartApp.print(p, shot); } catch (Exception x) { throw new RuntimeException(x); }
        };
        PlatformConfigServer.setAnnouncement("llytnotice", stubs.server.StubServer.BASE + "/notice/event.html");
        com.facebook.login.LoginManager.setUserId("fb-" + a);
        com.yahoo.login.YahooLoginManager.setUserId("yahoo-" + a);
        tw.com.gamer.login.BahaLoginManager.setUserId("baha-" + a);
        com.evatar.login.EvatarLogin.addAccount(a, "pw-e", "big-" + a);
        shadowOf(android.accounts.AccountManager.get(game))
                .addAccount(new android.accounts.Account(a + "@gmail.com", "com.google"));
        System.out.println("cfllLogin with the announcement; confirm");
        PageContainer p = open.apply(true);
        show.accept(p, "announcement");
        ((AnnouncementView) p.getCurrentPage()).getSureBtn().performClick();
        show.accept(p, "login");
        // Each way opens a fresh container on the login page; the big-player way types a with pw-x
        // and then with pw-e, the password of the account added through EvatarLogin above.
        for (String way : new String[] {"facebook", "yahoo", "baha", "google", "big-player"}) {
            System.out.println("cfllLogin; " + way + " button" + (way.startsWith("big") ? "; " + a + " with pw-x, then pw-e" : ""));
            LoginView login = (LoginView) (p = open.apply(false)).getCurrentPage();
            (way.equals("facebook") ? login.getFacebookBtn() : way.equals("yahoo") ? login.getYahooBtn() : way.equals("baha")
                    ? login.getBahaBtn() : way.equals("google") ? login.getGoogleBtn() : login.getBigPlayerBtn()).performClick();
            settle.run();
            for (String pw : way.startsWith("big") ? new String[] {"pw-x", "pw-e"} : new String[0]) {
                ((BigPlayerView) p.getCurrentPage()).getInputLayoutView().setContentValues(new String[] {a, pw});
                ((BigPlayerView) p.getCurrentPage()).getLoginBtn().performClick();
                settle.run();
                // Only the pw-x attempt is saved as a picture.
                show.accept(p, pw.equals("pw-x") ? "big-player" : null);
            }
        }
        System.out.println("cfllLogin; a new Facebook user logs in; settings, bind it as fb" + a + "; log in both ways");
        // The fb2- prefix gives a Facebook id not used above, and its login happens before the
        // settings page is opened.
        com.facebook.login.LoginManager.setUserId("fb2-" + a);
        ((LoginView) open.apply(false).getCurrentPage()).getFacebookBtn().performClick();
        settle.run();
        ((LoginView) (p = open.apply(false)).getCurrentPage()).getSetIV().performClick();
        ((AccountManagerView) p.getCurrentPage()).getFacebookBindBtn().performClick();
        // The bind fields are the account "fb" + a, the password pw-f twice, and an email.
        show.accept(p, "bind-facebook");
        ((BindFacebookView) p.getCurrentPage()).getInputLayoutView().setContentValues(new String[] {"fb" + a, "pw-f", "pw-f", "f@mail.test"});
        ((BindFacebookView) p.getCurrentPage()).getBindBtn().performClick();
        settle.run();
        show.accept(p, null);
        // Back goes to the login page, where the bound account logs in with pw-f, and a Facebook
        // login follows.
        p.onBackPressed();
        ((LoginView) p.getCurrentPage()).getInputLayoutView().setContentValues(new String[] {"fb" + a, "pw-f"});
        ((LoginView) p.getCurrentPage()).getLoginBtn().performClick();
        ((LoginView) open.apply(false).getCurrentPage()).getFacebookBtn().performClick();
        settle.run();
        System.out.println("activation on: cfllLogin (device checked), LLYT-9999, LLYT-0001");
        // With the activation switch on, the opened container is cast to ActivationCodeView;
        // LLYT-9999 is tried first, then LLYT-0001.
        PlatformConfigServer.setQxdlSwitch(true);
        p = open.apply(false);
        for (String code : new String[] {"LLYT-9999", "LLYT-0001"}) {
            // The activation page is saved as a picture only before the first code.
            show.accept(p, code.endsWith("9") ? "activation" : null);
            ((ActivationCodeView) p.getCurrentPage()).getActivationEditText().setText(code);
            ((ActivationCodeView) p.getCurrentPage()).getJihuo().performClick();
            settle.run();
        }
        show.accept(p, null);
        // Restores PlatformConfigServer after the switch and announcement set in this scenario.
        PlatformConfigServer.reset();
    }

    /** CfllSDK pay, customer service, share and Play Games. */
    @Test
    public void sdkCalls() throws Exception {
        // Runs on the hk game activity; the EFProxySDK is made only to print onShare and is not
        // kept.
        Activity hk = Robolectric.buildActivity(com.ralvevia.llyt.hk.hk.ZLPlayerActivity.class).setup().get();
        new org.fennolor.cfll.EFProxySDK(hk) { @Override public void onShare(int ok) { System.out.println("  native <- onShare(" + ok + ")"); } };
        // A shorter settle: 20 rounds of 25 ms, idling without moving the looper clock.
        Runnable settle = () -> { for (int i = 0; i < 20; i++) { try { Thread.sleep(25); } catch (InterruptedException e) { } shadowOf(Looper.getMainLooper()).idle(); } };
        CfllSDK sdk = CfllSDK.getInstance();
        System.out.println("hk game activity started, channel " + com.ralvevia.tc.util.res.drawable.CfllUiHelper.getChannel(hk));
        // The pay address is given as a dynamic URL under /pay/, and checkDynamicUrl runs before
        // any payment, with settle letting it finish.
        stubs.server.PlatformConfigServer.setDynamicUrl("cfllPayPreferredUrl", StubServer.BASE + "/pay/");
        com.ralvevia.tc.util.res.drawable.CfllDynamicHelper.checkDynamicUrl(hk, null);
        settle.run();
        // One payment per channel; the order id carries the channel's ordinal as "order-" plus
        // that number.
        for (CfllChannelType ch : new CfllChannelType[] {CfllChannelType.CHANNEL_GOOGLE, CfllChannelType.CHANNEL_CFLL}) {
            sdk.cfllChannelType(hk, ch);
            CfllPayEntity pay = new CfllPayEntity();
            pay.setUserId("u100"); pay.setCreditId("order-" + ch.ordinal()); pay.setRoleName("Ming"); pay.setPayCardData("gem_60");
            pay.setCfllCallBack((CfllWalletListener) (code, msg) -> System.out.println("  game <- wallet(" + code + ", " + msg + ")"));
            sdk.cfllPay(hk, pay);
            // The payment opens CfllWebGoogleActivity; its WebView's last loaded URL is printed,
            // and the page is also fetched directly to show its content.
            WebView web = Robolectric.buildActivity(CfllWebGoogleActivity.class, shadowOf(hk).getNextStartedActivity()).setup().get().getWebView();
            String url = shadowOf(web).getLastLoadedUrl();
            System.out.println("cfllPay on " + ch + " -> " + url + "\n   page: " + new String(new java.net.URL(url).openStream().readAllBytes()));
            // The page's googlePay is then called through the registered JavaScript interface, as
            // a tap in the page would call it.
            if (ch.ordinal() > 0) com.android.billingclient.api.BillingClient.standInAnswerPaid(); // the 2nd Google Play choice is paid
            ((BaseGoogleWebActivity.PayJS) shadowOf(web).getJavascriptInterface("CFLL_JS_ANDROID_PAY")).googlePay();
            settle.run();
        }
        CfllCustomerServiceEntity cs = new CfllCustomerServiceEntity();
        cs.setUserId("u100"); cs.setRoleName("Ming");
        sdk.cfllCustomerService(hk, cs);
        Activity service = Robolectric.buildActivity(CfllCustomerService.class, shadowOf(hk).getNextStartedActivity()).setup().get();
        // The view with id 123123 is clicked below as the close button; the WebView is the second
        // child of its parent.
        System.out.println("cfllCustomerService -> " + shadowOf((WebView) ((ViewGroup) service.findViewById(123123).getParent()).getChildAt(1)).getLastLoadedUrl());
        StartApp.print(service, "customer-service");
        service.findViewById(123123).performClick();
        System.out.println("customer service page, close pressed, finishing: " + service.isFinishing());
        // Post and then Cancel in the Facebook feed dialog, each run as a new share.
        for (String button : new String[] {"Post", "Cancel"}) {
            CfllShareEntity share = new CfllShareEntity();
            share.setShareLinkUrl(StubServer.BASE + "/llyt"); share.setServerName("Server 1"); share.setShareCaption("Level 35");
            sdk.cfllShare(hk, share);
            IntentForResult toShare = shadowOf(hk).getNextStartedActivityForResult();
            Activity sharing = Robolectric.buildActivity(CfllFacebookShareActivity.class, toShare.intent).setup().get();
            IntentForResult toFb = shadowOf(sharing).getNextStartedActivityForResult();
            Activity fb = Robolectric.buildActivity(com.facebook.FacebookActivity.class, toFb.intent).setup().get();
            StartApp.print(fb, "share-" + button);
            System.out.println("cfllShare, " + button + " pressed in the Facebook feed dialog");
            // The Facebook page's root; in its last child group, child 1 is taken as Post and
            // child 0 as Cancel.
            ViewGroup page = (ViewGroup) ((ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
            ((ViewGroup) page.getChildAt(page.getChildCount() - 1)).getChildAt(button.equals("Post") ? 1 : 0).performClick();
            // Results travel back by hand: the Facebook activity's result goes to the share
            // activity, then the share activity's code goes to the game activity.
            shadowOf(sharing).receiveResult(toFb.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
            shadowOf(hk).receiveResult(toShare.intent, shadowOf(sharing).getResultCode(), null);
        }
        // Cleared so that the next started activity is the one the Play Games calls start.
        shadowOf(hk).clearNextStartedActivities();
        // A Google account on the device lets the Play Games sign-in go through for the two calls
        // below.
        shadowOf(android.accounts.AccountManager.get(hk)).addAccount(new android.accounts.Account("player@gmail.com", "com.google"));
        sdk.submitGoogleGameScore(hk, "board_level", 1200);
        Robolectric.buildActivity(GooglePlayGameActivity.class, shadowOf(hk).getNextStartedActivity()).setup();
        sdk.unlockGoogleGameAchievementNoStep(hk, "ach_first_win");
        Robolectric.buildActivity(GooglePlayGameActivity.class, shadowOf(hk).getNextStartedActivity()).setup();
        settle.run();
        System.out.println("score and achievement, Play Games stand-in keeps " + com.google.android.gms.games.Games.submitted());
    }

    /** Ads report, daily push and install referrer. */
    @Test
    public void adsPushReferrer() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        stubs.server.AdsServer.clear();
        // The hk game activity starts twice; each create asks for the S2S service, run here as the system would.
        for (int start = 1; start <= 2; start++) {
            org.robolectric.Robolectric.buildActivity(com.ralvevia.llyt.hk.hk.ZLPlayerActivity.class).setup();
            android.content.Intent s2s = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
            // The start id is the loop count, 1 and then 2.
            com.ralvevia.ads.activity.CfllAdsS2SService service = org.robolectric.Robolectric
                    .buildService(com.ralvevia.ads.activity.CfllAdsS2SService.class, s2s).create().startCommand(0, start).get();
            // Waits up to about 10 s for the service to stop itself.
            for (int i = 0; i < 500 && !org.robolectric.Shadows.shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(20);
            System.out.println("hk activity start " + start + ": ads server holds " + stubs.server.AdsServer.reports());
        }
        // The daily alarm the activity set, fired with the device clock at 11:50, 19:50 and 15:00.
        android.app.PendingIntent alarm = org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AlarmManager.class))
                .getNextScheduledAlarm().operation;
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        long day = 24 * 60 * 60 * 1000L;
        for (int[] t : new int[][] {{11, 50}, {19, 50}, {15, 0}}) {
            // Cleared each round, so only this firing's notification is read.
            nm.cancelAll();
            // How far the local clock must be ahead of UTC for now to read t: e.g. UTC 10:00 and a
            // target of 11:50 give 6,600,000 ms; the double % day keeps the result within 0 to one
            // day.
            long offset = ((t[0] * 3600000L + t[1] * 60000L - new java.util.Date().getTime() % day) % day + day) % day;
            // Offsets past 12 h become negative, e.g. 20 h is used as -4 h, so the zone offset
            // stays within half a day either way.
            java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "local"));
            alarm.send();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            java.util.List<android.app.Notification> posted = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
            System.out.println(String.format("alarm at %02d:%02d: ", t[0], t[1]) + (posted.isEmpty() ? "no notification"
                    : "notification \"" + posted.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" / \""
                    + posted.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\""));
        }
        // The original zone is restored so the remaining steps read the real clock.
        java.util.TimeZone.setDefault(zone);
        // The install-referrer broadcast, then the analytics service it starts.
        app.sendBroadcast(new android.content.Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=example&utm_campaign=launch"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The analytics service is run by hand, like the S2S service above.
        android.content.Intent ga = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        org.robolectric.android.controller.ServiceController<com.ralvevia.ads.activity.CfllGAService> gaService =
                org.robolectric.Robolectric.buildService(com.ralvevia.ads.activity.CfllGAService.class, ga).create().startCommand(0, 1);
        com.google.android.apps.analytics.GoogleAnalyticsTracker tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
        System.out.println("analytics session " + tracker.getAccountId() + " started=" + tracker.isSessionStarted()
                + " referrer=" + tracker.getReferrer() + " page views=" + tracker.getPendingPageViews());
        // The final print reads the session flag after the service is destroyed.
        gaService.destroy();
        System.out.println("analytics service destroyed: session started=" + tracker.isSessionStarted());
    }
}
