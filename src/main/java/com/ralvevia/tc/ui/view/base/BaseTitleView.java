package com.ralvevia.tc.ui.view.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvevia.tc.util.res.drawable.BitmapUtil;

/**
 * Title bar with the back button at the left, the title image centred and the settings button at
 * the right, each sized by the subclass.
 */
public abstract class BaseTitleView extends BaseRelativeLayout {

    protected ImageView backIV;
    private ImageView titleIV;
    protected ImageView settingIV;

    /**
     * All size arrays are read as {width, height} in pixels.
     */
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

    /**
     * This runs in the constructor, so the abstract getters must not rely on the subclass's own
     * fields.
     */
    private void init(Context context) {
        setBackgroundColor(Color.WHITE);

        backIV = new ImageView(mContext);
        backIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_back_selecter"));
        LayoutParams params = new LayoutParams(getBackSize()[0], getBackSize()[1]);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(marginSize, 0, 0, 0);
        addView(backIV, params);

        titleIV = new ImageView(mContext);
        titleIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, titleName()));
        LayoutParams params1 = new LayoutParams(getTitleSize()[0], getTitleSize()[1]);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleIV, params1);

        settingIV = new ImageView(mContext);
        settingIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "cfll_set_selecter"));
        LayoutParams params2 = new LayoutParams(getSetSize()[0], getSetSize()[1]);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.setMargins(0, 0, marginSize, 0);
        addView(settingIV, params2);
        // The settings button is always built and hasSetButton only hides it, so settingIV is
        // never null.
        if (!hasSetButton())
            settingIV.setVisibility(View.GONE);

    }

}
