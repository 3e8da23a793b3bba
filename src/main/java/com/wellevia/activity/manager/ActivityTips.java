/*
 * Resolves UI strings, colours and view ids for the activity screens by resource name through
 * ResourceUtil, so a host app can supply its own resources. Text lookups fall back to an English
 * table that the static block fills once. Colour lookups fall back to fixed hex colours. Id
 * lookups have no fallback. The public KEY_ constants are the names callers pass to getText, and
 * createRoundRectDrawable combines the progress bar colour with ScreenManager's dip conversion.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.wellevia.activity.utils.ResourceUtil;

import java.util.HashMap;

public class ActivityTips {

    public static final String KEY_WRITE_EXTERNAL_STORAGE = "wp_act_tip_write_external_storage";
    public static final String KEY_ANDROID_13_PHOTOS = "wp_act_tip_android_13_photos";
    public static final String KEY_ANDROID_13_VIDEOS = "wp_act_tip_android_13_videos";
    public static final String KEY_READ_WRITE_STORAGE = "wp_act_tip_read_write_storage";
    public static final String KEY_OPEN_CAMERA = "wp_act_tip_open_camera";
    public static final String KEY_OPEN_CAMERA_PERMISSION = "wp_act_tip_open_camera_permission";
    public static final String KEY_OPEN_CAMERA_AND_STORAGE_PERMISSION = "wp_act_tip_open_camera_and_storage_permission";
    public static final String KEY_MICROPHONE = "wp_act_tip_microphone";
    public static final String KEY_MIC_PERMISSION = "wp_act_tip_mic_permission";
    public static final String KEY_RETRY_PERMISSION = "wp_act_tip_retry_permission";
    public static final String KEY_IMG_JS_SUCCESS = "wp_act_img_js_success";
    public static final String KEY_IMG_JS_FAILED = "wp_act_img_js_failed";
    public static final String KEY_IMG_SELECT = "wp_act_img_select";
    public static final String KEY_LOG_START_SUCCESS = "wp_log_start_success";
    public static final String KEY_OPEN_FILES = "wp_act_tip_open_files";
    public static final String KEY_OPEN_TYPE_CAMERA = "wp_act_tip_open_type_camera";
    public static final String KEY_BLUE_CONNECT = "wp_act_tip_blue_connect";
    public static final String KEY_BLUE_CONNECT_PERMISSION = "wp_act_tip_blue_connect_permission";
    private static final String KEY_NAV_BACK = "wp_act_nav_back";
    private static final String KEY_NAV_CLOSE = "wp_act_nav_close";
    private static final String KEY_NET_ERROR_PRIVATE = "wp_act_net_error";
    private static final String KEY_NAV_FRONT = "wp_act_nav_front";
    private static final String KEY_NAV_OPEN = "wp_act_nav_open";
    private static final String KEY_NAV_REFRESH = "wp_act_nav_refresh";
    /**
     * 提示文字的颜色
     */
    private static final String KEY_NET_ERROR_TIP_PRIVATE = "wp_act_net_error_tip";
    private static final String COLOR_NET_ERROR_TIP = "#767676";
    /**
     * 进度条的颜色
     */
    private static final String KEY_NET_PROGRESS_BAR = "wp_act_net_progress_bar";
    private static final String COLOR_PROGRESS_BAR = "#5a90d4";
    private static final String KEY_NET_ERROR_RETRY_PRIVATE = "wp_act_net_error_retry";

    /**
     * These public aliases carry the same names as the private constants, so getText(context,
     * KEY_NET_ERROR) reaches the same fallback entries as the internal lookups.
     */
    public static final String KEY_NET_ERROR = KEY_NET_ERROR_PRIVATE;
    public static final String KEY_NET_ERROR_TIP = KEY_NET_ERROR_TIP_PRIVATE;
    public static final String KEY_NET_ERROR_RETRY = KEY_NET_ERROR_RETRY_PRIVATE;
    public static final String KEY_NET_ERROR_CLOSE = "wp_act_net_error_close";
    public static final String KEY_SECURITY_DOMAIN_TIP = "wp_act_security_domain_tip";
    public static final String KEY_DOMAIN_INVALID = "wp_act_domain_invalid";
    public static final String KEY_WEB_FIRST_PAGE = "wp_act_web_first_page";
    public static final String KEY_WEB_LAST_PAGE = "wp_act_web_last_page";
    public static final String KEY_ERROR_FUNCTION_NOT_EXIST = "wp_act_error_function_not_exist";
    public static final String KEY_ERROR_PARAM = "wp_act_error_param";
    public static final String KEY_ERROR_NET = "wp_act_error_net";
    public static final String KEY_ERROR_APP_NOT_IMPLEMENT = "wp_act_error_app_not_implement";
    public static final String KEY_ERROR_CANCEL = "wp_act_error_cancel";
    public static final String KEY_ERROR_NO_PERMISSION = "wp_act_error_no_permission";
    //读取外部存储空间
    public static final String KEY_READ_EXTERNAL_STORAGE = "wp_act_tip_read_external_storage";
    /**
     * Fallback text keyed by resource name, filled once by the static block below. Keys with no
     * entry here, such as KEY_MICROPHONE, KEY_MIC_PERMISSION, KEY_BLUE_CONNECT,
     * KEY_BLUE_CONNECT_PERMISSION and the nav keys, have no fallback.
     */
    private static HashMap<String, String> messageMap = new HashMap<>();

    static {
        messageMap.put(KEY_NET_ERROR_PRIVATE, "Network exception, click retry");
        messageMap.put(KEY_NET_ERROR_TIP_PRIVATE, "Load failed, page exception");
        messageMap.put(KEY_NET_ERROR_RETRY_PRIVATE, "Click retry");
        messageMap.put(KEY_NET_ERROR_CLOSE, "Close the page");
        messageMap.put(KEY_SECURITY_DOMAIN_TIP, "Linked address is not a secure address, access is prohibited");
        messageMap.put(KEY_DOMAIN_INVALID, "Link is not valid");

        messageMap.put(KEY_WEB_FIRST_PAGE, "It's already the first page.");
        messageMap.put(KEY_WEB_LAST_PAGE, "It's the last page.");
        messageMap.put(KEY_ERROR_FUNCTION_NOT_EXIST, "This function is not implemented");
        messageMap.put(KEY_ERROR_PARAM, "The parameters are incorrect");
        messageMap.put(KEY_ERROR_NET, "Network exception, request failed.");
        messageMap.put(KEY_ERROR_APP_NOT_IMPLEMENT, "Function forwarding failed, the game was not implemented this function.");
        messageMap.put(KEY_ERROR_CANCEL, "The user canceled the operation");
        messageMap.put(KEY_ERROR_NO_PERMISSION, "App camera permissions is not enabled, please enable it in settings");
        messageMap.put(KEY_READ_EXTERNAL_STORAGE, "Read external storage");
        messageMap.put(KEY_WRITE_EXTERNAL_STORAGE, "Write to external storage");
        messageMap.put(KEY_OPEN_CAMERA, "Camera");
        messageMap.put(KEY_OPEN_CAMERA_PERMISSION, "The operation requires camera permissions");
        messageMap.put(KEY_READ_WRITE_STORAGE, "The operation requires storage permissions");
        messageMap.put(KEY_OPEN_CAMERA_AND_STORAGE_PERMISSION, "The operation requires storage and camera permissions");

        messageMap.put(KEY_RETRY_PERMISSION, "Do you want to apply for this permission again");

        messageMap.put(KEY_IMG_JS_SUCCESS, "Success");
        messageMap.put(KEY_IMG_JS_FAILED, "Failed");
        messageMap.put(KEY_IMG_SELECT, "Select image");
        messageMap.put(KEY_LOG_START_SUCCESS, "Open Log Successfully");
        messageMap.put(KEY_OPEN_FILES, "Files");
        messageMap.put(KEY_OPEN_TYPE_CAMERA, "Camera");
        messageMap.put(KEY_ANDROID_13_PHOTOS, "photos");
        messageMap.put(KEY_ANDROID_13_VIDEOS, "videos");

    }

    /**
     * The nav id getters call ResourceUtil.getId with no try block, so anything it throws reaches
     * the caller, unlike getNetErrorRetryId.
     */
    public static int getNavBackId(Context context) {
        return ResourceUtil.getId(context, KEY_NAV_BACK);
    }

    public static int getNavCloseId(Context context) {
        return ResourceUtil.getId(context, KEY_NAV_CLOSE);
    }

    public static int getNetErrorTipColor(Context context) {
        // 0 is kept when the lookup throws and is what a missing colour gives; it is replaced by the
        // default colour. Opaque ARGB colours are negative ints and are kept.
        int color = 0;
        try {
            color = ResourceUtil.getColor(context, KEY_NET_ERROR_TIP_PRIVATE);
        } catch (Exception e) {
        }
        // A resource colour such as 0xFF202020 is nonzero and is returned as is. A failed or
        // missing lookup instead yields Color.parseColor of the fixed hex string, which has no
        // alpha digits and so parses as an opaque colour.
        return color == 0 ? Color.parseColor(COLOR_NET_ERROR_TIP) : color;
    }

    /**
     * Returns the resource string when ResourceUtil yields a non-empty one. If the lookup throws,
     * or gives null or "", the messageMap entry for the same id is returned, and that is null for
     * keys the table lacks.
     */
    public static String getText(Context context, String id) {
        String msg = "";
        try {
            msg = ResourceUtil.getString(context, id);
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(msg) ? messageMap.get(id) : msg;
    }

    public static int getNetErrorId(Context context) {
        return ResourceUtil.getId(context, KEY_NET_ERROR_PRIVATE);
    }

    /**
     * Uses the same lookup-then-default logic as getNetErrorTipColor, with COLOR_PROGRESS_BAR as
     * the default. A resource colour whose int value is exactly 0 (fully transparent black) is
     * also replaced by the default.
     */
    public static int getProgressBarColor(Context context) {
        int color = 0;
        try {
            color = ResourceUtil.getColor(context, KEY_NET_PROGRESS_BAR);
        } catch (Exception e) {
        }
        return color == 0 ? Color.parseColor(COLOR_PROGRESS_BAR) : color;
    }

    public static int getNavFrontId(Context context) {
        return ResourceUtil.getId(context, KEY_NAV_FRONT);
    }

    public static int getNavOpenId(Context context) {
        return ResourceUtil.getId(context, KEY_NAV_OPEN);
    }

    public static int getNavRefreshId(Context context) {
        return ResourceUtil.getId(context, KEY_NAV_REFRESH);
    }

    /**
     * Unlike the other id getters, this catches lookup failures and returns -1 in that case;
     * otherwise it returns whatever getId gives.
     */
    public static int getNetErrorRetryId(Context context) {
        int id = -1;
        try {
            id = ResourceUtil.getId(context, KEY_NET_ERROR_RETRY_PRIVATE);
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * 构建圆角背景的 ShapeDrawable
     */
    public static Drawable createRoundRectDrawable(Context context) {
        // The radius is 2 dip rounded to whole pixels: at density 3.0, dipToPx gives (int)(2 * 3.0
        // + 0.5) = 6 px.
        float radius = ScreenManager.getInstance().dipToPx(context, 2);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same circular rounding.
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        // A null inset and null inner radii make a solid filled shape with no inner hole.
        RoundRectShape shape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        // The fill uses the progress bar colour, so it follows the same resource override and
        // default as getProgressBarColor.
        shapeDrawable.getPaint().setColor(getProgressBarColor(context));
        return shapeDrawable;
    }

}
