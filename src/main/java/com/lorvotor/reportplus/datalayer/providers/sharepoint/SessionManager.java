/*
 * Caches one session object per key and hands sessions to callers, refreshing them through a
 * delegate when the cached one is missing or invalid. executeWithSession first checks the cache
 * directly. On a hit it calls the success block at once and returns null. Otherwise it runs an
 * operation through the task execution service under the session key. That operation checks the
 * cache again, then either completes with the cached session or refreshes and stores a new one.
 * The map is read and written only inside NativeDataLayerUtility.lock on _lock.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.ITaskExecutionService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationBlock;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationCompletionBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.HashMap;

public class SessionManager {

    private static final ILogger logger = LoggerFactory.getInstance().getLogger("SessionManager");

    /**
     * Guards every access to _sessions, which can be reached from callers and task callbacks
     * alike.
     */
    private Object _lock;
    private HashMap _sessions;

    public SessionManager() {
        this._lock = new Object();
        this._sessions = new HashMap();
    }

    /**
     * Returns null when a valid cached session was delivered synchronously; otherwise returns the
     * task service's handle.
     */
    public TaskHandle executeWithSession(ITaskExecutionService taskExecutionService, SessionManagerExecuteDelegate delegate, ObjectBlock successBlock, ObjectBlock errorBlock) {
        final ExecuteWithSessionState block = new ExecuteWithSessionState();
        block.delegate = delegate;

        block.sessionKey = block.delegate.getSessionKey();
        Object session = getSessionData(block.sessionKey);
        if (block.delegate.isValidSession(session)) {
            logger.debug("Session found for {}", block.sessionKey);
            successBlock.invoke(session);
            return null;
        }

        return taskExecutionService.execute(
            block.sessionKey,
            new TEUniqueOperationBlock() {
                @Override
                public void invoke(TEUniqueOperationCompletionBlock completionBlock) {
                    block.completionBlock = completionBlock;
                    // The cache is checked again because another caller may have stored a valid
                    // session between the first check and this operation running.
                    Object session = getSessionData(block.sessionKey);
                    if (block.delegate.isValidSession(session)) {
                        logger.debug("Session found for {}", block.sessionKey);
                        block.completionBlock.invoke(true, session);
                    } else {
                        block.delegate.refreshSession(
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object session) {
                                    logger.debug("Session refreshed for {}", block.sessionKey);
                                    // The session is cached before completion so later calls find
                                    // it without another refresh.
                                    setSessionData(block.sessionKey, session);
                                    block.completionBlock.invoke(true, session);
                                }
                            }, new CloudErrorBlock() {
                                @Override
                                public void invoke(CloudError error) {
                                    // A refresh error completes the operation with false and the
                                    // error; nothing is cached, so the next call refreshes again.
                                    block.completionBlock.invoke(false, error);
                                }
                            });
                    }
                }
            }, successBlock, errorBlock);
    }

    /**
     * Returns null for an absent key, so delegates see missing and empty sessions the same way.
     */
    private Object getSessionData(String key) {
        final GetSessionDataState block = new GetSessionDataState();
        block.key = key;
        block.data = null;
        NativeDataLayerUtility.lock(this._lock, new DataLayerLockBlock() {
            @Override
            public void invoke() {
                block.data = _sessions.containsKey(block.key) ? _sessions.get(block.key) : null;
            }
        });

        return block.data;
    }

    /**
     * A null sessionData removes the key, so callers can clear a session by passing null.
     */
    public void setSessionData(String key, Object sessionData) {
        final SetSessionDataState block = new SetSessionDataState();
        block.key = key;
        block.sessionData = sessionData;
        NativeDataLayerUtility.lock(this._lock, new DataLayerLockBlock() {
            @Override
            public void invoke() {
                if (block.sessionData == null) {
                    _sessions.remove(block.key);
                } else {
                    _sessions.put(block.key, block.sessionData);
                }
            }
        });
    }

    /**
     * These holders exist because anonymous classes can capture only effectively final locals.
     * Mutable values are written through a final holder instead.
     */
    class ExecuteWithSessionState {
        public SessionManagerExecuteDelegate delegate;
        public String sessionKey;
        public TEUniqueOperationCompletionBlock completionBlock;
    }

    class GetSessionDataState {
        public String key;
        public Object data;
    }

    class SetSessionDataState {
        public String key;
        public Object sessionData;
    }
}
