package com.ralvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.entity.CfllCustomerServiceEntity;
import com.ralvevia.tc.bean.CfllCustomerServiceBean;
import com.ralvevia.tc.entrance.CfllUIFunction;
import com.ralvevia.tc.service.CfllCustomerService;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;
import com.ralvevia.tc.widget.CfllServiceDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.StubServer;

/** CfllSDK.cfllCustomerService as the game calls it, and CfllUIFunction's dialog path. */
@RunWith(RobolectricTestRunner.class)
public class CfllCustomerServiceTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // What a login leaves saved.
        CfllUiHelper.saveLoginType(game, "mac");
        CfllUiHelper.saveLoginSign(game, "sig-123");
        CfllUiHelper.saveLoginTimeStamp(game, "1700000000");
    }

    private CfllCustomerService open() {
        CfllCustomerServiceEntity entity = new CfllCustomerServiceEntity();
        entity.setUserId("u100");
        entity.setServerCode("s1");
        entity.setRoleId("r7");
        entity.setRoleName("Ming Yue");
        entity.setVipLevel("3");
        CfllSDK.getInstance().cfllCustomerService(game, entity);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(CfllCustomerService.class, started).setup().get();
    }

    private static WebView webView(Activity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    private static String gameInfo(WebView webView, String pageUrl) {
        shadowOf(webView).getWebViewClient().onPageStarted(webView, pageUrl, null);
        return ((CfllCustomerService.CfllAndroidJS) shadowOf(webView)
                .getJavascriptInterface(CfllCustomerService.CFLL_JS_ANDROID_SERVICE)).gameInfo();
    }

    @Test
    public void servicePageWithSavedLoginAndClose() throws Exception {
        CfllCustomerService service = open();
        WebView webView = webView(service);
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals(StubServer.BASE + "/service/cs_gameService.shtml", page.buildUpon().clearQuery().build().toString());
        assertEquals("u100", page.getQueryParameter("uid"));
        assertEquals("sig-123", page.getQueryParameter("sign"));
        assertEquals("mac", page.getQueryParameter("loginType"));
        assertEquals("llyt", page.getQueryParameter("gameCode"));
        assertEquals("Ming Yue", page.getQueryParameter("roleName"));
        assertEquals("zh_TW", page.getQueryParameter("language"));
        try (InputStream in = new URL(page.toString()).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Player u100, role Ming Yue (r7), server s1, VIP 3"));
        }

        // On the service host the bridge hands over the player and login data.
        JSONObject info = new JSONObject(gameInfo(webView, page.toString()));
        assertEquals("sig-123", info.getString("sign"));
        assertEquals("Ming+Yue", info.getString("roleName"));

        service.findViewById(123123).performClick();
        assertTrue(service.isFinishing());
    }

    @Test
    public void gameInfoRefusedOffTheServiceHost() {
        WebView webView = webView(open());
        assertNull(gameInfo(webView, "http://other.example/cs_gameService.shtml"));
        assertNull(gameInfo(webView, "http://127.0.0.1:18081/cs_gameService.shtml"));
    }

    @Test
    public void dialogPathAndNullArguments() {
        CfllCustomerServiceBean bean = new CfllCustomerServiceBean();
        bean.setCfllUserId("u100");
        bean.setCfllRoleName("Ming Yue");
        CfllUIFunction.startCustomerService(game, bean, false);
        CfllServiceDialog dialog = (CfllServiceDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = findWebView(dialog.getWindow().getDecorView());
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("u100", page.getQueryParameter("uid"));
        CfllServiceDialog.CfllAndroidJS bridge = (CfllServiceDialog.CfllAndroidJS) shadowOf(webView)
                .getJavascriptInterface(CfllServiceDialog.CFLL_JS_ANDROID_SERVICE);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://other.example/", null);
        assertEquals("", bridge.gameInfo());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page.toString(), null);
        assertTrue(bridge.gameInfo().contains("\"sign\":\"sig-123\""));
        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // A null bean or context only logs.
        CfllUIFunction.startCustomerService(game, null);
        CfllUIFunction.startCustomerService(null, bean);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
