/*
 * Resource ids come from Resources.getIdentifier by name and type in the context's own package; an
 * unknown name gives 0.
 */
package com.cp.utils;

import android.content.Context;

/**
 * Stand-in for CPResourceUtil (not served by any registry): resource ids by name, through
 * Resources.getIdentifier in the context's package.
 */
public class CPResourceUtil {
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }
}
