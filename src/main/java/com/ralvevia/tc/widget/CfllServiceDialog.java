/*
 * Shows a full-screen WebView inside a dialog that opens a customer-service page built from
 * player, login and device values. onCreate sets up the WebView, its alert and navigation clients
 * and a JavaScript bridge. It then calls checkParams to collect the values from the bean, a UI
 * helper and resource configuration, and makeInfo to pack them into JSON. The same values form the
 * query string of the first URL loaded. The bridge hands the JSON to page script only while the
 * current page shares scheme, host and port with the base URL, and the WebView is destroyed when
 * the dialog leaves its window.
 */
package com.ralvevia.tc.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

public class CfllServiceDialog extends Dialog {

	/**
	 * Name under which the bridge object appears to page script, for example as a global with
	 * methods gameInfo and close.
	 */
	public static final String CFLL_JS_ANDROID_SERVICE = "CFLL_JS_ANDROID_SERVICE";

	/**
	 * The bean must be non-null, because checkParams reads it and calls its toString during
	 * onCreate.
	 */
	public CfllServiceDialog(Context context, int theme, CfllCustomerServiceBean bean) {
		super(context, theme);
		this.context = context;
		this.bean = bean;
	}

	private Context context;

	private WebView cfllWebView = null;
	private CfllCustomerServiceBean bean;
	private String userid;
	private String gameCode;
	private String servercode;
	private String roleid;
	private String rolename;
	private String vipLevel;
	private String deviceinfo;
	private String language;
	private String loginType;
	private String loginTimeStamp;
	private String serviceInfo;
	private String loginSign;
	private String preUrl;
	private String spaUrl;
	/**
	 * Written from onPageStarted on the UI thread and read by bridge methods, which WebView runs
	 * on a different thread, so volatile makes the latest value visible there.
	 */
	private volatile String pageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CfllLogUtil.logI("cfllServiceDialog onCreate");
		cfllWebView = new WebView(context);
		this.setContentView(cfllWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WebSettings webSettings = cfllWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Wide viewport together with overview mode lets a desktop-width page be scaled to fit the
		// dialog.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		cfllWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				CfllLogUtil.logD("onJsAlert:  url-->" + url + "   message-->" + message);
				// The alert is built on the WebView's context so it can appear on top of this
				// dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});

				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				//如果弹框还在显示，则尝试将此alertDialog在此window
				if (CfllServiceDialog.this.isShowing()) {
					try {
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					CfllLogUtil.logD("CfllCustomerService is not showing");
				}

				// Returning true tells WebView the alert is handled here, so it shows no default
				// alert of its own.
				return true;
			}
		});
		cfllWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 CfllLogUtil.logD("shouldOverrideUrlLoading:" + url);
				// Every link is loaded in this same WebView rather than handed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Records the page now loading; isServicePage checks this value before the bridge
				// releases any data.
				pageUrl = url;
				 CfllLogUtil.logD("onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				CfllLogUtil.logD("onPageFinished url:" + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d("cfllLog", "onReceivedError  errorCode:" + errorCode);
				// The failing page is replaced by a short plain message.
				view.loadData("Page not find , Please try again later", "text/html", "utf-8");
			}
		});
		cfllWebView.addJavascriptInterface(new CfllAndroidJS(), CFLL_JS_ANDROID_SERVICE);

		// checkParams must run first, because makeInfo and the URL below both read the fields it
		// fills.
		checkParams();
		makeInfo();

		StringBuilder sb = new StringBuilder();
		// Only rolename is URL-encoded, by checkParams; other values go in as they are. Example: a
		// base ending in "/cs/" yields
		// ".../cs/cs_gameService.shtml?fromType=app&uid=...&language=...".
		sb.append(preUrl + "cs_gameService.shtml?").append("fromType=app").append("&uid=" + userid).append("&sign=" + loginSign).append("&timestamp=" + loginTimeStamp).append("&gameCode=" + gameCode).append("&serverCode=" + servercode).append("&roleid=" + roleid).append("&loginType=" + loginType).append("&roleName=" + rolename).append("&viplvl=" + vipLevel).append("&deviceinfo=" + deviceinfo).append("&language=" + language);

		// the full url carries the login sign, so only its base is logged
		Log.d("cfllLog", "customer url:" + preUrl + "cs_gameService.shtml");
		cfllWebView.loadUrl(sb.toString());

	}

	/**
	 * Empty values are only logged and sent as they are, except gameCode, language and preUrl,
	 * which fall back to configuration.
	 */
	private void checkParams() {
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
		try {
			// Encoding happens before makeInfo, so the JSON also carries the encoded role name. A
			// missing name goes as empty, the bean's own default.
			rolename = URLEncoder.encode(rolename == null ? "" : rolename, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		vipLevel = bean.getCfllViplvl();
		if (TextUtils.isEmpty(vipLevel)) {
			CfllLogUtil.logE("vipLevel is empty");
		}
		// The login type, timestamp and sign come from stored login state through CfllUiHelper,
		// not from the bean.
		loginType = CfllUiHelper.getLoginType(context);
		if (TextUtils.isEmpty(loginType)) {
			CfllLogUtil.logE("loginType is empty");
		}
		loginTimeStamp = CfllUiHelper.getLoginTimeStamp(context);
		if (TextUtils.isEmpty(loginTimeStamp)) {
			CfllLogUtil.logE("loginTimeStamp is empty");
		}
		loginSign = CfllUiHelper.getLoginSign(context);
		if (TextUtils.isEmpty(loginSign)) {
			CfllLogUtil.logE("loginSign is empty");
		}
		gameCode = bean.getCfllGameCode();
		if (TextUtils.isEmpty(gameCode)) {
			gameCode = CfllResConfiguration.getGameCode(context);
		}
		language = bean.getCfllLanguage();
		if (TextUtils.isEmpty(language)) {
			language = CfllResConfiguration.getLanguage(context);
		}
		String manufacturer = Build.MANUFACTURER;
		String modle = Build.MODEL;
		String osVersion = CfllLocalUtil.getOsVersion();
		// Joins the device values with underscores, for example manufacturer "A", model "B" and OS
		// "12" give "android_A_B_12".
		deviceinfo = "android_" + manufacturer + "_" + modle + "_" + osVersion;
		preUrl = bean.getCfllCustomerServicePreUrl();
		CfllLogUtil.logI("preUrl ---> " + preUrl);
		// The base URL is taken from the bean first, then from the dynamic helper, then from the
		// "cfllServiceUrl" string resource.
		if (TextUtils.isEmpty(preUrl)) {
			preUrl = CfllDynamicHelper.getCfllPlatFormQuestionPreferredUrl(context);
		}
		if (TextUtils.isEmpty(preUrl)) {
			preUrl = CfllResourceUtil.findStringByName(context, "cfllServiceUrl");
		}
		// A trailing slash is added so "cs_gameService.shtml" attaches as a path segment rather
		// than merging into the last segment.
		if (!preUrl.endsWith("/")) {
			preUrl = preUrl + "/";
		}
	}

	/**
	 * Rebuilds the JSON from the current fields and caches it in serviceInfo; it runs from
	 * onCreate and again from gameInfo if the cache is empty.
	 */
	private String makeInfo() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("fromType", "app");
			jObject.put("uid", userid);
			jObject.put("timestamp", loginTimeStamp);
			jObject.put("gameCode", gameCode);
			jObject.put("serverCode", servercode);
			jObject.put("roleid", roleid);
			jObject.put("loginType", loginType);
			jObject.put("roleName", rolename);
			jObject.put("viplvl", vipLevel);
			jObject.put("deviceinfo", deviceinfo);
			jObject.put("language", language);
			jObject.put("sign", loginSign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		serviceInfo = jObject.toString();
		// the info carries the login sign, so its content is not logged
		CfllLogUtil.logI("service info ---> created");

		return serviceInfo;
	}

	/**
	 * Decides whether a page may read the game info by comparing its origin with the base URL; the
	 * path is ignored.
	 */
	private boolean isServicePage(String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(preUrl)) {
			return false;
		}
		Uri base = Uri.parse(preUrl);
		Uri page = Uri.parse(url);
		// With no host in the base, such as a bare path, the check falls back to a plain prefix
		// match on the text.
		if (base.getHost() == null) {
			return url.startsWith(preUrl);
		}
		return TextUtils.equals(base.getScheme(), page.getScheme()) && base.getHost().equalsIgnoreCase(page.getHost()) && base.getPort() == page.getPort();
	}

	@Override
	public void onDetachedFromWindow() {
		CfllLogUtil.logI("cfllServiceDialog onDetachedFromWindow");
		if (cfllWebView != null) {
			// Destroying releases the WebView, and nulling the field stops a repeated detach from
			// destroying it twice.
			cfllWebView.destroy();
			cfllWebView = null;
		}
		super.onDetachedFromWindow();
	}

	public final class CfllAndroidJS {

		@JavascriptInterface
		public String gameInfo() {
			// A null pageUrl, before any page has started, also fails the check, so such pages get
			// an empty string.
			if (!isServicePage(pageUrl)) {
				return "";
			}
			// Rebuilds the JSON on demand if it is not yet cached.
			if (TextUtils.isEmpty(serviceInfo)) {
				makeInfo();
			}
			return serviceInfo;
		}

		@JavascriptInterface
		public void close() {
			// Lets page script close the dialog, which then detaches and destroys the WebView.
			dismiss();
		}
	}
}
