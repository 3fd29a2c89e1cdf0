/*
 * Runs a pay flow in an activity. A subclass supplies the pay addresses through initPay and
 * supplies both orders, and onCreate builds the web pay page's URL from the web order and loads it
 * in a WebView. The page's script calls back through the PayJS bridge. A googlePay call starts a
 * Google Play billing flow, and this activity, as the billing listener, posts each purchase with
 * the Google order to the pay server and reports every outcome to CfllWalletService's listeners.
 * The page load, the spare-address retry and the verify address all share payUrl, so a switch to
 * the spare address also changes where purchases are sent.
 */
package com.ralvevia.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ralvevia.core.component.CfllWebChromeClient;
import com.ralvevia.core.http.CfllHttpUtil;
import com.ralvevia.core.task.CfllCommandCallBack;
import com.ralvevia.core.task.CfllCommandExecute;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.googlepay.bean.GoogleOrderBean;
import com.ralvevia.googlepay.bean.WebOrderBean;
import com.ralvevia.googlepay.callback.CfllWalletListener;
import com.ralvevia.googlepay.callback.CfllWalletService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Pay page: the web pay page of the address that initPay chose, in a WebView, with the web order's
 * fields as its query. The page's Google Play choice calls {@link PayJS#googlePay()}: the product
 * cardData() is bought through Google Play billing for the Google order's user, the purchase is sent
 * with the Google order to the pay server, and every CfllWalletListener hears the outcome.
 */
public abstract class BaseGoogleWebActivity extends Activity implements PurchasesUpdatedListener {

	/**
	 * Name under which the page's script finds the bridge.
	 */
	public static final String CFLL_JS_ANDROID_PAY = "CFLL_JS_ANDROID_PAY";

	/**
	 * Page of the pay address when initPay sets no domain site.
	 */
	public static final String DEFAULT_DOMAIN_SITE = "pay_gamePay.shtml?";

	/**
	 * Where a Google Play purchase is sent, under the same pay address.
	 */
	public static final String GOOGLE_VERIFY_PATH = "pay_googleVerify.shtml";

	/**
	 * Null until onCreate finds a pay address, and null again after onDestroy.
	 */
	private WebView webView;
	/**
	 * Gets onActivityResult forwarded to it; it stays null when onCreate finished early.
	 */
	private CfllWebChromeClient chromeClient;
	/**
	 * Filled by initPay through the setters, then read in onCreate and again by the error retry.
	 */
	private String payPreferredUrl;
	private String paySpareUrl;
	/**
	 * The default ends in '?', so append puts the first parameter straight after it with no '&'.
	 */
	private String cfllDomainSite = DEFAULT_DOMAIN_SITE;
	/**
	 * The address in use, ending in '/' once onCreate has set it; it is also the base of the
	 * verify address.
	 */
	private String payUrl;
	/** The order's page and query, after the pay address. */
	private String payOrder;
	private GoogleOrderBean googleOrderBean;
	/**
	 * Made on the first googlePay call and reused afterwards; onDestroy ends its connection.
	 */
	private BillingClient billingClient;

	/**
	 * Called once in onCreate, after initPay and after initWebOrderBean.
	 */
	protected abstract GoogleOrderBean initGoogleOrderBean();

	protected abstract WebOrderBean initWebOrderBean();

	/**
	 * The product bought through Google Play.
	 */
	protected abstract String cardData();

	/**
	 * Sets the pay addresses (and the domain site when it is not the default).
	 */
	protected abstract void initPay();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run first, because the setters it calls fill the addresses read on the next
		// line.
		initPay();
		// The preferred address, the spare one when the preferred one is empty or its page fails.
		payUrl = TextUtils.isEmpty(payPreferredUrl) ? paySpareUrl : payPreferredUrl;
		if (TextUtils.isEmpty(payUrl)) {
			// No WebView is made, so getWebView stays null.
			CfllLogUtil.logE("no pay address");
			finish();
			return;
		}
		// The page path and the verify path are both appended to payUrl, so the slash is added
		// here once: address 'x' becomes 'x/'.
		if (!payUrl.endsWith("/")) {
			payUrl += "/";
		}
		WebOrderBean webOrderBean = initWebOrderBean();
		googleOrderBean = initGoogleOrderBean();

		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		// The page's script can reach the PayJS bridge only with JavaScript enabled.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		chromeClient = new CfllWebChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link stays inside this WebView and is not handed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// 首选地址的页面打不开时，同一订单在备用地址上再开一次
				String spare = TextUtils.isEmpty(paySpareUrl) || paySpareUrl.endsWith("/") ? paySpareUrl : paySpareUrl + "/";
				// The page is retried only once. After the switch, payUrl equals spare, so a
				// failure on the spare address stops here. An empty spare, or a spare equal to the
				// preferred address, also stops here.
				if (!TextUtils.isEmpty(spare) && !spare.equals(payUrl)) {
					CfllLogUtil.logW("pay page failed (" + errorCode + " " + description + "), the spare address");
					payUrl = spare;
					// payOrder holds the page and query without the address, so the same order
					// reopens under the spare address.
					view.loadUrl(payUrl + payOrder);
				}
			}
		});
		// The bridge is added before the first loadUrl, so the pay page can call it.
		webView.addJavascriptInterface(new PayJS(), CFLL_JS_ANDROID_PAY);
		setContentView(webView);

		// With the default site, the URL starts as payUrl + 'pay_gamePay.shtml?'. The eleven
		// fields below follow in this order.
		StringBuilder url = new StringBuilder(payUrl).append(cfllDomainSite);
		append(url, "userId", webOrderBean.getUserId());
		append(url, "creditId", webOrderBean.getCreditId());
		append(url, "serverCode", webOrderBean.getServerCode());
		append(url, "roleId", webOrderBean.getRoleId());
		append(url, "cfllLevel", webOrderBean.getCfllLevel());
		append(url, "cfllRole", webOrderBean.getCfllRole());
		append(url, "remark", webOrderBean.getRemark());
		append(url, "levelType", webOrderBean.getLevelType());
		append(url, "cardData", webOrderBean.getCardData());
		append(url, "payFrom", webOrderBean.getPayFrom());
		append(url, "payType", webOrderBean.getPayType());
		// The query carries the order, so only the page is logged.
		CfllLogUtil.logI("pay page: " + payUrl + cfllDomainSite);
		// This cuts the address off the URL. For example, payUrl 'x/' and url
		// 'x/pay_gamePay.shtml?userId=7' leave 'pay_gamePay.shtml?userId=7' for the retry.
		payOrder = url.substring(payUrl.length());
		webView.loadUrl(url.toString());
	}

	/**
	 * Adds '&' only when the URL does not already end in '?' or '&'. A domain site ending in
	 * neither therefore gets '&' before its first field. Each value is URL-encoded as UTF-8 and
	 * null becomes empty; remark 'a b' goes as 'remark=a+b'.
	 */
	private static void append(StringBuilder url, String name, String value) {
		char last = url.charAt(url.length() - 1);
		if (last != '?' && last != '&') {
			url.append('&');
		}
		try {
			url.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null when no pay address was set, or after onDestroy.
	 */
	public WebView getWebView() {
		return webView;
	}

	public void setPayPreferredUrl(String payPreferredUrl) {
		this.payPreferredUrl = payPreferredUrl;
	}

	public void setPaySpareUrl(String paySpareUrl) {
		this.paySpareUrl = paySpareUrl;
	}

	public void setCfllDomainSite(String cfllDomainSite) {
		this.cfllDomainSite = cfllDomainSite;
	}

	/**
	 * The page's Google Play choice: buys cardData() for the Google order's user.
	 */
	private void startGooglePay() {
		// cardData() is read once per click, before the connection starts.
		final String sku = cardData();
		if (billingClient == null) {
			// Because this activity is the purchases listener, every purchase result arrives at
			// onPurchasesUpdated.
			billingClient = BillingClient.newBuilder(this).setListener(this).build();
		}
		// Each googlePay call connects again. The billing flow starts only inside the setup
		// callback, after the connection has answered.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				// A failed setup ends the pay at once with CODE_FAIL, and the message carries the
				// response code.
				if (responseCode != BillingClient.BillingResponse.OK) {
					CfllWalletService.getInstance().notifyWalletFinish(CfllWalletListener.CODE_FAIL, "billing setup " + responseCode);
					return;
				}
				// Buys sku as an in-app product, with the Google order's user id as the account
				// id.
				BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku)
						.setType(BillingClient.SkuType.INAPP).setAccountId(googleOrderBean.getUserId()).build();
				int code = billingClient.launchBillingFlow(BaseGoogleWebActivity.this, params);
				// A flow that fails to launch is reported as a failure. A flow that launches ends
				// in onPurchasesUpdated.
				if (code != BillingClient.BillingResponse.OK) {
					CfllWalletService.getInstance().notifyWalletFinish(CfllWalletListener.CODE_FAIL, "billing flow " + code);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// This is only logged; the next googlePay call connects again.
				CfllLogUtil.logW("billing service disconnected");
			}
		});
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		// Each purchase in an OK update is verified on its own, so each one notifies the
		// listeners. An OK update with null purchases falls to the failure branch.
		if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				verify(purchase);
			}
		} else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
			CfllWalletService.getInstance().notifyWalletFinish(CfllWalletListener.CODE_CANCEL, "user canceled");
		} else {
			CfllWalletService.getInstance().notifyWalletFinish(CfllWalletListener.CODE_FAIL, "purchase " + responseCode);
		}
	}

	/**
	 * Sends the purchase with the Google order to the pay server, which credits the order once.
	 */
	private void verify(final Purchase purchase) {
		// The order fields come from the Google order, but the product comes from cardData(), not
		// from the web order's cardData.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userId", googleOrderBean.getUserId()));
		pairs.add(new BasicNameValuePair("creditId", googleOrderBean.getCreditId()));
		pairs.add(new BasicNameValuePair("serverCode", googleOrderBean.getServerCode()));
		pairs.add(new BasicNameValuePair("roleId", googleOrderBean.getRoleId()));
		pairs.add(new BasicNameValuePair("cfllLevel", googleOrderBean.getCfllLevel()));
		pairs.add(new BasicNameValuePair("cfllRole", googleOrderBean.getCfllRole()));
		pairs.add(new BasicNameValuePair("remark", googleOrderBean.getRemark()));
		pairs.add(new BasicNameValuePair("cardData", cardData()));
		// The purchase's JSON and its signature are posted unchanged.
		pairs.add(new BasicNameValuePair("purchaseData", purchase.getOriginalJson()));
		pairs.add(new BasicNameValuePair("dataSignature", purchase.getSignature()));
		// payUrl is whatever address the page last loaded from, so after a spare-address retry the
		// purchase goes to the spare server.
		VerifyCmd cmd = new VerifyCmd(payUrl + GOOGLE_VERIFY_PATH, pairs);
		cmd.setCallback(new CfllCommandCallBack() {
			@Override
			public void cmdCallBack(CfllCommand cmd) {
				String code = "";
				String message = "";
				try {
					// An empty or non-JSON answer throws here and leaves code empty, so it is
					// reported as refused.
					JSONObject answer = new JSONObject(cmd.getResponse());
					code = answer.optString("code");
					message = answer.optString("message");
				} catch (JSONException e) {
					CfllLogUtil.logE("google verify answer: " + cmd.getResponse());
				}
				// Only code '1000' counts as success. Success passes the Google order id and
				// closes the page; any other code leaves the page open.
				if (CfllWalletListener.CODE_SUCCESS.equals(code)) {
					CfllWalletService.getInstance().notifyWalletFinish(CfllWalletListener.CODE_SUCCESS, purchase.getOrderId());
					finish();
				} else {
					CfllWalletService.getInstance().notifyWalletFinish(CfllWalletListener.CODE_FAIL, "verify refused: " + message);
				}
			}
		});
		CfllCommandExecute.getInstance().asynExecute(this, cmd);
	}

	/**
	 * Makes one POST of the pairs to url. pairs is transient, so a serialized copy of the command
	 * would not carry them.
	 */
	private static class VerifyCmd extends CfllCommand {
		private static final long serialVersionUID = 1L;
		private final String url;
		private final transient List<NameValuePair> pairs;
		private String result;

		VerifyCmd(String url, List<NameValuePair> pairs) {
			this.url = url;
			this.pairs = pairs;
		}

		@Override
		public void execute() throws Exception {
			result = CfllHttpUtil.cfllPostRequest(url, pairs);
		}

		@Override
		public String getResponse() {
			// Never null: a missing answer reads as '' and ends up reported as refused.
			return result == null ? "" : result;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null when onCreate finished early for lack of an address.
		if (chromeClient != null) {
			chromeClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingClient != null) {
			// Ends the connection that googlePay opened.
			billingClient.endConnection();
		}
		if (webView != null) {
			// The WebView is destroyed and dropped, so getWebView returns null afterwards.
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * Called by the page's script on a WebView background thread.
	 */
	public final class PayJS {
		@JavascriptInterface
		public void googlePay() {
			// The bridge call arrives on a WebView thread, so billing is started on the main
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startGooglePay();
				}
			});
		}

		@JavascriptInterface
		public void close() {
			// Lets the page close the pay activity.
			finish();
		}
	}
}
