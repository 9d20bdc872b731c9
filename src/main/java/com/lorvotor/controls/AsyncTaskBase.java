package com.lorvotor.controls;

import android.os.AsyncTask;

/**
 * Runs onExecute off the main thread and reports its result, its exception or its progress to the
 * callback on the main thread, under the task id given.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final int _taskId;
    private final AsyncTaskCallback<Progress, Result> _callback;
    private Exception _exception;

    public AsyncTaskBase(int taskId, AsyncTaskCallback<Progress, Result> callback) {
        _taskId = taskId;
        _callback = callback;
    }

    protected abstract Result onExecute(Params[] params) throws Exception;

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return onExecute(params);
        } catch (Exception e) {
            _exception = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if (_callback != null && values.length > 0) {
            _callback.onTaskProgress(_taskId, values[0]);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (_callback == null) {
            return;
        }

        if (_exception != null) {
            _callback.onTaskFailure(_taskId, _exception);
        } else {
            _callback.onTaskSuccess(_taskId, result);
        }
    }
}
