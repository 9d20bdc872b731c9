/*
 * Receives each task's result, failure or progress, tagged with its task id.
 */
package com.lorvotor.controls;

public interface AsyncTaskCallback<P, R> {
    void onTaskSuccess(int taskId, R result);
    void onTaskFailure(int taskId, Exception e);
    void onTaskProgress(int taskId, P progress);
}
