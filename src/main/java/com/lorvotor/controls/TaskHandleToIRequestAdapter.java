/*
 * Adapts a deferred data-layer task to IRequest: execute runs the block and keeps the handle it
 * returns, and cancel drops the block and cancels any handle already obtained.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerTaskBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class TaskHandleToIRequestAdapter implements IRequest
{
    private TaskHandle taskHandle;
    private DataLayerTaskBlock taskBlock;

    public TaskHandleToIRequestAdapter(DataLayerTaskBlock taskBlock)
    {
        this.taskBlock = taskBlock;
    }

    @Override
    public boolean getIsCanceled()
    {
        // Reports canceled before execute has produced a handle, as well as after the handle is
        // cancelled.
        return this.taskHandle == null || this.taskHandle.getIsCancelled();
    }

    @Override
    public void cancel()
    {
        // Clearing the block first makes any later execute a no-op, so a request canceled before
        // running never starts.
        this.taskBlock = null;

        if (this.taskHandle != null)
        {
            this.taskHandle.cancel();
        }
    }

    @Override
    public void execute()
    {
        if (this.taskBlock == null)
        {
            return;
        }

        this.taskHandle = this.taskBlock.invoke();
    }
}
