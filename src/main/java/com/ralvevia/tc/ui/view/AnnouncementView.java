/*
 * Shows an announcement screen stacked vertically in the inherited container: an image header, a
 * WebView taking 60 percent of the height and a confirm button below it. The URL given to either
 * constructor goes to init, which builds those three parts in that order, and that call order
 * fixes their order on screen. Links followed inside the page load in the same WebView.
 */
package com.ralvevia.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvevia.tc.constant.Constant;
import com.ralvevia.tc.ui.view.base.BaseButtonView;
import com.ralvevia.tc.ui.view.base.BaseFrameLayout;
import com.ralvevia.tc.ui.view.base.BaseTitleView;
import com.ralvevia.tc.util.res.drawable.BitmapUtil;

import org.apache.commons.lang3.StringUtils;

public class AnnouncementView extends BaseFrameLayout{

	private BaseButtonView mSureBtn;
	private WebView mWebView;
	public AnnouncementView(Context context,String announcementUrl) {
		super(context);
		init(announcementUrl);
	}
	
	public AnnouncementView(Context context, String announcementUrl, AttributeSet attrs) {
		super(context, attrs);
		init(announcementUrl);
	}

	private void init(String url){
		// The orientation is set before any child is added; a LinearLayout defaults to horizontal,
		// which would put the three parts side by side.
		mContainerLayout.setOrientation(LinearLayout.VERTICAL);
		initTitleView();
		initWebView(url);
		initButtonViews();
	}
	
	private void initTitleView(){
		LinearLayout titleLayout = new LinearLayout(mContext);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView titleIV = new ImageView(mContext);
		titleIV.setImageResource(BitmapUtil.createDrawable(mContext,"cfll_announcement_title"));
		int iHeight = (int) (mHeight * Constant.ViewSize.TITLE_ANNOUNCEMENT_IMAGE_HEIGHT[index]);
		int iWidth = (int) (iHeight * Constant.ViewSize.TITLE_ANNOUNCEMENT_WIDTH[index]);
		params = new LinearLayout.LayoutParams(iWidth,iHeight);
		params.setMargins(0, marginSize / 2, 0, marginSize / 2);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		titleLayout.addView(titleIV,params);
		
		// The header row takes its height from its own ratio, separate from the image height, and
		// the image sits in it with half a margin above and below.
		int tHeight = (int) (mHeight * Constant.ViewSize.TITLE_ANNOUNCEMENT_HEIGHT[index]);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,tHeight);
		mContainerLayout.addView(titleLayout, params);
	}
	
	private void initWebView(String url){
		int height = (int) (mHeight * 0.60);
		mWebView = new WebView(mContext);
		
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        
        mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
        	
        });
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.setMargins(marginSize / 2, 0, marginSize / 2, 0);
		mContainerLayout.addView(mWebView,params);
		
		// StringUtils.isEmpty is true for both null and "", so either one leaves the WebView
		// without a page.
		if(!StringUtils.isEmpty(url)){
			mWebView.loadUrl(url);
		}
	}
	
	private void initButtonViews() {
		int bHeight = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
		int width = (int) (bHeight * Constant.ViewSize.COMMON_BUTTON_CLAUSE_SURE_WIDTH[index]);
		mSureBtn = new BaseButtonView(mContext);
		mSureBtn.setContentName("cfll_clause_sure_title");
		mSureBtn.setContentSize(new int[] { width, bHeight });
		mSureBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"cfll_common_btn_selecter"));
		mSureBtn.invalidateView();
		
		int vHeight = (int) (mHeight * Constant.ViewSize.ANNOUNCEMENT_BUTTON_HEIGHT[index]);
		LinearLayout buttonLayout = new LinearLayout(mContext);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		// The same params are used for the button inside buttonLayout and for buttonLayout inside
		// the container, weight 2 included. The vertical margin is halved twice by integer
		// division, so marginSize 10 gives 2, and the side margins are 20.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, vHeight,2);
		params.setMargins(marginSize + marginSize, marginSize / 2 / 2, marginSize + marginSize, marginSize / 2 / 2);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		buttonLayout.addView(mSureBtn,params);
		mContainerLayout.addView(buttonLayout,params);
	}

	@Override
	public BaseTitleView getTitleView() {
		// No separate title bar is supplied; the header image built by initTitleView takes its
		// place on screen.
		return null;
	}

	public BaseButtonView getSureBtn() {
		return mSureBtn;
	}
	
}
