/*
 * Runs requests while holding each one's success, error and download callbacks in lookup maps
 * under a generated key, so callers can cancel by key and every callback is routed through the
 * manager. Before executing, it swaps the request's own callbacks for wrappers. The first wrapper
 * to fire removes all entries for that key under the lock, then calls the original callback
 * outside it. One shared instance is handed out regardless of context id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleRequestManager
{
    public SimpleRequestManager() { }

    public SimpleRequestManager(String contextId) { this(); }

    static SimpleRequestManager _manager;
    /**
     * The contextId is not consulted; every caller gets the same instance.
     */
    public static SimpleRequestManager manager(String contextId) { return globalStaticManager(); }

    public static SimpleRequestManager globalStaticManager()
    {
        if (_manager == null)
            _manager = new SimpleRequestManager();
        return _manager;
    }
    
    /**
     * Guards the four maps; every read and removal of them happens inside synchronized blocks on
     * this object.
     */
    Object lockO = new Object();
    HashMap _currentActiveRequests = new HashMap();
    HashMap _successBlocksLookup = new HashMap();
    HashMap _downloadedBlocksLookup = new HashMap();
    HashMap _errorBlocksLookup = new HashMap();
    
    public String executeAndManage(final Request r)
    {
        final String key = NativeStringUtility.generateUID();
        
        // The key is written onto the request so it can be matched later, and it is returned so
        // callers can cancel.
        r.identifier = key;
        synchronized(lockO)
        {
            if (r.getSuccessBlock() != null)
                _successBlocksLookup.put(key, r.getSuccessBlock());
            if (r.getErrorBlock() != null)
                _errorBlocksLookup.put(key, r.getErrorBlock());
            if (r.getDownloadBlock() != null)
                _downloadedBlocksLookup.put(key, r.getDownloadBlock());
            
            // Registered before execute, so a callback fired during execute still finds its
            // entries.
            _currentActiveRequests.put(key, r);
        }
        
        RequestSuccessBlock success = new RequestSuccessBlock(){

			public void invoke(final RequestBase tempr, final Object obj) {
				Request inputR = (Request)tempr;
				
				handleRequestSuccess(inputR,  obj, key);
			}
        	
        };
        
        RequestErrorBlock error = new RequestErrorBlock() {

			public void invoke(final RequestBase tempr, final CloudError err) {
				Request inputR = (Request)tempr;
				handleRequestError(inputR,  err, key);
			}
		};
        
		SessionRequestFileDownloadedBlock downloaded = new SessionRequestFileDownloadedBlock() {
			
			public void invoke(final RequestBase tempr, final String path) {
				Request inputR = (Request)tempr;
				handleRequestDownloaded(inputR,  path, key);
			}
		};
		
        // Replaces the request's callbacks with wrappers; the originals now live only in the maps.
        r.setBlocks(success, error, downloaded);
        r.execute();
        
        
        return key;
    }
    
    private void handleRequestSuccess(Request r, Object obj, String key)
    {
        RequestSuccessBlock success = null;
        synchronized(lockO)
        {
            success = (RequestSuccessBlock)_successBlocksLookup.get(key);
            // Cleanup removes every block for the key, so after any one callback (success, error
            // or download), later ones for the same request find nothing and are dropped.
            cleanupRequestNew(key);
        }
        
        // Invoked outside the lock so the callback can start or cancel other requests without
        // holding lockO.
        if (success != null)
            success.invoke(r, obj);
    }
    
    private void handleRequestError(Request r, CloudError obj, String key)
    {
        RequestErrorBlock error = null;
        synchronized(lockO)
        {
            error = (RequestErrorBlock)_errorBlocksLookup.get(key);
            cleanupRequestNew(key);
        }
        
        if (error != null)
            error.invoke(r, obj);
    }
        
    private void handleRequestDownloaded(Request r, String path, String key)
    {
        SessionRequestFileDownloadedBlock downloaded = null;
        synchronized(lockO)
        {
            downloaded = (SessionRequestFileDownloadedBlock)_downloadedBlocksLookup.get(key);
            cleanupRequestNew(key);
        }
        
        if (downloaded != null)
            downloaded.invoke(r, path);
    }
    
    private Request cleanupRequestNew(String key)
    {
        // Must be called with lockO held; returns null and leaves the maps alone when the key is
        // not active, so a repeated cancel has no effect.
        Request r = (Request)_currentActiveRequests.get(key);
        if (r == null)
            return null;
        
        NativeDictionaryUtility.removeValue(_currentActiveRequests, key);
        NativeDictionaryUtility.removeValue(_successBlocksLookup, key);
        NativeDictionaryUtility.removeValue(_errorBlocksLookup, key);
        NativeDictionaryUtility.removeValue(_downloadedBlocksLookup, key);
        return r;
    }
    
    public void cancelRequest(String key)
    {
        Request r = null;
        synchronized(lockO)
        {
            // Entries are removed before cancel, so any callback the cancel triggers finds no
            // original block to call.
            r = cleanupRequestNew(key);
        }
        
        if (r != null)
            r.cancel();
    }
    
    public void reset()
    {
        ArrayList list;
        synchronized(lockO)
        {
            // Keys are copied under the lock, then each is cancelled separately; a request that
            // finishes in between just yields null from cleanup.
            list = NativeDictionaryUtility.getKeys(_currentActiveRequests);
        }
        
        for (int i = 0; i < list.size(); i++)
        {
            String key = (String)list.get(i);
            cancelRequest(key);
        }
    }
}
