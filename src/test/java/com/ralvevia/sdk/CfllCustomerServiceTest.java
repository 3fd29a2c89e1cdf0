/*
 * Runs the game-side customer-service call under Robolectric. setUp saves a login type and sign
 * for the game activity. open() passes an entity to CfllSDK.cfllCustomerService and builds the
 * CfllCustomerService activity from the intent the game started. Each test then finds the WebView
 * by walking the view tree and checks the loaded page's query and the bridge's gameInfo answer
 * against the saved login. A second path, CfllUIFunction.startCustomerService, shows a
 * CfllServiceDialog instead of an activity, and its WebView and bridge are checked the same way.
 */
package com.ralvevia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.entity.CfllCustomerServiceEntity;
import com.ralvevia.tc.bean.CfllCustomerServiceBean;
import com.ralvevia.tc.entrance.CfllUIFunction;
import com.ralvevia.tc.service.CfllCustomerService;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;
import com.ralvevia.tc.widget.CfllServiceDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** CfllSDK.cfllCustomerService as the game calls it, and CfllUIFunction's dialog path. */
@RunWith(RobolectricTestRunner.class)
public class CfllCustomerServiceTest {
    /**
     * Host activity for the SDK calls, rebuilt before each test so each test reads the intents it
     * started from a new activity.
     */
    private Activity game;

    @Before
    public void setUp() {
        // The login type and sign are saved against the game context before any screen opens, so
        // both can appear in the page's query and in the bridge's answer.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // What a login leaves saved.
        CfllUiHelper.saveLoginType(game, "mac");
        CfllUiHelper.saveLoginSign(game, "sig-123");
    }

    private CfllCustomerService open() {
        CfllCustomerServiceEntity entity = new CfllCustomerServiceEntity();
        entity.setUserId("u100"); entity.setServerCode("s1"); entity.setRoleId("r7"); entity.setRoleName("Ming Yue");
        // The SDK call only starts an intent on the game activity. Nothing runs until that intent
        // is taken with getNextStartedActivity and built with setup, which runs the activity's
        // create path and loads the page.
        CfllSDK.getInstance().cfllCustomerService(game, entity);
        return Robolectric.buildActivity(CfllCustomerService.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static WebView webView(View view) {
        // Depth-first search that returns the first WebView at or under view, or null if there is
        // none. The loop condition also serves as the ViewGroup check, so leaf views end the loop
        // without a cast.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** What the bridge's gameInfo answers a page at pageUrl. */
    private static String gameInfo(WebView webView, String pageUrl, String bridge) throws Exception {
        // The answer depends on which page was started, so onPageStarted is fed pageUrl first. The
        // bridge's gameInfo is then called by reflection, which works for any bridge object with a
        // public no-argument gameInfo.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, pageUrl, null);
        Object js = shadowOf(webView).getJavascriptInterface(bridge);
        return (String) js.getClass().getMethod("gameInfo").invoke(js);
    }

    @Test
    public void servicePageWithSavedLoginAndClose() throws Exception {
        CfllCustomerService service = open();
        WebView webView = webView(service.getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        Uri page = Uri.parse(url);
        // The query is stripped so only host and path are compared. The six query values are then
        // joined by spaces so one assertion checks them all; gameCode and language are not set by
        // the test, so they come from the SDK.
        assertEquals("http://127.0.0.1:18080/service/cs_gameService.shtml", page.buildUpon().clearQuery().build().toString());
        assertEquals("u100 sig-123 mac llyt Ming Yue zh_TW", page.getQueryParameter("uid") + " " + page.getQueryParameter("sign")
                + " " + page.getQueryParameter("loginType") + " " + page.getQueryParameter("gameCode") + " "
                + page.getQueryParameter("roleName") + " " + page.getQueryParameter("language"));
        // On the service host the bridge hands over the player and login data; elsewhere nothing.
        assertTrue(gameInfo(webView, url, CfllCustomerService.CFLL_JS_ANDROID_SERVICE).contains("\"sign\":\"sig-123\""));
        // For a page on another host the activity's bridge answers null, while the dialog's bridge
        // below answers an empty string.
        assertNull(gameInfo(webView, "http://other.example/cs_gameService.shtml", CfllCustomerService.CFLL_JS_ANDROID_SERVICE));

        // The page's file input: the picked file comes back through the activity's results.
        Uri[][] picked = {null};
        // The callback stores the chooser's array in picked[0]; a one-element array is used
        // because a lambda can only capture effectively final locals. The true return means the
        // chooser took the request.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> picked[0] = value, null));
        ShadowActivity.IntentForResult picker = shadowOf(service).getNextStartedActivityForResult();
        // Robolectric delivers no results by itself, so the picker intent is answered by hand with
        // RESULT_OK and a content Uri, which must reach the stored callback.
        shadowOf(service).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/7")));
        assertEquals("content://f/7", picked[0][0].toString());

        // Clicking the view with this id must end the screen; isFinishing shows the activity
        // called finish.
        service.findViewById(123123).performClick();
        assertTrue(service.isFinishing());
    }

    @Test
    public void noRoleNameOpensWithAnEmptyName() throws Exception {
        // Only the user id is set, so the role name is never given. The page must still carry
        // roleName as an empty value; getQueryParameter would return null if it were missing.
        CfllCustomerServiceEntity entity = new CfllCustomerServiceEntity();
        entity.setUserId("u100");
        CfllSDK.getInstance().cfllCustomerService(game, entity);
        CfllCustomerService service = Robolectric.buildActivity(CfllCustomerService.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("", Uri.parse(shadowOf(webView(service.getWindow().getDecorView())).getLastLoadedUrl()).getQueryParameter("roleName"));
        CfllCustomerServiceBean bean = new CfllCustomerServiceBean();
        // On the dialog path, an explicit null role name must also give an empty roleName.
        bean.setCfllRoleName(null);
        CfllUIFunction.startCustomerService(game, bean, false);
        WebView webView = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("", Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("roleName"));
    }

    @Test
    public void dialogPathAndNullArguments() throws Exception {
        CfllCustomerServiceBean bean = new CfllCustomerServiceBean();
        // Only the user id is set on the bean, yet the bridge below still answers with the sign
        // setUp saved.
        bean.setCfllUserId("u100");
        CfllUIFunction.startCustomerService(game, bean, false);
        CfllServiceDialog dialog = (CfllServiceDialog) ShadowDialog.getLatestDialog();
        WebView webView = webView(dialog.getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("u100", Uri.parse(url).getQueryParameter("uid"));
        // Unlike the activity's bridge, the dialog's bridge answers an empty string rather than
        // null for a page on another host.
        assertEquals("", gameInfo(webView, "http://other.example/", CfllServiceDialog.CFLL_JS_ANDROID_SERVICE));
        assertTrue(gameInfo(webView, url, CfllServiceDialog.CFLL_JS_ANDROID_SERVICE).contains("\"sign\":\"sig-123\""));
        ((CfllServiceDialog.CfllAndroidJS) shadowOf(webView).getJavascriptInterface(CfllServiceDialog.CFLL_JS_ANDROID_SERVICE)).close();
        // close() is called as page script would call it. Pending main-looper work is run before
        // checking that the dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
