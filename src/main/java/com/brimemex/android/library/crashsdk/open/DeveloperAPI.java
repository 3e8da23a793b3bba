package com.brimemex.android.library.crashsdk.open;

/**
 * 开发者设置，须在 CrashCore.init 之前设置
 */
public enum DeveloperAPI {

    INSTANCE;

    //为 true 时崩溃文件存放在应用的外部文件目录（外部存储可用时）
    public boolean sExternalPath = false;
}
