/*
 * Builds a login screen from a notice text, a two-field input block for account and password and a
 * login button with an arrow, added top to bottom into the inherited container. Both constructors
 * run init, which sizes each part from the inherited mHeight and ratio tables and enlarges the top
 * margins in portrait. The input block and the button are exposed through getters so callers can
 * read the fields and handle the tap. getTitleView supplies a title bar with no settings button.
 */
package com.ralvevia.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.tc.constant.Constant;
import com.ralvevia.tc.ui.view.base.BaseButtonView;
import com.ralvevia.tc.ui.view.base.BaseFrameLayout;
import com.ralvevia.tc.ui.view.base.BaseInputView;
import com.ralvevia.tc.ui.view.base.BaseTitleView;
import com.ralvevia.tc.util.res.drawable.BitmapUtil;

public class BigPlayerView extends BaseFrameLayout{

	private BaseInputView mInputLayoutView;
	private BaseButtonView mLoginBtn;
	
	public BigPlayerView(Context context) {
		super(context);
		init();
	}
	
	public BigPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		TextView noteView = new TextView(mContext);
		noteView.setTextColor(Color.WHITE);
		noteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		noteView.setText(CfllResourceUtil.findStringIdByName(mContext, "hint_big_player_notify"));
		
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = marginSize ;
		params.topMargin = marginSize;
		// Portrait adds extra space above the notice, so marginSize 10 gives a top margin of 30
		// instead of 10.
		if(isPortrait){
			params.topMargin = marginSize *3;
		}
		mContainerLayout.addView(noteView, params);
		
		mInputLayoutView = getInputLayout();
		int height = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
		// The height is twice the single-item height because the block holds two fields; 90 per
		// item gives 180.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height*2);
		mContainerLayout.addView(mInputLayoutView, params);
		
		initButtonViews();
		height = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.setMargins(0, marginSize, 0, marginSize);
		if(isPortrait){
			// In portrait, the button's top margin doubles to marginSize*2 while the bottom margin
			// stays at marginSize.
			params.topMargin = marginSize*2;
		}
		mContainerLayout.addView(mLoginBtn, params);
		
	}
	
	private void initButtonViews(){
		// The label image uses the halved scaled height, for example mHeight 1000 at 0.09 gives
		// 45, and the arrow becomes a 45 by 45 square once width is reset below.
		int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
		int width = (int) (height * Constant.ViewSize.COMMON_BUTTON_LOGIN_WIDTH[index]);
		mLoginBtn = new BaseButtonView(mContext);
		mLoginBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
		mLoginBtn.setContentName("cfll_login_btn");
		mLoginBtn.setContentSize(new int[]{width,height});
		width = height;

		mLoginBtn.setRightName("cfll_arrow");
		mLoginBtn.setRightSize(new int[]{width,height});
		mLoginBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"cfll_common_btn_selecter"));
		mLoginBtn.invalidateView();
	}
	
	private BaseInputView getInputLayout(){
		// Each array holds one entry per field in the same order. The account field comes first,
		// with a next action that moves focus on. The password field is second, masked, with a
		// done action.
		return new BaseInputView(mContext) {
			@Override
			public int[] inputImeOptions() {
				return new int[]{EditorInfo.IME_ACTION_NEXT,EditorInfo.IME_ACTION_DONE};
			}
			
			@Override
			public String[] inputHints() {
				return new String[]{"hint_big_player_account","hint_big_player_password"};
			}
			
			@Override
			public boolean[] passwordTypes() {
				return new boolean[]{false,true};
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
		return new BaseTitleView(mContext){
			// This title bar follows the same pattern as the other screens, with scratch width and
			// height fields and a new array on each call; the title width uses the big-player
			// ratio.
			int width = 0,height = 0;
			@Override
			public String titleName() {
				return "cfll_big_player_title";
			}

			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * Constant.ViewSize.TITLE_BIG_PLAYER_WIDTH[index]);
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

	public BaseButtonView getLoginBtn() {
		return mLoginBtn;
	}
	
}
