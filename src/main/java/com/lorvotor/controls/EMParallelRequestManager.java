/*
 * Runs several requests at once and keys each one by a generated id, so that its caller-supplied
 * callbacks can be found later. Each request's success, error and download callbacks are replaced
 * with wrappers that call back into this manager. The manager then invokes the stored original and
 * drops every entry for that key. reset cancels whatever is still tracked and starts again with
 * empty maps.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMParallelRequestManager
{

    /**
     * Maps each generated key to its running request; the three other maps use the same keys.
     */
    HashMap _keyedLookup;
    HashMap _successBlocksLookup;
    HashMap _errorBlocksLookup;
    HashMap _downloadedBlocksLookup;

    public EMParallelRequestManager()
    {
        // The maps are still null here, so nothing is cancelled on this first reset.
        this.reset();
    }

    public 
    void reset()
    {
        if (this._keyedLookup != null)
        {
            ArrayList keys = NativeDictionaryUtility.getKeys(this._keyedLookup);

            for (int i = 0;i < keys.size();i++)
            {
                String key = (String)keys.get(i);
                Request req = (Request)this._keyedLookup.get(key);
                req.cancel();
            }
        }

        this._keyedLookup = new HashMap();
        this._successBlocksLookup = new HashMap();
        this._errorBlocksLookup = new HashMap();
        this._downloadedBlocksLookup = new HashMap();
    }

    public 
    String add(Request request)
    {
        String key = NativeStringUtility.generateUID();
        // The request's own identifier is overwritten with the key, and the wrappers use it to
        // find the stored callbacks.
        request.identifier = key;

        this._keyedLookup.put(key, request);
        this._successBlocksLookup.put(key, request.getSuccessBlock());
        this._errorBlocksLookup.put(key, request.getErrorBlock());
        // A download block is stored only when one is present, but a download wrapper is installed
        // in every case.
        if (request.getDownloadBlock() != null)
        {
            this._downloadedBlocksLookup.put(key, request.getDownloadBlock());
        }

        request.setBlocks(new RequestSuccessBlock()
        {
            public void invoke(RequestBase req, Object data)
            {

                EMParallelRequestManager.this.success((Request)req, data);
            }
        }
        , new RequestErrorBlock()
        {
            public void invoke(RequestBase req, CloudError error)
            {
                EMParallelRequestManager.this.error((Request)req, error);
            }
        }, new SessionRequestFileDownloadedBlock()
        {
            public void invoke(RequestBase req, String path)
            {

                EMParallelRequestManager.this.downloaded((Request)req, path);
            }
        });

        // Executes only after the maps and wrappers are in place, so even an immediate callback
        // finds its entries.
        request.execute();
        // Callers keep this key to cancel the request.
        return key;
    }

    public 
    void cancel(String key)
    {
        // Keys that are unknown or already cleaned up are ignored.
        if (NativeDictionaryUtility.containsKey(this._keyedLookup, key))
        {
            ((Request)this._keyedLookup.get(key)).cancel();
            // Entries are removed right away, so any callback that arrives after cancellation
            // finds no stored block.
            this.cleanupRequest(key);
        }
    }

    private 
    void success(Request sender, Object response)
    {
        if (NativeDictionaryUtility.containsKey(this._successBlocksLookup, sender.identifier))
        {
            ((RequestSuccessBlock)this._successBlocksLookup.get(sender.identifier)).invoke(sender, response);
        }

        // Cleanup follows the callback; after it runs, later callbacks for the same identifier
        // find nothing to invoke.
        this.cleanupRequest(sender.identifier);
    }

    private 
    void error(Request sender, CloudError error)
    {
        if (NativeDictionaryUtility.containsKey(this._errorBlocksLookup, sender.identifier))
        {
            ((RequestErrorBlock)this._errorBlocksLookup.get(sender.identifier)).invoke(sender, error);
        }

        this.cleanupRequest(sender.identifier);
    }

    private 
    void downloaded(Request sender, String path)
    {
        if (NativeDictionaryUtility.containsKey(this._downloadedBlocksLookup, sender.identifier))
        {
            ((SessionRequestFileDownloadedBlock)this._downloadedBlocksLookup.get(sender.identifier)).invoke(sender, path);
        }

        this.cleanupRequest(sender.identifier);
    }

    private 
    void cleanupRequest(String key)
    {
        // A null key is ignored.
        if (key != null)
        {
            if (NativeDictionaryUtility.containsKey(this._keyedLookup, key))
            {
                Request request = (Request)this._keyedLookup.get(key);
            }

            NativeDictionaryUtility.removeValue(_errorBlocksLookup, key);
            NativeDictionaryUtility.removeValue(_successBlocksLookup, key);
            if (NativeDictionaryUtility.containsKey(_downloadedBlocksLookup, key))
            {
                NativeDictionaryUtility.removeValue(_downloadedBlocksLookup, key);
            }

            NativeDictionaryUtility.removeValue(this._keyedLookup, key);
        }
    }
}
