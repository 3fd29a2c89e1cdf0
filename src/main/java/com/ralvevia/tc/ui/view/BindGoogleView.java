/*
 * Builds a Google binding form inside the inherited mContainerLayout. A four-field input block
 * sits above a bind button, and the title view has no set button. Both constructors route through
 * init, which adds the two children in that order. Every size is the inherited mHeight scaled by a
 * ratio looked up with the inherited index. Orientation affects only the margins.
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
 * 绑定Google页面
 * 
 * 布局：
 * 1、TitleView
 * 2、InputLayoutView
 * 3、ButtonViews
 * 
 */
public class BindGoogleView extends BaseFrameLayout {

    /**
     * Built once in init during construction; getInputLayoutView returns it.
     */
    private BaseInputView mInputLayoutView;

    /**
     * Null until initButtonViews runs, so init must call that method before adding the button to
     * the container.
     */
    private BaseButtonView mBindBtn;

    public BindGoogleView(Context context) {
        super(context);
        init();
    }

    public BindGoogleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Expects the inherited mHeight, index, isPortrait and marginSize to be settled before the
     * constructor calls it.
     */
    private void init() {

        this.mInputLayoutView = getInputLayout();
        // A single row's height, multiplied by four because the block holds four fields. For
        // instance, mHeight 1000 with a ratio of 0.09 gives rows of 90 and a block of 360.
        int inputHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
        this.params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight * 4);

        // Portrait adds three marginSize above the block and one below; otherwise the fresh
        // LayoutParams leaves all margins at zero.
        if (isPortrait) {
            this.params.setMargins(0, marginSize * 3, 0, marginSize);
        }

        this.mContainerLayout.addView(this.mInputLayoutView, params);

        // Needed before the addView below, since this call creates mBindBtn.
        initButtonViews();
        // The button's slot is the height of one input row; the button's images are sized
        // independently in initButtonViews.
        int btnHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
        // A new object replaces params because the input block keeps the one it was added with,
        // and editing that one would shift the block.
        this.params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnHeight);
        this.params.setMargins(0, marginSize, 0, marginSize);
        // Portrait widens only the top gap, to two marginSize.
        if (isPortrait) {
            this.params.topMargin = marginSize * 2;
        }
        this.mContainerLayout.addView(mBindBtn, params);
    }

    private void initButtonViews() {

        // The scaled common height is halved, and integer division drops any odd remainder.
        // mHeight 1000 with a ratio of 0.11 gives 110, then 55; a width ratio of 3 makes the
        // content 165 by 55, next to a 55 by 55 arrow.
        int btnHeight = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
        int bindWidth = (int) (btnHeight * Constant.ViewSize.COMMON_BUTTON_BIND_WIDTH[index]);

        this.mBindBtn = new BaseButtonView(this.mContext);
        this.mBindBtn.setBtnType(BaseButtonView.TYPE_CONTENT_RIGHT);
        this.mBindBtn.setContentName("cfll_bind_btn");
        this.mBindBtn.setContentSize(new int[]{bindWidth, btnHeight});
        this.mBindBtn.setRightName("cfll_arrow");
        this.mBindBtn.setRightSize(new int[]{btnHeight, btnHeight});
        this.mBindBtn.setBackgroundResource(BitmapUtil.createDrawable(this.mContext, "cfll_common_btn_selecter"));
        this.mBindBtn.invalidateView();
    }

    /**
     * The anonymous title shares the width and height scratch fields among its getters. Each
     * getter resets both before returning a new array, so the order of calls does not matter.
     */
    @Override
    public BaseTitleView getTitleView() {
        return new BaseTitleView(this.mContext) {

            int width = 0;
            int height = 0;

            @Override
            public String titleName() {
                return "cfll_google_bind_title";
            }

            @Override
            public int[] getTitleSize() {
                this.height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
                // The width follows the title height through the shared TITLE_BIND_WIDTH ratio.
                this.width = (int) (this.height * Constant.ViewSize.TITLE_BIND_WIDTH[index]);
                return new int[]{this.width, this.height};
            }

            @Override
            public int[] getBackSize() {
                this.height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
                // The back icon is square.
                this.width = this.height;
                return new int[]{this.width, this.height};
            }

            @Override
            public int[] getSetSize() {
                this.height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
                this.width = this.height;
                return new int[]{this.width, this.height};
            }

            @Override
            public boolean hasSetButton() {
                // The set button is hidden, though getSetSize still reports a square size.
                return false;
            }
        };
    }

    /**
     * Entries at the same index across hints, password flags and IME actions describe one field;
     * there are four fields. The second and third are masked. NEXT advances focus from each of the
     * first three, and DONE finishes on the fourth.
     */
    private BaseInputView getInputLayout() {
        return new BaseInputView(this.mContext) {

            @Override
            public String[] inputHints() {
                return new String[]{"hint_account", "hint_password", "hint_confirn_password", "hint_email_address"};
            }

            @Override
            public boolean[] passwordTypes() {
                return new boolean[]{false, true, true, false};
            }

            @Override
            public int inputNums() {
                return INPUT_NUM_4;
            }

            @Override
            public String inputBackground() {
                return "cfll_input_4_bg";
            }

            @Override
            public int[] inputImeOptions() {
                return new int[]{EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
            }
        };
    }

    /**
     * Gives callers the input block that init placed in the container.
     */
    public BaseInputView getInputLayoutView() {
        return mInputLayoutView;
    }

    /**
     * Gives callers the button that init placed below the inputs.
     */
    public BaseButtonView getBindBtn() {
        return mBindBtn;
    }

}
