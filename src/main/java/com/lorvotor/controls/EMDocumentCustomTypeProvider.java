/*
 * Lists the custom-type documents available under one group as a single group keyed KEY_NONE.
 * resolveGroupIds gathers collection ids from the group and, when the group is a workspace, from
 * each of the team's workspaces, drops excluded ids, and loads missing documents in one batch
 * before building the group. groupReady then drops removed documents and those the view info's
 * filter rejects. Each loaded document is referenced once under this provider's own key, ids that
 * failed to load are remembered so they are not requested again, and unload cancels any pending
 * batch and releases the references.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMDocumentCustomTypeProvider extends EMLinkedDocumentProvider
{
    /**
     * View modes for custom-type views; the library navigation item passes
     * customTypeViewModeLibrary.
     */
    public static int customTypeViewModeLibrary = 0;
    public static int customTypeViewModePickerReadOnly = 1;
    public static int customTypeViewModePickerSupportsEditAndRemove = 2;

    public EMDocumentCustomTypeProvider (String context, String customTypesDocType, String childDocType, String groupId, ArrayList excludeDocIds, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super (context, null, null, viewInfo);

        _customTypesDocType = customTypesDocType;
        _childDocType = childDocType;
        _groupId = groupId;

        // A unique key lets this provider add and later remove its own references apart from any
        // other holder.
        _refIdKey = NativeStringUtility.generateUID ();
        _customTypeRefs = new HashMap ();

        // Excluded ids are kept as map keys with empty values for quick lookups; a null list
        // excludes nothing.
        _docIdsToIgnore = new HashMap ();
        if (excludeDocIds != null)
        {
            for (int ii = 0; ii < excludeDocIds.size (); ii++)
            {
                String nextExcludeDocId = (String)excludeDocIds.get (ii);
                _docIdsToIgnore.put (nextExcludeDocId, "");
            }
        }
    }

    public boolean getSupportsEmptySingleGroup ()
    {
        return false;
    }

    @Override
    public String getParentDocumentType ()
    {
        // The parent type is derived from _groupId, so it follows whatever document that id names.
        return EMManager.docTypeForDocId (getContextId (), _groupId);
    }

    @Override
    public String getParentDocumentId ()
    {
        return _groupId;
    }

    /**
     * All documents are in the one group.
     */
    @Override
    protected String resolvePropertyValueForDocument (LinkedDocument child, String groupByValue)
    {
        return EMLinkedDocumentProviderUserState.KEY_NONE;
    }

    @Override
    public String getChildDocType ()
    {
        // The provider lists custom-type documents, so its child type is the custom-type doc type;
        // _childDocType is the type those documents must support.
        return _customTypesDocType;
    }

    /**
     * Returns an empty list if the parent manager or document cannot be found, and then callback
     * is never called. Returns null while a batch load is pending; callback runs when it finishes.
     * Otherwise the group is built at once and a list holding only KEY_NONE is returned.
     */
    @Override
    public ArrayList resolveGroupIds (final ExecutionBlock callback, final CloudErrorBlock errorCallback)
    {
        ArrayList allLinkedDocIds = new ArrayList ();

        EMLinkedDocumentManager parentManager = EMManager.managerByDocIdWithSuffix (getContextId (), _groupId);
        if (parentManager == null)
        {
            return allLinkedDocIds;
        }

        EMGroupBase parentDoc = (EMGroupBase)parentManager.resolveDocumentById (_groupId);
        if (parentDoc != null)
        {
            EMDocumentCustomTypeManager manager = getCustomTypeManager ();
            allLinkedDocIds = manager.resolveCollectionIdsThatSupportDocTypeForParent (
                parentDoc,
                _childDocType
            );

            // For a workspace, collections from each of the team's workspaces are added too,
            // skipping workspaces that cannot be resolved.
            boolean includeParentWorkspaceCustomTypes = DocumentLink.isWorkspace (parentDoc.getDocType ());
            if (includeParentWorkspaceCustomTypes)
            {
                EMTeam parentTeam = (EMTeam)parentDoc;
                ArrayList workspaceIds = parentTeam.getWorkspaceIds ();
                for (int ii = 0; ii < workspaceIds.size (); ii++)
                {
                    String nextWorkspaceId = (String)workspaceIds.get (ii);

                    EMGroupBase nextWorkspace = (EMGroupBase)EMManager.getDocumentByIdWithSuffix (getContextId (), nextWorkspaceId);
                    if (nextWorkspace != null)
                    {
                        ArrayList nextWorkspaceDocIds = manager.resolveCollectionIdsThatSupportDocTypeForParent (
                            nextWorkspace,
                            _childDocType
                        );

                        ArrayUtility.addToCPReadOnlyList (
                            allLinkedDocIds,
                            nextWorkspaceDocIds
                        );
                    }
                }
            }

            ArrayList docIdsToLoad = new ArrayList ();
            final HashMap docIdsRequested = new HashMap ();

            final ArrayList docIdsToIncludeInGroup = new ArrayList ();

            // Request the docs here so we get em loaded
            for (int ii = 0; ii < allLinkedDocIds.size (); ii++)
            {
                final String nextDocId = (String)allLinkedDocIds.get (ii);
                // Excluded ids are dropped before loading, so they are never requested or listed.
                boolean ignoreDoc = NativeDictionaryUtility.containsKey (_docIdsToIgnore, nextDocId);
                if (ignoreDoc)
                {
                    continue;
                }

                // Ids are listed even when not yet loaded; groupReady later drops any that still
                // cannot be resolved.
                docIdsToIncludeInGroup.add (nextDocId);

                EMDocumentCustomType nextDoc = (EMDocumentCustomType)manager.resolveDocumentById (nextDocId);
                if (nextDoc == null)
                {
                    // An id that failed before is not requested again, so a document that never
                    // loads cannot make every call start a new batch.
                    boolean docAlreadyFailedToLoad = (_docIdsThatFailedToLoad != null && NativeDictionaryUtility.containsKey (_docIdsThatFailedToLoad, nextDocId));
                    if (!docAlreadyFailedToLoad)
                    {
                        docIdsToLoad.add (nextDocId);
                        docIdsRequested.put (nextDocId, "");
                    }
                }
                else
                {
                    // hold a reference to the custom type
                    registerDocReference (nextDoc);
                }
            }

            if (docIdsToLoad.size () > 0)
            {
                // Cancels any earlier batch so at most one request is outstanding and only the
                // latest one reports back.
                cleanupBatch ();
                _batchRequestId = manager.requestDocuments (
                    docIdsToLoad,
                    null,
                    false,
                    new ListBlock ()
                    {
                        public void invoke (ArrayList loadedDocs)
                        {
                            batchRequestDone (loadedDocs, docIdsRequested, callback);
                        }
                    },
                    new CloudErrorBlock ()
                    {
                        public void invoke (CloudError error)
                        {
                            batchRequestFailed (error, errorCallback);
                        }
                    }
                );

                // Null means a load is pending. With ids A loaded, B missing and C failed before,
                // only B is requested; on a later call B is either loaded or marked failed, so
                // that call reaches the else branch and C is dropped by groupReady.
                return null;
            }
            else
            {
                // All documents go into one group keyed KEY_NONE.
                allLinkedDocIds = new ArrayList ();
                allLinkedDocIds.add (EMLinkedDocumentProviderUserState.KEY_NONE);
                // The sort field is looked up from the current sort key through the view state.
                String groupField = getProviderViewState ().resolvePropForField (getSortKey ());

                ArrayList sortedDocIds = getChildManager ().sortDocuments (groupField, getSortOrder (), null, docIdsToIncludeInGroup);
                groupReady (sortedDocIds, callback);
            }
        }

        return allLinkedDocIds;
    }

    /**
     * Clears the pending id, references each loaded document and removes it from the requested
     * set; any id still in the set is then recorded as failed.
     */
    private void batchRequestDone (ArrayList results, HashMap docIdsRequested, ExecutionBlock callback)
    {
        _batchRequestId = null;

        for (int ii = 0; ii < results.size (); ii++)
        {
            EMDocumentCustomType nextDoc = (EMDocumentCustomType)results.get (ii);

            registerDocReference (nextDoc);

            NativeDictionaryUtility.removeValue (docIdsRequested, nextDoc.getIdentifier ());
        }

        // Whatever remains in docIdsRequested failed to load
        ArrayList keys = NativeDictionaryUtility.getKeys (docIdsRequested);
        for (int ii = 0; ii < keys.size (); ii++)
        {
            if (_docIdsThatFailedToLoad == null)
            {
                _docIdsThatFailedToLoad = new HashMap ();
            }

            String nextDocId = (String)keys.get (ii);
            _docIdsThatFailedToLoad.put (nextDocId, "");
        }

        if (callback != null)
        {
            // Reports done even when some documents failed to load.
            callback.invoke ();
        }
    }

    private void batchRequestFailed (CloudError error, CloudErrorBlock errorCallback)
    {
        // Failed ids are not recorded here, so a later call requests the same documents again.
        _batchRequestId = null;

        if (errorCallback != null)
        {
            errorCallback.invoke (error);
        }
    }

    /**
     * Cancels the outstanding batch, if any, so its results never reach this provider.
     */
    private void cleanupBatch ()
    {
        if (_batchRequestId != null)
        {
            EMDocumentCustomTypeManager manager = getCustomTypeManager ();
            manager.cancelBatchRequest (_batchRequestId);

            _batchRequestId = null;
        }
    }

    private void groupReady (ArrayList groupDocIds, ExecutionBlock callback)
    {
        String groupId = EMLinkedDocumentProviderUserState.KEY_NONE;

        // The view info must be an EMDocumentCustomTypeProviderViewInfo or this cast fails; a null
        // filter accepts every document.
        BoolForObjectBlock whereBlock = ((EMDocumentCustomTypeProviderViewInfo)getViewInfo ()).isDocumentSupportedBlock;

        EMDocumentCustomTypeManager manager = getCustomTypeManager ();

        ArrayList filteredGroupDocIds = new ArrayList ();
        for (int ii = 0; ii < groupDocIds.size (); ii++)
        {
            String nextDocId = (String)groupDocIds.get (ii);
            EMDocumentCustomType nextDoc = (EMDocumentCustomType)manager.resolveDocumentById (nextDocId);
            // Documents that cannot be resolved or are flagged removed are left out before the
            // filter is asked.
            if (nextDoc != null && !nextDoc.getIsRemoved ())
            {
                if (whereBlock == null || whereBlock.invoke (nextDoc))
                {
                    filteredGroupDocIds.add (nextDocId);
                }
            }
        }

        EMSearchPagingInfo group = getGroupingInfo ().addGroup (groupId, groupId, filteredGroupDocIds);

        // The callback is registered for the group's updates rather than invoked here.
        group.registerForUpdates (callback);
    }

    /**
     * Adds a reference only the first time an id is seen, so repeated calls for one document add a
     * single reference.
     */
    public void registerDocReference (EMDocumentCustomType doc)
    {
        if (!NativeDictionaryUtility.containsKey (_customTypeRefs, doc.getIdentifier ()))
        {
            EMDocumentCustomTypeManager manager = getCustomTypeManager ();
            manager.addRef (_refIdKey, doc, doc.getTreatAsInfo ());

            _customTypeRefs.put (doc.getIdentifier (), "");
        }
    }

    public void unload ()
    {
        super.unload ();

        // Cancelling first stops a pending batch from registering references after they are
        // released.
        cleanupBatch ();

        // Remove references to the custom types we've been holding.

        if (_customTypeRefs != null)
        {
            EMDocumentCustomTypeManager manager = getCustomTypeManager ();

            ArrayList keys = NativeDictionaryUtility.getKeys (_customTypeRefs);
            for (int ii = 0; ii < keys.size (); ii++)
            {
                String nextDocId = (String)keys.get (ii);
                manager.removeReference (_refIdKey, nextDocId);
            }

            // Setting the map to null makes a second unload skip the release loop.
            _customTypeRefs = null;
        }
    }

    private EMDocumentCustomTypeManager getCustomTypeManager ()
    {
        return (EMDocumentCustomTypeManager)EMManager.managerForDocType (getContextId (), _customTypesDocType);
    }

    protected EMLinkedDocumentProviderUserState createEmptyUserStateObject ()
    {
        return new EMDocumentCustomTypesProviderUserState (getContextId (), _customTypesDocType, _childDocType);
    }

    String _customTypesDocType;
    String _childDocType;

    String _groupId;

    String _refIdKey;
    /**
     * Keys are the ids referenced under _refIdKey, used both to avoid duplicate references and to
     * release them.
     */
    HashMap _customTypeRefs;

    /**
     * Created on the first failure; holds ids that a finished batch did not return.
     */
    HashMap _docIdsThatFailedToLoad;
    HashMap _docIdsToIgnore;

    /**
     * Non-null only while a batch request is pending.
     */
    String _batchRequestId;
}
