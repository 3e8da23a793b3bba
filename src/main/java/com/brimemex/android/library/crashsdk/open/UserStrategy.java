package com.brimemex.android.library.crashsdk.open;

/**
 * 接入方的策略，随 CrashCore.init 传入并保存在 CrashCore.sUserStrategy
 */
public class UserStrategy {
}
