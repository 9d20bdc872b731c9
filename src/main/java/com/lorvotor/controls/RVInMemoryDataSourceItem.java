/*
 * An item that points at an in-memory dataset; the dataset id given to the constructor is stored
 * and also used as the item's id.
 */
package com.lorvotor.controls;

public class RVInMemoryDataSourceItem extends RVDataSourceItem
{
	private String _datasetId;
	public String setDatasetId(String value)
	{
		_datasetId = value;
		return value;
	}
	public String getDatasetId()
	{
		return _datasetId;
	}
	
	public RVInMemoryDataSourceItem(String inMemoryDatasetId)
	{
		super(new RVInMemoryDataSource());
		
		setDatasetId(inMemoryDatasetId);
		setId(inMemoryDatasetId);
	}
}
