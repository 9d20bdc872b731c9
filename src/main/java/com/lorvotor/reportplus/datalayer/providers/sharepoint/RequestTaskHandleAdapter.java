/*
 * Wraps a TaskHandle as a RequestBase so that cancelling the request cancels the handle; execute
 * does nothing because the task is already running.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.RequestBase;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

class RequestTaskHandleAdapter extends RequestBase {
    private TaskHandle _handle;
    
    public static RequestTaskHandleAdapter adapt(TaskHandle handle) {
        // A null handle gives a null adapter instead of a wrapper that would fail on cancel.
        return handle != null ? new RequestTaskHandleAdapter(handle) : null;
    }

    public RequestTaskHandleAdapter(TaskHandle handle) {
        this._handle = handle;
    }

    @Override
    public void cancel() {
        this._handle.cancel();
    }

    @Override
    public void execute() {      
    }
}
