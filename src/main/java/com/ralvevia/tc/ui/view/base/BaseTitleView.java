/*
 * Builds a white title bar with a back image on the left, a title image in the centre and a
 * settings image on the right. The subclass supplies each size as an array of {width, height} and
 * names the title drawable. The settings image is always created and only hidden, so the settingIV
 * field is never null after construction.
 */
package com.ralvevia.tc.ui.view.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvevia.tc.util.res.drawable.BitmapUtil;

public abstract class BaseTitleView extends BaseRelativeLayout {

    protected ImageView backIV;
    private ImageView titleIV;
    protected ImageView settingIV;

    public abstract int[] getBackSize();

    public abstract String titleName();

    public abstract int[] getTitleSize();

    public abstract boolean hasSetButton();

    public abstract int[] getSetSize();

    public BaseTitleView(Context context) {
        super(context);
        init(context);
    }

    public BaseTitleView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public BaseTitleView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);

        backIV = new ImageView(mContext);
        backIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_back_selecter"));
        // Each size method is called twice, so it should return the same array each time, with
        // index 0 as the width and index 1 as the height.
        LayoutParams backParams = new LayoutParams(getBackSize()[0], getBackSize()[1]);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(marginSize, 0, 0, 0);
        addView(backIV, backParams);

        titleIV = new ImageView(mContext);
        titleIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, titleName()));
        LayoutParams titleParams = new LayoutParams(getTitleSize()[0], getTitleSize()[1]);
        // Centring in the parent keeps the title centred whatever the sizes of the side buttons.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleIV, titleParams);

        settingIV = new ImageView(mContext);
        settingIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_set_selecter"));
        LayoutParams settingParams = new LayoutParams(getSetSize()[0], getSetSize()[1]);
        settingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Aligned to the right edge, with a right margin equal to the back button's left margin.
        settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        settingParams.setMargins(0, 0, marginSize, 0);
        addView(settingIV, settingParams);
        // GONE hides the image and frees its space, while the view stays available to callers such
        // as getSetIV.
        if (!hasSetButton())
            settingIV.setVisibility(View.GONE);

    }

}
