/*
 * Looks up resource ids by name in the application's package for the layout, id and string types
 * through Resources.getIdentifier, which returns 0 when no resource matches.
 */
package com.rennerio.yaoxiu.utils;

import android.content.Context;

/**
 * des 资源类
 */

public class ResourceUtils {
    public static int getLayoutResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getApplicationContext().getPackageName());
    }

    public static int getIdResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getApplicationContext().getPackageName());

    }

    public static int getStringResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getApplicationContext().getPackageName());

    }
}
