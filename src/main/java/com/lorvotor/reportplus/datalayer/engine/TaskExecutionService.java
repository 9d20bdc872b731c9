/*
 * Singleton that runs data-layer work on thread pools. Immediate tasks run on a cached pool.
 * Delayed tasks wait on a single scheduler thread, which passes them to that pool when they are
 * due. Keyed tasks run one block per key at a time. A shared map of per-key lock entries
 * coordinates the keyed tasks: an entry is created on first use and removed when a task ends with
 * no one waiting. Exceptions thrown by a block are wrapped with ReportPlusError.createError and
 * passed to the error handler, and execute hands duplicate-request merging to
 * TaskExecutionUtility.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerScheduledAsyncBlock;
import com.lorvotor.reportplus.datalayer.ITaskExecutionService;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskExecutionService implements ITaskExecutionService {

    /**
     * Per-key state. running is true while a block holds the key, and waitingCount counts threads
     * that have registered for the key but not yet started. executionLock guards both fields and
     * is the monitor used for wait and notifyAll.
     */
    static class TaskLockEntry {
        boolean running;
        int waitingCount = 0;
        Object executionLock = new Object();
    }

    /**
     * Created eagerly; the private constructor means this is the only instance.
     */
    private static TaskExecutionService instance = new TaskExecutionService();

    private TaskExecutionService() {
    }

    public static TaskExecutionService getInstance() {
        return instance;
    }
    
    /**
     * The pool grows as needed, and each keyed task blocked in wait occupies one of its threads.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * A single thread only fires delayed tasks; the work itself is resubmitted to executor.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    private Map<String, TaskLockEntry> locks = new HashMap<String, TaskLockEntry>();
    /**
     * Only exceptions thrown synchronously from block.invoke reach errorHandler here.
     */
    public void executeAsync(final DataLayerAsyncBlock block, final DataLayerErrorBlock errorHandler) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    block.invoke();
                } catch (Exception e) {
                    errorHandler.invoke(ReportPlusError.createError(e));
                }
            }
        });
    }
    
    public TaskHandle executeAsync(int delayMilliseconds, final DataLayerAsyncBlock block, final DataLayerErrorBlock errorHandler)
    {
        // Holder array because the Runnable needs the future that schedule returns. If the task
        // fires before the assignment, the null future is treated as not cancelled.
        final ScheduledFuture<?>[] futureHolder = new ScheduledFuture<?>[1];
        futureHolder[0] = scheduledExecutorService.schedule(new Runnable() {
            
            @Override
            public void run()
            {
                if (futureHolder[0] == null || !futureHolder[0].isCancelled()) {
                    executeAsync(block, errorHandler);
                }
            }
        }, delayMilliseconds, TimeUnit.MILLISECONDS);
        
        return new TaskHandle(new DataLayerAsyncBlock() {
            
            @Override
            public void invoke()
            {
                // cancel(false) does not interrupt. Once the task has been handed to executor,
                // cancelling has no effect on it.
                futureHolder[0].cancel(false);
            }
        });
    }

    /**
     * The block receives an end block and must call it when done; until then, later tasks with the
     * same key wait. The key is category plus ":" plus cacheKey, for example "data" and "k1" give
     * "data:k1", or just cacheKey when category is null.
     */
    public TaskHandle executeUniqueTask(final String category, final String cacheKey, final DataLayerScheduledAsyncBlock block,
            final DataLayerErrorBlock errorHandler) {
        final DataLayerBlock[] endBlock = new DataLayerBlock[1];
        executeAsync(new DataLayerAsyncBlock() {
            
            @Override
            public void invoke()
            {
                // use lock entry
                String lockKey = category == null ? cacheKey : category + ":" + cacheKey;
                TaskLockEntry entry;
                // Lookup, creation and registration all happen under the locks monitor, which the
                // end block also takes. An ending task therefore cannot remove the entry between
                // this thread finding it and counting itself as a waiter.
                synchronized (locks) {
                    entry = locks.get(lockKey);
                    if (entry == null) {
                        // create a new entry
                        entry = new TaskLockEntry();
                        locks.put(lockKey, entry);
                    }
                    synchronized (entry.executionLock) {
                        // register as waiting on the task
                        entry.waitingCount++;
                    }

                }

                // Counts itself as a waiter again while blocked, so an ending task keeps the
                // entry. Example: A runs and B arrives, making waitingCount 1. A ends, sees 1,
                // keeps the entry and notifies. B wakes, decrements to 0, sets running and
                // proceeds.
                synchronized (entry.executionLock) {
                    // register back that we're no longer waiting
                    entry.waitingCount--;

                    // while this item should be running at this point, wait for a pulse
                    while (entry.running) {
                        entry.waitingCount++;
                        try {
                            entry.executionLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupted waiter reports an error and returns without running
                            // its block.
                            errorHandler.invoke(new ReportPlusError("Thread interrupted"));
                            return;
                        }
                        // register back that we're no longer waiting
                        entry.waitingCount--;
                    }
                    // we're now running it
                    entry.running = true;
                }

                final TaskLockEntry finalEntry = entry;
                final String key = lockKey;
                // Makes the end block idempotent, because both the block and the returned handle
                // may call it.
                final boolean[] ended = new boolean[1];
                endBlock[0] = new DataLayerBlock() {
                    
                    @Override
                    public void invoke()
                    {
                        // Takes locks before executionLock, the same order used when acquiring the
                        // key, which avoids lock-order inversion.
                        synchronized (locks) {
                            synchronized (finalEntry.executionLock) {
                                // only the first call releases the key
                                if (ended[0]) {
                                    return;
                                }
                                ended[0] = true;

                                // it's already finished
                                finalEntry.running = false;

                                // perform cleanup as part of finishing
                                if (finalEntry.waitingCount == 0) {
                                    locks.remove(key);
                                }

                                // notify waiters that the task has finished
                                finalEntry.executionLock.notifyAll();

                            }
                        }
                    }
                };
                try {
                    block.invoke(endBlock[0]);
                } catch (Exception e) {
                    // Releases the key before reporting the error, so waiting tasks can proceed.
                    endBlock[0].invoke();

                    errorHandler.invoke(ReportPlusError.createError(e));
                }
            }
        }, errorHandler);

        // Cancelling through the handle releases the key early. Before the task has started,
        // endBlock[0] is still null and the call does nothing.
        return new TaskHandle(new DataLayerAsyncBlock() {
            
            @Override
            public void invoke()
            {
                if (endBlock[0] != null) {
                    endBlock[0].invoke();
                }
            }
        });
    }
    
    /**
     * Merges concurrent requests with the same key into one run, using this service to execute it.
     */
    public TaskHandle execute(final String key, final TEUniqueOperationBlock uniqueOperationBlock, final ObjectBlock successBlock, final ObjectBlock errorBlock) {
        return TaskExecutionUtility.getInstance().execute(this, key, uniqueOperationBlock, successBlock, errorBlock);
    }
    
}
