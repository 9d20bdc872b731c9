/*
 * Merges concurrent requests that share a key into one running operation. The first caller starts
 * the unique operation block on the task service, and later callers with the same key only add a
 * watcher. When the block completes, every watcher is notified asynchronously with the same
 * result. All state lives in one key-to-Operation map guarded by _lock, and the entry is removed
 * on completion so a later request starts a fresh run.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ITaskExecutionService;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationBlock;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationCompletionBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.HashMap;

public class TaskExecutionUtility {
    /**
     * Bundles the values the anonymous callbacks below need.
     */
    class ExecuteArgs {
        public TEUniqueOperationBlock uniqueOperationBlock;
        public OperationWatcher watcher;
        public String key;
        public ITaskExecutionService taskExecSrv;
    }

    private static TaskExecutionUtility _instance = new TaskExecutionUtility();

    private static ILogger _logger = LoggerFactory.getInstance().getLogger(TaskExecutionUtility.class.getSimpleName());

    public static TaskExecutionUtility getInstance() {
        return _instance;
    }

    private Object _lock = new Object();

    /**
     * Raw map of key to Operation; it is read and written only while _lock is held.
     */
    private HashMap _operations = new HashMap();

    /**
     * Example: two calls with key "q" arrive together. The first adds its watcher, marks the
     * operation running and schedules the block. The second only adds its watcher, and both
     * receive the result. The returned handle detaches this caller's watcher without stopping the
     * operation.
     */
    public TaskHandle execute(ITaskExecutionService taskExecSrv, final String key,
            TEUniqueOperationBlock uniqueOperationBlock, final ObjectBlock successBlock, final ObjectBlock errorBlock) {
        boolean run = false;

        final ExecuteArgs args = new ExecuteArgs();
        args.taskExecSrv = taskExecSrv;
        args.key = key;
        args.uniqueOperationBlock = uniqueOperationBlock;
        args.watcher = null;

        // Adding the watcher and the running check-and-set share one lock, so exactly one caller
        // starts the block.
        synchronized (_lock) {
            Operation operation = ensureOperation(args.key);
            args.watcher = operation.addWatcher(successBlock, errorBlock);

            if (!operation.getIsRunning()) {
                operation.setIsRunning(true);
                run = true;
            }
        }

        if (run) {
            args.taskExecSrv.executeAsync(new DataLayerAsyncBlock() {

                @Override
                public void invoke() {
                    // The completion block may be called from any thread, but only its first call
                    // finishes the operation; later calls are ignored.
                    final boolean[] ended = new boolean[1];
                    // The block reports through the completion: succeed true sends result to the
                    // success blocks, and false sends it to the error blocks.
                    args.uniqueOperationBlock.invoke(new TEUniqueOperationCompletionBlock() {

                        @Override
                        public void invoke(boolean succeed, Object result) {
                            synchronized (ended) {
                                if (ended[0]) {
                                    return;
                                }
                                ended[0] = true;
                            }
                            finished(args.taskExecSrv, args.key, succeed, result);
                        }
                    });
                }
            }, new DataLayerErrorBlock() {

                @Override
                public void invoke(ReportPlusError error) {
                    // scheduling failed; finish the operation with the error so the watchers still get a response
                    _logger.error(
                            "ExecuteAsync failed for {} when executing the unique "
                                    + "operation. We'll be calling Finished to avoid, as much as possible, a lack of response to the client. However, this is an "
                                    + "abnormal situation that should be investigated.", args.key);

                    // The scheduling error itself becomes the data passed to the watchers' error
                    // blocks.
                    finished(args.taskExecSrv, args.key, false, error);
                }
            });
        }

        return new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                removeWatcher(args.key, args.watcher);
            }
        });
    }

    /**
     * Synchronizes on _lock again, which is allowed because Java monitors are reentrant when
     * called from execute.
     */
    private Operation ensureOperation(String key) {
        Operation result;
        synchronized (_lock) {
            if (_operations.containsKey(key)) {
                result = (Operation) _operations.get(key);
            } else {
                result = new Operation();
                _operations.put(key, result);
            }
        }

        return result;
    }

    private void removeWatcher(String key, OperationWatcher watcher) {
        synchronized (_lock) {
            if (_operations.containsKey(key)) {
                Operation operation = (Operation) _operations.get(key);
                // remove it from the list. as a point of order, we don't remove
                // either the operation, or mark it as no longer running.
                // we'll do that when the operation is done
                operation.getWatchers().remove(watcher);
            }
        }
    }

    /**
     * Removes the entry before notifying, so a request arriving afterwards starts a new run. The
     * watcher callbacks are only scheduled here and run later on the task service, outside _lock.
     */
    private void finished(ITaskExecutionService taskExecSrv, final String key, final boolean success, final Object data) {
        synchronized (_lock) {
            Operation operation = (Operation) _operations.get(key);
            if (operation == null) {
                _logger.error("Finished was called for a non-existent operation, for {}. " + "Likely, a success " +
                        "or errorHandler was called more than once. Check previous log messages.", key);
                return;
            }

            _operations.remove(key);
            int numberOfWatchers = operation.getWatchers().size();

            for (int i = 0; i < numberOfWatchers; i++) {
                OperationWatcher watcher = (OperationWatcher) operation.getWatchers().get(i);
                notifyWatcher(taskExecSrv, watcher, success, data, key);
            }
        }
    }

    /**
     * Runs the watcher's callback on the task service; a scheduling failure is only logged, so
     * that watcher gets no callback.
     */
    private void notifyWatcher(ITaskExecutionService taskExecSrv, final OperationWatcher watcher, final boolean success,
            final Object data, final String key) {
        taskExecSrv.executeAsync(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                if (success) {
                    watcher.getSuccessBlock().invoke(data);
                } else {
                    watcher.getErrorBlock().invoke(data);
                }
            }
        }, new DataLayerErrorBlock() {

            @Override
            public void invoke(ReportPlusError error) {
                _logger.error(
                        "ExecuteAsync failed for {} when invoking the callback {}. "
                                + "This is an abnormal situation that should be investigated.", key, success);
            }
        });
    }
}
