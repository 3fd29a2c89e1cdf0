/*
 * Shows the customer-service web page in a WebView, under a top strip that holds a close button.
 * In onCreate, checkParams first fills the fields from the intent's CfllCustomerServiceBean, login
 * helpers and config; makeInfo then caches them as JSON; finally the page URL is built with the
 * same values and loaded. Page scripts reach CfllAndroidJS. Its gameInfo hands out the JSON only
 * while the current page shares scheme, host and port with preUrl, and close finishes the
 * activity. ServiceWebChromeClient shows JavaScript alerts as native dialogs, and onActivityResult
 * is forwarded to it.
 */
package com.ralvevia.tc.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevia.core.component.CfllWebChromeClient;
import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.tools.CfllLocalUtil;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.tc.bean.CfllCustomerServiceBean;
import com.ralvevia.tc.util.res.drawable.CfllDynamicHelper;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CfllCustomerService extends Activity {

    /**
     * Created in onCreate, then destroyed and cleared in onDestroy.
     */
    private WebView cfllWebView = null;
    private String servercode;
    private String userid;
    private String roleid;
    private String rolename;
    private String vipLevel;
    /**
     * JSON built by makeInfo. gameInfo returns this cached value and rebuilds it only when it is
     * empty.
     */
    private String serviceInfo;
    private String gameCode;
    private String language;
    private String deviceinfo;
    /**
     * After checkParams it always ends with "/". It serves both as the base of the page URL and as
     * the origin that isServicePage compares against.
     */
    private String preUrl;
    private String spaUrl;
    private ServiceWebChromeClient chromeClient;
    private String loginTimeStamp;
    private String loginType;
    private String loginSign;
    /**
     * Written on the UI thread in onPageStarted and read in gameInfo, which WebView runs on its
     * own background thread. volatile makes the latest page URL visible there.
     */
    private volatile String currentPageUrl;
    /**
     * The name under which page JavaScript sees CfllAndroidJS, as in
     * CFLL_JS_ANDROID_SERVICE.gameInfo().
     */
    public static final String CFLL_JS_ANDROID_SERVICE="CFLL_JS_ANDROID_SERVICE";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cfllWebView=new WebView(this);
        // The display size is read later to size the close button.
        Display d;
        WindowManager m = getWindowManager();
        d = m.getDefaultDisplay();
        WebSettings settings=cfllWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); // 关键点
        // With the wide viewport, the page is laid out at the width its viewport meta asks for.
        // This setting then zooms it out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        chromeClient = new ServiceWebChromeClient(this);
        cfllWebView.setWebChromeClient(chromeClient);
        cfllWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CfllLogUtil.logD("shouldOverrideUrlLoading:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded when a page starts, before its scripts run, so gameInfo checks the page
                // that is actually calling it.
                currentPageUrl = url;
                CfllLogUtil.logD("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CfllLogUtil.logD("onPageFinished url:" + url);
            }

            @Override
            public void onReceivedError(
                    WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("cfllLog", "onReceivedError  errorCode:" + errorCode);
                // Replaces the failed page's content with a plain text message.
                view.loadData("Page not find , Please try again later", "text/html", "utf-8");
            }
        });

        // Registered before the first loadUrl, so the initial page can already call gameInfo.
        cfllWebView.addJavascriptInterface(new CfllAndroidJS(), CFLL_JS_ANDROID_SERVICE);

        // checkParams must come first, because makeInfo and the URL builder read the fields it
        // fills. The intent must carry a CfllCustomerServiceBean extra, since the bean is used
        // without a null check.
        checkParams();
        // Fills serviceInfo ahead of time, so gameInfo usually returns the cached JSON.
        makeInfo();

        StringBuilder stringBuilder = new StringBuilder();
        // StringBuilder.append writes a null String as "null", so a missing field shows up as, for
        // example, "&roleid=null". Of these values, only rolename was URL-encoded, in checkParams.
        stringBuilder.append(preUrl + "cs_gameService.shtml?")
                .append("fromType=app")
                .append("&uid=").append(userid)
                .append("&sign=").append(loginSign)
                .append("&timestamp=").append(loginTimeStamp)
                .append("&gameCode=").append(gameCode)
                .append("&serverCode=").append(servercode)
                .append("&roleid=").append(roleid)
                .append("&loginType=").append(loginType)
                .append("&roleName=").append(rolename)
                .append("&viplvl=").append(vipLevel)
                .append("&deviceinfo=").append(deviceinfo)
                .append("&language=").append(language);
        // The full URL carries the login sign, so only the page address is logged
        Log.d("cfllLog", "customer url:" + preUrl + "cs_gameService.shtml");
        cfllWebView.loadUrl(stringBuilder.toString());
        // add close button
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        TextView close = new TextView(this);
        close.setBackgroundResource(CfllResourceUtil.findDrawableIdByName(this, "cfll_ui_service_close"));
        // The display size here is in pixels, as reported by the default display.
        int pHeight = d.getHeight();
        int pWidth = d.getWidth();

        int height, width;
        // Either orientation gives a button 6% of the display height tall and twice that wide.
        // Example: a 1920-pixel height gives (int)(115.2) = 115 high and 230 wide.
        if (pHeight > pWidth) {
            height = (int) (pHeight * 0.06);
        } else {
            height = (int) (pHeight * 0.06);
        }
        width = 2 * height;
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(width, height);
        lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The id exists so the WebView's layout rule can refer to the button.
        close.setId(123123);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CfllCustomerService.this.finish();
            }
        });
        layout.addView(close, lay);
        RelativeLayout.LayoutParams webViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The WebView fills everything below the close button's strip.
        webViewlp.addRule(RelativeLayout.BELOW, close.getId());
        layout.addView(cfllWebView, webViewlp);
        this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads the caller's values into fields. Empty values are only logged and are used as they
     * are. gameCode and language fall back to CfllResConfiguration. preUrl is tried from the bean,
     * then CfllDynamicHelper, then the "cfllServiceUrl" string resource. The login type, timestamp
     * and sign come from CfllUiHelper, not from the bean.
     */
    private void checkParams() {
        CfllCustomerServiceBean bean = (CfllCustomerServiceBean) getIntent().getSerializableExtra("CfllCustomerServiceBean");
        CfllLogUtil.logI("CfllCustomerServiceBean --> " + bean.toString());
        userid = bean.getCfllUserId();
        if (TextUtils.isEmpty(userid)) {
            CfllLogUtil.logE("userid is empty");
        }
        servercode = bean.getCfllServerCode();
        if (TextUtils.isEmpty(servercode)) {
            CfllLogUtil.logE("servercode is empty");
        }
        roleid = bean.getCfllRoleId();
        if (TextUtils.isEmpty(roleid)) {
            CfllLogUtil.logE("roleid is empty");
        }
        rolename = bean.getCfllRoleName();
        if (TextUtils.isEmpty(rolename)) {
            CfllLogUtil.logE("rolename is empty");
        }

        // Encoded once here, so the JSON from makeInfo also holds the encoded name; e.g. a space
        // becomes "+". A missing name goes as empty, the bean's own default.
        try {
            rolename = URLEncoder.encode(rolename == null ? "" : rolename, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        vipLevel = bean.getCfllViplvl();
        if (TextUtils.isEmpty(vipLevel)) {
            CfllLogUtil.logE("vipLevel is empty");
        }

        loginType = CfllUiHelper.getLoginType(this);

        if (TextUtils.isEmpty(loginType)) {
            CfllLogUtil.logE("loginType is empty");
        }
        
        loginTimeStamp = CfllUiHelper.getLoginTimeStamp(this);      
        if (TextUtils.isEmpty(loginTimeStamp)) {
            CfllLogUtil.logE("loginTimeStamp is empty");
        }
        loginSign = CfllUiHelper.getLoginSign(this);
        if (TextUtils.isEmpty(loginSign)) {
            CfllLogUtil.logE("loginSign is empty");
        }
        gameCode = bean.getCfllGameCode();
        if(TextUtils.isEmpty(gameCode)){
        	gameCode = CfllResConfiguration.getGameCode(this);
        }
        // 游戏客户端显示的语言
        language = bean.getCfllLanguage();
        if (TextUtils.isEmpty(language)) {
            language = CfllResConfiguration.getLanguage(this);
        }
        // 设备信息：   android_厂商_型号_操作系统版本
        String manufacturer = android.os.Build.MANUFACTURER;
        String modle = android.os.Build.MODEL;
        String osVersion = CfllLocalUtil.getOsVersion();
        // Example: manufacturer "M", model "X1" and OS version "9" give "android_M_X1_9".
        deviceinfo = "android_" + manufacturer + "_" + modle + "_" + osVersion;
        preUrl = bean.getCfllCustomerServicePreUrl();
        CfllLogUtil.logI("preUrl ---> " + preUrl);
        if (TextUtils.isEmpty(preUrl)) {
            preUrl = CfllDynamicHelper.getCfllPlatFormQuestionPreferredUrl(this);
        }
        if (TextUtils.isEmpty(preUrl)) {
            preUrl = CfllResourceUtil.findStringByName(this, "cfllServiceUrl");
        }
        // At least one of the three sources must give a non-null URL, because endsWith is called
        // on the result. The trailing slash lets "cs_gameService.shtml" be appended directly.
        if (!preUrl.endsWith("/")) {
            preUrl += "/";
        }
    }

    /**
     * True only when both URLs are non-empty and share scheme and host, compared
     * case-insensitively, and also port; the path is ignored. Uri.getPort returns -1 when no port
     * is written, so a page that names its default port explicitly does not match a base that
     * omits it.
     */
    private boolean isServicePage(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(preUrl)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(preUrl);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    /**
     * Holds the same values as the page URL's query string. org.json's put with a null value
     * leaves that key out, so fields missing from the bean are absent from the JSON rather than
     * "null". rolename is already URL-encoded here.
     */
    private String makeInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromType", "app");
            jsonObject.put("uid", userid);
            jsonObject.put("timestamp", loginTimeStamp);
            jsonObject.put("gameCode", gameCode);
            jsonObject.put("serverCode", servercode);
            jsonObject.put("roleid", roleid);
            jsonObject.put("loginType", loginType);
            jsonObject.put("roleName", rolename);
            jsonObject.put("viplvl", vipLevel);
            jsonObject.put("deviceinfo", deviceinfo);
            jsonObject.put("language", language);
            jsonObject.put("sign", loginSign);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is kept in the field, so later gameInfo calls reuse it.
        serviceInfo = jsonObject.toString();
        // The info carries the login sign, so it is not logged in full
        CfllLogUtil.logI("service info ---> uid=" + userid + " gameCode=" + gameCode);
        return serviceInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (cfllWebView != null) {
            // Frees the WebView's resources. The field is cleared so it cannot be destroyed twice.
            cfllWebView.destroy();
            cfllWebView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the chrome client see the results of activities started through this activity.
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final class ServiceWebChromeClient extends CfllWebChromeClient {
        public ServiceWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            CfllLogUtil.logD("onJsAlert:  url-->" + url + "   message-->" + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            // A dialog shown on a finishing activity can fail with a window-token error. The
            // isFinishing check and the try/catch both keep that from crashing the page.
            if (!isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CfllLogUtil.logD("CfllCustomerService isFinished");
            }
            return true;
        }
    }

    public final class CfllAndroidJS {
        @JavascriptInterface
        public String gameInfo() {
            if (!isServicePage(currentPageUrl)) {
                CfllLogUtil.logE("gameInfo requested by page outside service url");
                return null;
            }
            if (TextUtils.isEmpty(serviceInfo)) {
                makeInfo();
            }
            return serviceInfo;
        }

        @JavascriptInterface
        public void close() {
        	// Lets the page close the activity itself, just like the native close button.
        	CfllCustomerService.this.finish();
        	}
    }

}
