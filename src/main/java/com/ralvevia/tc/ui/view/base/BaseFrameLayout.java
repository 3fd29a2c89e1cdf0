/*
 * Builds a vertical screen frame with an optional title bar on top and a horizontally centred
 * content container below it; subclasses put their content into mContainerLayout. The subclass
 * supplies the title bar through getTitleView. That method is called from the base constructor,
 * before subclass field initialisers run, so implementations must not depend on their own instance
 * fields.
 */
package com.ralvevia.tc.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvevia.tc.constant.Constant;

public abstract class BaseFrameLayout extends BaseLinearLayout {

    private BaseTitleView mTitleView;
    protected LinearLayout mContainerLayout;
    /**
     * Reused during init: it first holds the title bar's params and afterwards the container's
     * params.
     */
    protected LinearLayout.LayoutParams params;

    public BaseFrameLayout(Context context) {
        super(context);
        params = null;
        init();
    }

    public BaseFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
        params = null;
        init();
    }

    private void init() {
        setBackgroundColor(color(Constant.ViewColor.COLORS_BACKGROUND));
        setOrientation(LinearLayout.VERTICAL);

        mContainerLayout = new LinearLayout(mContext);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);

        // The title height is a fraction of mHeight, chosen per index from the TITLE_HEIGHT table.
        int height = (int) (mHeight * Constant.ViewSize.TITLE_HEIGHT[index]);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.setMargins(0, marginSize / 2, 0, marginSize);
        mTitleView = getTitleView();
        if (mTitleView != null)
            addView(mTitleView, params);

        // One input item's width is the item height times a width ratio, truncated to int twice.
        // The container spans four such widths in portrait and two in landscape, so a 150 px item
        // width gives 600 px or 300 px.
        int width = (int) ((int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index])
                * Constant.ViewSize.INPUT_ITEM_WIDTH[index]);
        if (isPortrait) {
            params = new LinearLayout.LayoutParams(width * 4, LayoutParams.MATCH_PARENT);
        } else {
            params = new LinearLayout.LayoutParams(width * 2, LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mContainerLayout, params);
    }

    /**
     * Returns null when the subclass supplied no title bar.
     */
    public ImageView getBackIV() {
        return mTitleView != null ? mTitleView.backIV : null;
    }

    public ImageView getSetIV() {
        return mTitleView != null ? mTitleView.settingIV : null;
    }

    public abstract BaseTitleView getTitleView();

}
