/*
 * Turns the child documents of one parent into groups that views page through, with per-group
 * aggregate values and the bookkeeping for drag and drop. resolveGroupIds builds a grouping and a
 * separate aggregate grouping from the group-by, sort and filter. When no group ids exist yet it
 * asks the child manager to group, then runs the aggregates and gets one pager per group ready, so
 * views can read ids with documentIdsForGroup and load more with loadNextPage. Aggregate results
 * arrive in processAggregates, which merges the rows per group into _aggregateResults and notifies
 * listeners. Notices that a child was added, updated or removed move its id between pagers locally
 * and mark the aggregates dirty, while a static registry maps generated keys to live providers
 * until unregister unloads them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply the child document type, the parent id and type, the empty user state and the
 * way a child's group value is read; most other hooks here return neutral defaults (false, null,
 * empty lists or no-ops) until overridden.
 */
abstract class EMLinkedDocumentProvider implements EMUserStateDelegate, LinkedDocumentChildNotificationDelegate {
    private String  _dropParentId;
    private String  _dropNextId;
    private String  _dropSectionId;
    /**
     * Every refId added through the aggregate methods, in the order added; processAggregates reads
     * each of them from every result row. It is created in ensureAggregateInfo together with the
     * three reference maps, so all four are non-null once _aggregateInfo exists.
     */
    ArrayList  _aggregateRefIds;
    private String  _currentDraggingSectionId;
    private String  _currentDraggingId;
    private String  _key;
    private boolean _draggingDocCanBeChild;
    EMSearchGroupingInfo  _groupInfo;
    private boolean _draggingChildIsCollapsed;
    String  _userStateDocType;
    /**
     * Used as a set: each min aggregate's refId maps to an empty string, and updateResult checks
     * membership to keep the smallest positive value per group.
     */
    HashMap  _minAggregeateReferences;
    String  _userStateRegKey;
    ArrayList  _dataAvailableCallbacks;
    String  _userStateDocId;
    /**
     * Used as a set of count refIds; updateResult sums their values across result rows that land
     * in the same group.
     */
    HashMap  _countAggregateReferences;
    private String  _overrideSortKey;
    HashMap  _registeredListeners;
    /**
     * Set by every add of an aggregate, by childChanged, markAggregateDirty and
     * setupAsDateAggregate; only runAggregate clears it.
     */
    boolean  _aggregatesAreDirty;
    private int _overrideSortOrderValue;
    EMSearchGroupingInfo  _aggregateInfo;
    private boolean _searchParentDocumentOnly;
    EMFilter  _filter;
    /**
     * One JSON object per group id mapping refId to a long, plus a "totalResults" row over all
     * groups; null before the first results arrive and after clearAggregates(true).
     */
    CPJSONObject  _aggregateResults;
    ArrayList  _aggregateCallbacks;
    EMLinkedDocumentProviderViewInfo  _supportedInfo;
    /**
     * Used as a set of max refIds; updateResult keeps the largest value per group for them.
     */
    HashMap  _maxAggregeateReferences;
    /**
     * Static, so every provider in the process shares one key-to-provider map; it is created on
     * the first registerProvider call.
     */
    static HashMap  _registeredProviders;
    
    /**
     * The refId totalNumberOfRowsInGroup reads, so it only gives row counts once an aggregate has
     * been added under this refId.
     */
    public static String  DOCUMENT_GROUP_TOTAL_AGGREGATE = "gta";
    
    public static String registerProvider(EMLinkedDocumentProvider provider)
    {
        // A new key is made on each call, so registering the same provider twice leaves it in the
        // map under two keys while only the latest is stored on the provider.
        String key = NativeStringUtility.generateUID();
        
        if (_registeredProviders == null) {
            _registeredProviders = new HashMap();
        }
        
        provider.setKey(key);
        _registeredProviders.put(key, provider);
        
        return key;
    }
    
    public static EMLinkedDocumentProvider resolveProvider(String key)
    {
        EMLinkedDocumentProvider result = null;
        
        // A null key, an unknown key or an empty registry all give null rather than an exception.
        if (_registeredProviders != null && key != null && NativeDictionaryUtility.containsKey(_registeredProviders, key)) {
            result = (EMLinkedDocumentProvider)_registeredProviders.get(key);
        }
        
        return result;
    }
    
    public static void unregister(String key)
    {
        // The provider is unloaded before it leaves the registry, releasing its listeners and
        // helpers; an unknown or null key does nothing.
        if (_registeredProviders != null && key != null && NativeDictionaryUtility.containsKey(_registeredProviders, key)) {
            ((EMLinkedDocumentProvider)_registeredProviders.get(key)).unload();
            NativeDictionaryUtility.removeValue(_registeredProviders, key);
        }
    }
    
    public EMLinkedDocumentProviderViewInfo getViewInfo()
    {
        return _supportedInfo;
    }
    
    public boolean getSupportsExternalDrop()
    {
        // The base getExternalFileHandler returns null, so external drops stay unsupported unless
        // a subclass supplies a handler and the parent document is editable.
        return this.getCanEdit() && this.getExternalFileHandler() != null;
    }
    
    public String setKey(String value)
    {
        _key = value;
        return value;
    }
    
    public String getKey()
    {
        return _key;
    }
    
    public EMLinkedDocumentProvider(String docType, String docId, EMLinkedDocumentProviderViewInfo config)
    {
        // A null config is replaced by a default one, so _supportedInfo is non-null from here on
        // and the check below always passes.
        _supportedInfo = config != null ? config : new EMLinkedDocumentProviderViewInfo();
        _userStateDocId = docId;
        _userStateDocType = docType;
        
        if (this._supportedInfo != null) {
            // getChildManager calls the abstract getChildDocType here, before any subclass
            // constructor body has run, so a subclass must answer it without fields that its own
            // constructor sets.
            EMLinkedDocumentManager manager = this.getChildManager();
            
            if (manager != null) {
                if (this._supportedInfo.getPredefinedFirstSection() != null) {
                    // The predefined first and last section documents are registered with the
                    // child manager here; unload unregisters the same two lists.
                    manager.registerPredefinedDocuments((ArrayList)this._supportedInfo.getPredefinedFirstSection().getValue());
                }
                
                if (this._supportedInfo.getPredefinedLastSection() != null) {
                    manager.registerPredefinedDocuments((ArrayList)this._supportedInfo.getPredefinedLastSection().getValue());
                }
            }
        }
    }

    /**
     * A provider made for a window (app) context; the managers resolve any id to the one app.
     */
    public EMLinkedDocumentProvider(String contextId, String docType, String docId, EMLinkedDocumentProviderViewInfo config)
    {
        this(docType, docId, config);
        // Set after the three-argument constructor returns, so getContextId is still null during
        // that constructor's work.
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }
    
    protected String getUserStateDocType()
    {
        return _userStateDocType;
    }
    
    protected String getUserStateDocId()
    {
        return _userStateDocId;
    }
    
    public EMLinkedDocumentProviderUserState getUserState()
    {
        // Sources are tried in order: the private unsaved state, then the document set for state,
        // then the parent document through its manager, and last a fresh default state.
        if (_unsavedViewState != null) {
            return _unsavedViewState;
        }
        if (_documentToUseForState instanceof EMLinkedDocument) {
            return EMLinkedDocumentProviderUserState.resolveFromUserState((EMLinkedDocument)_documentToUseForState, _supportedInfo, this.createUserStateObject());
        }
        if (_userStateDocType != null && _userStateDocId != null) {
            EMLinkedDocumentManager mgr = EMManager.managerForDocType(_userStateDocType);
            // The callback is registered only once; the key is kept so unload can unregister it,
            // and the callback ends in userStateReceived, which refreshes the UI when the saved
            // state arrives.
            if (_userStateRegKey == null) {
                
                _userStateRegKey = mgr.registerUserStateCallback(_userStateDocId, this);
            }
            
            // When the parent document is not resolved yet this falls through to the default state
            // below, and the registered callback reports the real state later.
            EMLinkedDocument parentDoc = (EMLinkedDocument)mgr.resolveDocumentById(_userStateDocId);
            
            if (parentDoc != null) {
                return EMLinkedDocumentProviderUserState.resolveFromUserState(parentDoc, _supportedInfo, this.createUserStateObject());
            }
        }
        
        // This fallback makes a new object on every call, so settings written on it are not kept
        // for the next call.
        EMLinkedDocumentProviderUserState obj = this.createUserStateObject();
        obj.setViewInfo(_supportedInfo);
        
        return obj;
    }

    EMLinkedDocumentProviderUserState _unsavedViewState;

    /**
     * True makes the provider work on a view state of its own made from the defaults, so its
     * changes never reach the user's saved state.
     */
    public void setIgnoreUserSavedViewState(boolean value)
    {
        // Passing false drops the private state, so getUserState goes back to the saved sources;
        // true always replaces any earlier private state with a fresh one.
        _unsavedViewState = null;
        if (value) {
            EMLinkedDocumentProviderUserState state = this.createUserStateObject();
            state.setViewInfo(_supportedInfo);
            _unsavedViewState = state;
        }
    }

    /**
     * Changes the grouping without an activity and without the delayed update that tells the
     * views; with notify the update runs as for setGroupBy.
     */
    public void setGroupByQuietly(String groupBy, boolean notify)
    {
        // Writes on whatever getUserState returns, which is the private state while the saved view
        // state is ignored.
        EMLinkedDocumentProviderViewTypeSpecs specs = this.getUserState().getViewTypeSpecs();
        specs.setStringProperty("groupBy", groupBy, null);
        if (notify) {
            specs.updateWithDelay();
        }
    }

    /**
     * The provider keeps one view state, the user state, which is also its default one.
     */
    public EMLinkedDocumentProviderUserState getDefaultViewState()
    {
        return this.getUserState();
    }

    /**
     * Called before a view setting changes. The provider's single view state is already the
     * user's own, so there is no predefined view to copy from first.
     */
    public void switchToCustom()
    {
    }
    
    public void showAddSectionUI(CPViewBase containerView)
    {
        // The popup's callback hands the entered title to addSection, which does nothing in this
        // class unless a subclass overrides it.
        CPPopupManager.showTextEditorPopup(containerView, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
                public void invoke(String title)
                {
                    addSection(title);
                }
            });
        
        EMLinkedDocumentManager childManager = this.getChildManager();
        
        // The event is logged here, outside the popup callback, so it does not depend on a title
        // being entered.
        if (childManager != null) {
            EMGoogleAnalyticsUtility.logScorecardEvent(childManager.getDefaultGoogleAnalyticsCategory(), EMGoogleAnalyticsConstants.actionCreateTaskSection, EMGoogleAnalyticsConstants.labelTasks);
        }
    }
    
    public EMScorecardCategoryBase resolveScoreCard()
    {
        EMScorecardCategoryBase categoryCard = null;
        EMLinkedDocumentManager manager = this.getChildManager();
        if (manager != null) {
            categoryCard = manager.getCategoryScorecard();
        }
        
        return categoryCard;
    }
    
    public boolean getCanEdit()
    {
        EMLinkedDocument doc = this.getDocument();
        
        if (doc != null) {
            // No resolvable parent document means no edit rights, which also turns
            // getSupportsExternalDrop off.
            return EMUserFileManager.canEdit(doc);
        }
        
        return false;
    }
    
    private EMLinkedDocument getDocument()
    {
        EMLinkedDocument result = null;
        
        // Both the parent id and type are needed; the manager's document or info result is cast to
        // EMLinkedDocument.
        if (this.getParentDocumentId() != null && this.getParentDocumentType() != null) {
            EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getParentDocumentType());
            
            if (manager != null) {
                result = (EMLinkedDocument)manager.getDocumentOrInfo(this.getParentDocumentId());
            }
        }
        
        return result;
    }
    
    public abstract String getChildDocType();
    public abstract String getParentDocumentId();
    public abstract String getParentDocumentType();
    protected abstract EMLinkedDocumentProviderUserState createEmptyUserStateObject();
    protected abstract String resolvePropertyValueForDocument(LinkedDocument child, String groupByValue);
    public EMSearchGroupingInfo getGroupingInfo()
    {
        // Created once per provider; resolveGroupIds clears its registration on each run instead
        // of replacing it, and unload unloads it.
        if (_groupInfo == null) {
            _groupInfo = new EMSearchGroupingInfo(this.getChildDocType());
        }
        
        return _groupInfo;
    }
    
    public String setOverrideSortKey(String value)
    {
        _overrideSortKey = value;
        return value;
    }
    
    public String getOverrideSortKey()
    {
        return _overrideSortKey;
    }
    
    public int setOverrideSortOrderValue(int value)
    {
        _overrideSortOrderValue = value;
        return value;
    }
    
    public int getOverrideSortOrderValue()
    {
        return _overrideSortOrderValue;
    }
    
    public String getSortKey()
    {
        // An override key wins over the user state's sort key; getSortOrderValue applies the same
        // test, so key and order always come from the same source.
        if (this.getOverrideSortKey() != null) {
            return this.getOverrideSortKey();
        }
        
        EMLinkedDocumentProviderUserState us = this.getUserState();
        
        if (us != null) {
            return us.getSortKey();
        }
        
        return null;
    }
    
    public boolean getSortOrder()
    {
        // True only when the order value is 0; for example an override key with override value 1
        // gives false.
        return this.getSortOrderValue() == 0;
    }
    
    public int getSortOrderValue()
    {
        // The test is on the override key, not the value, so an override order value set without a
        // key is ignored and the user state's order is used.
        if (this.getOverrideSortKey() != null) {
            return this.getOverrideSortOrderValue();
        }
        
        EMLinkedDocumentProviderUserState us = this.getUserState();
        
        if (us != null) {
            return us.getSortOrderValue();
        }
        
        return 0;
    }
    
    public boolean setSearchParentDocumentOnly(boolean value)
    {
        _searchParentDocumentOnly = value;
        return value;
    }
    
    public boolean getSearchParentDocumentOnly()
    {
        return _searchParentDocumentOnly;
    }
    
    public boolean getSupportsGettingChildUserState()
    {
        return false;
    }
    
    public boolean getUseTotalAggregateToCalculateDisplayHeight()
    {
        return true;
    }
    
    protected boolean getShouldFillChildItemSInSearch()
    {
        return false;
    }
    
    public EMLinkedDocumentManager getChildManager()
    {
        return EMManager.managerForDocType(this.getChildDocType());
    }
    
    public EMFilter setFilter(EMFilter value)
    {
        _filter = value;
        // Each set counts, a null filter included; after two setFilter calls the version is 2 even
        // if both set the same filter.
        _filterVersion++;
        return value;
    }

    int _filterVersion;

    /**
     * Counts the filters set so far, so a view can tell that a new one came.
     */
    public int getFilterVersion()
    {
        return _filterVersion;
    }
    
    public EMFilter getFilter()
    {
        return _filter;
    }
    
    public EMFilter createEmptyFilter()
    {
        return null;
    }
    
    public EMFilter loadFilter(CPJSONObject filter)
    {
        return null;
    }
    
    protected LinkedDocumentFilterQueryBuilder resolveBuilder(EMFilter filter)
    {
        // A null filter yields a null builder, which is still passed to the decorator when one is
        // set.
        LinkedDocumentFilterQueryBuilder builder = filter != null ? filter.buildQuery() : null;
        // The decorator, when set, gets the last word on every query this provider builds.
        return resolveBuilderDecoratorBlock != null ? (LinkedDocumentFilterQueryBuilder)resolveBuilderDecoratorBlock.invoke(builder) : builder;
    }
    
    protected String getSuggestedMembersTeamid()
    {
        return null;
    }
    
    public ArrayList resolveGroupIds(ExecutionBlock result, CloudErrorBlock onError)
    {
        // The group-by, user state and grouping info are read once here and used for both the
        // display grouping and the aggregate grouping below.
        String groupBy = this.getGroupBy();
        EMLinkedDocumentProviderUserState us = this.getUserState();
        EMSearchGroupingInfo groupInfo = this.getGroupingInfo();
        
        // Earlier registrations are cleared first, then result and onError are registered again
        // further down for this call.
        groupInfo.clearRegistration();
        groupInfo.setSupportsUserState(this.getSupportsGettingChildUserState());
        
        EMSearchGroupingInfo aggInfo = this.getAggregateInfo();
        LinkedDocumentFilterQueryBuilder filter = this.resolveBuilder(this._filter);
        
        ArrayList sortFallbacks = new ArrayList();
        this.addFallbackSortKeysToList(sortFallbacks);
        ArrayList parentIds = this.getParentIds();
        
        // The grouping is prepared with the property names the user state resolves for the
        // group-by and sort fields, the sort order, fallback sort keys, the filter query, the
        // parent type and ids, and the parent-only flag.
        groupInfo.prepare(us.resolvePropForField(groupBy), us.resolvePropTypeForField(groupBy), us.resolvePropForField(this.getSortKey()), this.getSortOrder(), sortFallbacks, filter, this.getParentDocumentType(), parentIds, this.getSearchParentDocumentOnly());
        
        groupInfo.registerForUpdates(result);
        groupInfo.registerForErrors(onError);
        
        String groupValOrProp = us.resolvePropForField(groupBy);
        // The aggregate grouping uses the same query and sort, but with no grouping it groups by
        // the document-type key instead of a field.
        aggInfo.prepare(this.getGroupBy().equals(EMLinkedDocumentProviderUserState.KEY_NONE) ? DocumentLink.documentTypeKey : groupValOrProp, us.resolvePropTypeForField(groupBy), us.resolvePropForField(this.getSortKey()), this.getSortOrder(), sortFallbacks, filter, this.getParentDocumentType(), parentIds, this.getSearchParentDocumentOnly());
        
        // In this class this only cleans up the old listeners; subclasses that override it add new
        // ones through registerParentListener.
        this.registerParentListeners();
        
        ArrayList groups = this.getGroupingInfo().getGroupByIds();
        
        if (groups != null) {
            // A copy, so the edits below never change the list the grouping info holds.
            groups = ArrayUtility.copyCPList(groups);
        }
        
        // Remembered before the branches below fill groups in, so the first call with no groups
        // runs the aggregates.
        boolean didntHaveGroups = groups == null;
        // Predefined group ids take precedence over any group-by field, and are applied only while
        // nothing has been grouped yet.
        if (this.getViewInfo().predefinedGroupByIds != null) {
            if (groups == null) {
                groups = new ArrayList();
                ArrayUtility.addToCPReadOnlyList(groups, this.getViewInfo().predefinedGroupByIds);
                groupInfo.setGroupByIds(groups, null, null);
            }
        }
        else if (this.isGroupByAMemberField(groupBy)) {
            // Member grouping is reworked only when groups already exist and the subclass names a
            // team; otherwise groups pass through unchanged.
            if (groups != null && this.getSuggestedMembersTeamid() != null) {
                ArrayList groups2 = new ArrayList();
                HashMap exs = new HashMap();
                // Suggested members are added only without a filter, so empty member groups appear
                // only in unfiltered views; exs records each member id added.
                if (this._filter == null) {
                    ArrayList members = EMMemberManager.getListOfSuggestedMembers(this.getSuggestedMembersTeamid(), false, true);
                    for (int m = 0; m < members.size(); m++) {
                        EMMember tm = (EMMember)members.get(m);
                        String id = tm.getIdentifier();
                        
                        // With a null newKeys map checkAndAddGroup just appends the storage value
                        // to groups2.
                        this.checkAndAddGroup(tm.resolveStorageValue(), groups2, groups, null, null);
                        exs.put(id, id);
                    }
                }
                
                for (int g = 0; g < groups.size(); g++) {
                    // One group key can hold several storage values; each yields a member id, and
                    // exs keeps an id from being added twice across groups and the suggested
                    // members.
                    String[] storageValues = EMMember.groupKeysFoStorageValue((String)groups.get(g));
                    for (int s = 0; s < storageValues.length; s++) {
                        String sv = storageValues[s];
                        if (groupBy.length() > 0) {
                            String id = EMMember.memberIdFroStorageValue(sv);
                            
                            if (!NativeDictionaryUtility.containsKey(exs, id)) {
                                EMMember m;
                                // An empty member id becomes the empty group, a known member gets
                                // its storage value resolved again, and an unknown one keeps the
                                // value it came with.
                                if (id.equals("")) {
                                    sv = "";
                                }
                                else if ((m = EMMember.memberForStorageValue(id)) != null) {
                                    sv = m.resolveStorageValue();
                                }
                                
                                groups2.add(sv);
                                exs.put(id, id);
                            }
                        }
                    }
                }
                
                // Sorted alphabetically by storage value, then mapped back to the member id
                // wherever that member resolves; a storage value whose member is not found stays
                // as it is.
                ArrayList sortedGroups = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), groups2, true);
                
                ArrayList finalGroups = new ArrayList();
                for (int m = 0; m < sortedGroups.size(); m++) {
                    String id = (String)sortedGroups.get(m);
                    String mem = EMMember.memberIdFroStorageValue(id);
                    if (EMMemberManager.getMember(mem) != null) {
                        id = mem;
                    }
                    
                    finalGroups.add(id);
                }
                
                // The grouping info is given the new list only when it differs from the groups it
                // already had.
                if (!ArrayUtility.compareListOfStrings(groups, finalGroups)) {
                    groupInfo.setGroupByIds(finalGroups, null, null);
                }
                
                groups = finalGroups;
            }
        }
        else if (groupBy.equals(EMLinkedDocumentProviderUserState.KEY_NONE)) {
            // With no grouping there is one group, GROUPBYNONE_GROUPID, set only when the grouping
            // has none yet.
            if (groups == null) {
                groups = new ArrayList();
                groups.add(EMLinkedDocumentProviderUserState.GROUPBYNONE_GROUPID);
                groupInfo.setGroupByIds(groups, null, null);
            }
        }
        else {
            // Any other group-by goes to the subclass hook, which in this class returns the groups
            // unchanged.
            groups = this.handleGroupByForKey(groupBy, groups, groupInfo);
        }
        
        // With still no ids, the child manager groups and result is called when done; groups
        // returned by this call can then be null.
        if (groupInfo.getGroupByIds() == null) {
            this.getChildManager().groupBy(groupInfo, result);
        }
        
        // Aggregates run on the first pass, when no groups existed yet, or whenever something
        // marked them dirty.
        if (didntHaveGroups || this._aggregatesAreDirty) {
            this.runAggregate();
        }
        
        // Each group's pager gets its query now, so loadNextPage can search it without preparing
        // it first.
        if (groups != null) {
            for (int g = 0; g < groups.size(); g++) {
                this.preparePager((String)groups.get(g));
            }
        }
        
        HashMap pagers = groupInfo.getPagers();
        // result is registered on every pager, so an update in any group calls it.
        if (pagers != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(pagers);
            
            for (int k = 0; k < keys.size(); k++) {
                ((EMSearchPagingInfo)pagers.get((String)keys.get(k))).registerForUpdates(result);
            }
        }
        
        return groups;
    }
    
    protected boolean groupBySearchShouldUseContains(String groupBy)
    {
        // Member fields match with contains because one child's storage value can name several
        // members, as groupKeysFoStorageValue splits it.
        return this.isGroupByAMemberField(groupBy);
    }
    
    private void preparePager(String groupId)
    {
        String groupBy = this.getGroupBy();
        ArrayList keyCache = new ArrayList();
        TwoObjectsBlock customQueryBlock = this.getViewInfo().customGroupByCreateQueryBuilderBlock;
        // With the custom group-by key and a view info block, the block builds each group's query
        // from the group id and schema ids; otherwise the subclass hook does, which returns null
        // in this class and may fill keyCache.
        LinkedDocumentFilterQueryBuilder query = CPStringUtility.areStringsEqual(groupBy, GROUPBY_CUSTOM_KEY) && customQueryBlock != null ? (LinkedDocumentFilterQueryBuilder)customQueryBlock.invoke(groupId, this.getSchemaIds()) : this.prepareFilterAndSortForChildSearchForGroup(groupBy, keyCache, groupId);
        
        this.getGroupingInfo().prepareChildSearch(groupId, this.groupBySearchShouldUseContains(groupBy), keyCache, query);
    }
    
    public LinkedDocumentFilterQueryBuilder prepareFilterAndSortForChildSearchForGroup(String groupByValueOrField, ArrayList keyCache, String groupId)
    {
        return null;
    }
    
    protected ArrayList getParentIds()
    {
        // A single-element list with the parent id, or null when the provider has no parent id.
        ArrayList ids = null;
        
        if (this.getParentDocumentId() != null) {
            ids = new ArrayList();
            ids.add(this.getParentDocumentId());
        }
        
        return ids;
    }
    
    protected void registerParentListener(String parentId, String parentType)
    {
        if (_registeredListeners == null) {
            _registeredListeners = new HashMap();
        }
        
        // Keyed by parent id, so registering the same id again replaces its type.
        _registeredListeners.put(parentId, parentType);
    }
    
    protected void registerParentListeners()
    {
        this.cleanupParentListeners();
    }
    
    protected void unregisterParentListener(String parentId, String parentType)
    {
    }
    
    protected void cleanupParentListeners()
    {
        // Every registered parent goes to unregisterParentListener, which does nothing in this
        // class, and then the whole map is dropped.
        if (_registeredListeners != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(_registeredListeners);
            for (int k = 0; k < keys.size(); k++) {
                String id = (String)keys.get(k);
                this.unregisterParentListener(id, (String)_registeredListeners.get(id));
            }
            
            _registeredListeners = null;
        }
    }
    
    protected ArrayList handleGroupByForKey(String key, ArrayList groups, EMSearchGroupingInfo groupInfo)
    {
        return groups;
    }
    
    protected boolean isGroupByAMemberField(String groupBy)
    {
        return false;
    }
    
    private EMSearchGroupingInfo getAggregateInfo()
    {
        this.ensureAggregateInfo();
        return _aggregateInfo;
    }
    
    protected void ensureAggregateInfo()
    {
        // The aggregate grouping and its four stores are created together, and its update callback
        // is processAggregates, so results started by runAggregate arrive there.
        if (_aggregateInfo == null) {
            _aggregateInfo = new EMSearchGroupingInfo(this.getChildDocType());
            _countAggregateReferences = new HashMap();
            _minAggregeateReferences = new HashMap();
            _maxAggregeateReferences = new HashMap();
            _aggregateInfo.registerForUpdates(new ExecutionBlock() {
                    public void invoke()
                    {
                        processAggregates();
                    }
                });
            
            _aggregateRefIds = new ArrayList();
        }
    }
    
    public void clearAggregates()
    {
        this.clearAggregates(true);
    }

    /**
     * clearResults false keeps the last results on show until the aggregates run again.
     */
    public void clearAggregates(boolean clearResults)
    {
        // getAggregateInfo makes sure the reference maps and list exist before they are cleared.
        this.getAggregateInfo().clearAggregates();
        _countAggregateReferences.clear();
        _minAggregeateReferences.clear();
        _maxAggregeateReferences.clear();
        _aggregateRefIds.clear();
        if (clearResults) {
            _aggregateResults = null;
        }
    }
    
    public void addCountAggregate(String refId)
    {
        // Marked dirty so the next resolveGroupIds or updateAgggregateIfNeeded runs the aggregates
        // again.
        _aggregatesAreDirty = true;
        
        this.ensureAggregateInfo();
        
        // The empty string value carries nothing; updateResult only asks whether the refId is in
        // this map.
        _countAggregateReferences.put(refId, "");
        
        _aggregateRefIds.add(refId);
        this.getAggregateInfo().addAggregate(refId, EMSearchGroupingInfo.AGGREGATE_COUNT, null);
    }
    
    public void addMinAggregate(String refId, String field)
    {
        _aggregatesAreDirty = true;
        this.ensureAggregateInfo();
        _minAggregeateReferences.put(refId, "");
        
        _aggregateRefIds.add(refId);
        
        // The subclass hook is given the field; a builder it returns is used, otherwise the
        // aggregate gets JSON that maps the field to an empty object.
        LinkedDocumentFilterQueryBuilder bld = this.resolveFilterForAggregate(field);
        if (bld != null) 
        {
            this.getAggregateInfo().addAggregate(refId, EMSearchGroupingInfo.AGGREGATE_MIN, bld);
        }
        else {
            CPJSONObject json = new CPJSONObject();
            json.setJSONForKey(field, new CPJSONObject());
            this.getAggregateInfo().addAggregateWithJson(refId, EMSearchGroupingInfo.AGGREGATE_MIN, json);
        }
    }
    
    public void addMaxAggregate(String refId, String field)
    {
        _aggregatesAreDirty = true;
        this.ensureAggregateInfo();
        _maxAggregeateReferences.put(refId, "");
        
        _aggregateRefIds.add(refId);
        
        // Same choice as for min: a builder from the hook, else JSON naming the field.
        LinkedDocumentFilterQueryBuilder bld = this.resolveFilterForAggregate(field);
        if (bld != null) {
            this.getAggregateInfo().addAggregate(refId, EMSearchGroupingInfo.AGGREGATE_MAX, bld);
        }
        else {
            CPJSONObject json = new CPJSONObject();
            json.setJSONForKey(field, new CPJSONObject());
            this.getAggregateInfo().addAggregateWithJson(refId, EMSearchGroupingInfo.AGGREGATE_MAX, json);
        }
    }
    
    protected LinkedDocumentFilterQueryBuilder resolveFilterForAggregate(String refId)
    {
        return null;
    }
    
    protected void checkAndAddGroup(String storageOrProp, ArrayList groupsKeys, ArrayList existingKeys, HashMap newKeys, ArrayList childIds)
    {
        // The key is always appended; for example with existingKeys [a], a filter set and key b,
        // newKeys gets b mapped to an empty list, while key a is appended but not recorded.
        groupsKeys.add(storageOrProp);
        if (newKeys != null) {
            if (existingKeys != null && !existingKeys.contains(storageOrProp)) {
                if (this._filter != null || childIds != null) {
                    newKeys.put(storageOrProp, childIds != null ? childIds : new ArrayList());
                }
            }
        }
    }
    
    protected void checkAndAddGroupForPredefined(CPKeyedObject predefinedSectionInfo, ArrayList groupsKeys, ArrayList existingKeys, HashMap newGroupIds)
    {
        // existingKeys must be non-null here, and the section's value must be a list of
        // LinkedDocument whose ids become the group's children.
        ArrayList childIds = new ArrayList();
        
        ArrayList doApredefinedChildrens = (ArrayList)predefinedSectionInfo.getValue();
        
        for (int i = 0; i < doApredefinedChildrens.size(); i++) {
            childIds.add(((LinkedDocument)doApredefinedChildrens.get(i)).getIdentifier());
        }
        
        // The key leaves both lists (only its first occurrence), so it is appended at the end of
        // groupsKeys and, with non-null childIds and no longer existing, always lands in
        // newGroupIds when that map is given.
        if (groupsKeys.contains(predefinedSectionInfo.getKey())) {
            groupsKeys.remove(predefinedSectionInfo.getKey());
        }
        
        if (existingKeys.contains(predefinedSectionInfo.getKey())) {
            existingKeys.remove(predefinedSectionInfo.getKey());
        }
        
        this.checkAndAddGroup(predefinedSectionInfo.getKey(), groupsKeys, existingKeys, newGroupIds, childIds);
    }
    
    protected void runAggregate()
    {
        // The flag clears even when no aggregates are registered, so an empty provider is never
        // left dirty.
        _aggregatesAreDirty = false;
        
        if (this.getAggregateInfo().getHasAggregates()) {
            // No callback is passed; the results reach processAggregates through the update block
            // registered in ensureAggregateInfo.
            this.getChildManager().groupBy(this.getAggregateInfo(), null);
        }
    }
    
    public long resolveAggregateValueForGroup(String groupId, String refId)
    {
        CPJSONObject row = null;
        
        // Results for the group are used when present, with 0 when that refId is missing from the
        // row; without them a local-only pager's child count stands in, and anything else gives 0.
        if (_aggregateResults != null && _aggregateResults.containsKey(groupId)) {
            row = _aggregateResults.resolveJSONForKey(groupId);
            
            if (row.containsKey(refId)) {
                return row.resolveLongForKey(refId);
            }
        }
        else {
            EMSearchPagingInfo cachedPager = pagerForGroupId(groupId);
            if (cachedPager != null && cachedPager.getIsLocalOnly() && cachedPager.getChildIds() != null) {
                return cachedPager.getChildIds().size();
            }
        }
        
        return 0;
    }
    
    public long resolveTotalAggregateValue(String refId)
    {
        CPJSONObject row = null;
        
        // Reads the totals row processAggregates builds over all groups; 0 before results or for
        // an unknown refId.
        if (_aggregateResults != null && _aggregateResults.containsKey("totalResults")) {
            row = _aggregateResults.resolveJSONForKey("totalResults");
            
            if (row.containsKey(refId)) {
                return row.resolveLongForKey(refId);
            }
        }
        
        return 0;
    }
    
    /**
     * The group ids that have aggregate results; null before the first results arrive.
     */
    public ArrayList getAggregateItemIds()
    {
        if (_aggregateResults == null) {
            return null;
        }
        // The "totalResults" row is not a group, so it is removed from the key list before
        // returning.
        ArrayList ids = _aggregateResults.getKeys();
        ids.remove("totalResults");
        return ids;
    }
    
    /**
     * The provider's aggregates are added to another grouping, which then works out the same
     * values for its own groups.
     */
    public void addAggregatesToGroupingInfo(EMSearchGroupingInfo info)
    {
        // The same aggregate entries are added to the other grouping's list, which is created only
        // when there is something to add.
        ArrayList aggregates = this.getAggregateInfo()._groupByAggregates;
        for (int i = 0; aggregates != null && i < aggregates.size(); i++) {
            if (info._groupByAggregates == null) {
                info._groupByAggregates = new ArrayList();
            }
            info._groupByAggregates.add(aggregates.get(i));
        }
    }

    public void registerForDataReadyUpdates(StringBlock callback)
    {
        if (_dataAvailableCallbacks == null) {
            _dataAvailableCallbacks = new ArrayList();
        }
        
        _dataAvailableCallbacks.add(callback);
    }
    
    public void registerForAggregateUpdates(ExecutionBlock callback)
    {
        if (_aggregateCallbacks == null) {
            _aggregateCallbacks = new ArrayList();
        }
        
        _aggregateCallbacks.add(callback);
    }
    
    private void processAggregates()
    {
        // The old results are kept as a string so they can be compared after _aggregateResults is
        // rebuilt below.
        String existingAggregates = null;
        if (_aggregateResults != null) {
            existingAggregates = _aggregateResults.convertToString();
        }
        
        // Replaced before the results are read, so even a null result list leaves an object with
        // an empty totals row.
        _aggregateResults = new CPJSONObject();
        ArrayList results = this.getAggregateInfo().getAggregateValues();
        CPJSONObject totalCtrs = new CPJSONObject();
        _aggregateResults.setJSONForKey("totalResults", totalCtrs);
        
        ArrayList _aggregateKeys = this.getAggregateInfo().getGroupByKeys();
        // The first group key of the aggregate grouping names the field each result row carries
        // its group value under.
        String gb = (String)_aggregateKeys.get(0);
        EMLinkedDocumentProviderUserState eul = this.getUserState();
        
        if (results != null) {
            for (int r = 0; r < results.size(); r++) {
                CPJSONObject singeGroupObj = CPJSONObject.createFromJSONObject(results.get(r));
                String groupIds = null;
                
                // With no grouping every row merges into the single group keyed by the empty
                // string.
                if (this.getGroupBy().equals(EMLinkedDocumentProviderUserState.KEY_NONE)) {
                    groupIds = "";
                }
                else {
                    groupIds = singeGroupObj.resolveStringForKey(gb);
                }
                
                if (groupIds != null) {
                    // Member fields split the group value into one member id per storage value;
                    // other fields give one group.
                    ArrayList groups = this.cleanupGroupByVal(groupIds);
                    
                    for (int g = 0; g < groups.size(); g++) {
                        String groupId = (String)groups.get(g);
                        CPJSONObject singe;
                        
                        if (_aggregateResults.containsKey(groupId)) {
                            singe = _aggregateResults.resolveJSONForKey(groupId);
                        }
                        else {
                            singe = new CPJSONObject();
                            _aggregateResults.setJSONForKey(groupId, singe);
                        }
                        
                        if (_aggregateRefIds != null) {
                            for (int o = 0; o < _aggregateRefIds.size(); o++) {
                                String refId = (String)_aggregateRefIds.get(o);
                                
                                long valRet = singeGroupObj.resolveLongForKey(refId);
                                
                                this.updateResult(singe, refId, valRet);
                                
                                // Totals take each row once, from its first group; a row whose
                                // value names members A and B adds to both groups but only once to
                                // totalResults.
                                if (g == 0) {
                                    this.updateResult(totalCtrs, refId, valRet);
                                }
                            }
                        }
                    }
                }
            }
            
            boolean doUpdate = false;
            
            // An update is needed when the key counts differ, an old group is gone, or any value
            // in a new row differs from the old one; for example counts {a:3} then {a:4} trigger
            // it, {a:3} twice does not.
            if (existingAggregates != null) {
                CPJSONObject groupResultsTemp = CPJSONObject.createFromString(existingAggregates);
                ArrayList existingKeys = groupResultsTemp.getKeys();
                ArrayList aggregateKeys = _aggregateResults.getKeys();
                
                if (existingKeys.size() != aggregateKeys.size()) {
                    doUpdate = true;
                }
                else {
                    for (int ek = 0; ek < existingKeys.size(); ek++) {
                        String key = (String)existingKeys.get(ek);
                        CPJSONObject newRow = _aggregateResults.resolveJSONForKey(key);
                        CPJSONObject oldRow = groupResultsTemp.resolveJSONForKey(key);
                        
                        if (newRow == null) {
                            doUpdate = true;
                            break;
                        }
                        
                        ArrayList rowKeys = newRow.getKeys();
                        
                        for (int rk = 0; rk < rowKeys.size(); rk++) {
                            String rKey = (String)rowKeys.get(rk);
                            
                            if (oldRow.resolveLongForKey(rKey) != newRow.resolveLongForKey(rKey)) {
                                doUpdate = true;
                                break;
                            }
                        }
                        
                        if (doUpdate) {
                            break;
                        }
                    }
                }
            }
            else {
                doUpdate = true;
            }
            
            // The aggregate grouping is told to update only when the merged values changed.
            if (doUpdate) {
                this.getAggregateInfo().triggerUpdate();
            }
        }
        
        // Aggregate listeners run after every result, changed or not, and also when the result
        // list was null.
        if (_aggregateCallbacks != null) {
            for (int i = 0; i < _aggregateCallbacks.size(); i++) {
                ((ExecutionBlock)_aggregateCallbacks.get(i)).invoke();
            }
        }
    }
    
    private ArrayList cleanupGroupByVal(String val)
    {
        String gb = this.getGroupBy();
        // For a member field each storage value in val becomes a member id; for any other field
        // val is the single group id.
        if (this.isGroupByAMemberField(gb)) {
            ArrayList keys = new ArrayList();
            String[] groups = EMMember.groupKeysFoStorageValue(val);
            
            for (int g = 0; g < groups.length; g++) {
                keys.add(EMMember.memberIdFroStorageValue(groups[g]));
            }
            
            return keys;
        }
        else {
            ArrayList keys = new ArrayList();
            keys.add(val);
            return keys;
        }
    }
    
    private void updateResult(CPJSONObject singe, String refId, long val)
    {
        // Existing values merge by kind: counts sum, min keeps the smaller of a positive new
        // value, max keeps the larger; for example min rows 5, 0 and 3 end as 3. Refs in none of
        // the maps keep their first value.
        if (singe.containsKey(refId)) {
            if (NativeDictionaryUtility.containsKey(_countAggregateReferences, refId)) {
                singe.setValueForKey(refId, singe.resolveLongForKey(refId) + val);
            }
            else if (NativeDictionaryUtility.containsKey(_minAggregeateReferences, refId)) {
                if (val > 0) {
                    singe.setValueForKey(refId, Math.min(singe.resolveLongForKey(refId), val));
                }
            }
            else if (NativeDictionaryUtility.containsKey(_maxAggregeateReferences, refId)) {
                singe.setValueForKey(refId, Math.max(singe.resolveLongForKey(refId), val));
            }
        }
        else {
            // The first value is stored unless it is a min aggregate and not positive; a min row
            // of 0 leaves the key absent so a later positive value is stored.
            if (!NativeDictionaryUtility.containsKey(_minAggregeateReferences, refId) || val > 0) {
                singe.setValueForKey(refId, val);
            }
        }
    }
    
    public boolean hasMorePages(String groupById)
    {
        // A group with no pager reports no more pages; failedToLoad and isPagerLoading also answer
        // false for such a group.
        EMSearchPagingInfo pager = this.pagerForGroupId(groupById);
        if (pager != null) {
            return pager.getHasMorePages();
        }
        
        return false;
    }
    
    public boolean failedToLoad(String groupById)
    {
        EMSearchPagingInfo pager = this.pagerForGroupId(groupById);
        if (pager != null) {
            return pager.getFailedToLoad();
        }
        return false;
    }
    
    public long totalNumberOfRowsInGroup(String groupById)
    {
        // Goes through resolveAggregateValueForGroup, so a local-only pager's child count stands
        // in when no aggregate results exist.
        return this.resolveAggregateValueForGroup(groupById, DOCUMENT_GROUP_TOTAL_AGGREGATE);
    }
    
    public void loadNextPage(String groupById, ExecutionBlock onResult, CloudErrorBlock onError)
    {
        EMSearchPagingInfo pager = this.pagerForGroupId(groupById);
        if (pager != null) {
            // A pager without a query gets one built here before the search, so it can load after
            // its query was cleared; a group with no pager does nothing.
            if (pager.getQuery() == null) {
                this.preparePager(groupById);
            }
            
            // The child manager searches the next page for this pager, filling child items only
            // when the subclass asks for that.
            this.getChildManager().search(pager, this.getShouldFillChildItemSInSearch(), onResult, onError);
        }
    }
    
    public boolean isPagerLoading(String groupById)
    {
        EMSearchPagingInfo pager = this.pagerForGroupId(groupById);
        if (pager != null) {
            return pager.getIsCurrentlyMakingRequest();
        }
        
        return false;
    }
    
    public ArrayList documentIdsForGroup(String groupById, ExecutionBlock onChange)
    {
        ArrayList data = this.getDataForGroup(groupById, onChange);
        
        // Data-ready listeners get the group id on every call that finds at least one id, not just
        // the first.
        if (data.size() > 0 && _dataAvailableCallbacks != null) {
            for (int i = 0; i < _dataAvailableCallbacks.size(); i++) {
                ((StringBlock)_dataAvailableCallbacks.get(i)).invoke(groupById);
            }
        }
        
        return data;
    }
    
    protected ArrayList getDataForGroup(String groupIdToGet, ExecutionBlock onChange)
    {
        EMSearchPagingInfo pager = this.pagerForGroupId(groupIdToGet);
        if (pager != null) {
            // onChange is registered on the group's pager on each call that passes it.
            if (onChange != null) {
                pager.registerForUpdates(onChange);
            }
            
            // Ids are returned sorted by the pager's order key and direction, with its fallback
            // sort keys.
            return this.sortChildren(pager, pager.getFallbackSortKeys(), pager.getChildIds());
        }
        
        return new ArrayList();
    }
    
    public EMSearchPagingInfo pagerForGroupId(String groupId)
    {
        return this.getGroupingInfo().resolvePagerForGroup(groupId);
    }
    
    public boolean groupContainsChild(String groupId, String childId)
    {
        EMSearchPagingInfo pager = this.pagerForGroupId(groupId);
        if (pager != null) {
            return pager.containsChild(childId);
        }
        return false;
    }
    
    public void triggerUpdateData()
    {
        this.getGroupingInfo().triggerUpdate();
    }

    public void triggerUpdateUI()
    {
        // Only the callback from the last registerCallbacks call runs.
        if (_stateChangedCallback != null) {
            _stateChangedCallback.invoke();
        }
    }

    /**
     * Empties every pager, so loading starts again from the first page; with notify their
     * listeners are told.
     */
    public void resetPagers(boolean notify)
    {
        // Without any pagers the key list is empty and nothing happens.
        HashMap pagers = this.getGroupingInfo().getPagers();
        ArrayList keys = pagers != null ? NativeDictionaryUtility.getKeys(pagers) : new ArrayList();
        for (int k = 0; k < keys.size(); k++) {
            EMSearchPagingInfo pager = (EMSearchPagingInfo)pagers.get((String)keys.get(k));
            pager.reset();
            if (notify) {
                pager.triggerUpdate();
            }
        }
    }

    /**
     * Loads the next page of every group, the first one after resetPagers.
     */
    public void reloadPagers()
    {
        HashMap pagers = this.getGroupingInfo().getPagers();
        ArrayList keys = pagers != null ? NativeDictionaryUtility.getKeys(pagers) : new ArrayList();
        for (int k = 0; k < keys.size(); k++) {
            // Pages are loaded with no result or error callbacks.
            this.loadNextPage((String)keys.get(k), null, null);
        }
    }

    public void refreshPagers()
    {
        HashMap pagers = this.getGroupingInfo().getPagers();
        if (pagers != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(pagers);
            for (int k = 0; k < keys.size(); k++) {
                ((EMSearchPagingInfo)pagers.get((String)keys.get(k))).triggerUpdate();
            }
        }
    }
    
    protected ArrayList sortChildren(EMSearchPagingInfo pager, ArrayList fallbackSort, ArrayList ids)
    {
        if (pager != null) {
            // Without a pager the ids are sorted with no order key, false for the direction, and
            // the fallback keys only.
            return this.getChildManager().sortDocuments(pager.getOrderBy(), pager.getOrderAsc(), fallbackSort, ids);
        }
        else {
            return this.getChildManager().sortDocuments(null, false, fallbackSort, ids);
        }
    }
    
    @Override
    public void childDocumentRefresh(String parentId, String childId)
    {
    }
    
    public ActivityTrackingBackingStore resolveChild(String refId, String parentId)
    {
        // The refId is used as the child document's id in the child manager.
        return this.getChildManager().resolveDocumentById(refId);
    }
    
    protected boolean handleChildDocumentUpdatedFor(LinkedDocument document, String parentId, String groupedByActual)
    {
        return false;
    }
    
    protected boolean handleChildDocumentAddedFor(LinkedDocument document, String parentId, String groupedByActual)
    {
        return false;
    }
    
    protected void handleChildUpdateForGroup(String group, String childId, HashMap groupDataIncludedInUpdate)
    {
        HashMap pagers = this.getGroupingInfo().getPagers();
        // Without any pagers nothing happens, not even a new group for the child.
        if (pagers != null) {
            // stays set unless the child is already in the target group
            boolean isRemove = true;
            ArrayList keys = NativeDictionaryUtility.getKeys(pagers);
            
            for (int k = 0; k < keys.size(); k++) {
                String currentGroupId = (String)keys.get(k);
                EMSearchPagingInfo pager = (EMSearchPagingInfo)pagers.get(currentGroupId);
                
                // Only the first pager holding the child is considered, in key order; the loop
                // stops there either way.
                if (pager.containsChild(childId)) {
                    if (currentGroupId.equals(group)) {
                        isRemove = false;
                        break;
                    }
                    else {
                        // A group listed in groupDataIncludedInUpdate keeps the child, since the
                        // update still places it there; any other old group loses it.
                        if (groupDataIncludedInUpdate != null && NativeDictionaryUtility.containsKey(groupDataIncludedInUpdate, currentGroupId)) {}
                        else {
                            pager.removeChild(childId);
                        }
                    }
                    
                    break;
                }
            }
            
            EMSearchPagingInfo activeGroupPager = this.pagerForGroupId(group);
            
            if (activeGroupPager != null) {
                // A child that moved in is added when all pages are loaded, or when it sorts
                // before the last loaded id, since one sorting last may belong to a page not
                // loaded yet.
                if (isRemove) {
                    if (!activeGroupPager.getHasMorePages()) {
                        activeGroupPager.addChild(childId);
                    }
                    else {
                        if (!this.isChildLastAfterSort(activeGroupPager, childId)) {
                            activeGroupPager.addChild(childId);
                        }
                    }
                }
                else {
                    // A child already in the group just refreshes the pager when all pages are
                    // loaded; with more pages and an order key it is dropped if it now sorts last,
                    // else added if missing or refreshed.
                    if (!activeGroupPager.getHasMorePages()) {
                        activeGroupPager.triggerUpdate();
                    }
                    else {
                        if (activeGroupPager.getOrderBy() != null) {
                            if (this.isChildLastAfterSort(activeGroupPager, childId)) {
                                activeGroupPager.removeChild(childId);
                            }
                            else {
                                if (!activeGroupPager.containsChild(childId)) {
                                    activeGroupPager.addChild(childId);
                                }
                                else {
                                    activeGroupPager.triggerUpdate();
                                }
                            }
                        }
                        else {
                            activeGroupPager.triggerUpdate();
                        }
                    }
                }
            }
            else {
                // No pager for the target group means the group is new and is created with this
                // child.
                this.newGroupNeeded(group, childId);
            }
        }
    }
    
    @Override
    public void childDocumentAdded(String parentId, String parentType, String childId)
    {
        // Listeners and aggregates hear of the change before any placement, and even while a
        // filter is set.
        this.childChanged();
        // While a filter is set the child is not placed in any pager locally.
        if (this.getFilter() == null) {
            LinkedDocument childDoc = this.getChildManager().resolveDocumentById(childId);
            
            if (childDoc != null) {
                String groupBy = this.getGroupBy();
                if (groupBy.equals(EMLinkedDocumentProviderUserState.KEY_NONE)) {
                    this.handleChildAddForGroup(EMLinkedDocumentProviderUserState.GROUPBYNONE_GROUPID, childId);
                }
                else if (this.isGroupByAMemberField(groupBy)) {
                    // The child joins each member group its property value names.
                    String[] groups = EMMember.groupKeysFoStorageValue(this.resolvePropertyValueForDocument(childDoc, groupBy));
                    for (int g = 0; g < groups.length; g++) {
                        this.handleChildAddForGroup(EMMember.memberIdFroStorageValue(groups[g]), childId);
                    }
                }
                else {
                    // The subclass may place the child itself and return true; this class returns
                    // false, so the default placement runs.
                    if (this.handleChildDocumentAddedFor(childDoc, parentId, groupBy)) {
                        return;
                    }
                    
                    String groupToAddTo = this.resolvePropertyValueForDocument(childDoc, groupBy);
                    this.handleChildAddForGroup(groupToAddTo, childId);
                }
            }
        }
    }
    
    @Override
    public void childDocumentUpdated(String parentId, String parentType, String childId)
    {
        this.childChanged();
        if (this.getFilter() == null) {
            LinkedDocument childDoc = this.getChildManager().resolveDocumentById(childId);
            
            if (childDoc != null) {
                String groupBy = this.getGroupBy();
                if (groupBy.equals(EMLinkedDocumentProviderUserState.KEY_NONE)) {
                    this.handleChildUpdateForGroup(EMLinkedDocumentProviderUserState.GROUPBYNONE_GROUPID, childId, null);
                }
                else if (this.isGroupByAMemberField(groupBy)) {
                    String[] groups = EMMember.groupKeysFoStorageValue(this.resolvePropertyValueForDocument(childDoc, groupBy));
                    
                    // exs holds every member id the child now belongs to; for a child assigned to
                    // A and B that sits in A's pager, handling B finds it in A, and since A is in
                    // exs it stays there.
                    HashMap exs = new HashMap();
                    
                    for (int g = 0; g < groups.length; g++) {
                        exs.put(EMMember.memberIdFroStorageValue(groups[g]), "");
                    }
                    
                    for (int g = 0; g < groups.length; g++) {
                        this.handleChildUpdateForGroup(EMMember.memberIdFroStorageValue(groups[g]), childId, exs);
                    }
                }
                else {
                    if (this.handleChildDocumentUpdatedFor(childDoc, parentId, groupBy)) {
                        return;
                    }
                    
                    String groupToAddTo = this.resolvePropertyValueForDocument(childDoc, groupBy);
                    this.handleChildUpdateForGroup(groupToAddTo, childId, null);
                }
            }
        }
    }
    
    public String lookForGroupUsingChildId(String childId)
    {
        // Returns the first group, in key order, whose pager holds the child, or null when none
        // does.
        HashMap pagers = this.getGroupingInfo().getPagers();
        if (pagers != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(pagers);
            for (int k = 0; k < keys.size(); k++) {
                String groupId = (String)keys.get(k);
                if (((EMSearchPagingInfo)pagers.get(groupId)).containsChild(childId)) {
                    return groupId;
                }
            }
        }
        
        return null;
    }
    
    protected boolean getSupportsSearchingParentsWhenChildRemoved()
    {
        return false;
    }
    
    @Override
    public void childDocumentRemoved(String parentId, String parentType, String childId)
    {
        this.childChanged();
        boolean doParentSearch = this.getSupportsSearchingParentsWhenChildRemoved();
        
        HashMap pagers = this.getGroupingInfo().getPagers();
        if (pagers != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(pagers);
            for (int k = 0; k < keys.size(); k++) {
                EMSearchPagingInfo pager = (EMSearchPagingInfo)pagers.get((String)keys.get(k));
                // The child is removed from every pager, since it may sit in several groups.
                pager.removeChild(childId);
                
                if (doParentSearch) {
                    this.handleParentDocumentRemoved(pager, childId);
                }
            }
        }
    }
    
    protected void handleParentDocumentRemoved(EMSearchPagingInfo pager, String childId)
    {
    }
    
    protected void handleChildAddForGroup(String groupByVal, String childId)
    {
        EMSearchPagingInfo activeGroupPager = this.pagerForGroupId(groupByVal);
        if (activeGroupPager != null) {
            // Same rule as for a moved child: add when all pages are loaded, or when it does not
            // sort last among the loaded ids.
            if (!activeGroupPager.getHasMorePages()) {
                activeGroupPager.addChild(childId);
            }
            else {
                if (!this.isChildLastAfterSort(activeGroupPager, childId)) {
                    activeGroupPager.addChild(childId);
                }
            }
        }
        else {
            this.newGroupNeeded(groupByVal, childId);
        }
    }
    
    private void newGroupNeeded(String groupByVal, String childId)
    {
        EMSearchGroupingInfo groupInfo = this.getGroupingInfo();
        // The group is created with the child, member groups are sorted again, and the grouping's
        // listeners are told.
        groupInfo.addGroup(groupByVal, groupByVal, null).addChild(childId);
        
        if (this.isGroupByAMemberField(this.getGroupBy())) {
            this.getGroupingInfo().sortGroups();
        }
        
        this.getGroupingInfo().triggerUpdate();
    }
    
    protected boolean isChildLastAfterSort(EMSearchPagingInfo pager, String childId)
    {
        // A copy, so the pager's own child list is not changed by the trial sort.
        ArrayList tmpArray = new ArrayList();
        ArrayUtility.addToCPReadOnlyList(tmpArray, pager.getChildIds());
        tmpArray.add(childId);
        ArrayList sorted = this.sortChildren(pager, pager.getFallbackSortKeys(), tmpArray);
        
        // True when the child sorts after every loaded id; for loaded ids sorted [a, b] and child
        // c sorting after b, the index is 2 of size 3, so true.
        return sorted.indexOf(childId) == sorted.size() - 1;
    }
    
    public boolean handleSectionDropped()
    {
        // The ids are read before cleanDragDropIds clears them.
        String dragged = this.getCurrentDraggingId();
        String next = this.getDropNextId();
        
        this.cleanDragDropIds();
        
        // With no next id the drop is refused, and the drag ids are already cleared.
        if (next != null) {
            this.handleSectionDropped(dragged, next);
            
            return true;
        }
        else {
            return false;
        }
    }
    
    protected void handleSectionDropped(String draggedId, String nextId)
    {
   
    }
    
    public void handleChildDropped(Object content, ExecutionBlock onDone, CloudErrorBlock onError)
    {
        String dragged = this.getCurrentDraggingId();
        String draggedSection = this.getCurrentDraggingSectionId();
        String nextId = this.getDropNextId();
        String droppedSectionId = this.getDropSectionId();
        String parentId = this.getDropParentId();
        
        this.cleanDragDropIds();
        
        // A drop with no next item goes to the end of the section.
        if (nextId == null) {
            nextId = DocumentLink.LASTLINK_ID;
        }
        
        // A drop outside a section does nothing; a null dragged id means external content rather
        // than a dragged child.
        if (droppedSectionId != null) {
            if (dragged == null) {
                this.handleContentDropped(content, nextId, droppedSectionId, parentId, onError);
            }
            else {
                this.handleChildDropped(dragged, draggedSection, nextId, droppedSectionId, parentId, onDone, onError);
            }
        }
    }
    
    protected void handleContentDropped(Object content, String nextId, String droppedSectionId, String parentId, CloudErrorBlock onError)
    {
   
    }
    
    protected void handleChildDropped(String dragged, String draggedSection, String nextId, String droppedSectionId, String parentId, ExecutionBlock onDone, CloudErrorBlock onError)
    {
      
    }
    
    public ArrayList resolveAdditionalDropTargetsToListenFor()
    {
        return new ArrayList();
    }
    
    public Object resolveChildDropContentForKey(String key, String draggedSection, String parentId)
    {
        return key;
    }
    
    public String getDropChildKey()
    {
        return null;
    }
    
    public String getDropSectionKey()
    {
        return null;
    }
    
    public void addAdditionalChildDropKeys(ArrayList existing)
    {
    }
    
    public void addAdditionalSectionDropKeys(ArrayList existing)
    {
    }
    
    public EMExternalDropHandler getExternalFileHandler()
    {
        return null;
    }
    
    public String resolveAddDocumentNameString()
    {
        EMLinkedDocumentManager docManager = this.getChildManager();
        if (docManager != null) {
            return docManager.resolveDocumentTypeName(null, false);
        }
        
        return null;
    }
    
    public void unload()
    {
        // Listeners and the schema helper are released first, then the user state callback and
        // predefined documents, then callback lists and both groupings.
        this.cleanupParentListeners();
        if (_schemasSuggestionHelper != null) {
            _schemasSuggestionHelper.unload();
            _schemasSuggestionHelper = null;
        }
        
        // Unregistered with the manager of the state document type, with the key kept from
        // getUserState.
        if (_userStateRegKey != null) {
            EMManager.managerForDocType(_userStateDocType).unregisterUserStateCallback(_userStateRegKey, _userStateDocId);
        }
        
        if (_supportedInfo != null) {
            EMLinkedDocumentManager manager = this.getChildManager();
            
            if (manager != null) {
                if (this._supportedInfo.getPredefinedFirstSection() != null) {
                    manager.unregisterPredefinedDocuments((ArrayList)this._supportedInfo.getPredefinedFirstSection().getValue());
                }
                
                if (this._supportedInfo.getPredefinedLastSection() != null) {
                    manager.unregisterPredefinedDocuments((ArrayList)this._supportedInfo.getPredefinedLastSection().getValue());
                }
            }
        }
        
        // Dropping the lists means no data-ready or aggregate listener runs after unload.
        _aggregateCallbacks = null;
        _dataAvailableCallbacks = null;
        
        if (_groupInfo != null) {
            _groupInfo.unload();
        }
        
        if (_aggregateInfo != null) {
            _aggregateInfo.unload();
        }
        
        EMLinkedDocumentProviderViewInfo ex = this.getViewInfo();
        if (ex != null) {
            ex.unload();
        }
    }
    
    public EMDataCard resolveCardForDoc(String childId, String childDocType)
    {
        return this.getChildManager().createCard(childId);
    }
    
    public boolean getSupportsAddingSection()
    {
        return false;
    }
    
    public void addSection(String sectionName)
    {
   
    }
    
    public boolean supportsAddingForSection(String key)
    {
        return false;
    }
    
    public void addForSection(String key, CPViewBase containerView)
    {
   
    }
    
    public boolean getSupportsEmptySingleGroup()
    {
        return false;
    }
    
    public boolean getSupportsChildReordering()
    {
        return false;
    }
    
    public boolean getSupportsShowingHierachy()
    {
        return false;
    }
    
    public String resolveTitleForSection(String sectionName)
    {
        return sectionName;
    }
    
    public Object resolveSectionDropContentForKey(String key, String dataForDrop)
    {
        return key;
    }
    
    public boolean canDragSection(String sectionId)
    {
        return false;
    }
    
    public void cleanDragDropIds()
    {
        // Clears all five drag and drop ids; clearDropIds alone keeps the ids being dragged.
        this.setCurrentDraggingId(null);
        this.setCurrentDraggingSectionId(null);
        this.clearDropIds();
    }
    
    public void clearDropIds()
    {
        this.setDropSectionId(null);
        this.setDropParentId(null);
        this.setDropNextId(null);
    }
    
    public String setCurrentDraggingId(String value)
    {
        _currentDraggingId = value;
        return value;
    }
    
    public String getCurrentDraggingId()
    {
        return _currentDraggingId;
    }
    
    public String setCurrentDraggingSectionId(String value)
    {
        _currentDraggingSectionId = value;
        return value;
    }
    
    public String getCurrentDraggingSectionId()
    {
        return _currentDraggingSectionId;
    }
    
    public String setDropSectionId(String value)
    {
        _dropSectionId = value;
        return value;
    }
    
    public String getDropSectionId()
    {
        return _dropSectionId;
    }
    
    public String setDropNextId(String value)
    {
        _dropNextId = value;
        return value;
    }
    
    public String getDropNextId()
    {
        return _dropNextId;
    }
    
    public String setDropParentId(String value)
    {
        _dropParentId = value;
        return value;
    }
    
    public String getDropParentId()
    {
        return _dropParentId;
    }
    
    public boolean setDraggingDocCanBeChild(boolean value)
    {
        _draggingDocCanBeChild = value;
        return value;
    }
    
    public boolean getDraggingDocCanBeChild()
    {
        return _draggingDocCanBeChild;
    }
    
    public boolean setDraggingChildIsCollapsed(boolean value)
    {
        _draggingChildIsCollapsed = value;
        return value;
    }
    
    public boolean getDraggingChildIsCollapsed()
    {
        return _draggingChildIsCollapsed;
    }
    
    public boolean displayHeaderForSection(int section, String id)
    {
        EMLinkedDocumentProviderUserState eup = this.getUserState();
        if (eup != null) {
            // Section headers are hidden only with no grouping; without a user state they always
            // show.
            return !CPStringUtility.areStringsEqual(this.getGroupBy(), EMLinkedDocumentProviderUserState.KEY_NONE);
        }
        else {
            return true;
        }
    }
    
    public PathIcon resolveChildIcon()
    {
        PathIcon ret = null;
        EMLinkedDocumentManager childMgr = this.getChildManager();
        if (childMgr != null) {
            ret = childMgr.resolveIconForDocumentId(null);
        }
        
        return ret;
    }
    
    public ArrayList getFilterFieldList()
    {
        EMLinkedDocumentManager childMgr = this.getChildManager();
        
        if (childMgr != null) {
            return childMgr.getFilterFieldList(EMFilterScope.LOCAL, false);
        }
        
        return null;
    }
    
    public EMBasicFilterDescriptor createBasicFilterDescriptorForField(String field, ExecutionBlock callOnComplete)
    {
        EMLinkedDocumentManager childMgr = this.getChildManager();
        
        if (childMgr != null) {
            return childMgr.createBasicFilterDescriptorForField(field, callOnComplete);
        }
        
        return null;
    }
    
    public String getFilterFieldDisplayString(String field)
    {
        EMLinkedDocumentManager childMgr = this.getChildManager();
        
        if (childMgr != null) {
            return childMgr.getFilterFieldDisplayString(field);
        }
        
        return null;
    }
    
    public String getGACategory()
    {
        EMLinkedDocumentManager childMgr = this.getChildManager();
        
        if (childMgr != null) {
            return childMgr.getGACategory();
        }
        
        // An empty string rather than null when there is no child manager.
        return "";
    }
    
    public void userStateReceived(EMUserStateBase state)
    {
        // The saved state arriving from the manager only refreshes the UI.
        this.triggerUpdateUI();
    }
    
    public void addFallbackSortKeysToList(ArrayList sortKeys)
    {
   
    }

    //MARK: view state of the current view type, kept in the user state

    public EMLinkedDocumentProviderViewTypeSpecs getViewTypeSpecs()
    {
        // The schemas are set on the specs on every call, so they follow any change to the schema
        // ids.
        EMLinkedDocumentProviderViewTypeSpecs specs = this.getUserState().getViewTypeSpecs();
        if (specs != null) {
            specs.setSchemas(this.getSchemaDocType(), this.getSchemaIds());
        }
        return specs;
    }

    public EMLinkedDocumentProviderViewTypeSpecs viewTypeSpecsForViewType(String viewType)
    {
        return this.getUserState().viewTypeSpecsForViewType(viewType);
    }

    public static String GROUPBY_CUSTOM_KEY = "custom";

    String _customGroupBy;

    /**
     * Groups by the key instead of the user state's group-by, which stays as stored; null goes
     * back to it. With GROUPBY_CUSTOM_KEY the groups are the view info's predefined ids, each
     * searched with the query its customGroupByCreateQueryBuilderBlock gives.
     */
    public void setCustomGroupBy(String groupBy)
    {
        _customGroupBy = groupBy;
    }

    public String getGroupBy()
    {
        // A custom group-by wins over the stored one without changing it.
        return _customGroupBy != null ? _customGroupBy : this.getUserState().getGroupBy();
    }

    public String setGroupBy(String groupBy)
    {
        return this.getUserState().setGroupBy(groupBy);
    }

    public ArrayList getGroupByOptions()
    {
        return this.getUserState().getGroupByOptions();
    }

    public ArrayList getVisibleColumns()
    {
        return this.getUserState().getVisibleColumns();
    }

    public ArrayList setVisibleColumns(ArrayList columns)
    {
        return this.getUserState().setVisibleColumns(columns);
    }

    public void setSortOrder(String key, int order)
    {
        this.getUserState().setSortOrder(key, order);
    }

    public String resolveNameForField(String key)
    {
        return this.getUserState().resolveNameForField(key);
    }

    //MARK: schemas of the child documents

    ArrayList _schemaIds;

    /**
     * Only a provider whose children pick a schema has to request the schema ids before it is
     * ready; the others hold the default schema only.
     */
    public boolean getSupportsSchemas()
    {
        return false;
    }

    public boolean getIsReady()
    {
        return this.getSchemaIds() != null;
    }

    public ArrayList getSchemaIds()
    {
        // A provider without schema support gets the default schema on first use; one with it
        // stays null until setSchemaIds, so getIsReady is false until then.
        if (_schemaIds == null && !this.getSupportsSchemas()) {
            _schemaIds = new ArrayList();
            _schemaIds.add(EMDocumentSchema.defaultSchemaId);
        }

        return _schemaIds;
    }

    public ArrayList setSchemaIds(ArrayList value)
    {
        _schemaIds = value;
        return value;
    }

    /**
     * The schemas the group-by options come from; they are the provider's own schemas.
     */
    public void updateGroupBySchemaIds(ArrayList schemaIds)
    {
        this.setSchemaIds(schemaIds);
    }

    public String getSchemaDocType()
    {
        return this.getChildDocType();
    }

    EMLinkedDocumentSuggestionHelper _schemasSuggestionHelper;

    /**
     * Suggests schemas for the provider's documents: its own schemas first, then those of its
     * workspace. Made on first use; unload releases it.
     */
    public EMLinkedDocumentSuggestionHelper getSchemasSuggestionHelper()
    {
        if (_schemasSuggestionHelper == null) {
            _schemasSuggestionHelper = new EMDocumentSchemaSuggestionHelper(this.getContextId(), this.getSchemaDocType(), this.resolveParentWorkspaceGroupId(), null);
            if (this.getSchemaIds() != null) {
                // The helper gets a copy of the schema ids as they are now, so later changes to
                // them are not passed on.
                _schemasSuggestionHelper.setLocalDocIds(new ArrayList(this.getSchemaIds()));
            }
        }
        return _schemasSuggestionHelper;
    }

    /**
     * Of the provider's schemas, those without a name that are no child schema.
     */
    public ArrayList resolveUnamedParentSchemaIds()
    {
        ArrayList result = new ArrayList();
        ArrayList ids = this.getSchemaIds();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(this.getContextId()).resolveSchema(this.getSchemaDocType(), (String)ids.get(i));
            // Adds the schema's own identifier, where getParentOnlySchemaIds adds the id from the
            // list.
            if (schema != null && CPStringUtility.isNullOrEmpty(schema.getName()) && !schema.getIsChildSchema()) {
                result.add(schema.getIdentifier());
            }
        }
        return result;
    }

    /**
     * Of the provider's schemas, those that are no child schema.
     */
    public ArrayList getParentOnlySchemaIds()
    {
        ArrayList result = new ArrayList();
        ArrayList ids = this.getSchemaIds();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(this.getContextId()).resolveSchema(this.getSchemaDocType(), (String)ids.get(i));
            if (schema != null && !schema.getIsChildSchema()) {
                result.add(ids.get(i));
            }
        }
        return result;
    }

    /**
     * A schema flow made new schemas for the provider's documents; they join its schema ids.
     */
    public void schemaFinishedUpdating(EMDocumentSchemaFlowManager flowManager)
    {
        // New schema and child schema ids join a copy of the current ids when set and not yet
        // present; for [s1] with new ids s2 and null the result is [s1, s2].
        ArrayList ids = this.getSchemaIds() != null ? new ArrayList(this.getSchemaIds()) : new ArrayList();
        String[] newIds = { flowManager.getNewSchemaId(), flowManager.getNewChildSchemaId() };
        for (int i = 0; i < newIds.length; i++) {
            if (newIds[i] != null && !ids.contains(newIds[i])) {
                ids.add(newIds[i]);
            }
        }
        this.updateGroupBySchemaIds(ids);
    }

    /**
     * Of the provider's schemas, those with a field for the key.
     */
    public ArrayList resolveSchemaIdsThatSupportField(String fieldKey)
    {
        return this.resolveSchemaIdsThatSupportField(this.getSchemaIds(), fieldKey);
    }

    /**
     * Of the provider's schemas, those with a field for each of the keys.
     */
    public ArrayList resolveSchemaIdsThatSupportFields(ArrayList fieldKeys)
    {
        ArrayList result = this.getSchemaIds();
        // Each key narrows the previous result; for ids [a, b, c], where a and b have key x and
        // only b has y, keys [x, y] give [b]. With no keys the current schema ids are returned as
        // they are.
        for (int i = 0; i < fieldKeys.size(); i++) {
            result = this.resolveSchemaIdsThatSupportField(result, (String)fieldKeys.get(i));
        }
        return result != null ? result : new ArrayList();
    }

    /**
     * Of the given schemas, those with a field for the key.
     */
    public ArrayList resolveSchemaIdsThatSupportField(ArrayList ids, String fieldKey)
    {
        ArrayList result = new ArrayList();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(this.getContextId()).resolveSchema(this.getSchemaDocType(), (String)ids.get(i));
            if (schema != null && schema.getFieldThatSupportsFieldKey(fieldKey) != null) {
                result.add(ids.get(i));
            }
        }
        return result;
    }

    /**
     * Calls completion with the ready state and returns it; true means the schema ids are
     * already there.
     */
    public boolean ensureSchemasRequested(EMFilter filter, ExecutionBoolBlock completion, CloudErrorBlock errorBlock)
    {
        // In this class nothing is requested; completion runs at once with whether the schema ids
        // are present.
        boolean ready = this.getIsReady();

        if (completion != null) {
            completion.invoke(ready);
        }

        return ready;
    }

    //MARK: filtering by the fields of the schemas

    EMFilterScope _filterScope = EMFilterScope.LOCAL;

    public EMFilterScope setFilterScope(EMFilterScope value)
    {
        _filterScope = value;
        return value;
    }

    public EMFilterScope getFilterScope()
    {
        return _filterScope;
    }

    /**
     * The date grouping of a view that groups by dates, else null.
     */
    public String getDateAggregateGrouping()
    {
        EMLinkedDocumentProviderViewTypeSpecs specs = this.getViewTypeSpecs();
        return specs instanceof EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs ? ((EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs) specs).getDateGrouping() : null;
    }

    public void updateFilterWithSchemaIds(EMFilter filter)
    {
        filter.setSchemaIds(this.getSchemaIds());
    }

    /**
     * Providers whose children pick a schema offer the field picker; the others list field types.
     */
    public boolean getSupportsFilterableFieldPicker()
    {
        return this.getSupportsSchemas();
    }

    /**
     * The workspace (group) the parent document is in, or the parent itself when it is a group.
     */
    public String resolveParentWorkspaceGroupId()
    {
        LinkedDocument parent = EMManager.getDocumentByIdWithSuffix(getContextId(), getParentDocumentId());
        if (parent instanceof EMGroupBase)
        {
            return parent.getIdentifier();
        }
        return parent != null ? parent.getWorkspaceIdFromPath() : null;
    }

    /**
     * The filter fields of the child documents, registered by each schema the provider holds.
     */
    public EMDocumentFieldFiltersProvider getFilterProvider()
    {
        ArrayList ids = this.getSchemaIds();
        EMDocumentFieldFiltersProvider filterProvider = new EMDocumentFieldFiltersProvider(getContextId(), getChildDocType(), getFilterScope(), resolveParentWorkspaceGroupId(), ids);
        for (int i = 0; ids != null && i < ids.size(); i++)
        {
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getSchemaDocType(), (String)ids.get(i));
            if (schema != null)
            {
                schema.registerFilterDescriptors(filterProvider);
            }
        }
        return filterProvider;
    }
    //MARK: state document, callbacks, fields and aggregates used by the overview widgets

    /** Decorates every query resolveBuilder returns; null leaves the query as built. */
    public ObjectForObjectBlock resolveBuilderDecoratorBlock;
    LinkedDocument _documentToUseForState;
    ObjectExecutionBlock _customUserStateBlock;
    ExecutionBlock _stateChangedCallback;
    ExecutionBlock _dataChangedCallback;
    ExecutionBlock _autoRefreshRequestedCallback;
    boolean _shouldDisableAutoRefreshOfAggregates;
    EMFilter _overrideSchemasFilter;
    String _dateGrouping;
    String _dateTimeFrame;

    /** The user state is then kept on this document instead of the parent document. */
    public LinkedDocument setDocumentToUseForState(LinkedDocument value)
    {
        _documentToUseForState = value;
        return value;
    }

    public ObjectExecutionBlock setCustomUserStateBlock(ObjectExecutionBlock value)
    {
        _customUserStateBlock = value;
        return value;
    }

    protected EMLinkedDocumentProviderUserState createUserStateObject()
    {
        // A custom state block, when set, makes every user state object instead of the subclass.
        return _customUserStateBlock != null ? (EMLinkedDocumentProviderUserState)_customUserStateBlock.invoke() : this.createEmptyUserStateObject();
    }

    public EMLinkedDocumentProviderUserState getProviderViewState()
    {
        return this.getUserState();
    }

    /** onStateChanged runs when the user state arrives; onDataChanged when a child is added, updated or removed. */
    public void registerCallbacks(ExecutionBlock onStateChanged, ExecutionBlock onDataChanged)
    {
        _stateChangedCallback = onStateChanged;
        _dataChangedCallback = onDataChanged;
    }

    HashMap _aggregateCallbackIds;

    /**
     * Returns the id that unregisterForAggregateUpdates takes.
     */
    public String registerForAggregateUpdates(ExecutionBlock onRequesting, ExecutionBlock onUpdated, ExecutionBlock onFailed)
    {
        // The same block goes into the listener list and the id map, so the id can find it again
        // for removal.
        this.registerForAggregateUpdates(onUpdated);
        if (_aggregateCallbackIds == null) {
            _aggregateCallbackIds = new HashMap();
        }
        String id = NativeStringUtility.generateUID();
        _aggregateCallbackIds.put(id, onUpdated);
        return id;
    }

    public void unregisterForAggregateUpdates(String id)
    {
        if (_aggregateCallbacks != null && _aggregateCallbackIds != null && id != null) {
            // The id is removed from the map and its block from the listener list; an unknown id
            // removes nothing.
            _aggregateCallbacks.remove(_aggregateCallbackIds.remove(id));
        }
    }

    /**
     * True while the aggregate request is in flight.
     */
    public boolean getIsAggregateLoading()
    {
        // False before the aggregate grouping exists.
        return _aggregateInfo != null && _aggregateInfo.getIsCurrentlyMakingRequest();
    }

    /** The filter the schemas are requested with; without one the provider's own filter is used. */
    public EMFilter setOverrideSchemasFilter(EMFilter value)
    {
        _overrideSchemasFilter = value;
        return value;
    }

    public void cacheFilter(EMFilter filter)
    {
        this.setFilter(filter);
    }

    public void registerSchemasRequesting(ExecutionBlock onRequesting, ExecutionBoolBlock onDone, CloudErrorBlock onError)
    {
        if (onRequesting != null) {
            onRequesting.invoke();
        }
        // onRequesting runs first; the override filter, when set, takes the place of the
        // provider's own.
        this.ensureSchemasRequested(_overrideSchemasFilter != null ? _overrideSchemasFilter : _filter, onDone, onError);
    }

    /** The first field of the child schemas that supports the key, or null. */
    public EMDocumentField resolveField(String fieldKey)
    {
        ArrayList schemaIds = this.getSchemaIds();
        // Schemas are searched in order and the first matching field wins; a null key or no schema
        // ids gives null.
        for (int i = 0; fieldKey != null && schemaIds != null && i < schemaIds.size(); i++) {
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(this.getContextId()).resolveSchema(this.getSchemaDocType(), (String)schemaIds.get(i));
            EMDocumentField field = schema != null ? schema.getFieldThatSupportsFieldKey(fieldKey) : null;
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    public EMDocumentField resolveGroupByField()
    {
        // With the custom group-by key the field comes from the view info's section header field
        // key instead.
        return this.resolveField(CPStringUtility.areStringsEqual(this.getGroupBy(), GROUPBY_CUSTOM_KEY) ? this.getViewInfo().customGroupBySectionHeaderFieldKey : this.getGroupBy());
    }

    /**
     * The name a group shows, from the group-by field; the id itself without such a field.
     */
    public String resolveDisplayNameForGroupByItem(ArrayList schemaIds, String groupId, boolean shortName)
    {
        EMDocumentField field = this.resolveGroupByField();
        return field != null ? field.resolveDisplayNameForGroupByItem(schemaIds, groupId, shortName) : groupId;
    }

    /**
     * The provider whose aggregates a chart reads; a provider runs its own.
     */
    public EMLinkedDocumentProvider resolveProviderForGettingAggregateData()
    {
        return this;
    }

    public boolean isGroupByFieldADateField()
    {
        return this.resolveGroupByField() instanceof EMDocumentDateFieldBase;
    }

    public CPColumnWidth resolveColumnWidth(String field)
    {
        return this.getUserState().resolverColWidthForField(field);
    }

    public CPColumnWidth resolveColumnWidth(String field, String sizingGuide)
    {
        return this.resolveColumnWidth(field);
    }

    /** Multi-selects the visible columns; returns the popup id. */
    public String showFieldPicker(CPViewBase viewToShowFrom)
    {
        // The picker gets a copy of the visible columns, and its choice replaces them through
        // setVisibleColumns.
        EMFieldPicker picker = new EMFieldPicker(viewToShowFrom.getContextId(), this.getSchemaDocType(), this.getSchemaIds(), false, true, ArrayUtility.copyCPList(this.getVisibleColumns()), null, new ListBlock() {
                public void invoke(ArrayList fieldIds)
                {
                    setVisibleColumns(fieldIds);
                }
            });
        return picker.show(viewToShowFrom, CPPopupPosition.BELOW);
    }

    /** Picks the sort field, keeping the sort order; returns the popup id. */
    public String showSortPicker(CPViewBase viewToShowFrom, final ExecutionBlock onChanged)
    {
        ArrayList selected = new ArrayList();
        if (this.getSortKey() != null) {
            selected.add(this.getSortKey());
        }
        EMFieldPicker picker = new EMFieldPicker(viewToShowFrom.getContextId(), this.getSchemaDocType(), this.getSchemaIds(), false, false, selected, null, new ListBlock() {
                public void invoke(ArrayList fieldIds)
                {
                    // Only the first picked field is used, with the current sort order; an empty
                    // pick changes nothing and onChanged does not run.
                    if (fieldIds.size() > 0) {
                        setSortOrder((String)fieldIds.get(0), getSortOrderValue());
                        if (onChanged != null) {
                            onChanged.invoke();
                        }
                    }
                }
            });
        return picker.show(viewToShowFrom, CPPopupPosition.BELOW);
    }

    public boolean getAreAggregatesDirty()
    {
        return _aggregatesAreDirty;
    }

    /** The aggregates run again with the next load of the groups. */
    public void markAggregateDirty()
    {
        _aggregatesAreDirty = true;
    }

    public int resolveCurrentAggregateCount()
    {
        return _aggregateRefIds != null ? _aggregateRefIds.size() : 0;
    }

    public boolean checkIfAggregateRefIsBeingUsed(String refId)
    {
        return _aggregateRefIds != null && _aggregateRefIds.contains(refId);
    }

    /** count, min and max merge as their own kinds; other types are taken as the service returns them. */
    public void addAggregateByType(String aggregateType, String refId, String field)
    {
        if (CPStringUtility.areStringsEqual(aggregateType, EMSearchGroupingInfo.AGGREGATE_COUNT)) {
            this.addCountAggregate(refId);
        }
        else if (CPStringUtility.areStringsEqual(aggregateType, EMSearchGroupingInfo.AGGREGATE_MIN)) {
            this.addMinAggregate(refId, field);
        }
        else if (CPStringUtility.areStringsEqual(aggregateType, EMSearchGroupingInfo.AGGREGATE_MAX)) {
            this.addMaxAggregate(refId, field);
        }
        else {
            // Refs of other types are put in none of the three reference maps, so within one group
            // updateResult keeps the first value they get.
            _aggregatesAreDirty = true;
            this.ensureAggregateInfo();
            _aggregateRefIds.add(refId);
            CPJSONObject json = new CPJSONObject();
            json.setJSONForKey(field, new CPJSONObject());
            this.getAggregateInfo().addAggregateWithJson(refId, aggregateType, json);
        }
    }

    /** Groups the aggregates by date: the grouping and time frame are kept and the aggregates run again. */
    public void setupAsDateAggregate(String groupBy, String dateGrouping, String timeFrame, long from, long to)
    {
        // The grouping and time frame are kept for areDateggregatesDirty to compare against.
        _dateGrouping = dateGrouping;
        _dateTimeFrame = timeFrame;
        _aggregatesAreDirty = true;
    }

    public boolean areDateggregatesDirty(String dateGrouping, String timeFrame)
    {
        // Dirty when flagged or when either value differs from the last setup; after setting day
        // grouping, asking with week grouping gives true.
        return _aggregatesAreDirty || !CPStringUtility.areStringsEqual(dateGrouping, _dateGrouping) || !CPStringUtility.areStringsEqual(timeFrame, _dateTimeFrame);
    }

    public boolean setShouldDisableAutoRefreshOfAggregates(boolean value)
    {
        _shouldDisableAutoRefreshOfAggregates = value;
        return value;
    }

    public void registerToBeNotifiedWhenRefreshIsAutoRequestedForAggregate(ExecutionBlock callback)
    {
        _autoRefreshRequestedCallback = callback;
    }

    /**
     * True when the aggregates were dirty and run again.
     */
    public boolean updateAgggregateIfNeeded()
    {
        // Runs only while the dirty flag is set, which runAggregate clears.
        if (_aggregatesAreDirty) {
            this.runAggregate();
            return true;
        }
        return false;
    }

    /**
     * A child changed: the data listener is told, and the aggregates run again unless auto
     * refresh is off; then the listener for that is told instead.
     */
    protected void childChanged()
    {
        if (_dataChangedCallback != null) {
            _dataChangedCallback.invoke();
        }
        // Marked dirty first; runAggregate clears it again at once unless auto refresh is off, in
        // which case it stays dirty for the requested refresh.
        _aggregatesAreDirty = true;
        if (!_shouldDisableAutoRefreshOfAggregates) {
            this.runAggregate();
        }
        else if (_autoRefreshRequestedCallback != null) {
            _autoRefreshRequestedCallback.invoke();
        }
    }
}
