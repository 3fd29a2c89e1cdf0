/*
 * Looks up the drawable resource ID whose name matches the given string, delegating the search to
 * CfllResourceUtil.
 */
package com.ralvevia.tc.util.res.drawable;

import android.content.Context;

import com.ralvevia.core.tools.CfllResourceUtil;

public class BitmapUtil {
    /**
     * 生成基于name名字的资源图片
     */
    public static int createDrawable(Context context, String name) {
        return CfllResourceUtil.findDrawableIdByName(context, name);// 获得当前应用资源中的资源ID
    }
}
