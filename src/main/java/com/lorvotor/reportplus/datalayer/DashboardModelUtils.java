package com.lorvotor.reportplus.datalayer;
import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.GoogleFile;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaElementType;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariable;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariableBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.HierarchicalGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterMapping;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility class for DashboardModel related business logic
 */
public class DashboardModelUtils
{
    /**
     * Each source is created once when the class loads, and the getters hand out that same
     * instance, so changes made through one caller are seen by all.
     */
    static private DataSource localDataSource = createLocalDataSource();
    static private DataSource csvDataSource = createCsvDataSource();
    static private DataSource excelDataSource = createExcelDataSource();
    static private DataSource googleSheetDataSource = createGoogleSheetDataSource();
    static private DataSource inMemoryDataSource = createInMemoryDataSource();

    // region predefined data sources

    /**
     * Gets the LocalDataSource
     *
     * @return A DataSource instance
     */
    static public DataSource getLocalDataSource() {
        return localDataSource;
    }

    /**
     * Gets the CsvDataSource
     *
     * @return A DataSource instance
     */
    static public DataSource getCsvDataSource() {
        return csvDataSource;
    }

    /**
     * Gets the ExcelDataSource
     *
     * @return A DataSource instance
     */
    static public DataSource getExcelDataSource() {
        return excelDataSource;
    }

    /**
     * Gets the GoogleSheetDataSource
     *
     * @return A DataSource instance
     */
    static public DataSource getGoogleSheetDataSource() {
        return googleSheetDataSource;
    }

    /**
     * Gets the InMemoryDataSource
     *
     * @return A DataSource instance
     */
    static public DataSource getInMemoryDataSource() {
        return inMemoryDataSource;
    }

    // endregion

    /**
     * Get a DataSource from a list of DataSources based on the DataSourceId
     * of the passed BaseDataSourceItem
     *
     * @param dataSource   A BaseDataSourceItem instance
     * @param dataSources A list of DataSource instances to search in
     * @return A DataSource that is found in the list based on the dataSourceId of dataSource parameter.
     */
    static public BaseDataSource getDataSourceFromList(BaseDataSourceItem dataSource, ArrayList<BaseDataSource> dataSources) {
        return getDataSource(dataSources, dataSource.getDataSourceId());
    }

    /**
     * Get a DataSource from a list of DataSources based on their Id
     *
     * @param dataSources  A list of DataSource instances to search in
     * @param dataSourceId The Id to use for searching
     * @return A DataSource that matches that specified dataSourceId, if any found; otherwise null.
     */
    static public BaseDataSource getDataSource(ArrayList<BaseDataSource> dataSources, String dataSourceId) {
        // A null id returns null before any lookup, so neither the list nor the predefined sources
        // are consulted.
        if (dataSourceId == null)
            return null;

        // Entries in the supplied list win over the predefined sources, so a list entry reusing a
        // predefined id shadows it.
        BaseDataSource dataSource = (BaseDataSource) getDataSourceFromList(dataSources, dataSourceId);

        if (dataSource != null)
            return dataSource;

        // Fallback to the predefined sources in the order Excel, Google Sheet, CSV, Local. The
        // in-memory source is never returned here, and an unmatched id yields null.
        if (dataSourceId.equals(DashboardModelUtils.getExcelDataSource().getId())) {
            dataSource = DashboardModelUtils.getExcelDataSource();
        } else if (dataSourceId.equals(DashboardModelUtils.getGoogleSheetDataSource().getId())) {
            dataSource = DashboardModelUtils.getGoogleSheetDataSource();
        } else if (dataSourceId.equals(DashboardModelUtils.getCsvDataSource().getId())) {
            dataSource = DashboardModelUtils.getCsvDataSource();
        } else if (dataSourceId.equals(DashboardModelUtils.getLocalDataSource().getId())) {
            dataSource = DashboardModelUtils.getLocalDataSource();
        }

        return dataSource;
    }

    /**
     * Get the index within the widgets of a dashboard by their ID
     *
     * @param dashboard The DashboardModel instance to search
     * @param widgetId  The Id of the widget to search
     * @return The index of the widget in the dashboard.Widgets list if widget found by id; otherwise -1.
     */
    public static int getWidgetIndexById(DashboardModel dashboard, String widgetId) {
        // Every widget must have a non-null id, since getId() is dereferenced. The first match is
        // returned.
        ArrayList<Widget> widgets = dashboard.getWidgets();

        int len = widgets.size();
        for (int i = 0; i < len; i++)
            if (widgets.get(i).getId().equals(widgetId))
                return i;

        return -1;
    }

    /**
     * Is it a blended field
     *
     * @param field a field instance
     * @return {@code true} if the specified {@code field} is a blended field, otherwise {@code false}.
     */

    public static boolean isBlendedField(Field field) {
        // A field is blended exactly when its table alias is non-empty.
        return !CPStringUtility.isNullOrEmpty(field.getTableAlias());
    }
    /**
     * Create a default filter object from a field instance
     *
     * @param field a field instance
     * @return The created filter instance
     */
    static public Filter createDefaultFilter(Field field) {
        return createDefaultFilterForType(field.getFieldType());
    }

    /**
     * DATE and DATE_TIME share DateTimeFilter. Any other type not listed falls back to
     * StringFilter, and every filter starts as ALL_VALUES.
     */
    public static Filter createDefaultFilterForType(DashboardDataType dataType) {
        Filter filter;

        switch (dataType) {
            case DATE:
            case DATE_TIME:
                filter = new DateTimeFilter();
                break;
            case TIME:
                filter = new TimeFilter();
                break;
            case NUMBER:
                filter = new NumberFilter();
                break;
            default:
                filter = new StringFilter();
                break;
        }

        filter.setFilterType(DashboardFilterEnumType.ALL_VALUES);
        return filter;
    }

    /**
     * A null or empty list returns null. An element with no unique name is skipped, so a null
     * uniqueName argument never matches.
     */
    static public XmlaDimensionElement getXmlaElement(ArrayList<XmlaDimensionElement> elements, String uniqueName){
        if (elements == null || elements.size() == 0)
            return null;

        int count = elements.size();
        for (int i = 0; i < count; i++){
            XmlaDimensionElement element = elements.get(i);
            if (element.getUniqueName() != null && element.getUniqueName().equals(uniqueName))
                return element;
        }

        return null;
    }

    /**
     * Builds a new list of Field copies made with the copy constructor. A null list throws.
     */
    static public ArrayList<Field> cloneFieldList(ArrayList<Field> fields){
        ArrayList<Field> newFields = new ArrayList<Field>();
        Iterator<Field> fieldIterator = fields.iterator();

        while (fieldIterator.hasNext()){
            Field field = fieldIterator.next();
            newFields.add(new Field(field));
        }

        return newFields;
    }

    public static XmlaFilter createDefaultXmlaFilter(XmlaDimensionElement xmlaElement)
    {
        XmlaFilter filterForElement = new XmlaFilter();
        filterForElement.setDataType(xmlaElement.getDimensionType() == DashboardXmlaDimensionEnumType.DATE ?
                        DashboardDataType.DATE :
                        DashboardDataType.STRING1);
        filterForElement.setUniqueName(xmlaElement.getUniqueName());


        // The first matching instanceof wins, so reordering these checks changes the element type
        // for any element that matches more than one.
        if (xmlaElement instanceof XmlaSet)
            filterForElement.setElementType(DashboardXmlaElementType.SET);
        else if (xmlaElement instanceof XmlaHierarchyLevel)
            filterForElement.setElementType(DashboardXmlaElementType.LEVEL);
        else if (xmlaElement instanceof XmlaHierarchy)
            filterForElement.setElementType(DashboardXmlaElementType.HIERARCHY);
        else
            filterForElement.setElementType(DashboardXmlaElementType.DIMENSION);

        // The filter class follows the data type chosen above, so setDataType must run before this
        // check: DATE gets an XmlaDateFilter, everything else an XmlaRegularFilter.
        if (filterForElement.getDataType() == DashboardDataType.DATE)
            filterForElement.setFilter(new XmlaDateFilter());
        else
            filterForElement.setFilter(new XmlaRegularFilter());

        filterForElement.getFilter().setFilterType(DashboardFilterEnumType.ALL_VALUES);
        return filterForElement;
    }

    /**
     * Get global filter from a dashboard based on global filter id
     * @param dashboard The dashboard instance to search
     * @param globalFilterId Global filter Id
     * @return A global filter with the provided id if any found; otherwise null.
     */
    public static GlobalFilter getGlobalFilter(DashboardModel dashboard, String globalFilterId) {
        ArrayList<GlobalFilter> globalFilters = dashboard.getGlobalFilters();
        // The first filter with a matching id is returned. Every filter must have a non-null id,
        // and a null globalFilterId never matches.
        for (int i = 0, len = globalFilters.size(); i < len; i++) {
            GlobalFilter gFilter = globalFilters.get(i);
            if (gFilter.getId().equals(globalFilterId)) {
                return gFilter;
            }
        }
        return null;
    }

    /**
     * Get all fields that are required as an ArrayList of string containing field names by a global filter
     * defined in a dashboard.
     *
     * @param dashboard Dashboard instance for getting global filter definition
     * @param globalFilterId Id of global filter in dashboard for which we need to return required fields.
     * @return A list of string containing all fields required for a global filter. If no fild is required
     * due to not having binding defined anywhere, we return null.
     */
    public static ArrayList<String> getGlobalFilterRequiredFields(DashboardModel dashboard, String globalFilterId) {
        // fieldMaps is used only as a set for de-duplication, while fieldNames keeps first-seen
        // order. The order is the tabular selected field, then expansion parameter fields, then
        // widget binding fields. An unknown id still scans widget bindings.
        Map<String,String> fieldMaps = new HashMap<String,String>();
        ArrayList<String> fieldNames = new ArrayList<String>();
        GlobalFilter gFilter = getGlobalFilter(dashboard, globalFilterId);
        if (gFilter instanceof TabularGlobalFilter) {
            TabularGlobalFilter tabularGlobalFilter = (TabularGlobalFilter)gFilter;
            if (tabularGlobalFilter.getSelectedFieldName() != null) {
                fieldNames.add(tabularGlobalFilter.getSelectedFieldName());
                fieldMaps.put(tabularGlobalFilter.getSelectedFieldName(), tabularGlobalFilter.getSelectedFieldName());
            }

            if (tabularGlobalFilter instanceof ParameterBasedHierarchyGlobalFilter) {
                ParameterBasedHierarchyGlobalFilter paramBasedHierarchyFilter = (ParameterBasedHierarchyGlobalFilter)tabularGlobalFilter;
                ArrayList<ParameterMapping> parameters = paramBasedHierarchyFilter.getExpansionParameters();
                if (parameters != null) {
                    int length = parameters.size();
                    for (int i = 0; i < length; i++) {
                        ParameterMapping aPM = parameters.get(i);
                        String pmFieldName = aPM.getFieldName();
                        if (pmFieldName != null && !NativeDictionaryUtility.containsKey(fieldMaps, pmFieldName)) {
                            fieldNames.add(pmFieldName);
                            fieldMaps.put(pmFieldName, pmFieldName);
                        }
                    }
                }
            }
        }
        else if (gFilter instanceof XmlaGlobalFilter) {
            // XMLA filters always require these two member columns, whatever the widget bindings
            // add.
            fieldNames.add("MEMBER_CAPTION");
            fieldMaps.put("MEMBER_CAPTION", "MEMBER_CAPTION");

            fieldNames.add("MEMBER_UNIQUE_NAME");
            fieldMaps.put("MEMBER_UNIQUE_NAME", "MEMBER_UNIQUE_NAME");
        }

        // Now let's check chart bindings
        int widgetsCount = dashboard.getWidgets().size();
        for (int i = 0; i < widgetsCount; i++) {
            Widget aWidget = dashboard.getWidgets().get(i);
            DataSpec aWidgetDataSpec = aWidget.getDataSpec();
            if (aWidgetDataSpec == null)
                continue;

            DataSpecBindings bindings = aWidgetDataSpec.getBindings();
            if (bindings == null || bindings.getBindings() == null)
                continue;

            int bindingsCount = bindings.getBindings().size();
            for (int j = 0; j < bindingsCount; j++) {
                Binding aBinding = bindings.getBindings().get(j);
                if (aBinding.getTarget() instanceof DataBasedGlobalFilterBindingTarget) {
                    DataBasedGlobalFilterBindingTarget aTarget = (DataBasedGlobalFilterBindingTarget)aBinding.getTarget();
                    // Only bindings that target this global filter contribute field names.
                    if (aTarget.getGlobalFilterId().equals(globalFilterId)) {
                        String aFieldName = aTarget.getGlobalFilterFieldName();
                        if (aFieldName != null && !fieldMaps.containsKey(aFieldName)) {
                            fieldNames.add(aFieldName);
                            fieldMaps.put(aFieldName, aFieldName);
                        }
                    }
                }
            }
        }

        // Callers get null rather than an empty list when no field is required, so they must
        // null-check before iterating.
        if (fieldNames.size() == 0)
            fieldNames = null;

        return fieldNames;
    }

    public static boolean isWidgetBoundToGlobalVariable(Widget widget, GlobalVariable variable) {
        DataSpec dataSpec = widget.getDataSpec();
        if (dataSpec == null)
            return false;

        String variableName = variable.getName();
        // Binding matches by variable name, so a nameless variable can never be bound.
        if (variableName == null)
            return false;

        DataSpecBindings bindings = dataSpec.getBindings();
        if (bindings == null || bindings.getBindings() == null)
            return false;

        // Looking through bindings
        int l = bindings.getBindings().size();
        for (int i = 0; i < l; i++) {
            Binding aBinding = bindings.getBindings().get(i);

            if (aBinding.getTarget() instanceof GlobalVariableBindingTarget) {
                GlobalVariableBindingTarget aTarget = (GlobalVariableBindingTarget)aBinding.getTarget();
                if (aTarget.getGlobalVariableName().equals(variableName))
                    return true;
            }
        }
        return false;
    }

    public static boolean isWidgetBoundToGlobalFilter(Widget widget, GlobalFilter filter) {
        DataSpec dataSpec = widget.getDataSpec();
        if (dataSpec == null)
            return false;

        String globalFilterId = filter.getId();
        // A filter without an id can only match through the date-binding branch below, which this
        // early return skips, so such a filter is never reported as bound.
        if (globalFilterId == null)
            return false;

        DataSpecBindings bindings = dataSpec.getBindings();
        if (bindings == null || bindings.getBindings() == null)
            return false;

        // Looking through bindings
        int l = bindings.getBindings().size();
        for (int i = 0; i < l; i++) {
            Binding aBinding = bindings.getBindings().get(i);

            if (aBinding.getTarget() instanceof DataBasedGlobalFilterBindingTarget) {
                if (((DataBasedGlobalFilterBindingTarget) aBinding.getTarget()).getGlobalFilterId().equals(globalFilterId))
                    return true;
            }
            else if (aBinding.getTarget() instanceof DateGlobalFilterBindingTarget && filter instanceof DateGlobalFilter) {
                // Any date-filter binding counts as bound to any DateGlobalFilter, with no id
                // check, so a widget with one date binding reports bound to every date global
                // filter.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether a global filter is a hierarchical filter
     * @param globalFilter The filter instance to check
     * @return {@code true} if the filter is hierarchical, otherwise {@code false}.
     */
    public static boolean isHierarchicalGlobalFilter(GlobalFilter globalFilter) {
        // An XMLA filter with no level unique name counts as hierarchical, and one bound to a
        // level does not.
        boolean retVal = globalFilter instanceof HierarchicalGlobalFilter;
        if (!retVal && globalFilter instanceof XmlaGlobalFilter) {
            XmlaGlobalFilter xmlaFilter = (XmlaGlobalFilter)globalFilter;
            retVal = xmlaFilter.getLevelUniqueName() == null;
        }

        return retVal;
    }

    /**
     * Returns whether search is supported or not in a global filter
     * @param globalFilter The filter instance to check
     * @return {@code true} if the filter is data source based and not hierarchical; otherwise {@code false}.
     */
    public static boolean isSearchSupportedInGlobalFilter(GlobalFilter globalFilter) {
        // The hierarchical check runs first, so a filter that is both hierarchical and data-source
        // based is reported as not searchable.
        boolean retVal = true;
        if (globalFilter instanceof HierarchicalGlobalFilter) {
            retVal = false;
        }
        else if (globalFilter instanceof DataSourceBasedGlobalFilter) {
            retVal = true;
        }
        else {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Multiple selection is refused only for parameter-based hierarchy and date global filters;
     * every other input, null included, yields true.
     */
    public boolean isMultipleSelectionSupportedInGlobalFilter(GlobalFilter globalFilter) {
        boolean retVal = true;
        if (globalFilter instanceof ParameterBasedHierarchyGlobalFilter) {
            retVal = false;
        }
        if (globalFilter instanceof DateGlobalFilter) {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Dimensions are always hierarchical, and hierarchies only when user defined. Levels and sets
     * never are.
     */
    public static boolean isHierarchicalXmlaElement(XmlaDimensionElement element) {
        return element instanceof XmlaDimension ||
                (element instanceof XmlaHierarchy && isUserDefinedHierarchy((XmlaHierarchy)element));
    }
    public static boolean isUserDefinedHierarchy(XmlaHierarchy hierarchy) {
        // Only the lowest bit of the origin value is tested: an origin of 3 gives true, 2 gives
        // false.
        return (hierarchy.getOrigin() & 0x01) != 0;
    }

    /**
     * A null item is not resource based. Otherwise either a resource item or the asset flag is
     * enough.
     */
    public static boolean isDsItemResourceBased(BaseDataSourceItem dsItem) {
        return dsItem != null &&
                (dsItem.getResourceItem() != null || dsItem.getHasAsset());
    }

    /**
     * Builds a two-level item: an outer Excel item wrapping a local item that holds the file name
     * under "URI". Only the outer item is marked as tabular.
     */
    public static DataSourceItem getLocalExcelDataSourceItem(String fileName) {
        DataSource localDataSource = DashboardModelUtils.getLocalDataSource();
        DataSource excelDataSource = DashboardModelUtils.getExcelDataSource();

        DataSourceItem localItem = new DataSourceItem();
        localItem.setDataSourceId(localDataSource.getId());
        localItem.getProperties().setObjectValue("URI", fileName);

        DataSourceItem item = new DataSourceItem();
        item.setDataSourceId(excelDataSource.getId());
        item.setResourceItem(localItem);
        item.setHasTabularData(true);
        return item;
    }

    /**
     * Same two-level shape as the Excel variant, but hasTabularData is not set here.
     */
    public static DataSourceItem getLocalCsvDataSourceItem(String fileName) {
        DataSource localDataSource = DashboardModelUtils.getLocalDataSource();
        DataSource csvDataSource = DashboardModelUtils.getCsvDataSource();

        DataSourceItem localItem = new DataSourceItem();
        localItem.setDataSourceId(localDataSource.getId());
        localItem.getProperties().setObjectValue("URI", fileName);

        DataSourceItem item = new DataSourceItem();
        item.setDataSourceId(csvDataSource.getId());
        item.setResourceItem(localItem);
        return item;
    }

    /**
     * Returns the filters that come before the given one in list order and share its data source
     * item. If the id is absent, the whole list is scanned.
     */
    public static ArrayList<GlobalFilter> getPreviousCompatibleGlobalFilters(ArrayList<GlobalFilter> globalFilters, GlobalFilter globalFilter) {
        ArrayList<GlobalFilter> previousGlobalFilters = new ArrayList<GlobalFilter>();
        int len = globalFilters.size();
        for (int i = 0; i < len; i++) {
            GlobalFilter aGlobalFilter = globalFilters.get(i);
            if (aGlobalFilter.getId().equals(globalFilter.getId()))  // We've reached the same filter
                break;

            if (globalFiltersHaveSameDataSourceItem(globalFilter, aGlobalFilter)) {
                previousGlobalFilters.add(aGlobalFilter);
            }
        }
        return previousGlobalFilters;
    }

    public static boolean isDynamicGlobalFilter(GlobalFilter globalFilter) {
        boolean isDynamic = false;
        // Only data-source-based filters can be dynamic, and all others return false.
        if (globalFilter instanceof DataSourceBasedGlobalFilter)
            isDynamic = ((DataSourceBasedGlobalFilter) globalFilter).getIsDynamic();

        return isDynamic;
    }

    public static boolean isAffectedGlobalFilter(GlobalFilter globalFilter, GlobalFilter baseGlobalFilter) {
        return globalFiltersHaveSameDataSourceItem(globalFilter, baseGlobalFilter);
    }

    public static ArrayList getAllDataSourceItems(DashboardModel dashboard)
    {
        return getAllDataSourceItems(dashboard.getWidgets(), dashboard.getGlobalFilters());
    }

    public static ArrayList getAllDataSourceItems(ArrayList<Widget> widgets, ArrayList<GlobalFilter> globalFilters)
    {
        return getAllDataSourceItems(widgets, globalFilters, true);
    }

    /**
     * Global filter items are collected before widget items, and both share one identifier list,
     * so an item used by both appears once, in its global-filter position. checkResourceSpecs true
     * skips widgets whose spec is a ResourceDataSpec.
     */
    public static ArrayList getAllDataSourceItems(ArrayList<Widget> widgets, ArrayList<GlobalFilter> globalFilters, boolean checkResourceSpecs)
    {
        ArrayList result = new ArrayList();
        ArrayList<String> identifiers = new ArrayList<String>();
        int gfCount = globalFilters.size();
        for (int i = 0; i < gfCount; i++)
        {
            GlobalFilter gf = globalFilters.get(i);
            BaseDataSourceItem rootItem = null;
            if (gf instanceof TabularGlobalFilter) {
                TabularGlobalFilter tabularGF = (TabularGlobalFilter)gf;
                if (tabularGF.getDataSpec() != null)
                    rootItem = tabularGF.getDataSpec().getDataSourceItem();
            }
            else if (gf instanceof XmlaGlobalFilter) {
                XmlaGlobalFilter xmlaGF = (XmlaGlobalFilter)gf;
                rootItem = xmlaGF.getDataSourceItem();
            }

            if (rootItem != null) {
                addUniqueDataSourceItem(result, rootItem, identifiers);
            }
        }

        int wCount = widgets.size();
        for (int i = 0; i < wCount; i++)
        {
            Widget w = widgets.get(i);
            if (w.getDataSpec() == null ||
                    (checkResourceSpecs && w.getDataSpec() instanceof ResourceDataSpec) ||
                    w.getDataSpec().getDataSourceItem() == null) {
                continue;
            }

            addUniqueDataSourceItems(result, w.getDataSpec(), identifiers, true);
        }

        return result;
    }

    /**
     * Items wrapping a resource item are unwrapped, and the provider check, the publicLinkId check
     * and de-duplication all apply to the inner item. Items that already carry a publicLinkId
     * property are left out.
     */
    public static ArrayList getAllDataSourceItemsMissingPublicLink(ArrayList<Widget> widgets, ArrayList<GlobalFilter> globalFilters, ArrayList<BaseDataSource> dataSources)
    {
        ArrayList lst = getAllDataSourceItems(widgets, globalFilters, false);
        int count = lst.size();
        ArrayList result = new ArrayList();
        ArrayList<String> identifiers = new ArrayList<String>();
        for (int i = 0; i < count; i++)
        {
            BaseDataSourceItem dsi = (BaseDataSourceItem)lst.get(i);
            BaseDataSourceItem parent = null;
            if (dsi.getResourceItem() != null)
            {
                parent = dsi;
                dsi = dsi.getResourceItem();
            }
            BaseDataSource ds = getDataSourceFromList(dsi, dataSources);
            if (ds != null && DataLayerUtility.hasPublicLinkSupport(ds.getProvider(), false) && supportsCloudSharing(ds.getProvider(), dsi) && !dsi.getProperties().containsKey(EngineConstants.publicLinkId))
            {
                addUniqueDataSourceItem(result, dsi, identifiers);
                // This runs even when addUniqueDataSourceItem skipped the inner item as a
                // duplicate, so when two wrappers share one inner item, the later wrapper
                // overwrites the stored parent.
                if (parent != null) {
                    // lst.get(i) is the wrapper that parent holds.
                    setParentItem(dsi, (BaseDataSourceItem)lst.get(i), dataSources);
                }
            }
        }
        return result;
    }

    public static boolean supportsCloudSharing(String providerKey, BaseDataSourceItem item) {
        boolean retVal = true;
        // Only Google Drive items can be refused, namely those whose identifier is in a shared
        // drive. A missing identifier counts as supported.
        if (providerKey.equals(ProviderKeys.googleDriveProviderKey)) {
            String id = (String) item.getProperties().getObjectValue("Identifier");
            if (id != null && GoogleFile.isInSharedDrive(id)) {
                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * Same unwrapping and filtering as getAllDataSourceItemsMissingPublicLink, but items that
     * already have a publicLinkId are kept.
     */
    public static ArrayList getAllDataSourceItemsWithPublicLinkSupport(ArrayList<Widget> widgets, ArrayList<GlobalFilter> globalFilters, ArrayList<BaseDataSource> dataSources)
    {
        ArrayList lst = getAllDataSourceItems(widgets, globalFilters, false);
        int count = lst.size();
        ArrayList result = new ArrayList();
        ArrayList<String> identifiers = new ArrayList<String>();
        for (int i = 0; i < count; i++)
        {
            BaseDataSourceItem dsi = (BaseDataSourceItem)lst.get(i);
            BaseDataSourceItem parent = null;
            if (dsi.getResourceItem() != null)
            {
                parent = dsi;
                dsi = dsi.getResourceItem();
            }
            BaseDataSource ds = getDataSourceFromList(dsi, dataSources);
            if (ds != null && DataLayerUtility.hasPublicLinkSupport(ds.getProvider(), false) && supportsCloudSharing(ds.getProvider(), dsi)) {
                addUniqueDataSourceItem(result, dsi, identifiers);
                if (parent != null) {
                    setParentItem(dsi, (BaseDataSourceItem)lst.get(i), dataSources);
                }
            }
        }
        return result;
    }

    /**
     * The parent is always stored, while parentProvider is set only when the parent's data source
     * is found in the list.
     */
    private static void setParentItem(BaseDataSourceItem dsi, BaseDataSourceItem parent, ArrayList<BaseDataSource> dataSources)
    {
        BaseDataSource ds = getDataSourceFromList(parent, dataSources);
        dsi.getProperties().setTransientValue("parent", parent);
        if (ds != null) {
            dsi.getProperties().setTransientValue("parentProvider", ds.getProvider());
        }
    }

    private static void addUniqueDataSourceItem(ArrayList data, BaseDataSourceItem dsItem, ArrayList identifiers)
    {
        addUniqueDataSourceItem(data, dsItem, identifiers, true);
    }

    /**
     * With skipSameItemInfos false the item is appended without recording its identifier, so a
     * later deduplicating call will still accept an item with that identifier.
     */
    public static void addUniqueDataSourceItem(ArrayList data, BaseDataSourceItem dsItem, ArrayList identifiers, boolean skipSameItemInfos)
    {
        if (skipSameItemInfos) {
            String identifier = getUniqueDataSourceItemIdentifier(dsItem);
            if (identifiers.contains(identifier))
                return;

            identifiers.add(identifier);
        }
        data.add(dsItem);
    }

}
