package com.ralvevia.tc.ui.view.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Base of the platform's pages: the screen's size in pixels (mWidth, mHeight), whether it is a
 * phone and in portrait, the index of the size arrays in Constant.ViewSize
 * (0 phone portrait, 1 phone landscape, 2 tablet portrait, 3 tablet landscape) and a margin unit.
 */
public class BaseLinearLayout extends LinearLayout {
    protected Context mContext;
    protected int mWidth;
    protected int mHeight;
    protected boolean isPortrait;
    protected boolean isPhone;
    protected int index;
    protected int marginSize;

    public BaseLinearLayout(Context context) {
        super(context);
        initMetrics(context);
    }

    public BaseLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initMetrics(context);
    }

    private void initMetrics(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        isPortrait = mHeight >= mWidth;
        isPhone = context.getResources().getConfiguration().smallestScreenWidthDp < 600;
        index = (isPhone ? 0 : 2) + (isPortrait ? 0 : 1);
        marginSize = Math.max(mWidth, mHeight) / 50;
    }

    /** The colour given as "#RRGGBB" or "#AARRGGBB". */
    public int color(String color) {
        return Color.parseColor(color);
    }
}
