/*
 * Extends RelativeLayout with screen facts read once, in each constructor, from the display
 * metrics and configuration: pixel size, orientation, phone or tablet, an index that combines the
 * two, and a margin scaled to the screen.
 */
package com.ralvevia.tc.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/** The same screen facts as BaseLinearLayout, for pages laid out relative to each other. */
public class BaseRelativeLayout extends RelativeLayout {
    protected Context mContext;
    protected int mWidth;
    protected int mHeight;
    protected boolean isPortrait;
    protected boolean isPhone;
    protected int index;
    protected int marginSize;

    public BaseRelativeLayout(Context context) {
        super(context);
        initMetrics(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initMetrics(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initMetrics(context);
    }

    private void initMetrics(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        isPortrait = mHeight >= mWidth;
        isPhone = context.getResources().getConfiguration().smallestScreenWidthDp < 600;
        // Phone portrait gives 0, phone landscape 1, tablet portrait 2 and tablet landscape 3; a
        // square screen counts as portrait.
        index = (isPhone ? 0 : 2) + (isPortrait ? 0 : 1);
        // For example, 1920x1080 gives 1920 / 50 = 38 after integer division.
        marginSize = Math.max(mWidth, mHeight) / 50;
    }
}
