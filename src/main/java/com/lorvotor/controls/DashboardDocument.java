/*
 * Models a dashboard file stored in an inherited key/value backing store, with typed accessors
 * that map properties onto fixed string keys. Widgets, data sources and global filters are parsed
 * from the stored lists into model objects on first get and then edited only in memory.
 * saveToBackingStore writes each loaded collection back as JSON. clone, copyDashboard,
 * serializeToString, cloneToDashboardModel and cloneWithSingleWidget all call it first, so
 * in-memory edits reach their output. The class also supplies the custom icon view and keeps a
 * registry of callbacks for external widget resolution.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardDocument extends EMRevealFile implements CPCustomIconViewDelegate, IDashboardDocument {
    /**
     * Held only as a field, not in the backing store, which is why clone copies it by hand.
     */
    public String appInstanceId;

    /* Constructors */

    public DashboardDocument() {
        super();
    }

    /**
     * When the JSON carries a nested "model" object, its keys are lifted to the top level of this
     * store and the nested entry is removed. The file type is set to DASHBOARD whether or not the
     * JSON has a nested model.
     */
    public DashboardDocument(CPJSONObject json) {
        super(json);
        
        // attempt to copy model up from JSON
        if (json != null && json.containsKey(modelPropertyName)) {
            CPJSONObject modelJSON = json.resolveJSONForKey(modelPropertyName);
            // Removing the nested entry before copying means only the flattened keys remain
            // afterwards.
            removeForKey(modelPropertyName);
            copyModel(modelJSON);
        }

        setFileType(DASHBOARD);
    }

    public DashboardDocument(String contextId) {
        this();
    }

    /**
     * Copy properties from the new dashboard model
     */
    public void copyDashboard(DashboardDocument dashboardModel) {
        setAutoRefreshInterval(dashboardModel.getAutoRefreshInterval());
        setCreatedWith(dashboardModel.getCreatedWith());
        setDataSources(dashboardModel.getDataSources());
        setDescriptionText(dashboardModel.getDescriptionText());
        setFormatVersion(dashboardModel.getFormatVersion());
        setGlobalFilters(dashboardModel.getGlobalFilters());
        setName(dashboardModel.getName());
        setSavedWith(dashboardModel.getSavedWith());
        setTags(dashboardModel.getTags());
        setThemeId(dashboardModel.getThemeId());
        setTitle(dashboardModel.getTitle());
        setUseAutoLayout(dashboardModel.getUseAutoLayout());
        setWidgets(dashboardModel.getWidgets());
        setIsMissingPublicLinks(dashboardModel.getIsMissingPublicLinks());

        saveToBackingStore();
    }

    /**
     * A document counts as partial when it has no widget list key at all, or when it is flagged as
     * trimmed.
     */
    public boolean getIsPartialDocument() {
        return !containsKey(widgetCollectionPropertyName) || getIsTrimmedDocument();
    }

    public boolean getIsTrimmedDocument() {
        return resolveBoolForKey(isTrimmedPropertyName);
    }

    /**
     * Writes CERTIFICATION_ID_NONE only when the key is absent, so an existing certification is
     * kept.
     */
    public void ensureCertification() {
        if (containsKey(certificationKey)) {
            return;
        }
        setCertification(RVCertificationHelper.CERTIFICATION_ID_NONE);
    }

    @Override
    public void prepareDocumentWithChanges()
    {
        super.prepareDocumentWithChanges();
        // Runs after the base preparation, so the prepared document always has a certification
        // key.
        ensureCertification();
    }


    public static String certificationKey = "certification";

    
    /**
     * Helper function that checks a dashboard for a datasource with an Id that's null
     * @return true if there's a datasource with null id
     */
    public boolean containsInvalidDataSource(){
        ArrayList dataSources = getDataSources();

        if (dataSources != null && dataSources.size() > 0) {
            int len = dataSources.size();

            for (int i = 0; i < len; i++) {
                String id = ((BaseDataSource) dataSources.get(i)).getId();

                if (id == null) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Copy all properties from incoming model to this object, including collections
     */
    private void copyModel(CPJSONObject modelJSON) {
        ArrayList keys = modelJSON.getKeys();
        int len = keys.size();

        for (int i = 0; i < len; i++) {
            String key = (String) keys.get(i);
            setValueForKey(key, modelJSON.resolveObjectForKey(key));
        }
    }

    /**
     * Make a copy of this dashboard using the underlying JSON
     */
    @Override
    public Object clone() {
        // make sure our backing store is synced first
        saveToBackingStore();

        // The sync above makes cloneJSON include in-memory collection edits. The new document's
        // cached lists start null, so it parses its own widget, data source and filter objects on
        // first access.
        DashboardDocument dash = new DashboardDocument(cloneJSON());
        dash.appInstanceId = this.appInstanceId;

        return dash;
    }

    /* Public properties - convenience mapping functions */

    public String setTitle(String title) {

        // A null or empty title stores the localized "new dashboard" name. In both branches the
        // argument is returned, not the stored name.
        if(CPStringUtility.isNullOrEmpty(title)) {
            this.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newDashboard));
            return title;
        }
        
        this.setName(title);
        return title;
    }

    public String getTitle() {
        if(CPStringUtility.isNullOrEmpty(this.getName())) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.newDashboard);
        }

        return this.getName();
    }


    /**
     * The setters below write under literal keys that match the public key constants further down.
     * Changing a constant does not change these accessors.
     */
    public String setTags(String tags) {
        setStringProperty("Tags", tags, null);
        return tags;
    }

    public String getTags() {
        return resolveStringForKey("Tags");
    }

    public boolean setIsMissingPublicLinks(boolean isMissing){
        setBoolProperty("isMissingPublicLinks", isMissing, null);
        return isMissing;
    }

    public boolean getIsMissingPublicLinks(){
        return resolveBoolForKey("isMissingPublicLinks");
    }

    public String setDescriptionText(String text) {
        setStringProperty("Description", text, null);
        return text;
    }

    public String getDescriptionText() {
        return resolveStringForKey("Description");
    }


    public String setThemeId(String themeId) {
        setStringProperty("ThemeName", themeId, null);
        return themeId;
    }

    public String getThemeId() {
        return resolveStringForKey("ThemeName");
    }


    public String setCreatedWith(String createdWith){
        setStringProperty("CreatedWith", createdWith, null);
        return createdWith;
    }

    public String getCreatedWith(){
        return resolveStringForKey("CreatedWith");
    }

    public String setSavedWith(String savedWith){
        setStringProperty("SavedWith", savedWith, null);
        return savedWith;
    }

    public String getSavedWith(){
        return resolveStringForKey("SavedWith");
    }

    /**
     * Stored as a long property and read back through resolveIntegerForKey.
     */
    public int setFormatVersion(int formatVersion){
        setLongProperty("FormatVersion", formatVersion, null);
        return formatVersion;
    }

    public int getFormatVersion(){
        return resolveIntegerForKey("FormatVersion");
    }

    public boolean setUseAutoLayout(boolean useAutoLayout){
        setBoolProperty("UseAutoLayout", useAutoLayout, null);
        return useAutoLayout;
    }

    public boolean getUseAutoLayout(){
        return resolveBoolForKey("UseAutoLayout");
    }


    /**
     * Null removes the key, so the getter returns null again. Any other value is unwrapped to an
     * int and stored, so 30 is read back as wrapInt(30).
     */
    public Number setAutoRefreshInterval(Number autoRefreshInterval) {
        if(autoRefreshInterval == null)
            removeForKey("AutoRefreshInterval");
        else
            setLongProperty("AutoRefreshInterval", NativeDataLayerUtility.unwrapInt(autoRefreshInterval), null);
        return autoRefreshInterval;
    }

    public Number getAutoRefreshInterval() {
        if(containsKey("AutoRefreshInterval"))
            return NativeDataLayerUtility.wrapInt(resolveIntegerForKey("AutoRefreshInterval"));
        else
            return null;
    }


    public String setCertification(String certification) {
        setStringProperty(certificationKey, certification, null);
        return certification;
    }

    /**
     * Gets the current certification ID for this document. Note that this may not actually
     * exist in the dictionary yet if it has been unchanged since last loaded
     */
    public String getCertification() {

        // With no stored key, the helper's default certification is returned, while
        // ensureCertification writes CERTIFICATION_ID_NONE instead.
        if(this.containsKey(certificationKey))
            return resolveStringForKey(certificationKey);

        return RVCertificationHelper.getDefaultCertification();
    }


    /**
     * Writes the type marker, then each collection only if its cached list is non-null.
     * Collections never read or set keep their stored JSON unchanged.
     */
    public void saveToBackingStore() {
        setObjectProperty("type", "dashboard");

        saveWidgets();
        saveDataSources();
        saveGlobalFilters();
    }


    /* Widget collection */

    public ArrayList setWidgets(ArrayList widgets) {
        // Keeps the caller's list itself, so later changes to that list show up here and in the
        // next save.
        _widgets = widgets;
        return widgets;
    }

    /**
     * Get a list of all the widgets in this dashboard
     */
    public ArrayList getWidgets() {
        if (_widgets == null) {
            // The first get parses the stored list. After that, the cached list is the source of
            // truth until saveToBackingStore.
            loadWidgets();
        }
        return _widgets;
    }

    /**
     * Converts each stored entry to a map and builds a Widget from it, keeping the stored order.
     */
    private void loadWidgets() {
        _widgets = new ArrayList<Widget>();
        ArrayList src = resolveListForKey(widgetCollectionPropertyName);
        Widget w = null;
        for (int i=0, len=src.size(); i < len; i++) {
            HashMap json = NativeDataLayerUtility.getJsonObject(src.get(i));
            w = Widget.fromJson(json);
            _widgets.add(w);
        }
    }

    /**
     * A null cache means the widgets were never loaded or set, so there is nothing newer than the
     * stored JSON.
     */
    private void saveWidgets() {
        if (_widgets == null) {
            return;
        }
        int count = _widgets.size();
        ArrayList list = new ArrayList();
        for (int i=0; i < count; i++) {
            Widget w = (Widget) _widgets.get(i);
            list.add(w.toJson());
        }
        setObjectProperty(widgetCollectionPropertyName, list);
    }

    public boolean containsWidget(Widget widget) {
        // Membership is decided by widget id, not object identity.
        int index = getWidgetIndex(widget.getId());
        return index >= 0;
    }

    public void addWidget(Widget widget) {
        getWidgets().add(widget);
    }

    public void removeWidget(String widgetId) {
        int index = getWidgetIndex(widgetId);
        if (index >= 0) {
            getWidgets().remove(index);
        }
    }

    public void removeWidgetAt(int index) {
        // Uses ArrayList index rules, so an out-of-range index throws IndexOutOfBoundsException.
        // The same applies to insertWidget and replaceWidgetAt.
        getWidgets().remove(index);
    }

    public void insertWidget(int index, Widget widget) {
        getWidgets().add(index, widget);
    }

    public void replaceWidgetAt(int index, Widget item) {
        getWidgets().set(index, item);
    }

    /**
     * Returns the first position whose widget id equals the argument, or -1.
     */
    public int getWidgetIndex(String widgetId) {
        ArrayList widgets = getWidgets();
        int index = -1;
        for (int i=0, len=widgets.size(); i < len; i++) {
            if (((Widget) widgets.get(i)).getId().equals(widgetId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    
    /* DataSources collection */

    public ArrayList setDataSources(ArrayList dataSources) {
        _dataSources = dataSources;
        return dataSources;
    }

    /**
     * Get a list of all the datasources in this dashboard
     */
    public ArrayList getDataSources() {
        if (_dataSources == null) {
            loadDataSources();
        }
        return _dataSources;
    }

    private void loadDataSources() {
        _dataSources = new ArrayList<BaseDataSource>();
        ArrayList src = resolveListForKey(dataSourceCollectionPropertyName);
        BaseDataSource ds = null;
        for (int i=0, len=src.size(); i < len; i++) {
            HashMap json = NativeDataLayerUtility.getJsonObject(src.get(i));
            ds = BaseDataSource.fromJson(json);
            _dataSources.add(ds);
        }
    }

    private void saveDataSources() {
        if (_dataSources == null) {
            return;
        }
        int count = _dataSources.size();
        ArrayList list = new ArrayList();
        for (int i=0; i < count; i++) {
            BaseDataSource ds = (BaseDataSource) _dataSources.get(i);
            list.add(ds.toJson());
        }
        setObjectProperty(dataSourceCollectionPropertyName, list);
    }

    public void addDataSource(BaseDataSource dataSource) {
        // A data source is appended only if DashboardDocumentUtils.containsDataSource does not
        // already find it in the list.
        if (!DashboardDocumentUtils.containsDataSource(getDataSources(), dataSource)) {
            getDataSources().add(dataSource);
        }
    }

    public void removeDataSource(String datasourceId) {
        // Removes only the first data source whose id matches. Nothing happens when none match.
        int index = getDataSourceIndex(datasourceId);
        if (index >= 0) {
            getDataSources().remove(index);
        }
    }

    private int getDataSourceIndex(String datasourceId) {
        ArrayList dataSources = getDataSources();
        int index = -1;
        for (int i=0, len=dataSources.size(); i < len; i++) {
            if (((BaseDataSource) dataSources.get(i)).getId().equals(datasourceId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the first data source with a matching id. Resetting the variable after each miss
     * makes the result null when none match.
     */
    public BaseDataSource getDataSource(String datasourceId) {
        BaseDataSource dataSource = null;
        for (int i=0; i < getDataSources().size(); i++) {
            dataSource = (BaseDataSource) getDataSources().get(i);
            if (dataSource.getId().equals(datasourceId)) {
                break;
            }
            dataSource = null;
        }
        return dataSource;
    }


    /* GlobalFilters collection */

    public ArrayList setGlobalFilters(ArrayList globalFilters) {
        _globalFilters = globalFilters;
        return globalFilters;
    }

    /**
     * Get a list of all the globalfilters in this dashboard
     */
    public ArrayList getGlobalFilters() {
        if (_globalFilters == null) {
            loadGlobalFilters();
        }
        return _globalFilters;
    }

    /**
     * Entries with no "Id" or with an id starting with DELETE_PREFIX are skipped. They are left
     * out of the in-memory list and therefore out of the next save.
     */
    private void loadGlobalFilters() {
        _globalFilters = new ArrayList<GlobalFilter>();
        ArrayList src = resolveListForKey(globalFilterCollectionPropertyName);

        for (int i=0, len=src.size(); i < len; i++) {
            HashMap json = NativeDataLayerUtility.getJsonObject(src.get(i));

            // skip filters without an id and the deleted filters
            String globalFilterId = JsonUtility.loadString(json, "Id");
            if(globalFilterId == null || globalFilterId.startsWith(ActivityTrackingBackingStore.DELETE_PREFIX)){
                continue;
            }
            
            _globalFilters.add(GlobalFilter.fromJson(json));
        }
    }

    private void saveGlobalFilters() {
        if (_globalFilters == null) {
            return;
        }

        ArrayList list = new ArrayList();
        int len = _globalFilters.size();

        // An empty list also writes an empty-string marker under DELETE_PREFIX + "GlobalFilters",
        // while an empty list is still stored under the plain key. A non-empty list writes no
        // marker and leaves any earlier marker in place.
        if(len == 0){
            setObjectProperty(ActivityTrackingBackingStore.DELETE_PREFIX + globalFilterCollectionPropertyName, "");
        }
        else {
            for (int i=0; i < len; i++) {
                GlobalFilter ds = (GlobalFilter) _globalFilters.get(i);
                list.add(ds.toJson());
            }
        }
        
        setObjectProperty(globalFilterCollectionPropertyName, list);
    }

    public void addGlobalFilter(GlobalFilter dataSource) {
        // Unlike addDataSource, this does no duplicate check.
        getGlobalFilters().add(dataSource);
    }

    /**
     * Returns the index the filter was removed from, or -1 when no id matched and nothing changed.
     */
    public int removeGlobalFilter(String datasourceId) {
        int index =  getGlobalFilterIndex(datasourceId);
        if (index >= 0) {
            getGlobalFilters().remove(index);
        }
        return index;
    }

    public int getGlobalFilterIndex(String datasourceId) {
        ArrayList globalFilters = getGlobalFilters();
        int index = -1;
        for (int i=0, len=globalFilters.size(); i < len; i++) {
            if (((GlobalFilter) globalFilters.get(i)).getId().equals(datasourceId)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * The main datasource represents the aggregated datasource behind the widget
     */
    public BaseDataSource getMainDataSource(Widget widget) {
        // A null widget, or a widget without a data spec or data source item, gives null.
        // Otherwise the item is resolved against this dashboard's data sources.
        DataSpec spec = widget == null ? null : widget.getDataSpec();
        if (spec == null) {
            return null;
        }

        BaseDataSource ds = null;
        BaseDataSourceItem dsi = spec.getDataSourceItem();
        if (dsi != null) {
            ds = DashboardDocumentUtils.getDataSourceForItem(getDataSources(), dsi);
        }

        return ds;
    }

    // constants
    private static String modelPropertyName = "model";
    /**
     * These names match the literal keys used by the accessors above.
     */
    public static String widgetCollectionPropertyName = "Widgets";
    public static String dataSourceCollectionPropertyName = "DataSources";
    public static String globalFilterCollectionPropertyName = "GlobalFilters";
    public static String descriptionKey = "Description";
    public static String autoRefreshIntervalKey = "AutoRefreshInterval";
    public static String createdWithKey = "CreatedWith";
    public static String useAutoLayoutKey = "UseAutoLayout";
    public static String formatVersionhKey = "FormatVersion";
    public static String savedWithKey = "SavedWith";
    public static String tagsKey = "Tags";
    public static String themeNameKey = "ThemeName";
    public static String isMissingPublicLinksKey = "isMissingPublicLinks";
    private static String  isTrimmedPropertyName = "isTrimmed";
    
    /* Private member variables */

    private ArrayList _widgets;
    /**
     * Like _widgets, these are null until first read or set, and the save methods skip them while
     * null.
     */
    private ArrayList _dataSources;
    private ArrayList _globalFilters;
    
    /* Overrides */

     @Override
    protected void childItemAdded(String property, ActivityTrackingBackingStore item){
        // After the base handling, the child item is registered as custom data under its property
        // name, passed as both the list and the data key.
        super.childItemAdded(property, item);

        // let super know that we should specify customData for custom lists
        addCustomChildDataToCustomList(property, property, item);
    }

    @Override
    protected ActivityTrackingBackingStore createChildItemForProperty(String property, CPJSONObject json){
        // Children created for the widget list are built as WidgetModel, and every other property
        // goes to the base implementation.
        if(property.equals(widgetCollectionPropertyName)){
            return new WidgetModel(json);
        }
        else{
            return super.createChildItemForProperty(property, json);
        }
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        // Lets base-class code that recreates stores from JSON get a DashboardDocument, including
        // the nested-model flattening.
        return new DashboardDocument(json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String objId){
        DashboardDocument d = new DashboardDocument();
        d.setIdentifier(objId);
        return d;
    }

    /* IDashboardDocument */

    private boolean _isDummyDashboardForWidgetDocument;

    public String getAppInstanceId() { return appInstanceId; }
    public String setAppInstanceId(String value) { appInstanceId = value; return value; }
    /**
     * The dummy flag is held only in memory, so it is neither saved to JSON nor copied by clone.
     */
    public boolean getIsDummyDashboardForWidgetDocument() { return _isDummyDashboardForWidgetDocument; }
    public boolean setIsDummyDashboardForWidgetDocument(boolean value) { _isDummyDashboardForWidgetDocument = value; return value; }
    public boolean getIsDashboardTemplate() { return resolveBoolForKey(DashboardModel.isTemplateKey); }
    public boolean setIsDashboardTemplate(boolean value) { setBoolProperty(DashboardModel.isTemplateKey, value, null); return value; }
    /**
     * Null when the document has no creator.
     */
    public String getCreatedByName() { return getCreatedBy() == null ? null : getCreatedBy().getName(); }
    public IDashboardDocument cloneDashboard() { return (IDashboardDocument) clone(); }
    /**
     * Saving first makes the converted model include in-memory collection edits. serializeToString
     * below does the same.
     */
    public DashboardModel cloneToDashboardModel() { saveToBackingStore(); return DashboardModel.fromJson(cloneJSON().getJSONObject()); }
    public String serializeToString() { saveToBackingStore(); return convertToString(); }
    /**
     * Inserts at the given position with no id check, using ArrayList index rules.
     */
    public void insertGlobalFilter(int index, GlobalFilter filter) { getGlobalFilters().add(index, filter); }
    /**
     * Both selection methods pass this document and the selection to
     * AppDataSourceHelper.addNewDataSources.
     */
    public void addDataSourcesInSelection(SelectedDataSourceItemInfo info) { AppDataSourceHelper.addNewDataSources(this, info); }
    public void addDataSourcesInSelectionWithUniquenessCheck(SelectedDataSourceItemInfo info) { AppDataSourceHelper.addNewDataSources(this, info); }

    /* AI, widget lookup */

    private static String aIPropertyName = "AI";

    public AIDescriptionInfo getAI() {
        // A new wrapper is built on each call over the stored JSON, and null is returned when no
        // AI entry exists.
        return containsKey(aIPropertyName) ? new AIDescriptionInfo(getContextId(), resolveJSONForKey(aIPropertyName)) : null;
    }

    public AIDescriptionInfo setAI(AIDescriptionInfo ai) {
        // A null argument stores null under the AI key instead of a JSON object.
        setObjectProperty(aIPropertyName, ai == null ? null : ai.getJSONObject());
        return ai;
    }

    /**
     * AI dashboards are the ones kept in an AI folder.
     */
    public boolean isAIDashboard() {
        // A dashboard with no parent folder id is never treated as an AI dashboard.
        String parentId = getParentFolderId();
        return parentId != null && parentId.endsWith(RVNavigationConstants.dashboardAIFolderSuffix);
    }

    public Widget resolveWidget(int index) {
        return (Widget) getWidgets().get(index);
    }

    public Widget resolveWidgetById(String widgetId) {
        int index = getWidgetIndex(widgetId);
        // Null when the id is not found, instead of an index error.
        return index < 0 ? null : resolveWidget(index);
    }

    private HashMap<String, ExecutionBlock> _externalWidgetCallbacks = new HashMap<String, ExecutionBlock>();

    /**
     * The block runs each time the external widgets of this dashboard have been resolved; the
     * returned id unregisters it.
     */
    public String registerForExternalWidgetCallback(ExecutionBlock callback) {
        // Each registration gets a freshly generated UID as its key, so registering the same block
        // twice creates two entries.
        String id = NativeStringUtility.generateUID();
        _externalWidgetCallbacks.put(id, callback);
        return id;
    }

    public void unregisterExternalWidgetCallback(String id) {
        _externalWidgetCallbacks.remove(id);
    }

    public void notifyExternalWidgetsResolved() {
        // Iterates over a copy of the values, so a callback can register or unregister during
        // notification without changing the collection being looped over. HashMap gives no
        // particular call order.
        for (ExecutionBlock callback : new ArrayList<ExecutionBlock>(_externalWidgetCallbacks.values())) {
            callback.invoke();
        }
    }

    /**
     * Copy of this dashboard holding only the widget at the given index.
     */
    public DashboardDocument cloneWithSingleWidget(int index) {
        // The clone keeps all data sources and global filters; only the widget list is cut down to
        // the one at index. An out-of-range index throws before anything is saved.
        DashboardDocument copy = (DashboardDocument) clone();
        ArrayList widgets = new ArrayList();
        widgets.add(copy.resolveWidget(index));
        copy.setWidgets(widgets);
        // Saving writes the one-widget list into the copy's JSON, so later serialization of the
        // copy sees only that widget.
        copy.saveToBackingStore();
        return copy;
    }

    public static boolean containsDsWithPublicLinkSupport(IDashboardDocument dashboard) {
        // True as soon as any data source's provider has public link support in the current
        // embedded mode. An empty list gives false.
        ArrayList dataSources = dashboard.getDataSources();
        for (int i = 0; i < dataSources.size(); i++) {
            if (com.lorvotor.reportplus.datalayer.api.DataLayerUtility.hasPublicLinkSupport(((BaseDataSource) dataSources.get(i)).getProvider(), SdkUtility.isEmbedded())) {
                return true;
            }
        }
        return false;
    }

    /* Templates */

    /**
     * Marks the dashboard and each of its data sources as template; opening it later asks for the
     * real data sources (see AppDashboardTemplateHelper).
     */
    public static boolean convertToTemplate(IDashboardDocument dashboard, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorBlock) {
        // Every data source is flagged before the dashboard itself, and the method returns true in
        // every case.
        ArrayList dataSources = dashboard.getDataSources();
        for (int i = 0; i < dataSources.size(); i++) {
            ((BaseDataSource) dataSources.get(i)).setIsTemplate(true);
        }
        dashboard.setIsDashboardTemplate(true);
        return true;
    }

    /**
     * The distinct pairs of data source and data source item that the widgets read from.
     */
    public static ArrayList getVisualizationDataSourceList(DashboardDocument dashboard) {
        // Keyed by the pair's identifier, so the first widget reading a given pair decides its
        // position in the result. Widgets with no resolvable main data source are skipped.
        ArrayList result = new ArrayList();
        HashMap seen = new HashMap();
        ArrayList widgets = dashboard.getWidgets();
        for (int i = 0; i < widgets.size(); i++) {
            Widget widget = (Widget) widgets.get(i);
            BaseDataSource ds = dashboard.getMainDataSource(widget);
            if (ds == null) {
                continue;
            }
            VisualizationDataSource vds = new VisualizationDataSource();
            vds.setDataSource(ds);
            // The data spec is non-null here, because getMainDataSource returned a data source
            // only when the spec existed.
            vds.setDataSourceItem(widget.getDataSpec().getDataSourceItem());
            if (!seen.containsKey(vds.getIdentifier())) {
                seen.put(vds.getIdentifier(), vds);
                result.add(vds);
            }
        }
        return result;
    }

    /**
     * Points the widgets reading from the given pair at the new data source (and item, when one is
     * given), and swaps the data source in the dashboard.
     */
    public static void replaceVisualizationDataSource(VisualizationDataSource source, DashboardDocument dashboard, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        // Widgets are matched by data source id alone. With a new item, the widget's whole item is
        // replaced; without one, only the item's data source id is changed to the new data
        // source's id.
        ArrayList widgets = dashboard.getWidgets();
        for (int i = 0; i < widgets.size(); i++) {
            DataSpec spec = ((Widget) widgets.get(i)).getDataSpec();
            BaseDataSourceItem dsi = spec == null ? null : spec.getDataSourceItem();
            if (dsi == null || !CPStringUtility.areStringsEqual(dsi.getDataSourceId(), source.getDataSource().getId())) {
                continue;
            }
            if (dataSourceItem != null) {
                spec.setDataSourceItem(dataSourceItem);
            } else {
                dsi.setDataSourceId(dataSource.getId());
            }
        }
        // The old data source is removed by id only after every widget is redirected. The new one
        // is added only if the dashboard does not already contain it.
        dashboard.removeDataSource(source.getDataSource().getId());
        dashboard.addDataSource(dataSource);
    }

    /* EMCustomIconViewDelegate */

    @Override
    public CPViewBase createCustomIconView() {
        return new RPRoundedDynamicThumbnail();
    }

    /**
     * The cast requires the view to be one made by createCustomIconView, which is always an
     * RPRoundedDynamicThumbnail.
     */
    @Override
    public void updateDataOnCustomIconView(CPViewBase customIconView) {
        ((RPRoundedDynamicThumbnail) customIconView).setModel(getIdentifier(), this);
    }

    @Override
    public String getCustomIconViewTypeIdentifer() {
        return "dash";
    }

    @Override
    public int getNumberOfCustomIconSlots() {
        return 2;
    }
}
