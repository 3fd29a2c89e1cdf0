/*
 * Turns resource names into ids in the app's own package through Resources.getIdentifier, so
 * strings and drawables can be found by name. A null context or name, or a name with no resource,
 * gives id 0, and findStringByName turns that 0 into an empty string.
 */
package com.ralvevia.core.tools;

import android.content.Context;

/** Looks the app's resources up by name; a missing one gives 0 or "". */
public class CfllResourceUtil {

    public static int findStringIdByName(Context context, String name) {
        return findIdByName(context, name, "string");
    }

    public static String findStringByName(Context context, String name) {
        int id = findStringIdByName(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int findDrawableIdByName(Context context, String name) {
        return findIdByName(context, name, "drawable");
    }

    private static int findIdByName(Context context, String name, String type) {
        // This is checked first because getResources needs a context; getIdentifier itself also
        // answers 0 for an unknown name.
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
