/*
 * Builds the password-reset screen on BaseFrameLayout: init appends a four-field input block and
 * then a submit button to the inherited mContainerLayout. Both are sized from mHeight, scaled by
 * Constant.ViewSize factors chosen by index, and portrait mode adds larger top margins. The input
 * block and the title bar are anonymous subclasses that only return names, counts, masks and
 * sizes, and getters expose the block and the button.
 */
package com.ralvevia.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.ralvevia.tc.constant.Constant;
import com.ralvevia.tc.ui.view.base.BaseButtonView;
import com.ralvevia.tc.ui.view.base.BaseFrameLayout;
import com.ralvevia.tc.ui.view.base.BaseInputView;
import com.ralvevia.tc.ui.view.base.BaseTitleView;
import com.ralvevia.tc.util.res.drawable.BitmapUtil;

/**
 * 重置密码
 * @ClassName: ResetPasswordView
 */

public class ResetPasswordView extends BaseFrameLayout {
	/**
	 * 重置密码按钮
	 */
	private BaseButtonView mResetPasswordBtn;
	
	/**
	 * 输入布局（4个输入）
	 */
	private BaseInputView mInputLayoutView;
	
	public ResetPasswordView(Context context) {
		super(context);
		init();
	}
	
	public ResetPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Called from both constructors after super(...) returns, so it reads the inherited mHeight,
	 * index, marginSize and isPortrait as the base constructor left them.
	 */
	private void init(){
		mInputLayoutView = getInputLayout();
		int inputHeight = ((int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputHeight * 4);
		if(isPortrait){
			// In portrait the block gets three margins above and one below; in landscape it has no
			// margins.
			params.setMargins(0, 3 * marginSize, 0, marginSize);
		}
		mContainerLayout.addView(mInputLayoutView, params);
		
		// Creates mResetPasswordBtn, which the addView below needs, so this call must stay ahead
		// of it.
		initButtonViews();
		
		int resetPasswordHeight = ((int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resetPasswordHeight);
		// These margins apply in every orientation; in portrait the top is then raised to twice
		// marginSize while the bottom stays at one, so marginSize 10 gives 20 px above and 10 px
		// below.
		params.setMargins(0, marginSize, 0, marginSize);
		if(isPortrait){
			params.topMargin = 2 * marginSize;
		}
		mContainerLayout.addView(mResetPasswordBtn, params);
	}
	private void initButtonViews(){
    	// Integer halving after the cast: 1000 × 0.09 = 90 becomes 45, and the width is 45 times
    	// the reset-password width factor, truncated.
    	int buttonHeight = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2 ;
    	int buttonWidth = (int) (buttonHeight * Constant.ViewSize.COMMON_BUTTON_RESET_PASSWORD_WIDTH[index]);
    	
    	mResetPasswordBtn = new BaseButtonView(mContext);
    	mResetPasswordBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
    	mResetPasswordBtn.setContentName("cfll_reset_password_btn");
    	mResetPasswordBtn.setContentSize(new int[]{buttonWidth,buttonHeight});
    	mResetPasswordBtn.setRightName("cfll_arrow");
    	mResetPasswordBtn.setRightSize(new int[]{buttonHeight,buttonHeight});
    	mResetPasswordBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_common_btn_selecter"));
    	mResetPasswordBtn.invalidateView();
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
				// Fields at indices 1 to 3 are masked and only the first stays plain; index i in
				// every array refers to the same field.
				boolean[] passwordTypes = new boolean[4];
				passwordTypes[1] = true;
				passwordTypes[2] = true;
				passwordTypes[3] = true;
				return passwordTypes;
			}
			@Override
			public String[] inputHints() {
				String[] hints = new String[4];
				hints[0] = "hint_account";
				hints[1] = "hint_old_password";
				hints[2] = "hint_new_password";
				hints[3] = "hint_confirm_new_password";
				return hints;
			}
			@Override
			public int[] inputImeOptions() {
				int[] imeOptions = new int[4];
				imeOptions[0] = EditorInfo.IME_ACTION_NEXT;
				imeOptions[1] = EditorInfo.IME_ACTION_NEXT;
				imeOptions[2] = EditorInfo.IME_ACTION_NEXT;
				// NEXT chains the first three fields, and the fourth ends input with DONE.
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
		return new BaseTitleView(mContext) {
			// Scratch width and height shared by the size methods; each method overwrites them
			// before use, so the order of calls does not change any result.
			int width = 0;
	    	int height = 0;
			@Override
			public String titleName() {
				return "cfll_reset_password_title";
			}
			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
		    	// The title width is the computed height times the reset-password title factor, so
		    	// the title keeps its aspect ratio as mHeight changes.
		    	width = (int) (height * Constant.ViewSize.TITLE_RESETPASSWORD_WIDTH[index]);
				return new int[]{width,height};
			}
			@Override
			public int[] getBackSize() {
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

	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}

	public BaseButtonView getResetPasswordBtn() {
		return mResetPasswordBtn;
	}
	
}
