/*
 * Runs a grouped search over one document type. requestData asks the manager to group documents,
 * and groupsReceieved turns each reply item into a group id and value, building one
 * EMSearchPagingInfo pager per group; when aggregate requests exist, the reply items are kept as
 * aggregate values instead. prepareChildSearch narrows a group's pager to that group by adding a
 * condition on the group-by property to a copy of this info's query. _groupByKeys, _groupByPagers
 * and _valueLookup share group ids as keys and are rebuilt together. Child-added notices start a
 * one-shot refresh timer, skipped when a pager already reported the same child, and refreshes can
 * be handed to an owner block instead.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/*package-private*/class EMSearchGroupingInfo extends EMSearchInfoBase
{
    /**
     * Group ids in display order; null means no groups are set. Each id is also a key in
     * _groupByPagers and _valueLookup.
     */
    ArrayList _groupByKeys;
    /**
     * Aggregate requests as JSON objects shaped {op: {property: query}}. Whenever this list is
     * non-null, even if empty, replies are stored as aggregate values and no groups are built.
     */
    ArrayList _groupByAggregates;
    ArrayList _aggregateValues;
    /**
     * Pager per group id, owned by this info: clearGroups and clearGroupBy unload every pager in
     * it.
     */
    HashMap _groupByPagers;
    /**
     * Operation names that serve as the top-level key of an aggregate built by addAggregate.
     */
    public static String AGGREGATE_COUNT = "count";
    public static String AGGREGATE_MAX = "max";
    public static String AGGREGATE_MIN = "min";
    public static String AGGREGATE_SUM_DOUBLE = "sumDouble";
    public static String AGGREGATE_AVG_DOUBLE = "avgDouble";
    public static String AGGREGATE_MIN_DOUBLE = "minDouble";
    public static String AGGREGATE_MAX_DOUBLE = "maxDouble";
    /**
     * Storage link last reported by a pager's child-added callback; childDocumentAdded consumes it
     * once to skip a duplicate refresh.
     */
    String _pagerChildAdded;
    /**
     * Storage link of the parent's last child-added notice, which pagerChildAdded compares
     * against.
     */
    String _parentChildAdded;
    /**
     * Query text from the previous prepare; a different text clears the groups.
     */
    String _prevAppliedFilter;
    CPTimer _childAddedTimer;
    /**
     * Group-by property types; groupsReceieved and prepareChildSearch compare getGroupByPropType
     * against these to read and match values as Long or String.
     */
    public static String GROUPBY_PROPERTY_TYPE_STRING = "string";
    public static String GROUPBY_PROPERTY_TYPE_LONG = "long";
    /**
     * Id of the group holding documents whose schema has no field to group by.
     */
    public static String GROUPBYVAL_NOTSUPPORTED = "notSupported";
    /**
     * Maps each group id to its raw value, a Long for long properties or a String, read back by
     * the resolve methods.
     */
    CPJSONObject _valueLookup;
    /**
     * Set when an aggregate-mode child update arrives during a request, so groupsReceieved
     * refreshes once more afterwards.
     */
    boolean _needsAnotherRefresh;
    ArrayList _groups = new ArrayList();

    public EMSearchGroupingInfo(String docType)
    {
        super(docType);
    }

    public EMSearchGroupingInfo(String contextId, String docType)
    {
        this(docType);
    }

    @Override
    public void clearRegistration()
    {
        super.clearRegistration();
        // Groups survive this: the timer is stopped and each pager only loses its registration,
        // without being unloaded.
        this.resetChildAddedTimer();
        this.clearGroupRegistrations(false);
    }

    /**
     * Unloads each pager when unloadPagers is true, otherwise only clears its registration. Does
     * nothing if no pager map exists and never removes entries from the map.
     */
    private void clearGroupRegistrations(boolean unloadPagers)
    {
        if (_groupByPagers != null)
        {
            ArrayList keys = NativeDictionaryUtility.getKeys(_groupByPagers);
            for (int i = 0; i < keys.size(); i++)
            {
                String key = (String) keys.get(i);
                EMSearchPagingInfo pager = (EMSearchPagingInfo) _groupByPagers.get(key);
                if (unloadPagers)
                    pager.unload();
                else
                    pager.clearRegistration();
            }
        }
    }

    @Override
    protected boolean getShouldUnregisterFilterIdsOnRefresh()
    {
        // Filter ids are unregistered on refresh only in group mode, that is while the aggregate
        // list is null.
        return _groupByAggregates == null;
    }
    
    public long resolveLongGroupByValue(String id)
    {
        // Precondition: groups have been set, since _valueLookup is created only by clearGroups or
        // addGroup.
        return _valueLookup.resolveLongForKey(id);
    }
    
    public String resolveStringGroupByValue(String id)
    {
        return _valueLookup.resolveStringForKey(id);
    }
    
    public ArrayList getGroupByIds()
    {
        return _groupByKeys;
    }
    
    /** Drops the request in flight, so its result no longer reaches this info. */
    public void cancelCurrentRequest()
    {
        // Acts only while a request is outstanding, and after cancelling it calls
        // requestFinishedLoading just as a normal reply would.
        if (this.getCurrentRequest() != null)
        {
            this.getManager().cancelSearchRequest(this.getCurrentRequest());
            this.requestFinishedLoading();
        }
    }

    public boolean getHasAggregates()
    {
        return (_groupByAggregates != null && _groupByAggregates.size() > 0);
    }
    
    /**
     * Empties the list but leaves it non-null, so getHasAggregates turns false while
     * groupsReceieved and childDocumentUpdated still treat this info as aggregate mode.
     */
    public void clearAggregates()
    {
        if (_groupByAggregates != null)
            _groupByAggregates.clear();
    }
    
    /**
     * Appends {aggregateOp: {property: query}}, with an empty object standing in for a null query;
     * for example addAggregate(AGGREGATE_COUNT, "price", null) adds {"count": {"price": {}}}.
     * resolveJson sends these after the group ids.
     */
    public void addAggregate(String aggregateOp, String property, LinkedDocumentFilterQueryBuilder query)
    {
        if (_groupByAggregates == null)
        {
            _groupByAggregates = new ArrayList();
        }
        
        CPJSONObject queryObj = new CPJSONObject();
        if (query != null)
        {
            queryObj.setJSONForKey(property, query);
        }
        else
        {
            queryObj.setJSONForKey(property, new CPJSONObject());
        }
        
        CPJSONObject top = new CPJSONObject();
        top.setJSONForKey(aggregateOp, queryObj);
        _groupByAggregates.add(top.getJSONObject());
    }
    
    /**
     * Same shape as addAggregate, but the filter is given as JSON instead of a query builder.
     */
    public void addAggregateWithJson(String aggregateOp, String property, CPJSONObject query)
    {
        if (_groupByAggregates == null)
        {
            _groupByAggregates = new ArrayList();
        }
        
        CPJSONObject queryObj = new CPJSONObject();
        if (query != null)
        {
            queryObj.setJSONForKey(property, query);
        }
        else
        {
            queryObj.setJSONForKey(property, new CPJSONObject());
        }
        
        CPJSONObject top = new CPJSONObject();
        top.setJSONForKey(aggregateOp, queryObj);
        _groupByAggregates.add(top.getJSONObject());
    }
    
    public ArrayList getAggregateValues()
    {
        return _aggregateValues;
    }
    
    public void groupFailedToLoad(CloudError error)
    {
        this.requestFinishedLoading();
        // The failed flag is set before the error is raised.
        this.setFailedToLoad(true);
        this.triggerError(error);
    }
    
    /**
     * Handles a group-by reply: swaps the registered filter ids for those of the reply, then
     * either stores the items as aggregate values or builds one group per item that holds the
     * group-by property.
     */
    public void groupsReceieved(CPJSONObject json)
    {
        this.requestFinishedLoading();
        
        this.unregisterFilterIds();
        this.registerFilterId(json);
        
        if (_groupByAggregates != null)
        {
            // Without an items key the previous aggregate values stay in place.
            if (json.containsKey("items"))
            {
                ArrayList items = json.resolveListForKey("items");
                _aggregateValues = items;
            }
        }
        else
        {
            // An empty or missing items list still calls setGroupByIds, which clears all existing
            // groups.
            ArrayList ids = new ArrayList();
            ArrayList values = new ArrayList();
            if (json.containsKey("items"))
            {
                ArrayList items = json.resolveListForKey("items");
                for (int i = 0; i < items.size(); i++)
                {
                    CPJSONObject obj = CPJSONObject.createFromJSONObject(items.get(i));
                    // Items lacking the group-by property form no group.
                    if (!obj.containsKey(this.getGroupBy()))
                        continue;

                    // A long value becomes its decimal text as id, so 42 gives id "42" with lookup
                    // value 42L; a null string becomes the "" group. Any other property type adds
                    // nothing.
                    if (this.getGroupByPropType().equals(EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG))
                    {
                        long val = obj.resolveLongForKey(this.getGroupBy());
                        values.add(Long.valueOf(val));
                        ids.add(Long.toString(val));
                    }
                    else if (this.getGroupByPropType().equals(EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING))
                    {
                        String val = obj.resolveStringForKey(this.getGroupBy());
                        if (val == null)
                            val = "";
                        values.add(val);
                        ids.add(val);
                    }

                }
            }
            // Passing values makes setGroupByIds sort the ids; with no supported-id map, no pager
            // is marked local only.
            this.setGroupByIds(ids, values, null);
        }
        // Listeners are told of this reply before any queued refresh starts.
        this.updated();
        if (_needsAnotherRefresh)
        {
            this.refreshData();
            _needsAnotherRefresh = false;
        }
    }
    
    public void clearGroupBy()
    {
        // Unloads and discards every pager and id; _valueLookup is left as it was.
        this.clearGroupRegistrations(true);
        
        _groupByPagers = null;
        _groupByKeys = null;
    }
    
    /**
     * Rebuilds all groups. values runs parallel to ids and needs at least as many entries; when
     * values is null the ids serve as values and their order is kept, otherwise the groups are
     * sorted. supportedIds maps a group id to a list given to markLocalOnly on that group's pager;
     * a null id becomes "".
     */
    public void setGroupByIds(ArrayList ids, ArrayList values, HashMap supportedIds)
    {
        this.clearGroups();
        
        boolean forceSort = true;
        if (values == null)
        {
            forceSort = false;
            values = ids;
        }
        
        for(int i = 0; i < ids.size(); i++)
        {
            String id = (String) ids.get(i);
            if (id == null)
                id = "";
            ArrayList supported = null;
            if (supportedIds != null && NativeDictionaryUtility.containsKey(supportedIds, id))
            {
                supported = (ArrayList) supportedIds.get(id);
            }
            
            this.addGroup(id, values.get(i), supported);
        }
        if (forceSort)
        {
            this.sortGroups();
        }
    }

    public void clearGroups()
    {
        // The lookup is replaced before the old pagers are unloaded and the map and id list are
        // replaced, so no earlier group remains.
        _valueLookup = new CPJSONObject();
        
        this.clearGroupRegistrations(true);

        _groupByPagers = new HashMap(); //Map<string, EMSearchPagingInfo>
        _groupByKeys = new ArrayList<>();
    }
    
    /**
     * Registers one group: appends the id without checking for duplicates, records its value and
     * creates a pager for the same document type, wired back to this info.
     */
    public EMSearchPagingInfo addGroup(String id, Object value, ArrayList supportedIds)
    {
        // All three structures are created together when a group is added before any clearGroups.
        if (_groupByKeys == null)
        {
            _groupByKeys = new ArrayList();
            _groupByPagers = new HashMap(); //Map<string, EMSearchPagingInfo>
            _valueLookup = new CPJSONObject();
        }
        
        _groupByKeys.add(id);
        
        _valueLookup.setValueForKey(id, value);
        
        EMSearchPagingInfo info = new EMSearchPagingInfo(this.getDocType());
        // A reset of a pager's filter is reported as this info's filter being destroyed.
        info.setResetBlock(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                EMSearchGroupingInfo.this.filterDestroyed();
            }
        });

        // A pager's child-added report goes to pagerChildAdded, which cancels the parent's pending
        // refresh timer.
        info.setChildAddedCallback(new StringBlock()
        {
            @Override
            public void invoke(String value)
            {
                EMSearchGroupingInfo.this.pagerChildAdded(value);
            }
        });
        
        info.setSupportsUserState(this.getSupportsUserState());
        
        _groupByPagers.put(id, info);
        
        if (supportedIds != null)
        {
            info.markLocalOnly(supportedIds);
        }
        
        return info;
    }
    
    /**
     * Only the id list is reordered; pagers and lookup values are keyed by id and need no change.
     */
    public void sortGroups()
    {
        
        CPPropertySortConverter conv = new CPPropertySortConverter(null);
        _groupByKeys = NativeSortUtility.sortListAlpha(conv, _groupByKeys, true);
    }
    
    /**
     * Builds the request JSON: the base object plus the query, and a group-by list of {"id": key}
     * objects followed by any aggregate objects. With keys "a" and "b" and one count aggregate the
     * list is [{"id":"a"}, {"id":"b"}, {"count": {...}}].
     */
    public CPJSONObject resolveJson()
    {
        CPJSONObject obj = super.resolveJson();
        
        obj.setJSONForKey(DocumentLink.queryKey, this.getQuery());
        
        ArrayList gKeys = new ArrayList();
        
        
        for (int i = 0; i < this.getGroupByKeys().size(); i++)
        {
            CPJSONObject id = new CPJSONObject();
            id.setValueForKey("id", (String)this.getGroupByKeys().get(i));
            gKeys.add(id.getJSONObject());
        }
        
        if (_groupByAggregates != null)
        {
            ArrayUtility.addToCPReadOnlyList(gKeys, _groupByAggregates);
        }
        obj.setValueForKey(DocumentLink.groupByKey, gKeys);
        
        return obj;
    }
    
    public HashMap getPagers()
    {
        return _groupByPagers;
    }

    @Override
    protected boolean getSupportsSortReset()
    {
        return false;
    }

    @Override
    protected void reset()
    {
        // Ids are dropped but the pagers stay in the map with only their registrations cleared,
        // until clearGroups or clearGroupBy removes them.
        super.reset();
        this.resetChildAddedTimer();
        _groupByKeys = null;
        this.clearGroupRegistrations(false);
    }
    
    public EMSearchPagingInfo resolvePagerForGroup(String id)
    {
        // Returns null for a null id, an unknown id, or before any group exists.
        if (_groupByPagers != null && id != null && NativeDictionaryUtility.containsKey(_groupByPagers, id))
        {
            return (EMSearchPagingInfo)_groupByPagers.get(id);
        }
        
        return null;
    }
    
    @Override
    public void prepare(String groupBy, String groupByPropType, String orderBy, boolean ascending, ArrayList fallbackSort, LinkedDocumentFilterQueryBuilder query, String defaultSearchPropertyName, ArrayList fallbackSearchPropertyNames, boolean allowClientSideFilter)
    {
        String queryStr = null;
        if (query != null)
            queryStr = query.convertToString();
            
        // Existing groups are cleared when either the group-by property or the query text differs
        // from the last prepare; both comparisons accept null.
        if (_groupByKeys != null && (!CPStringUtility.areStringsEqual(groupBy, this.getGroupBy()) || !CPStringUtility.areStringsEqual(queryStr, _prevAppliedFilter)))
        {
            this.clearGroupBy();    
        }
        
        // Stored before the base prepare runs, so the next call compares against this query.
        _prevAppliedFilter = queryStr;
        
        super.prepare(groupBy, groupByPropType, orderBy, ascending, fallbackSort, query, defaultSearchPropertyName, fallbackSearchPropertyNames, allowClientSideFilter);
    }
    
    /**
     * Narrows one group's pager to that group's documents: it prepares the pager from a copy of
     * this info's query, adds a condition on the group-by property for the group's value, then
     * ANDs in the extra query. Does nothing for a null or unknown groupId.
     */
    public void prepareChildSearch(String groupId, boolean isStringProperty, ArrayList fallbackSort, LinkedDocumentFilterQueryBuilder query)
    {
        if (groupId != null)
        {
            EMSearchPagingInfo info = this.resolvePagerForGroup(groupId);
            if (info != null)
            {
                LinkedDocumentFilterQueryBuilder searchQuery = null;
                
                LinkedDocumentFilterQueryBuilder fallbackQuery = null;
                
                if (this.getQuery() != null)
                {
                    // The parent query goes through cloneJSON into a new builder, so what the
                    // pager builds on is a separate builder object from this info's query.
                    fallbackQuery = (LinkedDocumentFilterQueryBuilder)this.getQuery();
                    CPJSONObject cloned = fallbackQuery.cloneJSON();
                    fallbackQuery = this.getManager().createQueryBuilder();
                    fallbackQuery.setJSON(cloned.getJSONObject());
                }
                
                // The pager is prepared with no group-by and client-side filtering off; its query
                // is read back afterwards and used as the base for the group condition.
                info.prepare(null, null, this.getOrderBy(), this.getOrderAsc(), this.getFallbackSortKeys(), fallbackQuery, null, null, false);                   
                info.setDBS(this.getDBS());
                
                searchQuery = (LinkedDocumentFilterQueryBuilder)info.getQuery();

                if (!CPStringUtility.isNullOrEmpty(this.getGroupBy()))
                {
                    QueryOperator operator = null;
                    String propType = this.getGroupByPropType();
                    if (propType.equals(EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING))
                    {
                        StringQueryOperator stringOp = new StringQueryOperator();
                        operator = stringOp;
                        
                        String val = this.resolveStringGroupByValue(groupId);
                        
                        // A non-empty value on a string property is matched by a text search on
                        // that value; otherwise, including the "" group, it is matched by
                        // equality.
                        if (isStringProperty && val.length() != 0)
                        {
                            stringOp.setText(new TextProperties());
                            stringOp.getText().add("search", val);
                        }
                        else
                        {
                            stringOp.setEqual(val);   
                        }
                    }
                    else if (propType.equals(EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG))
                    {
                        LongQueryOperator longOp = new LongQueryOperator();
                        operator = longOp;
                        longOp.setEqual(this.resolveLongGroupByValue(groupId));
                    }
                    
                    if(operator != null)
                    {
                        // If the query already constrains the group-by property, it is wrapped as
                        // the single term of an AND in a new builder before the group condition is
                        // set, so the existing constraint is kept instead of overwritten; the
                        // pager then takes the new builder.
                        if (searchQuery.containsKey(this.getGroupBy()))
                        {
                            LinkedDocumentFilterQueryBuilder clone = this.getManager().createQueryBuilder();
                            
                            
                            ArrayList arr = new ArrayList();
                            arr.add(searchQuery.getJSONObject());
                            clone.setAnd(arr);
                            clone.setQueryOperatorValueForKey(this.getGroupBy(), operator);
                            searchQuery = clone;
                            info.setQuery(searchQuery);
                        }
                        else
                        {
                            // Otherwise the condition is written into the pager's query object
                            // directly.
                            searchQuery.setQueryOperatorValueForKey(this.getGroupBy(), operator);
                        }
                    }
                }
                
                // The extra query is ANDed with the group query in a new builder, which replaces
                // the pager's query.
                if (query != null)
                {
                    LinkedDocumentFilterQueryBuilder combined = this.getManager().createQueryBuilder();
                    ArrayList and = new ArrayList();
                    and.add(searchQuery.getJSONObject());
                    and.add(query.getJSONObject());
                    combined.setAnd(and);
                    searchQuery = combined;
                    info.setQuery(searchQuery);
                }
                
                // Only a non-empty list replaces the fallback sort that prepare gave the pager.
                if (fallbackSort != null && fallbackSort.size() > 0)
                {
                    info.setFallbackSortKeys(fallbackSort);
                }
                
            }
        }
    }
    
    boolean _disableAutoRefresh;
    ExecutionBlock _autoRefreshRequestedBlock;

    /**
     * With auto refresh off, a change that would refresh the data tells the block registered with
     * registerToBeNotifiedWhenRefreshIsAutoRequested instead; the owner refreshes when it wants.
     */
    public void setDisableAutoRefresh(boolean value)
    {
        _disableAutoRefresh = value;
    }

    public void registerToBeNotifiedWhenRefreshIsAutoRequested(ExecutionBlock block)
    {
        _autoRefreshRequestedBlock = block;
    }

    /**
     * Returns true while auto refresh is off, telling the caller to skip its own refresh. The
     * registered block, if any, is invoked each time; with no block the refresh is just skipped.
     */
    private boolean autoRefreshRequestedInstead()
    {
        if (_disableAutoRefresh && _autoRefreshRequestedBlock != null)
        {
            _autoRefreshRequestedBlock.invoke();
        }
        return _disableAutoRefresh;
    }

    public void childDocumentUpdated(String docType, String childId, String storageLink)
    {
        super.childDocumentUpdated(docType, childId, storageLink);
        
        // Only aggregate mode reacts here: an update refreshes at once, or, while a request is in
        // flight, sets _needsAnotherRefresh so groupsReceieved refreshes once it finishes.
        if (_groupByAggregates != null && !this.autoRefreshRequestedInstead())
        {
            if (!this.getIsCurrentlyMakingRequest())
            {
                this.refreshData();
                return;
            }
            _needsAnotherRefresh = true;
        }
    }
    
    public void childDocumentAdded(String docType, String childId, String storageLink)
    {
        super.childDocumentAdded(docType, childId, storageLink);
        
        // In group mode an added child starts the refresh timer, unless a pager already reported
        // the same storage link; that link is then consumed and no timer starts.
        if (_groupByAggregates == null)
        {
            if (!CPStringUtility.areStringsEqual(storageLink, _pagerChildAdded))
            {
                _parentChildAdded = storageLink;
                this.startChildAddedTimer();
            }
            else
            {
                _pagerChildAdded = null;
            }
        }
    }
    
    /**
     * Either order of notices ends without a refresh: if the parent reports link X first, its
     * timer is stopped here and X is not stored; if the pager reports X first, X is stored and the
     * parent's notice then consumes it.
     */
    private void pagerChildAdded(String value)
    {
        this.resetChildAddedTimer();
        
        if (!CPStringUtility.areStringsEqual(value, _parentChildAdded))
            _pagerChildAdded = value;
    }
    
    /**
     * Any pending timer is stopped first, so a burst of additions leads to a single
     * handleChildAdded call.
     */
    private void startChildAddedTimer()
    {
        this.resetChildAddedTimer();
        _childAddedTimer = new CPTimer();
        _childAddedTimer.startAndFireOnce(1d, new ExecutionBlock(){
            @Override
            public void invoke() {
            EMSearchGroupingInfo.this.handleChildAdded();                
            }
        });
        
    }
    
    private void handleChildAdded()
    {
        this.resetChildAddedTimer();
        // When auto refresh is off the refresh is left to the owner's block.
        if (!this.autoRefreshRequestedInstead())
            this.refreshData();  
    }
    
    private void resetChildAddedTimer()
    {
        if (_childAddedTimer != null)
        {
            _childAddedTimer.stop();
            _childAddedTimer = null;
        }
    }
    
    protected void requestData()
    {
        super.requestData();
        
        // A new group-by request supersedes any pending child-added refresh.
        this.resetChildAddedTimer();
        
        this.getManager().groupBy(this, null);
    }
    
    protected void resetData()
    {
        super.resetData();
        
        this.resetChildAddedTimer();
        
        this.getManager().groupBy(this, null);
    }
    
    private void processAggregates()
    {
        this.updated();
    }
    
    public void unload()
    {
        // After the base unload, the timer is stopped and every pager is unloaded and discarded.
        super.unload();
        
        this.resetChildAddedTimer();
        this.clearGroupBy();
    }
}
