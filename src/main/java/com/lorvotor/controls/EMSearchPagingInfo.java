/*
 * Pages through search results for one doc type, keeping loaded document ids in order in _childIds
 * with _quickChildLookup as a membership set, and holding a manager reference for each id.
 * resolveJson builds each request from the loaded count, the page size, the next-page info, the
 * query and the sorts, and pageReceived records filter ids, appends the returned items and decides
 * whether more pages remain. Child notifications keep the list current: unknown ids are fetched,
 * retried when fallback sort keys are missing, and while pages remain they are admitted only if
 * they do not sort last. Known ids that now sort last are dropped. One updated child at a time is
 * watched through a generic callback and a timer.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMSearchPagingInfo extends EMSearchInfoBase implements LinkedDocumentDelegate 
{

    /**
     * Ids in the order they were received; addRefToChild and processItems append, and processItems
     * moves an already known id to the end.
     */
    ArrayList _childIds;

    /**
     * Keys are the loaded ids and values are always empty strings; it exists for fast membership
     * checks.
     */
    HashMap _quickChildLookup;

    public static int DEFAULT_PAGE_SIZE = 15;

    /**
     * Maps a document id to how many refresh requests have been made for it; the presence of a key
     * marks a fetch in progress and makes addChild refuse that id.
     */
    CPJSONObject _pendingTasksCounter;

    /**
     * Removals and request failures arrive through other paths, so these delegate calls do
     * nothing.
     */
    @Override
    public void linkedDocumentRemoved(String primaryId) 
    {
    }

    @Override
    public void linkedDocumentRequestFailed(String primaryId, CloudError error) 
    {
        
    }


    public EMSearchPagingInfo(String docType)
    {
        super(docType);
        this._childIds = new ArrayList();
        this._quickChildLookup = new HashMap(); 
        this._pendingTasksCounter = new CPJSONObject(); 

        // Starting true means getHasChildren reports children before the first page arrives, and
        // sort changes reset the data.
        this._hasMorePages = true;

        this.setId(NativeStringUtility.generateUID());
    }

    public EMSearchPagingInfo(String contextId, String docType)
    {
        this(docType);
    }

    private StringBlock _childAddedCallback;


    public StringBlock setChildAddedCallback(StringBlock value)
    {
        this._childAddedCallback = value;
        return value;
    }

    public StringBlock getChildAddedCallback()
    {
        return this._childAddedCallback;
    }


    ExecutionBlock _resetBlock;


    public void setResetBlock(ExecutionBlock reset)
    {
        this._resetBlock = reset;
    }

    /**
     * Runs after filterDestroyed, so the owner of the reset block learns that the data was
     * cleared.
     */
    @Override
    protected void resetData()
    {
        super.resetData();

        if (this._resetBlock != null)
        {
            this._resetBlock.invoke();
        }
    }


    private int _pageSize;


    public int setPageSize(int value)
    {
        this._pageSize = value;
        return value;
    }

    /**
     * Precedence is an explicit page size, then the temporary size saved by reset, then
     * DEFAULT_PAGE_SIZE; with both at 0 it returns 15.
     */
    public int getPageSize()
    {
        {
            if (this._pageSize > 0)
                return this._pageSize;
            else if (this._tempPageSize > 0)
                return this._tempPageSize;
            else
                return EMSearchPagingInfo.DEFAULT_PAGE_SIZE;
        }
    }

    boolean _hasMorePages;


    public boolean getHasMorePages()
    {
        return this._hasMorePages;
    }


    public int getNumberOfItems()
    {
        return this._childIds.size();
    }

    public ArrayList getChildIds()
    {
        return this._childIds;
    }


    /**
     * Once every page is loaded, sort and group-by changes keep the loaded ids instead of clearing
     * them.
     */
    @Override
    protected boolean getSupportsSortReset()
    {
        return this._hasMorePages;
    }


    /**
     * super.reset reaches the override below, which also clears the next-page info. The size in
     * use is saved in _tempPageSize until the next page arrives, and then every child reference is
     * released.
     */
    @Override
    protected void reset() 
    {
        super.reset();
        this._tempPageSize = this.getPageSize();

        //clear out all child ids
        this.removeReferences();


    }

    private Object _nextPageSearchInfo;


    public Object setNextPageSearchInfo(Object value)
    {
        this._nextPageSearchInfo = value;
        return value;
    }

    public Object getNextPageSearchInfo()
    {
        return this._nextPageSearchInfo;
    }


    /**
     * Passed to the manager's addRef for items that arrive in pages.
     */
    private boolean _isInfoUsedForChildren;


    public boolean setIsInfoUsedForChildren(boolean value)
    {
        this._isInfoUsedForChildren = value;
        return value;
    }

    public boolean getIsInfoUsedForChildren()
    {
        return this._isInfoUsedForChildren;
    }


    /**
     * Set while the group's document is still being fetched.
     */
    boolean _waitingToLoad;
    public boolean setWaitingToLoad(boolean value)
    {
        _waitingToLoad = value;
        return value;
    }

    /**
     * After the base teardown, drops the reset and child-added callbacks and stops any
     * child-update watch.
     */
    public void unload()
    {
        super.unload();

        this._resetBlock = null;

        this.setChildAddedCallback(null);

        // markLocalOnly installs ids without calling addRef, so a local-only info does not release
        // references here.
        if (!this._localOnly)
        {
            this.removeReferences();
        }

        this.resetChildUpdate();
    }


    /**
     * Releases one manager reference per loaded id and empties both the list and the lookup.
     */
    private void removeReferences()
    {
        if (this._childIds != null)
        {
            EMLinkedDocumentManager manager = this.getManager();
            for (int i = 0; i < this._childIds.size(); i++)
            {
                String id = (String)this._childIds.get(i);
                manager.removeReference(id);

            }
            this._childIds.clear();
        }
        this._quickChildLookup.clear();

    }


    boolean _cancelled;
    /**
     * After cancellation, pageReceived still records filter ids but ignores items and marks paging
     * finished.
     */
    public void cancel()
    {
        this._cancelled = true;
    }


    boolean _localOnly;


    /**
     * Adopts the given list object itself as the child list, so later changes through either
     * reference are shared, and turns paging off.
     */
    public void markLocalOnly(ArrayList primaries)
    {
        this._localOnly = true;
        this._hasMorePages = false;
        this._childIds = primaries;

        for (int i = 0; i < this._childIds.size(); i++)
        {
            String primary = (String) this._childIds.get(i);
            this._quickChildLookup.put(primary, "");
        }

    }

    public boolean getIsLocalOnly()
    {
        return this._localOnly;
    }


    /**
     * Clears the request, stops paging and flags the failure before notifying the error block and
     * then the update block.
     */
    public void pageFailedToLoad(CloudError error)
    {

        this.requestFinishedLoading();
        this._hasMorePages = false;
        this.setFailedToLoad(true);
        this.triggerError(error);
        this.updated();
    }

    int _tempPageSize;


    public void pageReceived(CPJSONObject json)
    {

        this.requestFinishedLoading();

        // The temporary size saved by reset applies only until one page has been received.
        if (this._tempPageSize > 0)
        {
            this._tempPageSize = 0;
        }

        if (json != null)
        {
            // The "npsi" value is stored as next-page info and also read as a list, each element
            // of which is registered as a filter id after older registrations are dropped.
            if (json.containsKey("npsi"))
            {
                this.unregisterFilterIds();

                this.setNextPageSearchInfo(json.resolveObjectForKey("npsi"));

                ArrayList fids = json.resolveListForKey("npsi");
                for (int i = 0; i < fids.size(); i++)
                {
                    this.registerFilterId(CPJSONObject.createFromJSONObject(fids.get(i)));
                }

            }
            else
            {
                // Without next-page info, a top-level "id" replaces the current filter
                // registration.
                if (json.containsKey("id"))
                {
                    this.unregisterFilterIds();
                    this.registerFilterId(json);
                }
            }

            if (!this._localOnly && !this._cancelled)
            {
                if (json.containsKey("items"))
                {
                    this.processItems(json.resolveListForKey("items"));
                    // When the server sends "items", its "hasMore" flag decides whether paging
                    // continues.
                    this._hasMorePages = json.resolveBoolForKey("hasMore");
                }
                else
                {
                    //check for the collection key being returned as a fallback
                    EMLinkedDocumentManager linkMan = EMManager.managerForDocType(this.getDocType());
                    String collectionKey = linkMan.getCollectionKey();

                    if (json.containsKey(collectionKey))
                    {

                        // With the collection-key fallback, a short page ends paging: a page size
                        // of 15 with 9 returned sets it false, while 15 returned leaves the flag
                        // unchanged.
                        int returnedSize = this.processItems(json.resolveListForKey(collectionKey));
                        if (returnedSize < this.getPageSize())
                        {
                            this._hasMorePages = false;
                        }
                    }
                    else
                    {
                        this._hasMorePages = false;
                    }
                }
            }
            else
            {
                this._hasMorePages = false;
            }
        }
        else
        {
            this._hasMorePages = false;
        }

        this.updated();
    }


    /**
     * Next-page info is tied to the filter registrations, so it is cleared together with them and
     * the next request carries a null npsi.
     */
    protected void unregisterFilterIds()
    {
        this.setNextPageSearchInfo(null);
        super.unregisterFilterIds();
    }

    public boolean containsChild(String primaryDocId)
    {
        return NativeDictionaryUtility.containsKey(this._quickChildLookup, primaryDocId);
    }


    /**
     * Returns false for an id that is already loaded or already being fetched. True only means the
     * add was started, since the document may still be rejected later.
     */
    public boolean addChild(final String primaryDocId)
    {

        if (NativeDictionaryUtility.containsKey(this._quickChildLookup, primaryDocId) ||
            this._pendingTasksCounter.containsKey(primaryDocId))
            return false;

        EMLinkedDocumentManager manager = this.getManager();

        //grab the document
        LinkedDocument doc = manager.resolveDocumentById(primaryDocId);

        if (doc != null)
        {
            //ready to add this child
            this.ensureCanAddChild(doc, 0);

        }
        else
        {
            this.requestChild(primaryDocId, manager, 0);
        }

        return true;
    }

    /**
     * At most four refresh requests are made per id. A call with 0 stores 1 and requests the
     * document, and each load passes the stored count back in; a call with 4 requests nothing.
     */
    private void requestChild(String primaryDocId, EMLinkedDocumentManager manager, int counter)
    {
        if (counter < 4)
        {
            //determine counter
            if (this._pendingTasksCounter.containsKey(primaryDocId))
            {
                counter = this._pendingTasksCounter.resolveIntegerForKey(primaryDocId);
            }
            //increment counter
            counter++;
            this._pendingTasksCounter.setValueForKey(primaryDocId, counter);

            //request a refreshed copy of the document
            manager.requestRefreshedDocument(primaryDocId, new ObjectBlock() {


                @Override
                public void invoke(Object o)
                {
                    EMSearchPagingInfo.this.newChildLoaded((LinkedDocument) o);

                }


            });
        }
    }

    /**
     * Admits the document when every fallback sort key is present; otherwise the document is
     * requested again with the carried counter.
     */
    private void ensureCanAddChild(final LinkedDocument document, int counter)
    {
        if (NativeDictionaryUtility.containsKey(this._quickChildLookup, document.getIdentifier()))
        {
            return;
        }

        boolean allowAdd = true;

        if (this.getFallbackSortKeys() != null && this.getFallbackSortKeys().size() > 0)
        {

            //check to see if we have all of the sort keys

            for (int i = 0; i < this.getFallbackSortKeys().size(); i++)
            {
                //check for existence
                String fallbackSortKey = (String) this.getFallbackSortKeys().get(i);
                if (!document.containsKey(fallbackSortKey))
                {
                    allowAdd = false;
                    break;
                }
            }
        }
        else if (!this._hasMorePages)
        {
            this.addRefToChild(document);
        }



        if (allowAdd)
        {
            if (!this._hasMorePages)
            {
                this.addRefToChild(document);
            }
            else
            {
                //need to retrieve sorted location and ensure that there is a child after this added in....then remove and check
                this._childIds.add(document.getIdentifier());

                //added to end of list, now sort
                ArrayList childIds = this.performSort();
                int insertedIndex = childIds.size() - 1;

                int correctIndex = childIds.indexOf(document.getIdentifier());

                this._childIds.remove(document.getIdentifier());

                if (correctIndex != insertedIndex)
                {
                    this.addRefToChild(document);
                }
            }
        }
        else
        {
            this.requestChild(document.getIdentifier(), this.getManager(), counter);
        }
    }



    /**
     * Appends at the end of the list, takes a manager reference and notifies listeners; a
     * duplicate id changes nothing.
     */
    private void addRefToChild(LinkedDocument document)
    {
        String primaryDocId = document.getIdentifier();
        if (!NativeDictionaryUtility.containsKey(this._quickChildLookup, primaryDocId))
        {
            this._childIds.add(primaryDocId);
            this._quickChildLookup.put(primaryDocId, "");

            this.getManager().addRef(document, false);

            this.updated();
        }
    }

    /// <summary>
    /// The child item was newly loaded. Look to see if it should be added
    /// </summary>
    private void newChildLoaded(LinkedDocument document)
    {
        // Acts only while a pending entry exists, so a response that arrives after removeChild or
        // after earlier handling is ignored.
        String childKey = document.getIdentifier();
        if (this._pendingTasksCounter.containsKey(childKey))
        {
            int counter = this._pendingTasksCounter.resolveIntegerForKey(childKey);
            this._pendingTasksCounter.removeForKey(childKey);

            this.ensureCanAddChild(document, counter);
        }
    }


    /**
     * Also dropping the pending counter stops an in-flight fetch from adding the id back when it
     * loads.
     */
    public void removeChild(String primaryDocId)
    {
        if (NativeDictionaryUtility.containsKey(this._quickChildLookup, primaryDocId))
        {
            NativeDictionaryUtility.removeValue(this._quickChildLookup, primaryDocId);
            this._childIds.remove(primaryDocId);

            this.getManager().removeReference(primaryDocId);

            this.updated();
        }

        if (this._pendingTasksCounter.containsKey(primaryDocId))
        {
            this._pendingTasksCounter.removeForKey(primaryDocId);
        }
    }

    /**
     * Still true with no ids while more pages may come.
     */
    public boolean getHasChildren()
    {
        return (this._childIds.size() > 0 || this._hasMorePages);
    }


    /**
     * New ids are added and referenced. Ids seen before are moved to the end instead of being
     * referenced twice, so the order follows the latest page.
     */
    private int processItems(ArrayList items)
    {
        EMLinkedDocumentManager linkedManager = this.getManager();

        for (int i = 0; i < items.size(); i++)
        {
            CPJSONObject documentLinkObject = CPJSONObject.createFromJSONObject(items.get(i));

            //create a temp document for exising check
            LinkedDocument linkedDoc =  linkedManager.createDocument(documentLinkObject);
            if (!NativeDictionaryUtility.containsKey(this._quickChildLookup, linkedDoc.getIdentifier()))
            {
                this._childIds.add(linkedDoc.getIdentifier());

                this._quickChildLookup.put(linkedDoc.getIdentifier(), "");

                linkedManager.addRef(linkedDoc, this.getIsInfoUsedForChildren());
            }
            else
            {
                this._childIds.remove(linkedDoc.getIdentifier());
                this._childIds.add(linkedDoc.getIdentifier());
            }
        }

        // Counts every item received, including already known ones; pageReceived compares this
        // with the page size.
        return items.size();
    }

    public CPJSONObject resolveJson()
    {
        CPJSONObject payload = super.resolveJson();


        // The start index is the number of ids already loaded: with 30 loaded and a page size of
        // 15, the request asks for items 30 onward, 15 at a time.
        payload.setValueForKey(DocumentLink.selectStartIndex, this.getNumberOfItems());


        int selectCount = this.getPageSize();


        payload.setValueForKey(DocumentLink.selectPageSize, selectCount);
        payload.setValueForKey("npsi", this.getNextPageSearchInfo());

        payload.setJSONForKey(DocumentLink.queryKey, this.getQuery());


        // Sorts are listed as group-by ascending, then the order-by property with 1 or -1, then
        // each fallback key ascending. Group "status", order "name" descending and fallbacks [id]
        // give [{status:1}, {name:-1}, {id:1}].
        ArrayList sorts = new ArrayList();
        if (this.getGroupBy() != null)
        {
            CPJSONObject groupBy = new CPJSONObject();
            groupBy.setValueForKey(this.getGroupBy(), 1);
            sorts.add(groupBy.getJSONObject());
        }

        if (this.getOrderBy() != null && this.getOrderBy().length() > 0)
        {
            CPJSONObject orderBy = new CPJSONObject();
            int direction = this.getOrderAsc() ? 1 : -1;
            orderBy.setValueForKey(this.getOrderBy(), direction);
            sorts.add(orderBy.getJSONObject());
        }

        if (this.getFallbackSortKeys() != null)
        {
            for (int i = 0; i < this.getFallbackSortKeys().size(); i++)
            {
                String fallback = (String) this.getFallbackSortKeys().get(i);
                CPJSONObject fallbackObj = new CPJSONObject();
                fallbackObj.setValueForKey(fallback, 1);
                sorts.add(fallbackObj.getJSONObject());
            }
        }

        if (sorts.size() > 0)
        {
            payload.setValueForKey(DocumentLink.orderByKey, sorts);
        }

        return payload;
    }

    /**
     * With all pages loaded, an update only triggers a refresh. Otherwise a child that now sorts
     * last may belong to a later page and is removed.
     */
    private void updateChild(String primary)
    {
        if (!this._hasMorePages)
        {
            this.childUpdated(primary);
        }
        else
        {
            //get the last
            int maxIndex = this._childIds.size() - 1;
            ArrayList sortedParentIds = this.performSort();
            int primaryIndex = sortedParentIds.indexOf(primary);
            if (primaryIndex == maxIndex)
            {
                //remove it
                this.removeChild(primary);
            }
            else
            {
                this.childUpdated(primary);
            }
        }
    }

    CPTimer _childUpdateTimer;


    /**
     * Only one child is watched at a time; any earlier watch is torn down before the generic
     * callback is registered for this id.
     */
    private void childUpdated(String primaryParentId)
    {
        this.updated();
        this.resetChildUpdate();

        this._currentChildUpdateId = primaryParentId;
        this._currentChildUpdateRegId = this.getManager().registerGenericCallback(primaryParentId, this);

        this._childUpdateTimer = new CPTimer();
        // The watch ends when this one-shot timer fires, unless linkedDocumentReceived ends it
        // first.
        this._childUpdateTimer.startAndFireOnce(4.0, new ExecutionBlock() {

            @Override
            public void invoke() {
                EMSearchPagingInfo.this.resetChildUpdate();

            }


        });
    }

    String _currentChildUpdateId;
    String _currentChildUpdateRegId;


    /**
     * Stops the timer and unregisters the generic callback with both its registration id and
     * document id.
     */
    private void resetChildUpdate()
    {
        if (this._childUpdateTimer != null)
        {
            this._childUpdateTimer.stop();
            this._childUpdateTimer = null;
        }


        if (this._currentChildUpdateId != null)
        {
            this.getManager().unregisterGenericCallback(this._currentChildUpdateRegId, this._currentChildUpdateId);

            this._currentChildUpdateRegId = null;
            this._currentChildUpdateId = null;
        }
    }


    /**
     * Reacts only during a child-update watch: the first received document ends the watch and
     * triggers one more update.
     */
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
    {
        if (this._childUpdateTimer != null)
        {
            this.resetChildUpdate();
            this.updated();
        }
    }


    /**
     * An id that is not loaded is treated as a possible addition; a loaded id is checked against
     * the sort order.
     */
    public void childDocumentUpdated(String name, String group, String id)
    {
        if (!NativeDictionaryUtility.containsKey(this._quickChildLookup, id))
        {
            this.addChild(id);
        }
        else
        {
            this.updateChild(id);
        }
    }

    /**
     * The callback runs even when addChild refused the id as already known or pending.
     */
    public void childDocumentAdded(String name, String group, String id)
    {

        this.addChild(id);

        if (this.getChildAddedCallback() != null)
        {
            this.getChildAddedCallback().invoke(id);
        }
    }

    public void childDocumentRemoved(String name, String group, String id)
    {

        this.removeChild(id);
    }

    /**
     * The success block does nothing, because results reach this object through pageReceived. A
     * failure drops every child.
     */
    protected void requestData()
    {
        super.requestData();

        this.getManager().search(this, new ExecutionBlock() {
            
            @Override
            public void invoke() {
                
                
            }
        }, new CloudErrorBlock() {

            @Override
            public void invoke(CloudError error) {

                EMSearchPagingInfo.this.failedToRefresh();
            }


        });
    }

    /**
     * Releases every child and stops paging so listeners see an empty, finished list.
     */
    private void failedToRefresh()
    {
        this.removeReferences();
        this._hasMorePages = false;
        this.updated();
    }


    private String setId(String value)
    {
        this._id = value;
        return value;
    }

    public String getId()
    {
        return this._id;
    }

    private String _id;


    /**
     * Asks the manager to order the ids by the current sort and fallback keys; callers compare
     * positions in the result with the size of _childIds.
     */
    public ArrayList performSort()
    {

        ArrayList sorted = this.getManager().sortDocuments(this.getOrderBy(), this.getOrderAsc(), this.getFallbackSortKeys(), this._childIds);

        return sorted;
    }
}
