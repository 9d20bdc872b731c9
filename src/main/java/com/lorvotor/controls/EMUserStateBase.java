/*
 * Per-document user state kept in an activity-tracking backing store, tied to a document by its
 * type and id. Saving goes through performUpdate, which looks up the document's manager, prunes
 * the document's own user state with cleanup, and asks the manager to save it before the base
 * update runs. cleanup walks each child collection and drops children that have a single key or
 * that the parent no longer holds; doesParentStillContainChild is the hook subclasses override to
 * decide the second case.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMUserStateBase extends ActivityTrackingBackingStore {

    public EMUserStateBase() {
        super();
    }

    public EMUserStateBase(String contextId) {
        this();
    }

    /**
     * Ties the state to a document by id and type; a null docId turns off updates.
     */
    public EMUserStateBase(CPJSONObject json, String docId, String docType) {
        super(json);
        _docType = docType;
        _documentidentifier = docId;
    }

    public EMUserStateBase(String contextId, CPJSONObject json, String docId, String docType) {
        this(json, docId, docType);
    }

    public EMUserStateBase(CPJSONObject json, LinkedDocument attachedTo) {
        super(json);
        // A null document leaves the state unattached, so getSupportsUpdates returns false.
        if (attachedTo != null) {
            _docType = attachedTo.getDocType();
            _documentidentifier = attachedTo.getIdentifier();
        }
    }

    public EMUserStateBase(String contextId, CPJSONObject json, LinkedDocument attachedTo) {
        this(json, attachedTo);
    }

    String _docType;
    String _documentidentifier;
    /**
     * A copy of the list stored under key, or an empty list when there is none.
     */
    public ArrayList resolveListValues(String key) {
        return this.containsKey(key) ? ArrayUtility.copyCPList(this.resolveListForKey(key)) : new ArrayList();
    }

    public String getDocId() {
        return _documentidentifier;
    }
    public String getDocType() {
        return _docType;
    }

    @Override
    protected boolean getSupportsUpdates() {
        // Only state attached to a document id can be saved.
        return _documentidentifier != null;
    }

    @Override
    protected void performUpdate() {
        // Looks the manager up by the stored type; if either the manager or the document is
        // missing, only the base update runs.
        EMLinkedDocumentManager manager = EMManager.managerForDocType(_docType);
        if (manager != null) {
            EMLinkedDocument doc = (EMLinkedDocument)manager.resolveDocumentById(_documentidentifier);
            if (doc != null) {
                // Cleans the document's current user state object, which may not be this one,
                // before the manager saves it.
                doc.resolveUserState().cleanup();
                manager.updateUserState(_documentidentifier);
            }
        }

        super.performUpdate();
    }

    protected void cleanup() {
        HashMap collections = getChildCollections();
        if (collections != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(collections);
            for (int k = 0; k < keys.size(); k++) {
                String listKey = (String)keys.get(k);
                ArrayList ids = resolveChildListIds(listKey);
                ArrayList toRemove = new ArrayList();
                for (int i=0; i<ids.size(); i++) {
                    String searchId = (String)ids.get(i);
                    EMUserStateBase child = (EMUserStateBase)resolveChildListItembyId(listKey, searchId);
                    // A child with only one key, or one the parent no longer holds, is removed;
                    // new children that are kept are re-added once and marked as not new.
                    if (child.getKeys().size() == 1 || !doesParentStillContainChild(listKey, searchId)) {
                        toRemove.add(child);
                    }
                    else {
                        if (child._isNewObj) {
                            child._isNewObj = false;
                            addChildItemForProperty(listKey, child, true, null);
                        }
                    }
                }
                // Removal happens after the scan so the id list is not changed while it is being
                // read.
                for (int j=0; j<toRemove.size(); j++) {
                    EMUserStateBase child = (EMUserStateBase)toRemove.get(j);
                    // The third argument is false for children that were never saved.
                    removeChildItemForProperty(listKey, child, !child._isNewObj, null);
                }
            }
        }
    }

    boolean _isNewObj;

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        // Children built from JSON are not attached to any document.
        return new EMUserStateBase(json, null);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        EMUserStateBase baseState = new EMUserStateBase();
        baseState.setIdentifier(identifier);
        return baseState;
    }

    // Subclasses override this to tell whether the parent still holds the child.
    protected boolean doesParentStillContainChild(String listKey, String searchId) {
        // By default every child counts as still held, so only children with a single key are
        // pruned.
        return true;
    }
}
