package com.ralvevia.core.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralvevia.core.tools.CfllLogUtil;

/**
 * WebChromeClient of the platform's web pages, built on the Activity that shows them. A page's file
 * input opens a picker with startActivityForResult; the Activity passes its results to
 * {@link #onActivityResult} and the picked file goes back to the page.
 */
public class CfllWebChromeClient extends WebChromeClient {

	public static final int FILE_CHOOSER_REQUEST_CODE = 0x0cf1;

	private final Activity activity;

	private ValueCallback<Uri[]> filePathCallback;

	public CfllWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Only one picker is open at a time: an earlier request still waiting gets nothing.
		if (this.filePathCallback != null) {
			this.filePathCallback.onReceiveValue(null);
		}
		this.filePathCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		try {
			activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			CfllLogUtil.logE("no file picker: " + e);
			this.filePathCallback = null;
			return false;
		}
		return true;
	}

	/**
	 * Results of what this client started; other request codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
			return;
		}
		Uri[] result = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			result = new Uri[] { data.getData() };
		}
		filePathCallback.onReceiveValue(result);
		filePathCallback = null;
	}
}
