/*
 * Keeps a set of linked documents of one child type loaded and referenced on behalf of one owner.
 * setDocumentIdsToLoad diffs the new id list against what is held: documents the manager for
 * _batchDocType can already resolve are referenced at once, ids no longer wanted are released, and
 * the rest are fetched in one batch whose callback adds their references. _readyBlock receives the
 * loaded ids after each pass, whether it finished at once, after loading, or after a failed
 * request. Ids missing from a completed batch are not requested again until the ref doc ids
 * change, and unload cancels any pending batch and drops every reference.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMLinkedDocumentBatchManager {

    /**
     * Compared against _prefRefIds to decide whether the remembered failed ids still apply.
     */
    private ArrayList _refDocIds;
    String _batchDocType;
    String _batchDocumentRequestId;
    String _childDocType;
    String _contextId;

    /**
     * Unique owner tag under which every reference is added and removed, so only this manager's
     * references are released.
     */
    String _refId;

    ListBlock _readyBlock;
    
    /**
     * Ids requested in the last completed batch that did not come back; used as a set, values
     * unused.
     */
    HashMap _docIdsThatFailedToLoad;
    
    /**
     * Ids this manager currently holds references to; only the keys matter.
     */
    HashMap _loadedDocumentsByIds;
    
    /**
     * Snapshot of the ref doc ids taken when the last batch completed.
     */
    ArrayList _prefRefIds;
    

    
    public EMLinkedDocumentBatchManager(final String contextId, final String batchDocType, final String childDocType, final ListBlock readyBlock) {
        super();
        _contextId = contextId;
        _batchDocType = batchDocType;
        _childDocType = childDocType;
        _readyBlock = readyBlock;
        _refId = NativeStringUtility.generateUID() + "_batchManager";
        _loadedDocumentsByIds = new HashMap();
        _docIdsThatFailedToLoad = new HashMap();
    }
    
    public boolean setDocumentIdsToLoad(ArrayList docIds)
    {
        return this.setDocumentIdsToLoad(docIds, null);
    }
    
    public boolean setDocumentIdsToLoad(ArrayList docIds, final ListBlock onLoaded)
    {
        // Any pending request is cancelled before the held set is rebuilt.
        this.cancelBatch();
        
        // clear failed id's if references have changed
        if (_docIdsThatFailedToLoad != null && !ArrayUtility.compareLists(_prefRefIds, this.getRefDocIds()))
        {
            _docIdsThatFailedToLoad = null;
        }
        
        // Snapshot of the previously held ids; whatever is left in it after the loop is no longer
        // wanted and gets released.
        final HashMap existingIds = NativeDictionaryUtility.copyDictionary(_loadedDocumentsByIds);
        _loadedDocumentsByIds.clear();

        final HashMap addedIds = new HashMap();
        final ArrayList docIdsRequested = new ArrayList();

        final EMLinkedDocumentManager contextManager = EMManager.managerForDocType(this.getContextId(), _batchDocType);
        
        for (int i = 0; i < docIds.size(); i++)
        {
            String objId = (String)docIds.get(i);
            // Duplicate ids in the list are handled once.
            if (!NativeDictionaryUtility.containsKey(addedIds, objId))
            {
                addedIds.put(objId, "");
                
                LinkedDocument document = contextManager.resolveDocumentByIdForChildDocType(objId, _childDocType);
                if (document == null)
                {
                    // Ids that failed in the last batch are neither loaded nor requested again
                    // here.
                    if (!(_docIdsThatFailedToLoad != null && NativeDictionaryUtility.containsKey(_docIdsThatFailedToLoad, objId)))
                    {
                        docIdsRequested.add(objId);
                    }
                }
                else
                {
                    // Only documents not already held get a new reference, so a kept document is
                    // not referenced twice.
                    if (!NativeDictionaryUtility.containsKey(existingIds, objId))
                    {
                        contextManager.addRef(_refId, document, false);
                    }
                    
                    _loadedDocumentsByIds.put(objId, "");
                }
                
                // Every id in the new list is removed from the snapshot, loaded or not. Example:
                // held {a, b}, new list [b, c] with c unresolved: b stays referenced, c is
                // requested and a is released.
                NativeDictionaryUtility.removeValue(existingIds, objId);
            }
        }
        
        // remove references
        this.removeDocumentReferences(existingIds);

        boolean needsDocumentRequest = docIdsRequested.size() > 0;

        if (needsDocumentRequest)
        {
            // request docs
            ListBlock cb = new ListBlock()
            {
                public void invoke(final ArrayList loadedDocs)
                {
                    documentsLoaded(loadedDocs, docIdsRequested, onLoaded);
                }
            };

            CloudErrorBlock eb = new CloudErrorBlock()
            {
                public void invoke(final CloudError error)
                {
                    documentsFailedToLoad();
                }
            };
            
            _batchDocumentRequestId = contextManager.requestDocuments(docIdsRequested, null, false, cb, eb);
        }
        else
        {
            this.ready();
        }

        // True means every id resolved at once and ready has already fired.
        return !needsDocumentRequest;
    }

    public ArrayList setRefDocIds(ArrayList refDocIds)
    {
        _refDocIds = refDocIds;
        return refDocIds;
    }

    public ArrayList getRefDocIds()
    {
        return _refDocIds;
    }

    public ArrayList getDocIds()
    {
        return NativeDictionaryUtility.getKeys(_loadedDocumentsByIds);
    }

    public boolean isDocIdLoaded(final String docId)
    {
        return NativeDictionaryUtility.containsKey(_loadedDocumentsByIds, docId);
    }

    private void ready()
    {
        if (_readyBlock != null)
        {
            _readyBlock.invoke(this.getDocIds());
        }
    }

    private void documentsLoaded(final ArrayList loadedDocs, final ArrayList requestedDocIds, final ListBlock onLoaded)
    {
        // store references to do check on next reference comparison
        ArrayList refs = this.getRefDocIds();
        if (refs != null)
        {
            // A copy, so later changes to the caller's list do not affect the next comparison.
            _prefRefIds = ArrayUtility.copyCPList(refs);
        }
        else
        {
            _prefRefIds = null;
        }
        
        // Every requested id starts as failed and is removed as its document arrives, e.g.
        // requested [c, d] with only c returned leaves d marked failed.
        _docIdsThatFailedToLoad = new HashMap();
        for (int i = 0; i < requestedDocIds.size(); i++)
        {
            _docIdsThatFailedToLoad.put((String)requestedDocIds.get(i), "");
        }
        
        _batchDocumentRequestId = null;
        
        final EMLinkedDocumentManager contextManager = EMManager.managerForDocType(this.getContextId(), _batchDocType);
        
        for (int i = 0; i < loadedDocs.size(); i++)
        {
            EMLinkedDocument document = (EMLinkedDocument)loadedDocs.get(i);
            String objId = document.getIdentifier();
            
            NativeDictionaryUtility.removeValue(_docIdsThatFailedToLoad, objId);
            
            contextManager.addRef(_refId, document, false);
            _loadedDocumentsByIds.put(objId, "");
        }

        // The shared ready block fires before the per-call onLoaded block.
        this.ready();
        
        if (onLoaded != null)
        {
            onLoaded.invoke(this.getDocIds());
        }
    }

    /**
     * On error no ids are marked failed and _prefRefIds is unchanged, so the same ids are
     * requested again on the next call; ready still reports whatever was resolved at once.
     */
    private void documentsFailedToLoad()
    {
        _batchDocumentRequestId = null;
        this.ready();
    }

    public String getContextId()
    {
        return _contextId;
    }

    private void cancelBatch()
    {
        EMLinkedDocumentManager contextManager = EMManager.managerForDocType(this.getContextId(), _batchDocType);
        if (_batchDocumentRequestId != null)
        {
            contextManager.cancelBatchRequest(_batchDocumentRequestId);
            _batchDocumentRequestId = null;
        }
    }

    private void removeDocumentReferences(final HashMap objRefs)
    {
        final EMLinkedDocumentManager contextManager = EMManager.managerForDocType(this.getContextId(), _batchDocType);
        
        ArrayList keys = NativeDictionaryUtility.getKeys(objRefs);
        for (int i = 0; i < keys.size(); i++)
        {
            String docId = (String)keys.get(i);
            contextManager.removeReference(_refId, docId);
        }
        // The passed map is cleared, so after unload _loadedDocumentsByIds is empty.
        objRefs.clear();
    }

    public void unload()
    {
        this.cancelBatch();
        this.removeDocumentReferences(_loadedDocumentsByIds);
    }
}
