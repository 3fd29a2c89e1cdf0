package com.ralvevia.tc.ui.view.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.ralvevia.tc.util.res.drawable.BitmapUtil;

/**
 * A button made of a content image, named by its drawable, and for type 2 an image at its right
 * (an arrow). Sizes are {width, height} in pixels; without one the image fills the button.
 * The setters only record; invalidateView builds the images.
 */
public class BaseButtonView extends BaseLinearLayout {
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_CONTENT_RIGHT = 2;

    private int btnType = TYPE_CONTENT;
    private String contentName;
    private int[] contentSize;
    private String rightName;
    private int[] rightSize;

    public BaseButtonView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentSize(int[] contentSize) {
        this.contentSize = contentSize;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public void setRightSize(int[] rightSize) {
        this.rightSize = rightSize;
    }

    public void invalidateView() {
        removeAllViews();
        addImage(contentName, contentSize);
        if (btnType == TYPE_CONTENT_RIGHT && rightName != null) {
            addImage(rightName, rightSize);
        }
    }

    private void addImage(String name, int[] size) {
        ImageView image = new ImageView(mContext);
        image.setImageResource(BitmapUtil.createDrawable(mContext, name));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = size == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(size[0], size[1]);
        addView(image, params);
    }
}
