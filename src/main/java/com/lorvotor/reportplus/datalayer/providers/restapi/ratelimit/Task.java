/*
 * Base class for work the dispatcher runs. It keeps the identifier, the cancel flag, the retry
 * count and the two callbacks the dispatcher installs. Subclasses report outcomes through
 * notifyTaskSuccess and notifyTaskError, and they implement the request-specific execute, cancel
 * and retry steps.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit;

import com.lorvotor.controls.BoolForObjectBlock;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.ExecutionBlock;

public abstract class Task {

    private String _identifier;
    private boolean _isCanceled;
    private BoolForObjectBlock _notifyTaskErrorHandler;
    private ExecutionBlock _notifyTaskSuccessHandler;
    private int _retryCount;

    public Task() {
        this.setRetryCount(0);
    }

    public String setIdentifier(String identifier) {
        this._identifier = identifier;
        return identifier;
    }

    public String getIdentifier() {
        return this._identifier;
    }

    private int setRetryCount(int retryCount) {
        this._retryCount = retryCount;
        return retryCount;
    }

    public int getRetryCount() {
        return this._retryCount;
    }

    protected boolean setIsCanceled(boolean canceled) {
        this._isCanceled = canceled;
        return canceled;
    }

    public  boolean getIsCanceled() {
        return this._isCanceled;
    }

    public abstract void execute();
    public abstract void pushError(CloudError error);
    public abstract String getLogInfo();
    protected abstract void doCancel();
    protected abstract void doRetry();

    public ExecutionBlock setNotifyTaskSuccessHandler(ExecutionBlock block) {
        this._notifyTaskSuccessHandler = block;
        return block;
    }

    public ExecutionBlock getNotifyTaskSuccessHandler() {
        return this._notifyTaskSuccessHandler;
    }

    public BoolForObjectBlock setNotifyTaskErrorHandler(BoolForObjectBlock block) {
        this._notifyTaskErrorHandler = block;
        return block;
    }

    public BoolForObjectBlock getNotifyTaskErrorHandler() {
        return this._notifyTaskErrorHandler;
    }

    /**
     * The flag is set before doCancel, so a delayed retry that is still pending sees the
     * cancellation when it fires.
     */
    public void cancel() {
        this.setIsCanceled(true);
        this.doCancel();
    }

    /**
     * The count goes up before doRetry, so if the retried work fails, the strategy judges it with
     * the new count.
     */
    public void retry() {
        this.setRetryCount(this.getRetryCount() + 1);
        this.doRetry();
    }

    protected void notifyTaskSuccess() {
        if (this.getNotifyTaskSuccessHandler() != null ) {
            this.getNotifyTaskSuccessHandler().invoke();
        }
    }

    /**
     * Returns whether the subclass should pass the error on to its own caller. Without a handler,
     * as before dispatch, the error is always passed on.
     */
    protected boolean notifyTaskError(CloudError e) {
        if (this.getNotifyTaskErrorHandler() != null ) {
            return this.getNotifyTaskErrorHandler().invoke(e);
        }
        return true;
    }
}
