/*
 * Builds the registration screen on BaseFrameLayout: init appends three children in order to the
 * inherited mContainerLayout: a four-field input block, a row holding a checkbox and two images,
 * and a submit button. Sizes come from the inherited mHeight, scaled by per-layout factors in
 * Constant.ViewSize that are selected by index, and extra top margins are added only when
 * isPortrait is set. The input block and the title bar are anonymous subclasses whose overrides
 * only supply names, counts, masks and sizes, and getters hand the built children to callers.
 */
package com.ralvevia.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvevia.tc.constant.Constant;
import com.ralvevia.tc.ui.view.base.BaseButtonView;
import com.ralvevia.tc.ui.view.base.BaseFrameLayout;
import com.ralvevia.tc.ui.view.base.BaseInputView;
import com.ralvevia.tc.ui.view.base.BaseTitleView;
import com.ralvevia.tc.util.res.drawable.BitmapUtil;

/**
 * 注册
 * @ClassName: RegisterView 
 */ 

public class RegisterView extends BaseFrameLayout{
	/**
	 * 注册按钮
	 */
	private BaseButtonView mRegisterBtn;
	/**
	 * 输入布局（4个输入）
	 */
	private BaseInputView mInputLayoutView;
	/**
	 * Starts checked and sits at the start of the agreement row, with agreeIV and then protorlIV
	 * after it.
	 */
	private CheckBox checkCB;
	private ImageView agreeIV;
	private ImageView protorlIV;
	
	public RegisterView(Context context) {
		super(context);
		init();
	}
	
	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Runs from both constructors after super(...) returns, so it reads mHeight, index, marginSize
	 * and isPortrait as the base constructor left them.
	 */
	private void init(){
		mInputLayoutView = getInputLayout();
		// The block is four row heights tall; for example, mHeight 1000 and a factor of 0.08 give
		// 80 px per row and 320 px in total, with the cast dropping any fraction.
		int inputHeight = ((int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]));
		// params is an inherited field reused for every child, so a new object is created before
		// each addView instead of editing the one the previous child now holds.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputHeight * 4);
		if(isPortrait){
			params.topMargin = 3 * marginSize;
		}
		mContainerLayout.addView(mInputLayoutView, params);
		
		// Must run before the button is added further down, since this call is what creates
		// mRegisterBtn.
		initButtonViews();
		
		checkCB = new CheckBox(mContext);
		checkCB.setChecked(true);
		// The result of createDrawable goes to int overloads here and below, so it yields a
		// resource id looked up by the given name.
		checkCB.setButtonDrawable(BitmapUtil.createDrawable(mContext, "cfll_checkbox_focus"));

		agreeIV = new ImageView(mContext);
		agreeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_have_read"));

		protorlIV = new ImageView(mContext);
		protorlIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_clause"));
		
		LinearLayout tempLayout = new LinearLayout(mContext);
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The row height is also the checkbox width, which makes the box square; each image's
		// width is that height times its own factor.
		int height = ((int) (mHeight * Constant.ViewSize.TEXT_HEIGHT[index]));
		int width = height;
		params = new LinearLayout.LayoutParams(width,height);
		tempLayout.addView(checkCB, params);
		width = ((int) (height * Constant.ViewSize.TEXT_AGREE_WIDTH[index]));
		params = new LinearLayout.LayoutParams(width,height);
		tempLayout.addView(agreeIV, params);
		width = ((int) (height * Constant.ViewSize.TEXT_PROTORL_WIDTH[index]));
		params = new LinearLayout.LayoutParams(width,height);
		tempLayout.addView(protorlIV, params);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		// marginSize/2 is integer division, so an odd margin such as 15 gives 7 px above and 7 px
		// below.
		params.setMargins(0, marginSize/2, 0, marginSize/2);
		mContainerLayout.addView(tempLayout, params);
		
		int registerBtnHeight = ((int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, registerBtnHeight);
		// In landscape the button gets no margins at all, just as the input block gets no top
		// margin.
		if(isPortrait){
			params.topMargin = 2 * marginSize;
		}
		mContainerLayout.addView(mRegisterBtn, params);
	}
	 /**
     * 初始化按钮组件
     */
    private void initButtonViews(){
    	// The cast binds before /2, so the halving is integer division: 1000 × 0.09 = 90 becomes
    	// 45, and the width is then 45 times the register width factor, truncated.
    	int buttonHeight = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2 ;
    	int buttonWidth = (int) (buttonHeight * Constant.ViewSize.COMMON_BUTTON_REGISTER_WIDTH[index]);
    	
    	mRegisterBtn = new BaseButtonView(mContext);
    	mRegisterBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
    	mRegisterBtn.setContentName("cfll_register_btn");
    	mRegisterBtn.setContentSize(new int[]{buttonWidth,buttonHeight});
    	mRegisterBtn.setRightName("cfll_arrow");
    	// The arrow is a square whose side equals the label height.
    	mRegisterBtn.setRightSize(new int[]{buttonHeight,buttonHeight});
    	mRegisterBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_common_btn_selecter"));
    	// Called after every setter so that all the stored settings are in place when it runs.
    	mRegisterBtn.invalidateView();
    }
	
	private BaseInputView getInputLayout(){
		return new BaseInputView(mContext){
			@Override
			public String inputBackground() {
				return "cfll_input_4_bg";
			}
			@Override
			public int inputNums() {
				return INPUT_NUM_4;
			}
			@Override
			public boolean[] passwordTypes() {
				// Unset entries default to false, so only indices 1 and 2 are masked; the same
				// index addresses one field across passwordTypes, inputHints and inputImeOptions.
				boolean[] passwordTypes = new boolean[4];
				passwordTypes[1] = true;
				passwordTypes[2] = true;
				return passwordTypes;
			}
			@Override
			public String[] inputHints() {
				String[] hints = new String[4];
				hints[0] = "hint_account";
				hints[1] = "hint_password";
				hints[2] = "hint_confirn_password";
				hints[3] = "hint_email";
				return hints;
			}
			@Override
			public int[] inputImeOptions() {
				int[] imeOptions = new int[4];
				imeOptions[0] = EditorInfo.IME_ACTION_NEXT;
				imeOptions[1] = EditorInfo.IME_ACTION_NEXT;
				imeOptions[2] = EditorInfo.IME_ACTION_NEXT;
				// Only the last field gets DONE; the first three use NEXT so the keyboard moves on
				// to the following field.
				imeOptions[3] = EditorInfo.IME_ACTION_DONE;
				return imeOptions;
			}
		};
	}

	/**
	 * 提供实现的方法
	 */
	@Override
	public BaseTitleView getTitleView() {
		// width and height are scratch fields shared by the size methods; each method overwrites
		// both before returning, so no value carries from one call to another.
		return new BaseTitleView(mContext) {
			int width = 0;
	    	int height = 0;
			@Override
			public String titleName() {
				return "cfll_register_title";
			}
			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
		    	width = (int) (height * Constant.ViewSize.TITLE_REGISTER_WIDTH[index]);
				return new int[]{width,height};
			}
			@Override
			public int[] getBackSize() {
				// The back icon is square, with its side taken from its own height factor, and so
				// is the settings icon below; hasSetButton reports false for this screen.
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

	public BaseButtonView getRegisterBtn() {
		return mRegisterBtn;
	}

	public CheckBox getCheckCB() {
		return checkCB;
	}

	public ImageView getAgreeIV() {
		return agreeIV;
	}

	public ImageView getProtorlIV() {
		return protorlIV;
	}

	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}
	
	
}
