/*
 * Builds permission request maps for camera, storage, media, microphone and Bluetooth, and starts
 * the request through one of two paths. The PermissionResultListener methods show a
 * PermissionFragment on the activity, passing a LinkedHashMap of permission name to label and a
 * three-entry prompt array. Those methods read labels cached in instance fields by loadTips, so
 * loadTips must run first or the labels are null. The PermissionCallback methods look up their
 * labels on each call and hand off to PermissionUtil.requestPermission. Storage and media choices
 * depend on the device SDK level, the app's target SDK and the configured Android 13 naming flag.
 */
package com.wellevia.activity.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.permission.PermissionFragment;
import com.wellevia.activity.utils.ResourceUtil;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.wellevia.activity.manager.ActivityTips.KEY_ANDROID_13_PHOTOS;
import static com.wellevia.activity.manager.ActivityTips.KEY_ANDROID_13_VIDEOS;
import static com.wellevia.activity.manager.ActivityTips.KEY_BLUE_CONNECT;
import static com.wellevia.activity.manager.ActivityTips.KEY_BLUE_CONNECT_PERMISSION;
import static com.wellevia.activity.manager.ActivityTips.KEY_MICROPHONE;
import static com.wellevia.activity.manager.ActivityTips.KEY_MIC_PERMISSION;
import static com.wellevia.activity.manager.ActivityTips.KEY_OPEN_CAMERA;
import static com.wellevia.activity.manager.ActivityTips.KEY_OPEN_CAMERA_AND_STORAGE_PERMISSION;
import static com.wellevia.activity.manager.ActivityTips.KEY_OPEN_CAMERA_PERMISSION;
import static com.wellevia.activity.manager.ActivityTips.KEY_READ_EXTERNAL_STORAGE;
import static com.wellevia.activity.manager.ActivityTips.KEY_READ_WRITE_STORAGE;
import static com.wellevia.activity.manager.ActivityTips.KEY_RETRY_PERMISSION;
import static com.wellevia.activity.manager.ActivityTips.KEY_WRITE_EXTERNAL_STORAGE;

/**
 * 权限管理器：申请相机、存储、麦克风、蓝牙等权限
 */
public class PermissionManager {

    /**
     * Label cache filled by loadTips and shared by every later listener-based request on the
     * single instance.
     */
    private String cameraTip;
    private String retryTip;
    private String cameraPermissionTip;
    private String cameraStorageTip;
    //读取SDK存储权限
    private String storageImagesTip;
    private String storageVideosTip;
    private String readWriteStorageTip;
    public static final int REQUEST_CODE_STORAGE = 10;
    public static final int REQUEST_CODE_CAMERA = 11;

    public static final int REQUEST_CODE_CALLBACK_ONE = 101;
    public static final int REQUEST_CODE_CALLBACK_TWO = 102;

    /**
     * 单例实现（静态内部类）
     */
    private PermissionManager() {
    }

    /**
     * The instance is created on the first getInstance call, once, through class initialisation of
     * this holder.
     */
    private static class PermissionHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return PermissionHolder.INSTANCE;
    }

    /**
     * 核心复用权限请求方法：统一处理权限请求逻辑
     *
     * @param activity 上下文
     * @param requestCode 请求码
     * @param tips 权限提示语
     * @param permissions 权限描述映射
     * @param listener 结果监听
     */
    public void requestPermissions(Activity activity, int requestCode, String[] tips,
                          Map<String, String> permissions, PermissionFragment.PermissionResultListener listener) {
        // With an activity, the fragment runs the request and reports back through the listener.
        // Without one, the listener gets three empty lists at once and no prompt appears; if the
        // listener is also null, nothing happens.
        if (activity != null) {
            PermissionFragment fragment = PermissionFragment.newInstance(requestCode, tips, permissions);
            // The listener is attached before show, so it is already in place when the fragment
            // reports results.
            fragment.setPermissionResultListener(listener);
            fragment.show(activity.getFragmentManager());
        } else if (listener != null) {
            // Activity为空，直接返回空权限结果
            listener.onPermissionResult(
                    new ArrayList<String>(),
                    new ArrayList<String>(),
                    new ArrayList<String>()
            );
        }
    }
    /**
     * 申请相机权限
     *
     */
    public void requestCameraPermission(Activity activity, PermissionFragment.PermissionResultListener listener) {
        LinkedHashMap<String, String> permissionMaps = new LinkedHashMap<>();
        // Below JELLY_BEAN the map stays empty, so the fragment receives no permission to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionMaps.put(Manifest.permission.CAMERA, cameraTip);
        }

        // The prompt array layout used throughout this class puts the same prompt in slots 0 and 1
        // and the retry question in slot 2.
        String[] tips = new String[]{cameraPermissionTip,cameraPermissionTip,retryTip};
        // Passes request code 1 to the fragment, as the other listener-based requests here do.
        requestPermissions(activity, 1, tips, permissionMaps, listener);
    }
    //调用蓝牙权限
    public void requestBluetoothPermission(final Activity activity, final PermissionUtil.PermissionCallback callback){
        LinkedHashMap<String, String> permissions = new LinkedHashMap();
        // The map label comes from getText, which can fall back to messageMap, but the prompts
        // below call ResourceUtil directly and get no such fallback.
        String tip = ActivityTips.getText(activity,KEY_BLUE_CONNECT);
        permissions.put(Manifest.permission.BLUETOOTH_CONNECT, tip);
        String[] tips = new String[]{
                ResourceUtil.getString(activity, KEY_BLUE_CONNECT_PERMISSION),
                ResourceUtil.getString(activity, KEY_BLUE_CONNECT_PERMISSION),
                ResourceUtil.getString(activity, KEY_RETRY_PERMISSION)};
        // The second argument is false here, whereas the other PermissionUtil calls in this class
        // pass true.
        PermissionUtil.requestPermission(activity, false, tips, permissions,callback);
    }
    public void loadTips(Context context) {
        // Runs once: cameraStorageTip is the last field set, so a non-empty value means the whole
        // cache is filled. If that lookup came back empty, the next call reloads every label.
        if (TextUtils.isEmpty(cameraStorageTip)) {
            // With the Android 13 naming flag on, the two storage labels are the photos and videos
            // texts. Otherwise they are the read-storage and write-storage texts, even though
            // requestStoragePermission may later pair them with the read-media permissions.
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                storageImagesTip = ActivityTips.getText(context, KEY_ANDROID_13_PHOTOS);
                storageVideosTip = ActivityTips.getText(context, KEY_ANDROID_13_VIDEOS);
            } else {
                storageImagesTip = ActivityTips.getText(context, KEY_READ_EXTERNAL_STORAGE);
                storageVideosTip = ActivityTips.getText(context, KEY_WRITE_EXTERNAL_STORAGE);
            }
            readWriteStorageTip = ActivityTips.getText(context, KEY_READ_WRITE_STORAGE);
            retryTip = ActivityTips.getText(context, KEY_RETRY_PERMISSION);

            cameraTip = ActivityTips.getText(context, KEY_OPEN_CAMERA);
            cameraPermissionTip = ActivityTips.getText(context, KEY_OPEN_CAMERA_PERMISSION);
            cameraStorageTip = ActivityTips.getText(context, KEY_OPEN_CAMERA_AND_STORAGE_PERMISSION);
        }
    }
    /**
     * 申请存储权限（适配不同安卓版本）
     *
     */
    public void requestStoragePermission(Activity activity, PermissionFragment.PermissionResultListener listener) {
        LinkedHashMap<String, String> permissionMaps = new LinkedHashMap<>();

        // Both the device and the app's target SDK must be at least TIRAMISU; an app targeting 32
        // on an Android 13 device still gets READ and WRITE_EXTERNAL_STORAGE. The activity must be
        // non-null here, because it is dereferenced before the null check in requestPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            //Android 13 及以上申请：读取媒体文件权限，图片和视频
            permissionMaps.put(Manifest.permission.READ_MEDIA_IMAGES, storageImagesTip);
            permissionMaps.put(Manifest.permission.READ_MEDIA_VIDEO, storageVideosTip);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionMaps.put(Manifest.permission.READ_EXTERNAL_STORAGE, storageImagesTip);
            permissionMaps.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, storageVideosTip);
        }
        //权限复用，给文本框提示文字
        String[] tips = new String[]{readWriteStorageTip, readWriteStorageTip, retryTip};
        requestPermissions(activity, 1, tips, permissionMaps, listener);
    }

    //调用相机权限
    public void requestCameraPermissionAsync(final Activity activity, final PermissionUtil.PermissionCallback callback){
        LinkedHashMap<String, String> permissions = new LinkedHashMap();
        // Labels are read on every call through getText, so this path does not depend on loadTips;
        // the retry prompt still comes straight from ResourceUtil.
        String tip = ActivityTips.getText(activity,KEY_OPEN_CAMERA);
        permissions.put(Manifest.permission.CAMERA, tip);
        String[] tips = new String[]{
                ActivityTips.getText(activity,KEY_OPEN_CAMERA_PERMISSION),
                ActivityTips.getText(activity,KEY_OPEN_CAMERA_PERMISSION),
                ResourceUtil.getString(activity, KEY_RETRY_PERMISSION)};
        PermissionUtil.requestPermission(activity,true, tips, permissions,callback);
    }
    /**
     * 同时申请相机和存储权限
     *
     */
    public void requestCameraAndStoragePermission(Activity activity, PermissionFragment.PermissionResultListener listener) {
        LinkedHashMap<String, String> permissionMaps = new LinkedHashMap<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            //Android 13 及以上申请：读取媒体文件权限，图片和视频
            permissionMaps.put(Manifest.permission.CAMERA, cameraTip);
            permissionMaps.put(Manifest.permission.READ_MEDIA_IMAGES, storageImagesTip);
            permissionMaps.put(Manifest.permission.READ_MEDIA_VIDEO, storageVideosTip);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionMaps.put(Manifest.permission.CAMERA, cameraTip);
            permissionMaps.put(Manifest.permission.READ_EXTERNAL_STORAGE, storageImagesTip);
            permissionMaps.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, storageVideosTip);
        }
        //权限复用，给文本框提示文字
        String[] tips = new String[]{cameraStorageTip, cameraStorageTip, retryTip};
        requestPermissions(activity, 1, tips, permissionMaps, listener);
    }


    //调用麦克风相关权限
    public void requestMicrophonePermission (final Activity activity, final PermissionUtil.PermissionCallback callback){
        LinkedHashMap<String, String> permissions = new LinkedHashMap();
        String tip = ActivityTips.getText(activity, KEY_MICROPHONE);
        // RECORD_AUDIO is requested on every SDK level, with no version check.
        permissions.put(Manifest.permission.RECORD_AUDIO, tip);
        String[] tips = new String[]{
                ActivityTips.getText(activity,KEY_MIC_PERMISSION),
                ActivityTips.getText(activity,KEY_MIC_PERMISSION),
                ResourceUtil.getString(activity, KEY_RETRY_PERMISSION)};
        PermissionUtil.requestPermission(activity, true,tips, permissions,callback);
    }

    /**
     * 统一申请：读取和写入存储权限，
     * Android 13 及以上申请：读取媒体文件权限，图片和视频
     */
    public void requestStorageAndMediaPermission (final Activity activity, final PermissionUtil.PermissionCallback callback){
        LinkedHashMap<String, String> permissions = new LinkedHashMap();
        String tip,writeTip,permissionReadImages,permissionReadVideos;
        // Uses the same SDK and target-SDK gate as requestStoragePermission. The naming flag
        // changes only the labels, since both branches request READ_MEDIA_IMAGES and
        // READ_MEDIA_VIDEO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            //Android 13 及以上申请：读取媒体文件权限，图片和视频
             if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                 // 开启 Android 13 权限名称时，使用图片和视频提示
                 permissionReadImages = Manifest.permission.READ_MEDIA_IMAGES;
                 tip = ResourceUtil.getString(activity, KEY_ANDROID_13_PHOTOS);
                 writeTip = ResourceUtil.getString(activity, KEY_ANDROID_13_VIDEOS);
                 permissionReadVideos = Manifest.permission.READ_MEDIA_VIDEO;
            } else {
                 permissionReadImages = Manifest.permission.READ_MEDIA_IMAGES;
                 tip = ResourceUtil.getString(activity, KEY_READ_EXTERNAL_STORAGE);
                 writeTip = ResourceUtil.getString(activity, KEY_WRITE_EXTERNAL_STORAGE);
                 permissionReadVideos = Manifest.permission.READ_MEDIA_VIDEO;
            }
            permissions.put(permissionReadImages, tip);
            permissions.put(permissionReadVideos, writeTip);
        } else{
             // Below the gate, the read and write storage pair is requested with no JELLY_BEAN
             // check, unlike the listener-based storage request.
             permissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, ResourceUtil.getString(activity, KEY_READ_EXTERNAL_STORAGE));
             permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceUtil.getString(activity, KEY_WRITE_EXTERNAL_STORAGE));
        }
        String[] tips = new String[]{
                ResourceUtil.getString(activity,KEY_READ_WRITE_STORAGE),
                ResourceUtil.getString(activity,KEY_READ_WRITE_STORAGE),
                ResourceUtil.getString(activity, KEY_RETRY_PERMISSION)};
        PermissionUtil.requestPermission(activity, true,tips, permissions, callback);
    }
    //申请权限 Android 13 使用 READ_MEDIA_IMAGES
    public void requestMediaImagesPermission (final Activity activity, final PermissionUtil.PermissionCallback callback){
        LinkedHashMap<String, String> permissions = new LinkedHashMap();
        String permissionReadImages,tip,permissionReadVideos,videoTip;
        // On the gate, both media permissions are requested. With the flag off, both entries share
        // the read-storage label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            //Android 13 及以上申请：读取媒体文件权限，图片和视频
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                // 开启 Android 13 权限名称时，使用图片和视频提示
                permissionReadImages = Manifest.permission.READ_MEDIA_IMAGES;
                tip = ResourceUtil.getString(activity, KEY_ANDROID_13_PHOTOS);
                permissionReadVideos = Manifest.permission.READ_MEDIA_VIDEO;
                videoTip = ResourceUtil.getString(activity, KEY_ANDROID_13_VIDEOS);
            } else {
                permissionReadImages = Manifest.permission.READ_MEDIA_IMAGES;
                tip = ResourceUtil.getString(activity, KEY_READ_EXTERNAL_STORAGE);
                permissionReadVideos = Manifest.permission.READ_MEDIA_VIDEO;
                videoTip = ResourceUtil.getString(activity, KEY_READ_EXTERNAL_STORAGE);
            }
            permissions.put(permissionReadImages, tip);
            permissions.put(permissionReadVideos, videoTip);
        }else{
            //Android 13 以下 是 存储读取权限
            permissionReadImages = Manifest.permission.READ_EXTERNAL_STORAGE;
            tip = ResourceUtil.getString(activity, KEY_READ_EXTERNAL_STORAGE);
            permissions.put(permissionReadImages, tip);

        }

        String[] tips = new String[]{
                ResourceUtil.getString(activity,KEY_READ_WRITE_STORAGE),
                ResourceUtil.getString(activity,KEY_READ_WRITE_STORAGE),
                ResourceUtil.getString(activity, KEY_RETRY_PERMISSION)};
        PermissionUtil.requestPermission(activity, true,tips, permissions,callback);
    }
    /**
     * 统一申请：写入存储权限，
     * Android 13 及以上申请：读取媒体文件权限，图片和视频
     */
    public void requestWriteStoragePermission (final Activity activity, final PermissionUtil.PermissionCallback callback){
        LinkedHashMap<String, String> permissions = new LinkedHashMap();
        String tip,permissionReadImages,permissionReadVideos;
        // On the gate, no write permission is requested: the map holds the two read-media
        // permissions. The flag chooses between photo and video labels or read-storage and
        // write-storage labels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            //Android 13 及以上申请：读取媒体文件权限，图片和视频
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                permissionReadImages = Manifest.permission.READ_MEDIA_IMAGES;
                tip = ResourceUtil.getString(activity, KEY_ANDROID_13_PHOTOS);
                permissionReadVideos = Manifest.permission.READ_MEDIA_VIDEO;
                permissions.put(permissionReadImages, tip);
                // tip is reused after each put, so each permission keeps the label read just
                // before its own put.
                tip = ResourceUtil.getString(activity, KEY_ANDROID_13_VIDEOS);
                permissions.put(permissionReadVideos, tip);
            } else {
                permissionReadImages = Manifest.permission.READ_MEDIA_IMAGES;
                tip = ResourceUtil.getString(activity, KEY_READ_EXTERNAL_STORAGE);
                permissionReadVideos = Manifest.permission.READ_MEDIA_VIDEO;
                permissions.put(permissionReadImages, tip);
                tip = ResourceUtil.getString(activity, KEY_WRITE_EXTERNAL_STORAGE);
                permissions.put(permissionReadVideos, tip);
            }
        }else{
             // Below the gate, only WRITE_EXTERNAL_STORAGE is requested.
             permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceUtil.getString(activity, KEY_WRITE_EXTERNAL_STORAGE));
        }
        String[] tips = new String[]{
                ResourceUtil.getString(activity,KEY_READ_WRITE_STORAGE),
                ResourceUtil.getString(activity,KEY_READ_WRITE_STORAGE),
                ResourceUtil.getString(activity, KEY_RETRY_PERMISSION)};
        // The prompts are the shared read/write storage prompt and the retry question, as in the
        // other storage requests.
        PermissionUtil.requestPermission(activity, true,tips, permissions,callback);
    }
}
