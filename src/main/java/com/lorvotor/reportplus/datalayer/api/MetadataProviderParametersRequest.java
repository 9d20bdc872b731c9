package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;

import java.util.HashMap;

/// <summary>
/// Defines a request to get the parameters descriptors for the specified datasource
/// </summary>
public class MetadataProviderParametersRequest extends MetadataProviderBaseDSRequest implements IJSONDeserializable
{
	/**
	 * Null until the constructor assigns it. The JSON constructor leaves it null when the request
	 * carries no "dataSourceMetaDataItem" entry.
	 */
	private BaseDataSourceItem _dataSourceItem;
	/**
	 * Returns the assigned value so the call can be used inside an expression.
	 */
	public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value) { _dataSourceItem = value; return value; }
	/// <summary>
	/// Gets the data source item.
	/// </summary>
	/// <value>The data source item.</value>
	public BaseDataSourceItem getDataSourceItem(){ return _dataSourceItem; }
	
	/// <summary>
	/// Initializes a new instance of the <see cref="T:Lorvotor.ReportPlus.DataLayer.Interfaces.MetadataProviderParametersRequest" /> class.
	/// </summary>
	/// <param name="dataSource">The data source.</param>
	/// <param name="dataSourceItem">The data source item.</param>
	public MetadataProviderParametersRequest(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
		 {
			 // The base class stores the data source; this class adds only the item.
			 super(dataSource);

			 setDataSourceItem(dataSourceItem);
		 }
	
	/// <summary>
	/// Initializes a new instance of the <see cref="T:Lorvotor.ReportPlus.DataLayer.Contract.MetadataProviderParametersRequest" /> class.
	/// </summary>
	/// <param name="dict"></param>
	public MetadataProviderParametersRequest(HashMap dict)
	{
		// The base class reads its own entries from the same map before the item is read here.
		super(dict);
		// When the key is absent, the data source item stays null.
		if (dict.containsKey("dataSourceMetaDataItem"))
		{
			// Throws ClassCastException if the entry is present but is not a HashMap.
			HashMap value = (HashMap)dict.get("dataSourceMetaDataItem");
			MetadataItem metaItem = MetadataItem.fromJson(value);
			// Only the data source item is kept. The rest of the parsed MetadataItem is discarded.
			setDataSourceItem(metaItem.getDataSourceItem());
		}
	}
}
