package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

/**
 * Wrapper for a data source and data source item. This is used as the elements in the data sources collection for the visualization models. This is required so that tooltip/sidebar info can get information about the data source and data source item. 
 */
public class VisualizationDataSource
{
	private BaseDataSource _dataSource;
	/**
	 * the data source that the visualization uses
	 * @param value
	 */
	public BaseDataSource setDataSource( BaseDataSource value)
	{
		_dataSource = value;
		return value;
	}
	public BaseDataSource getDataSource()
	{
		return _dataSource;
	}
	
	private BaseDataSourceItem _dataSourceItem;
	/**
	 * the data source item that the visualization uses. This may be null. 
	 * @param value
	 */
	public BaseDataSourceItem setDataSourceItem( BaseDataSourceItem value)
	{
		_dataSourceItem = value;
		return value;
	}
	public BaseDataSourceItem getDataSourceItem()
	{
		return _dataSourceItem;
	}
	
	/**
	 * the identifier for the data source and data source item combination. This value will be the data source id, followed by | and the data source item id when there is a data source item, with any instance of | in the identifiers doubled. 
	 * @return
	 */
	public String getIdentifier()
	{
		// Doubling each "|" inside the ids keeps the single "|" separator unambiguous. For
		// example, source "a|b" with item "c" gives "a||b|c". The data source must be set before
		// this is called, since a null source throws here.
		String dataSourceID = NativeStringUtility.replace(getDataSource().getId(), "|", "||");

		// Without an item, the identifier is just the escaped data source id, with no trailing
		// "|".
		if (getDataSourceItem() != null)
		{
			String dataSourceItemID = NativeStringUtility.replace(getDataSourceItem().getId(), "|", "||");
			return dataSourceID + "|" + dataSourceItemID;
		}

		return dataSourceID;
	}
}
