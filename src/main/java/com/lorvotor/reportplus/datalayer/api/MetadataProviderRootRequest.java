package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;

import java.util.HashMap;

/// <summary>
/// Defines a request for the root of the specified datasource
/// </summary>
public class MetadataProviderRootRequest extends MetadataProviderBaseDSRequest  implements IJSONDeserializable
{

	/// <summary>
	/// Initializes a new instance of the class.
	/// </summary>
	/// <param name="dataSource">The data source.</param>
	public MetadataProviderRootRequest( BaseDataSource dataSource) {
		// Only the data source is held. This class adds no fields.
		super(dataSource);
	}
	
	/// <summary>
	/// Initializes a new instance of the class from its JSON representation.
	/// </summary>
	/// <param name="dict"></param>
	public MetadataProviderRootRequest(HashMap dict)
	{
		// All JSON parsing is done by the base class. This request has no entries of its own.
		super(dict);
	}
}
