/*
 * Looks up a resource id by its type and name in the app's own package.
 */
package com.valnonor.sdk.util;

import android.content.Context;

/**
 * 按名字取资源id
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        // Returns 0 when no resource matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
