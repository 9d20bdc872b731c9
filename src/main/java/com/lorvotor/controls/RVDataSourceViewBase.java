/*
 * Abstract view for showing data sources; subclasses supply the data, the view type and per-index
 * refreshes, and nav bar separators are allowed by default.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVDataSourceViewBase extends CPViewBase {
	
	public abstract void setData(ArrayList data);
	public boolean supportsNavBarSeparator(int topItemIndex, int bottomItemIndex)
	{
		return true;
	}
	public abstract String getViewType();
	public abstract void dataUpdatedAtIndex(int index);

}
