/*
 * Holds the state of one search over linked documents of a single doc type: sort order, group-by
 * keys, fallback sort keys, the filter query, a shared database prefix, the request in flight, and
 * callbacks for updates and errors. prepare applies the sort, then the filter, then the group-by,
 * then the fallback keys. A change to the sort or group-by calls sortReset, which calls reset
 * (dropping filter registrations) only when getSupportsSortReset allows it. registerFilterId
 * records server filter ids with the manager and arms a one-shot timer whose firing calls
 * refreshData, which unregisters ids by default and then calls the requestData hook. unload
 * cancels any open request, marks the info unloaded and tears down the callback, registrations and
 * timer.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMSearchInfoBase implements LinkedDocumentChildNotificationDelegate 
{

    /**
     * List of key names passed through unchanged by the setter and getter; the paging subclass
     * adds each one as an ascending sort and requires documents to carry every key before
     * admitting them.
     */
    private ArrayList _fallbackSortKeys;    

    /**
     * Non-null while a search request is outstanding; getIsCurrentlyMakingRequest and unload both
     * test it.
     */
    private String _currentRequest;

    /**
     * Set by setFilter to the org prefix that every query id shares, or null when the prefixes
     * differ or a ready-made query was supplied.
     */
    private String _dBS;

    /**
     * The three child-document notifications do nothing at this level; the paging subclass
     * overrides them.
     */
    @Override
    public void childDocumentAdded(String parentPrimary, String dbs,
            String docId) {
        
    }

    @Override
    public void childDocumentRemoved(String parentPrimary, String dbs,
            String docId) {
        
    }

    @Override
    public void childDocumentUpdated(String parentPrimary, String dbs,
            String docId) {
        
    }

    /**
     * The two group-by lists start empty and are kept parallel, so index i of the types list
     * describes the key at index i.
     */
    public EMSearchInfoBase(String docType)
    {
        this._docType = docType;
        this._groupByPropKeys = new ArrayList();
        this._groupByPropTypes = new ArrayList();
    }

    ArrayList _groupByPropTypes;

    ArrayList _groupByPropKeys;

    String _docType;

    /**
     * Set to true by unload; nothing in this class clears it again.
     */
    boolean _isUnloaded;
    
    private boolean _failedToLoad;
    
    /**
     * Like the other setters here, returns the value it stored.
     */
    public boolean setFailedToLoad(boolean value)
    {
        this._failedToLoad = value;
        return value;
    }

    public boolean getFailedToLoad()
    {
        return this._failedToLoad;
    }


    private boolean _supportsUserState;


    public boolean setSupportsUserState(boolean value)
    {
        this._supportsUserState = value;
        return value;
    }

    public boolean getSupportsUserState()
    {
        return this._supportsUserState;
    }


    public String getDocType()
    {
        return this._docType;
    }

    CloudErrorBlock _errorBlock;


    ExecutionBlock _updatedBlock;


    public void registerForUpdates(ExecutionBlock updateBlock)
    {
        this._updatedBlock = updateBlock;
    }

    public void registerForErrors(CloudErrorBlock errorBlock)
    {
        this._errorBlock = errorBlock;
    }


    /**
     * Without a registered error block the error is dropped silently.
     */
    public void triggerError(CloudError error)
    {
        if (this._errorBlock != null)
        {
            this._errorBlock.invoke(error);
        }
    }

    protected ExecutionBlock getUpdateBlock()
    {
        return this._updatedBlock;
    }

    /**
     * Public entry point that runs the same notification as updated().
     */
    public void triggerUpdate()
    {
        this.updated();
    }

    protected void updated()
    {
        if (this._updatedBlock != null)
        {
            this._updatedBlock.invoke();
        }
    }

    /**
     * Only the update block is cleared; a registered error block stays in place.
     */
    public void clearRegistration()
    {
        this._updatedBlock = null;
    }


    /**
     * The manager is looked up from EMManager by doc type on every call rather than being cached.
     */
    protected EMLinkedDocumentManager getManager()
    {
        EMLinkedDocumentManager man = null;
        man = EMManager.managerForDocType(this._docType);
        return man;
    }

    String _collectionKey;


    /**
     * Cached on first use, so the first call needs a manager for this doc type.
     */
    public String getCollectionKey()
    {
        if (this._collectionKey == null)
        {
            this._collectionKey = this.getManager().getCollectionKey();
        }
        return this._collectionKey;
    }

    String _orderBy;

    boolean _orderAsc;

    public String getOrderBy()
    {
        return this._orderBy;
    }

    public boolean getOrderAsc()
    {
        return this._orderAsc;
    }

    /**
     * Only the first group-by key is reported, even when addGroupBy has added more.
     */
    public String getGroupBy()
    {
        if (this._groupByPropKeys.size() > 0)
        {
            return (String) (this._groupByPropKeys.get(0));
        }
        else
        {
            return null;
        }
    }

    public ArrayList getGroupByKeys()
    {
        return this._groupByPropKeys;
    }

    public String getGroupByPropType()
    {
        if (this._groupByPropTypes.size() > 0)
        {
            return (String) (this._groupByPropTypes.get(0));
        }
        else
        {
            return null;
        }
    }

    protected ArrayList getGroupByPropTypes()
    {
        return this._groupByPropTypes;
    }

    /**
     * Duplicate keys are ignored, and unlike setGroupBy this never triggers a sort reset.
     */
    public void addGroupBy(String value, String type)
    {
        if (!this._groupByPropKeys.contains(value))
        {
            this._groupByPropKeys.add(value);
            this._groupByPropTypes.add(type);
        }
    }

    /**
     * Replaces every group-by key with at most one, and resets only when something changes. With
     * keys [a, b], setGroupBy("b") leaves [a, b] untouched because b is already present anywhere
     * in the list; setGroupBy("c") gives [c] and resets; setGroupBy(null) gives [] and resets.
     */
    public void setGroupBy(String value, String type)
    {

        // A null key with no keys set is already the requested state.
        if (value == null && this._groupByPropKeys.size() == 0)
        {
            return;
        }

        if (!this._groupByPropKeys.contains(value))
        {
            this._groupByPropKeys.clear();
            this._groupByPropTypes.clear();
            if (value != null)
            {
                this._groupByPropKeys.add(value);
                this._groupByPropTypes.add(type);
            }
            this.sortReset();
        }

    }

    /**
     * Called after any sort or group-by change, since previously loaded results were ordered the
     * old way.
     */
    protected void sortReset()
    {
        if (this.getSupportsSortReset())
        {
            this.reset();
        }
    }

    protected void reset()
    {
        this.unregisterFilterIds();
    }


    /**
     * A reset happens only when the property name or the direction actually differs; a null name
     * delegates to clearSort.
     */
    public void setSort(String propName, boolean ascending)
    {
        if (propName == null)
        {
            this.clearSort();
        }
        else
        {
            if (!propName.equals(this._orderBy) ||
                ascending != this._orderAsc)
            {
                this._orderBy = propName;
                this._orderAsc = ascending;
                this.sortReset();
            }
        }
    }


    public ArrayList setFallbackSortKeys(ArrayList keys)
    {
        this._fallbackSortKeys = keys;
        return keys;
    }

    public ArrayList getFallbackSortKeys()
    {
        return this._fallbackSortKeys;
    }

    /**
     * The direction flag is left as it was; only a set sort property causes a reset.
     */
    public void clearSort()
    {
        if (this._orderBy != null)
        {
            this._orderBy = null;
            this.sortReset();
        }
    }

    private CPJSONObject _query;


    public CPJSONObject setQuery(CPJSONObject value)
    {
        this._query = value;
        return value;
    }

    public CPJSONObject getQuery()
    {
        return this._query;
    }


    /**
     * True exactly while a request id is stored.
     */
    public boolean getIsCurrentlyMakingRequest()
    {
        return (this.getCurrentRequest() != null);
    }


    public String setCurrentRequest(String value)
    {
        this._currentRequest = value;
        return value;
    }

    public String getCurrentRequest()
    {
        return this._currentRequest;
    }

    protected void requestFinishedLoading()
    {
        this.setCurrentRequest(null);
    }


    public String setDBS(String value)
    {
        this._dBS = value;
        return value;
    }

    public String getDBS()
    {
        return this._dBS;
    }


    /**
     * The base payload is a new empty object that subclasses fill in.
     */
    public CPJSONObject resolveJson()
    {
        CPJSONObject ret = new CPJSONObject();

        ArrayList dbs = null;
        if (this.getDBS() != null)
        {
            dbs = new ArrayList();
            dbs.add(this.getDBS());
        }

        return ret;
    }

    /**
     * The stored prefix is cleared first, so passing a ready-made query always leaves it null.
     */
    public void setFilter(LinkedDocumentFilterQueryBuilder query, String queryType, ArrayList queryIds, boolean titlesOnly, boolean isMySharesQuery)
    {

        this.setDBS(null);

        if (query != null)
        {
            this.setQuery(query);
        }
        else
        {
            LinkedDocumentFilterQueryBuilder newQuery = this.getManager().createQueryBuilder();
            newQuery.setDocumentType(this.getDocType());

            if (queryType != null)
            {
                // A missing or empty id list falls back to the current user's root-level teams.
                if (queryIds == null || queryIds.size() == 0)
                {
                    queryIds = EMUserFileManager.getUserFile().getRootLevelTeams();
                }

                //determine if the queryIds all have the same dbs
                String dbs = null;
                // Two ids whose extracted prefixes are equal keep that prefix; the first mismatch
                // sets it to null and stops the scan.
                for (int i = 0; i < queryIds.size(); i++)
                {
                    String queryId = (String) queryIds.get(i);
                    String queryIdDBS = EMLinkedDocumentManager.extractOrgPrefixFromId(queryId);
                    if (dbs == null)
                    {
                        dbs = queryIdDBS;
                    }
                    else
                    {
                        if (!CPStringUtility.areStringsEqual(dbs, queryIdDBS))
                        {
                            dbs = null;
                            break;
                        }
                    }
                }
                this.setDBS(dbs);

                // A shares query matches any id through an any-item list of {id: equal} objects,
                // one per id; otherwise the ids become a parents/links filter.
                if (isMySharesQuery)
                {
                    ArrayQueryOperator op = new ArrayQueryOperator();
                    ArrayList ids = new ArrayList();
                    for (int i = 0; i < queryIds.size(); i++)
                    {
                        String id = (String) queryIds.get(i);
                        StringQueryOperator idOp = new StringQueryOperator();
                        idOp.setEqual((id));
                        CPJSONObject idJSON = new CPJSONObject();
                        idJSON.setValueForKey(LinkedDocument.iDKey, idOp.getJSONObject());
                        ids.add(idJSON.getJSONObject());
                    }
                    op.setAnyItem(ids);
                    newQuery.setSharesOperator(op);
                }
                else
                {
                    newQuery.setLinksOperator(ParentsQueryOperator.create(queryType, queryIds, titlesOnly));
                }

            }

            // With a null queryType the new builder carries only the doc type.
            this.setQuery(newQuery);
        }

    }

    public void prepare(String groupBy, String groupByType, String orderBy, boolean asc, ArrayList fallbackSortKeys, LinkedDocumentFilterQueryBuilder query, String queryType, ArrayList queryIds, boolean titlesOnly)
    {
        // Same as the full overload with isMySharesQuery false.
        this.prepare(groupBy, groupByType, orderBy, asc, fallbackSortKeys, query, queryType, queryIds, titlesOnly, false);
    }

    public void prepare(String groupBy, String groupByType, String orderBy, boolean asc, ArrayList fallbackSortKeys, LinkedDocumentFilterQueryBuilder query, String queryType, ArrayList queryIds, boolean titlesOnly, boolean isMySharesQuery)
    {
        // The sort is applied first; a changed sort may reset and unregister filter ids before the
        // new filter is built.
        this.setSort(orderBy, asc);

        this.setFilter(query, queryType, queryIds, titlesOnly, isMySharesQuery);

        this.setGroupBy(groupBy, groupByType);

        this.setFallbackSortKeys(fallbackSortKeys);
    }


    public boolean getIsUnloaded()
    {
        return this._isUnloaded;
    }

    /**
     * Cancels the open request through the manager when one exists, then clears the request id so
     * getIsCurrentlyMakingRequest turns false.
     */
    public void unload()
    {
        if (this.getCurrentRequest() != null)
        {
            if (this.getManager() != null)
            {
                this.getManager().cancelSearchRequest(this.getCurrentRequest());
            }
            this.setCurrentRequest(null);
        }

        this._isUnloaded = true;

        this.clearRegistration();

        this.unregisterFilterIds();

        this.resetTimer();
    }

    private Object _tag;


    public Object setTag(Object value)
    {
        this._tag = value;
        return value;
    }

    public Object getTag()
    {
        return this._tag;
    }

    /**
     * Hook deciding whether sort and group-by changes reset loaded data; the base always allows
     * it.
     */
    protected boolean getSupportsSortReset()
    {
        return true;
    }

    /**
     * Maps each server filter id to the registration id the manager returned for it; null when
     * nothing is registered.
     */
    HashMap _filterRegids;

    /**
     * Each registration is released with both its registration id and filter id, then the whole
     * map is dropped.
     */
    protected void unregisterFilterIds()
    {
        if (this._filterRegids != null)
        {
            ArrayList keys = NativeDictionaryUtility.getKeys(this._filterRegids);
            for (int i = 0; i < keys.size(); i++)
            {
                String key = (String) keys.get(i);
                String regId = (String)_filterRegids.get(key);
                this.getManager().unregisterFilterId(regId, key);
            }
            this._filterRegids = null;
        }
    }


    /**
     * Only objects with an "id" entry are considered, and empty or already registered ids are
     * skipped.
     */
    protected void registerFilterId(CPJSONObject fidObject)
    {
        if (fidObject.containsKey("id"))
        {
            if (this._filterRegids == null)
                this._filterRegids = new HashMap();

            String fid = fidObject.resolveStringForKey("id");
            if (!CPStringUtility.isNullOrEmpty(fid) && !NativeDictionaryUtility.containsKey(this._filterRegids, fid))
            {
                // Each new id restarts the timer, so several registrations in a row leave a single
                // pending refresh. The delay expression evaluates to 575 with integer arithmetic.
                this.resetTimer();
                this._resetTimer = new CPTimer();
                this._resetTimer.startAndFireOnce(1000 * 23 / 40, new ExecutionBlock() {

                    @Override
                    public void invoke() {
                        EMSearchInfoBase.this.refreshData();
                        
                    }


                
                });

                // The manager calls back into filterDestroyed when this filter goes away.
                String regId = this.getManager().registerFilterId(fid, this, new ExecutionBlock() {
                    
                    @Override
                    public void invoke() {
                        EMSearchInfoBase.this.filterDestroyed();
                        
                    }
                });

                this._filterRegids.put(fid, regId);
            }
        }

    }

    CPTimer _resetTimer;
    /**
     * Stops the pending refresh, forgets every registration and then lets the subclass clear its
     * data.
     */
    protected void filterDestroyed()
    {
        this.resetTimer();
        this.unregisterFilterIds();
        this.resetData();

    }

    /**
     * Hook with no default work; the paging subclass invokes its reset block here.
     */
    protected void resetData()
    {
    }


    /**
     * Runs from the filter timer and from childDocumentRefresh; whether registrations are dropped
     * first depends on getShouldUnregisterFilterIdsOnRefresh.
     */
    protected void refreshData()
    {
        this.resetTimer();
        if (this.getShouldUnregisterFilterIdsOnRefresh())
        {
            this.unregisterFilterIds();
        }
        this.requestData();
    }


    /**
     * Safe to call repeatedly; a null timer is left alone.
     */
    private void resetTimer()
    {
        if (this._resetTimer != null)
        {
            this._resetTimer.stop();
            this._resetTimer = null;
        }
    }


    public void childDocumentRefresh(String primaryId, String documentDB)
    {
        this.refreshData();
    }

    protected boolean getShouldUnregisterFilterIdsOnRefresh()
    {
        return true;
    }

    /**
     * Hook for issuing a search; the base does nothing.
     */
    protected void requestData()
    {
    }

}
