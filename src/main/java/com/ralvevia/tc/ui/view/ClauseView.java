/*
 * Builds a clause screen: a scrolling black text area above a row of two buttons, with a title bar
 * supplied through getTitleView. Both constructors run init. init first creates the buttons in
 * initButtonViews, then lays out the scroll area and the button row inside the inherited
 * mContainerLayout. Callers fill the text and reach the buttons through the getters.
 */
package com.ralvevia.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvevia.tc.constant.Constant;
import com.ralvevia.tc.ui.view.base.BaseButtonView;
import com.ralvevia.tc.ui.view.base.BaseFrameLayout;
import com.ralvevia.tc.ui.view.base.BaseTitleView;
import com.ralvevia.tc.util.res.drawable.BitmapUtil;

public class ClauseView extends BaseFrameLayout {
	
	private BaseButtonView mSureBtn;
	private BaseButtonView mCannelBtn;
	private TextView mClauseContentView;
	private ScrollView mScrollView;
	
	public ClauseView(Context context) {
		super(context);
		init();
	}
	
	public ClauseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * The buttons must exist before the row is built, so initButtonViews runs first. The container
	 * is vertical, and the scroll view has weight 1 with wrap height, so it takes whatever space
	 * the button row leaves. That keeps the buttons below the text however long the text is.
	 */
	private void init(){
		
		initButtonViews();
		
		int height = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
		
		mContainerLayout.setOrientation(LinearLayout.VERTICAL);
		
		mScrollView = new ScrollView(mContext);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.f);
		mContainerLayout.addView(mScrollView, params);
		
		LinearLayout buttonLayout = new LinearLayout(mContext);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Both buttons share this one params object. Each has MATCH_PARENT width and the same
		// weight 2 in a horizontal row, so the row's width is split evenly and each button gets
		// half.
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 2.f);
		params.setMargins(marginSize/2, marginSize/2, marginSize/2, marginSize/2);
		buttonLayout.addView(mSureBtn, params);
		buttonLayout.addView(mCannelBtn, params);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mContainerLayout.addView(buttonLayout, params);
		
		// A ScrollView accepts only one direct child, so the text sits inside this wrapper layout.
		// Its params are FrameLayout ones because ScrollView is a FrameLayout.
		LinearLayout contentLayout = new LinearLayout(mContext);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mScrollView.addView(contentLayout, contentParams);
		mClauseContentView = new TextView(mContext);

		mClauseContentView.setTextColor(Color.BLACK);
		mClauseContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(marginSize, marginSize, marginSize, marginSize);
		contentLayout.addView(mClauseContentView, params);
		
		mScrollView.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_clause_bg"));
	}
	
	private void initButtonViews(){
		
		// The cast happens before the halving, so the division is on integers. With mHeight 1000
		// and a factor of 0.1, height is 100 / 2 = 50, and a width factor of 3 then gives 150.
		// Width always follows height, which keeps each button image's proportions.
		int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
		int width = (int) (height * Constant.ViewSize.COMMON_BUTTON_CLAUSE_SURE_WIDTH[index]);
		
		mSureBtn = new BaseButtonView(mContext);
		mSureBtn.setContentName("cfll_clause_sure_title");
		mSureBtn.setContentSize(new int []{width, height});
		mSureBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_common_btn_selecter"));
		mSureBtn.invalidateView();

		width = (int) (height * Constant.ViewSize.COMMON_BUTTON_CLAUSE_CANNEL_WIDTH[index]);
		
		mCannelBtn = new BaseButtonView(mContext);
		mCannelBtn.setContentName("cfll_clause_cancel_title");
		mCannelBtn.setContentSize(new int []{width, height});
		mCannelBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_common_btn_selecter"));
		mCannelBtn.invalidateView();
	
	}

	@Override
	public BaseTitleView getTitleView() {
		// Each getter recomputes its size from mHeight on every call and overwrites the shared
		// width and height fields, so those fields hold only the last computed value. Back and set
		// sizes are square, and hasSetButton returns false for this screen.
		return new BaseTitleView(mContext) {
			
			int width = 0;
		    int height = 0;
			
			@Override
			public String titleName() {
				return "cfll_clause_title";
			}

			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * Constant.ViewSize.TITLE_CLAUSE_WIDTH[index]);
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
				return false;
			}
		};
	}

	/**
	 * These return the views created in init, so they are non-null once a constructor has
	 * returned.
	 */
	public BaseButtonView getSureBtn() {
		return mSureBtn;
	}
	
	public BaseButtonView getCannelBtn() {
		return mCannelBtn;
	}

	public TextView getClauseContentView() {
		return mClauseContentView;
	}
}
