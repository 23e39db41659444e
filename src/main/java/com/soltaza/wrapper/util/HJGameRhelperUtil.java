/*
 * Maps a resource name and type to its integer id in the running app's package, so SDK code can
 * reach the layouts, ids, strings and styles merged into the host app.
 */
package com.soltaza.wrapper.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class HJGameRhelperUtil {

    private static int getResIDByName(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and callers get that 0
        // unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResIDByName(context, name, "style");
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return getResIDByName(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResIDByName(context, name, "id");
    }

    public static int getStringResIDByName(Context context, String name) {
        return getResIDByName(context, name, "string");
    }
}
