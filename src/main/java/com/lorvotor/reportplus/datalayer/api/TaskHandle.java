/*
 * Tracks cancellation for an asynchronous operation that can have nested sub-operations. Child
 * handles are kept in a list, and cancel marks this handle, cancels each child in insertion order,
 * then runs the optional callback.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;

import java.util.ArrayList;

public class TaskHandle {

    private boolean _isCancelled;
    /**
     * Private, so the flag turns true only through cancel.
     */
    private boolean setIsCancelled(boolean value)
    { return _isCancelled = value; }
    public boolean getIsCancelled()
    { return _isCancelled; }

    private DataLayerAsyncBlock onCancel;

    private ArrayList internalTasks;

    /**
     * Replaces any children added earlier with a list holding just this one, which getInternalTask
     * then returns.
     */
    public TaskHandle setInternalTask(TaskHandle value) {
        this.internalTasks = new ArrayList();
        this.internalTasks.add(value);
        return value;
    }
    public TaskHandle getInternalTask() {
        return this.internalTasks == null || this.internalTasks.size() == 0 ? null : (TaskHandle) this.internalTasks.get(0);
    }

    public TaskHandle() {
        this(null);
    }

    public TaskHandle(DataLayerAsyncBlock onCancel) {
        this.onCancel = onCancel;
        this.setIsCancelled(false);
    }

    public void addInternalTask(TaskHandle internalTask) {
        if (this.internalTasks == null) {
            this.internalTasks = new ArrayList();
        }

        this.internalTasks.add(internalTask);
    }

    /**
     * Not guarded by the flag, so a second call cancels the children again and runs onCancel
     * again; children are always cancelled before this handle's own callback.
     */
    public void cancel() {
        this.setIsCancelled(true);
        if (this.internalTasks != null) {
            int len0 = (this.internalTasks.size());
            for (int i0 = 0; i0 < len0; i0++)
            {
                ((TaskHandle) this.internalTasks.get(i0)).cancel();
            }
        }

        if (this.onCancel != null) {
            this.onCancel.invoke();
        }
    }
}
