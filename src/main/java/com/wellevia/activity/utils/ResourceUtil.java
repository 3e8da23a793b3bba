package com.wellevia.activity.utils;

import android.content.Context;

/**
 * Looks the app's resources up by name. Every lookup answers 0 or "" when the name is missing or
 * the lookup fails; none throws.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        try {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            Logger.e("ResourceUtil getIdentifier " + type + "/" + name + " e = " + e.getMessage());
            return 0;
        }
    }

    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        try {
            return id == 0 ? "" : context.getString(id);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getColor(Context context, String name) {
        int id = getIdentifier(context, name, "color");
        try {
            return id == 0 ? 0 : context.getResources().getColor(id);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The navigation and net-error images are drawables of the app.
     */
    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}
