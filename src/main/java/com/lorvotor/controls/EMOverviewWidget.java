/*
 * Base for overview widgets that are stored as linked documents. Widget type, hide-title, filter
 * and locations are read and written as properties in the backing dictionary. The parsed filter
 * and the derived location lists are cached in fields, and those caches are cleared when their
 * properties are set or partially updated. A widget with no identifier gets a lazily generated
 * draft lookup key. The editor flow registers save and cancel callbacks, fires them through
 * notifySave and notifyCancel, and finishes by unregistering the predefined widget through
 * customWidgetSaved or customWidgetCancelled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMOverviewWidget extends EMLinkedDocument
{
    /**
     * Draft id created on first getLookupKey call while the widget has no identifier; it is
     * carried to targets only on non-copy transfers.
     */
    String _tempId;
    private String _category;
    
    /**
     * Cache built by ensureLocations and cleared by resetLocations; null means it has not been
     * computed yet. The same applies to _excludedProjects.
     */
    ArrayList _actualLocations;
    ArrayList _excludedProjects;
    
    /**
     * Keys under which widget settings are stored in the document dictionary.
     */
    public static String widgetTypeProperty = "wt";
    public static String widgetTypeCustom = "custom";
    public static String widgetTypeMentions = "mentions";
    public static String widgetTypeTextBox = "tb";
    public static String hideTitleKey = "ht";
    public static String locationsPropKey = "locs";
    
    public static String filterPropKey = "filter";
    
    private boolean _isOverviewInEditMode;
    
    public static String widgetCategoryDashboardsAndAnalytics = "wc_dataAnalytics";
    public static String widgetCategoryDiscussionsAndCollab = "wc_collaboration";
    public static String widgetCategoryInformational = "wc_information";
    public static String widgetCategoryPinsAndContent = "wc_content";
    public static String widgetCategoryProjectsAndWorkspaces = "wc_projectsWorkspaces";
    public static String widgetCategoryTaskManagement = "wc_taskManagement";
    
    /**
     * Created lazily by getThumbnailData.
     */
    EMOverviewWidgetThumbnailData _thumbData;
    
    private boolean _supportsMiniLibrary;
    
    /**
     * Cached parse of the filter property; null means unset, emptied, or cleared by a partial
     * update.
     */
    EMFilter _filter;
    
    /**
     * Editor callbacks fired by notifySave and notifyCancel, each receiving this widget.
     */
    ObjectBlock _saveCallback;
    ObjectBlock _cancelCallback;
    
    public EMOverviewWidget(String contextId, CPJSONObject dictionary)
    {
        super(contextId, dictionary);
    }
    
    public String resolveIdentifier()
    {
        return getLookupKey();
    }
    
    /**
     * Returns the value it was given, as the other setters here do.
     */
    public boolean setIsOverviewInEditMode(boolean overviewIsInEditMode)
    {
        _isOverviewInEditMode = overviewIsInEditMode;
        return overviewIsInEditMode;
    }

    public boolean getIsOverviewInEditMode()
    {
        return _isOverviewInEditMode;
    }
    
    protected abstract String getFallbackWidgetType();
    
    public abstract String getRecyclingId();
    public abstract String getAnalyticsLabel();
    protected abstract PathIcon getLibraryIcon();
    public abstract EMOverviewWidgetViewProvider createViewProvider(String contextId);
    public abstract EMOverviewWidgetThumbProvider createThumbProvider(String contextId, ExecutionBlock onThumbGenerated);
    
    public PathIcon getTitleIcon()
    {
        return null;
    }
    
    public String setCategory(String category)
    {
        _category = category;
        return category;
    }
    
    public String getCategory()
    {
        return _category;
    }
    
    @Override
    public void transferNonStoredFieldsTo(boolean isCopy, ActivityTrackingBackingStore target)
    {
        // The cast assumes the target is also an overview widget. On a copy, the draft id and
        // editor callbacks stay behind, so the copy generates its own draft id. Edit mode is
        // transferred in both cases.
        super.transferNonStoredFieldsTo(isCopy, target);
        
        EMOverviewWidget widget = (EMOverviewWidget)target;
        if (!isCopy)
        {
            widget._tempId = _tempId;
            widget._saveCallback = _saveCallback;
            widget._cancelCallback = _cancelCallback;
        }
        widget.setIsOverviewInEditMode(getIsOverviewInEditMode());
    }
    
    @Override
    public void prepareDocumentWithChanges()
    {
        // Pending edits are applied first so the superclass sees them. ensureDefaults then writes
        // the fallback widget type whenever one exists.
        this.prepareToBeSaved();
        super.prepareDocumentWithChanges();
        ensureDefaults();
    }
    
    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeOverviewWidget;
    }
    
    public String getWidgetType()
    {
        // When the property is absent, the subclass's fallback type is used.
        String widgetType = resolveStringForKey(widgetTypeProperty);
        if (null == widgetType)
        {
            return getFallbackWidgetType();
        }
        return widgetType;
    }
    
    public void ensureDefaults()
    {
        // The fallback is written over any stored type, not only when the property is missing.
        if (null != getFallbackWidgetType())
        {
            setStringProperty(widgetTypeProperty, getFallbackWidgetType(), null);
        }
    }
    
    public String getLookupKey()
    {
        // Saved widgets are keyed by their identifier. Unsaved ones reuse one draft id for the
        // object's lifetime, so repeated calls return the same key.
        String identifier = getIdentifier();
        if (CPStringUtility.isNullOrEmpty(identifier))
        {
            // Unsaved widgets get a temporary draft id
            if (null == _tempId)
            {
                _tempId = NativeStringUtility.generateUID() + EMChatManager.draftChatSuffix;
            }
            return _tempId;
        }
        return identifier;
    }
    
    public String getDraftId()
    {
        return _tempId;
    }
    
    public boolean getIsDraft()
    {
        // The draft check relies on the suffix appended in getLookupKey.
        return NativeStringUtility.contains(getLookupKey(), EMChatManager.draftChatSuffix);
    }
    
    public boolean isViewProviderValid(EMOverviewWidgetViewProvider viewProvider)
    {
        // A recycled view provider fits only if its recycling id matches this widget's.
        return CPStringUtility.areStringsEqual(viewProvider.getRecyclingId(), getRecyclingId());
    }
    
    public EMFilter setFilter(EMFilter filter)
    {
        // A filter with zero items is treated as no filter. The cache stays null and the property
        // is written as null, yet the empty filter object is still returned.
        this._filter = filter;
        String filterString = null;
        if (null != filter)
        {
            if (filter.getItems().size() == 0)
            {
                this._filter = null;
            }
            else
            {
                filterString = _filter.convertToString();
            }
        }
        
        setStringPropertyWithNullSupport(filterPropKey, filterString, null);
        
        return filter;
    }
    
    public EMFilter getFilter()
    {
        // Lazily parses the stored string. While createFilter returns null, as it does in this
        // base class, nothing is cached, and each call parses the property again.
        if (null == _filter && containsKey(filterPropKey))
        {
            _filter = createFilter(CPJSONObject.createFromString(resolveStringForKey(filterPropKey)));
        }
        
        return _filter;
    }
    
    /**
     * Subclasses override this to rebuild their filter type from the stored JSON.
     */
    public EMFilter createFilter(CPJSONObject jsonObj)
    {
        return null;
    }
    
    public abstract EMOverviewWidgetEditorProvider createEditorProvider(String contextId);
    
    public boolean hasOutofBoxSupportForWorkspaceDocType(String docType)
    {
        return true;
    }
    
    public String getUserStatePrefix()
    {
        return "";
    }

    public PathIcon resolveDeleteIcon()
    {
        return EMIcons.icons().getTrashIcon();
    }
    
    public String resolveDeleteTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove);
    }
    
    public boolean getSupportsRefreshing()
    {
        return false;
    }
    
    public boolean getSupportsDuplicate()
    {
        return false;
    }
    
    public boolean getSupportsMultipleInstancesOfSameWidgetType()
    {
        return true;
    }
    
    public boolean getShouldOpenEditorWhenBeingUsedToCreateAsCustom()
    {
        return false;
    }
    
    /**
     * Passing nulls, as customWidgetSaved does, detaches the editor so later notify calls do
     * nothing.
     */
    public void registerEditorSaveAndCancellCallbacks(ObjectBlock onSave, ObjectBlock onCancel)
    {
        this._saveCallback = onSave;
        this._cancelCallback = onCancel;
    }
    
    public void notifySave()
    {
        if (null != _saveCallback)
        {
            _saveCallback.invoke(this);
        }
    }
    
    public void notifyCancel()
    {
        if (null != _cancelCallback)
        {
            _cancelCallback.invoke(this);
        }
    }
    
    public PathIcon resolveLibraryIcon()
    {
        return getLibraryIcon();
    }
    
    public boolean getSupportsFilter()
    {
        return false;
    }
    
    public boolean getSupportsEditOption()
    {
        return true;
    }
    
    public boolean setHideTitle(boolean hideTitle)
    {
        // Stored as a boolean property with false as the default argument.
        setBoolProperty(hideTitleKey, hideTitle, false, null);
        return hideTitle;
    }
    
    public boolean getHideTitle()
    {
        return resolveBoolForKey(hideTitleKey);
    }
    
    public boolean setSupportsMiniLibrary(boolean value)
    {
        _supportsMiniLibrary = value;
        return value;
    }
    
    public boolean getSupportsMiniLibrary()
    {
        return _supportsMiniLibrary;
    }
    
    public ArrayList setLocations(ArrayList locations)
    {
        // Caches are cleared before writing so the next resolve call recomputes from the new list.
        resetLocations();
        
        setListOfStringsProperty(locationsPropKey, locations, null);
        return locations;
    }
    
    public ArrayList getLocations()
    {
        return resolveListForKey(locationsPropKey);
    }
    
    protected void partialPropertyUpdated(String keyName, CPJSONObject jsonProperty)
    {
        super.partialPropertyUpdated(keyName, jsonProperty);
        
        // A partial update of the locations key makes the derived lists stale, so they are dropped
        // here.
        if (CPStringUtility.areStringsEqual(keyName, locationsPropKey))
        {
            resetLocations();
        }
    }
    
    private void resetLocations()
    {
        _actualLocations = null;
        _excludedProjects = null;
    }
    
    /**
     * Returns the cached actual locations when ensureLocations produced any. Otherwise it builds
     * an uncached fallback from the context document's type. For a user doc restricted to
     * projects, the result is all the user's workspace ids. With no restriction it is docId plus
     * the root-level teams. With another restriction it is only the root-level teams.
     */
    public ArrayList resolveActualLocations(String docId)
    {
        ensureLocations(docId);
        
        if (_actualLocations.size() == 0)
        {
            String contextDocType = EMManager.docTypeForDocId(getContextId(), docId);
            if (DocumentLink.isUser(contextDocType))
            {
                ArrayList results = new ArrayList();
                
                if (DocumentLink.isProject(getRestrictLocationsToDocType()))
                {
                    ArrayUtility.addToCPReadOnlyList(results,
                        EMUserFileManager.getUserFile(getContextId()).getAllWorkspaceIds());
                    
                    return results;
                }
                else if (null == getRestrictLocationsToDocType())
                {
                    results.add(docId);
                }
                
                ArrayUtility.addToCPReadOnlyList(results, EMUserFileManager.getUserFile(getContextId()).getRootLevelTeams());
                
                return results;
            }
            else if (DocumentLink.isWorkspace(contextDocType))
            {
                if (!DocumentLink.isProject(getRestrictLocationsToDocType()))
                {
                    ArrayList results = new ArrayList();
                    results.add(docId);
                    
                    return results;
                }
                
                // The document found for a workspace id is cast to EMTeam.
                EMTeam team = (EMTeam)EMManager.getDocumentByIdWithSuffix(getContextId(), docId);
                if (null != team)
                {
                    ArrayList results = new ArrayList();
                    ArrayUtility.addToCPReadOnlyList(results, team.getWorkspaceIds());
                    return results;
                }
            }
            else
            {
                // Any other context type resolves to docId alone.
                ArrayList results = new ArrayList();
                results.add(docId);
                
                return results;
            }
        }
        
        return _actualLocations;
    }
    
    public ArrayList resolveExcludedProjects(String docId)
    {
        // May return an empty list. It returns the same list object on every call until the
        // locations are reset.
        ensureLocations(docId);
        
        return _excludedProjects;
    }
    
    /**
     * Runs only while the cache is null. The cache is not keyed by docId, so results built for the
     * first docId are returned for later docIds until resetLocations runs. Workspace and other ids
     * go straight into the actual locations. Project ids are held in a map, which also removes
     * duplicate projects.
     */
    private void ensureLocations(String docId)
    {
        if (null == _actualLocations)
        {
            HashMap workspaces = new HashMap();
            HashMap projects = new HashMap();
            
            _actualLocations = new ArrayList();
            _excludedProjects = new ArrayList();
            
            ArrayList locations = getLocations();
            
            for (int x=0;x<locations.size();x++)
            {
                String current = (String)locations.get(x);
                String docType = EMManager.docTypeForDocId(getContextId(), current);
                
                if (DocumentLink.isWorkspace(docType))
                {
                    workspaces.put(current, "");
                    _actualLocations.add(current);
                }
                else if (DocumentLink.isProject(docType))
                {
                    projects.put(current, "");
                }
                else
                {
                    _actualLocations.add(current);
                }
            }
            
            String uFileDocType = EMManager.docTypeForDocId(getContextId(), docId);
            if (DocumentLink.isUser(uFileDocType) || DocumentLink.isWorkspace(uFileDocType))
            {
                // Applies only when the context is a user or a workspace. For each listed
                // workspace, the team's projects that were also listed are absorbed by that
                // workspace, and its unlisted projects become exclusions. Example: locations [W,
                // P1], where W's team has P1 and P2. The actual locations become [W], the excluded
                // projects [P2], and the project map ends up empty.
                ArrayList teamsToLookup = NativeDictionaryUtility.getKeys(workspaces);
                for (int x=0; x<teamsToLookup.size(); x++)
                {
                    String current = (String)teamsToLookup.get(x);
                    
                    EMTeam team = EMTeamManager.getTeam(getContextId(), current);
                    
                    if (null != team)
                    {
                        ArrayList teamWorkspaces = team.getWorkspaceIds();
                        
                        for (int y=0; y<teamWorkspaces.size(); y++)
                        {
                            String wid = (String)teamWorkspaces.get(y);
                            
                            if (NativeDictionaryUtility.containsKey(projects, wid))
                            {
                                NativeDictionaryUtility.removeValue(projects, wid);
                            }
                            else
                            {
                                _excludedProjects.add(wid);
                            }
                        }
                    }
                }
            }
            
            // Projects not covered by any listed workspace are kept as actual locations. In other
            // contexts no project is absorbed, so every listed project lands here.
            if (projects.size() > 0)
            {
                ArrayList remainingProjects = NativeDictionaryUtility.getKeys(projects);
                ArrayUtility.addToCPReadOnlyList(_actualLocations, remainingProjects);
            }
        }
    }
    
    public String resolveDescription()
    {
        return null;
    }
    
    public String getUpdatedTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.widgetUpdated);
    }
    
    protected void partialPropertyUpdating(String keyName, CPJSONObject jsonProperty)
    {
        super.partialPropertyUpdating(keyName, jsonProperty);
        
        // Clears the cached filter when the filter key is about to change, so getFilter parses the
        // new value.
        if (CPStringUtility.areStringsEqual(keyName, filterPropKey))
        {
            _filter = null;
        }
    }
    
    public EMOverviewWidgetThumbnailData getThumbnailData()
    {
        if (null == _thumbData)
        {
            _thumbData = new EMOverviewWidgetThumbnailData(getContextId(), null);
            // Registered as a child tracking object under "thumb" so it is tracked along with this
            // widget.
            resolveChildTrackingObject("thumb", _thumbData);
        }
        
        return _thumbData;
    }
    
    public boolean handlesCustomAddWidget(CPViewBase viewToAssociate, ListBoolBlock addWidgets, ExecutionBlock onFinish, String destInfo)
    {
        // When auto-launch applies, the widget adds itself through addWidgets, then calls
        // onFinish, then opens the editor keyed by its lookup key, which is the draft id if
        // unsaved. Returning true tells the caller the add was handled. The base class always
        // returns false.
        if (getShouldAutoLaunchEditorWhenBeingAddedToOverview())
        {
            ArrayList list = new ArrayList();
            list.add(this);
            addWidgets.invoke(list, false);
            
            if (null != onFinish)
            {
                onFinish.invoke();
            }
            
            CPNavigatorManager.manager(getContextId()).pushPart(EMOverviewWidgetEditorNavigationViewItem.createPathPartForWidgetId(getLookupKey()), true);
            
            return true;
        }
        
        return false;
    }
    
    protected boolean getShouldAutoLaunchEditorWhenBeingAddedToOverview()
    {
        return false;
    }
    
    /**
     * Runs before the widget's changes are taken for saving; widgets apply their pending edits
     * here.
     */
    public void prepareToBeSaved()
    {
    }

    public String getAnalyticsValue()
    {
        // A non-empty default localization key takes precedence over the analytics label.
        String defaultLocKey = getDefaultLocKey();
        if (!CPStringUtility.isNullOrEmpty(defaultLocKey))
        {
            return defaultLocKey;
        }
        
        return getAnalyticsLabel();
    }
    
    public ActivityTrackingBackingStore getObjectToLoadUserStateFrom()
    {
        return this;
    }
    
    public String getRestrictLocationsToDocType()
    {
        return null;
    }
    
    public void performAdditionalUpdatesNeededAfterBeingAddedToOverview(String userFileDocId, ObjectBlock onFinish, CloudErrorBlock onError)
    {
        // The base implementation completes at once with this widget and never calls onError. The
        // post-update hook below behaves the same way.
        onFinish.invoke(this);
    }
    
    public void performAdditionalUpdatesNeededAfterBeingUpdated(String userFileDocId, ObjectBlock onFinish, CloudErrorBlock onError)
    {
        onFinish.invoke(this);
    }
    
    public void extendWidgetOverflowViewOptions(ArrayList options, CPViewBase viewToAssociateWith)
    {
        
    }
    
    public void customWidgetSaved(String oldId, ListBoolBlock addWidget)
    {
        // Resolves the widget stored under the old id and clears its editor callbacks. It then
        // unregisters that predefined entry without inserting a mock, and finally hands the
        // resolved widget to addWidget.
        EMOverviewWidget docToAdd = (EMOverviewWidget)EMOverviewWidgetManager.manager(this.getContextId()).resolveDocumentById(oldId);
        docToAdd.registerEditorSaveAndCancellCallbacks(null,null);

        cleanupPredefinedWidget(oldId, false);
        
        ArrayList list = new ArrayList();
        list.add(docToAdd);
        addWidget.invoke(list, false);
    }
    
    public void customWidgetCancelled(String oldId)
    {
        // Cancelling unregisters the predefined entry and asks the manager to insert a mock widget
        // in its place.
        cleanupPredefinedWidget(oldId, true);
    }
    
    private void cleanupPredefinedWidget(String oldId, boolean insertMockWidget)
    {
        EMOverviewWidgetManager manager = EMOverviewWidgetManager.manager(this.getContextId());
        ArrayList ids = new ArrayList();
        ids.add(oldId);
        manager.unregisterPredefinedDocumentsByIds(ids, insertMockWidget);
    }
}
