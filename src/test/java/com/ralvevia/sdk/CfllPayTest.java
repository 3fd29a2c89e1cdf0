package com.ralvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.core.url.CfllDynamicUrl;
import com.ralvevia.googlepay.BaseGoogleWebActivity;
import com.ralvevia.googlepay.callback.CfllWalletListener;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.constant.CfllChannelType;
import com.ralvevia.sdk.entrance.entity.CfllPayEntity;
import com.ralvevia.sdk.entrance.impl.CfllSDKImpl;
import com.ralvevia.tc.google.CfllWebGoogleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.PayPageServer;
import stubs.server.PlatformServer2;
import stubs.server.StubServer;

/** CfllSDK.cfllPay as the game calls it: the web pay page and its Google Play choice. */
@RunWith(RobolectricTestRunner.class)
public class CfllPayTest {
    private Activity game;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PlatformServer2.setDynamicUrl("cfllPayPreferredUrl", StubServer.BASE + PayPageServer.PAY);
        PlatformServer2.setDynamicUrl("cfllPaySpareUrl", StubServer.BASE + PayPageServer.PAY_SPARE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlatformServer2.reset();
    }

    /** The dynamic url config the platform sends, kept as the login's check leaves it. */
    private void fetchDynamicUrls() throws Exception {
        final boolean[] done = {false};
        CfllDynamicUrl.initDynamicUrl(game, CfllResConfiguration.getGameCode(game),
                CfllResourceUtil.findStringByName(game, "cfllDynamicPreUrl"),
                CfllResourceUtil.findStringByName(game, "cfllDynamicSpaUrl"), cmd -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private CfllWebGoogleActivity pay(CfllChannelType channel, String creditId) {
        CfllSDK.getInstance().cfllChannelType(game, channel);
        CfllPayEntity entity = new CfllPayEntity();
        entity.setUserId("u100");
        entity.setCreditId(creditId);
        entity.setServerCode("s1");
        entity.setRoleId("r7");
        entity.setRoleLevel("35");
        entity.setRoleName("Ming Yue");
        entity.setPayCardData("gem_60");
        entity.setCfllCallBack((CfllWalletListener) (code, message) -> heard.add(code + " " + message));
        CfllSDK.getInstance().cfllPay(game, entity);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(CfllWebGoogleActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CfllWebGoogleActivity.class, started).setup().get();
    }

    private static Uri page(CfllWebGoogleActivity activity) {
        return Uri.parse(shadowOf(activity.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void googleChannelPayPageAndGooglePlay() throws Exception {
        assertSame(CfllSDK.getInstance(), CfllSDK.getInstance());
        assertTrue(CfllSDK.getInstance() instanceof CfllSDKImpl);
        fetchDynamicUrls();
        CfllWebGoogleActivity activity = pay(CfllChannelType.CHANNEL_GOOGLE, "c-1");

        Uri page = page(activity);
        assertEquals(StubServer.BASE + "/pay/pay_gamePay.shtml", page.buildUpon().clearQuery().build().toString());
        assertEquals("0", page.getQueryParameter("levelType"));
        assertEquals("Ming Yue", page.getQueryParameter("cfllRole"));
        assertEquals("gem_60", page.getQueryParameter("cardData"));
        assertEquals("", page.getQueryParameter("payFrom"));
        try (InputStream in = new URL(page.toString()).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Role Ming Yue (r7), level 35, server s1"));
            assertTrue(html, html.contains("CFLL_JS_ANDROID_PAY.googlePay()"));
        }

        // The page's Google Play button: the billing stand-in answers unpaid.
        BaseGoogleWebActivity.PayJS bridge = (BaseGoogleWebActivity.PayJS) shadowOf(activity.getWebView())
                .getJavascriptInterface(BaseGoogleWebActivity.CFLL_JS_ANDROID_PAY);
        bridge.googlePay();
        waitFor(() -> heard.size() == 1);
        assertEquals(CfllWalletListener.CODE_CANCEL + " user canceled", heard.get(0));
        assertFalse(activity.isFinishing());

        // Paid this time: the purchase is credited to the order once, and the page closes.
        BillingClient.standInAnswerPaid();
        bridge.googlePay();
        waitFor(() -> heard.size() == 2);
        assertTrue(heard.get(1), heard.get(1).startsWith(CfllWalletListener.CODE_SUCCESS + " GPA."));
        String orderId = heard.get(1).substring(5);
        assertTrue(PayPageServer.credited().contains("c-1 u100 r7 s1 gem_60 " + orderId));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelDecidesLevelTypeAndPayFrom() throws Exception {
        fetchDynamicUrls();
        assertEquals("1", page(pay(CfllChannelType.CHANNEL_CFLL, "c-2")).getQueryParameter("levelType"));
        assertEquals("1", page(pay(CfllChannelType.CHANNEL_DA_GE_DA, "c-3")).getQueryParameter("levelType"));
        // Other non-Google channels send no levelType, so the order keeps its own (empty) one.
        assertEquals("", page(pay(CfllChannelType.CHANNEL_SAMSUNG, "c-4")).getQueryParameter("levelType"));

        // The evatar channels pay on their own fixed host and page.
        Uri asus = page(pay(CfllChannelType.CHANNEL_EFD_ASUS, "c-5"));
        assertEquals("https://pay.payment-host.example/cfll/pay.do", asus.buildUpon().clearQuery().build().toString());
        assertEquals("evatar", asus.getQueryParameter("payFrom"));
        assertEquals("asus", asus.getQueryParameter("payType"));
        assertEquals("fetnet", page(pay(CfllChannelType.CHANNEL_EFD_FETNET, "c-6")).getQueryParameter("payType"));
    }

    @Test
    public void spareAddressWhenPreferredIsEmpty() throws Exception {
        PlatformServer2.setDynamicUrl("cfllPayPreferredUrl", null);
        fetchDynamicUrls();
        Uri page = page(pay(CfllChannelType.CHANNEL_GOOGLE, "c-7"));
        assertEquals(StubServer.BASE + "/pay/spare/pay_gamePay.shtml", page.buildUpon().clearQuery().build().toString());
    }

    @Test
    public void noPayAddressClosesThePage() throws Exception {
        CfllWebGoogleActivity activity = pay(CfllChannelType.CHANNEL_GOOGLE, "c-8");
        assertNull(activity.getWebView());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incompleteOrderIsRefused() throws Exception {
        fetchDynamicUrls();
        CfllWebGoogleActivity activity = pay(CfllChannelType.CHANNEL_GOOGLE, "");
        BillingClient.standInAnswerPaid();
        ((BaseGoogleWebActivity.PayJS) shadowOf(activity.getWebView())
                .getJavascriptInterface(BaseGoogleWebActivity.CFLL_JS_ANDROID_PAY)).googlePay();
        waitFor(() -> heard.size() == 1);
        assertEquals(CfllWalletListener.CODE_FAIL + " verify refused: order is incomplete", heard.get(0));
        assertFalse(activity.isFinishing());
    }
}
