/*
 * Builds a Facebook binding form from three pieces: a title view with no set button, a four-field
 * input block and a bind button. The constructors call init, which adds the input block and then
 * the button to the inherited mContainerLayout, fixing their vertical order. All dimensions scale
 * the inherited mHeight by ratio arrays indexed with the inherited index. The inherited isPortrait
 * flag only decides the margins.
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
 * 绑定Facebook页面
 * 
 * 布局：
 * 1、TitleView
 * 2、InputLayoutView
 * 3、ButtonViews
 *
 */
public class BindFacebookView extends BaseFrameLayout {

    /**
     * Created in init during construction and returned unchanged by getInputLayoutView.
     */
    private BaseInputView mInputLayoutView;

    /**
     * Null until initButtonViews runs, which is why init calls that method before adding the
     * button.
     */
    private BaseButtonView mBindBtn;

    public BindFacebookView(Context context) {
        super(context);
        init();
    }

    public BindFacebookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Depends on mHeight, index, isPortrait and marginSize from BaseFrameLayout already being
     * final when the constructor calls it.
     */
    private void init() {

        this.mInputLayoutView = getInputLayout();
        // The height of a single input row, multiplied by four for the block. For example, with
        // mHeight 800 and a ratio of 0.1, a row is 80 and the block is 320.
        int inputHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
        this.params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight * 4);

        // Landscape keeps the zero margins of a new LayoutParams; portrait adds three marginSize
        // on top and one below.
        if (isPortrait) {
            this.params.setMargins(0, marginSize * 3, 0, marginSize);
        }

        this.mContainerLayout.addView(mInputLayoutView, params);

        // Must precede the addView below, since this is where mBindBtn is assigned.
        initButtonViews();
        // The button slot matches one input row in height; the button's own images are sized in
        // initButtonViews.
        int btnHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
        // Replaces params instead of mutating it, because the input block still holds the earlier
        // object, and editing it would also move that block.
        this.params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnHeight);
        this.params.setMargins(0, marginSize, 0, marginSize);
        // Portrait raises the top gap to two marginSize and leaves the bottom gap at one.
        if (isPortrait) {
            this.params.topMargin = marginSize * 2;
        }
        this.mContainerLayout.addView(mBindBtn, params);
    }

    private void initButtonViews() {

        // The scaled common button height is halved with integer division. With mHeight 800 and a
        // ratio of 0.1 this gives 80, then 40; a width ratio of 3 yields a 120 by 40 content image
        // beside a 40 by 40 arrow.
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
     * Each size getter overwrites the shared width and height scratch fields before building a
     * fresh array, so each result is independent of earlier calls.
     */
    @Override
    public BaseTitleView getTitleView() {

        return new BaseTitleView(this.mContext) {

            int width = 0;
            int height = 0;

            @Override
            public String titleName() {
                return "cfll_fb_bind_title";
            }

            @Override
            public int[] getTitleSize() {
                this.height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
                // The Facebook title has its own width ratio, TITLE_BIND_FB_WIDTH, applied to the
                // title height.
                this.width = (int) (this.height * Constant.ViewSize.TITLE_BIND_FB_WIDTH[index]);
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
                // No set button, although getSetSize still answers with a square size.
                return false;
            }
        };
    }

    /**
     * Hints, password flags and IME options line up by index, one entry per field across four
     * fields. The second and third fields are masked; NEXT on the first three moves focus forward,
     * and DONE closes the last.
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
     * Always returns the instance init added to the container.
     */
    public BaseInputView getInputLayoutView() {
        return mInputLayoutView;
    }

    /**
     * Returns the button that init placed below the inputs.
     */
    public BaseButtonView getBindBtn() {
        return mBindBtn;
    }

}
