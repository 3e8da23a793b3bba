package com.wellevia.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/**
 * The reporting side that DfgaManager forwards the activity SDK's events to.
 */
public interface IDfgaInterface {

    void initAppInfo(Context context, String taskVersion);

    void uploadEvent(String eventKey, HashMap hint);
}
