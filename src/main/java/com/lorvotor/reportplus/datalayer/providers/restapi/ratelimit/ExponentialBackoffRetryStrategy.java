/*
 * A retry strategy that waits a power of two seconds plus jitter before each retry, capped at
 * maxWaitSeconds. It skips the retry if the task was canceled during the wait.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit;

import com.lorvotor.controls.BoolForObjectBlock;
import com.lorvotor.controls.CPTimer;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.RandomNumberGenerator;

public class ExponentialBackoffRetryStrategy extends RetryStrategy {

    static private int DEFAULT_MAX_WAIT_SECONDS = 17; //17 seconds

    private int maxWaitSeconds;

    public ExponentialBackoffRetryStrategy(int maxRetryCount, int maxWaitSeconds, BoolForObjectBlock isRetryableErrorHandler) {
        super(maxRetryCount, isRetryableErrorHandler);
        this.maxWaitSeconds = maxWaitSeconds;
    }

    public ExponentialBackoffRetryStrategy(int maxRetryCount, BoolForObjectBlock isRetryableErrorHandler) {
        this(maxRetryCount, DEFAULT_MAX_WAIT_SECONDS, isRetryableErrorHandler);
    }

    public void retry(final Task t) {
        // Uses the retry count before this retry increments it. A count of 0 waits about 1 s and 3
        // waits about 8 s; 5 gives about 32 s, which is trimmed to the default 17.
        double waitSeconds = this.exponentialWait(t.getRetryCount());
        // Trim max wait time
        if (waitSeconds > this.maxWaitSeconds) {
            waitSeconds =  this.maxWaitSeconds;
        }

        CPTimer timer = new CPTimer(null);
        timer.startAndFireOnce(waitSeconds, new ExecutionBlock() {
            public void invoke() {
                // The task can be canceled while the timer waits, and this check keeps a canceled
                // request from being sent again.
                if (!t.getIsCanceled()) {
                    baseRetry(t);
                }
            };
        });
    }

    private void baseRetry(Task task) {
        super.retry(task);
    }

    private double exponentialWait(int retryCount) {
        // Adds jitter/1000 seconds, a fraction of a second, so tasks that failed together do not
        // all retry at the same moment.
        int jitter = new RandomNumberGenerator().next(0, 999);
        return Math.pow(2, retryCount) + (jitter / 1000.0);
    }
}
