package com.wellevia.activity.manager;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.HashSet;

/**
 * Reads the configured actIds ("101,102") into a set.
 */
public class ExistingActIdHelper {

    /**
     * Never null: empty for null or empty input; tokens are trimmed and non-numeric ones skipped.
     */
    public static HashSet<Integer> parseActIds(String actIdConfig) {
        HashSet<Integer> actIds = new HashSet<>();
        if (TextUtils.isEmpty(actIdConfig)) {
            return actIds;
        }
        for (String token : actIdConfig.split(",")) {
            try {
                actIds.add(Integer.parseInt(token.trim()));
            } catch (NumberFormatException e) {
                Logger.w("ExistingActIdHelper skip actId " + token);
            }
        }
        return actIds;
    }
}
