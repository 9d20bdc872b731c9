/*
 * Request for the children of a parent metadata item within a data source. It is built either in
 * code, with optional cache bypass, or from JSON.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;

import java.util.HashMap;

public class MetadataProviderChildrenRequest extends MetadataProviderBaseDSRequest implements IJSONDeserializable
{
	private MetadataItem _parentItem;

	public MetadataItem setParentItem(MetadataItem value)
	{
		return _parentItem = value;
	}

	public MetadataItem getParentItem()
	{
		return this._parentItem;
	}

	public MetadataProviderChildrenRequest(BaseDataSource dataSource, MetadataItem parentItem)
	{
		super(dataSource);
		setParentItem(parentItem);
	}

	public MetadataProviderChildrenRequest(BaseDataSource dataSource, MetadataItem parentItem, boolean ignoreCache)
	{
		super(dataSource, ignoreCache);
		setParentItem(parentItem);
	}

	/**
	 * The parent comes from the dataSourceMetaDataItem key through MetadataItem.fromJson, so its
	 * _type decides the subclass. Without that key the parent stays null.
	 */
	public MetadataProviderChildrenRequest(HashMap $$json)
	{
		super($$json);

		if ($$json.containsKey("dataSourceMetaDataItem"))
		{
			setParentItem(MetadataItem.fromJson(((HashMap)$$json.get("dataSourceMetaDataItem"))));
		}

	}

}
