/*
 * Adapts the hierarchical filter snapshot to global filters, whose tree nodes are
 * GlobalFilterHierarchyDataModel items wrapping HierarchicalGlobalFilterValue objects. Two values
 * count as the same when they hold equal objects under the key field name, which FiltersUtility
 * gives for the filter cast to DataSourceBasedGlobalFilter. findFilterValueInHierarchy walks a
 * value's path down from the root node and adds any missing nodes, and getCheckedState and
 * updateSelectedItem use it to turn a raw value into its node. createSelectedItems marks the
 * children of hierarchyNode from selectedFilterValues, and removeSelectedFilterValue removes
 * entries from that list by key.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;

import java.util.ArrayList;

public class GlobalHierarchicalFilterSnapshot extends HierarchicalFilterSnapshot
{
    /**
     * The global filter being edited; the key-based lookups cast it to
     * DataSourceBasedGlobalFilter, so any other filter type makes them throw ClassCastException.
     */
    public GlobalFilter filter;

    public GlobalHierarchicalFilterSnapshot()
    {
    }

    /**
     * The base constructor copies the inherited hierarchy state, and the filter goes through
     * FiltersUtility.cloneGlobalFilter instead of being assigned directly.
     */
    public GlobalHierarchicalFilterSnapshot(GlobalHierarchicalFilterSnapshot origin)
    {
        super(origin);
        filter = FiltersUtility.utility().cloneGlobalFilter(origin.filter);
    }

    public FilterInfoSnapshot clone()
    {
        return new GlobalHierarchicalFilterSnapshot(this);
    }

    public Object getFilter()
    {
        return filter;
    }

    /**
     * A non-GlobalFilter argument throws ClassCastException, and null is stored as it is.
     */
    public void setFilter(Object filter)
    {
        this.filter = (GlobalFilter) filter;
    }

    /**
     * The item at itemIndex must be a GlobalFilterHierarchyDataModel; the label comes from the
     * value it wraps.
     */
    public String getFilterValueStringAt(int itemIndex)
    {
        GlobalFilterHierarchyDataModel data = (GlobalFilterHierarchyDataModel) getHierarchyDataValue(itemIndex);
        return data.filterValue.getLabel();
    }

    /**
     * Accepts either a tree node or a raw hierarchical value, and returns an empty string for
     * anything else, including null.
     */
    public String getFilterValueString(Object value)
    {
        if (value instanceof GlobalFilterHierarchyDataModel)
            return ((GlobalFilterHierarchyDataModel) value).filterValue.getLabel();

        if (value instanceof HierarchicalGlobalFilterValue)
        {
            HierarchicalGlobalFilterValue filterValue = (HierarchicalGlobalFilterValue) value;
            return filterValue.getLabel();
        }
        return "";
    }

    /**
     * A raw GlobalFilterValue is first resolved to its tree node, which can add nodes along its
     * path, so the base class works only with node flags; any other argument must already be a
     * HierarchyDataModel.
     */
    public CPCheckedState getCheckedState(Object value)
    {
        if (value instanceof GlobalFilterValue)
            value = findFilterValueInHierarchy(value);

        return super.getCheckedState((HierarchyDataModel) value);
    }

    public String getSelectedItemName(int index)
    {
        return ((GlobalFilterHierarchyDataModel) selectedFilterValues.get(index)).filterValue.getLabel();
    }

    /**
     * fromSelected has no effect: the item always comes from selectedFilterValues.
     */
    public Object getSelectedItem(int index, boolean fromSelected)
    {
        return selectedFilterValues.get(index);
    }

    /**
     * Only the direct children of hierarchyNode are marked. A selected parent selects every child;
     * otherwise a child is selected when FiltersUtility finds it in selectedFilterValues, or only
     * gets hasSelectedItems when one of its descendants is listed. previouslySelectedItem ends up
     * as the last child that was marked selected.
     */
    public void createSelectedItems()
    {
        if (hierarchyNode == null)
            return;

        DataSourceBasedGlobalFilter dataSourceGlobalFilter = (DataSourceBasedGlobalFilter) filter;
        int len = hierarchyNode.children.size();
        for (int i = 0; i < len; i++)
        {
            GlobalFilterHierarchyDataModel item = (GlobalFilterHierarchyDataModel) hierarchyNode.children.get(i);
            if (this.hierarchyNode.isSelected)
            {
                item.isSelected = true;
                item.hasSelectedItems = true;
                this.previouslySelectedItem = item;
            }
            else if (FiltersUtility.utility().isHierarchicalGlobalFilterModelObjectSelected(dataSourceGlobalFilter, item, selectedFilterValues))
            {
                item.isSelected = true;
                item.hasSelectedItems = true;
                this.previouslySelectedItem = item;
            }
            else if (doesNodeHaveSelectedChildrenInList(item, selectedFilterValues))
                item.hasSelectedItems = true;
        }
    }

    /**
     * Looks up the value named by info.text, sets info.displayedItem to the item FiltersUtility
     * builds from it, and returns the raw value itself, not that display item.
     */
    public Object createSelectedItem(FilterEditorCellInfo info)
    {
        XmlaGlobalFilter filter = (XmlaGlobalFilter) this.filter;
        HierarchicalGlobalFilterValue item = (HierarchicalGlobalFilterValue) findFilterValue(info.text);
        info.displayedItem = FiltersUtility.utility().createGlobalFilterSelectedItem(item);

        return item;
    }

    /**
     * Searches only the direct children of model, in order, and returns the first whose key-field
     * value equals the one in item, which can be a node or a raw value; returns null when no child
     * matches.
     */
    public HierarchyDataModel findUniqueNameInNode(HierarchyDataModel model, Object item)
    {
        GlobalFilterValue itemObj = item instanceof GlobalFilterHierarchyDataModel
                ? ((GlobalFilterHierarchyDataModel) item).filterValue
                : (GlobalFilterValue) item;
        String key = FiltersUtility.utility().getKeyFieldName((DataSourceBasedGlobalFilter) this.filter);
        int len = model.children.size();
        for (int i = 0; i < len; i++)
        {
            GlobalFilterHierarchyDataModel hierarchyItem = (GlobalFilterHierarchyDataModel) model.children.get(i);
            if (hierarchyItem.filterValue.getValues().getObjectValue(key).equals(itemObj.getValues().getObjectValue(key)))
                return hierarchyItem;
        }
        return null;
    }

    /**
     * Walks down from the root, taking the path entries in order and then the value itself. For
     * path [A, B] and value C, i=0 finds A under the root, i=1 finds B under A, and i=2 uses C
     * itself, so the result is C's node. A missing HierarchicalGlobalFilterValue step gets a new
     * node appended under the current node, so this call can grow the tree; a missing step of any
     * other type stops the walk and returns the deepest node reached.
     */
    public HierarchyDataModel findFilterValueInHierarchy(Object value)
    {
        HierarchicalGlobalFilterValue itemObj = value instanceof GlobalFilterHierarchyDataModel
                ? ((GlobalFilterHierarchyDataModel) value).filterValue
                : (HierarchicalGlobalFilterValue) value;
        HierarchyDataModel filterValueGeneration = this.getRootNode();
        int len = itemObj.getPath().size();
        for (int i = 0; i <= len; i++)
        {
            // When i equals len, the step is the value itself rather than a path entry.
            GlobalFilterValue currentGeneration = i < len ? itemObj.getPath().get(i) : itemObj;
            HierarchyDataModel nextStep = findUniqueNameInNode(filterValueGeneration, currentGeneration);
            if (nextStep == null)
            {
                if (!(currentGeneration instanceof HierarchicalGlobalFilterValue))
                    return filterValueGeneration;

                nextStep = new GlobalFilterHierarchyDataModel((HierarchicalGlobalFilterValue) currentGeneration, (GlobalFilterHierarchyDataModel) filterValueGeneration);
                filterValueGeneration.children.add(nextStep);
            }
            filterValueGeneration = nextStep;
        }
        return filterValueGeneration;
    }

    /**
     * Resolves the node, creating it if needed, and sets both isSelected and hasSelectedItems to
     * whether newState is CHECKED. Checking also sets hasSelectedItems on every ancestor, but
     * unchecking leaves the ancestors' flags unchanged.
     */
    public void updateSelectedItem(Object value, FilterEditorCellInfo info, CPCheckedState newState)
    {
        HierarchyDataModel model = findFilterValueInHierarchy(value);
        if (model != null)
        {
            model.hasSelectedItems = model.isSelected = newState == CPCheckedState.CHECKED;
            if (model.isSelected)
            {
                HierarchyDataModel parent = model.parent;
                while (parent != null)
                {
                    parent.hasSelectedItems = true;
                    parent = parent.parent;
                }
            }
        }
    }

    /**
     * True when hierarchyNode's key value appears in value's path, that is, when the node is an
     * ancestor of value. The value itself is not compared, so a node for value itself gives false.
     * For path [A, B], node B gives true and node C gives false.
     */
    public boolean doesNodeHaveSelectedChildren(HierarchyDataModel hierarchyNode, Object value)
    {
        HierarchicalGlobalFilterValue filterValue = value instanceof GlobalFilterHierarchyDataModel
                ? ((GlobalFilterHierarchyDataModel) value).filterValue
                : (HierarchicalGlobalFilterValue) value;
        GlobalFilterHierarchyDataModel parent = (GlobalFilterHierarchyDataModel) hierarchyNode;
        int len = filterValue.getPath().size();
        String key = FiltersUtility.utility().getKeyFieldName((DataSourceBasedGlobalFilter) this.filter);
        Object parentValue = parent.filterValue.getValues().getObjectValue(key);
        for (int i = 0; i < len; i++)
        {
            GlobalFilterValue currentGeneration = filterValue.getPath().get(i);
            if (currentGeneration.getValues().getObjectValue(key).equals(parentValue))
                return true;
        }
        return false;
    }

    /**
     * Loops over a copy of selectedFilterValues so that removals from the live list do not shift
     * the loop's indexes. Every entry whose key value equals the node's key value is removed, so
     * duplicates all go, and a null key value removes nothing.
     */
    public void removeSelectedFilterValue(Object value)
    {
        HierarchicalGlobalFilterValue filterValue = ((GlobalFilterHierarchyDataModel) value).filterValue;
        final ArrayList<Object> selectionCopy = ArrayUtility.copyCPList(this.selectedFilterValues);

        int len = selectionCopy.size();
        for (int i = 0; i < len; i++)
        {
            Object item = selectionCopy.get(i);
            HierarchicalGlobalFilterValue item1 = item instanceof GlobalFilterHierarchyDataModel
                    ? ((GlobalFilterHierarchyDataModel) item).filterValue
                    : (HierarchicalGlobalFilterValue) item;
            String key = FiltersUtility.utility().getKeyFieldName((DataSourceBasedGlobalFilter) this.filter);
            Object ourValue = filterValue.getValues().getObjectValue(key);
            Object theirValue = item1.getValues().getObjectValue(key);
            if (ourValue != null && ourValue.equals(theirValue))
                this.selectedFilterValues.remove(item);
        }
    }
}
