/*
 * Builds a Baha binding form: it adds a four-field input block and a bind button to the inherited
 * mContainerLayout, and supplies a title view with no set button. Both constructors run init,
 * which adds the input block before the button, so that is their top-to-bottom order in the
 * container. Each size comes from the inherited mHeight scaled by a ratio array read at the
 * inherited index. Portrait mode changes only the margins, never the sizes.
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
 * 巴哈帐号绑定的页面
 * 
 * 布局：
 * 1、TitleView
 * 2、InputLayoutView
 * 3、ButtonViews
 *
 */
public class BindBahaView extends BaseFrameLayout {

    /**
     * Assigned in init during construction and handed out unchanged by getInputLayoutView.
     */
    private BaseInputView mInputLayoutView;

    /**
     * Stays null until initButtonViews assigns it, so init must call that method before adding the
     * button.
     */
    private BaseButtonView mBindBtn;

    public BindBahaView(Context context) {
        super(context);
        init();
    }

    public BindBahaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reads the inherited mHeight, index, isPortrait and marginSize, so these must already hold
     * their final values when the constructor reaches this call.
     */
    private void init() {

        this.mInputLayoutView = getInputLayout();
        // One input row's height. The block is four rows tall, one per entry in inputHints: if
        // mHeight is 1000 and the ratio is 0.08, each row is 80 and the block is 320.
        int inputHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
        this.params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight * 4);

        // Only portrait gets margins here, three marginSize above and one below; landscape keeps
        // the zero margins of a fresh LayoutParams.
        if (isPortrait) {
            this.params.setMargins(0, marginSize * 3, 0, marginSize);
        }

        this.mContainerLayout.addView(mInputLayoutView, params);

        // Has to come before the addView below, because this call is what creates mBindBtn.
        initButtonViews();
        // The button slot is one input row tall; the images inside it are sized separately in
        // initButtonViews.
        int btnHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
        // A new object rather than an edit of params, because addView attached the earlier object
        // to the input block, and changing it would shift that block's margins too.
        this.params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnHeight);
        this.params.setMargins(0, marginSize, 0, marginSize);
        // In portrait the gap above the button becomes two marginSize, while the gap below stays
        // one.
        if (isPortrait) {
            this.params.topMargin = marginSize * 2;
        }
        this.mContainerLayout.addView(mBindBtn, params);
    }

    private void initButtonViews() {

        // Half the scaled button height, with the int cast before the division dropping any
        // remainder. With mHeight 1000 and a ratio of 0.09 this gives 90, then 45; a width ratio
        // of 3 makes the content 135 wide, and the arrow is a 45 by 45 square.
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
     * The anonymous title reuses width and height as scratch fields. Each size getter overwrites
     * both before returning a new array, so no getter's result depends on an earlier call.
     */
    @Override
    public BaseTitleView getTitleView() {
        return new BaseTitleView(this.mContext) {

            int width = 0;
            int height = 0;

            @Override
            public String titleName() {
                return "cfll_baha_bind_title";
            }

            @Override
            public int[] getTitleSize() {
                this.height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
                // The title image keeps the Baha-specific aspect ratio: its width is its height
                // times TITLE_BIND_BAHA_WIDTH.
                this.width = (int) (this.height * Constant.ViewSize.TITLE_BIND_BAHA_WIDTH[index]);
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

            // False even though getSetSize still returns a square size.
            @Override
            public boolean hasSetButton() {
                return false;
            }
        };
    }

    /**
     * The array methods are parallel: entry i of the hints, password flags and IME options all
     * describe field i. Fields two and three are masked. The first three fields use NEXT to move
     * focus onward, and the last uses DONE.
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
     * Returns the same instance that init placed in the container.
     */
    public BaseInputView getInputLayoutView() {
        return mInputLayoutView;
    }

    /**
     * Returns the button that init placed below the input block.
     */
    public BaseButtonView getBindBtn() {
        return mBindBtn;
    }

}
