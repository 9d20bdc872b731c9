/*
 * Static helpers that read, search and rewrite a dashboard model: they look up data sources,
 * widgets, fields, measures and global filters, collect the data source items a dashboard uses,
 * and give each item a canonical identifier string used to drop duplicates. The migration methods
 * take a widget and rebuild its visualization data spec, and sometimes its settings, from its
 * chart, gauge, map, image, tree map or grid settings. To do this they pick the columns named in
 * the settings, and fall back to the first column that fits when a named column is missing. Both
 * tabular and XMLA data specs are handled. Other groups walk the chain of date aggregation levels,
 * decide which analytics a widget supports, resolve the plain fields reached through calculated
 * expressions, and build request contexts from a dashboard. The migration and builder methods
 * change the widgets and specs passed in. The only class-level state is the five predefined data
 * sources created when the class loads.
 */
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
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardGaugeViewType;
import com.lorvotor.reportplus.dashboardmodel.DashboardMapLocationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardScatterMapColorizationModeType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.FinancialSettings;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPObjectSortConverter;
import com.lorvotor.controls.NativeSortUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringForObjectBlock;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import java.util.Calendar;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.transformations.CalculatedFieldsTransformation;
import java.util.HashSet;

/**
 * Utility class for DashboardModel related business logic
 */
public class DashboardModelUtils
{
    /**
     * Five predefined data sources built once, when the class loads, by the private factories near
     * the end of the class. Each getter below returns this same instance on every call, so a
     * change a caller makes to one of them is seen by every later caller. getDataSource also
     * compares ids against them when a data source is not in the caller's list.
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
        // Shared instance whose id is ProviderKeys.localDataKey. getLocalExcelDataSourceItem and
        // getLocalCsvDataSourceItem give their inner resource items this id, so a local file is
        // reached through this data source.
        return localDataSource;
    }

    /**
     * Gets the CsvDataSource
     *
     * @return A DataSource instance
     */
    static public DataSource getCsvDataSource() {
        // Shared CSV instance. getLocalCsvDataSourceItem gives its outer item this id, and
        // getDataSource returns this instance for its id when the caller's list has no entry for
        // it.
        return csvDataSource;
    }

    /**
     * Gets the ExcelDataSource
     *
     * @return A DataSource instance
     */
    static public DataSource getExcelDataSource() {
        // Shared Excel instance. getDataSource checks its id first among the predefined ids, and
        // getLocalExcelDataSourceItem gives its outer item this id.
        return excelDataSource;
    }

    /**
     * Gets the GoogleSheetDataSource
     *
     * @return A DataSource instance
     */
    static public DataSource getGoogleSheetDataSource() {
        // Shared Google Sheet instance. getDataSource returns it for its id when the id is not
        // found in the caller's list.
        return googleSheetDataSource;
    }

    /**
     * Gets the InMemoryDataSource
     *
     * @return A DataSource instance
     */
    static public DataSource getInMemoryDataSource() {
        // Unlike the other four shared instances, getDataSource never compares ids against this
        // one. It is returned only by this getter.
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
        // Delegates to getDataSource with the item's data source id, so the fallback to the
        // predefined instances applies here as well, and an item with a null data source id yields
        // null.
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
        // A null id returns null at once, before the list or the predefined ids are examined.
        if (dataSourceId == null)
            return null;

        // The caller's list is searched first, so a list entry that reuses a predefined id takes
        // precedence over the built-in instance.
        BaseDataSource dataSource = getDataSourceFromList(dataSources, dataSourceId);

        if (dataSource != null)
            return dataSource;

        // Only when the list has no match are the Excel, Google Sheet, CSV and local ids compared,
        // in that order. An id that matches none of them leaves dataSource null, and null is
        // returned.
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
        // Linear scan in list order; the first widget whose id equals widgetId gives its index.
        // equals is called on each widget's id, so every widget id must be non-null, while
        // widgetId itself may be null and then matches nothing.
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
        // A field counts as blended when its table alias is neither null nor empty.
        // fieldNameWithoutTableAlias, applyNewTabularFields and getReferencedFields all rely on
        // this test.
        return !CPStringUtility.isNullOrEmpty(field.getTableAlias());
    }
    /**
     * Create a default filter object from a field instance
     *
     * @param field a field instance
     * @return The created filter instance
     */
    static public Filter createDefaultFilter(Field field) {
        // The filter class depends only on the field's type; see createDefaultFilterForType for
        // the mapping.
        return createDefaultFilterForType(field.getFieldType());
    }

    /**
     * DATE and DATE_TIME map to a DateTimeFilter, TIME to a TimeFilter, NUMBER to a NumberFilter,
     * and every other type, including any type added later, to a StringFilter.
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

        // Every new filter starts as ALL_VALUES, so it selects everything until it is edited.
        filter.setFilterType(DashboardFilterEnumType.ALL_VALUES);
        return filter;
    }

    /**
     * Returns the first element whose unique name equals uniqueName. A null or empty list gives
     * null, and elements with a null unique name are skipped, so a null uniqueName never matches.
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
     * The returned list is new and holds one new Field per entry, made by the Field copy
     * constructor, in the same order; how deep each copy goes is up to that constructor.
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

    /**
     * Builds an ALL_VALUES XmlaFilter for one dimension element. Date dimensions get the DATE type
     * and an XmlaDateFilter; every other dimension gets STRING1 and an XmlaRegularFilter.
     */
    public static XmlaFilter createDefaultXmlaFilter(XmlaDimensionElement xmlaElement)
    {
        XmlaFilter filterForElement = new XmlaFilter();
        filterForElement.setDataType(xmlaElement.getDimensionType() == DashboardXmlaDimensionEnumType.DATE ?
                        DashboardDataType.DATE :
                        DashboardDataType.STRING1);
        filterForElement.setUniqueName(xmlaElement.getUniqueName());


        // The first instanceof test that matches sets the element type, so a set is tagged SET, a
        // level LEVEL, a hierarchy HIERARCHY, and any other element DIMENSION.
        if (xmlaElement instanceof XmlaSet)
            filterForElement.setElementType(DashboardXmlaElementType.SET);
        else if (xmlaElement instanceof XmlaHierarchyLevel)
            filterForElement.setElementType(DashboardXmlaElementType.LEVEL);
        else if (xmlaElement instanceof XmlaHierarchy)
            filterForElement.setElementType(DashboardXmlaElementType.HIERARCHY);
        else
            filterForElement.setElementType(DashboardXmlaElementType.DIMENSION);

        // The filter class follows the data type set above, so it depends only on the element's
        // dimension type.
        if (filterForElement.getDataType() == DashboardDataType.DATE)
            filterForElement.setFilter(new XmlaDateFilter());
        else
            filterForElement.setFilter(new XmlaRegularFilter());

        // The filter created just above is reached through getFilter and made ALL_VALUES, the same
        // starting state as createDefaultFilterForType.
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
        // Returns the first global filter whose id equals globalFilterId, or null. equals is
        // called on each filter's id, so those ids must be non-null.
        ArrayList<GlobalFilter> globalFilters = dashboard.getGlobalFilters();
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
        // fieldMaps serves only as a set of names already added, keeping fieldNames free of
        // duplicates while fieldNames keeps the order in which names were first seen.
        HashMap<String,String> fieldMaps = new HashMap<String,String>();
        ArrayList<String> fieldNames = new ArrayList<String>();
        // An unknown id gives a null gFilter, which fails both instanceof tests, so only the
        // widget bindings below can then add names.
        GlobalFilter gFilter = getGlobalFilter(dashboard, globalFilterId);
        if (gFilter instanceof TabularGlobalFilter) {
            TabularGlobalFilter tabularGlobalFilter = (TabularGlobalFilter)gFilter;
            if (tabularGlobalFilter.getSelectedFieldName() != null) {
                fieldNames.add(tabularGlobalFilter.getSelectedFieldName());
                fieldMaps.put(tabularGlobalFilter.getSelectedFieldName(), tabularGlobalFilter.getSelectedFieldName());
            }

            // Expansion parameters add their field names after the selected field, skipping null
            // names and names already present. Example: selected field "Region" with parameters on
            // "Region" and "Country" gives ["Region", "Country"].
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
            // XMLA global filters always add these two member columns, whatever the widget
            // bindings contain.
            fieldNames.add("MEMBER_CAPTION");
            fieldMaps.put("MEMBER_CAPTION", "MEMBER_CAPTION");

            fieldNames.add("MEMBER_UNIQUE_NAME");
            fieldMaps.put("MEMBER_UNIQUE_NAME", "MEMBER_UNIQUE_NAME");
        }

        // Now let's check chart bindings
        int widgetsCount = dashboard.getWidgets().size();
        // Every widget is scanned. A widget without a data spec, or without a binding list, is
        // skipped; otherwise each binding whose target is a data-based global filter target for
        // this filter id adds the filter field that binding reads.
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
                    // equals is called on the target's filter id, so binding targets must carry a
                    // non-null filter id.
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

        // An empty result is returned as null, not as an empty list, so callers test for null to
        // mean that no field is required.
        if (fieldNames.size() == 0)
            fieldNames = null;

        return fieldNames;
    }

    /**
     * True when any binding of the widget's data spec targets a global variable with the same name
     * as variable. A missing data spec, a null variable name or a missing binding list gives
     * false.
     */
    public static boolean isWidgetBoundToGlobalVariable(Widget widget, GlobalVariable variable) {
        DataSpec dataSpec = widget.getDataSpec();
        if (dataSpec == null)
            return false;

        String variableName = variable.getName();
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

    /**
     * Data-based filter bindings must match the filter id. A date binding target counts as bound
     * whenever the filter is a DateGlobalFilter, with no id compared.
     */
    public static boolean isWidgetBoundToGlobalFilter(Widget widget, GlobalFilter filter) {
        DataSpec dataSpec = widget.getDataSpec();
        if (dataSpec == null)
            return false;

        String globalFilterId = filter.getId();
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
        // Any HierarchicalGlobalFilter counts as hierarchical. An XMLA filter counts only when it
        // has no level unique name; an XMLA filter with a level set does not.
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
        // The hierarchical test runs first, so a filter that is both hierarchical and data source
        // based reports no search. Filters of neither kind also report false, and the initial true
        // is always overwritten.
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
     * Parameter-based hierarchy filters and date filters report false. Every other filter,
     * including null, reports true, since instanceof is false for null.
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

    public static boolean isHierarchicalXmlaElement(XmlaDimensionElement element) {
        // Dimensions always count as hierarchical, hierarchies only when isUserDefinedHierarchy
        // accepts them, and levels and sets never do.
        return element instanceof XmlaDimension ||
                (element instanceof XmlaHierarchy && isUserDefinedHierarchy((XmlaHierarchy)element));
    }
    public static boolean isUserDefinedHierarchy(XmlaHierarchy hierarchy) {
        // Tests only the lowest bit of the hierarchy's origin flags; all other bits are ignored.
        return (hierarchy.getOrigin() & 0x01) != 0;
    }

    public static boolean isDsItemResourceBased(BaseDataSourceItem dsItem) {
        // A null item is not resource based. Otherwise an item is resource based when it wraps a
        // resource item or is flagged as having an asset.
        return dsItem != null &&
                (dsItem.getResourceItem() != null || dsItem.getHasAsset());
    }

    /**
     * Builds a two-level item. The inner item belongs to the local data source and holds the file
     * name under the "URI" property. It is set as the resource item of an Excel item that is
     * marked as having tabular data.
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
     * Same two-level shape as getLocalExcelDataSourceItem but under the CSV data source, and the
     * outer item is not marked as having tabular data.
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
     * Filters are walked in list order and the walk stops at the filter with the same id, so only
     * filters placed before it are considered. Of those, the ones reading the same data source
     * item, as globalFiltersHaveSameDataSourceItem decides, are returned. If globalFilter is not
     * in the list, every matching filter in the list is returned.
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

    /**
     * Only data source based filters can be dynamic; any other filter kind, and null, report
     * false.
     */
    public static boolean isDynamicGlobalFilter(GlobalFilter globalFilter) {
        boolean isDynamic = false;
        if (globalFilter instanceof DataSourceBasedGlobalFilter)
            isDynamic = ((DataSourceBasedGlobalFilter) globalFilter).getIsDynamic();

        return isDynamic;
    }

    /**
     * Two filters affect each other when they read the same data source item by canonical
     * identifier. A tabular and an XMLA filter never match, because
     * globalFiltersHaveSameDataSourceItem compares only filters of the same kind.
     */
    public static boolean isAffectedGlobalFilter(GlobalFilter globalFilter, GlobalFilter baseGlobalFilter) {
        return globalFiltersHaveSameDataSourceItem(globalFilter, baseGlobalFilter);
    }

    public static ArrayList getAllDataSourceItems(DashboardModel dashboard)
    {
        // Uses the dashboard's widgets and global filters, and skips widgets that have a
        // ResourceDataSpec.
        return getAllDataSourceItems(dashboard.getWidgets(), dashboard.getGlobalFilters());
    }

    public static ArrayList getAllDataSourceItems(ArrayList<Widget> widgets, ArrayList<GlobalFilter> globalFilters)
    {
        // Passes checkResourceSpecs as true, so widgets backed by a ResourceDataSpec add no items.
        return getAllDataSourceItems(widgets, globalFilters, true);
    }

    public static ArrayList getAllDataSourceItems(ArrayList<Widget> widgets, ArrayList<GlobalFilter> globalFilters, boolean checkResourceSpecs)
    {
        // result collects the items and identifiers the canonical strings already added. An item
        // whose identifier equals an earlier one's is dropped, so the first occurrence is the one
        // kept.
        ArrayList result = new ArrayList();
        ArrayList<String> identifiers = new ArrayList<String>();
        // Global filters are processed before widgets, so their items come first in the result,
        // and a widget that reads the same item as a filter adds nothing.
        int gfCount = globalFilters.size();
        for (int i = 0; i < gfCount; i++)
        {
            GlobalFilter gf = globalFilters.get(i);
            BaseDataSourceItem rootItem = null;
            // Tabular filters take the item from their data spec, which may be null, while XMLA
            // filters hold it directly. Any other filter kind adds nothing.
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
            // Widgets with no data spec or no data source item are skipped, and so are resource
            // specs when checkResourceSpecs is true.
            if (w.getDataSpec() == null ||
                    (checkResourceSpecs && w.getDataSpec() instanceof ResourceDataSpec) ||
                    w.getDataSpec().getDataSourceItem() == null) {
                continue;
            }

            // Adds the widget's main item and then the item of each additional table. identifiers
            // is passed as the third argument, so these items are checked against the ones already
            // added, including those from global filters.
            addUniqueDataSourceItems(result, w.getDataSpec(), identifiers, true);
        }

        return result;
    }

    public static ArrayList getAllDataSourceItemsMissingPublicLink(ArrayList<Widget> widgets, ArrayList<GlobalFilter> globalFilters, ArrayList<BaseDataSource> dataSources)
    {
        // Starts from every item with resource specs included (checkResourceSpecs false), because
        // resource-backed items may also need a public link.
        ArrayList lst = getAllDataSourceItems(widgets, globalFilters, false);
        int count = lst.size();
        ArrayList result = new ArrayList();
        ArrayList<String> identifiers = new ArrayList<String>();
        for (int i = 0; i < count; i++)
        {
            BaseDataSourceItem dsi = (BaseDataSourceItem)lst.get(i);
            BaseDataSourceItem parent = null;
            // For a wrapper item, the inner resource item is the one tested and returned. The
            // wrapper is remembered so it can be attached to the inner item afterwards.
            if (dsi.getResourceItem() != null)
            {
                parent = dsi;
                dsi = dsi.getResourceItem();
            }
            BaseDataSource ds = getDataSourceFromList(dsi, dataSources);
            // An item qualifies when its data source is in the list, the provider supports public
            // links, supportsCloudSharing accepts it, and it has no publicLinkId property yet.
            if (ds != null && DataLayerUtility.hasPublicLinkSupport(ds.getProvider(), false) && supportsCloudSharing(ds.getProvider(), dsi) && !dsi.getProperties().containsKey(EngineConstants.publicLinkId))
            {
                addUniqueDataSourceItem(result, dsi, identifiers);
                if (parent != null) {
                    // dsi now refers to the inner item, so lst.get(i) is used to reach the
                    // wrapper; setParentItem stores the wrapper and its provider on the inner
                    // item.
                    setParentItem(dsi, (BaseDataSourceItem)lst.get(i), dataSources);
                }
            }
        }
        return result;
    }

    /**
     * Every provider other than Google Drive is accepted. A Google Drive item is rejected only
     * when its "Identifier" property is present and GoogleFile.isInSharedDrive reports it as being
     * in a shared drive.
     */
    public static boolean supportsCloudSharing(String providerKey, BaseDataSourceItem item) {
        boolean retVal = true;
        if (providerKey.equals(ProviderKeys.googleDriveProviderKey)) {
            String id = (String) item.getProperties().getObjectValue("Identifier");
            if (id != null && GoogleFile.isInSharedDrive(id)) {
                retVal = false;
            }
        }

        return retVal;
    }

    public static ArrayList getAllDataSourceItemsWithPublicLinkSupport(ArrayList<Widget> widgets, ArrayList<GlobalFilter> globalFilters, ArrayList<BaseDataSource> dataSources)
    {
        // Same walk as getAllDataSourceItemsMissingPublicLink but without the publicLinkId check,
        // so items that already have a link are included as well.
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

    private static void setParentItem(BaseDataSourceItem dsi, BaseDataSourceItem parent, ArrayList<BaseDataSource> dataSources)
    {
        // The wrapper is always stored under "parent". "parentProvider" is set only when the
        // wrapper's data source is found in the list.
        BaseDataSource ds = getDataSourceFromList(parent, dataSources);
        dsi.getProperties().setTransientValue("parent", parent);
        if (ds != null) {
            dsi.getProperties().setTransientValue("parentProvider", ds.getProvider());
        }
    }

    private static void addUniqueDataSourceItem(ArrayList data, BaseDataSourceItem dsItem, ArrayList identifiers)
    {
        // The private overload always deduplicates by identifier.
        addUniqueDataSourceItem(data, dsItem, identifiers, true);
    }

    public static void addUniqueDataSourceItem(ArrayList data, BaseDataSourceItem dsItem, ArrayList identifiers, boolean skipSameItemInfos)
    {
        // With skipSameItemInfos false, the item is appended unconditionally and identifiers is
        // not changed. With true, the canonical identifier decides, so two separate objects with
        // the same id, data source id, properties, parameters and resource item count as one item.
        if (skipSameItemInfos) {
            String identifier = getUniqueDataSourceItemIdentifier(dsItem);
            if (identifiers.contains(identifier))
                return;

            identifiers.add(identifier);
        }
        data.add(dsItem);
    }

	/**
	 * Adds unique dataSourceItems, first from dataSpec's dataSourceItem, and second, from the additionalTables dataSpecs
	 * @param dataSourceItems in/out
	 * @param dataSpec in
	 * @param errors in
	 * @param addResourceMetaData passed on to addUniqueDataSourceItem
	 */
	public static void addUniqueDataSourceItems(ArrayList dataSourceItems, DataSpec dataSpec, ArrayList errors, boolean addResourceMetaData) {
		// The main item is added first, so it comes before the additional tables' items. The third
		// argument is the identifier list that addUniqueDataSourceItem checks and extends, and the
		// boolean is its skipSameItemInfos flag.
		addUniqueDataSourceItem(dataSourceItems, dataSpec.getDataSourceItem(), errors, addResourceMetaData);
		if(dataSpec instanceof TabularDataSpec) {
			//Get the dataSourceItem from the dataSpecs of any additional tables
			ArrayList<AdditionalTable> additionalNonClobTables = ((TabularDataSpec)dataSpec).getAdditionalTables();
			// A null additional table list counts as empty, and tables without a data spec or data
			// source item are skipped.
			int size = additionalNonClobTables == null ? 0 : additionalNonClobTables.size();
			for(int i = 0; i < size; i++) {
				AdditionalTable table = additionalNonClobTables.get(i);
				if(table.getDataSpec() == null || table.getDataSpec().getDataSourceItem() == null) continue;
				addUniqueDataSourceItem(dataSourceItems, table.getDataSpec().getDataSourceItem(), errors, addResourceMetaData);
			}
		}
	}

	/**
	 * Both the plain and the transposed field lists are migrated, since either one may be the
	 * active list.
	 */
	private static void migrateFiscalYears(Widget widget) {
		DataSpec dataSpec = widget.getDataSpec();
		if (dataSpec instanceof TabularDataSpec) {
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			migrateFiscalYearFields(tabularDataSpec.getFields());
			migrateFiscalYearFields(tabularDataSpec.getTransposedFields());
		}
	}

	private static void migrateFiscalYearFields(ArrayList<Field> fields) {
		// Only fields with a DateTimeFilter and no settings yet are changed. Because each changed
		// field receives settings, running the migration a second time does nothing.
		if (fields == null) return;
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Field field = fields.get(i);
			if (field.getFilter() instanceof DateTimeFilter && field.getSettings() == null) {
				DateTimeFilter filter = (DateTimeFilter)field.getFilter();
				DateTimeFieldSettings settings = new DateTimeFieldSettings();
				field.setSettings(settings);
				int fiscalYearStartMonth = filter.getDateFiscalYearStartMonth();
				// A start month from 2 to 12 moves into the new settings and the filter's month is
				// reset to 0. Values of 0, 1 or out of range stay on the filter, and the settings
				// keep their default. Example: a filter with month 4 ends with settings month 4
				// and filter month 0.
				if (fiscalYearStartMonth > 1 && fiscalYearStartMonth < 13) {
					settings.setDateFiscalYearStartMonth(fiscalYearStartMonth);
					filter.setDateFiscalYearStartMonth(0);
				}
				// The local time zone flag is copied onto the new settings whatever the start
				// month was.
				settings.setDisplayInLocalTimeZone(filter.getDisplayInLocalTimeZone());
			}
		}
	}

	private static boolean isValidVisualizationDataSpec(VisualizationDataSpec visualizationDataSpec, VisualizationSettings visualizationSettings) {
		// A missing spec is always invalid. A composite chart also needs a
		// CompositeChartVisualizationDataSpec. Any other combination of spec and settings is
		// accepted.
		if (visualizationDataSpec == null) return false;
		if (visualizationSettings instanceof ChartVisualizationSettings) {
			 DashboardChartType chartType = ((ChartVisualizationSettings)visualizationSettings).getChartType();
			 if (chartType == DashboardChartType.COMPOSITE) {
				 return visualizationDataSpec instanceof CompositeChartVisualizationDataSpec;
			 }
		}
		return true;
	}

	public static void migrateProvider(Widget widget) {
		// Expects a widget with a data spec and a data source item; neither is checked for null
		// here.
		BaseDataSourceItem baseDataSourceItem = widget.getDataSpec().getDataSourceItem();
		Object renderModeObject = baseDataSourceItem.getParameters().getObjectValue(EngineConstants.renderModePropertyName);
		// Report handling is turned on only by the exact string "Report" in the render mode
		// parameter.
		boolean renderMode = renderModeObject != null && renderModeObject.equals("Report");
		// The path moves from the properties to the parameters, and the property is removed, so
		// afterwards the path exists only as a parameter.
		if (baseDataSourceItem.getProperties().containsKey(EngineConstants.pathPropertyName)) {
			baseDataSourceItem.getParameters().setObjectValue(EngineConstants.pathPropertyName, (String)baseDataSourceItem.getProperties().getObjectValue(EngineConstants.pathPropertyName));
			baseDataSourceItem.getProperties().removeKey(EngineConstants.pathPropertyName);
		}
		// Report mode turns the item into a PDF asset that is not an image and has no tabular
		// data.
		if (renderMode) {
			baseDataSourceItem.getProperties().setBoolValue(EngineConstants.isAssetPropertyName, true);
			baseDataSourceItem.getProperties().setBoolValue(EngineConstants.isImagePropertyName, false);
			baseDataSourceItem.getProperties().setObjectValue(EngineConstants.fileTypePropertyName, "PDF");
			baseDataSourceItem.setHasAsset(true);
			baseDataSourceItem.setHasTabularData(false);
		}
	}

	public static void migrateVisualization(Widget widget) {
		// The data-level steps run before any visualization spec is read. migrateReportingServices
		// may replace the data spec with a ResourceDataSpec, and the TabularDataSpec branches
		// below then skip that widget.
		migrateFiscalYears(widget);
		migrateCompositeChart(widget);
		migrateReportingServices(widget);
		migrateDateHierarchyIfNeeded(widget);
		VisualizationSettings vizSettings = widget.getVisualizationSettings();

		// A widget whose spec is already valid keeps it and its settings. Only the tabular field
		// links, the XMLA drill-down members and the scatter map color are refreshed, and the
		// method returns.
		if (isValidVisualizationDataSpec(widget.getVisualizationDataSpec(), vizSettings)) {
			setTabularFields(widget.getVisualizationDataSpec(), vizSettings, widget.getDataSpec());
			migrateVisualizationDrillDownElements(widget.getVisualizationDataSpec());
			fixScatterMapVisualizationDataSpec(widget.getVisualizationDataSpec());
			return;
		}

		// A widget without settings is treated as a grid.
		String visualizationType = vizSettings == null ? "GRID" : vizSettings.getVisualizationType();
		DataSpec dataSpec = widget.getDataSpec();

		if (dataSpec instanceof TabularDataSpec) {
			TabularDataSpec tabularDataSpec = ((TabularDataSpec)dataSpec);
			// The active fields are the transposed list when the spec is transposed, so columns
			// are built from what the widget actually shows.
			ArrayList<Field> fields = getActiveFields(tabularDataSpec);
			int fieldCount = fields.size();

			// A summarized spec takes its columns from the summarization rows, columns and values
			// instead of from field order.
			if (isSummarized(tabularDataSpec.getSummarizationSpec())) {
				VisualizationDataSpec vizDataSpec = getSummarizedVisualizationDataSpec(tabularDataSpec, visualizationType, vizSettings);
				widget.setVisualizationDataSpec(vizDataSpec);

				// Convert the old grid settings to pivot settings
				if (visualizationType.equals("GRID")) {
					// A summarized grid becomes a pivot. Font size, style and column settings are
					// copied from grid settings when the widget has them.
					PivotVisualizationSettings pivotSettings = new PivotVisualizationSettings();
					pivotSettings.setVisualizationType("PIVOT");
					if (vizSettings instanceof GridVisualizationSettings) {
						GridVisualizationSettings gridSettings = (GridVisualizationSettings)widget.getVisualizationSettings();
						pivotSettings.setFontSize(gridSettings.getFontSize());
						pivotSettings.setStyle(gridSettings.getStyle());
						pivotSettings.setVisualizationColumns(gridSettings.getVisualizationColumns());
					}
					// Grand totals are hidden unless the new spec is a PivotVisualizationDataSpec
					// that shows them, so a null or non-pivot result also hides them.
					pivotSettings.setHideGrandTotals(!(vizDataSpec instanceof PivotVisualizationDataSpec && ((PivotVisualizationDataSpec)vizDataSpec).getShowGrandTotals()));
					widget.setVisualizationSettings(pivotSettings);
				}
			} else if (visualizationType.equals("GRID") || visualizationType.equals("JS_EXTENSION") || visualizationType.equals("SINGLE_ROW")) {
				// Unsummarized grid, extension and single-row widgets list every visible active
				// field as a plain column, in field order.
				GridVisualizationDataSpec vizDataSpec = new GridVisualizationDataSpec();
				for (int i = 0; i < fieldCount; i++) {
					Field field = fields.get(i);
					if (!field.getIsHidden()) vizDataSpec.getColumns().add(new TabularColumnSpec(VisualizationDataSpec.columnsSection, field));
				}
				widget.setVisualizationDataSpec(vizDataSpec);
			} else {
				// Other types use the unsummarized builder. It returns null for types it cannot
				// build, and the widget is then left with a null visualization data spec.
				VisualizationDataSpec vizDataSpec = getVisualizationDataSpec(fields, visualizationType, vizSettings);
				widget.setVisualizationDataSpec(vizDataSpec);
			}
		} else if (dataSpec instanceof XmlaDataSpec) {
			// XMLA specs are rebuilt from their rows, columns and measures; see
			// getXmlaVisualizationDataSpec.
			VisualizationDataSpec vizDataSpec = getXmlaVisualizationDataSpec((XmlaDataSpec)dataSpec, visualizationType, vizSettings);
			widget.setVisualizationDataSpec(vizDataSpec);
			if (visualizationType.equals("GRID")) {
				PivotVisualizationSettings pivotSettings = new PivotVisualizationSettings();
				pivotSettings.setVisualizationType("PIVOT");
				if (vizSettings instanceof GridVisualizationSettings) {
					GridVisualizationSettings gridSettings = (GridVisualizationSettings)widget.getVisualizationSettings();
					pivotSettings.setFontSize(gridSettings.getFontSize());
					pivotSettings.setStyle(gridSettings.getStyle());
					pivotSettings.setVisualizationColumns(gridSettings.getVisualizationColumns());
				}
				// For GRID the XMLA builder always returns a PivotVisualizationDataSpec, so this
				// cast holds.
				pivotSettings.setHideGrandTotals(!((PivotVisualizationDataSpec)widget.getVisualizationDataSpec()).getShowGrandTotals());
				widget.setVisualizationSettings(pivotSettings);
			}
		}

		// Only MAP settings are rewritten, into scatter map settings. For every other type
		// migrateVizSettings returns null and the current settings stay.
		VisualizationSettings newVizSettings = migrateVizSettings(visualizationType, dataSpec, widget.getVisualizationSettings());
		if (newVizSettings != null) {
			widget.setVisualizationSettings(newVizSettings);
		}
	}

	/**
	 * Acts only on chart settings that have no valid spec yet. A composite chart whose two parts
	 * are both COLUMN gets LINE for its second part.
	 */
	private static void migrateCompositeChart(Widget widget) {
		if (widget.getVisualizationSettings() instanceof ChartVisualizationSettings
				&& !isValidVisualizationDataSpec(widget.getVisualizationDataSpec(), widget.getVisualizationSettings())) {
			ChartVisualizationSettings chartSettings = (ChartVisualizationSettings)widget.getVisualizationSettings();
			if (chartSettings.getChartType() == DashboardChartType.COMPOSITE) {
				final DashboardChartType chartType1 = chartSettings.getCompositeChartType1();
				final DashboardChartType chartType2 = chartSettings.getCompositeChartType2();
				if (chartType1 == DashboardChartType.COLUMN && chartType2 == DashboardChartType.COLUMN) {
					chartSettings.setCompositeChartType2(DashboardChartType.LINE);
				}
			}
		}
	}

	/**
	 * A tabular spec whose item asks for the "Report" render mode is replaced by a
	 * ResourceDataSpec built from the JSON of the old spec. Other data specs, and tabular specs
	 * without an item, are left alone.
	 */
	private static void migrateReportingServices(Widget widget) {
		DataSpec dataSpec = widget.getDataSpec();
		if (dataSpec instanceof TabularDataSpec) {
			BaseDataSourceItem dataSourceItem = dataSpec.getDataSourceItem();
			if (dataSourceItem == null) return;
			Object renderModeObj = dataSourceItem.getParameters().getObjectValue(EngineConstants.renderModePropertyName);
			if (renderModeObj != null && renderModeObj.equals("Report")) {
				HashMap oldJson = dataSpec.toJson();
				ResourceDataSpec newDataSpec = new ResourceDataSpec(oldJson);
				widget.setDataSpec(newDataSpec);
			}
		}
	}

	/**
	 * Only dimension columns that carry an XMLA element are changed; see migrateDrillDownElements.
	 */
	private static void migrateVisualizationDrillDownElements(VisualizationDataSpec spec) {
		ArrayList allColumns = spec.getAllColumns();
		int columnCount = allColumns.size();
			for (int i = 0; i < columnCount; i++) {
			BaseColumnSpec columnSpec = (BaseColumnSpec)allColumns.get(i);
			if (columnSpec instanceof DimensionColumnSpec) {
				DimensionColumnSpec dimension = (DimensionColumnSpec)columnSpec;
				if (dimension.getXmlaElement() != null) {
					migrateDrillDownElements(dimension.getXmlaElement());
				}
			}
		}
	}

	public static int getAdhocFieldCount(SummarizationSpec summarizationSpec) {
		// A missing ad hoc count falls back to 0 through the default given to unwrapInt.
		int adHocFieldCount = NativeDataLayerUtility.unwrapInt(summarizationSpec.getAdHocFields(), 0);
		// Counts of 0 or 1 form no hierarchy and give 0. Larger counts are capped at the number of
		// rows. Example: 5 ad hoc fields over 3 rows give 3, and 1 ad hoc field gives 0.
		if (adHocFieldCount > 1) {
			return Math.min(summarizationSpec.getRows().size(), adHocFieldCount);
		} else {
			return 0;
		}
	}

	private static void migrateDateHierarchyIfNeeded(Widget widget) {
		// Two cases are handled: a widget that already has a hierarchy visualization spec, and a
		// widget that has only a summarization spec on its data.
		VisualizationDataSpec vizDataSpec = widget.getVisualizationDataSpec();
		if (vizDataSpec != null) {
			if (!(vizDataSpec instanceof HierarchyVisualizationDataSpec)) return;
			HierarchyVisualizationDataSpec hierarchySpec = (HierarchyVisualizationDataSpec)vizDataSpec;
			// Format version 1 marks a spec as migrated. It is set at the end of this branch, so a
			// later call returns here.
			if (hierarchySpec.getFormatVersion() > 0) return;
			ArrayList<DimensionColumnSpec> rows = hierarchySpec.getRows();
			// Reads the raw ad hoc count, not the value capped by getAdhocFieldCount.
			int adhocFieldCount = NativeDataLayerUtility.unwrapInt(hierarchySpec.getAdHocFields(), 0);
			hierarchySpec.getAdHocExpandedElements();
			if (rows == null || rows.size() == 0) return;
			DimensionColumnSpec firstRowDim = rows.get(0);
			// Only a date first row on a tabular data spec can be expanded; anything else returns
			// unchanged.
			if (!(firstRowDim.getSummarizationField() instanceof SummarizationDateField)) return;
			if (!(widget.getDataSpec() instanceof TabularDataSpec)) return;
			SummarizationDateField firstDateDimension = (SummarizationDateField)firstRowDim.getSummarizationField();
			ArrayList<Field> fields = getActiveFields((TabularDataSpec)widget.getDataSpec());
			Field dateFieldInfo = getField(fields, firstDateDimension.getFieldName());
			if (dateFieldInfo == null) return;
			// A first row already at the last level for its type (DAY for DATE, MINUTE otherwise)
			// cannot be expanded further.
			boolean completeDate = isLastDateAggregation(dateFieldInfo.getFieldType(), firstDateDimension.getDateAggregationType());
			// Specs that already have an ad hoc hierarchy, that end at the last level, or that
			// start at QUARTER or SEMESTER are skipped, and their format version stays as it was.
			if (adhocFieldCount > 1 || completeDate || firstDateDimension.getDateAggregationType() == DashboardDateAggregationType.QUARTER || firstDateDimension.getDateAggregationType() == DashboardDateAggregationType.SEMESTER) {
				return;
			}
			migrateDateHierarchy((HierarchyVisualizationDataSpec)vizDataSpec, dateFieldInfo);
			hierarchySpec.setFormatVersion(1);
		} else {
			// Without a visualization spec, the summarization spec is expanded instead, under the
			// conditions given in the comment below.
			DataSpec dataSpec = widget.getDataSpec();
			if (!(dataSpec instanceof TabularDataSpec)) return;
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			SummarizationSpec summarizationSpec = tabularDataSpec.getSummarizationSpec();
			ArrayList<SummarizationDimensionField> rows = summarizationSpec == null ? null : summarizationSpec.getRows();
			if (rows == null || rows.size() == 0) return;
			SummarizationDimensionField firstDimension = rows.get(0);
			if (!(firstDimension instanceof SummarizationDateField)) return;
			SummarizationDateField firstDate = (SummarizationDateField)firstDimension;
			int adHocFieldCount = getAdhocFieldCount(summarizationSpec);
			// A summarization spec is expanded only when it is not already an ad hoc hierarchy
			// (fewer than 2 fields), its first row carries drill-down, expanded-item or ad hoc
			// expanded state, and that row does not start at QUARTER or SEMESTER, which the
			// YEAR -> MONTH -> DAY chain does not cover.
			if (adHocFieldCount < 2 && hasAdhocOperation(summarizationSpec) && firstDate.getDateAggregationType() != DashboardDateAggregationType.QUARTER && firstDate.getDateAggregationType() != DashboardDateAggregationType.SEMESTER) {
				migrateSummarizationSpecDateHierarchy(tabularDataSpec);
			}
		}
	}

	/**
	 * Only the first row is examined. Drill-down elements or expanded items on it, or any ad hoc
	 * expanded elements on the spec, count as an ad hoc operation; a spec with no rows has none.
	 */
	public static boolean hasAdhocOperation(SummarizationSpec summarizationSpec) {
		if (summarizationSpec.getRows().size() == 0) return false;
		SummarizationDimensionField row = summarizationSpec.getRows().get(0);
		if (row.getDrillDownElements() != null && row.getDrillDownElements().size() > 0) return true;
		if (row.getExpandedItems() != null && row.getExpandedItems().size() > 0) return true;
		if (summarizationSpec.getAdHocExpandedElements() != null && summarizationSpec.getAdHocExpandedElements().size() > 0) return true;
		return false;
	}

	/**
	 * The first row must be a SummarizationDateField or the cast fails. That row object stays in
	 * place, and every added level is a copy of it.
	 */
	public static void migrateSummarizationSpecDateHierarchy(TabularDataSpec tabularDataSpec) {
		SummarizationSpec summarizationSpec = tabularDataSpec.getSummarizationSpec();
		SummarizationDateField firstDateDimension = (SummarizationDateField)summarizationSpec.getRows().get(0);
		ArrayList<Field> fields = getActiveFields(tabularDataSpec);
		Field dateFieldInfo = getField(fields, firstDateDimension.getFieldName());
		// If the date field is no longer among the active fields, nothing changes.
		if (dateFieldInfo == null) return;
		ArrayList<SummarizationDimensionField> newRows = new ArrayList<SummarizationDimensionField>();
		newRows.add(firstDateDimension);
		DashboardDateAggregationType nextDateAggregation = firstDateDimension.getDateAggregationType();
		DashboardDataType columnType = dateFieldInfo.getFieldType();

		if (columnType != DashboardDataType.TIME && (nextDateAggregation == DashboardDateAggregationType.YEAR || nextDateAggregation == DashboardDateAggregationType.MONTH)) {
			// Walks YEAR or MONTH -> DAY; other starts only get the time levels. For a DATE column
			// the walk ends at DAY and the time loop below is skipped. Example: a
			// non-DATE, non-TIME column starting at YEAR yields rows YEAR, MONTH, DAY, HOUR,
			// MINUTE, giving an ad hoc count of 5.
			while (nextDateAggregation != DashboardDateAggregationType.DAY) {
				nextDateAggregation = getNextMigrationDateAggregation(columnType, nextDateAggregation);
				SummarizationDateField dateDimensionCopy = getDateSummarizationRowCopy(firstDateDimension, nextDateAggregation);
				newRows.add(dateDimensionCopy);
			}
		}

		// TIME and DATE_TIME columns continue from wherever the first loop stopped up to MINUTE. A
		// DATE_TIME column starting at DAY gives DAY, HOUR, MINUTE (count 3); a TIME column
		// starting at HOUR gives HOUR, MINUTE (count 2); a DATE column starting at MONTH gives
		// MONTH, DAY (count 2).
		if (columnType != DashboardDataType.DATE) {
			while (nextDateAggregation != DashboardDateAggregationType.MINUTE) {
				nextDateAggregation = getNextMigrationDateAggregation(columnType, nextDateAggregation);
				SummarizationDateField dateDimensionCopy = getDateSummarizationRowCopy(firstDateDimension, nextDateAggregation);
				newRows.add(dateDimensionCopy);
			}
		}

		// The ad hoc count covers the generated date levels together with the original first row,
		// and nothing else.
		int adhocFieldCount = newRows.size();
		summarizationSpec.setAdHocFields(NativeDataLayerUtility.wrapInt(adhocFieldCount));
		int totalRowCount = summarizationSpec.getRows().size();

		// The remaining original rows, from index 1 on, follow the date levels. Example: rows
		// [order date at YEAR, Region] on a DATE column become [YEAR, MONTH, DAY, Region] with an
		// ad hoc count of 3.
		for (int i = 1; i < totalRowCount; i++) {
			newRows.add(summarizationSpec.getRows().get(i));
		}
		summarizationSpec.setRows(newRows);
	}

	/**
	 * Same level walk as migrateSummarizationSpecDateHierarchy, applied to hierarchy visualization
	 * specs. The caller has already checked that the first row holds a SummarizationDateField.
	 */
	private static void migrateDateHierarchy(HierarchyVisualizationDataSpec hierarchy, Field dateFieldInfo) {
		DimensionColumnSpec firstDateDimension = hierarchy.getRows().get(0);
		ArrayList<DimensionColumnSpec> newRows = new ArrayList<DimensionColumnSpec>();
		newRows.add(firstDateDimension);
		DashboardDateAggregationType nextDateAggregation = firstDateDimension.getDateAggregation();
		DashboardDataType columnType = dateFieldInfo.getFieldType();
		// YEAR or MONTH on a column that is not TIME expand down to DAY. After that, any column
		// that is not DATE continues to MINUTE.
		if (columnType != DashboardDataType.TIME) {
			if (nextDateAggregation == DashboardDateAggregationType.YEAR || nextDateAggregation == DashboardDateAggregationType.MONTH) {
				while (nextDateAggregation != DashboardDateAggregationType.DAY) {
					nextDateAggregation = getNextMigrationDateAggregation(columnType, nextDateAggregation);
					DimensionColumnSpec dimensionColumnSpecCopy = getDateDimensionColumnCopy(firstDateDimension, nextDateAggregation);
					newRows.add(dimensionColumnSpecCopy);
				}
			}
		}
		if (columnType != DashboardDataType.DATE) {
			while (nextDateAggregation != DashboardDateAggregationType.MINUTE) {
				nextDateAggregation = getNextMigrationDateAggregation(columnType, nextDateAggregation);
				DimensionColumnSpec dimensionColumnSpecCopy = getDateDimensionColumnCopy(firstDateDimension, nextDateAggregation);
				newRows.add(dimensionColumnSpecCopy);
			}
		}
		int adhocFieldCount = newRows.size();
		hierarchy.setAdHocFields(NativeDataLayerUtility.wrapInt(adhocFieldCount));
		int totalRowCount = hierarchy.getRows().size();
		for (int i = 1; i < totalRowCount; i++) {
			newRows.add(hierarchy.getRows().get(i));
		}
		hierarchy.setRows(newRows);
	}

	/**
	 * The copy keeps everything from the first row except the level, and its date formatting is
	 * cleared.
	 */
	private static SummarizationDateField getDateSummarizationRowCopy(SummarizationDateField firstRow, DashboardDateAggregationType newDateAggregation) {
		SummarizationDateField copy = new SummarizationDateField(firstRow);
		copy.setDateAggregationType(newDateAggregation);
		copy.setDateFormatting(null);
		return copy;
	}

	/**
	 * The column is copied and given a new summarization field copy, and drill-down is cleared on
	 * that copy, so only the original first row keeps its drill-down state.
	 */
	private static DimensionColumnSpec getDateDimensionColumnCopy(DimensionColumnSpec firstRow, DashboardDateAggregationType newDateAggregation) {
		SummarizationDateField firstRowDim = (SummarizationDateField)firstRow.getSummarizationField();
		DimensionColumnSpec copy = new DimensionColumnSpec(firstRow);
		copy.setSummarizationField(getDateSummarizationRowCopy(firstRowDim, newDateAggregation));
		copy.getSummarizationField().setDrillDownElements(null);
		return copy;
	}

	/**
	 * Unlike getNextDateAggregation this skips QUARTER: YEAR goes to MONTH, MONTH to DAY, DAY to
	 * HOUR on columns that are not DATE, and HOUR to MINUTE. Any other level, and DAY on a DATE
	 * column, returns itself, which ends the loops above.
	 */
	public static DashboardDateAggregationType getNextMigrationDateAggregation(DashboardDataType columnType, DashboardDateAggregationType currentDateAggregation) {
		switch(currentDateAggregation) {
			case YEAR:
				return DashboardDateAggregationType.MONTH;
			case MONTH:
				return DashboardDateAggregationType.DAY;
			case DAY:
				return columnType != DashboardDataType.DATE ? DashboardDateAggregationType.HOUR : currentDateAggregation;
			case HOUR:
				return DashboardDateAggregationType.MINUTE;
			 default:
		}
		return currentDateAggregation;
	}

	/**
	 * Only the first color column is checked. If it has no resolved tabular field, the whole color
	 * list is replaced by an empty one. setTabularFields runs before this in migrateVisualization,
	 * so a field name missing from the data shows up here as a null field.
	 */
	private static void fixScatterMapVisualizationDataSpec(VisualizationDataSpec visualizationDataSpec) {
		if (!(visualizationDataSpec instanceof ScatterMapVisualizationDataSpec)) return;
		ScatterMapVisualizationDataSpec mapDataSpec = (ScatterMapVisualizationDataSpec)visualizationDataSpec;
		if (mapDataSpec.getMapColor() != null && mapDataSpec.getMapColor().size() > 0 && mapDataSpec.getMapColor().get(0).getTabularField() == null) {
			mapDataSpec.setMapColor(new ArrayList<MeasureColumnSpec>());
		}
	}

	/**
	 * Links every column of an existing spec to the Field objects of the active field list by
	 * name. A name with no match sets the column's field to null. Data specs that are not tabular
	 * are left alone.
	 */
	private static void setTabularFields(VisualizationDataSpec visualizationDataSpec, VisualizationSettings visualizationSettings, DataSpec dataSpec) {
		if (!(dataSpec instanceof TabularDataSpec)) return;
		TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
		ArrayList<Field> fields = getActiveFields(tabularDataSpec);
		ArrayList<BaseColumnSpec> allColumns = visualizationDataSpec.getAllColumns();
		int size = allColumns.size();
		for (int i = 0; i < size; i++) {
			BaseColumnSpec baseColumnSpec = allColumns.get(i);
			if (baseColumnSpec instanceof TabularColumnSpec) {
				TabularColumnSpec tabularColumnSpec = (TabularColumnSpec)baseColumnSpec;
				tabularColumnSpec.setTabularField(getField(fields, tabularColumnSpec.getFieldName()));
			} else if (baseColumnSpec instanceof MeasureColumnSpec) {
				MeasureColumnSpec measureSpec = (MeasureColumnSpec)baseColumnSpec;
				if (measureSpec.getSummarizationField() != null && measureSpec.getSummarizationField().getFieldName() != null) {
					measureSpec.setTabularField(getField(fields, measureSpec.getSummarizationField().getFieldName()));
				}
			} else if (baseColumnSpec instanceof DimensionColumnSpec) {
				DimensionColumnSpec dimensionSpec = (DimensionColumnSpec)baseColumnSpec;
				if (dimensionSpec.getSummarizationField() != null && dimensionSpec.getSummarizationField().getFieldName() != null) {
					dimensionSpec.setTabularField(getField(fields, dimensionSpec.getSummarizationField().getFieldName()));
				}
			}
		}
	}
    private static VisualizationDataSpec getVisualizationDataSpec(ArrayList<Field> fields,
                                                                  String visualizationType,
                                                                  VisualizationSettings settings)
    {
       // CHART takes the label field named in the settings, else the first visible non-numeric
       // field, else the first field of any kind. The chart type then picks the builder.
       if (visualizationType.equals("CHART"))
       {
          if (!(settings instanceof ChartVisualizationSettings))
             return null;

          ChartVisualizationSettings vizSettings = (ChartVisualizationSettings)settings;
          String labelFieldName = vizSettings.getLabelField();
          Field labelField = labelFieldName != null ? getField(fields, labelFieldName) : null;

          if (labelField == null)
          {
             labelField = getFirstNonNumericColumn(fields);

             if (labelField == null)
                return null;
          }

          return createChartVisualizationSpec(fields, vizSettings, labelField);
       }
       else if (visualizationType.equals("GAUGE"))
       {
          // Non-gauge settings give no spec, the same as a chart with non-chart settings above.
          if (!(settings instanceof GaugeVisualizationSettings))
             return null;

          GaugeVisualizationSettings vizSettings = (GaugeVisualizationSettings)settings;
          String labelColumnName = vizSettings.getLabelColumnName();
          String valueColumnName = vizSettings.getValueColumnName();
          String targetColumnName = vizSettings.getTargetColumnName();
          boolean isLabelColumnRequired = true;
          boolean isTargetColumnRequired = false;

          // Bullet graphs need a target column. Single value and circular gauges can do without a
          // label. Every other view needs a label but no target.
          if (vizSettings.getViewType() == DashboardGaugeViewType.BULLET_GRAPH)
          {
             isTargetColumnRequired = true;
          }
          else if (vizSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE ||
                   vizSettings.getViewType() == DashboardGaugeViewType.CIRCULAR)
          {
             isLabelColumnRequired = false;
          }

          Field labelField = labelColumnName != null ? getField(fields, labelColumnName) : null;

          // The label falls back to the first non-numeric column even when a label is not
          // required, so single value and circular gauges usually still get one.
          if ((labelField == null))
             labelField = getFirstNonNumericColumn(fields);

          if (isLabelColumnRequired && (labelField == null))
             return null;

          Field valueField = valueColumnName != null ? getField(fields, valueColumnName) : null;

          if (valueField == null)
          {
             // The fallback value column avoids the label column when another visible numeric
             // column exists.
             String excludedName = (labelField == null ? null : labelField.getFieldName());

             valueField = getFirstNumericColumn(fields, excludedName);

             if (valueField == null)
                return null;
          }

          Field targetField = null;

          if (isTargetColumnRequired)
          {
             // The target has no fallback: a bullet graph whose target column is not named, or not
             // found, produces no spec.
             targetField = targetColumnName != null ? getField(fields, targetColumnName) : null;

             if (targetField == null)
                return null;
          }

          // Single value and circular gauges get a single-gauge spec with an optional label; the
          // other views get a linear spec.
          if ((vizSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE) ||
              (vizSettings.getViewType() == DashboardGaugeViewType.CIRCULAR))
          {
              SingleGaugeVisualizationDataSpec dataSpec = new SingleGaugeVisualizationDataSpec();

              dataSpec.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection,
                                                                  valueField,
                                                                  createSummarizationValueField(valueField))));
              if (labelField != null)
              {
                  dataSpec.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection,
                                                                labelField,
                                                                createSummarizationField(labelField)));
              }

              return dataSpec;
          }
          else
          {
              LinearGaugeVisualizationDataSpec dataSpec = new LinearGaugeVisualizationDataSpec();

              dataSpec.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection,
                                                                              valueField,
                                                                              createSummarizationValueField(valueField))));

              // labelField cannot be null here, because every view that reaches this branch
              // required a label and returned early without one.
              dataSpec.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection,
                                                               labelField,
                                                               createSummarizationField(labelField)));

              if (targetField != null)
              {
                  dataSpec.setTarget(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection,
                                                                                   targetField,
                                                                                   createSummarizationValueField(targetField))));
              }

              return dataSpec;
          }
       }
       else if (visualizationType.equals("MAP"))
       {
          if (!(settings instanceof MapVisualizationSettings))
             return null;

          MapVisualizationSettings vizSettings = (MapVisualizationSettings)settings;

          // Maps whose location is a single latitude-longitude field are not converted and give no
          // spec.
          if (vizSettings.getLocationType() == DashboardMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD)
              return null;

          ScatterMapVisualizationDataSpec dataSpec = new ScatterMapVisualizationDataSpec();
          String displayColumnName = vizSettings.getDisplayColumnName();
          String displayValueColumnName = vizSettings.getDisplayValueColumnName();
          // Geocoding reads one location column; otherwise both a latitude and a longitude column
          // must be found, or there is no spec.
          boolean useGeocoding = vizSettings.getLocationType() == DashboardMapLocationType.GEOCODING;
          String geolocationColumnName = useGeocoding ? vizSettings.getGeolocationColumnName() : null;
          String latitudeColumnName = useGeocoding ? null : vizSettings.getLatitudeColumnName();
          String longitudeColumnName = useGeocoding ? null : vizSettings.getLongitudeColumnName();

          Field labelField = displayColumnName != null ? getField(fields, displayColumnName) : null;
          Field valueField = displayValueColumnName != null ? getField(fields, displayValueColumnName) : null;
          Field geolocationField = geolocationColumnName != null ? getField(fields, geolocationColumnName) : null;
          Field latitudeField = latitudeColumnName != null ? getField(fields, latitudeColumnName) : null;
          Field longitudeField = longitudeColumnName != null ? getField(fields, longitudeColumnName) : null;

          if ((useGeocoding && geolocationField == null) ||
              (!useGeocoding && (latitudeField == null || longitudeField == null)))
              return null;

          if (geolocationField != null)
          {
              dataSpec.setLocation(new DimensionColumnSpec(VisualizationDataSpec.locationSection,
                      geolocationField,
                      createSummarizationField(geolocationField)));
          }
          else
          {
              // Latitude goes into the location slot and longitude into its own slot, and the spec
              // is marked as having two location fields.
              dataSpec.setLocation(new DimensionColumnSpec(VisualizationDataSpec.locationSection,
                                                            latitudeField,
                                                            createSummarizationField(latitudeField)));
              dataSpec.setLongitude(new DimensionColumnSpec(VisualizationDataSpec.locationSection,
                                                             longitudeField,
                                                             createSummarizationField(longitudeField)));

              dataSpec.setIsSingleLocationField(false);
          }

          if (labelField != null)
          {
             dataSpec.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection,
                                                        labelField,
                                                        createSummarizationField(labelField)));
          }

          // A value column, when named and found, becomes the single color measure. Without one,
          // the map has no color measure.
          if (valueField != null)
          {
             dataSpec.setMapColor(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection,
                                                                         valueField,
                                                                         createSummarizationValueField(valueField))));
          }

          return dataSpec;
       }
       else if (visualizationType.equals("HEAT_MAP"))
       {
           // Heat maps produce no spec here, and neither does the summarized builder.
           return null;
       }
       else if (visualizationType.equals("IMAGE"))
       {

          // The image column is the URL column named in the settings, else a visible column named
          // like a URL, else the only visible column. The spec is returned even when no URL column
          // is found.
          Field urlField = null;

          if ((settings instanceof AssetVisualizationSettings))
          {
              String urlColumn = ((AssetVisualizationSettings)settings).getUrlColumn();

              if (urlColumn != null)
                  urlField = getField(fields, urlColumn);
          }

          if (urlField == null)
             urlField = getUrlColumn(fields);

          AssetVisualizationDataSpec dataSpec = new AssetVisualizationDataSpec();

          if (urlField != null)
             dataSpec.setUrlColumn(new TabularColumnSpec(VisualizationDataSpec.columnsSection, urlField));

          return dataSpec;
       }
       else if (visualizationType.equals("TREE_MAP"))
       {
          // Tree map settings are optional. Without them, or when the names are not found, the
          // first non-numeric field and the first other numeric field are used.
          Field labelField = null;
          Field valueField = null;

          if ((settings instanceof TreeMapVisualizationSettings))
          {
              TreeMapVisualizationSettings vizSettings = (TreeMapVisualizationSettings)settings;
              String labelColumnName = vizSettings.getLabelColumnName();
              String valueColumnName = vizSettings.getValueColumnName();

              labelField = labelColumnName == null ? null : getField(fields, labelColumnName);
              valueField = valueColumnName == null ? null : getField(fields, valueColumnName);
          }

          if (labelField == null)
              labelField = getFirstNonNumericColumn(fields);

          if (valueField == null)
          {
              String excludedName = (labelField == null ? null : labelField.getFieldName());
              valueField = getFirstNumericColumn(fields, excludedName);
          }

          // Both a label and a value are needed, or there is no spec.
          if ((valueField == null) || (labelField == null))
              return null;

          TreeMapVisualizationDataSpec dataSpec = new TreeMapVisualizationDataSpec();

          dataSpec.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection,
                  labelField,
                  createSummarizationField(labelField)));

          dataSpec.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection,
                                valueField,
                                createSummarizationValueField(valueField))));

          return dataSpec;
       }

       return null;
    }

    private static LabelsVisualizationDataSpec createChartVisualizationSpec(ArrayList<Field> fields,
                                                                            ChartVisualizationSettings vizSettings,
                                                                            Field labelField)
    {
       // Candlestick and OHLC go to the financial builder, composite to the two-axis builder,
       // bubble and scatter to the axis builder, and every other chart type to the category
       // builder.
       if ((vizSettings.getChartType() == DashboardChartType.CANDLESTICK) ||
            (vizSettings.getChartType() == DashboardChartType.OHLC))
       {
          return createFinancialVisualizationSpec(fields, vizSettings, labelField);
       }
       else if (vizSettings.getChartType() == DashboardChartType.COMPOSITE)
       {
          return createCompositeVisualizationSpec(fields, vizSettings, labelField);
       }
       else if ((vizSettings.getChartType() == DashboardChartType.BUBBLE) ||
                 (vizSettings.getChartType() == DashboardChartType.SCATTER))
       {
           return createScatterVisualizationSpec(fields, vizSettings, labelField);
       }
       else
       {
           return createCategoryVisualizationSpec(fields, vizSettings, labelField);
       }
    }

    private static VisualizationSettings migrateVizSettings(String visualizationType, DataSpec dataSpec, VisualizationSettings settings)
    {
       // Only MAP settings are replaced; every other type returns null so that the caller keeps
       // its settings.
       if (visualizationType.equals("MAP"))
       {
          if (!(settings instanceof MapVisualizationSettings))
             return null;

          MapVisualizationSettings vizSettings = (MapVisualizationSettings)settings;
          ScatterMapVisualizationSettings newSettings = new ScatterMapVisualizationSettings();
          newSettings.setVisualizationType("SCATTER_MAP");
          newSettings.setRegion("WorldCountries");

          String displayValueColumnName = vizSettings.getDisplayValueColumnName();

          // Colorization switches to conditional formatting only when the display value column
          // resolves to a field or measure that has conditional formatting. Otherwise the new
          // settings keep their default colorization.
          if (displayValueColumnName != null)
          {
              ConditionalFormattingSpec conditionalFormatting = null;

              if (dataSpec instanceof TabularDataSpec)
              {
                // The plain field list is searched, not the active list, so a transposed spec is
                // searched by its untransposed fields.
                Field valueField = getField(((TabularDataSpec)dataSpec).getFields(), displayValueColumnName);

                if (valueField != null)
                    conditionalFormatting = valueField.getConditionalFormatting();
              }
              else if (dataSpec instanceof XmlaDataSpec)
              {
                // XMLA measures are matched by caption here, through getMeasure.
                XmlaMeasure measure = getMeasure(((XmlaDataSpec)dataSpec).getMeasures(), displayValueColumnName);

                if (measure != null)
                  conditionalFormatting = measure.getConditionalFormatting();
              }

              if (conditionalFormatting != null)
              {
                  newSettings.setConditionalFormatting(conditionalFormatting);
                  newSettings.setColorizationMode(DashboardScatterMapColorizationModeType.CONDITIONAL_FORMATTING);
              }
          }

          return newSettings;
       }

       return null;
    }

    public static boolean isSummarized(SummarizationSpec summarization)
    {
        // Summarized means at least one row, column or value. A null list and an empty list count
        // the same.
        if (summarization == null)
            return false;

        if (!isEmptySummarizationFieldsArray(summarization.getRows()) ||
            !isEmptySummarizationFieldsArray(summarization.getColumns()) ||
            !isEmptySummarizationValuesArray(summarization.getValues()))
        {
           return true;
        }

        return false;
    }

    public static boolean isEmptySummarizationFieldsArray(ArrayList<SummarizationDimensionField> fields)
    {
       return ((fields == null) || (fields.size() == 0));
    }

    public static boolean isEmptySummarizationValuesArray(ArrayList<SummarizationValueField> fields)
    {
       return ((fields == null) || (fields.size() == 0));
    }

    public static FormattingSpec getDefaultFormattingSpec(DashboardDataType dataType)
    {
       // Both default lookups delegate to the FormattingDefaultSettings instance returned by
       // appInstance.
       return FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(dataType);
    }

    public static String getDefaultDateFormatForType(DashboardDataType dataType)
    {
       return FormattingDefaultSettings.appInstance().getDefaultDateFormat(dataType);
    }

	/**
	 * Clears each filter on the plain field list that FilterUtility.fieldIsFiltered reports as not
	 * filtering. Transposed fields are not visited, and specs that are not tabular are left alone.
	 */
	public static void removeEmptyFilters(DataSpec dataSpec)
    {
		if (dataSpec instanceof TabularDataSpec)
		{
			ArrayList<Field> fields = ((TabularDataSpec)dataSpec).getFields();
			ArrayList<QuickFilter> quickFilters = ((TabularDataSpec)dataSpec).getQuickFilters();

			int numOfFields = fields.size();
			int numOfQuickFilters = quickFilters == null ? 0 : quickFilters.size();

			for (int i = 0; i < numOfFields; i++)
			{
				Field field = fields.get(i);

				if (field.getFilter() != null && !FilterUtility.fieldIsFiltered(field))
				{
					field.setFilter(null);
				}
			}
		}
	}

    /**
     * Collects filter columns. For tabular specs these are fields that are not shown as quick
     * filters. For XMLA specs they are data filter elements not listed among the filters.
     */
    public static ArrayList getFieldFilters(DataSpec dataSpec, boolean skipEmpty)
    {
        ArrayList filters = new ArrayList();
        ArrayList fields = null;

        if (dataSpec instanceof TabularDataSpec)
        {
            // The active list is read: transposed fields when the spec is transposed.
            if (((TabularDataSpec)dataSpec).getIsTransposed())
                fields = ((TabularDataSpec)dataSpec).getTransposedFields();
            else
                fields = ((TabularDataSpec)dataSpec).getFields();

            ArrayList<QuickFilter> quickFilters = ((TabularDataSpec)dataSpec).getQuickFilters();
            int numOfFields = fields.size();
            int numOfQuickFilters = quickFilters == null ? 0 : quickFilters.size();

            for (int i = 0; i < numOfFields; i++)
            {
                Field field = (Field)fields.get(i);

				// With skipEmpty true, any field that has a filter object qualifies. With false,
				// only fields that FilterUtility.fieldIsFiltered reports as filtered qualify.
				if ((skipEmpty && field.getFilter() != null) || FilterUtility.fieldIsFiltered(field))
                {
                    boolean fieldHasQuickFilter = false;
    
                    // Quick filters are matched by field name, and a field that has one is left
                    // out of the result.
                    for (int j = 0; j < numOfQuickFilters; j++)
                    {
                        QuickFilter quickFilter = quickFilters.get(j);
    
                        if (quickFilter.getFieldName() != null &&
                            quickFilter.getFieldName().equals(field.getFieldName()))
                        {
                            fieldHasQuickFilter = true;
                            break;
                        }
                    }
    
                    if (!fieldHasQuickFilter)
                        filters.add(new TabularColumnSpec(VisualizationDataSpec.filtersSection, field));
                }
            }
        }
        else if (dataSpec instanceof XmlaDataSpec)
        {
            XmlaDataSpec xmlaSpec = (XmlaDataSpec)dataSpec;

            addXmlaElements(filters, xmlaSpec.getDataFilters(), xmlaSpec.getFilters());
        }

        return filters;
    }

    /**
     * Adds a filter column for each data filter element whose unique name does not appear among
     * the filter elements. A null data filter list adds nothing.
     */
    private static void addXmlaElements(ArrayList filters, ArrayList<XmlaDimensionElement> dataFilters, ArrayList<XmlaDimensionElement> filterElements)
    {
        int numOfDataFilters = dataFilters == null ? 0 : dataFilters.size();

        for (int i = 0; i < numOfDataFilters; i++)
        {
            XmlaDimensionElement element = dataFilters.get(i);

            if (getXmlaElement(filterElements, element.getUniqueName()) == null)
                filters.add(new DimensionColumnSpec(VisualizationDataSpec.filtersSection, element));
        }
    }

    /**
     * A tree map is date based when its first label uses a date summarization field. An empty
     * label list is not date based.
     */
    public static boolean isDateBasedTreeMap(TreeMapVisualizationDataSpec tree)
    {
        ArrayList<DimensionColumnSpec> labelCollection = tree.getLabels();

        if (labelCollection.size() == 0)
            return false;

        DimensionColumnSpec labelColumn = labelCollection.get(0);
        SummarizationDimensionField summarizationField = labelColumn.getSummarizationField();

        if ((summarizationField != null) && summarizationField instanceof SummarizationDateField)
            return true;

        return false;
    }

    /**
     * Applies getNextDateAggregation levelsToMove times; zero or a negative count returns the
     * input unchanged. Example: DATE_TIME from YEAR by 2 levels passes QUARTER and ends at MONTH.
     */
    public static DashboardDateAggregationType getNextDateAggregation(DashboardDataType dataType, DashboardDateAggregationType currentDateAggregation, int levelsToMove)
    {
        DashboardDateAggregationType dateAggregation = currentDateAggregation;

        for (int i = 0; i < levelsToMove; i++)
            dateAggregation = getNextDateAggregation(dataType, dateAggregation);

        return dateAggregation;
    }

    public static DashboardDateAggregationType getNextDateAggregation(DashboardDataType dataType, DashboardDateAggregationType currentDateAggregation)
    {
        // Standard chain: YEAR, QUARTER, MONTH, DAY, then HOUR and MINUTE for types other than
        // DATE. SEMESTER steps to QUARTER. The last level, and any level not listed, returns
        // itself.
        if (currentDateAggregation == DashboardDateAggregationType.YEAR)
            return DashboardDateAggregationType.QUARTER;
        else if (currentDateAggregation == DashboardDateAggregationType.SEMESTER)
            return DashboardDateAggregationType.QUARTER;
        else if (currentDateAggregation == DashboardDateAggregationType.QUARTER)
            return DashboardDateAggregationType.MONTH;
        else if (currentDateAggregation == DashboardDateAggregationType.MONTH)
            return DashboardDateAggregationType.DAY;
        else if (currentDateAggregation == DashboardDateAggregationType.DAY)
        {
            if (dataType == DashboardDataType.DATE)
                return currentDateAggregation;
            else
                return DashboardDateAggregationType.HOUR;
        }
        else if (currentDateAggregation == DashboardDateAggregationType.HOUR)
            return DashboardDateAggregationType.MINUTE;

        return currentDateAggregation;
    }

    public static DashboardDateAggregationType getPreviousDateAggregation(DashboardDataType dataType, DashboardDateAggregationType currentDateAggregation)
    {
        // The first level of the type returns itself: HOUR for TIME and YEAR otherwise. SEMESTER
        // and QUARTER both step back to YEAR, and MONTH steps back to QUARTER.
        if (getFirstDateAggregation(dataType) == currentDateAggregation)
            return currentDateAggregation;
        else if (currentDateAggregation == DashboardDateAggregationType.DAY)
            return DashboardDateAggregationType.MONTH;
        else if (currentDateAggregation == DashboardDateAggregationType.MONTH)
            return DashboardDateAggregationType.QUARTER;
        else if (currentDateAggregation == DashboardDateAggregationType.SEMESTER || currentDateAggregation == DashboardDateAggregationType.QUARTER)
            return DashboardDateAggregationType.YEAR;
        else if (currentDateAggregation == DashboardDateAggregationType.HOUR)
            return DashboardDateAggregationType.DAY;
        else if (currentDateAggregation == DashboardDateAggregationType.MINUTE)
            return DashboardDateAggregationType.HOUR;

        return currentDateAggregation;
    }

    public static int getLevelInStandardDateHierarchy(DashboardDataType dataType, DashboardDateAggregationType currentDateAggregation)
    {
        // Counts steps from the first level of the type along getNextDateAggregation until the
        // given level is reached, so that level has to lie on the chain. Example: DATE_TIME at
        // MONTH steps YEAR to QUARTER to MONTH and gives 2.
        int level = 0;
        DashboardDateAggregationType aggregation = getFirstDateAggregation(dataType);

        while (aggregation != currentDateAggregation)
        {
            aggregation = getNextDateAggregation(dataType, aggregation);
            level++;
        }

        return level;
    }

    public static boolean isLastDateAggregation(DashboardDataType dataType, DashboardDateAggregationType dateAggregation)
    {
        // DAY is the last level for DATE columns and MINUTE for every other type, TIME and
        // DATE_TIME included.
        if (dataType == DashboardDataType.DATE)
            return dateAggregation == DashboardDateAggregationType.DAY;
        else
            return dateAggregation == DashboardDateAggregationType.MINUTE;
    }

    public static DashboardDateAggregationType getFirstDateAggregation(DashboardDataType dataType)
    {
        if (dataType == DashboardDataType.TIME)
            return DashboardDateAggregationType.HOUR;
        else
            return DashboardDateAggregationType.YEAR;
    }

    public static DashboardDateAggregationType getLastDateAggregation(DashboardDataType dataType)
    {
        if (dataType == DashboardDataType.DATE)
            return DashboardDateAggregationType.DAY;
        else
            return DashboardDateAggregationType.MINUTE;
    }

    public static boolean isLowerDateAggregation(DashboardDataType dataType, DashboardDateAggregationType dateAggregationA, DashboardDateAggregationType dateAggregationB)
    {
         // True when A is strictly finer than B. It steps forward from B until the last level and
         // reports whether A was passed. Example: DATE with A = MONTH and B = YEAR steps to
         // QUARTER and then MONTH, giving true; swapping them gives false, and equal levels give
         // false.
         DashboardDateAggregationType currentAggregation = dateAggregationB;

         while (!isLastDateAggregation(dataType, currentAggregation))
         {
            currentAggregation = getNextDateAggregation(dataType, currentAggregation);

            if (currentAggregation == dateAggregationA)
                return true;
         }

         return false;
    }

    public static boolean isDrilledDown(DimensionColumnSpec dimensionSpec)
    {
        // The XMLA element takes precedence. XMLA columns count as drilled down when they have
        // drill-down members; tabular columns count when their summarization field has drill-down
        // elements.
        XmlaDimensionElement xmlaElement = dimensionSpec.getXmlaElement();

        if (xmlaElement != null)
        {
            xmlaElement = dimensionSpec.getXmlaElement();

            if ((xmlaElement.getDrillDownMembers() != null) && (xmlaElement.getDrillDownMembers().size() > 0))
                return true;
        }
        else if (dimensionSpec.getSummarizationField() != null)
        {
            SummarizationDimensionField summarizationField = dimensionSpec.getSummarizationField();

            if ((summarizationField.getDrillDownElements() != null) && (summarizationField.getDrillDownElements().size() > 0))
                return true;
        }

        return false;
    }

	 /**
	  * Adds, in the order the names are given, each named series whose field exists. Unknown names
	  * are skipped without notice.
	  */
	 private static void addSeries(ArrayList<Field> series, ArrayList<Field> fields, ArrayList<String> namedSeries)
     {
        int numOfNamedSeries = namedSeries.size();

        for (int i = 0; i < numOfNamedSeries; i++)
        {
           Field field = getField(fields, namedSeries.get(i));

           if (field != null)
              series.add(field);
        }
    }
    
    /**
     * Named series are used unless all series are requested. If none of the names resolve, every
     * numeric field except the label field is used. With no numeric series there is no spec.
     */
    private static CategoryVisualizationDataSpec createCategoryVisualizationSpec(ArrayList<Field> fields, ChartVisualizationSettings chartSettings, Field keyColumn) {
        ArrayList<Field> series = new ArrayList<Field>();
        if (!chartSettings.getAllSeries() && chartSettings.getSeries() != null && chartSettings.getSeries().size() > 0) {
            DashboardModelUtils.addSeries(series, fields, chartSettings.getSeries());
        }
        
        if (series.size() == 0) {
            DashboardModelUtils.addAllNumericFields(series, fields, keyColumn);
        }
        
        if (series.size() == 0) {
            return null;
        }
        
        CategoryVisualizationDataSpec spec = new CategoryVisualizationDataSpec();
        spec.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, keyColumn, DashboardModelUtils.createSummarizationField(keyColumn)));
        
        DashboardModelUtils.addValueFields(spec.getValues(), series, VisualizationDataSpec.valuesSection);
        
        return spec;
    }
    
    /**
     * Both axes need at least one named field that resolves. Unlike the other chart builders,
     * there is no fallback to numeric fields here.
     */
    private static CompositeChartVisualizationDataSpec createCompositeVisualizationSpec(ArrayList<Field> fields, ChartVisualizationSettings chartSettings, Field keyColumn) {
        ArrayList<Field> series1 = new ArrayList<Field>();
        ArrayList<Field> series2 = new ArrayList<Field>();
        if (chartSettings.getLeftAxisFields() != null && chartSettings.getLeftAxisFields().size() > 0) {
            DashboardModelUtils.addSeries(series1, fields, chartSettings.getLeftAxisFields());
        }
        
        if (chartSettings.getRightAxisFields() != null && chartSettings.getRightAxisFields().size() > 0) {
            DashboardModelUtils.addSeries(series2, fields, chartSettings.getRightAxisFields());
        }
        
        if (series1.size() == 0 || series2.size() == 0) {
            return null;
        }
        
        CompositeChartVisualizationDataSpec spec = new CompositeChartVisualizationDataSpec();
        spec.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, keyColumn, DashboardModelUtils.createSummarizationField(keyColumn)));
        
        DashboardModelUtils.addValueFields(spec.getChart1(), series1, VisualizationDataSpec.chart1Section);
        DashboardModelUtils.addValueFields(spec.getChart2(), series2, VisualizationDataSpec.chart2Section);
        
        return spec;
    }
    
    /**
     * Each field becomes a measure column with a new value field from
     * createSummarizationValueField: summed for numbers, counted by rows otherwise.
     */
    private static void addValueFields(ArrayList<MeasureColumnSpec> columns, ArrayList<Field> fields, String section) {
        int seriesCount = fields.size();
        for (int i = 0; i < seriesCount; ++i) {
            Field field = fields.get(i);
            columns.add(new MeasureColumnSpec(section, field, DashboardModelUtils.createSummarizationValueField(field)));
        }
    }
    
    /**
     * The four named price fields are used only when all of them resolve. Otherwise every numeric
     * field except the label is taken, and at least four are needed.
     */
    private static FinancialVisualizationDataSpec createFinancialVisualizationSpec(ArrayList<Field> fields, ChartVisualizationSettings chartSettings, Field keyColumn) {
        ArrayList<Field> series = new ArrayList<Field>();
        
        FinancialSettings financialSettings = chartSettings.getFinancial();
        if (financialSettings != null) {
            Field openColumn = financialSettings.getFinancialOpenField() == null ? null : DashboardModelUtils.getField(fields, financialSettings.getFinancialOpenField());
            Field highColumn = financialSettings.getFinancialHighField() == null ? null : DashboardModelUtils.getField(fields, financialSettings.getFinancialHighField());
            Field lowColumn = financialSettings.getFinancialLowField() == null ? null : DashboardModelUtils.getField(fields, financialSettings.getFinancialLowField());
            Field closeColumn = financialSettings.getFinancialCloseField() == null ? null : DashboardModelUtils.getField(fields, financialSettings.getFinancialCloseField());
            if (openColumn != null && highColumn != null && lowColumn != null && closeColumn != null) {
                series.add(openColumn);
                series.add(highColumn);
                series.add(lowColumn);
                series.add(closeColumn);
            }
        }
        
        if (series.size() == 0) {
            DashboardModelUtils.addAllNumericFields(series, fields, keyColumn);
        }
        
        if (series.size() == 0) {
            return null;
        }
        
        // With the numeric fallback, the first four numeric fields in field order become open,
        // high, low and close, and any further ones are ignored.
        if (series.size() < 4) {
            return null;
        }
        
        FinancialVisualizationDataSpec spec = new FinancialVisualizationDataSpec();
        
        SummarizationDimensionField field = DashboardModelUtils.createSummarizationField(keyColumn);
        // Date labels are grouped by DAY instead of the YEAR that createSummarizationField sets.
        if (field instanceof SummarizationDateField) {
            ((SummarizationDateField)field).setDateAggregationType(DashboardDateAggregationType.DAY);
        }
        
        spec.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, keyColumn, field));
        
        spec.setOpen(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.openSection, series.get(0), DashboardModelUtils.createSummarizationValueField(series.get(0)))));
        spec.setHigh(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.highSection, series.get(1), DashboardModelUtils.createSummarizationValueField(series.get(1)))));
        spec.setLow(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.lowSection, series.get(2), DashboardModelUtils.createSummarizationValueField(series.get(2)))));
        spec.setClose(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.closeSection, series.get(3), DashboardModelUtils.createSummarizationValueField(series.get(3)))));
        
        return spec;
    }
    
    /**
     * X and Y must resolve, and Z as well for bubble charts. Otherwise numeric fields are taken in
     * field order, and two are needed for scatter, three for bubble.
     */
    private static ScatterVisualizationDataSpec createScatterVisualizationSpec(ArrayList<Field> fields, ChartVisualizationSettings chartSettings, Field keyColumn) {
        boolean isBubbleChart = chartSettings.getChartType() == DashboardChartType.BUBBLE;
        
        ArrayList<Field> series = new ArrayList<Field>();
        
        Field xAxisColumn = chartSettings.getXAxisField() == null ? null : DashboardModelUtils.getField(fields, chartSettings.getXAxisField());
        Field yAxisColumn = chartSettings.getYAxisField() == null ? null : DashboardModelUtils.getField(fields, chartSettings.getYAxisField());
        Field zAxisColumn = chartSettings.getZAxisField() == null ? null : DashboardModelUtils.getField(fields, chartSettings.getZAxisField());
        if (xAxisColumn != null && yAxisColumn != null && (zAxisColumn != null || !isBubbleChart)) {
            series.add(xAxisColumn);
            series.add(yAxisColumn);
            if (zAxisColumn != null && isBubbleChart) {
                series.add(zAxisColumn);
            }
        }
        
        if (series.size() == 0) {
            DashboardModelUtils.addAllNumericFields(series, fields, keyColumn);
        }
        
        if (series.size() == 0) {
            return null;
        }
        
        // Example: a bubble chart whose fallback finds only two numeric fields returns null, while
        // a scatter chart with those same fields uses them as X and Y.
        if (series.size() < (isBubbleChart ? 3 : 2)) {
            return null;
        }
        
        ScatterVisualizationDataSpec spec = isBubbleChart ? new BubbleVisualizationDataSpec() : new ScatterVisualizationDataSpec();
        
        SummarizationDimensionField field = DashboardModelUtils.createSummarizationField(keyColumn);
        if (field instanceof SummarizationDateField) {
            ((SummarizationDateField)field).setDateAggregationType(DashboardDateAggregationType.DAY);
        }
        
        spec.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, keyColumn, field));
        
        spec.setXAxis(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.xAxisSection, series.get(0), DashboardModelUtils.createSummarizationValueField(series.get(0)))));
        spec.setYAxis(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.yAxisSection, series.get(1), DashboardModelUtils.createSummarizationValueField(series.get(1)))));
        if (isBubbleChart) {
            ((BubbleVisualizationDataSpec)spec).setRadius(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.radiusSection, series.get(2), DashboardModelUtils.createSummarizationValueField(series.get(2)))));
        }
        
        return spec;
    }
    
    /**
     * Fields are compared by name, so the label field is left out even when it is numeric.
     * keyColumn must be non-null.
     */
    private static void addAllNumericFields(ArrayList<Field> series, ArrayList<Field> fields, Field keyColumn) {
        int fieldCount = fields.size();
        for (int i = 0; i < fieldCount; ++i) {
            Field field = fields.get(i);
            if (field.getFieldType() == DashboardDataType.NUMBER && !field.getFieldName().equals(keyColumn.getFieldName())) {
                series.add(field);
            }
        }
    }
    
    /**
     * The spec setters take lists, so a single measure column is wrapped in a new one-element
     * list.
     */
    private static ArrayList<MeasureColumnSpec> singleMeasureList(MeasureColumnSpec value) {
        ArrayList<MeasureColumnSpec> result = new ArrayList<MeasureColumnSpec>();
        result.add(value);
        return result;
    }
    
    /**
     * Builds a spec from a summarization spec. Named columns are looked up among the summarization
     * rows and values, with the first row and the first value as fallbacks.
     */
    private static VisualizationDataSpec getSummarizedVisualizationDataSpec(TabularDataSpec tabularDataSpec, String visualizationType, VisualizationSettings visualizationSettings) {
        ArrayList<Field> activeFields = DashboardModelUtils.getActiveFields(tabularDataSpec);
        SummarizationSpec summarizationSpec = tabularDataSpec.getSummarizationSpec();
        
        TreeMapVisualizationDataSpec treeMapSpec = null;
        
        // GRID becomes a pivot that mirrors rows, columns and values and copies the ad hoc state.
        // Grand totals are shown unless the summarization hides the total row.
        if (visualizationType.equals("GRID")) {
            PivotVisualizationDataSpec gridSpec = new PivotVisualizationDataSpec();
            
            DashboardModelUtils.addSummarizationFields(VisualizationDataSpec.rowsSection, activeFields, gridSpec.getRows(), summarizationSpec.getRows());
            DashboardModelUtils.addSummarizationFields(VisualizationDataSpec.columnsSection, activeFields, gridSpec.getColumns(), summarizationSpec.getColumns());
            DashboardModelUtils.addSummarizationValues(VisualizationDataSpec.valuesSection, activeFields, gridSpec.getValues(), summarizationSpec.getValues());
            
            gridSpec.setAdHocExpandedElements(summarizationSpec.getAdHocExpandedElements());
            gridSpec.setAdHocFields(summarizationSpec.getAdHocFields());
            gridSpec.setShowGrandTotals(!summarizationSpec.getHideGrandTotalRow());
            
            return gridSpec;
        } else if (visualizationType.equals("CHART")) {
            if (!(visualizationSettings instanceof ChartVisualizationSettings)) {
                return null;
            }
            
            return getSummarizedChartVisualizationSpec((ChartVisualizationSettings)visualizationSettings, summarizationSpec, activeFields);
        }   else if (visualizationType.equals("GAUGE")) {
            if (!(visualizationSettings instanceof GaugeVisualizationSettings)) {
                return null;
            }
            
            GaugeVisualizationSettings gaugeSettings = (GaugeVisualizationSettings)visualizationSettings;
            String gaugeColumnName = gaugeSettings.getLabelColumnName();
            String valueColumnName = gaugeSettings.getValueColumnName();
            String targetColumnName = gaugeSettings.getTargetColumnName();
            
            boolean isBulletGraph = false;
            boolean requireLabel = true;
            if (gaugeSettings.getViewType() == DashboardGaugeViewType.BULLET_GRAPH) {
                isBulletGraph = true;
            } else if (gaugeSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE || gaugeSettings.getViewType() == DashboardGaugeViewType.CIRCULAR) {
                requireLabel = false;
            }
            
            // The named label row is used; when a label is required and none is named or found,
            // the first summarization row is used.
            SummarizationDimensionField labelColumn = gaugeColumnName == null ? null : DashboardModelUtils.getDimensionField(summarizationSpec.getRows(), activeFields, gaugeColumnName);
            if (requireLabel && labelColumn == null) {
                labelColumn = summarizationSpec.getRows().size() == 0 ? null : summarizationSpec.getRows().get(0);
            }
            
            if (requireLabel && labelColumn == null) {
                return null;
            }
            
            // The named value is used, else the first value. With no values at all there is no
            // spec.
            SummarizationValueField valueColumn = valueColumnName == null ? null : DashboardModelUtils.getValueField(summarizationSpec.getValues(), activeFields, valueColumnName);
            if (valueColumn == null) {
                valueColumn = summarizationSpec.getValues().size() == 0 ? null : summarizationSpec.getValues().get(0);
                if (valueColumn == null) {
                    return null;
                }
            }
            
            Field valueField = DashboardModelUtils.getField(activeFields, valueColumn.getFieldName());
            
            SummarizationValueField targetColumn = null;
            // Only bullet graphs look up a target, and only by name. The private getValueField
            // matches by label or by field name suffix.
            if (isBulletGraph && targetColumnName != null) {
                targetColumn = DashboardModelUtils.getValueField(summarizationSpec.getValues(), activeFields, targetColumnName);
            }
            
            if (gaugeSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE || gaugeSettings.getViewType() == DashboardGaugeViewType.CIRCULAR) {
                SingleGaugeVisualizationDataSpec linearSpec = new SingleGaugeVisualizationDataSpec();
                
                // getSingleValueList puts every value into the spec and hides all but the chosen
                // one. It does this by setting isHidden on the summarization's own value objects,
                // so the change persists in the data spec.
                linearSpec.setValue(DashboardModelUtils.getSingleValueList(VisualizationDataSpec.singleValueSection, summarizationSpec.getValues(), activeFields, valueColumn));
                
                if (labelColumn != null) {
                    Field labelField = DashboardModelUtils.getField(activeFields, labelColumn.getFieldName());
                    if (labelField == null) {
                        return null;
                    }
                    
                    linearSpec.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection, labelField, labelColumn));
                }
                
                return linearSpec;
            } else {
                // labelColumn is non-null here, because every view in this branch required a
                // label.
                Field labelField = DashboardModelUtils.getField(activeFields, labelColumn.getFieldName());
                if (labelField == null) {
                    return null;
                }
                
                LinearGaugeVisualizationDataSpec linearSpec = new LinearGaugeVisualizationDataSpec();
                
                linearSpec.setValue(DashboardModelUtils.getSingleValueList(VisualizationDataSpec.singleValueSection, summarizationSpec.getValues(), activeFields, valueColumn));
                linearSpec.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, labelField, labelColumn));
                
                if (targetColumn != null) {
                    Field targetColumnField = DashboardModelUtils.getField(activeFields, targetColumn.getFieldName());
                    linearSpec.setTarget(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection, targetColumnField, targetColumn)));
                }
                
                return linearSpec;
            }
        } else if (visualizationType.equals("MAP")) {
            // Label and value fall back to the first row and the first value. A missing label
            // gives no spec, while a missing value only leaves the map without a color measure.
            ScatterMapVisualizationDataSpec layerSpec = new ScatterMapVisualizationDataSpec();
            
            SummarizationDimensionField labelColumn = null;
                SummarizationValueField valueColumn = null;
            if (visualizationSettings instanceof MapVisualizationSettings) {
                MapVisualizationSettings mapSettings = (MapVisualizationSettings)visualizationSettings;
                
                String labelColumnName = mapSettings.getDisplayColumnName();
                String valueColumnName = mapSettings.getDisplayValueColumnName();
                
                labelColumn = labelColumnName == null ? null : DashboardModelUtils.getDimensionField(summarizationSpec.getRows(), activeFields, labelColumnName);
                valueColumn = valueColumnName == null ? null : DashboardModelUtils.getValueField(summarizationSpec.getValues(), activeFields, valueColumnName);
            }
            
            if (labelColumn == null) {
                labelColumn = summarizationSpec.getRows().size() == 0 ? null : summarizationSpec.getRows().get(0);
            }
            
            if (valueColumn == null) {
                valueColumn = summarizationSpec.getValues().size() == 0 ? null : summarizationSpec.getValues().get(0);
            }
            
            Field valueField = valueColumn == null ? null : DashboardModelUtils.getField(activeFields, valueColumn.getFieldName());
            
            Field labelColumnField = labelColumn == null ? null : DashboardModelUtils.getField(activeFields, labelColumn.getFieldName());
            if (labelColumn == null || labelColumnField == null) {
                return null;
            }
            
            layerSpec.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection, labelColumnField, labelColumn));
            if (valueColumn != null) {
                layerSpec.setMapColor(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection, valueField, valueColumn)));
            }
            
            return layerSpec;
        } else if (visualizationType.equals("HEAT_MAP")) {
            return null;
        } else if (visualizationType.equals("IMAGE")) {
            // An image widget becomes a one-column grid of the URL field; with no URL column there
            // is no spec.
            Field imageColumn = null;
            if (visualizationSettings instanceof AssetVisualizationSettings) {
                AssetVisualizationSettings assetSettings = (AssetVisualizationSettings)visualizationSettings;
                
                String urlColumn = assetSettings.getUrlColumn();
                if (urlColumn != null) {
                    imageColumn = DashboardModelUtils.getField(activeFields, urlColumn);
                }
            }
            
            if (imageColumn == null) {
                imageColumn = DashboardModelUtils.getUrlColumn(activeFields);
            }
            
            if (imageColumn == null) {
                return null;
            }
            
            GridVisualizationDataSpec gridSpec = new GridVisualizationDataSpec();
            
            TabularColumnSpec columnSpec = new TabularColumnSpec(VisualizationDataSpec.columnsSection, imageColumn);
            
            gridSpec.getColumns().add(columnSpec);
            
            return gridSpec;
        } else if (visualizationType.equals("TREE_MAP")) {
            // Tree maps take the named label row and value, or fall back to the first of each. The
            // label's field must exist among the active fields.
            SummarizationDimensionField labelColumn = null;
            SummarizationValueField valueColumn = null;
            if (visualizationSettings instanceof TreeMapVisualizationSettings) {
                TreeMapVisualizationSettings treemapSettings = (TreeMapVisualizationSettings)visualizationSettings;
                
                String labelColumnName = treemapSettings.getLabelColumnName();
                String valueColumnName = treemapSettings.getValueColumnName();
                
                labelColumn = labelColumnName == null ? null : DashboardModelUtils.getDimensionField(summarizationSpec.getRows(), activeFields, labelColumnName);
                valueColumn = valueColumnName == null ? null : DashboardModelUtils.getValueField(summarizationSpec.getValues(), activeFields, valueColumnName);
            }
            
            if (labelColumn == null) {
                labelColumn = summarizationSpec.getRows().size() == 0 ? null : summarizationSpec.getRows().get(0);
            }
            
            if (valueColumn == null) {
                valueColumn = summarizationSpec.getValues().size() == 0 ? null : summarizationSpec.getValues().get(0);
            }
            
            Field valueField = valueColumn == null ? null : DashboardModelUtils.getField(activeFields, valueColumn.getFieldName());
            
            Field labelField = labelColumn == null ? null : DashboardModelUtils.getField(activeFields, labelColumn.getFieldName());
            
            if (valueColumn == null || labelColumn == null || labelField == null) {
                return null;
            }
            
            
            treeMapSpec = new TreeMapVisualizationDataSpec();
            
            treeMapSpec.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, labelField, labelColumn));
            treeMapSpec.setValue(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection, valueField, valueColumn)));
            
            // The first summarization column, when its field exists, becomes a second label in the
            // category section, and the ad hoc count is set to 2.
            if (summarizationSpec != null && summarizationSpec.getColumns().size() > 0) 
            {
                SummarizationDimensionField categoryColumn = summarizationSpec.getColumns().get(0);
                
                Field categoryField = DashboardModelUtils.getField(activeFields, categoryColumn.getFieldName());
                if (categoryField != null) {
                     treeMapSpec.getLabels().add ( new DimensionColumnSpec(VisualizationDataSpec.categorySection, categoryField, categoryColumn));
                     treeMapSpec.setAdHocFields(2);
                }
                
                
            }
            
            
            
            return treeMapSpec;
        } else {
            return null;
        }
    }
    
    /**
     * The key row is the one named by the settings' label field, else the first summarization row.
     * A key whose field is missing from the active fields gives no spec.
     */
    private static LabelsVisualizationDataSpec getSummarizedChartVisualizationSpec(ChartVisualizationSettings chartSettings, SummarizationSpec summarizationSpec, ArrayList<Field> fields) {
        String keyColumnName = chartSettings.getLabelField();
        
        SummarizationDimensionField keyColumn = keyColumnName == null ? null : DashboardModelUtils.getDimensionField(summarizationSpec.getRows(), fields, keyColumnName);
        if (keyColumn == null) {
            keyColumn = summarizationSpec.getRows().size() == 0 ? null : summarizationSpec.getRows().get(0);
            if (keyColumn == null) {
                return null;
            }
        }
        
        Field keyColumnField = keyColumn == null ? null : DashboardModelUtils.getField(fields, keyColumn.getFieldName());
        
        if (keyColumnField == null) {
            return null;
        }
        
        if (chartSettings.getChartType() == DashboardChartType.CANDLESTICK || chartSettings.getChartType() == DashboardChartType.OHLC) {
            return getSummarizedFinancialSpec(chartSettings, summarizationSpec, fields, keyColumnField, keyColumn);
        } else if (chartSettings.getChartType() == DashboardChartType.COMPOSITE) {
            return getSummarizedCompositeSpec(chartSettings, summarizationSpec, fields, keyColumnField, keyColumn);
        } else if (chartSettings.getChartType() == DashboardChartType.SCATTER || chartSettings.getChartType() == DashboardChartType.BUBBLE) {
            return getSummarizedScatterSpec(chartSettings, summarizationSpec, fields, keyColumnField, keyColumn);
        }
        
        return getSummarizedCategorySpec(chartSettings, summarizationSpec, fields, keyColumnField, keyColumn);
    }
    private static ScatterVisualizationDataSpec getSummarizedScatterSpec(
        ChartVisualizationSettings settings, SummarizationSpec spec, ArrayList<Field> fieldSource,
        Field labelLeft, SummarizationDimensionField labelLeftSpec)
    {
        // Same selection as the unsummarized scatter builder, but over summarization values. The
        // fallback takes every value field in order, hidden ones included.
        boolean isBubble = settings.getChartType() == DashboardChartType.BUBBLE;

        ArrayList<SummarizationValueField> valueFieldSpecs = new ArrayList<>();

        SummarizationValueField xFieldSpec = settings.getXAxisField() == null ? null :
            getValueField(spec.getValues(), fieldSource, settings.getXAxisField());

        SummarizationValueField yFieldSpec = settings.getYAxisField() == null ? null :
            getValueField(spec.getValues(), fieldSource, settings.getYAxisField());

        SummarizationValueField zFieldSpec = settings.getZAxisField() == null ? null :
            getValueField(spec.getValues(), fieldSource, settings.getZAxisField());

        if (xFieldSpec != null && yFieldSpec != null && (zFieldSpec != null || !isBubble))
        {
            valueFieldSpecs.add(xFieldSpec);
            valueFieldSpecs.add(yFieldSpec);

            if (zFieldSpec != null && isBubble)
                valueFieldSpecs.add(zFieldSpec);
        }

        if (valueFieldSpecs.size() == 0)
            addAllValueFields(valueFieldSpecs, spec);

        // Example: a bubble chart with two summarization values and unresolved axis names gets
        // both through the fallback, but still returns null because it needs three.
        if (valueFieldSpecs.size() < (isBubble ? 3 : 2))
            return null;

        ScatterVisualizationDataSpec result;

        if (isBubble)
            result = new BubbleVisualizationDataSpec();
        else
            result = new ScatterVisualizationDataSpec();

        result.getRows().add(
            new DimensionColumnSpec(
                VisualizationDataSpec.labelSection, labelLeft, labelLeftSpec));

        Field xField = getField(fieldSource, valueFieldSpecs.get(0).getFieldName());
        Field yField = getField(fieldSource, valueFieldSpecs.get(1).getFieldName());

        Field zField = null;
        if (isBubble)
            zField = getField(fieldSource, valueFieldSpecs.get(2).getFieldName());

        // An axis whose value has no matching data field is set to null; the rest of the spec is
        // still built.
        result.setXAxis(xField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.xAxisSection, xField, valueFieldSpecs.get(0))));

        result.setYAxis(yField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.yAxisSection, yField, valueFieldSpecs.get(1))));

        if (isBubble)
        {
            ((BubbleVisualizationDataSpec)result).setRadius(
                zField == null ? null : singleMeasureList(
                    new MeasureColumnSpec(VisualizationDataSpec.radiusSection, zField, valueFieldSpecs.get(2))));
        }

        return result;
    }

    private static LabelsVisualizationDataSpec getSummarizedFinancialSpec(
        ChartVisualizationSettings settings, SummarizationSpec spec, ArrayList<Field> fieldSource,
        Field labelLeft, SummarizationDimensionField labelLeftSpec)
    {
        // Four named values are used when all of them resolve, else all values. Fewer than four
        // gives no spec, and a slot whose data field is missing is set to null.
        ArrayList<SummarizationValueField> valueFieldSpecs = new ArrayList<>();

        FinancialSettings financialSettings = settings.getFinancial();
        if (financialSettings != null)
        {
            SummarizationValueField openFieldSpec = financialSettings.getFinancialOpenField() == null ? null :
                getValueField(spec.getValues(), fieldSource, financialSettings.getFinancialOpenField());

            SummarizationValueField highFieldSpec = financialSettings.getFinancialHighField() == null ? null :
                getValueField(spec.getValues(), fieldSource, financialSettings.getFinancialHighField());

            SummarizationValueField lowFieldSpec = financialSettings.getFinancialLowField() == null ? null :
                getValueField(spec.getValues(), fieldSource, financialSettings.getFinancialLowField());

            SummarizationValueField closeFieldSpec = financialSettings.getFinancialCloseField() == null ? null :
                getValueField(spec.getValues(), fieldSource, financialSettings.getFinancialCloseField());

            if (openFieldSpec != null && highFieldSpec != null && lowFieldSpec != null && closeFieldSpec != null)
            {
                valueFieldSpecs.add(openFieldSpec);
                valueFieldSpecs.add(highFieldSpec);
                valueFieldSpecs.add(lowFieldSpec);
                valueFieldSpecs.add(closeFieldSpec);
            }
        }

        if (valueFieldSpecs.size() == 0)
            addAllValueFields(valueFieldSpecs, spec);

        if (valueFieldSpecs.size() < 4)
            return null;

        FinancialVisualizationDataSpec result = new FinancialVisualizationDataSpec();

        result.getRows().add(
            new DimensionColumnSpec(
                VisualizationDataSpec.labelSection, labelLeft, labelLeftSpec));

        Field openField = getField(fieldSource, valueFieldSpecs.get(0).getFieldName());
        Field highField = getField(fieldSource, valueFieldSpecs.get(1).getFieldName());
        Field lowField = getField(fieldSource, valueFieldSpecs.get(2).getFieldName());
        Field closeField = getField(fieldSource, valueFieldSpecs.get(3).getFieldName());

        result.setOpen(openField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.openSection, openField, valueFieldSpecs.get(0))));

        result.setHigh(highField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.highSection, highField, valueFieldSpecs.get(1))));

        result.setLow(lowField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.lowSection, lowField, valueFieldSpecs.get(2))));

        result.setClose(closeField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.closeSection, closeField, valueFieldSpecs.get(3))));

        return result;
    }

    private static LabelsVisualizationDataSpec getSummarizedCompositeSpec(
        ChartVisualizationSettings settings, SummarizationSpec spec, ArrayList<Field> fieldSource,
        Field labelLeft, SummarizationDimensionField labelLeftSpec)
    {
        // Each axis takes its named values, and either axis ending up empty gives no spec.
        ArrayList<SummarizationValueField> chart1ValueFields = new ArrayList<>();
        ArrayList<SummarizationValueField> chart2ValueFields = new ArrayList<>();

        if (settings.getLeftAxisFields() != null && settings.getLeftAxisFields().size() > 0)
            addSummarizedSeries(chart1ValueFields, settings.getLeftAxisFields(), fieldSource, spec.getValues());

        if (settings.getRightAxisFields() != null && settings.getRightAxisFields().size() > 0)
            addSummarizedSeries(chart2ValueFields, settings.getRightAxisFields(), fieldSource, spec.getValues());

        if (chart1ValueFields.size() == 0 || chart2ValueFields.size() == 0)
            return null;

        CompositeChartVisualizationDataSpec result = new CompositeChartVisualizationDataSpec();

        result.getRows().add(
            new DimensionColumnSpec(
                VisualizationDataSpec.labelSection, labelLeft, labelLeftSpec));

        addSummarizedValueFields(result.getChart1(), chart1ValueFields, fieldSource, VisualizationDataSpec.chart1Section);
        addSummarizedValueFields(result.getChart2(), chart2ValueFields, fieldSource, VisualizationDataSpec.chart2Section);

        // Hidden values that are not already on chart 1 are appended to chart 1, so they stay in
        // the spec even if no axis names them.
        addHiddenSummarizedValueFields(result.getChart1(), spec.getValues(), fieldSource, VisualizationDataSpec.chart1Section);

        return result;
    }

    private static LabelsVisualizationDataSpec getSummarizedCategorySpec(
        ChartVisualizationSettings settings, SummarizationSpec spec, ArrayList<Field> fieldSource,
        Field labelLeft, SummarizationDimensionField labelLeftSpec)
    {
        // Named series are used unless all series are requested, else every value field. The first
        // summarization column becomes the category when its field exists.
        ArrayList<SummarizationValueField> valueFieldSpecs = new ArrayList<>();

        if (!settings.getAllSeries() && settings.getSeries() != null && settings.getSeries().size() > 0)
            addSummarizedSeries(valueFieldSpecs, settings.getSeries(), fieldSource, spec.getValues());

        if (valueFieldSpecs.size() == 0)
        {
            addAllValueFields(valueFieldSpecs, spec);

            if (valueFieldSpecs.size() == 0)
                return null;
        }

        CategoryVisualizationDataSpec result = new CategoryVisualizationDataSpec();

        result.getRows().add(
            new DimensionColumnSpec(
                VisualizationDataSpec.labelSection, labelLeft, labelLeftSpec));

        addSummarizedValueFields(result.getValues(), valueFieldSpecs, fieldSource, VisualizationDataSpec.valuesSection);

        if (spec.getColumns().size() > 0)
        {
            SummarizationDimensionField columnDimensionSpec = spec.getColumns().get(0);
            Field columnDimension = getField(fieldSource, columnDimensionSpec.getFieldName());

            if (columnDimension != null)
            {
                result.setCategory(new DimensionColumnSpec(
                    VisualizationDataSpec.categorySection, columnDimension, columnDimensionSpec));
            }
        }

        return result;
    }

    /**
     * Names that match no value field are skipped.
     */
    private static void addSummarizedSeries(ArrayList<SummarizationValueField> target,
        ArrayList<String> seriesNames, ArrayList<Field> fieldSource, ArrayList<SummarizationValueField> valueFields)
    {
        int count = seriesNames.size();
        for (int i = 0; i < count; i++)
        {
            SummarizationValueField valueField = getValueField(valueFields, fieldSource, seriesNames.get(i));
            if (valueField != null)
                target.add(valueField);
        }
    }

    /**
     * The data field may be null when the name is missing from fieldSource; the column is added
     * anyway.
     */
    private static void addSummarizedValueFields(ArrayList<MeasureColumnSpec> target,
        ArrayList<SummarizationValueField> valueFields, ArrayList<Field> fieldSource, String section)
    {
        int count = valueFields.size();
        for (int i = 0; i < count; i++)
        {
            SummarizationValueField valueField = valueFields.get(i);
            Field field = getField(fieldSource, valueField.getFieldName());
            target.add(new MeasureColumnSpec(section, field, valueField));
        }
    }

    // Adds hidden value fields that are not already present in the target list
    private static void addHiddenSummarizedValueFields(ArrayList<MeasureColumnSpec> target,
        ArrayList<SummarizationValueField> valueFields, ArrayList<Field> fieldSource, String section)
    {
        int count = valueFields.size();
        for (int i = 0; i < count; i++)
        {
            SummarizationValueField valueField = valueFields.get(i);
            // A value is matched against each column's identifier, which is compared with the
            // value's field name.
            if (valueField.getIsHidden() && getMeasureColumn(target, valueField.getFieldName()) == null)
            {
                Field field = getField(fieldSource, valueField.getFieldName());
                target.add(new MeasureColumnSpec(section, field, valueField));
            }
        }
    }

    /**
     * Linear search by identifier; each column's identifier must be non-null because equals is
     * called on it.
     */
    private static MeasureColumnSpec getMeasureColumn(ArrayList<MeasureColumnSpec> columns, String identifier)
    {
        int count = columns.size();
        for (int i = 0; i < count; i++)
        {
            MeasureColumnSpec column = columns.get(i);
            if (column.getIdentifier().equals(identifier))
                return column;
        }
        return null;
    }

    /**
     * Copies every value field reference in order, hidden or not.
     */
    private static void addAllValueFields(ArrayList<SummarizationValueField> target, SummarizationSpec spec)
    {
        int count = spec.getValues().size();
        for (int i = 0; i < count; i++)
            target.add(spec.getValues().get(i));
    }

    // Every value field is included, but only the selected one stays visible
    private static ArrayList<MeasureColumnSpec> getSingleValueList(String section,
        ArrayList<SummarizationValueField> valueFields, ArrayList<Field> fieldSource,
        SummarizationValueField selectedField)
    {
        ArrayList<MeasureColumnSpec> result = new ArrayList<>();
        int count = valueFields.size();
        for (int i = 0; i < count; i++)
        {
            SummarizationValueField valueField = valueFields.get(i);
            // A value with a null field name is always hidden. The chosen value is compared by
            // field name, so two values on the same field both stay visible.
            valueField.setIsHidden(valueField.getFieldName() == null ||
                !valueField.getFieldName().equals(selectedField.getFieldName()));
            Field field = getField(fieldSource, valueField.getFieldName());
            result.add(new MeasureColumnSpec(section, field, valueField));
        }
        return result;
    }

    /**
     * GRID and SINGLE_ROW become a pivot of all rows, columns and measures. Grand totals follow
     * the grid settings when present, otherwise the spec's own flag.
     */
    private static VisualizationDataSpec getXmlaVisualizationDataSpec(XmlaDataSpec spec, String regionType,
        VisualizationSettings regionSettings)
    {
        if (regionType.equals("GRID") ||
            regionType.equals("SINGLE_ROW"))
        {
            PivotVisualizationDataSpec result = new PivotVisualizationDataSpec();
            addXmlaDimensionElements(VisualizationDataSpec.rowsSection, result.getRows(), spec.getRows());
            addXmlaDimensionElements(VisualizationDataSpec.columnsSection, result.getColumns(), spec.getColumns());
            addXmlaMeasures(VisualizationDataSpec.valuesSection, result.getValues(), spec.getMeasures());

            if (regionSettings instanceof GridVisualizationSettings)
                result.setShowGrandTotals(!((GridVisualizationSettings)regionSettings).getHideGrandTotals());
            else
                result.setShowGrandTotals(spec.getShowGrandTotals());

            return result;
        }
        else
        {
            if (regionType.equals("CHART"))
            {
                if (!(regionSettings instanceof ChartVisualizationSettings))
                    return null;

                return getXmlaChartVisualizationSpec((ChartVisualizationSettings)regionSettings, spec);
            }
            else if (regionType.equals("GAUGE"))
            {
                if (!(regionSettings instanceof GaugeVisualizationSettings))
                    return null;

                GaugeVisualizationSettings gaugeSettings = (GaugeVisualizationSettings) regionSettings;

                String valueColumnName = gaugeSettings.getValueColumnName();
                String targetColumnName = gaugeSettings.getTargetColumnName();

                boolean isLinear = gaugeSettings.getViewType() == DashboardGaugeViewType.BULLET_GRAPH;
                boolean allowNoRows = gaugeSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE ||
                    gaugeSettings.getViewType() == DashboardGaugeViewType.CIRCULAR;

                // A spec with no rows gives no spec for every gauge view, so allowNoRows only
                // matters when the first row entry is itself null.
                if (spec.getRows().size() == 0)
                    return null;

                XmlaDimensionElement valueElement = spec.getRows().get(0);
                if (!allowNoRows && valueElement == null)
                    return null;

                // The named measure is matched by caption; otherwise the first visible measure is
                // used, and with none there is no spec.
                XmlaMeasure currentMeasure = valueColumnName == null ? null :
                    getMeasure(spec.getMeasures(), valueColumnName);

                if (currentMeasure == null)
                {
                    currentMeasure = spec.getMeasures().size() == 0 ? null :
                        getFirstVisibleMeasure(spec.getMeasures());

                    if (currentMeasure == null)
                        return null;
                }

                // Only bullet graphs look up a target measure, by caption, and a target that is
                // not found is simply left out.
                XmlaMeasure targetMeasure = (!isLinear || targetColumnName == null) ? null :
                    getMeasure(spec.getMeasures(), targetColumnName);

                if (gaugeSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE ||
                    gaugeSettings.getViewType() == DashboardGaugeViewType.CIRCULAR)
                {
                    SingleGaugeVisualizationDataSpec result = new SingleGaugeVisualizationDataSpec();
                    result.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection, currentMeasure)));

                    if (valueElement != null)
                        result.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));

                    return result;
                }
                else
                {
                    LinearGaugeVisualizationDataSpec result = new LinearGaugeVisualizationDataSpec();

                    result.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection, currentMeasure)));

                    result.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));

                    if (targetMeasure != null)
                        result.setTarget(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection, targetMeasure)));

                    return result;
                }
            }
            else if (regionType.equals("MAP"))
            {
                // Maps, heat maps and images are not converted for XMLA data.
                return null;
            }
            else if (regionType.equals("HEAT_MAP"))
            {
                return null;
            }
            else if (regionType.equals("IMAGE"))
            {
                return null;
            }
            else if (regionType.equals("TREE_MAP"))
            {
                // XMLA tree maps need a first row and a measure, either named or the first visible
                // one. The first column element, if any, becomes the category label.
                if (spec.getRows().size() == 0)
                    return null;

                XmlaDimensionElement valueElement = spec.getRows().get(0);

                if (valueElement == null)
                    return null;

                XmlaMeasure currentMeasure = null;

                if (regionSettings instanceof TreeMapVisualizationSettings)
                {
                    String valueColumnName = ((TreeMapVisualizationSettings)regionSettings).getValueColumnName();
                    if (valueColumnName != null)
                        currentMeasure = getMeasure(spec.getMeasures(), valueColumnName);
                }

                if (currentMeasure == null)
                    currentMeasure = getFirstVisibleMeasure(spec.getMeasures());

                if (currentMeasure == null)
                    return null;

                TreeMapVisualizationDataSpec result = new TreeMapVisualizationDataSpec();

                result.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));
                result.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection, currentMeasure)));

                if (spec.getColumns().size() > 0)
                {
                    XmlaDimensionElement categoryElement = spec.getColumns().get(0);
                    result.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.categorySection, categoryElement));
                }

                return result;
            }
            else
                return null;
        }
    }

    /**
     * The first row element is the label for every XMLA chart. Scatter and bubble charts have no
     * XMLA branch of their own and are built by the category builder.
     */
    private static LabelsVisualizationDataSpec getXmlaChartVisualizationSpec(ChartVisualizationSettings settings,
                                                                      XmlaDataSpec spec)
    {
        if (spec.getRows().size() == 0)
            return null;

        XmlaDimensionElement valueElement = spec.getRows().get(0);

        if (settings.getChartType() == DashboardChartType.CANDLESTICK || settings.getChartType() == DashboardChartType.OHLC)
        {
            return getXmlaFinancialChartSpec(settings, spec, valueElement);
        }
        else if (settings.getChartType() == DashboardChartType.COMPOSITE)
        {
            return getXmlaCompositeChartSpec(settings, spec, valueElement);
        }
        else
        {
            return getXmlaCategoryChartSpec(settings, spec, valueElement);
        }
    }

    private static LabelsVisualizationDataSpec getXmlaCategoryChartSpec(ChartVisualizationSettings settings,
        XmlaDataSpec spec, XmlaDimensionElement valueElement)
    {
        // Hidden measures go in first, so they are kept in the spec. Visible ones come from the
        // named series, or from all visible measures when none of the names matched.
        ArrayList<XmlaMeasure> measures = new ArrayList<>();
        addAllHiddenMeasures(measures, spec.getMeasures());

        if (!settings.getAllSeries())
            addMeasuresFromSeries(measures, spec.getMeasures(), settings.getSeries(), false);

        if (getVisibleMeasureCount(measures) == 0)
            addAllVisibleMeasures(measures, spec.getMeasures());

        // Returns null only when there are no measures at all, hidden ones included.
        if (measures.size() == 0)
            return null;

        CategoryVisualizationDataSpec result = new CategoryVisualizationDataSpec();

        result.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));
        addMeasuresFromXmlaMeasures(result.getValues(), measures, VisualizationDataSpec.valuesSection);

        if (spec.getColumns().size() > 0)
        {
            XmlaDimensionElement categoryElement = spec.getColumns().get(0);
            result.setCategory(new DimensionColumnSpec(VisualizationDataSpec.categorySection, categoryElement));
        }

        return result;
    }

    private static LabelsVisualizationDataSpec getXmlaCompositeChartSpec(ChartVisualizationSettings settings,
        XmlaDataSpec spec, XmlaDimensionElement valueElement)
    {
        ArrayList<XmlaMeasure> chart1Measures = new ArrayList<>();
        ArrayList<XmlaMeasure> chart2Measures = new ArrayList<>();

        // Each axis takes its named measures, hidden ones allowed, with no fallback; either axis
        // empty gives no spec.
        addMeasuresFromSeries(chart1Measures, spec.getMeasures(), settings.getLeftAxisFields(), true);
        addMeasuresFromSeries(chart2Measures, spec.getMeasures(), settings.getRightAxisFields(), true);

        if (chart1Measures.size() == 0 || chart2Measures.size() == 0)
            return null;

        CompositeChartVisualizationDataSpec result = new CompositeChartVisualizationDataSpec();

        result.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));
        addMeasuresFromXmlaMeasures(result.getChart1(), chart1Measures, VisualizationDataSpec.chart1Section);
        addMeasuresFromXmlaMeasures(result.getChart2(), chart2Measures, VisualizationDataSpec.chart2Section);

        return result;
    }
	
	

	private static void addMeasuresFromXmlaMeasures(ArrayList<MeasureColumnSpec> measures, ArrayList<XmlaMeasure> xmlaMeasures, String section)
	{
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure measure = xmlaMeasures.get(i);
			MeasureColumnSpec mcs = new MeasureColumnSpec(section, measure);
			measures.add(mcs);
		}
	}
	
	/**
	 * A null series list adds nothing. With includeHidden false, hidden measures are dropped even
	 * when named.
	 */
	private static void addMeasuresFromSeries(ArrayList<XmlaMeasure> measures, ArrayList<XmlaMeasure> xmlaMeasures, ArrayList<String> series, boolean includeHidden)
	{
		
		int count = series == null ? 0 : series.size();
		for (int i = 0; i < count; i++)
		{
			String s = series.get(i);
			XmlaMeasure measure = getMeasure(xmlaMeasures, s);
			if (measure != null && (includeHidden || !measure.getIsHidden()))
			{
				measures.add(measure);
			}
		}
	}
	
	
	private static LabelsVisualizationDataSpec getXmlaFinancialChartSpec(
			ChartVisualizationSettings settings,  XmlaDataSpec xmlaDataSpec,
			XmlaDimensionElement row) {
		
		// Four named measures are used when all of them resolve; otherwise every visible measure
		// is appended.
		ArrayList<XmlaMeasure> measures = new ArrayList<XmlaMeasure>();
		
		FinancialSettings financeSettings = settings.getFinancial();
		if (financeSettings != null)
		{
			XmlaMeasure open = financeSettings.getFinancialOpenField() == null ? null : getMeasure(xmlaDataSpec.getMeasures(),financeSettings.getFinancialOpenField());
			XmlaMeasure high = financeSettings.getFinancialHighField() == null ? null : getMeasure(xmlaDataSpec.getMeasures(),financeSettings.getFinancialHighField());
			XmlaMeasure low = financeSettings.getFinancialLowField() == null ? null : getMeasure(xmlaDataSpec.getMeasures(),financeSettings.getFinancialLowField());
			XmlaMeasure close = financeSettings.getFinancialCloseField() == null ? null : getMeasure(xmlaDataSpec.getMeasures(),financeSettings.getFinancialCloseField());
			
			if (open != null && high != null && low != null && close != null)
			{
				measures.add(open);
				measures.add(high);
				measures.add(low);
				measures.add(close);
			}
			
			
		}
		
		int visibleCount = getVisibleMeasureCount(measures);
		
		if (visibleCount == 0)
		{
			addAllVisibleMeasures(measures, xmlaDataSpec.getMeasures());
		}
		
		// Fewer than four measures gives no spec, and the first four go to open, high, low and
		// close in that order.
		if (measures.size() < 4)
		{
			return null;
		}
		
		FinancialVisualizationDataSpec fvds = new FinancialVisualizationDataSpec();
		DimensionColumnSpec labelSection = new DimensionColumnSpec(VisualizationDataSpec.labelSection, row );
		fvds.getRows().add(labelSection);
		fvds.setOpen(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.openSection, measures.get(0))));
		fvds.setHigh(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.highSection, measures.get(1))));
		fvds.setLow(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.lowSection, measures.get(2))));	
		fvds.setClose(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.closeSection, measures.get(3))));	

		
		return fvds;
		
	}
	
	private static void addAllVisibleMeasures(ArrayList<XmlaMeasure> measures, ArrayList<XmlaMeasure> xmlaMeasures)
	{
		
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (!mes.getIsHidden())
			{
				measures.add(mes);
			}
		}
		
	}
	
	private static void addAllHiddenMeasures(ArrayList<XmlaMeasure> measures, ArrayList<XmlaMeasure> xmlaMeasures)
	{
		
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (mes.getIsHidden())
			{
				measures.add(mes);
			}
		}
		
	}
	
	private static int getVisibleMeasureCount(ArrayList<XmlaMeasure> xmlaMeasures)
	{
		int count = 0;
		
		for (int i = 0, il = xmlaMeasures.size(); i < il; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (!mes.getIsHidden())
			{
				count++;
			}
		}
		
		return count;
		
		
	}
	
	/**
	 * Matches on caption, not unique name; getXmlaMeasure below matches unique names instead.
	 * Captions must be non-null.
	 */
	private static XmlaMeasure getMeasure(ArrayList<XmlaMeasure> xmlaMeasures, String name)
	{
		
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (mes.getCaption().equals(name))
			{
				return mes;
			}
		}
		
		return null;
		
		
	}
	
	/**
	 * First measure not flagged hidden, or null if every measure is hidden or the list is empty.
	 */
	private static XmlaMeasure  getFirstVisibleMeasure(ArrayList<XmlaMeasure> xmlaMeasures)
	{
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (!mes.getIsHidden())
			{
				return mes;
			}
		}
		
		return null;
		
		
	}
	
	/**
	 * Returns the first visible field that is not a number. If there is none, it returns the first
	 * field of the list whatever its type or visibility, and null for an empty list.
	 */
	private static Field getFirstNonNumericColumn(ArrayList<Field> fields)
	{
		int count = fields.size();
		Field ret = null;
		for (int i = 0; i < count; i++)
		{
			Field col = fields.get(i);
			if (!col.getIsHidden() && col.getFieldType()!= DashboardDataType.NUMBER)
			{
				ret = col;
				break;
			}
		}
		
		return ret == null && count != 0 ? fields.get(0) : ret;
	}
	
	/**
	 * Returns the first visible numeric field whose name differs from itemName. If the only
	 * visible numeric field is itemName itself, that one is returned. Example: [Sales] with
	 * itemName "Sales" gives Sales; [Sales, Cost] gives Cost.
	 */
	private static Field getFirstNumericColumn(ArrayList<Field> fields, String itemName)
	{
		int count = fields.size();
		Field firstNumCol = null;
		Field ret = null;
		for (int i = 0; i < count; i++)
		{
			Field col = fields.get(i);
			if (!col.getIsHidden() && col.getFieldType() == DashboardDataType.NUMBER)
			{
				if (!col.getFieldName().equals(itemName))
				{
					firstNumCol = col;
					ret = firstNumCol;
					break;
				}
				
				firstNumCol = col;
			}
		}
		
		return ret == null ? firstNumCol : ret;
	}
	
	/**
	 * Matches summarization rows by exact field name; each row's field name must be non-null.
	 */
	private static SummarizationDimensionField getDimensionField(ArrayList<SummarizationDimensionField> fields, 
			ArrayList<Field> colsForItem, String name)
	{
		int count = fields.size();
		
		for (int i =0; i < count; i++)
		{
			SummarizationDimensionField dim = fields.get(i);
			if (dim.getFieldName().equals(name))
			{
				return dim;
			}
		}
		
		return null;
		
	}
	
	/**
	 * A name matches a value when it ends with a space followed by the value's field name, or when
	 * it equals the value's label. Example: "Sum of Sales" matches a value on field "Sales" by
	 * suffix, while a plain "Sales" matches only when the label is "Sales".
	 */
	private static SummarizationValueField getValueField(ArrayList<SummarizationValueField> fields, 
			ArrayList<Field> colsForItem, String name)
	{
		int count = fields.size();
		
		for (int i =0; i < count; i++)
		{
			SummarizationValueField value = fields.get(i);
			if (  NativeStringUtility.endsWith(name, " " + value.getFieldName()) || name.equals(value.getFieldLabel()))
			{
				return value;
			}
		}
		
		return null;
		
	}
	
	private static Field getUrlColumn(ArrayList<Field> fields)
	{
		int count = fields.size();
		int visibleCount = 0;
		Field lastVisible = null;
		
		for (int i = 0; i < count; i++)
		{
			Field col = fields.get(i);
			if (!col.getIsHidden())
			{
				// Names are lower-cased first, so "ImageURL" and "url_link" both match, and the
				// first visible match in field order wins.
				String lcName = StringHelper.toLowerCaseInvariant(col.getFieldName());
				if (NativeStringUtility.startsWith(lcName, "url") || NativeStringUtility.endsWith(lcName, "url"))
				{
					return col;
				}
				visibleCount++;
				lastVisible = col;
			}
		}
		
		// Without a url-named column, fall back to the only visible column if there is exactly one
		return visibleCount == 1 ? lastVisible : null;
	}
	
	/**
	 * A summarization entry whose field is missing from columnsForItem still gets a column, with a
	 * null field.
	 */
	private static void addSummarizationFields(String section, ArrayList<Field> columnsForItem, ArrayList<DimensionColumnSpec> dimensions, ArrayList<SummarizationDimensionField> fields )
	{
		int count = fields.size();
		
		for (int i = 0; i < count; i++)
		{
			SummarizationDimensionField field = fields.get(i);
			Field col = getField(columnsForItem, field.getFieldName());
			dimensions.add(new DimensionColumnSpec( section, col,  field ));
		}
		
	}
	
	private static void addSummarizationValues(String section, ArrayList<Field> columnsForItem, ArrayList<MeasureColumnSpec> dimensions, ArrayList<SummarizationValueField> fields )
	{
		int count = fields.size();
		
		for (int i = 0; i < count; i++)
		{
			SummarizationValueField field = fields.get(i);
			Field col = getField(columnsForItem, field.getFieldName());
			
			dimensions.add(new MeasureColumnSpec( section, col,  field ));
		}
		
	}
	
	/**
	 * Each element's drill-down strings are turned into members before the column is made, so the
	 * pivot columns see the members.
	 */
	private static void addXmlaDimensionElements(String section, ArrayList<DimensionColumnSpec> dimensions, ArrayList<XmlaDimensionElement> elems)
	{
		int count = elems.size();
		
		for (int i = 0; i < count; i++)
		{
			XmlaDimensionElement field = elems.get(i);
			migrateDrillDownElements(field);
			dimensions.add(new DimensionColumnSpec( section, field));
		}
		
	}
	
	/**
	 * Turns drill-down unique-name strings into XmlaMember objects and appends them to any members
	 * the element already has. Elements with no strings are left alone.
	 */
	private static void migrateDrillDownElements(XmlaDimensionElement elem)
	{
		if (elem.getDrillDownElements() == null || elem.getDrillDownElements().size() == 0)
			return;
		
		if (elem.getDrillDownMembers() == null)
		{
			elem.setDrillDownMembers(new ArrayList<XmlaMember>());
		}
		
		ArrayList<XmlaMember> members = elem.getDrillDownMembers();
		
		int count = elem.getDrillDownElements().size();
		
		for (int i = 0; i < count; i++)
		{
			String str = elem.getDrillDownElements().get(i);
			XmlaMember mem = new XmlaMember();
			mem.setUniqueName(str);
			mem.setCaption(getCaptionFromUniqueName(str));
			members.add(mem);
		}
		
		elem.setDrillDownMembers(members);
	}
	
	/**
	 * Names starting with "Ancestor" become "..". Names containing ".&" take the part after it;
	 * others take the last dot-separated part. In both cases the substring starts at index 1 and
	 * keeps length minus two characters, dropping the enclosing brackets. Example:
	 * "[Date].[Year].&[2020]" gives "2020".
	 */
	private static String getCaptionFromUniqueName(String name)
	{
		if (NativeStringUtility.startsWith(name,"Ancestor"))
		{
			return "..";
		}
		else
		{
		
			if (NativeStringUtility.contains(name,".&"))
			{
				String[] strs = NativeStringUtility.split(name, ".&");
				// When the split does not give exactly two parts, the name is returned unchanged.
				if (strs.length == 2)
				{
					String str = strs[1];
					name = NativeStringUtility.substring(str,1, str.length() - 2);
				}
			}
			else
			{
				String[] strs = NativeStringUtility.split(name,".");
				if (strs.length > 0)
				{
					String str = strs[strs.length - 1];
					name = NativeStringUtility.substring(str,1, str.length() - 2);
				}
			}
			
			
		}
		
		return name;
		
	}
	
	/**
	 * Every measure becomes a column, in list order, hidden ones included.
	 */
	private static void addXmlaMeasures(String section, ArrayList<MeasureColumnSpec> measures, ArrayList<XmlaMeasure> fields)
	{
		int count = fields.size();
		
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure field = fields.get(i);
			MeasureColumnSpec mcs = new MeasureColumnSpec(section,field);
			measures.add(mcs);
		}
		
	}
	
	/**
	 * Filters of different kinds never match. Two tabular filters, or two XMLA filters, match when
	 * the canonical identifiers of their items are equal. Tabular filters passed here must have a
	 * data spec.
	 */
	private static boolean globalFiltersHaveSameDataSourceItem(GlobalFilter filter1, GlobalFilter filter2)
    {
		BaseDataSourceItem dsItem1 = null;
		BaseDataSourceItem dsItem2 = null;
		
		if (filter1 instanceof TabularGlobalFilter && filter2 instanceof TabularGlobalFilter)
			{
				dsItem1 = ((TabularGlobalFilter)filter1).getDataSpec().getDataSourceItem();
				dsItem2 = ((TabularGlobalFilter)filter2).getDataSpec().getDataSourceItem();
			}
		else
			if (filter1 instanceof XmlaGlobalFilter && filter2 instanceof XmlaGlobalFilter)
				{
					dsItem1 = ((XmlaGlobalFilter)filter1).getDataSourceItem();
					dsItem2 = ((XmlaGlobalFilter)filter2).getDataSourceItem();
				}
		
		if (dsItem1 != null && dsItem2 != null)
		{
			String ident1 = getUniqueDataSourceItemIdentifier(dsItem1);
			String ident2 = getUniqueDataSourceItemIdentifier(dsItem2);
			
			return ident1.equals(ident2);
		}
		
		return false;
    }
	
	/**
	 * The first date filter among the given global filters, or null.
	 */
	public static DateGlobalFilter getFirstDateGlobalFilterClient(ArrayList globalFilters)
	{
		// The list is untyped. Entries of other types and null entries fail the instanceof test
		// and are passed over.
		for (int i = 0; i < globalFilters.size(); i++)
		{
			if (globalFilters.get(i) instanceof DateGlobalFilter)
			{
				return (DateGlobalFilter) globalFilters.get(i);
			}
		}
		return null;
	}

	/**
	 * Canonical string of the provider plus the sorted non-null properties. Example: provider "P"
	 * with properties {b: 2, a: 1} gives "provider=P&properties=&a=1&b=2".
	 */
	public static String  getUniqueDataSourceIdentifier (BaseDataSource dataSource)
    {
		String ret= "provider=" + dataSource.getProvider();
        ret += "&properties=" + getUniqueIdentifierForDictionary(dataSource.getProperties());
        return ret;
    }
	
	public static  String getUniqueDataSourceIdentifierForCredentials (BaseDataSource dataSource)
    {
		
		// Works on a clone, so the caller's data source keeps its properties. The two server
		// aggregation keys are removed, so sources that differ only in them share one identifier.
		BaseDataSource ds = (BaseDataSource)((IDashboardModelObject)dataSource).clone();
		
		
		
		ds.getProperties().removeKey(ProviderKeys.serverAggregationModeDefaultValue);
		ds.getProperties().removeKey(ProviderKeys.serverAggregationModeReadOnly);
		
		if (ds. getProperties().containsKey(EngineConstants.useAnonymousAuthentication) && 
				!ds.getProperties().getBoolValue(EngineConstants.useAnonymousAuthentication))
		{
			// A false anonymous-authentication flag is left out of the identifier
			ds.getProperties().removeKey(EngineConstants.useAnonymousAuthentication);
		}
		
		return getUniqueDataSourceIdentifier(ds);

    }
	
	public static String  getUniqueDataSourceItemIdentifier(BaseDataSourceItem item)
    {
        return getUniqueDataSourceItemIdentifier(item, false);

    }
     
  
    public static String  getUniqueDataSourceItemIdentifier(BaseDataSourceItem item, boolean ignoreParametersForCache)
    {
    	// Items that are null or have no id produce the empty string. Otherwise the parts are
    	// appended in a fixed order.
    	String ret = "";
    	if (item != null && item.getId() != null)
        {
            
    		// Items of the "__LOCAL" data source leave their own id out, so such items are told
    		// apart only by their properties, parameters and resource item.
    		if (!"__LOCAL".equals(item.getDataSourceId()))
    		{
    			ret += "id=";
            	ret += item.getId();
    		}
            
            if (item.getDataSourceId() != null)            
            {
                ret += "&dsId=";
                ret += item.getDataSourceId();
            }
            ret += "&properties=";
            ret += getUniqueIdentifierForDictionary(item.getProperties()); 
            
            // ignoreParametersForCache leaves out only this item's parameters; the nested resource
            // item's identifier always includes its own.
            if (!ignoreParametersForCache)
            {
                ret += "&parameters=";
                ret += getUniqueIdentifierForDictionary(item.getParameters());
            }
            
            // Example: item "i1" of data source "d1" with property URI=a.csv, no parameters and no
            // resource item gives "id=i1&dsId=d1&properties=&URI=a.csv&parameters=".
            if (item.getResourceItem() != null)
            {
                 ret += "&resourceItem=";
                 ret += getUniqueDataSourceItemIdentifier(item.getResourceItem());
            }
            
        }
        
        
        return ret;
    }
    
    
    
    /////////////////////Asset Visualization
    
    public static int  getIndexForColumnName(IDataTableResult dataTableResult, String columnName)
    {
        // Exact, case-sensitive name match. A missing result or table, or a name that is not
        // found, gives -1.
        int index = -1;
        
        if (dataTableResult != null && dataTableResult.getTable() != null)
        {
            ArrayList<TableColumn> cols = dataTableResult.getTable().getColumns();
            
            int count = cols.size();
            for (int i = 0; i < count; i++)
            {
                TableColumn col = cols.get(i);
                if (col.getName() != null && col.getName().equals(columnName))
                {
                    return i;
                }
            }
            
            
        }
        
        return index;

    }
    
    /**
     * The URL column comes from the asset spec. When the widget has a different spec, it comes
     * from the widget's settings, which this cast requires to be AssetVisualizationSettings.
     */
    public static DashboardModel  getDashboardForAssetVisualization(IDataTableResult dataTableResult, Widget widget)
    {
        String urlCol = null;
        
        if (dataTableResult != null && dataTableResult.getTable() != null)
        {
            if (widget.getVisualizationDataSpec() instanceof AssetVisualizationDataSpec)
            {
            	TabularColumnSpec spec = ((AssetVisualizationDataSpec)widget.getVisualizationDataSpec()).getUrlColumn();
                
                urlCol = spec == null ? null : spec.getFieldName();
                
                if (urlCol == null)
                {
                	return null;
                }
            }
            else
            {
            	AssetVisualizationSettings settings = (AssetVisualizationSettings)widget.getVisualizationSettings();
            	urlCol = settings.getUrlColumn();
            	
            }
             
            // A named column that is missing falls back to getUrlColumnIndex, which needs exactly
            // one url-named column.
            int index = urlCol == null ? -1 : getIndexForColumnName(dataTableResult, urlCol);
            
            if (index == -1)
            {
                index = getUrlColumnIndex(dataTableResult);
            }
            
            if (index != -1 && dataTableResult.getTable().getRowCount() > 0)
            {
                // Only the formatted value of the first row is read, and an empty or null value
                // gives no dashboard.
                String url = dataTableResult.getTable().getFormattedValue(0, index);
                
                if (url != null && !url.equals(""))
                {
                	// Builds a new one-widget dashboard: a "WEBSERVICE" data source with the
                	// widget's id and anonymous access, and a resource widget whose item points at
                	// the same URL.
                	DataSource dataSource = new DataSource();
                    dataSource.setId(widget.getId());
                    dataSource.setProvider("WEBSERVICE");
                    dataSource.getProperties().setObjectValue("Url", url);
                    dataSource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
                    
                    DataSourceItem dataItem = new DataSourceItem();
                    dataItem.setDataSourceId(dataSource.getId());
                    dataItem.getProperties().setObjectValue("Url", url);
                    
                    Widget urlWidget = new Widget();
                    urlWidget.setId(widget.getId());
                    urlWidget.setDataSpec(new ResourceDataSpec());
                    urlWidget.getDataSpec().setDataSourceItem(dataItem);
                    
                    DashboardModel cd = new DashboardModel();
                    cd.getDataSources().add(dataSource);
                    cd.getWidgets().add(urlWidget);
                    
                    return cd;
                }
            }
        }
        
        return null;

    }
    
    /**
     * Unlike getUrlColumn there is no single-column fallback, and two url-named columns give -1.
     * Example: columns "url" and "imageUrl" give -1; columns "Name" and "ImageUrl" give 1.
     */
    public static int  getUrlColumnIndex(IDataTableResult dataTableResult)
    {
        int index = -1;
        int colsWithUrl = 0;
        
        ArrayList<TableColumn> cols = dataTableResult.getTable().getColumns();
        
        int count = cols.size();
        for (int i = 0; i < count; i++)
        {
            TableColumn col = cols.get(i);
            String lcName = StringHelper.toLowerCaseInvariant(col.getName());
            if (NativeStringUtility.startsWith(lcName,"url") || NativeStringUtility.endsWith(lcName,"url"))
            {
                index = i;
                colsWithUrl += 1;
                
            }
        }
        
        return colsWithUrl == 1 ? index : -1;

    }
    
    
    /**
     * Each non-null entry is written as "&key=value" in sorted key order. The result starts with
     * "&" when any entry is present, and it does not depend on the order in which keys were
     * inserted.
     */
    public static String getUniqueIdentifierForDictionary (NativeTypedDictionary dic)
    {
    	
    	if (dic == null)
    	{
    		return "";
    	}
    	
        StringBuilder ret = new StringBuilder();
        ArrayList<String> keys = dic.getAllKeys();
        
        NativeDataLayerUtility.sortStringList(keys);
        
        for (String s : keys)
        {
            Object param = dic.getObjectValue(s);
            if (param != null)
            {
                ret.append("&");
                ret.append(s);
                ret.append("=");
                ret.append(getUniqueIdentifierForObject(param));
                
            }
        }
        
        return NativeDataLayerUtility.getStringFromBuilder(ret);
    }

    /**
     * Lists are joined with commas, nested dictionaries and JSON objects recurse, and anything
     * else uses toString.
     */
    private static String getUniqueIdentifierForObject(Object param)
    {
    	if (param == null)
    	{
    		return "";
    	}
    	
        if (param instanceof ArrayList<?>)
        {
            StringBuilder ret = new StringBuilder();
            ArrayList<?> params = (ArrayList<?>)param;
            for (int i =0; i < params.size(); i++)
            {
                
                ret.append(getUniqueIdentifierForObject(params.get(i)));
                if (i < params.size() - 1)
                {
                    ret.append(",");
                }
                
            }
            return NativeDataLayerUtility.getStringFromBuilder(ret);

        }
        else if (param instanceof NativeTypedDictionary)
        {
            return getUniqueIdentifierForDictionary((NativeTypedDictionary)param);
        }
        else if (NativeDataLayerUtility.isJsonObject(param))
        {
        	HashMap json = (HashMap)param;
        	return getUniqueIdentifierForJsonObject(JsonUtility.getCPJSONObject(json));
        }
        else
        {
            return param.toString();
        }
    }
    
    /**
     * A null tree gives the empty string; otherwise the map is wrapped as a CPJSONObject and
     * written with sorted keys.
     */
    public static String getUniqueIdentifierForNativeJson(HashMap jsonTree)
    {
    	if (jsonTree == null)
    	{
    		return "";
    	}
    	return getUniqueIdentifierForJsonObject(JsonUtility.getCPJSONObject(jsonTree));
    }


    public static String getUniqueIdentifierForJsonObject(CPJSONObject obj)
    {
    	 // Keys are sorted alphabetically. Entries are joined with "&" and, unlike the dictionary
    	 // form, have no leading "&".
    	 String ret = "";
    	 
    	 if (obj == null)
    	 {
    		 return "";
    	 }
    	 
    	 
    	 // The converter casts each key to String for the sort, so every JSON key must be a
    	 // string.
    	 ArrayList sortedKeys = NativeSortUtility.sortListAlpha( new CPObjectSortConverter( new StringForObjectBlock()
			{
		
				@Override
				public String invoke(Object o) {
					return (String) o;
				}
			
			}, null, null) , obj.getKeys(), true );
         
    	 
    		
    	 
    	 int count = sortedKeys.size();
    	 
    	 for (int i =0; i < count; i++)
    	 {
    		String key = (String) sortedKeys.get(i);
            Object o = obj.resolveObjectForKey(key);
            
            if (o != null)
            {
                
                if (i > 0)
                {
                    ret += "&";
                }
                
                ret += key;
                ret += "=";
                ret += getUniqueIdentifierForObject(o);
                
            }
            
            
    	 }
    	 
    	 return ret;
    }
    //Field-related
    public static SummarizationDimensionField createSummarizationField(Field field)
    {
        SummarizationDimensionField dimensionField;
        // Dates and date-times start at YEAR and times at HOUR; every other type becomes a regular
        // dimension. The metadata description is copied when there is one.
        switch (field.getFieldType())
        {
            case DATE:
            case DATE_TIME:
            {
                //date
                SummarizationDateField sdf = new SummarizationDateField();
                dimensionField = sdf;
                sdf.setFieldName(field.getFieldName());
                sdf.setDateAggregationType(DashboardDateAggregationType.YEAR);
                break;
            }
            case TIME:
            {
                //time
                SummarizationDateField sdf = new SummarizationDateField();
                dimensionField = sdf;
                sdf.setFieldName(field.getFieldName());
                sdf.setDateAggregationType(DashboardDateAggregationType.HOUR);
                break;
            }
            default:
                //regular
                SummarizationRegularField srf = new SummarizationRegularField();
                dimensionField = srf;
                srf.setFieldName(field.getFieldName());
                break;
        }

        if(field.getMetadata() != null)
            dimensionField.setDescription(field.getMetadata().getDescription());

        return dimensionField;
    }

    public static SummarizationValueField createSummarizationValueField(Field field)
    {
        SummarizationValueField valueField = new SummarizationValueField();
        valueField.setFieldName(field.getFieldName());
        valueField.setFieldLabel(getFieldDisplayName(field, false));
        valueField.setUserCaption(field.getUserCaption());
        // Numbers are summed and other types counted by rows; the label comes from
        // getFieldDisplayName without the user caption, which is stored in its own property.
        valueField.setAggregationType(field.getFieldType() == DashboardDataType.NUMBER
                ? DashboardAggregationType.SUM
                : DashboardAggregationType.COUNT_ROWS);

        // A numeric field without metadata, or whose metadata formatting is not a number format,
        // gets no formatting here.
        if (field.getFieldType() == DashboardDataType.NUMBER)
        {
            if(field.getMetadata() != null)
            {
                if(field.getMetadata().getFormatting() instanceof NumberFormattingSpec)
                {
                    //Create a copy that we'll apply to the measure field (non-metadata formatting spec)
                    valueField.setFormatting(new NumberFormattingSpec((NumberFormattingSpec)field.getMetadata().getFormatting()));
                    //Assign the original from metadata to the metadataFormatting
                    valueField.setMetadataFormatting(field.getMetadata().getFormatting());
                }
            }
        }
        else
        {
            // Row counts get the default number format with 0 decimals. The cast expects the
            // default spec for NUMBER to be a NumberFormattingSpec.
            valueField.setFormatting(DashboardModelUtils.getDefaultFormattingSpec(DashboardDataType.NUMBER));
            NumberFormattingSpec nfs = (NumberFormattingSpec)valueField.getFormatting();
            nfs.setDecimalDigits(0);
        }

        if(field.getMetadata() != null)
            valueField.setDescription(field.getMetadata().getDescription());

        return valueField;
    }

    //Utilities - data sources
    private static BaseDataSource getDataSourceFromList(ArrayList<BaseDataSource> dataSources, String id)
    {
        // A null list gives null. Data sources in the list must have non-null ids, since equals is
        // called on them.
        if (dataSources == null)
            return null;

        for (int i = 0, dataSources_size = dataSources.size(); i < dataSources_size; i++)
        {
            BaseDataSource dataSource = dataSources.get(i);
            if (dataSource.getId().equals(id))
                return dataSource;
        }

        return null;
    }

    private static DataSource createLocalDataSource()
    {
        // Each factory pairs a fixed id from ProviderKeys with its provider key. getDataSource
        // compares incoming ids against these.
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.localDataKey);
        dataSource.setProvider(ProviderKeys.localFileProviderKey);
        return dataSource;
    }
    private static DataSource createCsvDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.cSVDataSourceKey);
        dataSource.setProvider(ProviderKeys.cSVProviderKey);
        return dataSource;
    }

    private static DataSource createGoogleSheetDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.googleSheetDataSourceKey);
        dataSource.setProvider(ProviderKeys.googleSheetProviderKey);
        return dataSource;
    }

    private static DataSource createExcelDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.excelDataSourceKey);
        dataSource.setProvider(ProviderKeys.excelProviderKey);
        return dataSource;
    }

    private static DataSource createInMemoryDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(ProviderKeys.inMemoryDataSourceKey);
        dataSource.setProvider(ProviderKeys.inMemoryProviderKey);
        return dataSource;
    }

    //Utilities - fields
    public static Field getField(ArrayList<Field> fields, String fieldId)
    {
        // Returns the first field with exactly this name. A null or empty list gives null, and
        // fields with a null name never match.
        Field match = null;
        int fieldCount = fields == null ? 0 : fields.size();
        if(fieldCount == 0)
            return null;

        for(int a = 0; a < fieldCount; a++)
        {
            Field f = fields.get(a);
            if(f.getFieldName() != null && f.getFieldName().equals(fieldId))
            {
                match = f;
                break;
            }
        }
        return match;
    }

    public static int getFieldIndex(ArrayList<Field> fields, String fieldId)
    {
        // Same matching as getField, but returns the position, or -1.
        int fieldCount = fields == null ? 0 : fields.size();
        if(fieldCount == 0)
            return -1;

        for(int a = 0; a < fieldCount; a++)
        {
            Field f = fields.get(a);
            if(f.getFieldName() != null && f.getFieldName().equals(fieldId))
                return a;
        }
        return -1;
    }

    public static ArrayList<Field> getFieldsByDataType(ArrayList<Field> fields, DashboardDataType dataType)
    {
        ArrayList<Field> matches = new ArrayList<Field>();
        // Always returns a new list, empty for null or empty input, with the input order kept.
        if (fields == null || fields.size() == 0)
            return matches;

        for (Field field : fields)
            if (field.getFieldType() == dataType)
                matches.add(field);
        return matches;
    }

    public static ArrayList<Field> getActiveFields(TabularDataSpec tabularDataSpec)
    {
        // The transposed list replaces the plain one when the spec is transposed; most of the
        // builders in this class read fields through here.
        return tabularDataSpec.getIsTransposed() ? tabularDataSpec.getTransposedFields() : tabularDataSpec.getFields();
    }

    public static ArrayList<Field> getFieldsExcludingAlias(ArrayList<Field> fields, String tableAlias)
    {
        ArrayList<Field> fieldsExAlias = new ArrayList<Field>();

        for(int i = 0, len = fields.size(); i < len; i++)
        {
            Field field = fields.get(i);

            //Check if field.tableAlias matches tableAlias
            String fieldAlias = field.getTableAlias();
            // A field is kept when its alias differs from tableAlias, with null counting as a
            // value. With tableAlias null only aliased fields remain; with "T", fields with no
            // alias or with another alias remain.
            if((tableAlias != null || fieldAlias != null) &&//if both are null, next iteration
                    (tableAlias == null || fieldAlias == null || !tableAlias.equals(fieldAlias)))//if only one is null, or the aliases differ, add it
                fieldsExAlias.add(field);
        }

        return fieldsExAlias;
    }


    //Utilities - widgets, tabular data
    public static boolean isScriptingWidget(Widget widget)
    {
        return widget.getVisualizationSettings() instanceof ScriptVisualizationSettings;
    }

    //Utilities - drill-down
    public static String getDrillDownPath(Widget widget)
    {
        // Only hierarchy specs have a path. It is built from the first row: XMLA drill-down member
        // captions or tabular drill-down elements, joined with "_". Example: elements ["2020",
        // null] give "2020__null_".
        if(widget == null || widget.getVisualizationDataSpec() == null)
            return "";

        VisualizationDataSpec spec = widget.getVisualizationDataSpec();
        if(!(spec instanceof HierarchyVisualizationDataSpec))
            return "";

        HierarchyVisualizationDataSpec hierarchySpec = (HierarchyVisualizationDataSpec)spec;
        ArrayList<DimensionColumnSpec> rows = hierarchySpec.getRows();
        if(rows == null || rows.size() == 0)
            return "";

        DimensionColumnSpec tileSpec = rows.get(0);
        if(tileSpec.getXmlaElement() != null)
            return getDrillDownPathXmla(tileSpec.getXmlaElement());
        else if(tileSpec.getSummarizationField() != null)
            return getDrillDownPathTabular(tileSpec.getSummarizationField());

        return "";
    }

    public static int getCurrentDrillDownLevel(Widget widget)
    {
        // The level is the number of drill-down members or elements on the first row; every other
        // case gives 0.
        if(widget == null || widget.getVisualizationDataSpec() == null)
            return 0;

        VisualizationDataSpec spec = widget.getVisualizationDataSpec();
        if(!(spec instanceof HierarchyVisualizationDataSpec))
            return 0;

        HierarchyVisualizationDataSpec hierarchySpec = (HierarchyVisualizationDataSpec)spec;
        if(hierarchySpec.getRows() == null || hierarchySpec.getRows().size() <= 0)
            return 0;

        DimensionColumnSpec tileSpec = hierarchySpec.getRows().get(0);
        if(tileSpec.getXmlaElement() != null)
            return tileSpec.getXmlaElement().getDrillDownMembers() == null? 0 :  tileSpec.getXmlaElement().getDrillDownMembers().size();
        else if(tileSpec.getSummarizationField() != null && tileSpec.getSummarizationField().getDrillDownElements() != null)
            return tileSpec.getSummarizationField().getDrillDownElements().size();

        return 0;
    }

    //Date formatting/escaping
    public static String applySpecialDateFormatting(Calendar date, String pattern)
    {
        // Quarter and semester tokens are replaced in the pattern before the date is formatted.
        return NativeDateUtility.getStringForDate(date, processSpecialDateFormatting(pattern, date), true);
    }

    public static String processSpecialDateFormatting(String pattern, Calendar d)
    {
        // QQ and WW are replaced by localized text wrapped in single quotes, so the date pattern
        // treats it as literal text. Example: a date in May gives quarter 2 and semester 1.
        if(pattern.contains("QQ"))
        {
            //e: 'Q2'
            pattern = pattern.replace("QQ", "'" + NativeDataLayerLocalizeUtil.localize("QuarterShortText", NativeDataLayerUtility.intToString(getQuarterNumber(d))) + "'");
        }

        if(pattern.contains("WW"))
        {
            //e: 'H2'
            pattern = pattern.replace("WW", "'" + NativeDataLayerLocalizeUtil.localize("SemesterShortText", NativeDataLayerUtility.intToString(getSemesterNumber(d))) + "'");
        }

        return pattern;
    }

    //Display Captions
    public static String getFieldLabelFromMetadata(Field field)
    {
        // A blank metadata label counts as no label.
        FieldMetadata metadata = field.getMetadata();
        if(metadata != null && !CPStringUtility.isBlank(metadata.getLabel()))
            return metadata.getLabel();

        return null;
    }

    public static String getFieldDisplayName(Field field)
    {
        return getFieldDisplayName(field, true);
    }

    public static String getFieldDisplayName(Field field, boolean checkCaption)
    {
        // Order of precedence: the user caption (only when checkCaption is true), the metadata
        // label, the field label, then the field name. Blank values are skipped.
        if(checkCaption && !CPStringUtility.isBlank(field.getUserCaption()))
            return field.getUserCaption();

        String label = getFieldLabelFromMetadata(field);
        if(label != null)
            return label;

        //so, either metadata label empty or null
        if(!CPStringUtility.isBlank(field.getFieldLabel()))
            return field.getFieldLabel();
        return field.getFieldName();
    }

    public static String getSummarizationValueFieldDisplayCaption(SummarizationValueField valueField)
    {
        // User caption, else label, else field name; blank values are skipped.
        if(!CPStringUtility.isBlank(valueField.getUserCaption()))
            return valueField.getUserCaption();

        return CPStringUtility.isBlank(valueField.getFieldLabel()) ? valueField.getFieldName() : valueField.getFieldLabel();
    }

    //Screen Data/Metadata
    public static void mergeFormattingSpecs(FormattingSpec currentFormatting, FormattingSpec newFormatting)
    {
        // A spec that overrides defaults is never changed. Number specs take format type,
        // decimals, currency symbol and grouping from the new spec; date specs take only a
        // non-null date format; specs of different kinds are left alone.
        if(currentFormatting.getOverrideDefaultSettings())
            return;

        if(currentFormatting instanceof NumberFormattingSpec && newFormatting instanceof  NumberFormattingSpec)
        {
            NumberFormattingSpec cTileSettings = (NumberFormattingSpec)currentFormatting;
            NumberFormattingSpec nTileSettings = (NumberFormattingSpec)newFormatting;
            cTileSettings.setFormatType(nTileSettings.getFormatType());
            cTileSettings.setDecimalDigits(nTileSettings.getDecimalDigits());
            cTileSettings.setCurrencySymbol(nTileSettings.getCurrencySymbol());
            cTileSettings.setShowGroupingSeparator(nTileSettings.getShowGroupingSeparator());
        }
        else if(currentFormatting instanceof DateFormattingSpec && newFormatting instanceof DateFormattingSpec)
        {
            String format = ((DateFormattingSpec)newFormatting).getDateFormat();
            if(format != null)
                ((DateFormattingSpec)currentFormatting).setDateFormat(format);
        }
    }

    public static void updateFieldLabelsAndFormatting(TabularDataSpec tabularDataSpec, VisualizationDataSpec tableDataSpec)
    {
        //No visualization data spec, nothing to update
        if(tableDataSpec == null)
            return;

        ArrayList<Field> fields = DashboardModelUtils.getActiveFields(tabularDataSpec);

        //Enumerate all fields, and update the label and the number formatting (applies to measures; dates are ignored)
        ArrayList<MeasureColumnSpec> msFields = tableDataSpec.getAllMeasureColumns();
        for(int a = 0, len = msFields.size(); a < len; a++)
        {
            SummarizationValueField field = msFields.get(a).getSummarizationField();
            if(field == null)
                continue;

            String fieldName = field.getFieldName();
            // Value fields are matched by name among the active fields; those with no name or no
            // match are skipped.
            Field match = fieldName == null? null : DashboardModelUtils.getField(fields, fieldName);

            if(match == null)
                continue;

            //Update field label
            field.setFieldLabel(DashboardModelUtils.getFieldDisplayName(match));

            //Update number formatting
            field.setMetadataFormatting(match.getMetadata() == null? null : match.getMetadata().getFormatting());
            //Merge the metadata formatting into the field formatting unless the field formatting overrides defaults
            if(field.getFormatting() != null && !field.getFormatting().getOverrideDefaultSettings() && field.getMetadataFormatting() != null)
                DashboardModelUtils.mergeFormattingSpecs(field.getFormatting(),  field.getMetadataFormatting());
            //else, do nothing to be conservative
        }
    }

    public static boolean isDateBasedDataType(DashboardDataType fieldType)
    {
        // TIME counts as date based here, unlike isDateOrDateTime below.
        return fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME || fieldType == DashboardDataType.TIME;
    }

    //Screen Logic - tab/widget and various shared
    public static ArrayList<Binding> replaceBindings(ArrayList<Binding> bindings, GlobalFilter filter, Binding newBinding, Binding dragInitBinding)
    {
        // Returns a new list: bindings for the filter are removed, then the new binding and the
        // drag binding are appended when given. The input list is not changed.
        ArrayList<Binding> newBindingSet = getBindingsExcludingFilter(bindings, filter);

        //Replace the existing bindings for the filter with the given ones
        if(newBinding != null)
            newBindingSet.add(newBinding);
        if(dragInitBinding != null)
            newBindingSet.add(dragInitBinding);

        return newBindingSet;
    }

    public static ArrayList<Binding> getBindingsExcludingFilter(ArrayList<Binding> bindings, GlobalFilter filter)
    {
        ArrayList<Binding> clearedBindings = new ArrayList<Binding>();

        //Enumerate existing and clear bindings for this filter
        for(int a = 0, len = bindings.size(); a < len; a++)
        {
            Binding binding = bindings.get(a);

            //Find appropriate bindings for the filter
            if(binding.getTarget() instanceof DataBasedGlobalFilterBindingTarget)//check for non-date global filter
            {
                // Data-based targets are removed when their id equals the filter's id. For a date
                // filter, every date target is removed.
                DataBasedGlobalFilterBindingTarget dbGfBTarget = (DataBasedGlobalFilterBindingTarget)binding.getTarget();
                String targetId = dbGfBTarget.getGlobalFilterId();
                //Remove the existing binding from the temp array
                if (targetId != null && targetId.equals(filter.getId()))
                    continue;
            }
            else if(binding.getTarget() instanceof DateGlobalFilterBindingTarget && filter instanceof DateGlobalFilter) //date
            {
                //Remove the existing binding from the temp array
                continue;
            }
            clearedBindings.add(binding);
        }

        return clearedBindings;
    }

    public static void applyNewTabularFields(TabularDataSpec tabularDataSpec, ArrayList<Field> fields)
    {
        //Merge together any hidden fields or fields used in a formula
        ArrayList<Field> mergedFields = new ArrayList<Field>();

        // Existing fields are looked up by name in the spec's current plain field list.
        ArrayList<Field> currentFields = tabularDataSpec.getFields();

        int fLen = fields.size();
        ArrayList<String> allNames = new ArrayList<String>();

        //Construct the returned set; try to preserve any non-data-related settings (such as hidden)
        for(int i = 0; i < fLen; i++)
        {
            //field from the set being added; used in case of a new field or a changed field type
            Field field = fields.get(i);
            //field instance with the same name, if any; retain mostly non-data-related settings
            Field matchField = getField(currentFields, field.getFieldName());
            //The field we'll actually add to the return set
            Field targetField = null;

            // Example: if "Amount" changes from STRING1 to NUMBER, the new Field is used and keeps
            // the old hidden flag. If the type is unchanged, the old object is kept, so settings
            // stored on it remain.
            if (matchField != null && matchField.getFieldType() == field.getFieldType())//same name and type, keep the existing field
                targetField = matchField;
            else//no match with the same type, so we use the Field instance we got
                targetField = field;

            if(targetField == matchField)
            {
                //Transfer data-related properties
                targetField.setProperties(field.getProperties());
                targetField.setMetadata(field.getMetadata());

                //There is formatting for this field; update it from adding field with the metadata formatting
                if (targetField.getFormatting() != null && field.getMetadata() != null && field.getMetadata().getFormatting() != null)
                    mergeFormattingSpecs(targetField.getFormatting(),  field.getMetadata().getFormatting());
            }
            else
            {
                //Hidden for a new field, otherwise keep the hidden state of the field with the same name
                targetField.setIsHidden(matchField == null || matchField.getIsHidden());
            }

            mergedFields.add(targetField);
            allNames.add(targetField.getFieldName());
        }

        //enumerate all fields in the spec's original set; keep calculated and blended fields not yet in the return set
        currentFields = tabularDataSpec.getFields();
        // New fields come first, in the order given; the kept calculated and blended fields follow
        // in their old order.
        for(int a = 0, len = currentFields.size(); a < len; a++)
        {
            Field field = currentFields.get(a);
            //we won't add what we have already added above
            if(!allNames.contains(field.getFieldName()) && (field.getIsCalculated() || DashboardModelUtils.isBlendedField(field)))
                mergedFields.add(field);
        }

        //set the fields
        tabularDataSpec.setFields(mergedFields);
    }

    //Screen Logic - Scripting-related
    private static boolean isPostTransformationAvailable(Widget widget, IDataTable dataTable)
    {
        // Post transformations need a widget, a table with at least one row, and a non-empty
        // visualization spec.
        return widget != null && dataTable != null && dataTable.getRowCount() != 0 && widget.getVisualizationDataSpec() != null && !widget.getVisualizationDataSpec().getIsEmpty();
    }

    private static int getNumberOfOutputDimensionColumns(HierarchyVisualizationDataSpec hierarchySpec)
    {
        // Ad hoc rows collapse into one output column. With 4 rows and 3 ad hoc fields there are 4
        // - 3 + 1 = 2 dimension columns; a count of 0, 1 or null leaves every row as a column.
        int rowCount = hierarchySpec.getRows().size();
        int hierarchyDepth = NativeDataLayerUtility.isNullInt(hierarchySpec.getAdHocFields()) ? 0 : Math.min(rowCount, NativeDataLayerUtility.unwrapInt(hierarchySpec.getAdHocFields()));
        return hierarchyDepth > 1 ? rowCount - hierarchyDepth + 1 : rowCount;
    }

    public static boolean isForecastingAvailable(Widget widget, IDataTable dataTable)
    {
        if(!isPostTransformationAvailable(widget, dataTable))
            return false;

        if(!(widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec))
            return false;

        HierarchyVisualizationDataSpec tableSpec = (HierarchyVisualizationDataSpec)widget.getVisualizationDataSpec();

        //For the checks below to be valid, we must have rows
        if(tableSpec.getRows() == null)
            return false;

        //We can only have 1 dimension column (considering ad hoc)
        int dimensionColumnCount = getNumberOfOutputDimensionColumns(tableSpec);
        // Example: rows [date at YEAR, date at MONTH] with 2 ad hoc fields count as 1 column and
        // pass; the same rows without ad hoc fields count as 2 and fail.
        if(dimensionColumnCount != 1)
            return false;

        //row type should be neither number nor string, and the row must not be sorted descending or by another field
        DimensionColumnSpec row = tableSpec.getRows().get(0);

        // Number and string rows are excluded, and so is a row sorted descending or sorted by
        // another field.
        DashboardDataType rowType = row.getType();
        if((rowType != DashboardDataType.NUMBER && rowType != DashboardDataType.STRING1) && (row.getSorting() != DashboardSortingType.DESC && row.getSortByField() == null))
        {
            //Check there is at least 1 measure
            ArrayList<MeasureColumnSpec> measures = tableSpec.getAllMeasureColumns();
            if(measures == null || measures.size() == 0)
                return false;

            return true;
        }

        return false;
    }

    public static boolean isForecastingSupportedByData(IDataTable dataTable)
    {
        if(dataTable == null)
            return false;

        // At least 8 data rows are needed once a totals row is left out of the count: 9 rows with
        // a totals row count as 8 and pass.
        int rowCount = dataTable.getRowCount();

        //Remove totals row from count
        if(dataTable.hasTotalsRow())
            rowCount--;

        if(rowCount < 8)
            return false;
        return true;
    }

    public static boolean isLinearRegressionAvailable(Widget widget, IDataTable dataTable)
    {
        //post-transformation check, transformation-specific check
        if(!isPostTransformationAvailable(widget, dataTable))
            return false;

        if(!(widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec))
            return false;

        HierarchyVisualizationDataSpec tableSpec = (HierarchyVisualizationDataSpec)widget.getVisualizationDataSpec();

        //One dimension column
        int dimensionColumnCount = getDimensionColumnCount(tableSpec);
        if(dimensionColumnCount != 1)
            return false;

        //Check there is at least 1 measure
        ArrayList<MeasureColumnSpec> measures = tableSpec.getAllMeasureColumns();
        if(measures == null || measures.size() == 0)
            return false;

        return true;
    }

    private static int getDimensionColumnCount(HierarchyVisualizationDataSpec tableSpec)
    {
        // No rows gives 0. A null ad hoc count counts as depth 1, so every row is a column;
        // otherwise the capped depth collapses into one column. Example: 3 rows with 3 ad hoc
        // fields give 1, and with none give 3.
        if(tableSpec == null || tableSpec.getRows().size() == 0)
            return 0;

        //Hierarchy columns are counted as one
        int hierarchyDepth = NativeDataLayerUtility.isNullInt(tableSpec.getAdHocFields()) ? 1 : Math.max(1, NativeDataLayerUtility.unwrapInt(tableSpec.getAdHocFields()));
        hierarchyDepth = Math.min(tableSpec.getRows().size(), hierarchyDepth);
        return tableSpec.getRows().size() - hierarchyDepth + 1;
    }

    public static boolean isOutliersAvailable(Widget widget, IDataTable dataTable)
    {
        //post-transformation check, transformation-specific check
        if(!isPostTransformationAvailable(widget, dataTable))
            return false;

        if(!(widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec))
            return false;

        HierarchyVisualizationDataSpec tableSpec = (HierarchyVisualizationDataSpec)widget.getVisualizationDataSpec();

        //One dimension column
        int dimensionColumnCount = getDimensionColumnCount(tableSpec);
        if(dimensionColumnCount != 1)
            return false;

        //Check there is at least 1 measure
        ArrayList<MeasureColumnSpec> measures = tableSpec.getAllMeasureColumns();
        if(measures == null || measures.size() == 0)
            return false;

        return true;
    }

    //Pretransformation logic - UI-related
    public static boolean isPreTransformationEnabled(Widget widget)
    {
        // Enabled when the tabular spec has at least one service additional table; other data
        // specs are never enabled.
        DataSpec dataSpec = widget.getDataSpec();
        if(!(dataSpec instanceof TabularDataSpec))
            return false;

        TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
        return tabularDataSpec.getServiceAdditionalTables() != null && tabularDataSpec.getServiceAdditionalTables().size() > 0;
    }
    /// <summary>
    /// Ensures the DataColumn cells to be filled with data.
    /// </summary>
    public static DataColumn ensureDataColumnCells(IDataTable tbl, int colIdx)
    {
        // Cells are read once per column with getCell and cached on the column; a column whose
        // cells are already set is returned as it is.
        DataColumn col = tbl.getDataColumn(colIdx);
        if (col.cells != null)
            return col;
    
        int rowCount = tbl.getRowCount();
        Object[] column = new Object[rowCount];
        
        for (int i = 0; i < rowCount; i++)
            column[i] = tbl.getCell(i, colIdx);
    
        col.cells = column;
        
        return col;
    }
    
    private static int getQuarterNumber(Calendar date)
    {
        // Integer division groups months in threes: month 5 gives (5 - 1) / 3 + 1 = 2.
        int month = NativeDateUtility.getMonthForDate(date, true);
        return (month - 1) / 3 + 1;
    }
    
    private static int getSemesterNumber(Calendar date)
    {
        // Integer division groups months in sixes: month 7 gives (7 - 1) / 6 + 1 = 2.
        int month = NativeDateUtility.getMonthForDate(date, true);
        return (month - 1) / 6 + 1;
    }

    private static String getDrillDownPathXmla(XmlaDimensionElement dimension)
    {
        // Member captions are joined with "_", and a null caption is written as "_null_".
        ArrayList drillDownElements = dimension.getDrillDownMembers();
        if (drillDownElements == null || drillDownElements.size() == 0)
            return "";
    
        String path = "";
        int elementCount = drillDownElements.size();
    
        for (int i = 0; i < elementCount; i++)
        {
            if (i > 0)
                path += "_";
    
            path += getDrillDownPathElement(((XmlaMember)drillDownElements.get(i)).getCaption());
        }
    
        return path;
    }
    
    private static String getDrillDownPathTabular(SummarizationDimensionField dimension)
    {
        // Same joining as the XMLA path, using the drill-down strings themselves.
        ArrayList drillDownElements = dimension.getDrillDownElements();
        if (drillDownElements == null || drillDownElements.size() == 0)
            return "";
    
        String path = "";
        int elementCount = drillDownElements.size();
    
        for (int i = 0; i < elementCount; i++)
        {
            if (i > 0)
                path += "_";
    
            path += getDrillDownPathElement((String)drillDownElements.get(i));
        }
    
        return path;
    }
    
    public static BaseDataSource getDataSource(BaseDataSourceItem ds, RequestContext context)
    {
        // Looks the item's data source up in the context's list, with the predefined fallbacks of
        // getDataSource.
        return getDataSourceFromList(ds, context.getDataSources());
    }
    
    public static Widget getWidgetById(DashboardModel model, String widgetId)
    {
        // Returns the first widget with this id, or null; each widget id must be non-null.
        for (Widget widget : model.getWidgets())
        {
            if (widget.getId().equals(widgetId))
                return widget;
        }
    
        return null;
    }

    public static XmlaMeasure getXmlaMeasure(ArrayList<XmlaMeasure> measures, String measureUniqueName)
    {
        // Matches by unique name and skips measures whose unique name is null.
        if (measures == null || measures.size() == 0)
            return null;
    
        for (XmlaMeasure m: measures)
        {
            if (m.getUniqueName() == null)
                continue;
    
            if (m.getUniqueName().equals(measureUniqueName))
                return m;
        }
    
        return null;
    }
    
    public static SummarizationValueField getValueField(ArrayList<SummarizationValueField> valueFields, String queryName)
    {
        // Exact field name match; unlike the private overload, it does not look at labels or
        // suffixes.
        for (SummarizationValueField v: valueFields)
        {
            if (v.getFieldName().equals(queryName))
                return v;
        }
    
        return null;
    }
    
    public static boolean isDateOrDateTime(DashboardDataType type)
    {
        return type == DashboardDataType.DATE || type == DashboardDataType.DATE_TIME;
    }

    /**
     * The value field that a post-calculated expression names by its aggregation label ("Sum of
     * Sales"), or by its own name when it is calculated; null when none matches.
     */
    public static SummarizationValueField findAggregationForFieldName(ArrayList<SummarizationValueField> valueFields, String name)
    {
        for (SummarizationValueField v: valueFields)
        {
            if (v.getIsCalculated() ? v.getFieldName().equals(name) : FilterUtility.getAggregationLabel(v.getFieldName(), v.getAggregationType(), false).equals(name))
                return v;
        }

        return null;
    }

    public static SummarizationDimensionField getDimensionField(ArrayList<SummarizationDimensionField> dimensionFields, String queryName)
    {
        for (SummarizationDimensionField v: dimensionFields)
        {
            if (v.getFieldName().equals(queryName))
                return v;
        }
    
        return null;
    }
    
    public static FilterValue createFilterValue(String name, Object value)
    {
        FilterValue fv = new FilterValue();
        fv.setName(name);
        fv.setValue(value);

        return fv;
    }
    
    public static FilterValue createHierarchicalFilterValue(String name, Object value, String levelName)
    {
        HierarchicalFilterValue fv = new HierarchicalFilterValue();
        fv.setName(name);
        fv.setValue(value);
        fv.setLevelName(levelName);
    
        return fv;
    }
    
    public static WidgetContext createWidgetContext(DashboardModel model)
    {
        // The context gets the dashboard's data sources, global filters and global variables
        // through applyDashboard.
        WidgetContext context = new WidgetContext();
        applyDashboard(context, model, null);

        return context;
    }
    
    public static ResourceContext createResourceContext(DashboardModel model)
    {
        ResourceContext context = new ResourceContext();
        applyDashboard(context, model, null);

        return context;
    }
    
    public static GlobalFilterContext createGlobalFilterContext(DashboardModel model)
    {
        GlobalFilterContext context = new GlobalFilterContext();
        applyDashboard(context, model, null);
        // The filter context also keeps its own reference to the dashboard's global filter list.
        context.setGlobalFilters(model.getGlobalFilters());

        return context;
    }
    
    public static GlobalFilterContext createGlobalFilterContext(DashboardModel model, ArrayList<GlobalFilter> filters)
    {
        GlobalFilterContext context = new GlobalFilterContext();
        applyDashboard(context, model, filters);
        // A null filter list falls back to the dashboard's filters, both for applyDashboard and
        // for the context's own list.
        context.setGlobalFilters(filters == null ? model.getGlobalFilters() : filters);

        return context;
    }

    public static XmlaDimensionElement createXmlaDateFilter(String dimensionHierarchyUniqueName, String caption, DashboardDateRuleType ruleType)
    {
        // Wraps a FILTER_BY_RULE XMLA date filter with the given rule in a DATE hierarchy element
        // with the given unique name and caption.
        XmlaHierarchy dim = new XmlaHierarchy();
        dim.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
        dim.setUniqueName(dimensionHierarchyUniqueName);
        dim.setCaption(caption);
    
        XmlaDateFilter dateFilter = new XmlaDateFilter();
        dateFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
        dateFilter.setRuleType(ruleType);
    
        XmlaFilter filter = new XmlaFilter();
        filter.setFilter(dateFilter);
    
        dim.setXmlaFilter(filter);
    
        return dim;
    }
    
    private static void applyDashboard(DashboardContext context, DashboardModel model, ArrayList<GlobalFilter> filters)
    {
        // Data sources are set before apply, which receives the filters and the dashboard's global
        // variables.
        context.setDataSources(model.getDataSources());
        context.apply(filters == null ? model.getGlobalFilters() : filters, model.getGlobalVariables());
    }
    
    public static boolean isEmptyFieldsArray(ArrayList<Field> fields)
    {
        return (fields == null || fields.size() == 0);
    }
    
    public static ArrayList<SummarizationValueField> getVisibleValues(ArrayList<SummarizationValueField> values)
    {
        // Visible values keep their order, and the returned list is new.
        ArrayList<SummarizationValueField> visibleVals = new ArrayList<SummarizationValueField>();
    
        for (SummarizationValueField v: values)
        {
            if (v.getIsHidden())
                continue;
    
            visibleVals.add(v);
        }
    
        return visibleVals;
    }
    
    public static boolean hasHiddenValueFields(ArrayList<SummarizationValueField> values)
    {
        // Stops at the first hidden value.
        ArrayList<SummarizationValueField> visibleVals = new ArrayList<SummarizationValueField>();
    
        for (SummarizationValueField v: values)
        {
            if (v.getIsHidden())
                return true;
        }
    
        return false;
    }
    
    public static boolean isSummarizedWithAdHocHierarchy(SummarizationSpec spec)
    {
        // True only when more than one ad hoc field is counted by getAdhocFieldCount, which caps
        // the count at the row count.
        return isSummarized(spec) && getAdhocFieldCount(spec) > 1;
    }
    
    public static boolean isSummarizedWithDateAdHocHierarchy(SummarizationSpec spec)
    {
        // Checks only that the spec is summarized and that its first row is a date field; the ad
        // hoc count is not examined.
        return isSummarized(spec) && spec.getRows().size() > 0 && spec.getRows().get(0) instanceof SummarizationDateField;
    }
    
    public static boolean hasCalculatedFields(ArrayList<Field> fields)
    {
        if (fields == null)
            return false;
    
        for(Field f: fields)
        {
            // Calculated fields without an expression do not count.
            if (isCalculatedWithExpression(f))
                return true;
        }
    
        return false;
    }
    
    public static boolean hasPostCalculatedFields(SummarizationSpec summSpec)
    {
        // Post-calculated values are the summarization values flagged as calculated, with no check
        // of an expression.
        for (SummarizationValueField valueField: summSpec.getValues())
        {
            if (valueField.getIsCalculated())
                return true;
        }
    
        return false;
    }
    
    public static ArrayList<SummarizationValueField> getNonCalculatedValueFields(SummarizationSpec spec)
    {
        ArrayList<SummarizationValueField> nonCalculatedFields = new ArrayList<SummarizationValueField>();
    
        for (SummarizationValueField valueField: spec.getValues())
        {
            if (valueField.getIsCalculated())
                continue;
    
            nonCalculatedFields.add(valueField);
        }
    
        return nonCalculatedFields;
    }
    
    public static boolean hasPostCalculatedMeasures(XmlaDataSpec dataSpec)
    {
        for (XmlaMeasure measure: dataSpec.getMeasures())
        {
            if (measure.getIsCalculated())
                return true;
        }
    
        return false;
    }

    public static ArrayList<Field> getCalculatedFields(ArrayList<Field> fields)
    {
        // Null input returns null; otherwise a new list of the calculated fields that have an
        // expression.
        if (fields == null)
            return fields;
    
        ArrayList<Field> calcFields = new ArrayList<Field>();
    
        for(Field f: fields)
        {
            if (isCalculatedWithExpression(f))
                calcFields.add(f);
        }
    
        return calcFields;
    }
    
    public static boolean isCalculatedWithExpression(Field f)
    {
        return f.getIsCalculated() == true && f.getExpression() != null;
    }

    public static ArrayList<Field> getNonCalculatedFields(ArrayList<Field> fields)
    {
        if (fields == null)
            return null;
    
        ArrayList<Field> nonCalcFields = new ArrayList<Field>();
    
        for(Field f: fields)
        {
            // The complement of isCalculatedWithExpression: calculated fields without an
            // expression are kept.
            if (f.getIsCalculated() && f.getExpression() != null)
                continue;
    
            nonCalcFields.add(f);
        }
    
        return nonCalcFields;
    }
    
    public static ArrayList<XmlaMeasure> getNonCalculatedMeasures(ArrayList<XmlaMeasure> measures)
    {
        // Same rule for measures: those both calculated and with an expression are dropped, and
        // null input returns null.
        if (measures == null)
            return measures;
    
        ArrayList<XmlaMeasure> nonCalcMeasures = new ArrayList<XmlaMeasure>();
    
        for (XmlaMeasure measure: measures)
        {
            if (measure.getIsCalculated() && measure.getExpression() != null)
                continue;
    
            nonCalcMeasures.add(measure);
        }
    
        return nonCalcMeasures;
    }
    
    public static ArrayList<XmlaMeasure> getVisibleMeasures(ArrayList<XmlaMeasure> measures)
    {
        // Null input returns null; otherwise a new list of the measures that are not hidden.
        if (measures == null)
            return measures;
    
        ArrayList<XmlaMeasure> visibleMeasures = new ArrayList<XmlaMeasure>();
    
        for (XmlaMeasure measure : measures)
        {
            if (!measure.getIsHidden())
                visibleMeasures.add(measure);
        }
    
        return visibleMeasures;
    }
    
    public static ArrayList<Field> getFieldsFromSchema(ArrayList<TableSchemaColumn> columnDefinitions)
    {
        // Each schema column becomes a Field with name, label and type. When the column has
        // properties, their values are copied into the field's own property dictionary.
        ArrayList<Field> result = new ArrayList<Field>();
     
        for (TableSchemaColumn cdf: columnDefinitions)
        {
            Field f = new Field();
            f.setFieldName(cdf.getName());
            f.setFieldLabel(cdf.getLabel());
            f.setFieldType(cdf.getType());
    
            if (cdf.getProperties() != null)
                f.getProperties().copyValues(cdf.getProperties().getValuesDictionary());
            
            result.add(f);
        }
    
        return result;
    }
    
    public static String fieldNameWithoutTableAlias(Field field)
    {
        // Strips the alias and one separator character from the front, keeping length minus alias
        // length minus 1 characters. Example: alias "T" and name "T.Sales" give "Sales". Fields
        // that are not blended keep their name.
        String fieldName = field.getFieldName();
    
        if (isBlendedField(field))
        {
            String tableAlias = field.getTableAlias();
    
            return NativeStringUtility.substring(fieldName, tableAlias.length() + 1, fieldName.length() - tableAlias.length() - 1);
        }
    
        return fieldName;
    }
    
    public static ArrayList<Field> getReferencedFields(Widget widget)
    {
        VisualizationDataSpec spec = widget.getVisualizationDataSpec();
        DataSpec dataSpec = widget.getDataSpec();
    
        // Specs that are not tabular, and widgets without a visualization spec, reference no
        // fields.
        if (dataSpec == null || dataSpec.getIsTabular() == false || spec == null)
            return new ArrayList<Field>();
    
        TabularDataSpec tabularSpec = (TabularDataSpec) dataSpec;
        ArrayList<Field> allFields = tabularSpec.getFields();
        ArrayList<Field> referencedFields = new ArrayList<Field>();
    
        HashSet<String> inputFields = new HashSet<String>();
    
        // The three collectors share referencedFields and the inputFields name set, so each field
        // is listed once whatever its source.
        addReferencedFieldsInViz(tabularSpec, spec, referencedFields, inputFields);
        addReferencedFieldsInBlending(tabularSpec, referencedFields, inputFields);
        addReferencedFieldsInBindings(tabularSpec, referencedFields, inputFields);
    
        HashSet<String> requiredCalculatedFields = new HashSet<String>();
        ArrayList<Field> result = new ArrayList<Field>();
    
        // Blended fields are dropped. Calculated ones are replaced, recursively, by the plain
        // fields their expressions reach, and plain ones are kept once each.
        for (Field f: referencedFields)
        {
            if (isBlendedField(f))
                continue;
    
            if (f.getIsCalculated())
                addInputFieldsForCalculated(allFields, f.getExpression(), result, requiredCalculatedFields);
            else if (!requiredCalculatedFields.contains(f.getFieldName()))
            {
                result.add(f);
                // This name set records the fields already in result and is shared with
                // addInputFieldsForCalculated, which also skips names in it.
                requiredCalculatedFields.add(f.getFieldName());
            }
        }
    
        return result;
    }
    
    private static void addReferencedFieldsInViz(TabularDataSpec tabularSpec, VisualizationDataSpec spec, ArrayList<Field> referencedFields, HashSet<String> inputFields)
    {
        // Every column of the visualization spec, any sort-by column and every quick filter field
        // add their data fields.
        ArrayList<Field> allFields = tabularSpec.getFields();
        ArrayList<BaseColumnSpec> columns = spec.getAllColumns();
        BaseColumnSpec column;
        Field correspondingTabularField;
    
        for (int  k = 0, length1 = columns.size(); k < length1; k++)
        {
            column = columns.get(k);
            correspondingTabularField = getTabularField(allFields, column);
    
            if (correspondingTabularField != null)
                addReferencedField(allFields, correspondingTabularField.getFieldName(), referencedFields, inputFields);
    
            if (column instanceof TabularColumnSpec && ((TabularColumnSpec)column).getSortByField() != null)
                addReferencedField(allFields, correspondingTabularField.getFieldName(), referencedFields, inputFields);
        }
    
        if (tabularSpec.getQuickFilters() != null)
        {
            for(QuickFilter filter: tabularSpec.getQuickFilters())
            {
                addReferencedField(allFields, filter.getFieldName(), referencedFields, inputFields);
            }
        }
    }
    
    private static Field getTabularField(ArrayList<Field> allFields, BaseColumnSpec column)
    {
        // The data field behind a column is found by its own field name or by its summarization
        // field's name; null when there is none.
        String fieldName = null;
        if (column instanceof TabularColumnSpec)
            fieldName = ((TabularColumnSpec)column).getFieldName();
        else if  (column instanceof DimensionColumnSpec)
        {
            SummarizationDimensionField dimensionField = ((DimensionColumnSpec)column).getSummarizationField();
            if (dimensionField != null)
                fieldName = dimensionField.getFieldName();
        }
        else if (column instanceof MeasureColumnSpec)
        {
            SummarizationValueField valueField = ((MeasureColumnSpec)column).getSummarizationField();
            if (valueField != null)
                fieldName = valueField.getFieldName();
        }
    
        if (fieldName != null)
            return getField(allFields, fieldName);

        return null;
    }
    
    private static void addReferencedField(ArrayList<Field> allFields, String fieldName, ArrayList<Field> referencedFields, HashSet<String> inputFields)
    {
        // Each name is added at most once, and names with no field are ignored.
        Field referencedField = getField(allFields, fieldName);
    
        if (referencedField != null && !inputFields.contains(referencedField.getFieldName()))
        {
            referencedFields.add(referencedField);
            inputFields.add(referencedField.getFieldName());
        }
    }
    
    public static boolean isBlendingEnabled(TabularDataSpec tabularSpec)
    {
        // Blending is on when the spec has at least one additional table.
        ArrayList<AdditionalTable> additionalTables = tabularSpec.getAdditionalTables();
    
        return additionalTables != null && additionalTables.size() > 0;
    }
    
    private static void addReferencedFieldsInBlending(TabularDataSpec tabularSpec, ArrayList<Field> referencedFields, HashSet<String> inputFields)
    {
        // Only the left field names of join conditions are looked up in this spec's fields; tables
        // without join conditions are skipped.
        ArrayList<Field> allFields = tabularSpec.getFields();
        ArrayList<AdditionalTable> blending = tabularSpec.getAdditionalTables();
    
        if (blending != null)
        {
            for(AdditionalTable table: blending)
            {
                if (table.getJoinConditions() == null)
                    continue;
    
                for(JoinCondition joinCondition: table.getJoinConditions())
                {
                    addReferencedField(allFields, joinCondition.getLeftFieldName(), referencedFields, inputFields);
                }
            }
        }
    }
    
    private static void addReferencedFieldsInBindings(TabularDataSpec tabularSpec, ArrayList<Field> referencedFields, HashSet<String> inputFields)
    {
        // Only bindings whose source is a FieldBindingSource add a field.
        if (tabularSpec.getBindings() == null || tabularSpec.getBindings().getBindings() == null)
            return;
    
        ArrayList<Field> allFields = tabularSpec.getFields();
        ArrayList<Binding> bindings = tabularSpec.getBindings().getBindings();
    
        for(Binding binding: bindings)
        {
            if (!(binding.getSource() instanceof FieldBindingSource))
                continue;
    
            FieldBindingSource fieldSource = (FieldBindingSource)binding.getSource();
            addReferencedField(allFields, fieldSource.getFieldName(), referencedFields, inputFields);
        }
    }
    
    public static ArrayList<Field> sortedCalculationFieldList(ArrayList<Field> initialCalculatedFields,
                                                              ArrayList<Field> fields)
    {
        // Collects the initial calculated fields and every calculated field they reach, then
        // orders them with CalculatedFieldsTransformation.sortCalculatedFields. Errors reported
        // while sorting are ignored.
        ArrayList<Field> requiredCalculatedFields = new ArrayList<Field>();
        HashSet<String> requiredFieldNames = new HashSet<String>();
    
        for(Field initialField: initialCalculatedFields)
            addRequiredCalculatedFields(initialField, fields, requiredCalculatedFields, requiredFieldNames);

        return CalculatedFieldsTransformation.sortCalculatedFields(requiredCalculatedFields, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                // errors are ignored
            }
        });
    }
    
    private static void addRequiredCalculatedFields(Field currentField, ArrayList<Field> fields,
                                                    ArrayList<Field> requiredCalculatedFields,
                                                    HashSet<String> requiredFieldNames)
    {
        // The name set prevents revisiting a field, so shared inputs and cyclic references end the
        // recursion.
        if (requiredFieldNames.contains(currentField.getFieldName()))
            return;
    
        requiredFieldNames.add(currentField.getFieldName());
        requiredCalculatedFields.add(currentField);
    
        // Parse errors are ignored; only the referenced column names that come back are followed.
        ArrayList<String> inputFields = ExpressionParser.getReferencedColumns(currentField.getExpression(), new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                // errors are ignored
            }
        });

        if (inputFields == null)
            return;

        for(String inputField: inputFields)
        {
            Field input = getField(fields, inputField);
                    
            if (input == null || !input.getIsCalculated())
                continue;
    
            addRequiredCalculatedFields(input, fields, requiredCalculatedFields, requiredFieldNames);
        }
    }
    
    public static ArrayList<Field> getRequiredFieldsForCalculated(ArrayList<Field> calculatedFields, ArrayList<Field> allFields)
    {
        ArrayList<Field> nonCalculatedFields = new ArrayList<Field>();
        HashSet<String> inputFields = new HashSet<String>();
    
        for (Field sf: calculatedFields)
            addInputFieldsForCalculated(allFields, sf.getExpression(), nonCalculatedFields, inputFields);
    
        return nonCalculatedFields;
    }
    
    private static void addInputFieldsForCalculated(ArrayList<Field> fields, String expression, ArrayList<Field> nonCalculatedFields, HashSet<String> inputFields)
    {
        // Parse errors are ignored. Calculated inputs are expanded recursively, and plain inputs
        // are added once by name.
        ArrayList<String> inputFieldNames = ExpressionParser.getReferencedColumns(expression, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                // errors are ignored
            }
        });

        if (inputFieldNames == null)
            return;
    
        for(String inputField: inputFieldNames)
        {
            Field input = getField(fields, inputField);
    
            if (input == null)
                continue;
    
            if (input.getIsCalculated())
                addInputFieldsForCalculated(fields, input.getExpression(), nonCalculatedFields, inputFields);
            else if (!inputFields.contains(input.getFieldName()))
            {
                nonCalculatedFields.add(input);
                inputFields.add(input.getFieldName());
            }
        }
    }

    public static HashMap buildFieldLabel2NameMapping(ArrayList fields, boolean isFieldLabelAsKey)
    {
        // Maps display name to field name, or the reverse when isFieldLabelAsKey is false. With
        // duplicate keys, the later field replaces the earlier entry.
        HashMap fieldWithCaption = new HashMap();

        for (int i = 0; i < fields.size(); i++)
        {
            Field field = (Field)fields.get(i);
            String displayName = getFieldDisplayName(field);

            // Fields whose display name equals their own name are left out, so only renamed fields
            // appear in the map.
            if (displayName == null || displayName.equals(field.getFieldName()))
                continue;

            String key = isFieldLabelAsKey ? displayName : field.getFieldName();
            String value = isFieldLabelAsKey ? field.getFieldName() : displayName;
            fieldWithCaption.put(key, value);
        }

        return fieldWithCaption;
    }

    public static String getDrillDownPathElement(String value)
    {
        // A null step is written as "_null_" so that it still takes its place in the path.
        if (value == null)
            return "_null_";
    
        return value;
    }

}
