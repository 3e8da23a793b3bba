/*
 * Lazily loads one write-event string from PermissionUtils, caches it in a volatile field, and
 * lets callers drop the cache so the next read loads it again.
 */
package com.wellevia.dfga.sdk.support;

import android.annotation.SuppressLint;
import android.content.Context;

import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.NetInfoUtils;
import com.wellevia.dfga.sdk.utils.PermissionUtils;

public class WriteEventStore {

    /**
     * Starts as "NULL", and resetWriteEvent sets it back to "NULL".
     */
    private volatile String writeEvent = "NULL";

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WriteEventStore INSTANCE = new WriteEventStore();
    }

    private WriteEventStore() {
    }

    public static WriteEventStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getWriteEvent(Context context) {
        Logger.d("getWriteEvent() In mWriteEvent:" + writeEvent);
        // Double-checked locking: the volatile read skips the lock while the cached value is
        // accepted, and the second check stops two threads from both loading.
        if (NetInfoUtils.isInvalid(writeEvent)) {
            synchronized (WriteEventStore.class) {
                if (NetInfoUtils.isInvalid(writeEvent)) {
                    writeEvent = PermissionUtils.getWriteEvent(context);
                }
            }
        }
        return writeEvent;
    }

    public void resetWriteEvent() {
        Logger.d("resetWriteEvent() In mWriteEvent:" + writeEvent);
        // Only a value NetInfoUtils.isInvalid accepts is reset. Both methods lock on the class, so
        // a reset cannot interleave with a load.
        if (NetInfoUtils.isInvalid(writeEvent)) {
            return;
        }
        synchronized (WriteEventStore.class) {
            if (NetInfoUtils.isInvalid(writeEvent)) {
                return;
            }
            writeEvent = "NULL";
        }
    }

}
