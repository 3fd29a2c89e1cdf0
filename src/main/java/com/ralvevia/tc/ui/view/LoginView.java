/*
 * Builds the login screen from top to bottom inside the inherited mContainerLayout: an
 * account/password input block, a login button, register and retrieve-password images, a titled
 * row of third-party login buttons, and a title bar with a set button. Both constructors call
 * init. init calls initButtonViews before addThirdLogin, because initButtonViews fills map with
 * the third-party buttons that ThirdPlatformControl flags enable. isPortrait and isPhone change
 * the margins, where the retrieve image goes and whether third-party buttons wrap. Third-party
 * button fields stay null when their flag hides them.
 */
package com.ralvevia.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.tc.constant.Constant;
import com.ralvevia.tc.control.ThirdPlatformControl;
import com.ralvevia.tc.ui.view.base.BaseButtonView;
import com.ralvevia.tc.ui.view.base.BaseFrameLayout;
import com.ralvevia.tc.ui.view.base.BaseInputView;
import com.ralvevia.tc.ui.view.base.BaseTitleView;
import com.ralvevia.tc.util.res.drawable.BitmapUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginView extends BaseFrameLayout {

	private BaseInputView mInputLayoutView;
	private BaseButtonView mLoginBtn;
	private BaseButtonView mFacebookBtn;
	private BaseButtonView mFreeBtn;
	private BaseButtonView mBigPlayerBtn;
	private BaseButtonView mYahooBtn;
	private BaseButtonView bahaBtn;
	private BaseButtonView googleBtn;
	private View retriveIV;
	private View registerIV;
	/**
	 * Holds the third-party buttons in display order under keys 1, 2, 3 and up, assigned in the
	 * order they were enabled. It is a LinkedHashMap, so iteration follows insertion order.
	 */
	private Map<Integer, BaseButtonView> map;
	// 每行最多显示的第三方登录按钮数
	private static final int LINE_ITEM_TOTAL_SUM = 5;
	
	public LoginView(Context context) {
		super(context);
		init();
	}
	
	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		mInputLayoutView = getInputLayout();
		
		int height = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
		
		// The input block gets two item heights because it holds two fields, account and password.
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 2);
		if (isPortrait) {
			params.topMargin = marginSize * 3;
		}
		mContainerLayout.addView(mInputLayoutView, params);
		
		initButtonViews();
		
		
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.setMargins(0, marginSize, 0, marginSize);
		mContainerLayout.addView(mLoginBtn, params);
		
		// The retrieve and register images are single views, and a view can have only one parent,
		// so each is added in exactly one place depending on orientation. In portrait, register
		// goes on this row and retrieve gets its own row at the bottom. In landscape, both go on
		// this row.
		retriveIV = new ImageView(mContext);
		retriveIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_retrive_text"));
		
		registerIV = new ImageView(mContext);
		registerIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_register_text"));
		
		
		LinearLayout login_retrive_Layout = new LinearLayout(mContext);
		login_retrive_Layout.setOrientation(LinearLayout.HORIZONTAL);
		
		// The spacer has weight 1 and no content, so it takes up the free width and pushes the
		// images to the right edge.
		TextView spacer = new TextView(mContext);
		
		int width = 0;
		
		if (isPortrait) {
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			login_retrive_Layout.addView(spacer, params);
			
			height = (int) (mHeight * Constant.ViewSize.TEXT_HEIGHT[index]);
			width = (int) (height * Constant.ViewSize.TEXT_REGISTER_WIDTH[index]);
			params = new LinearLayout.LayoutParams(width, height);
			
			
			login_retrive_Layout.addView(registerIV, params);
			
			
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			mContainerLayout.addView(login_retrive_Layout, params);
		}else {
			
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			login_retrive_Layout.addView(spacer, params);
			
			height = (int) (mHeight * Constant.ViewSize.TEXT_HEIGHT[index]);
			width = (int) (height * Constant.ViewSize.TEXT_RETRIVE_WIDTH[index]);
			params = new LinearLayout.LayoutParams(width, height);
			// Half a margin keeps the retrieve and register images apart on the shared row.
			params.rightMargin = marginSize / 2;
			login_retrive_Layout.addView(retriveIV, params);
			
			width = (int) (height * Constant.ViewSize.TEXT_REGISTER_WIDTH[index]);
			params = new LinearLayout.LayoutParams(width, height);
			login_retrive_Layout.addView(registerIV, params);
			
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			mContainerLayout.addView(login_retrive_Layout, params);
				
		}
		
		
		height = (int) (mHeight * Constant.ViewSize.OTHER_LOGIN_TITLE_HEIGHT[index]);
		// The title's width is derived from its height, so the title image keeps its ratio at any
		// screen height.
		width = (int) (height * Constant.ViewSize.OTHER_LOGIN_TITLE_WIDTH[index]);
		
		TextView otherLoginTitle = new TextView(mContext);
		
		otherLoginTitle.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_other_login"));
		
		params = new LinearLayout.LayoutParams(width, height);
		if (isPortrait) {
			params.setMargins(0, marginSize * 2, 0, marginSize / 2);
		}else {
			params.setMargins(0, marginSize / 2, 0, marginSize / 2);
		}
		mContainerLayout.addView(otherLoginTitle, params);
		
		
		LinearLayout third_login_Layout = new LinearLayout(mContext);
		addThirdLogin(third_login_Layout, map);
		
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This is a fixed 5 pixels, not scaled through marginSize like the other gaps.
		params.topMargin = 5;
		
		mContainerLayout.addView(third_login_Layout, params);
		
		if (isPortrait) {
			// Portrait only: the retrieve image gets its own right-aligned row under the
			// third-party buttons, one margin below them.
			LinearLayout retriveLayout = new LinearLayout(mContext);
			retriveLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView retrieveSpacer = new TextView(mContext);
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			retriveLayout.addView(retrieveSpacer, params);
			
			height = (int) (mHeight * Constant.ViewSize.TEXT_HEIGHT[index]);
			width = (int) (height * Constant.ViewSize.TEXT_RETRIVE_WIDTH[index]);
			params = new LinearLayout.LayoutParams(width, height);
			
			retriveLayout.addView(retriveIV, params);
			
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			params.topMargin = marginSize;
			mContainerLayout.addView(retriveLayout, params);
		}
		
	}
	
	
	/**
	 * Places the buttons of buttonViewMap into itemGroup in map order. A null or empty map returns
	 * before anything is set, which leaves itemGroup empty. Ordinary buttons are square at the
	 * third-party button height. The Google button keeps that height but takes a width scaled by
	 * its own ratio.
	 */
	private void addThirdLogin(LinearLayout itemGroup, Map<Integer, BaseButtonView> buttonViewMap) {
		if (buttonViewMap == null || buttonViewMap.isEmpty()) {
			return;
		}
		
		int loginItemHeight = (int) (mHeight * Constant.ViewSize.THIRD_LOGIN_BUTTON_HEIGHT[index]);
		
		itemGroup.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams loginItemParams = new LinearLayout.LayoutParams(loginItemHeight, loginItemHeight);		
		
		int google_width = (int) (loginItemHeight * Constant.ViewSize.THIRD_LOGIN_BUTTON_GOOGLE_WIDTH[index]);
		LinearLayout.LayoutParams google_params = new LinearLayout.LayoutParams(google_width, loginItemHeight);
		
		// 边距：左边，上面，右边，下面
		if (isPhone) {
			loginItemParams.setMargins(marginSize / 2, 0, marginSize / 10, 0);
			google_params.setMargins(marginSize / 2, 0, marginSize / 10, 0);
		}else {
			loginItemParams.setMargins(marginSize / 5, 0, marginSize / 10, 0);
			google_params.setMargins(marginSize / 5, 0, marginSize / 10, 0);
		}		
		
		if (isPhone && isPortrait) {// 手机竖屏		
			
			// Six flags can add buttons, so the map holds more than five only when all six are
			// shown. In that case the first five go on row one and the sixth alone on row two, and
			// the group turns vertical to stack the rows.
			if (buttonViewMap.size() > LINE_ITEM_TOTAL_SUM) {
				itemGroup.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout.LayoutParams itemLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
				
				LinearLayout itemLineOne = new LinearLayout(mContext);
				LinearLayout itemLineTwo = new LinearLayout(mContext);
				
				itemLineOne.setOrientation(LinearLayout.HORIZONTAL);
				itemLineTwo.setOrientation(LinearLayout.HORIZONTAL);
				
				
				int itemCount = 0;
				for(Map.Entry<Integer, BaseButtonView> entity : buttonViewMap.entrySet()){
					if (entity.getValue() != null) {
						if (itemCount < LINE_ITEM_TOTAL_SUM) {
							itemLineOne.addView(entity.getValue(), loginItemParams);
						}else {
							itemLineTwo.addView(entity.getValue(), loginItemParams);
						}				
						itemCount++;
					}
					
				}
				
				itemGroup.addView(itemLineOne, itemLineParams);
				
				// The first row keeps its own params; the second row gets new ones with margins.
				itemLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
				itemLineParams.setMargins(0, marginSize / 2, 0, marginSize / 10);
				itemGroup.addView(itemLineTwo, itemLineParams);
				
				
			}else {
				itemGroup.setOrientation(LinearLayout.HORIZONTAL);
				for(Map.Entry<Integer, BaseButtonView> entity : buttonViewMap.entrySet()){
					if (entity.getValue() != null) {
						// Google is told apart only by its content name, which must match the name
						// set in initButtonViews. If the names differ, Google gets the square
						// params.
						if (!entity.getValue().getContentName().equals("cfll_third_google_btn_new")) {
							itemGroup.addView(entity.getValue(), loginItemParams);
						} else {
							itemGroup.addView(entity.getValue(), google_params);
						}	
					}
					
				}
		
			}
		}else {// 手机横屏  ，平板 
					
			// Phone landscape and tablets never wrap: every button goes on one horizontal row,
			// however many there are.
			for(Map.Entry<Integer, BaseButtonView> entity : buttonViewMap.entrySet()){
				if (entity.getValue() != null) {
					if (!entity.getValue().getContentName().equals("cfll_third_google_btn_new")) {
						itemGroup.addView(entity.getValue(), loginItemParams);
					} else {
						itemGroup.addView(entity.getValue(), google_params);
					}	
				}
				
			}
	
		}
	}
	
	private void initButtonViews(){
		
		// Sizes here come from 85% of mHeight. With mHeight 1000 the base is 850, and a factor of
		// 0.1 gives (int) 85 / 2 = 42.
		int screenHeight = (int) (mHeight * 0.85);
		
		int height = (int) (screenHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
		int width = (int) (height * Constant.ViewSize.COMMON_BUTTON_LOGIN_WIDTH[index]);
		
		mLoginBtn = new BaseButtonView(mContext);
		// The login button shows its content with an image on the right. The arrow is square, so
		// width is reset to height before the arrow's size is set.
		mLoginBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
		mLoginBtn.setContentName("cfll_login_btn");
		mLoginBtn.setContentSize(new int []{width, height});
		width = height;
		mLoginBtn.setRightName("cfll_arrow");
		mLoginBtn.setRightSize(new int []{width, height});
		mLoginBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_common_btn_selecter"));
		mLoginBtn.invalidateView();
		
		map = new LinkedHashMap<Integer, BaseButtonView>();
		int count = 0;
		
		// A flag value of 0 means the button is shown; any other value skips it and leaves its
		// field null. count is increased first, so keys start at 1 and stay consecutive. The order
		// of these checks is the on-screen order: free, Facebook, Yahoo, Baha, Google, then big
		// player.
		if (ThirdPlatformControl.instance().getIsMacBtnVisible() == 0) {		
			count++;
			mFreeBtn = new BaseButtonView(mContext);
			
			mFreeBtn.setContentName("cfll_third_free_btn_new");
			mFreeBtn.invalidateView();
			
			map.put(count, mFreeBtn);
			
		}
		
		if (ThirdPlatformControl.instance().getIsFacebookBtnVisible() == 0) {
			count++;
			mFacebookBtn = new BaseButtonView(mContext);
			
			mFacebookBtn.setContentName("cfll_third_facebook_btn_new");
			mFacebookBtn.invalidateView();
			
			map.put(count, mFacebookBtn);
			
		}
		
		if (ThirdPlatformControl.instance().getIsYahooBtnVisible() == 0) {
			count++;
			mYahooBtn = new BaseButtonView(mContext);
			
			mYahooBtn.setContentName("cfll_third_yahoo_btn_new");
			mYahooBtn.invalidateView();
			
			map.put(count, mYahooBtn);
		}
		
		
		if (ThirdPlatformControl.instance().getIsBahaBtnVisible() == 0) {
            count++;
            
            bahaBtn = new BaseButtonView(mContext);
            bahaBtn.setContentName("cfll_third_baha_btn_new");
            bahaBtn.invalidateView();
            
            map.put(count, bahaBtn);
        }
		
		
		if (ThirdPlatformControl.instance().getIsGoogleBtnVisible() == 0) {
            count++;
            
            googleBtn = new BaseButtonView(mContext);
            googleBtn.setContentName("cfll_third_google_btn_new");
            googleBtn.invalidateView();
            
            map.put(count, googleBtn);
        }
		
		if (ThirdPlatformControl.instance().getIsBigPlayerBtnVisible() == 0) {
			count++;
			mBigPlayerBtn = new BaseButtonView(mContext);
			
			mBigPlayerBtn.setContentName("cfll_third_bigplayer_btn_new");
			mBigPlayerBtn.invalidateView();
			
			map.put(count, mBigPlayerBtn);
			
		}
		
		
		// At this point count equals the number of buttons in map.
		CfllLogUtil.logD("显示的第三方登录按钮： " + count);
		
	}
	
	private BaseInputView getInputLayout(){
		// The arrays line up by position. The first field is the account, with a Next action and
		// plain text. The second is the password, masked, with a Done action. That matches the two
		// fields that INPUT_NUM_2 requests.
		return new BaseInputView(mContext) {
			
			@Override
			public int[] inputImeOptions() {
				return new int[]{EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
			}
			
			@Override
			public String[] inputHints() {
				return new String[]{"hint_account", "hint_password"};
			}
			
			@Override
			public boolean[] passwordTypes() {
				return new boolean[]{false, true};
			}
			
			@Override
			public int inputNums() {
				return INPUT_NUM_2;
			}
			
			@Override
			public String inputBackground() {
				
				return "cfll_input_2_bg";
			}
		};
	}
	
	@Override
	public BaseTitleView getTitleView() {
		// Uses the same sizing scheme as the clause title, but shows the logo image with its own
		// width ratio and asks for a set button.
		return new BaseTitleView(mContext) {
			
			int width = 0;
		    int height = 0;
			
			@Override
			public String titleName() {
				return "cfll_logo";
			}

			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * Constant.ViewSize.TITLE_LOGIN_WIDTH[index]);
				return new int[]{width, height};
			}

			@Override
			public int[] getBackSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
				width = height;
				return new int[]{width, height};
			}

			@Override
			public int[] getSetSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
				width = height;
				return new int[]{width, height};
			}

			@Override
			public boolean hasSetButton() {
				return true;
			}
		};
	}
	
	
	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}
	
	public BaseButtonView getLoginBtn() {
		return mLoginBtn;
	}
	
	/**
	 * The third-party getters return null when ThirdPlatformControl hid that button.
	 */
	public BaseButtonView getFacebookBtn() {
		return mFacebookBtn;
	}
	
	public BaseButtonView getFreeBtn() {
		return mFreeBtn;
	}
	
	public BaseButtonView getBigPlayerBtn() {
		return mBigPlayerBtn;
	}
	
	public View getRetriveIV() {
		return retriveIV;
	}
	
	public View getRegisterIV() {
		return registerIV;
	}

	public BaseButtonView getYahooBtn() {
		return mYahooBtn;
	}

	public BaseButtonView getGoogleBtn() {
		return googleBtn;
	}

	/**
	 * The setters only replace the field; the button already placed in the layout and stored in
	 * map stays as it was.
	 */
	public void setGoogleBtn(BaseButtonView googleBtn) {
		this.googleBtn = googleBtn;
	}

	public BaseButtonView getBahaBtn() {
		return bahaBtn;
	}

	public void setBahaBtn(BaseButtonView bahaBtn) {
		this.bahaBtn = bahaBtn;
	}

}
