/*
 * Records a statistics dot only by writing its id and message to the debug log.
 */
package com.brimemex.distribution;

import android.util.Log;

public class StatisticDotTools {
    public static void AddDot(String dotID, String dotMessage) {
        Log.d("DistributionDebug", "StatisticDotTools AddDot : " + dotID + " - " + dotMessage);
    }
}
