/*
 * Holds the editing state of a quick filter on a dashboard widget: the filter, the field that may
 * own it, and a reference to the quick filter model or XMLA element it came from. Two factories
 * build a snapshot, one from a column spec and one from an editor field wrapper; each creates a
 * default filter when none exists and then applies shared defaults. Whenever a field is present,
 * its own filter is read and written in place of the filter member. Values are matched to
 * selections by FilterValue name.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

public class QuickFilterSnapshot extends FilterInfoSnapshot
{
    /**
     * When set, the filter stored on this field takes precedence over the filter member in
     * getFilter, setFilter and createSelectedItems.
     */
    public Field filterField;
    /**
     * Holds either a QuickFilter model or an XMLA dimension element, depending on where the
     * snapshot was built.
     */
    public Object filterRef;
    public Filter filter;

    /**
     * Both selection flags start true; the factories set them again in setSnapshotDefaults.
     */
    public QuickFilterSnapshot()
    {
        allowMultipleSelection = true;
        allowEmptySelection = true;
    }

    /**
     * Copy constructor used by clone. The field is rebuilt with new Field, so the copy does not
     * share the field object; the filter reference and the filter go through the FiltersUtility
     * clone helpers.
     */
    public QuickFilterSnapshot(QuickFilterSnapshot filterInfoSnapshot)
    {
        super(filterInfoSnapshot);
        if (filterInfoSnapshot.filterField != null)
            filterField = new Field(filterInfoSnapshot.filterField);

        filterRef = FiltersUtility.utility().cloneFilterRef(filterInfoSnapshot.filterRef);
        filter = FiltersUtility.utility().cloneFilter(filterInfoSnapshot.filter);
    }

    /**
     * Builds a dynamic quick filter for a column. An existing column filter is reused. Otherwise a
     * default filter is made from the XMLA element, from the tabular field, or from a new Field
     * built out of the column's label, identifier, formatting, type, sorting and caption.
     */
    public static QuickFilterSnapshot createFromColumnSpec(BaseColumnSpec columnSpec, DashboardDocument dashboard, Widget widget)
    {
        QuickFilter filterModel = new QuickFilter();
        filterModel.setFieldName(columnSpec.getIdentifier());
        filterModel.setIsDynamic(true);
        Filter filter = columnSpec.getFilter();
        XmlaDimensionElement element = null;
        if (filter == null)
        {
            if (columnSpec instanceof DimensionColumnSpec)
            {
                DimensionColumnSpec dimensionColSpec = (DimensionColumnSpec) columnSpec;

                if (dimensionColSpec.getXmlaElement() != null)
                {
                    element = dimensionColSpec.getXmlaElement();
                    // The element is kept so that it becomes the filter reference in place of the
                    // quick filter model.
                    filter = DashboardModelUtils.createDefaultXmlaFilter(element).getFilter();
                }
                else
                {
                    if (columnSpec.getTabularField() == null)
                    {
                        // The synthetic Field gets the default filter attached, and the value
                        // returned by setFilter is kept as the snapshot's filter.
                        Field f = new Field();
                        f.setFieldLabel(columnSpec.getLabel());
                        f.setFieldName(columnSpec.getIdentifier());
                        f.setConditionalFormatting(columnSpec.getConditionalFormatting());
                        f.setFieldType(columnSpec.getType());
                        f.setSorting(columnSpec.getSorting());
                        f.setUserCaption(columnSpec.getUserCaption());
                        filter = f.setFilter(DashboardModelUtils.createDefaultFilter(f));
                    }
                    else
                    {
                        filter = DashboardModelUtils.createDefaultFilter(columnSpec.getTabularField());
                    }
                }
            }
            else if (columnSpec.getTabularField() == null)
            {
                // Same synthetic-field path as the dimension branch, taken for non-dimension
                // columns without a tabular field.
                Field f = new Field();
                f.setFieldLabel(columnSpec.getLabel());
                f.setFieldName(columnSpec.getIdentifier());
                f.setConditionalFormatting(columnSpec.getConditionalFormatting());
                f.setFieldType(columnSpec.getType());
                f.setSorting(columnSpec.getSorting());
                f.setUserCaption(columnSpec.getUserCaption());
                filter = f.setFilter(DashboardModelUtils.createDefaultFilter(f));
            }
            else
            {
                filter = DashboardModelUtils.createDefaultFilter(columnSpec.getTabularField());
            }
        }

        QuickFilterSnapshot snapshot = new QuickFilterSnapshot();
        snapshot.filterRef = (element != null) ? element : (Object) filterModel;
        snapshot.filter = filter;
        snapshot.filterName = columnSpec.getIdentifier();
        snapshot.colSpec = columnSpec;
        // DATE, DATE_TIME and TIME all count as date filters, and only TIME is also flagged as a
        // time filter.
        snapshot.isDateFilter = columnSpec.getType() == DashboardDataType.DATE
                || columnSpec.getType() == DashboardDataType.DATE_TIME
                || columnSpec.getType() == DashboardDataType.TIME;
        snapshot.isTimeFilter = columnSpec.getType() == DashboardDataType.TIME;

        // The column's tabular field is shared, not copied. Its filter is replaced only when the
        // column sits in the filters section, which also covers a filter that already existed on
        // the column.
        if (columnSpec.getTabularField() != null)
        {
            snapshot.filterField = columnSpec.getTabularField();
            if (columnSpec.getLocation().equals(VisualizationDataSpec.filtersSection))
                snapshot.filterField.setFilter(filter);
        }

        setSnapshotDefaults(snapshot, dashboard, widget);
        return snapshot;
    }

    /**
     * Builds a snapshot from an editor field wrapper. A fresh Field always carries the wrapper's
     * label, name and type. A default filter is created only when the wrapper has none, and XMLA
     * dimension wrappers get an XMLA-based default.
     */
    public static QuickFilterSnapshot createFromFieldWrapper(RPEditorFieldWrapper fieldWrapper, DashboardDocument dashboard, Widget widget)
    {
        QuickFilter filterModel = new QuickFilter();
        filterModel.setFieldName(fieldWrapper.getName());

        filterModel.setIsDynamic(true);

        QuickFilterSnapshot snapshot = new QuickFilterSnapshot();

        Filter filter = fieldWrapper.getFilter();
        Field field = new Field();
        field.setFieldLabel(fieldWrapper.getLabel());
        field.setFieldName(fieldWrapper.getName());
        field.setFieldType(fieldWrapper.getType());

        if (filter == null)
        {
            if (fieldWrapper instanceof RPEditorXMLADimensionFieldWrapper)
            {
                filter = field.setFilter(DashboardModelUtils.createDefaultXmlaFilter(((RPEditorXMLADimensionFieldWrapper) fieldWrapper).getXmlaElement()).getFilter());
            }
            else
            {
                filter = field.setFilter(DashboardModelUtils.createDefaultFilter(field));
            }
            snapshot.filterField = field;
        }

        // Both paths end with the same fresh field as filterField; this line is reached when the
        // wrapper already had a filter.
        if (snapshot.filterField == null)
            snapshot.filterField = field;

        if (fieldWrapper instanceof RPEditorXMLADimensionFieldWrapper)
            snapshot.filterRef = ((RPEditorXMLADimensionFieldWrapper) fieldWrapper).getXmlaElement();
        else
            snapshot.filterRef = filterModel;
        snapshot.filter = filter;
        // Attaching the filter to the field matters because getFilter reads the field's filter
        // whenever filterField is set.
        snapshot.filterField.setFilter(filter);
        snapshot.filterName = fieldWrapper.getName();
        snapshot.fieldWrapper = fieldWrapper;
        snapshot.isDateFilter = fieldWrapper.getType() == DashboardDataType.DATE
                || fieldWrapper.getType() == DashboardDataType.DATE_TIME
                || fieldWrapper.getType() == DashboardDataType.TIME;
        snapshot.isTimeFilter = fieldWrapper.getType() == DashboardDataType.TIME;

        setSnapshotDefaults(snapshot, dashboard, widget);
        return snapshot;
    }

    /**
     * allItemsSelected ends true exactly when the filter type is ALL_VALUES, because a list size
     * is never below zero. The method needs a non-null filter and dashboard, and it leaves the
     * snapshot dynamic, local to the widget and in edit mode.
     */
    private static void setSnapshotDefaults(QuickFilterSnapshot filterInfoSnapshot, DashboardDocument dashboard, Widget widget)
    {
        filterInfoSnapshot.allItemsSelected = true;
        if (filterInfoSnapshot.filter.getSelectedValues().size() >= 0 && filterInfoSnapshot.filter.getFilterType() != DashboardFilterEnumType.ALL_VALUES)
            filterInfoSnapshot.allItemsSelected = false;

        if (filterInfoSnapshot.isDateFilter)
        {
            // The date range is derived from the filter only for the date-like types flagged by
            // the factories.
            filterInfoSnapshot.dateRange = FiltersUtility.utility().getDateRangeFromFilter(filterInfoSnapshot.filter);
        }
        filterInfoSnapshot.allowEmptySelection = true;
        filterInfoSnapshot.allowMultipleSelection = true;
        // The range text starts as the localized label for all, whatever the current selection is.
        filterInfoSnapshot.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
        filterInfoSnapshot.dashboard = dashboard;
        filterInfoSnapshot.widget = widget;
        filterInfoSnapshot.themeId = dashboard.getThemeId();
        filterInfoSnapshot.isDynamic = true;
        filterInfoSnapshot.isGlobalFilter = false;
        filterInfoSnapshot.isInEditMode = true;
        filterInfoSnapshot.showSelectedItemsOnly = false;
    }

    @Override
    public FilterInfoSnapshot clone()
    {
        return new QuickFilterSnapshot(this);
    }

    /**
     * Prefers the field's display name, then the column caption, then the raw filter name.
     */
    @Override
    public String getFilterFriendlyName()
    {
        if (filterField != null)
            return DashboardModelUtils.getFieldDisplayName(filterField);
        else if (colSpec != null)
            return colSpec.getDisplayCaption();

        return filterName;
    }

    @Override
    public Object getFilter()
    {
        if (filterField != null)
        {
            return filterField.getFilter();
        }

        return filter;
    }

    /**
     * With a field present, only the field's filter changes and the filter member keeps its old
     * value. The argument must be a Filter, or the cast fails.
     */
    @Override
    public void setFilter(Object filter)
    {
        if (filterField != null)
        {
            filterField.setFilter((Filter) filter);
        }
        else
            this.filter = (Filter) filter;
    }

    @Override
    public Field getFilterField()
    {
        return filterField;
    }

    /**
     * values and selectedFilterValues are expected to hold FilterValue objects; the casts here and
     * below rely on that.
     */
    @Override
    public String getFilterValueStringAt(int idx)
    {
        return ((FilterValue) values.get(idx)).getName();
    }

    @Override
    public String getFilterValueString(Object objValue)
    {
        return ((FilterValue) objValue).getName();
    }

    @Override
    public CPCheckedState getCheckedStateAt(int idx)
    {
        return getCheckedState((FilterValue) values.get(idx));
    }

    /**
     * With all items selected, every value is checked. Otherwise a value is checked when some
     * selected value has the same name; for example, with A and B selected, B is checked and C is
     * not.
     */
    public CPCheckedState getCheckedState(Object obj)
    {
        if (allItemsSelected)
            return CPCheckedState.CHECKED;

        FilterValue filterVal = (FilterValue) obj;
        for (int i = 0; i < selectedFilterValues.size(); i++)
        {
            String selectedName = getSelectedItemName(i);

            if (selectedName.equals(filterVal.getName()))
                return CPCheckedState.CHECKED;
        }

        return CPCheckedState.NOT_CHECKED;
    }

    @Override
    public String getSelectedItemName(int idx)
    {
        return ((FilterValue) selectedFilterValues.get(idx)).getName();
    }

    /**
     * With fromSelected, the index points into the selected list. Otherwise it points into values, and
     * the selected entry with the same name is returned, or null.
     */
    @Override
    public Object getSelectedItem(int index, boolean fromSelected)
    {
        if (fromSelected)
            return (FilterValue) selectedFilterValues.get(index);

        FilterValue filterVal = (FilterValue) values.get(index);

        for (int i = 0; i < selectedFilterValues.size(); i++)
        {
            String selectedName = getSelectedItemName(i);

            if (selectedName.equals(filterVal.getName()))
                return (FilterValue) selectedFilterValues.get(i);
        }

        return null;
    }

    /**
     * Rebuilds selectedFilterValues before the base class runs. It holds all values when
     * everything is selected; otherwise it holds, in values order, each value that FiltersUtility
     * finds among the selected values of the current filter. That filter is taken from the field
     * when present, matching getFilter.
     */
    @Override
    public void createSelectedItems()
    {
        selectedFilterValues.clear();
        if (allItemsSelected)
        {
            selectedFilterValues = ArrayUtility.copyCPList(values);
        }
        else
        {
            for (int i = 0; i < values.size(); i++)
            {
                FilterValue filterValue = (FilterValue) values.get(i);
                Filter filter = null;
                if (filterField != null)
                    filter = filterField.getFilter();
                else
                    filter = this.filter;
                if (FiltersUtility.utility().isQuickFilterValueSelected(filterValue, filter.getSelectedValues()))
                {
                    selectedFilterValues.add(filterValue);
                }
            }
        }

        super.createSelectedItems();
    }

    /**
     * Looks up the cell's text among the values and stores the match as the displayed item; both
     * are null when no value has that name.
     */
    @Override
    public Object createSelectedItem(FilterEditorCellInfo cellInfo)
    {
        cellInfo.displayedItem = (FilterValue) findFilterValue(cellInfo.text);

        return cellInfo.displayedItem;
    }

    /**
     * Linear search by exact name, where the first match wins, so of two values with the same name
     * the later one is never returned.
     */
    @Override
    public Object findFilterValue(String text)
    {
        for (int i = 0; i < values.size(); i++)
        {
            FilterValue filterValue = (FilterValue) values.get(i);
            if (filterValue.getName().equals(text))
                return filterValue;
        }
        return null;
    }
}
