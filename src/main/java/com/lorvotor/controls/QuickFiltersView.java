/*
 * Shows a widget's quick filters as a grid of cells that scrolls sideways, and lets the user edit
 * each filter in a popup. createFilterSnapshotList copies either the tabular spec's QuickFilter
 * entries or the XMLA spec's filter elements into _filters, and createSnapshot and setupSnapshot
 * turn each item into a snapshot. getFilterDataAsync loads values, plus selected paths for
 * hierarchical XMLA elements, and tracks pending requests in filterDataRequestCounter.
 * allFiltersReady runs each time that count falls back to zero. A cell click opens a date, flat or
 * hierarchical editor, and onApplyFilter writes the edited selection back onto the spec's field or
 * dimension.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.BaseDataResult;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A grid view whose items come from one widget's data spec, either tabular quick filters or XMLA
 * filter elements. The base class does the generic grid and snapshot work and calls the overrides
 * below.
 */
public class QuickFiltersView extends FiltersGridViewBase {

    /**
     * Passes isInEditMode for two of the base constructor's flags and null plus two false flags
     * for the others; FiltersGridViewBase gives them their meaning.
     */
    public QuickFiltersView(DashboardDocument dashboard, Widget widget, WidgetEditorDelegate widgetEditorDelegate,
                            WidgetViewFeaturesDelegate widgetViewFeaturesDelegate, ApplyFiltersBlock applyFiltersBlock, boolean isInEditMode) {
        super(dashboard, widget, widgetEditorDelegate, null, widgetViewFeaturesDelegate, applyFiltersBlock, isInEditMode,
                isInEditMode, false, false);
    }

    /**
     * Set only when the widget's data spec is a TabularDataSpec. The other methods use it, or use
     * _xmlaSpec == null, to choose the tabular path.
     */
    TabularDataSpec _spec;
    /**
     * Set only when the data spec is an XmlaDataSpec. Its non-null value sends setupSnapshot and
     * getFilterDataAsync down the XMLA path.
     */
    XmlaDataSpec _xmlaSpec;
    /**
     * Untyped list of grid items: QuickFilter entries for a tabular spec, filter elements for an
     * XMLA spec. A snapshot's filterIndex is its position in this list.
     */
    ArrayList _filters;
    /**
     * Filter chosen when the user switches a date filter's type inside an editor. It lives from
     * the popup closing to the cell's re-click, takes priority over the snapshot's own filter, and
     * is cleared when the popup is dismissed.
     */
    Filter _tempFilter;
    /**
     * Id of the popup currently shown, used by the apply and type-change callbacks to close it.
     */
    String _popupId;

    /**
     * Only date snapshots load values when they are created. Other snapshots are loaded when an
     * editor asks for data through getFilterDataAsync.
     */
    @Override
    protected boolean loadsDataOnCreation(FilterInfoSnapshot snapshot) {
        return snapshot.isDateFilter;
    }

    /**
     * With zero header height, separators and spacing the cells sit edge to edge. Bouncing is
     * allowed only horizontally, which matches a row of cells scrolled sideways.
     */
    @Override
    protected void setupGridAppearance() {
        DashboardTheme theme = DashboardThemeManager.getTheme(dashboard.getThemeId());
        this.grid.headerHeight = 0;
        this.grid.rowSeparatorHeight = 0;
        this.grid.rowSpacing = 0;
        this.grid.columnSpacing = 0;
        this.grid.setScrollBarVisiblitity(true, false);
        this.grid.setAlwaysBounceVertical(false);
        this.grid.setAlwaysBounceHorizontal(true);
        this.grid.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));
    }

    /**
     * Rebuilds _filters on every call, copying the spec's items in order so that list positions
     * match the spec's indices. When the spec is neither tabular nor XMLA, the list stays empty
     * and the grid has no items.
     */
    @Override
    public void createFilterSnapshotList(Calendar timeLimit) {
        _filters = new ArrayList();
        if (widget.getDataSpec() instanceof TabularDataSpec) {
            _spec = (TabularDataSpec) widget.getDataSpec();
            if (_spec != null) {
                for (int i = 0; i < _spec.getQuickFilters().size(); i++) {
                    _filters.add(_spec.getQuickFilters().get(i));
                }
            }
        }
        if (widget.getDataSpec() instanceof XmlaDataSpec) {
            _xmlaSpec = (XmlaDataSpec) widget.getDataSpec();
            if (_xmlaSpec != null) {
                for (int i = 0; i < _xmlaSpec.getFilters().size(); i++) {
                    _filters.add(_xmlaSpec.getFilters().get(i));
                }
            }
        }

        // Called only after _filters is filled, so any count or snapshot work the base class does
        // sees the new list.
        super.createFilterSnapshotList(timeLimit);
    }

    @Override
    public int getNumberOfItemsInGrid() {
        return _filters.size();
    }

    /**
     * Picks the snapshot class for item index. An XMLA element gets a hierarchical snapshot only
     * when DashboardModelUtils calls it hierarchical, its unique name is not a segment field, and
     * the provider is not a pretender. A tabular QuickFilter always gets a flat
     * QuickFilterSnapshot with filterRef set to the QuickFilter itself.
     */
    @Override
    protected FilterInfoSnapshot createSnapshot(int index) {
        Object fltr = _filters.get(index);

        boolean isHierarchicalXmlaElement = false;
        if (fltr instanceof XmlaDimensionElement) {
            isHierarchicalXmlaElement = DashboardModelUtils.isHierarchicalXmlaElement((XmlaDimensionElement) fltr) &&
                    !GoogleAdsProviderModel.isSegmentFieldName(((XmlaDimensionElement) fltr).getUniqueName()) &&
                    !getIsXmlaPretenderProvider();
        }

        FilterInfoSnapshot snapshot;
        // Hierarchical snapshots start at the top level (level 0) and keep a typed reference to
        // the element.
        if (isHierarchicalXmlaElement) {
            QuickHierarchicalFilterSnapshot hSnapshot = new QuickHierarchicalFilterSnapshot();
            hSnapshot.hasHierarchy = true;
            hSnapshot.hierarchyLevel = 0;
            hSnapshot.filterRef = (XmlaDimensionElement) fltr;
            snapshot = hSnapshot;
        } else {
            snapshot = new QuickFilterSnapshot();
            ((QuickFilterSnapshot) snapshot).hasHierarchy = false;
            ((QuickFilterSnapshot) snapshot).filterRef = fltr;
            // For XMLA elements, multiple selection is turned off only when the unique name equals
            // that literal. For QuickFilter items the snapshot keeps its default.
            if (fltr instanceof XmlaDimensionElement) {
                ((QuickFilterSnapshot) snapshot).allowMultipleSelection =
                        !((XmlaDimensionElement) fltr).getUniqueName().equals("ga:segment");
            }
        }
        return snapshot;
    }

    /**
     * False whenever there is no editor delegate or widget proxy, for example outside the editor.
     * In that case hierarchy depends only on the other two checks in createSnapshot.
     */
    private boolean getIsXmlaPretenderProvider() {
        return widgetEditorDelegate != null && widgetEditorDelegate.getWidgetProxy() != null &&
                widgetEditorDelegate.getWidgetProxy().getWidgetDatasourceUIMetadata().getIsXmlaPretenderProvider();
    }

    /**
     * Lists tabular active fields that are not yet shown as quick filters. Each one comes wrapped
     * with a ready-made dynamic snapshot in additionalInfo. For an XMLA widget _spec is null, so
     * the result is empty.
     */
    @Override
    public ArrayList getFilterFields(ObjectBlock objectBlock) {
        ArrayList newFilters = new ArrayList();

        // Names of the fields already shown. Each candidate is matched against them with equals,
        // so a field named "Region" is skipped when a "Region" quick filter exists, while "Year"
        // is still offered.
        ArrayList currentFilters = new ArrayList();
        for (int i = 0; i < this.filterSnapshotList.size(); i++) {
            currentFilters.add(((QuickFilterSnapshot) this.filterSnapshotList.get(i)).filterName);
        }
        if (_spec != null) {
            ArrayList activeFields = DashboardModelUtils.getActiveFields(_spec);
            ArrayList filters = new ArrayList();
            for (int i = 0; i < activeFields.size(); i++) {
                filters.add(activeFields.get(i));
            }
            // Candidates are ordered with NativeSortUtility on the TableAlias property before the
            // duplicate check, so the returned list keeps that order.
            ArrayList sortorOrderDesc = NativeSortUtility.sortListAlpha(
                    new CPPropertySortConverter("TableAlias"),
                    filters, true);
            for (int i = 0; i < sortorOrderDesc.size(); i++) {
                Field field = (Field) sortorOrderDesc.get(i);
                boolean isInCollection = false;
                for (int c = 0; c < currentFilters.size(); c++) {
                    if (field.getFieldName().equals(currentFilters.get(c))) {
                        isInCollection = true;
                        break;
                    }
                }
                if (!isInCollection) {
                    Filter filter = field.getFilter();
                    // A field with no filter of its own gets a default one, so the new snapshot
                    // starts from a filter object instead of none.
                    if (filter == null) {
                        filter = DashboardModelUtils.createDefaultFilter(field);
                    }
                    // Marked dynamic, both on the QuickFilter and on the snapshot, so the caller
                    // can tell fields added from this list apart from quick filters already in the
                    // spec.
                    QuickFilter qFilter = new QuickFilter();
                    qFilter.setFieldName(field.getFieldName());
                    qFilter.setIsDynamic(true);
                    QuickFilterSnapshot snapshot = new QuickFilterSnapshot();
                    snapshot.filterField = field;
                    snapshot.filter = filter;
                    snapshot.filterName = field.getFieldName();
                    snapshot.filterRef = qFilter;
                    snapshot.widget = widget;
                    snapshot.dashboard = dashboard;
                    // Starts with every item selected and the localized "all" text, matching a
                    // filter that narrows nothing yet.
                    snapshot.allItemsSelected = true;
                    snapshot.allowEmptySelection = true;
                    snapshot.allowMultipleSelection = true;
                    snapshot.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
                    snapshot.isDynamic = true;
                    snapshot.isGlobalFilter = false;
                    snapshot.isInEditMode = true;
                    snapshot.themeId = dashboard.getThemeId();
                    snapshot.showSelectedItemsOnly = false;
                    // DATE, DATE_TIME and TIME all count as date filters, and only TIME also sets
                    // isTimeFilter. A TIME field is therefore both, and the date editor opens its
                    // time variant for it.
                    snapshot.isDateFilter = field.getFieldType() == DashboardDataType.DATE ||
                            field.getFieldType() == DashboardDataType.DATE_TIME ||
                            field.getFieldType() == DashboardDataType.TIME;
                    snapshot.isTimeFilter = field.getFieldType() == DashboardDataType.TIME;
                    RPEditorTabularFieldWrapper rpField = new RPEditorTabularFieldWrapper(field);
                    rpField.additionalInfo = snapshot;
                    newFilters.add(rpField);
                }
            }
        }

        return newFilters;
    }

    /**
     * Fills a snapshot from the model in one of three ways: hierarchical XMLA, flat tabular (when
     * _xmlaSpec is null), or flat XMLA. isLoaded is reset so values are fetched again.
     */
    @Override
    protected void setupSnapshot(FilterInfoSnapshot snapshot) {
        snapshot.isGlobalFilter = false;
        snapshot.isLoaded = false;
        if (snapshot.hasHierarchy) {
            XmlaDimensionElement dimension = ((QuickHierarchicalFilterSnapshot) snapshot).filterRef;
            // The hierarchical branch names the cell with getDisplayCaption, while the flat XMLA
            // branch below uses getCaption.
            snapshot.setFilter(dimension.getXmlaFilter().getFilter());
            snapshot.filterName = dimension.getDisplayCaption();

            // A date dimension copies its range from the current filter and is never a time
            // filter.
            if (dimension.getDimensionType() == DashboardXmlaDimensionEnumType.DATE) {
                snapshot.isDateFilter = true;
                snapshot.isTimeFilter = false;
                snapshot.dateRange = FiltersUtility.utility().getDateRangeFromFilter((Filter) snapshot.getFilter());
            }

            // Counts as all selected when there is no filter or the filter is ALL_VALUES. The flat
            // XMLA branch further down checks only for a missing filter.
            if (dimension.getXmlaFilter().getFilter() == null ||
                dimension.getXmlaFilter().getFilter().getFilterType() == DashboardFilterEnumType.ALL_VALUES) {
                snapshot.allItemsSelected = true;
            }
        } else {
            if (_xmlaSpec == null) {
                // filterIndex indexes the spec's quick filters directly. This works because
                // createSnapshotList copied them into _filters in the same order.
                QuickFilter filter = _spec.getQuickFilters().get(snapshot.filterIndex);
                QuickFilterSnapshot qSnapshot = (QuickFilterSnapshot) snapshot;
                snapshot.filterName = filter.getFieldName();

                ArrayList activeFields = DashboardModelUtils.getActiveFields(_spec);
                Filter fl = null;
                Field fld = null;
                // Linear search by name. When the quick filter's field is not active, fld stays
                // null: no "all" text, no date flags, and both filterField and the filter are left
                // null.
                for (int i = 0; i < activeFields.size(); i++) {
                    if (((Field) activeFields.get(i)).getFieldName().equals(filter.getFieldName())) {
                        fld = (Field) activeFields.get(i);
                        fl = fld.getFilter();
                        break;
                    }
                }

                // Example: an active field with no filter, or with an ALL_VALUES filter, shows as
                // all selected with the "all" text.
                if (fld != null && (fl == null || fl.getFilterType() == DashboardFilterEnumType.ALL_VALUES)) {
                    snapshot.allItemsSelected = true;
                    snapshot.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
                }

                if (fld != null && (fld.getFieldType() == DashboardDataType.DATE ||
                        fld.getFieldType() == DashboardDataType.DATE_TIME ||
                        fld.getFieldType() == DashboardDataType.TIME)) {
                    snapshot.isDateFilter = true;
                    snapshot.isTimeFilter = fld.getFieldType() == DashboardDataType.TIME;
                    // Date fields always end up with a filter object, so the date editor has a
                    // rule to start from. Other fields may keep a null filter.
                    if (fl == null) {
                        fl = DashboardModelUtils.createDefaultFilter(fld);
                    }
                }
                qSnapshot.filterField = fld;
                snapshot.setFilter(fl);
            } else {
                // In the flat XMLA branch, filterRef is the element that createSnapshot stored.
                XmlaDimensionElement dimension = (XmlaDimensionElement) ((QuickFilterSnapshot) snapshot).filterRef;
                snapshot.setFilter(dimension.getXmlaFilter().getFilter());
                snapshot.filterName = dimension.getCaption();

                if (dimension.getXmlaFilter().getFilter() == null) {
                    snapshot.allItemsSelected = true;
                }

                if (dimension.getDimensionType() == DashboardXmlaDimensionEnumType.DATE) {
                    snapshot.isDateFilter = true;
                    snapshot.isTimeFilter = false;
                    snapshot.dateRange = FiltersUtility.utility().getDateRangeFromFilter((Filter) snapshot.getFilter());
                }
            }
        }
    }

    /**
     * Requests values for one snapshot. Hierarchical snapshots then also request their selected
     * paths, and the continuation runs only after both answers. The continuation receives null on
     * success and the ReportPlusError on a value-loading failure.
     */
    @Override
    protected void getFilterDataAsync(FilterInfoSnapshot snapshot, Calendar timeLimit, final ObjectBlock continuation) {
        // Local holder so the anonymous blocks can share the snapshot and continuation, and so the
        // first response can be kept for the nested blocks.
        class FilterDataState {
            public FilterInfoSnapshot snapshot;
            public Object result;
            public ObjectBlock continuation;
        }
        final FilterDataState closure = new FilterDataState();
        closure.snapshot = snapshot;
        closure.continuation = continuation;


        // The reference sent to the data layer: the XMLA element for hierarchical and XMLA
        // snapshots, and the spec's QuickFilter for tabular ones.
        Object filterRef;
        if (closure.snapshot.hasHierarchy) {
            filterRef = ((QuickHierarchicalFilterSnapshot) closure.snapshot).filterRef;
        } else {
            if (_xmlaSpec != null) {
                filterRef = (XmlaDimensionElement) ((QuickFilterSnapshot) closure.snapshot).filterRef;
            } else {
                QuickFilter filter = _spec.getQuickFilters().get(closure.snapshot.filterIndex);
                QuickFilterSnapshot qSnapshot = (QuickFilterSnapshot) closure.snapshot;

                filterRef = filter;
            }
        }

        // One increment per value request. filterDataReady or filterDataError undoes it.
        this.filterDataRequestCounter++;

        // Hierarchical filters also load their selected paths before reporting the data as ready
        ObjectBlock dataLayerCompletionBlockSelectedPaths = new ObjectBlock() {
            @Override
            public void invoke(Object result) {
                // The value result is stored here because the nested blocks receive the
                // selected-paths result as their argument but still need to pass the values to
                // filterDataReady.
                closure.result = result;

                final ObjectBlock dataLayerCompletionBlock = new ObjectBlock() {
                    @Override
                    public void invoke(Object result) {
                        // Selected paths are handled first so that filterDataReady can count
                        // values against the freshly set selectedFilterValues.
                        filterSelectedPathsReady(result, closure.snapshot);
                        filterDataReady((BaseDataResult)closure.result, closure.snapshot);
                        if (closure.continuation != null){
                            closure.continuation.invoke(null);
                        }
                    }
                };
                ObjectBlock dataLayerExceptionBlock = new ObjectBlock() {
                    @Override
                    public void invoke(Object result) {
                        // When selected paths fail to load, the values are still delivered and the
                        // continuation still gets null. selectedFilterValues keeps its previous
                        // content.
                        filterSelectedPathsError(result);
                        filterDataReady((BaseDataResult)closure.result, closure.snapshot);
                        if (closure.continuation != null){
                            closure.continuation.invoke(null);
                        }
                    }
                };
                if (closure.snapshot.hasHierarchy) {
                    XmlaDimensionElement filterRef = ((QuickHierarchicalFilterSnapshot) closure.snapshot).filterRef;
                    // Second increment, balanced by the decrement in filterSelectedPathsReady or
                    // filterSelectedPathsError. For a single hierarchical filter the counter runs
                    // 0→1 at the request, 1→2 here, 2→1 when the paths arrive and 1→0 in
                    // filterDataReady, which then calls allFiltersReady.
                    filterDataRequestCounter++;
                    FiltersUtility.utility().getQuickFilterSelectedPaths(dashboard, widget, filterRef, null, dataLayerCompletionBlock, dataLayerExceptionBlock);
                }else{
                    // Flat snapshots make no second request and report the values right away.
                    filterDataReady((BaseDataResult)closure.result, closure.snapshot);
                    if (closure.continuation != null){
                        closure.continuation.invoke(null);
                    }
                }
            }
        };
        // A value-loading failure only decrements the counter through filterDataError. The error
        // is then passed on, so the editors call dataLoadingFailed.
        DataLayerErrorBlock dataLayerExceptionBlock = new DataLayerErrorBlock(){
            @Override
            public void invoke(ReportPlusError reportPlusError) {
                filterDataError(reportPlusError);
                if (closure.continuation!=null){
                    closure.continuation.invoke(reportPlusError);
                }
            }
        };


        // Tabular flat snapshots fetch values by field name. Every snapshot that touches XMLA,
        // whether hierarchical, holding an XMLA filter type or referencing an element, goes
        // through getQuickFilterData with timeLimit.
        if (!closure.snapshot.hasHierarchy && !(closure.snapshot.getFilter() instanceof XmlaRegularFilter) && !(closure.snapshot.getFilter() instanceof XmlaDateFilter)
                && !(filterRef instanceof XmlaDimensionElement)) {
            FiltersUtility.utility().getFilterFieldValues(widget, dashboard, closure.snapshot.getFilterField().getFieldName(), true, dataLayerCompletionBlockSelectedPaths, dataLayerExceptionBlock);
        } else {
            FiltersUtility.utility().getQuickFilterData(dashboard, widget, filterRef, null, null, timeLimit, dataLayerCompletionBlockSelectedPaths, dataLayerExceptionBlock);
        }
    }

    @Override
    public void updateFiltersRangeText(FilterInfoSnapshot snapshot) {
        // _xmlaSpec is null for tabular widgets, and FiltersUtility gets that null as is.
        FiltersUtility.utility().updateFilterRangeText(snapshot, _xmlaSpec);
    }

    /**
     * Finishes one value request. It replaces the snapshot's values, marks the snapshot loaded,
     * copies the truncation flag when a result exists, and rebuilds the date range.
     */
    @Override
    protected void filterDataReady(BaseDataResult result, FilterInfoSnapshot snapshot) {
        this.filterDataRequestCounter--;

        ValuesResult filterDataResult = (ValuesResult) result;
        snapshot.values.clear();
        snapshot.isLoaded = true;
        if (result != null) {
            snapshot.isTruncated = result.getIsDataTruncated();
        }

        // For a hierarchical snapshot, values holds only a synthetic root node. Each returned
        // value becomes one child of that root, and hierarchyNode points at the root for the
        // editor.
        if (snapshot.hasHierarchy) {
            QuickHierarchicalFilterSnapshot hSnapshot = (QuickHierarchicalFilterSnapshot) snapshot;
            QuickFilterHierarchyDataModel rootNode = new QuickFilterHierarchyDataModel(null, null);
            rootNode.isLastHierarchyLevel = result.getIsHierarchyLastLevel();
            snapshot.values.add(rootNode);
            hSnapshot.hierarchyNode = rootNode;

            // With no filter, every value counts as selected. Otherwise only values matched in
            // selectedFilterValues count. Example: 5 values with 3 matched gives allItemsSelected
            // false; with no filter, 5 == 5 gives true.
            int numberOfSelectedItems = 0;
            if (hSnapshot.filter == null) {
                numberOfSelectedItems = filterDataResult.getValues().size();
            } else {
                for (int i = 0; i < filterDataResult.getValues().size(); i++) {
                    HierarchicalFilterValue filterValue = (HierarchicalFilterValue) filterDataResult.getValues().get(i);
                    if (FiltersUtility.utility().isHierarchicalQuickFilterValueSelected(filterValue, snapshot.selectedFilterValues)) {
                        numberOfSelectedItems++;
                    }
                }
            }
            snapshot.allItemsSelected = filterDataResult.getValues().size() == numberOfSelectedItems;

            for (int i = 0; i < filterDataResult.getValues().size(); i++) {
                HierarchicalFilterValue filterValue = (HierarchicalFilterValue) filterDataResult.getValues().get(i);
                QuickFilterHierarchyDataModel hierarchyNode = new QuickFilterHierarchyDataModel(filterValue, rootNode);
                rootNode.children.add(hierarchyNode);
            }
            rootNode.isLoaded = true;
        } else {
            for (int i = 0; i < filterDataResult.getValues().size(); i++) {
                FilterValue filterValue = filterDataResult.getValues().get(i);
                snapshot.values.add(filterValue);
            }
        }

        // A CUSTOM_RANGE rule exposes its custom range. Any other rule sets dateRange to null,
        // clearing an earlier range. Filters of other classes leave dateRange unchanged.
        if (snapshot.isDateFilter) {
            Object fl = snapshot.getFilter();
            if (fl instanceof DateTimeFilter) {
                DateTimeFilter filter = (DateTimeFilter) snapshot.getFilter();
                snapshot.dateRange = filter != null && filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE
                                        ? filter.getCustomDateRange() : null;
            } else if (fl instanceof XmlaDateFilter) {
                XmlaDateFilter filter = (XmlaDateFilter) snapshot.getFilter();
                snapshot.dateRange = filter != null && filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE
                        ? filter.getCustomDateRange() : null;
            }

        }

        // allFiltersReady fires only once every outstanding value and path request has answered.
        if (this.filterDataRequestCounter == 0) {
            allFiltersReady();
        }
    }

    @Override
    protected void filterDataError(Object exception) {
        // A failure changes no snapshot. It only releases its slot in the counter so
        // allFiltersReady can still fire.
        this.filterDataRequestCounter--;
        if (this.filterDataRequestCounter == 0) {
            allFiltersReady();
        }
    }

    /**
     * Replaces selectedFilterValues with the returned paths. Every value is cast to
     * HierarchicalFilterValue.
     */
    @Override
    protected void filterSelectedPathsReady(Object result, FilterInfoSnapshot snapshot) {
        this.filterDataRequestCounter--;

        snapshot.selectedFilterValues = new ArrayList();
        ValuesResult filterDataResult = (ValuesResult) result;
        for (int i = 0; i < filterDataResult.getValues().size(); i++) {
            HierarchicalFilterValue filterValue = (HierarchicalFilterValue) filterDataResult.getValues().get(i);
            snapshot.selectedFilterValues.add(filterValue);
        }

        if (this.filterDataRequestCounter == 0) {
            allFiltersReady();
        }
    }

    @Override
    protected void filterSelectedPathsError(Object exception) {
        // Same counter handling as filterDataError. The snapshot's selection is left untouched.
        this.filterDataRequestCounter--;
        if (this.filterDataRequestCounter == 0) {
            allFiltersReady();
        }
    }

    /**
     * _tempFilter wins over the snapshot's filter, so a cell re-clicked after a date-type change
     * opens the editor that matches the new type. Example: a date filter set to SELECTED_VALUES
     * opens the flat or hierarchical editor, while FILTER_BY_RULE or ALL_VALUES opens the date
     * editor.
     */
    @Override
    public void setCellClickAction(FilterInfoSnapshot snapshot, final FiltersGridCell cell) {

        Filter filter = _tempFilter != null ? _tempFilter : (Filter) snapshot.getFilter();
        boolean showDateFilterEditor = snapshot.isDateFilter && (filter == null || filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE ||
                filter.getFilterType() == DashboardFilterEnumType.ALL_VALUES);

        if (showDateFilterEditor) {
            // In this branch the filter is missing or its type is FILTER_BY_RULE or ALL_VALUES, so
            // this is always true.
            _dateFilterCalendarMode = filter == null || filter.getFilterType() != DashboardFilterEnumType.SELECTED_VALUES;
            showDateFilterEditor(snapshot, cell);
        } else if (snapshot.hasHierarchy) {
            showHierarchicalQuickFilterEditor((HierarchicalFilterSnapshot) snapshot, cell);
        } else {
            showQuickFilterEditor(snapshot, cell);
        }
    }

    /**
     * Mutable holder so the type-change callback can reach the clicked cell.
     */
    class DateFilterState {
        public FiltersGridCell cell;
    }

    /**
     * Set just before the date editor opens.
     */
    boolean _dateFilterCalendarMode;

    /**
     * Time filters open TimeFilterEditorView on the grid's own snapshot. Date filters open
     * DateFilterEditorView on a clone, so leaving the popup changes nothing in the grid.
     */
    private void showDateFilterEditor(final FilterInfoSnapshot snapshot, final FiltersGridCell cell) {


        final DateFilterState closure = new DateFilterState();
        closure.cell = cell;

        // On apply, the pending _tempFilter goes into the edited snapshot, then the range text is
        // refreshed and the filters applied. The popup closes last.
        DoubleObjectBlock applyFiltersBlock = new DoubleObjectBlock() {
            @Override
            public void invoke(Object originalSnapshot, Object editedSnapshot) {
                FilterInfoSnapshot snapshot = (FilterInfoSnapshot) editedSnapshot;
                if (_tempFilter != null) {
                    snapshot.setFilter(_tempFilter);
                }
                updateFiltersRangeText(snapshot);
                applyFilters((FilterInfoSnapshot) originalSnapshot, snapshot);
                CPPopupManager.closePopup(_popupId, false);
            }
        };

        CPViewBase dateFilterEditor = null;
        if (snapshot.isTimeFilter) {
            dateFilterEditor = new TimeFilterEditorView(snapshot, null, applyFiltersBlock);
        } else {
            // The clone takes _tempFilter when one is pending. With no filter at all it gets a new
            // XmlaDateFilter set to ALL_VALUES.
            FilterInfoSnapshot dateSnapshot = snapshot.clone();
            if (_tempFilter != null) {
                dateSnapshot.setFilter(_tempFilter);
            } else if (dateSnapshot.getFilter() == null) {
                // An XMLA date dimension with no filter yet starts the editor from all values.
                Filter newFilter = new XmlaDateFilter();
                newFilter.setFilterType(DashboardFilterEnumType.ALL_VALUES);
                dateSnapshot.setFilter(newFilter);
            }
            dateFilterEditor = new DateFilterEditorView(dateSnapshot, null, applyFiltersBlock, new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    // _tempFilter is set after closePopup, so a dismiss callback run during the
                    // close, which clears _tempFilter, cannot wipe the new value before
                    // triggerClick reopens the cell.
                    CPPopupManager.closePopup(_popupId, true);
                    _tempFilter = (Filter) obj;
                    closure.cell.triggerClick();
                }
            });
            // The "all time" option is not offered for Google Analytics or Google Ads date filters
            ((DateFilterEditorView) dateFilterEditor).setIncludeAllTime(!isGoogleAnalyticsDateSnapshot(dateSnapshot) && !isGoogleAdsDateSnapshot(dateSnapshot));
            ((DateFilterEditorView) dateFilterEditor).setApplyButtonEnabledState(true);
        }

        // The dismiss callback clears _tempFilter, so the next ordinary click starts again from
        // the snapshot's own filter.
        _popupId = CPPopupManager.showContentPopup(cell, cell, dateFilterEditor, -1, -1, CPPopupPosition.BELOW, null, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        _tempFilter = null;
                    }
                });
    }

    /**
     * Asks the editor's widget proxy when there is one, and otherwise the dashboard document for
     * the snapshot's own widget. Without a proxy or a snapshot the answer is false.
     */
    private boolean isGoogleAnalyticsWidget(FilterInfoSnapshot snapshot) {
        if (widgetEditorDelegate != null && widgetEditorDelegate.getWidgetProxy() != null) {
            return widgetEditorDelegate.getWidgetProxy().isGoogleAnalyticsWidget();
        } else if (snapshot != null) {
            return DashboardDocumentUtils.isGoogleAnalyticsWidget(snapshot.dashboard, snapshot.widget);
        }

        return false;
    }

    /**
     * True only for a flat quick snapshot on a matching widget whose XMLA element currently holds
     * an XmlaDateFilter. The date editor uses it to hide the all-time option.
     */
    private boolean isGoogleAnalyticsDateSnapshot(FilterInfoSnapshot snapshot) {
        boolean result = false;

        if (snapshot instanceof QuickFilterSnapshot && isGoogleAnalyticsWidget(snapshot)) {
            QuickFilterSnapshot qSnapshot = (QuickFilterSnapshot) snapshot;
            if (qSnapshot.filterRef instanceof XmlaDimensionElement) {
                XmlaDimensionElement elem = (XmlaDimensionElement) qSnapshot.filterRef;
                result = elem.getXmlaFilter() != null && elem.getXmlaFilter().getFilter() instanceof XmlaDateFilter;
            }
        }

        return result;
    }

    /**
     * Same lookup order as isGoogleAnalyticsWidget, using the ads checks instead.
     */
    private boolean isGoogleAdsWidget(FilterInfoSnapshot snapshot) {
        if (widgetEditorDelegate != null && widgetEditorDelegate.getWidgetProxy() != null) {
            return widgetEditorDelegate.getWidgetProxy().isGoogleAdsWidget();
        } else if (snapshot != null) {
            return DashboardDocumentUtils.isGoogleAdsWidget(snapshot.dashboard, snapshot.widget);
        }

        return false;
    }

    /**
     * Same test as isGoogleAnalyticsDateSnapshot, applied to the ads widget check.
     */
    private boolean isGoogleAdsDateSnapshot(FilterInfoSnapshot snapshot) {
        boolean result = false;

        if (snapshot instanceof QuickFilterSnapshot && isGoogleAdsWidget(snapshot)) {
            QuickFilterSnapshot qSnapshot = (QuickFilterSnapshot) snapshot;
            if (qSnapshot.filterRef instanceof XmlaDimensionElement) {
                XmlaDimensionElement elem = (XmlaDimensionElement) qSnapshot.filterRef;
                result = elem.getXmlaFilter() != null && elem.getXmlaFilter().getFilter() instanceof XmlaDateFilter;
            }
        }

        return result;
    }

    /**
     * Holds the editor controller once its data callback has run, so the nested completion block
     * can report back to it.
     */
    class QuickEditorState {
        public Object qvc;
        public FiltersGridCell cell;
    }

    /**
     * Opens the flat editor on a clone that carries any pending _tempFilter. The first block lets
     * the controller request data through getFilterDataAsync with no time limit, and the second
     * block applies the edited snapshot.
     */
    private void showQuickFilterEditor(final FilterInfoSnapshot snapshot, final FiltersGridCell cell) {
        final QuickEditorState closure = new QuickEditorState();
        closure.cell = cell;
        FilterInfoSnapshot snapshotTemp = snapshot.clone();
        if (_tempFilter != null) {
            snapshotTemp.setFilter(_tempFilter);
        }
        QuickFilterEditorViewController controller = new QuickFilterEditorViewController(snapshotTemp,
                new DoubleObjectBlock() {
                    @Override
                    public void invoke(Object controller, Object filterInfoSnapshot) {
                        closure.qvc = controller;
                        getFilterDataAsync((FilterInfoSnapshot) filterInfoSnapshot, null, new ObjectBlock() {
                            @Override
                            public void invoke(Object obj) {
                                // A null continuation argument means the values loaded. Anything
                                // else is the ReportPlusError passed by the value-loading error
                                // block.
                                if (obj == null) {
                                    ((QuickFilterEditorViewController) closure.qvc).dataReady();
                                } else {
                                    ((QuickFilterEditorViewController) closure.qvc).dataLoadingFailed((ReportPlusError) obj);
                                }
                            }
                        });
                    }
                },
                new DoubleObjectBlock() {
                @Override
                public void invoke(Object originalSnapshot, Object editedSnapshot) {
                    if (_tempFilter != null) {
                        ((FilterInfoSnapshot) editedSnapshot).setFilter(_tempFilter);
                    }
                    applyFilters((FilterInfoSnapshot) originalSnapshot, (FilterInfoSnapshot) editedSnapshot);
                }
            });

        // A date-type change inside this editor closes the popup, keeps the chosen filter in
        // _tempFilter and re-clicks the cell, so setCellClickAction can route to a different
        // editor.
        controller.setDateFilterTypeChanged(new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        CPPopupManager.closePopup(_popupId, true);
                        _tempFilter = (Filter) obj;
                        closure.cell.triggerClick();
                    }
                });

        // Uses the fixed popup size from FilterEditorViewControllerBase. Dismissing the popup
        // clears _tempFilter.
        _popupId = CPPopupManager.showNavigationControllerPopup(cell, cell, new CPNavigationViewController(controller), FilterEditorViewControllerBase.POPUP_WIDTH,
                FilterEditorViewControllerBase.POPUP_HEIGHT, CPPopupPosition.AUTO, null, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        _tempFilter = null;
                    }
                });
    }

    class HierarchicalEditorState {
        public Object hvc;
        public FiltersGridCell cell;
    }

    /**
     * Same flow as showQuickFilterEditor, using the hierarchical controller and a cloned
     * HierarchicalFilterSnapshot.
     */
    private void showHierarchicalQuickFilterEditor(final HierarchicalFilterSnapshot hSnapshot, final FiltersGridCell cell) {
        final HierarchicalEditorState closure = new HierarchicalEditorState();
        closure.cell = cell;
        FilterInfoSnapshot snapshotTemp = hSnapshot.clone();
        if (_tempFilter != null) {
            snapshotTemp.setFilter(_tempFilter);
        }
        HierarchicalQuickFilterEditorViewController controller = new HierarchicalQuickFilterEditorViewController((HierarchicalFilterSnapshot) snapshotTemp,
                new DoubleObjectBlock() {
                    @Override
                    public void invoke(Object controller, Object filterInfoSnapshot) {
                        closure.hvc = controller;
                        getFilterDataAsync((FilterInfoSnapshot) filterInfoSnapshot, null, new ObjectBlock() {
                            @Override
                            public void invoke(Object obj) {
                                if (obj == null) {
                                    ((HierarchicalQuickFilterEditorViewController) closure.hvc).dataReady();
                                } else {
                                    ((HierarchicalQuickFilterEditorViewController) closure.hvc).dataLoadingFailed((ReportPlusError) obj);
                                }
                            }
                        });

                    }
                },
                new DoubleObjectBlock() {
                    @Override
                    public void invoke(Object originalSnapshot, Object editedSnapshot) {
                        if (_tempFilter != null) {
                            ((FilterInfoSnapshot) editedSnapshot).setFilter(_tempFilter);
                        }
                        applyFilters((FilterInfoSnapshot) originalSnapshot, (FilterInfoSnapshot) editedSnapshot);
                    }
                });

        controller.setDateFilterTypeChanged(new ObjectBlock() {
            @Override
            public void invoke(Object obj) {
                CPPopupManager.closePopup(_popupId, true);
                _tempFilter = (Filter) obj;
                closure.cell.triggerClick();
            }
        });

        _popupId = CPPopupManager.showNavigationControllerPopup(cell, cell, new CPNavigationViewController(controller), FilterEditorViewControllerBase.POPUP_WIDTH,
                FilterEditorViewControllerBase.POPUP_HEIGHT, CPPopupPosition.AUTO, null, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        _tempFilter = null;
                    }
                });
    }

    /**
     * After row selectedRow changes, dynamic filters are reset starting from the row after it.
     * Example: row 2 changed calls resetDynamicFilters(list, 3). A negative row resets nothing and
     * passes null.
     */
    @Override
    protected void processCascadingChange(int selectedRow, ObjectBlock continuation) {
        if (selectedRow >= 0) {
            ArrayList<FilterInfoSnapshot> dynamicSnapshots = FiltersUtility.utility().resetDynamicFilters(this.filterSnapshotList, selectedRow + 1);
            continuation.invoke(dynamicSnapshots);
        } else {
            continuation.invoke(null);
        }
    }

    /**
     * Writes the edited snapshot back into the widget's data spec and returns the widgets to
     * refresh, here only this one. It clears the old selections, rebuilds them in one of three
     * branches (date rule, flat, hierarchical), attaches the filter to the spec's field or
     * dimension, and then sets the filter type.
     */
    @Override
    public ArrayList onApplyFilter(FilterInfoSnapshot snapshot) {
        ArrayList dirtyWidgets = new ArrayList();
        Filter filter = (Filter) snapshot.getFilter();
        boolean selectionChanged = false;
        boolean isDateRule = snapshot.isDateFilter && filter != null && filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE;

        // Removing index 0 count times empties the list in place. The count is read first because
        // size() shrinks with each removal.
        if (filter != null && filter.getSelectedValues().size() > 0) {
            int filtersToRemoveCount = filter.getSelectedValues().size();
            for (int i = 0; i < filtersToRemoveCount; i++) {
                filter.getSelectedValues().remove(0);
            }
        }
        Field fld = null;
        XmlaDimensionElement dim = null;
        int selectedValues = 0;
        // For a date rule, the first selected value is a rule name. It is applied only when the
        // filter has no rule yet. A CUSTOM_RANGE rule copies dateRange into the filter, and a
        // fresh DateRange is used when none exists.
        if (isDateRule) {
            if (snapshot.selectedFilterValues != null && snapshot.selectedFilterValues.size() > 0) {
                DashboardDateRuleType dateRule = FiltersUtility.utility().getDateRuleTypeFromFilter(filter);
                if (dateRule == DashboardDateRuleType.NONE) {
                    String value = (String) snapshot.selectedFilterValues.get(0);
                    dateRule = FiltersUtility.utility().convertStringToDateRuleType(value);
                    FiltersUtility.utility().setRuleTypeToFilter(filter, value);
                }
                if (dateRule == DashboardDateRuleType.CUSTOM_RANGE) {
                    if (snapshot.dateRange == null) {
                        snapshot.dateRange = new DateRange();
                    }
                    FiltersUtility.utility().setDateRangeToFilter(filter, snapshot.dateRange.getFrom(), snapshot.dateRange.getTo());
                }
            }
        } else if (!snapshot.hasHierarchy) {
            QuickFilterSnapshot qSnapshot = (QuickFilterSnapshot) snapshot;

            // The number of selections, used at the end to choose between FILTER_EMPTY_VALUES and
            // SELECTED_VALUES.
            selectedValues = snapshot.selectedFilterValues.size();
            boolean selectedAll = snapshot.allItemsSelected;

            // When everything is selected, a tabular field drops its filter entirely. An XMLA
            // filter is kept and later marked ALL_VALUES through selectionChanged.
            if (snapshot.allItemsSelected && filter != null) {
                if (_spec != null) {
                    if (qSnapshot.filterField != null) {
                        qSnapshot.filterField.setFilter(null);
                    }
                    filter = null;
                }
                selectedAll = true;
            } else if (!snapshot.allItemsSelected && filter == null) {
                if (_xmlaSpec != null) {
                    XmlaDimensionElement dimension = ((XmlaDimensionElement) qSnapshot.filterRef);
                    if (dimension.getDimensionType() == DashboardXmlaDimensionEnumType.REGULAR) {
                        filter = new XmlaRegularFilter();
                        qSnapshot.filter = filter;
                    }
                    if (dimension.getDimensionType() == DashboardXmlaDimensionEnumType.DATE) {
                        filter = new XmlaDateFilter();
                        qSnapshot.filter = filter;
                    }
                }
                if (_spec != null) {
                    Field filterField = qSnapshot.filterField;
                    filter = DashboardModelUtils.createDefaultFilter(qSnapshot.filterField);
                    qSnapshot.filter = filter;
                    filterField.setFilter(filter);
                }
            }

            // Selections are copied only for a partial selection, so an all-selected filter keeps
            // an empty value list.
            if (filter != null && !selectedAll && !isDateRule) {
                int selValuesCount = snapshot.selectedFilterValues.size();
                for (int i = 0; i < selValuesCount; i++) {
                    filter.getSelectedValues().add((FilterValue) snapshot.selectedFilterValues.get(i));
                }
            }
            // Here selectionChanged means that all items are selected, and it makes the filter
            // ALL_VALUES below.
            selectionChanged = selectedAll;
        } else {
            QuickHierarchicalFilterSnapshot qSnapshot = (QuickHierarchicalFilterSnapshot) snapshot;
            HierarchyDataModel root = qSnapshot.getRootNode();

            // A partial hierarchical selection creates a date or regular XMLA filter when needed
            // and adds each selected node's value. A full selection, or a missing root, marks the
            // filter ALL_VALUES instead.
            if (root != null && root.getNumberOfSelectedItems() != root.children.size()) {
                if (filter == null) {
                    filter = qSnapshot.filterRef.getDimensionType() == DashboardXmlaDimensionEnumType.DATE
                            ? new XmlaDateFilter() : new XmlaRegularFilter();
                    qSnapshot.filter = filter;
                }
                ArrayList selectedItems = FiltersUtility.utility().getSelectedItemsInHierarchy(root);
                for (int i = 0; i < selectedItems.size(); i++) {
                    QuickFilterHierarchyDataModel item = (QuickFilterHierarchyDataModel) selectedItems.get(i);
                    HierarchicalFilterValue filterValue = item.filterValue;

                    filter.getSelectedValues().add(filterValue);
                }
                selectedValues = selectedItems.size();

            } else {
                selectionChanged = true;
            }
        }

        // Finds the spec's own field by name, or its element by unique name, so the filter is
        // written onto the model object held by the widget's data spec.
        if (snapshot instanceof QuickFilterSnapshot) {
            QuickFilterSnapshot qSnapshot = (QuickFilterSnapshot) snapshot;
            if (qSnapshot.filterRef instanceof QuickFilter) {
                fld = FiltersUtility.utility().getFieldForNameFromSpec(widget.getDataSpec(), ((QuickFilter) qSnapshot.filterRef).getFieldName());
            } else if (qSnapshot.filterRef instanceof XmlaDimensionElement) {
                dim = FiltersUtility.utility().getXmlaFilteredElementFromSpec(widget.getDataSpec(), ((XmlaDimensionElement) qSnapshot.filterRef).getUniqueName());
            }
        } else if (snapshot instanceof QuickHierarchicalFilterSnapshot) {
            QuickHierarchicalFilterSnapshot qSnapshot = (QuickHierarchicalFilterSnapshot) snapshot;
            dim = FiltersUtility.utility().getXmlaFilteredElementFromSpec(widget.getDataSpec(), qSnapshot.filterRef.getUniqueName());
        }

        if (fld != null) {
            fld.setFilter(filter);
        } else if (dim != null) {
            // XMLA dimensions get a new XmlaFilter wrapper on each apply. Its data type is DATE
            // for date dimensions and STRING1 otherwise, and its dynamic flag comes from the
            // snapshot.
            XmlaFilter fl = new XmlaFilter();
            fl.setDataType(dim.getDimensionType() == DashboardXmlaDimensionEnumType.DATE ? DashboardDataType.DATE : DashboardDataType.STRING1);
            fl.setIsDynamic(snapshot.isDynamic);
            fl.setFilter(filter);
            dim.setXmlaFilter(fl);
        }

        // Final type choice. A date rule becomes FILTER_BY_RULE and all selected becomes
        // ALL_VALUES. Otherwise the count decides: 0 selections gives FILTER_EMPTY_VALUES and 3
        // selections gives SELECTED_VALUES.
        if (isDateRule) {
            filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
        } else if (selectionChanged) {
            if (filter != null) {
                filter.setFilterType(DashboardFilterEnumType.ALL_VALUES);
            }
        } else if (selectedValues == 0) {
            filter.setFilterType(DashboardFilterEnumType.FILTER_EMPTY_VALUES);
        } else {
            filter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
        }

        // The grid is refreshed before the dirty widget list is returned.
        updateGrid();

        dirtyWidgets.add(widget);

        return dirtyWidgets;
    }


}
