/*
 * Decides whether a failed task may be retried, and retries it at once; subclasses such as the
 * backoff strategy add a delay.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit;

import com.lorvotor.controls.BoolForObjectBlock;
import com.lorvotor.controls.CloudError;

public class RetryStrategy {

    private int _maxRetryCount;
    private BoolForObjectBlock _isRetryableErrorHandler;

    public RetryStrategy(int maxRetryCount, BoolForObjectBlock isRetryableErrorHandler) {
        this._maxRetryCount = maxRetryCount;
        this._isRetryableErrorHandler = isRetryableErrorHandler;
    }

    private boolean isRetryableError(CloudError e) {
        return this._isRetryableErrorHandler.invoke(e);
    }

    /**
     * The count is checked before the error handler. With a maximum of 3, retries happen at counts
     * 0, 1 and 2, so a request runs at most four times.
     */
    public boolean canRetry(Task task, CloudError e) {
        if (task.getRetryCount() < this._maxRetryCount) {
            return this.isRetryableError(e);
        } else {
            return false;
        }
    }

    public void retry(Task task) {
        task.retry();
    }
}
