package com.wellevia.dfga.sdk.support;

import android.content.Context;

/**
 * Task that reports the limiter's current counts for the captured context, holding both references
 * until it runs.
 */
class ErrorFrequencyLimiter$1
implements Runnable {
    final ErrorFrequencyLimiter limiter;
    final Context context;

    ErrorFrequencyLimiter$1(ErrorFrequencyLimiter limiter, Context context) {
        this.limiter = limiter;
        this.context = context;
    }

    @Override
    public void run() {
        ErrorFrequencyLimiter.reportCounts(this.limiter, this.context, ErrorFrequencyLimiter.getCounts(this.limiter));
    }
}
