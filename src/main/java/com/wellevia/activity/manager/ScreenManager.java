/*
 * Converts between dip, sp and pixels using the context's current display metrics, and caches the
 * full display size for later reads. The conversions read metrics on every call. loadMetrics must
 * succeed before getScreenWidth and getScreenHeight return anything but 0.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.utils.Logger;

public class ScreenManager {

    private int screenWidth;
    private int screenHeight;

    /**
     * 单例实现（静态内部类）
     */
    private ScreenManager() {
    }

    private static class ScreenHolder {
        private static final ScreenManager INSTANCE = new ScreenManager();
    }

    public static ScreenManager getInstance() {
        return ScreenHolder.INSTANCE;
    }

    public int dipToPx(Context context, float dipValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        Logger.i("ScreenManager dip2px density = " + density + ", dipValue = " + dipValue);
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 2 dip at
        // density 2.625 gives 5.25 + 0.5 = 5.75, which truncates to 5 px.
        return (int) (dipValue * density + 0.5f);
    }

    public void loadMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            Logger.w("Manager is null");
            // The cached size stays unchanged here, which is 0 if metrics were never loaded.
            return;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, including areas taken by system bars.
        display.getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Logger.i("ScreenManager " + screenWidth + "x" + screenHeight + ", density = " + displayMetrics.density);
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int pxToDip(Context context, float pxValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        // For example, 100 px at density 2.625 gives 38.09 + 0.5, which truncates to 38 dip.
        return (int) (pxValue / density + 0.5f);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int spToPx(Context context, float spValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // scaledDensity includes the user's font scale, so sp results grow when the system text
        // size is larger.
        float scaledDensity = metrics.scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

}
