/*
 * Runs at most maxConcurrentTasks tasks at a time and queues the rest in FIFO order. dispatchTask
 * gives a task an identifier and handlers that send its success or error back here, then runLoop
 * starts queued tasks while slots are free. Each running task has an entry in _runningTasks and,
 * once the main thread schedules it, a timeout timer; cleanupTask removes both and refills the
 * slot. Errors go to the retry strategy first, and a task stays counted as running while it
 * retries. All three collections are guarded by _lock.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit;

import com.lorvotor.controls.BoolForObjectBlock;
import com.lorvotor.controls.CPTimer;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.NativeThreadUtility;

import java.util.HashMap;

public class TaskDispatcher {

    private static ILogger _logger = LoggerFactory.getInstance().getLogger("RestApi.RateLimit.TaskDispatcher");

    private Object _lock = new Object();
    private int _maxConcurrentTasks;
    private RetryStrategy _retryStrategy;
    private int _executionTimeoutInSeconds;

    private TaskQueue _tasksQueue;
    private HashMap _runningTasks; // task identifier mapped to the task object
    /**
     * Maps a task identifier to its timeout CPTimer. It is filled later on the main thread, so a
     * running task may briefly have no entry.
     */
    private HashMap _runningTasksTimeoutTimers;

    public TaskDispatcher(int maxConcurrentTasks, RetryStrategy strategy, int executionTimeoutInSeconds) {
        this._maxConcurrentTasks = maxConcurrentTasks;
        this._retryStrategy = strategy;
        this._executionTimeoutInSeconds = executionTimeoutInSeconds;

        this._tasksQueue = new TaskQueue();
        this._runningTasks = new HashMap();
        this._runningTasksTimeoutTimers = new HashMap();
    }

    public HashMap getInternalSnapshot() {
        synchronized (_lock) {
            HashMap snapshot = new HashMap();
            snapshot.put("TasksQueue", _tasksQueue.getCount());
            snapshot.put("RunningTasks", _runningTasks.size());
            snapshot.put("RunningTasksTimeoutTimers", _runningTasksTimeoutTimers.size());
            snapshot.put("MaxConcurrentTasks", _maxConcurrentTasks);
            return snapshot;
        }
    }

    public void dispatchTask(Task task) {

        // Keeps an identifier the caller already set, such as one carried on a RequestTask's
        // request.
        if (task.getIdentifier() == null) {
            task.setIdentifier(NativeStringUtility.generateUID());
        }

        final String taskIdentifier = task.getIdentifier();

        task.setNotifyTaskSuccessHandler(new ExecutionBlock() {
            public void invoke() {
                notifyTaskSuccess(taskIdentifier);
            }
        });

        task.setNotifyTaskErrorHandler(new BoolForObjectBlock() {
            public boolean invoke(Object error) {
                return notifyTaskError(taskIdentifier, (CloudError) error);
            }
        });

        synchronized (_lock) {
            _tasksQueue.enqueue(task);
        }
        // Runs outside the lock. For example, with a maximum of 2 and two tasks already running,
        // this new task stays queued until cleanupTask frees a slot.
        this.runLoop();
    }

    public void cancelTask(String identifier) {
        Task task = this.cleanupTask(identifier);
        if (task != null) {
            task.cancel();
        }
    }

    private void notifyTaskSuccess(String identifier) {
        this.cleanupTask(identifier);
    }

    /**
     * Returning false tells the task that a retry is under way and the error should be swallowed.
     * Returning true means the task was released and the caller should see the error.
     */
    private boolean notifyTaskError(String identifier, CloudError e) {

        Task task;
        synchronized (_lock) {
            task = (Task) _runningTasks.get(identifier);
        }

        if (this._retryStrategy.canRetry(task, e)) {
            this._retryStrategy.retry(task);
            return false;
        }

        this.cleanupTask(identifier);
        return true;
    }

    /**
     * Stops at the first call that starts nothing, either because every slot is taken or because
     * the queue is empty.
     */
    private void runLoop() {
        while(true) {
            boolean isExecutionStarted = this.executeNextTask();

            if (!isExecutionStarted) {
                return;
            }
        }
    }

    private boolean executeNextTask() {
        Task task = null;
        synchronized (_lock) {
            if (_runningTasks.size() < _maxConcurrentTasks) {
                task = _tasksQueue.dequeue();
                if (task != null) {
                    _runningTasks.put(task.getIdentifier(), task);
                    this.setExecutionTimeout(task);
                }
            }
        }
        // execute is called after the lock is released, so the lock is not held while the task
        // runs or reports back through its handlers.
        if (task != null) {
            task.execute();

            return true;
        }
        return false;
    }

    /**
     * The timer is created on the main thread. If the task finished or was replaced before that
     * block runs, the identity check skips it, so no stale timer is stored.
     */
    private void setExecutionTimeout(final Task task) {
        NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
            public void invoke() {
                synchronized (_lock) {
                    if (_runningTasks.get(task.getIdentifier()) != task) {
                        return;
                    }
                    CPTimer tempTimer = new CPTimer(null);
                    _runningTasksTimeoutTimers.put(task.getIdentifier(), tempTimer);

                    double waitSeconds = _executionTimeoutInSeconds;
                    tempTimer.startAndFireOnce(waitSeconds, new ExecutionBlock() {
                        public void invoke() {
                            // Canceling first frees the slot and restores the request's own
                            // callbacks. pushError then reports the timeout straight to the
                            // caller, with no retry.
                            cancelTask(task.getIdentifier());
                            _logger.error("Task execution timed out. Task: {}", task.getLogInfo());
                            task.pushError(new CloudError("Execution timed out", null));
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes a running task, stops its timeout timer, then lets runLoop fill the freed slot. A
     * task still waiting is taken out of the queue. Returns null when the identifier is neither.
     */
    private Task cleanupTask(String identifier) {
        Task task;

        synchronized (_lock) {
            task = (Task) _runningTasks.get(identifier);

            if (task != null) {
                NativeDictionaryUtility.removeValue(_runningTasks, identifier);

                CPTimer timer = (CPTimer) _runningTasksTimeoutTimers.get(identifier);
                if (timer != null) {
                    timer.stop();
                }
                NativeDictionaryUtility.removeValue(_runningTasksTimeoutTimers,identifier);

            } else {
                // Rotating the queue count times visits every entry once and leaves the original
                // order intact.
                for (int i = _tasksQueue.getCount(); i > 0; i--) {
                    Task queued = _tasksQueue.dequeue();
                    if (queued.getIdentifier().equals(identifier)) {
                        task = queued;
                    }
                    _tasksQueue.enqueue(queued);
                }
                _tasksQueue.remove(task);
            }
        }
        // Called outside the lock in both the running and the queued case, so a freed slot is
        // filled at once.
        this.runLoop();
        return task;
    }
}
