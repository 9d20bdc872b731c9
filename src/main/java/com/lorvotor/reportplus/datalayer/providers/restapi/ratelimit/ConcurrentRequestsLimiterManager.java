/*
 * Limits how many requests run at once within each group id by handing each request to a
 * TaskDispatcher created lazily for that group. Every dispatcher gets the same maximum, the same
 * retry strategy instance and the same timeout, so the cap applies per group, not across groups.
 * Requests are wrapped in RequestTask. The identifier returned by executeRequest is the key that
 * cancelRequest needs, together with the same group id.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit;

import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class ConcurrentRequestsLimiterManager {

    static private int defaultExecutionTimeoutInSeconds = 300; //5 minutes

    private Object _lock = new Object();
    /**
     * Maps group id strings to TaskDispatcher objects; it is read and written only under _lock.
     */
    private HashMap _dispatcherByGroupId = new HashMap();
    private int _maxConcurrentRequests;
    private RetryStrategy _retryStrategy;
    private int _executionTimeoutInSeconds;

    public ConcurrentRequestsLimiterManager(int maxConcurrentRequests, RetryStrategy strategy, int executionTimeoutInSeconds) {
        _maxConcurrentRequests = maxConcurrentRequests;
        _retryStrategy = strategy;
        _executionTimeoutInSeconds = executionTimeoutInSeconds;
    }

    public ConcurrentRequestsLimiterManager(int maxConcurrentRequests, RetryStrategy strategy) {
        this(maxConcurrentRequests, strategy, defaultExecutionTimeoutInSeconds);
    }

    /**
     * The check and the create both run under _lock, so two callers racing on a new group id get
     * the same dispatcher. A cancel for a group that was never used therefore creates an empty
     * dispatcher.
     */
    private TaskDispatcher ensureDispatcher(String groupId) {

        synchronized (_lock) {
            TaskDispatcher dispatcher = (TaskDispatcher) _dispatcherByGroupId.get(groupId);

            if (dispatcher == null) {
                dispatcher = new TaskDispatcher(_maxConcurrentRequests, _retryStrategy, _executionTimeoutInSeconds);
                _dispatcherByGroupId.put(groupId, dispatcher);
            }

            return dispatcher;
        }
    }

    public String executeRequest(Request request, String groupId) {
        RequestTask task = new RequestTask(request);
        ensureDispatcher(groupId).dispatchTask(task);
        // dispatchTask fills in a generated UID when the request had no identifier, so the value
        // is read only after dispatch.
        return task.getIdentifier();
    }

    public void cancelRequest(String requestIdentifier, String groupId) {
        ensureDispatcher(groupId).cancelTask(requestIdentifier);
    }

    /**
     * Maps each group id to that dispatcher's own snapshot of queue and running counts, built
     * while holding the manager lock.
     */
    public HashMap getInternaSnapshot() {
        synchronized (_lock) {
            HashMap snapshot = new HashMap();
            ArrayList keys = NativeDictionaryUtility.getKeys(_dispatcherByGroupId);

            for (int i = 0; i < keys.size(); i++) {
                String groupId = (String) keys.get(i);
                snapshot.put(groupId, ((TaskDispatcher) _dispatcherByGroupId.get(groupId)).getInternalSnapshot());
            }

            return snapshot;
        }
    }
}
