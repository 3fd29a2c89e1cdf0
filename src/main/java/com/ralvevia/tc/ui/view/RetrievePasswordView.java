/*
 * Builds the retrieve-password screen on BaseFrameLayout: init appends a two-field input block and
 * a submit button to the inherited mContainerLayout, with heights taken from mHeight and the
 * Constant.ViewSize factors chosen by index. Portrait mode raises the top margins. Anonymous
 * subclasses supply the input block's names, masks and keyboard actions and the title bar's name
 * and sizes, and getters expose the block and the button.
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
 * 取回密码
 * @ClassName: RetrievePasswordView 
 */ 
public class RetrievePasswordView extends BaseFrameLayout {
	/**
	 * 取回密码按钮
	 */
	private BaseButtonView mRetrieveBtn;
	
	/**
	 * 输入布局（2个输入）
	 */
	
	private BaseInputView mInputLayoutView;
	
	public RetrievePasswordView(Context context) {
		super(context);
		init();
	}
	
	public RetrievePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Called by both constructors once super(...) has returned, since it reads inherited layout
	 * state.
	 */
	private void init(){
		mInputLayoutView = getInputLayout();
		int height = ((int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]));
		// Two row heights, one per field; with 80 px rows the block is 160 px tall.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height*2);
		if(isPortrait){
			params.topMargin = 3 *marginSize;
		}
		mContainerLayout.addView(mInputLayoutView, params);
		
		initButtonViews();
		
		int retrieveBtnHeight = ((int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, retrieveBtnHeight);
		// In landscape the button has marginSize above and below; portrait then raises only the
		// top margin, to twice marginSize.
		params.setMargins(0, marginSize, 0, marginSize);
		if(isPortrait){
			params.topMargin = 2 * marginSize;
		}
		mContainerLayout.addView(mRetrieveBtn, params);
		
	}
	 /**
     * 初始化按钮组件
     */
    private void initButtonViews(){
    	// The cast binds before /2, so the height is halved by integer division, for example 91
    	// becomes 45; the arrow below is a square with a side of that size.
    	int buttonHeight = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2 ;
    	int buttonWidth = (int) (buttonHeight * Constant.ViewSize.COMMON_BUTTON_RETRIEVE_WIDTH[index]);
    	
    	// The button must exist before init adds it to the container, which is why init calls this
    	// method first.
    	mRetrieveBtn = new BaseButtonView(mContext);
    	mRetrieveBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
    	mRetrieveBtn.setContentName("cfll_retrieve_btn");
    	mRetrieveBtn.setContentSize(new int[]{buttonWidth,buttonHeight});
    	mRetrieveBtn.setRightName("cfll_arrow");
    	mRetrieveBtn.setRightSize(new int[]{buttonHeight,buttonHeight});
    	mRetrieveBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_common_btn_selecter"));
    	mRetrieveBtn.invalidateView();
    }
	
	private BaseInputView getInputLayout(){
		return new BaseInputView(mContext){
			@Override
			public String inputBackground() {
				return "cfll_input_2_bg";
			}
			@Override
			public int inputNums() {
				return INPUT_NUM_2;
			}
			@Override
			public boolean[] passwordTypes() {
				// A new boolean array is all false, so neither field is masked.
				return new boolean[2];
			}
			@Override
			public String[] inputHints() {
				String[] hints = new String[2];
				hints[0] = "hint_account";
				hints[1] = "hint_forget_email";
				return hints;
			}
			@Override
			public int[] inputImeOptions() {
				int[] imeOptions = new int[2];
				imeOptions[0] = EditorInfo.IME_ACTION_NEXT;
				// The first field moves on with NEXT, and the second, which is the last, finishes
				// with DONE.
				imeOptions[1] = EditorInfo.IME_ACTION_DONE;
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
			// Scratch fields that each size method writes before reading, so results never depend
			// on earlier calls.
			int width = 0;
	    	int height = 0;
			@Override
			public String titleName() {
				return "cfll_retrieve_title";
			}
			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
		    	width = (int) (height * Constant.ViewSize.TITLE_RETRIEVE_WIDTH[index]);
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

	/**
	 * Returns the button created in initButtonViews; it is assigned during construction, so
	 * callers get a non-null view.
	 */
	public BaseButtonView getRetrieveBtn() {
		return mRetrieveBtn;
	}
	
}
