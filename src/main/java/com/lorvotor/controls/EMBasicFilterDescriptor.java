/*
 * Contract for one side-bar filter section: it holds the filter items for a single field, builds
 * its grid cells, reports whether it has items, can be cleared, and may accept a keyboard action
 * block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

interface EMBasicFilterDescriptor
{
	public ArrayList getFilterItems();

	public void setFilterItems(ArrayList value);

	public boolean isDirty();

	public String getField();

	public void updateFilter(EMFilter filter);

	public ArrayList createSideBarFilterCells();

	public void clear();

	public boolean getSupportsKeyboardAction();

	public void registerKeyboardAction(ExecutionBlock value);
}
