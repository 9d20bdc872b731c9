/*
 * Quick filter snapshot for hierarchical XMLA filters whose tree nodes are
 * QuickFilterHierarchyDataModel objects. The filter is always kept in the snapshot's own member,
 * and the filter reference is an XMLA dimension element. Selection is worked out for each child of
 * the current hierarchy node. A child is selected when its parent node is selected or it matches a
 * selected value, and it is marked as having selected items when a selected value's path passes
 * through it.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;

public class QuickHierarchicalFilterSnapshot extends HierarchicalFilterSnapshot
{
    public XmlaDimensionElement filterRef;
    public Filter filter;

    public QuickHierarchicalFilterSnapshot()
    {
        super();
        allowMultipleSelection = true;
    }

    /**
     * Copy constructor used by clone; the reference and the filter go through the FiltersUtility
     * clone helpers.
     */
    public QuickHierarchicalFilterSnapshot(QuickHierarchicalFilterSnapshot filterInfoSnapshot)
    {
        super(filterInfoSnapshot);
        filterRef = (XmlaDimensionElement) FiltersUtility.utility().cloneFilterRef(filterInfoSnapshot.filterRef);
        filter = FiltersUtility.utility().cloneFilter(filterInfoSnapshot.filter);
    }

    @Override
    public FilterInfoSnapshot clone()
    {
        return new QuickHierarchicalFilterSnapshot(this);
    }

    @Override
    public Object getFilter()
    {
        return filter;
    }

    @Override
    public void setFilter(Object filter)
    {
        this.filter = (Filter) filter;
    }

    /**
     * Accepts either a tree node or a bare FilterValue, and returns an empty string for anything
     * else, null included.
     */
    @Override
    public String getFilterValueString(Object objValue)
    {
        if (objValue instanceof QuickFilterHierarchyDataModel)
        {
            QuickFilterHierarchyDataModel hrchyDataModel = (QuickFilterHierarchyDataModel) objValue;

            return hrchyDataModel.filterValue.getName();
        }
        else if (objValue instanceof FilterValue)
        {
            FilterValue filterValue = (FilterValue) objValue;
            return filterValue.getName();
        }

        return "";
    }

    @Override
    public String getFilterValueStringAt(int idx)
    {
        // Expects the node at idx to be a QuickFilterHierarchyDataModel; the cast fails otherwise.
        QuickFilterHierarchyDataModel hrchyDataModel = (QuickFilterHierarchyDataModel) getHierarchyDataValue(idx);
        return hrchyDataModel.filterValue.getName();
    }

    /**
     * Marks nothing when there is no current node or it has no children. The last child marked
     * selected is left in previouslySelectedItem.
     */
    @Override
    public void createSelectedItems()
    {
        if (hierarchyNode == null || hierarchyNode.children == null)
            return;

        for (int i = 0; i < hierarchyNode.children.size(); i++)
        {
            QuickFilterHierarchyDataModel hrchyDataModel = (QuickFilterHierarchyDataModel) hierarchyNode.children.get(i);

            // A selected parent selects every child, whatever the selected values contain.
            if (hierarchyNode.isSelected)
            {
                hrchyDataModel.isSelected = true;
                hrchyDataModel.hasSelectedItems = true;
                previouslySelectedItem = hrchyDataModel;
            }
            else if (FiltersUtility.utility().isHierarchicalQuickFilterModelObjectSelected(hrchyDataModel, selectedFilterValues))
            {
                hrchyDataModel.isSelected = true;
                hrchyDataModel.hasSelectedItems = true;
                previouslySelectedItem = hrchyDataModel;
            }
            else if (doesNodeHaveSelectedChildrenInList(hrchyDataModel, selectedFilterValues))
                hrchyDataModel.hasSelectedItems = true;
        }
    }

    @Override
    public CPCheckedState getCheckedState(Object obj)
    {
        // A bare FilterValue is first mapped to its tree node, so the base class always receives a
        // HierarchyDataModel.
        HierarchyDataModel val = obj instanceof FilterValue ? findFilterValueInHierarchy(obj) : (HierarchyDataModel) obj;
        return super.getCheckedState(val);
    }

    /**
     * Returns true when any step of the selected value's path has a value equal to this node's
     * value. For example, the path USA, WA, Seattle matches the WA node.
     */
    @Override
    public boolean doesNodeHaveSelectedChildren(HierarchyDataModel treeModel, Object filterVal)
    {
        QuickFilterHierarchyDataModel hrchyDataModel = (QuickFilterHierarchyDataModel) treeModel;

        HierarchicalFilterValue filterVals = (HierarchicalFilterValue) filterVal;
        int count = filterVals.getPath().size();
        Object hierarchyDataModelFilterValVal = hrchyDataModel.filterValue.getValue();
        for (int i = 0; i < count; i++)
        {
            FilterValue fv = filterVals.getPath().get(i);
            Object filterModelValVal = fv.getValue();

            if (filterModelValVal.equals(hierarchyDataModelFilterValVal))
                return true;
        }

        return false;
    }

    /**
     * The selected list may hold nodes or raw filter values, so the node itself is tried first and
     * then its wrapped value; at most one entry is removed.
     */
    @Override
    public void removeSelectedFilterValue(Object item)
    {
        QuickFilterHierarchyDataModel hrchyModel = (QuickFilterHierarchyDataModel) item;

        if (selectedFilterValues.contains(hrchyModel))
            selectedFilterValues.remove(hrchyModel);
        else if (selectedFilterValues.contains(hrchyModel.filterValue))
            selectedFilterValues.remove(hrchyModel.filterValue);
    }
}
