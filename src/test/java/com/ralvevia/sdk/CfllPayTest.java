/*
 * Runs the game's pay call against local stub servers. setUp starts StubServer and points the
 * preferred and spare pay addresses at its pay pages. pay() fetches the dynamic url config, sets
 * the channel, calls CfllSDK.cfllPay and builds the CfllWebGoogleActivity from the started intent.
 * Tests read the query of the page that activity loaded, drive its Google Play bridge against a
 * stub billing client, and feed WebView errors to check the switch from the preferred to the spare
 * address. Wallet callbacks collect in heard, and asynchronous results are awaited by polling its
 * size.
 */
package com.ralvevia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.ralvevia.core.url.CfllDynamicUrl;
import com.ralvevia.googlepay.BaseGoogleWebActivity;
import com.ralvevia.googlepay.callback.CfllWalletListener;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.constant.CfllChannelType;
import com.ralvevia.sdk.entrance.entity.CfllPayEntity;
import com.ralvevia.tc.google.CfllWebGoogleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.PayPageServer;
import stubs.server.PlatformConfigServer;
import stubs.server.StubServer;

/** CfllSDK.cfllPay as the game calls it: the web pay page and its Google Play choice. */
@RunWith(RobolectricTestRunner.class)
public class CfllPayTest {
    private Activity game;
    /**
     * Each wallet callback is stored as "code message" in arrival order; tests wait on the list's
     * size.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The addresses are set before the config fetch in pay(), so the fetched config carries
        // them.
        PlatformConfigServer.setDynamicUrl("cfllPayPreferredUrl", StubServer.BASE + PayPageServer.PAY);
        PlatformConfigServer.setDynamicUrl("cfllPaySpareUrl", StubServer.BASE + PayPageServer.PAY_SPARE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets the stub config so an override, such as the null preferred address, does not
        // carry into later tests.
        PlatformConfigServer.reset();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times at 25 ms each, about 5 s. The main looper is run after each
        // sleep so callbacks posted from background threads are delivered; the assertion fails
        // with "timed out" if done never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The dynamic url config, kept as the login's check leaves it, then cfllPay on the channel. */
    private CfllWebGoogleActivity pay(CfllChannelType channel, String creditId) throws Exception {
        boolean[] fetched = {false};
        // Fetches the config for game code llyt from the stub's /dynamic/ path; the callback sets
        // fetched[0], and the one-element array lets the lambda write it.
        CfllDynamicUrl.initDynamicUrl(game, "llyt", StubServer.BASE + "/dynamic/", "", cmd -> fetched[0] = true);
        waitFor(() -> fetched[0]);
        // The channel is set before cfllPay because it decides the page address and the levelType,
        // payFrom and payType values checked in the tests.
        CfllSDK.getInstance().cfllChannelType(game, channel);
        CfllPayEntity entity = new CfllPayEntity();
        entity.setUserId("u100"); entity.setCreditId(creditId); entity.setServerCode("s1"); entity.setRoleId("r7");
        entity.setRoleLevel("35"); entity.setRoleName("Ming Yue"); entity.setPayCardData("gem_60");
        entity.setCfllCallBack((CfllWalletListener) (code, message) -> heard.add(code + " " + message));
        CfllSDK.getInstance().cfllPay(game, entity);
        // The pay call only starts an intent; building the activity from it loads the pay page.
        return Robolectric.buildActivity(CfllWebGoogleActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static Uri page(CfllWebGoogleActivity activity) {
        return Uri.parse(shadowOf(activity.getWebView()).getLastLoadedUrl());
    }

    private static String address(Uri page) {
        // Host and path only, so address comparisons ignore the query.
        return page.buildUpon().clearQuery().build().toString();
    }

    @Test
    public void googleChannelPayPageAndGooglePlay() throws Exception {
        CfllWebGoogleActivity activity = pay(CfllChannelType.CHANNEL_GOOGLE, "c-1");
        Uri page = page(activity);
        assertEquals(StubServer.BASE + "/pay/pay_gamePay.shtml", address(page));
        // levelType is 0 on the Google channel. The three values are joined by spaces so one
        // assertion checks them.
        assertEquals("0 Ming Yue gem_60", page.getQueryParameter("levelType") + " "
                + page.getQueryParameter("cfllRole") + " " + page.getQueryParameter("cardData"));

        // The page's Google Play button: the billing stand-in answers unpaid.
        BaseGoogleWebActivity.PayJS js = (BaseGoogleWebActivity.PayJS) shadowOf(activity.getWebView())
                .getJavascriptInterface(BaseGoogleWebActivity.CFLL_JS_ANDROID_PAY);
        // With its default answer, the stub billing reports unpaid, which reaches the wallet as
        // CODE_CANCEL with "user canceled".
        js.googlePay();
        waitFor(() -> heard.size() == 1);
        assertEquals(CfllWalletListener.CODE_CANCEL + " user canceled", heard.get(0));
        // Paid: the purchase is credited to the order once and the page closes.
        BillingClient.standInAnswerPaid();
        js.googlePay();
        waitFor(() -> heard.size() == 2);
        // Both substrings assume a four-character success code. Index 5 skips the code and its
        // space, leaving the message as the order id; the first nine characters are the code, the
        // space and "GPA.".
        String orderId = heard.get(1).substring(5);
        assertEquals(CfllWalletListener.CODE_SUCCESS + " GPA.", heard.get(1).substring(0, 9));
        // The stub server records each credited order as credit id, user, role, server, card data
        // and order id joined by spaces.
        assertTrue(PayPageServer.credited().contains("c-1 u100 r7 s1 gem_60 " + orderId));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelDecidesLevelTypeAndPayFrom() throws Exception {
        // Each pay() call fetches config, sets a channel and opens a new pay activity, so the
        // channels are checked one after another in one test.
        assertEquals("1", page(pay(CfllChannelType.CHANNEL_CFLL, "c")).getQueryParameter("levelType"));
        assertEquals("1", page(pay(CfllChannelType.CHANNEL_DA_GE_DA, "c")).getQueryParameter("levelType"));
        // Other non-Google channels send none, so the order keeps its own (empty) one.
        assertEquals("", page(pay(CfllChannelType.CHANNEL_SAMSUNG, "c")).getQueryParameter("levelType"));
        // The evatar channels pay on their own fixed host and page.
        Uri asus = page(pay(CfllChannelType.CHANNEL_EFD_ASUS, "c"));
        // The evatar channels use a fixed address instead of the configured one, and payFrom and
        // payType carry the channel.
        assertEquals("https://pay.payment-host.example/cfll/pay.do", address(asus));
        assertEquals("evatar asus", asus.getQueryParameter("payFrom") + " " + asus.getQueryParameter("payType"));
        assertEquals("fetnet", page(pay(CfllChannelType.CHANNEL_EFD_FETNET, "c")).getQueryParameter("payType"));
    }

    @Test
    public void spareAddressWhenPreferredIsEmptyOrFails() throws Exception {
        CfllWebGoogleActivity activity = pay(CfllChannelType.CHANNEL_GOOGLE, "c-2");
        Uri preferred = page(activity);
        WebViewClient client = shadowOf(activity.getWebView()).getWebViewClient();
        // A connect error on the preferred page makes the activity load the spare address with the
        // same query.
        client.onReceivedError(activity.getWebView(), WebViewClient.ERROR_CONNECT, "refused", preferred.toString());
        Uri spare = page(activity);
        assertEquals(StubServer.BASE + "/pay/spare/pay_gamePay.shtml", address(spare));
        assertEquals(preferred.getQuery(), spare.getQuery());
        // A blank page is loaded so any later load would replace it as the last loaded url. An
        // error on the spare page then loads nothing, so the spare address is the last attempt.
        activity.getWebView().loadUrl("about:blank");
        client.onReceivedError(activity.getWebView(), WebViewClient.ERROR_CONNECT, "refused", spare.toString());
        assertEquals("about:blank", shadowOf(activity.getWebView()).getLastLoadedUrl());

        // With no preferred address configured, pay() goes straight to the spare page.
        PlatformConfigServer.setDynamicUrl("cfllPayPreferredUrl", null);
        assertEquals(StubServer.BASE + "/pay/spare/pay_gamePay.shtml", address(page(pay(CfllChannelType.CHANNEL_GOOGLE, "c"))));
    }
}
