/*
 * Holds the editing state of a global filter, where every value is a GlobalFilterValue and values
 * are matched by label. Checked state, selected-item lookup and rebuilding of the selected list
 * all compare labels. createSelectedItems reads the wrapped filter's own selection, using tabular
 * or XMLA matching rules.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;

import java.util.ArrayList;

public class GlobalFilterSnapshot extends FilterInfoSnapshot
{
	public GlobalFilterSnapshot()
	{
		super();
	}
	
	public GlobalFilterSnapshot(GlobalFilterSnapshot snapshot)
	{
		super(snapshot);
		
		// The copy constructor clones the filter through FiltersUtility instead of sharing the
		// reference.
		filter = FiltersUtility.utility().cloneGlobalFilter(snapshot.filter);
	}
	
	public FilterInfoSnapshot clone()
	{
		return new GlobalFilterSnapshot(this);
	}
	
	public Object getFilter()
	{
		return filter;
	}
	
	public void setFilter(Object newFilter)
	{
		// Anything that is not a GlobalFilter fails the cast with a ClassCastException.
		filter = (GlobalFilter)newFilter;
	}
	
	
	public String getFilterValueStringAt(int index)
	{
		return ((GlobalFilterValue)values.get(index)).getLabel();
	}
	
	public String getFilterValueString(Object filterValue)
	{
		return ((GlobalFilterValue)filterValue).getLabel();
	}
	
	public CPCheckedState getCheckedStateAt(int index)
	{
		// Compares by label against the selected values
		return getCheckedState((GlobalFilterValue)values.get(index));
	}
	
	public CPCheckedState getCheckedState(Object filterValue)
	{
		// The all-selected flag checks every value without scanning the selection.
		if (allItemsSelected)
		{
			return CPCheckedState.CHECKED;
		}
		
		GlobalFilterValue item = (GlobalFilterValue)filterValue;
		// Matching is a linear scan by label, so two values that share a label are both checked if
		// either is selected.
		for (int i = 0; i < selectedFilterValues.size(); i++)
		{
			if (getSelectedItemName(i).equals(item.getLabel()))
			{
				return CPCheckedState.CHECKED;
			}
		}
		return CPCheckedState.NOT_CHECKED;
	}
	
	public String getSelectedItemName(int index)
	{
		return ((GlobalFilterValue)selectedFilterValues.get(index)).getLabel();
	}
	
	/**
     * Returns the selected value whose label matches the item at the given index,
     * taken from the selected values or from all values.
     */
	public Object getSelectedItem(int index, boolean fromSelected)
	{
		// The index refers to the chosen collection, but the result always comes from
		// selectedFilterValues, and null is returned when that label is not selected.
		ArrayList collectionToSearch = fromSelected ? selectedFilterValues : values;
		
        GlobalFilterValue item = (GlobalFilterValue)collectionToSearch.get(index);
        
        for (int i = 0; i < selectedFilterValues.size(); i++)
        {
            if (getSelectedItemName(i).equals(item.getLabel()))
            {
                return selectedFilterValues.get(i);
            }
        }
        
        return null;
	}
	
	public void createSelectedItems()
	{
		// The list is cleared first; when all items are selected it is replaced with a copy of
		// every value.
		selectedFilterValues.clear();
		if (allItemsSelected)
        {
            selectedFilterValues = ArrayUtility.copyCPList(values);
        }
    	//Tabular filter: keep the values matching its selected items
        else if (filter instanceof TabularGlobalFilter)
		{
			TabularGlobalFilter tabularFilter = (TabularGlobalFilter)filter;
			for (int i = 0; i < values.size(); i++)
			{
				GlobalFilterValue item = (GlobalFilterValue)values.get(i);
				boolean isSelected = FiltersUtility.utility().isGlobalFilterValueSelected(item, tabularFilter.getSelectedItems(), tabularFilter.getSelectedFieldName());
				if (isSelected)
				{
					selectedFilterValues.add(item);
				}
			}
		}
    	//Hierarchical filter: keep the values matching its selected items
		else if (filter instanceof XmlaGlobalFilter)
		{
			XmlaGlobalFilter xmlaFilter = (XmlaGlobalFilter)filter;
            
            //Copy the filter's selected items into a list
			ArrayList names = new ArrayList();
            for (int i = 0; i < xmlaFilter.getSelectedItems().size(); i++)
            {
                names.add(xmlaFilter.getSelectedItems().get(i));
            }
			
			for (int i = 0; i < values.size(); i++)
			{
				GlobalFilterValue item = (GlobalFilterValue)values.get(i);
				boolean isSelected = FiltersUtility.utility().isHierarchicalGlobalFilterValueSelected(xmlaFilter, item, names);
				if (isSelected)
				{
					selectedFilterValues.add(item);
				}
			}
			
		}
		
		// The base step runs only after the selected list has been rebuilt.
		super.createSelectedItems();
	}
	
	public Object createSelectedItem(FilterEditorCellInfo cellInfo)
	{
		// The match is stored on the cell info and returned; both are null when no value has the
		// cell's text as its label.
		GlobalFilterValue result = (GlobalFilterValue)findFilterValue(cellInfo.text);
		return cellInfo.displayedItem = result;
	}
	
	/**
     * Looks for the filter value that matches the parameter string.
     */
	public Object findFilterValue(String value)
	{
		for (int i = 0; i < values.size(); i++)
		{
			GlobalFilterValue currentGfv = (GlobalFilterValue)values.get(i);
			// The first value with an equal label wins.
			if (currentGfv.getLabel().equals(value))
			{
				return currentGfv;
			}
		}
		return null;
	}

	
	public GlobalFilter filter;
}
