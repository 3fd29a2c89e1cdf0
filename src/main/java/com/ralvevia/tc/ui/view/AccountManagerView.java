/*
 * Builds an account-management screen: six BaseButtonView rows, each with a content image and an
 * arrow image on the right, stacked vertically in a ScrollView that goes into the inherited
 * container layout. Both constructors run init, which first has initButtonViews create and size
 * every button and then adds them in a fixed order. Every size is derived from the inherited
 * mHeight scaled by ratio tables indexed by the inherited index. Callers reach the buttons through
 * the getters, and getTitleView supplies a title bar with no settings button.
 */
package com.ralvevia.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralvevia.tc.constant.Constant;
import com.ralvevia.tc.ui.view.base.BaseButtonView;
import com.ralvevia.tc.ui.view.base.BaseFrameLayout;
import com.ralvevia.tc.ui.view.base.BaseTitleView;
import com.ralvevia.tc.util.res.drawable.BitmapUtil;

public class AccountManagerView extends BaseFrameLayout{

	/**
	 * The six row buttons; initButtonViews creates them and init adds them to the layout.
	 */
	private BaseButtonView mResetPasswordBtn,mFreeBindBtn,mFacebookBindBtn,mYahooBindBtn,mGoogleBindBtn,mBahaBindBtn;

	public AccountManagerView(Context context) {
		super(context);
		init();
	}
	
	public AccountManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		// Must run first, because the addView calls below pass these fields and would be handed
		// null otherwise.
		initButtonViews();
		ScrollView scrollView = new ScrollView(mContext);
		LinearLayout subLinearLayout = new LinearLayout(mContext);
		subLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Row height is a fraction of mHeight; for example, mHeight 1200 with a ratio of 0.08
		// gives (int)96.0 = 96 pixels per row.
		int height = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
		// One LayoutParams object is shared by all six rows, so they all get the same height and
		// margins, and any later change to it would reach every row.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		// The top margin is the full marginSize and the bottom margin is half of it by integer
		// division, so marginSize 15 puts 15 above each row and 7 below.
		params.topMargin = marginSize;
		params.bottomMargin = marginSize / 2;
		subLinearLayout.addView(mResetPasswordBtn, params);
		subLinearLayout.addView(mFreeBindBtn, params);
		subLinearLayout.addView(mFacebookBindBtn, params);
		subLinearLayout.addView(mYahooBindBtn, params);
		subLinearLayout.addView(mGoogleBindBtn, params);
		subLinearLayout.addView(mBahaBindBtn, params);
		// The rows appear on screen in the order of the addView calls above, and the ScrollView
		// lets them scroll when together they are taller than the space they are given.
		scrollView.addView(subLinearLayout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mContainerLayout.addView(scrollView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private void initButtonViews(){
		// The cast happens before the halving, so mHeight 1000 with a 0.09 ratio gives (int)90.0 /
		// 2 = 45; every content image and arrow image uses this same height.
		int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
		// Each content width is the shared height times a ratio from a table, so height 45 with a
		// ratio of 4 gives 180.
		int width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_RESET_WIDTH[index]);
		mResetPasswordBtn = new BaseButtonView(mContext);
		mResetPasswordBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
		mResetPasswordBtn.setContentName("cfll_update_password_btn");
		mResetPasswordBtn.setContentSize(new int[]{width,height});
		
		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH[index]);
		mFreeBindBtn = new BaseButtonView(mContext);
		mFreeBindBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
		mFreeBindBtn.setContentName("cfll_free_bind_btn");
		mFreeBindBtn.setContentSize(new int[]{width,height});
		
		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FACEBOOKBIND_WIDTH[index]);
		mFacebookBindBtn = new BaseButtonView(mContext);
		mFacebookBindBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
		mFacebookBindBtn.setContentName("cfll_facebook_bind_btn");
		mFacebookBindBtn.setContentSize(new int[]{width,height});

		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH[index]);
		mYahooBindBtn = new BaseButtonView(mContext);
		mYahooBindBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
		mYahooBindBtn.setContentName("cfll_yahoo_bind_btn");
		mYahooBindBtn.setContentSize(new int[]{width,height});
		
		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH[index]);
		mGoogleBindBtn = new BaseButtonView(mContext);
		mGoogleBindBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
		mGoogleBindBtn.setContentName("cfll_google_bind_btn");
		mGoogleBindBtn.setContentSize(new int[]{width,height});
		
		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH[index]);
		mBahaBindBtn = new BaseButtonView(mContext);
		mBahaBindBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
		mBahaBindBtn.setContentName("cfll_baha_bind_btn");
		mBahaBindBtn.setContentSize(new int[]{width,height});
		// From here on, width equals height, so every arrow below is square, for example 45 by 45.
		width = height;
		
		// This second pass runs only after width has become the square arrow size; each button is
		// given its arrow, its size and its selector background before invalidateView is called.
		mResetPasswordBtn.setRightName("cfll_arrow");
		mResetPasswordBtn.setRightSize(new int[]{width,height});
		mResetPasswordBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"cfll_common_btn_selecter"));
		mResetPasswordBtn.invalidateView();
		
		mFreeBindBtn.setRightName("cfll_arrow");
		mFreeBindBtn.setRightSize(new int[]{width,height});
		mFreeBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"cfll_common_btn_selecter"));
		mFreeBindBtn.invalidateView();
		
		mFacebookBindBtn.setRightName("cfll_arrow");
		mFacebookBindBtn.setRightSize(new int[]{width,height});
		mFacebookBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"cfll_common_btn_selecter"));
		mFacebookBindBtn.invalidateView();
		
		mYahooBindBtn.setRightName("cfll_arrow");
		mYahooBindBtn.setRightSize(new int[]{width,height});
		mYahooBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"cfll_common_btn_selecter"));
		mYahooBindBtn.invalidateView();
		
		mGoogleBindBtn.setRightName("cfll_arrow");
		mGoogleBindBtn.setRightSize(new int[]{width,height});
		mGoogleBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"cfll_common_btn_selecter"));
		mGoogleBindBtn.invalidateView();
		
		mBahaBindBtn.setRightName("cfll_arrow");
		mBahaBindBtn.setRightSize(new int[]{width,height});
		mBahaBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"cfll_common_btn_selecter"));
		mBahaBindBtn.invalidateView();
	}
	
	@Override
	public BaseTitleView getTitleView() {
		// The anonymous title bar keeps width and height as scratch fields that each size call
		// overwrites, and each call returns a new array holding width, then height.
		return new BaseTitleView(mContext){
			int width = 0,height = 0;
			@Override
			public String titleName() {
				return "cfll_account_manager_title";
			}

			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * Constant.ViewSize.TITLE_ACCOUNT_MANAGER_WIDTH[index]);
				return new int[]{width,height};
			}

			@Override
			public int[] getBackSize() {
				// The back icon and the settings icon are both square, height by height.
				height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
				width = height;
				return new int[]{width,height};
			}

			@Override
			public int[] getSetSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
				width = height;
				return new int[]{width,height};
			}

			@Override
			public boolean hasSetButton() {
				return false;
			}
		};
	}

	public BaseButtonView getResetPasswordBtn() {
		return mResetPasswordBtn;
	}

	public BaseButtonView getFreeBindBtn() {
		return mFreeBindBtn;
	}

	public BaseButtonView getFacebookBindBtn() {
		return mFacebookBindBtn;
	}

	public BaseButtonView getYahooBindBtn() {
		return mYahooBindBtn;
	}

	public BaseButtonView getGoogleBindBtn() {
		return mGoogleBindBtn;
	}

	/**
	 * Only the field is replaced; the button already added to the scroll layout stays on screen,
	 * so this getter can afterwards return a view other than the one shown.
	 */
	public void setGoogleBindBtn(BaseButtonView mGoogleBindBtn) {
		this.mGoogleBindBtn = mGoogleBindBtn;
	}

	public BaseButtonView getBahaBindBtn() {
		return mBahaBindBtn;
	}

	/**
	 * As with the other setter, the field changes but the row on display does not.
	 */
	public void setBahaBindBtn(BaseButtonView mBahaBindBtn) {
		this.mBahaBindBtn = mBahaBindBtn;
	}
	
}
