/*
 * Builds a vertical stack of single-line text inputs and reads or writes their text as string
 * arrays. The subclass supplies the count plus per-input arrays of hint resource names, password
 * flags and IME options. Each array is indexed from 0 to inputNums() - 1, so it needs at least
 * that many entries. These abstract methods run from the base constructor, so implementations must
 * not depend on subclass fields.
 */
package com.ralvevia.tc.ui.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.tc.util.res.drawable.BitmapUtil;

import java.util.ArrayList;

public abstract class BaseInputView extends BaseLinearLayout {

    public static final int INPUT_NUM_2 = 2;
    public static final int INPUT_NUM_3 = 3;
    public static final int INPUT_NUM_4 = 4;
    private ArrayList<EditText> inputViews;

    public abstract String inputBackground();

    public abstract int inputNums();

    public abstract String[] inputHints();

    public abstract boolean[] passwordTypes();

    public abstract int[] inputImeOptions();

    public BaseInputView(Context context) {
        super(context);
        init(context);
    }

    public BaseInputView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(BitmapUtil.createDrawable(mContext, inputBackground()));

        // With no inputs inputViews stays null, so getContentValues and setContentValues must not
        // be called.
        if (inputNums() == 0)
            return;

        createInputs();
    }

    @SuppressLint("NewApi")
    private void createInputs() {
        // The capacity of 4 matches the largest INPUT_NUM constant, but the list still grows if
        // more inputs are requested.
        inputViews = new ArrayList<EditText>(4);
        // Weight 1 makes the inputs share the vertical space equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < inputNums(); i++) {
            EditText itemInputView = new EditText(mContext);
            // Resource 0 removes the EditText's default background, so only the container's
            // background shows.
            itemInputView.setBackgroundResource(0);
            // The hint is given as a resource name and resolved to a string id at runtime.
            itemInputView.setHint(CfllResourceUtil.findStringIdByName(mContext, inputHints()[i]));
            itemInputView.setSingleLine(true);
            itemInputView.setImeOptions(inputImeOptions()[i]);
            itemInputView.setGravity(Gravity.BOTTOM);
            itemInputView.setTextColor(Color.BLACK);
            // 實際輸入字體
            if (isPhone && isPortrait) {
                itemInputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            } else {
                itemInputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            }
            itemInputView.setHintTextColor(Color.GRAY);
            // 輸入字元限制
            itemInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
            // When the flag is false the default input type stays in place.
            if (passwordTypes()[i])
                itemInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            addView(itemInputView, params);
            inputViews.add(itemInputView);
        }
    }

    public String[] getContentValues() {
        // The array length equals the number of created inputs only while inputNums() returns the
        // same value it returned during construction.
        String[] values = new String[inputNums()];
        for (int i = 0; i < inputViews.size(); i++) {
            values[i] = inputViews.get(i).getText().toString();
        }
        return values;
    }

    public void setContentValues(String[] values) {
        // The loop length comes from values: a longer array than the number of inputs throws
        // IndexOutOfBoundsException, and a shorter one leaves the remaining inputs unchanged.
        for (int i = 0; i < values.length; i++) {
            inputViews.get(i).setText(values[i]);
        }
    }
}
