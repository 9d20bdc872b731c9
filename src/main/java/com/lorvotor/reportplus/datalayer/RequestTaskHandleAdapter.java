/*
 * Wraps a data layer TaskHandle as a RequestBase so that cancelling the request cancels the task;
 * execute is empty, so cancel is the only call with an effect.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.RequestBase;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class RequestTaskHandleAdapter extends RequestBase
{
    /**
     * Returns null for a null handle instead of an adapter.
     */
    public static RequestTaskHandleAdapter adapt(TaskHandle handle)
    {
        if (handle != null)
        {
            return new RequestTaskHandleAdapter(handle);
        }

        return null;
    }

    private TaskHandle _handle = null;
    public RequestTaskHandleAdapter(TaskHandle handle)
    {
        _handle = handle;
    }
    public void cancel()
    {
        _handle.cancel();
    }

    public void execute()
    {}
}
