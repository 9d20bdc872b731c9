/*
 * Holds the editable state of one dashboard filter: its dashboard, widget and column references,
 * display flags, the loaded values, the selected values and the ids of dirty widgets. The copy
 * constructor, which clone uses, lets an editor work on a duplicate of the caller's snapshot.
 * updateSelectedItem, createSelectedItems, resetFilter and resetValues keep selectedFilterValues,
 * previouslySelectedItem and allItemsSelected in line with the allowMultipleSelection and
 * allowEmptySelection flags.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class FilterInfoSnapshot
{
	/*
	 #region Constructors
	 */

	/**
	 Default Constructor
	 */
	public FilterInfoSnapshot()
	{
		// Each default-constructed snapshot gets a fresh UID, and its three lists start empty so
		// the selection methods can call size(), add() and remove() on them directly.
		this.identifier = NativeStringUtility.generateUID();
		this.selectedFilterValues = new ArrayList();
		this.values = new ArrayList();
		this.dirtyWidgetIds = new ArrayList();
	}

	/**
	 Copy Constructor
	 @param snapshot the snapshot to copy
	 */
	public FilterInfoSnapshot(FilterInfoSnapshot snapshot)
	{
		// The copy keeps the source's identifier, so a clone and its source carry the same
		// identity; only the three lists below go through ArrayUtility.copyCPList, while
		// dashboard, widget, colSpec, fieldWrapper, dateRange and previouslySelectedItem are
		// assigned as shared references.
		this.identifier = snapshot.identifier;
		this.dashboard = snapshot.dashboard;
		this.widget = snapshot.widget;
		this.colSpec = snapshot.colSpec;
		this.fieldWrapper = snapshot.fieldWrapper;
		this.filterName = snapshot.filterName;
		this.filterRangeText = snapshot.filterRangeText;
		this.filterIndex = snapshot.filterIndex;
		this.originalIndex = snapshot.originalIndex;
		this.isInEditMode = snapshot.isInEditMode;
		this.isGlobalFilter = snapshot.isGlobalFilter;
		this.isDateFilter = snapshot.isDateFilter;
		this.isTimeFilter = snapshot.isTimeFilter;
		this.allowMultipleSelection = snapshot.allowMultipleSelection;
		this.allowEmptySelection = snapshot.allowEmptySelection;
		this.allItemsSelected = snapshot.allItemsSelected;
		this.showSelectedItemsOnly = snapshot.showSelectedItemsOnly;
		this.dateRange = snapshot.dateRange;
		this.hasHierarchy = snapshot.hasHierarchy;
		this.isDynamic = snapshot.isDynamic;
		this.previouslySelectedItem = snapshot.previouslySelectedItem;
		this.themeId = snapshot.themeId;
		this.useApplicationTheme = snapshot.useApplicationTheme;
		this.useDashboardBackground = snapshot.useDashboardBackground;

		this.selectedFilterValues = ArrayUtility.copyCPList(snapshot.selectedFilterValues);
		this.values = ArrayUtility.copyCPList(snapshot.values);
		this.dirtyWidgetIds = ArrayUtility.copyCPList(snapshot.dirtyWidgetIds);

		this.isLoaded = snapshot.isLoaded;
		this.isTruncated = snapshot.isTruncated;
	}

	/*
	 #endregion
	 */

	/**
	 Creates clone of this instance.
	 */
	@Override
	public FilterInfoSnapshot clone()
	{
		// Builds the copy through the copy constructor instead of Object.clone, so no Cloneable
		// support or CloneNotSupportedException handling is involved.
		return new FilterInfoSnapshot(this);
	}

	/*
	 #region Properties
	 */

	public String identifier;

	public DashboardDocument dashboard;
	public Widget widget;
	public BaseColumnSpec colSpec;
	public RPEditorFieldWrapper fieldWrapper;

	public String filterName;

	public String filterRangeText;

	public int filterIndex;

	public int originalIndex;

	public boolean isInEditMode;
	public boolean isGlobalFilter;
	public boolean isDateFilter;
	public boolean isTimeFilter;

	public boolean allowMultipleSelection;

	public boolean allowEmptySelection;

	public boolean allItemsSelected;

	public boolean showSelectedItemsOnly;

	public DateRange dateRange;

	public boolean hasHierarchy;
	public boolean isDynamic;

	public Object previouslySelectedItem;

	public String themeId;
	public boolean useApplicationTheme;
	public boolean useDashboardBackground;

	public ArrayList selectedFilterValues;

	public ArrayList values;
	public ArrayList dirtyWidgetIds;

	/*
	 Indicates whether filter values list is loaded.
	 */
	public boolean isLoaded;

	/*
	 Indicates whether filter values is truncated.
	 */
	public boolean isTruncated;

	/*
	 #endregion
	 */

	public String getFilterName()
	{
		return this.filterName;
	}

	public String getFilterFriendlyName()
	{
		return this.filterName;
	}

	public Object findFilterValue( String name)
	{
		return null;
	}

	public Object getFilter()
	{
		return null;
	}

	public void setFilter(Object value)
	{

	}

	public Field getFilterField()
	{
		return null;
	}

	public String getFilterValueString(Object item)
	{
		return "";
	}

	public String getFilterValueStringAt(int index)
	{
		return "";
	}

	public Object getSelectedItem(int index, boolean fromSelected)
	{
		return null;
	}

	public String getSelectedItemName(int index)
	{
		return "";
	}

	public CPCheckedState getCheckedStateAt(int index)
	{
		return CPCheckedState.NOT_SET;
	}

	public CPCheckedState getCheckedState(Object item)
	{
		return CPCheckedState.NOT_SET;
	}

	public void createSelectedItems()
	{
		// In single-selection mode the first selected value becomes previouslySelectedItem, which
		// updateSelectedItem removes when another item is checked; with an empty list or with
		// multiple selection nothing changes.
		if (!this.allowMultipleSelection && this.selectedFilterValues.size() > 0) {
			this.previouslySelectedItem = this.selectedFilterValues.get(0);
		}
	}

	@SuppressWarnings("unchecked")
	public void updateSelectedItem(Object item, FilterEditorCellInfo info, CPCheckedState state)
	{
		// Unchecking any item clears allItemsSelected.
		if (state == CPCheckedState.NOT_CHECKED) {
			if (this.allItemsSelected) {
				this.allItemsSelected = false;
			}

			// The item is removed only if empty selection is allowed or another value would
			// remain; with one selected value and allowEmptySelection false, the test 1 > 1 fails
			// and the value stays selected.
			if (this.allowEmptySelection || this.selectedFilterValues.size() > 1) {
				this.selectedFilterValues.remove(item);
			}

		} else {
			this.createSelectedItem(info);
			// In single-selection mode the previous choice is dropped before the new item is
			// added: with A previously selected, checking B removes A, adds B and makes B the new
			// previous item.
			if (!this.allowMultipleSelection) {
				if (this.previouslySelectedItem != null && this.previouslySelectedItem != item) {
					this.selectedFilterValues.remove(this.previouslySelectedItem);
				}
			}

			// An item that is already selected is not added again, so each value counts once
			// toward the size test below.
			if (!this.selectedFilterValues.contains(item)) {
				this.selectedFilterValues.add(item);
			}
			this.previouslySelectedItem = item;

			// allItemsSelected is only set here, never cleared; with 3 loaded values it turns true
			// once the third distinct value is added.
			if (this.selectedFilterValues.size() == this.values.size()) {
				this.allItemsSelected = true;
			}

		}

	}

	public void resetFilter()
	{
		this.allItemsSelected = true;
		// A new list replaces the old one instead of clearing it, so any other holder of the old
		// list keeps its contents.
		this.selectedFilterValues = new ArrayList();
	}

	public Object createSelectedItem(FilterEditorCellInfo info)
	{
		return null;
	}

	public void removeSelectedFilterValue(Object value)
	{

	}

	/*
	 Removes all items from `values` and `selectedFilterValues` lists and sets `isLoaded` to false.
	 */
	public void resetValues()
	{
		// The fields are public and may have been set to null from outside, hence the checks.
		if (this.values != null) {
			this.values.clear();
		}

		if (this.selectedFilterValues != null) {
			this.selectedFilterValues.clear();
		}

		this.isLoaded = false;
		// After a reset, multi-selection filters count as all selected and single-selection
		// filters as not.
		this.allItemsSelected = this.allowMultipleSelection;
	}

}
