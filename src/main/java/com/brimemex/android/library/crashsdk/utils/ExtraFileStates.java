/*
 * Turns an extra-file outcome into the string stored as its state: a numeric code goes through
 * fromCode, and a failure message passes through unchanged.
 */
package com.brimemex.android.library.crashsdk.utils;

import com.brimemex.android.library.crashsdk.sys.CrashConstants;

/**
 * 额外文件的状态，随崩溃环境的 extraFileState 上报
 */
public final class ExtraFileStates {

    private ExtraFileStates() {
    }

    /**
     * 状态码 0 表示尚未记录过额外文件，状态为 STATE_INVALID（"-1"）；其余状态码原样记录
     */
    public static String fromCode(int code) {
        // Example: fromCode(3) yields "3".
        return String.valueOf(code == 0 ? CrashConstants.STATE_INVALID : code);
    }

    /**
     * 额外文件失败时，原因即状态
     */
    public static String fromMessage(String message) {
        return message;
    }
}
