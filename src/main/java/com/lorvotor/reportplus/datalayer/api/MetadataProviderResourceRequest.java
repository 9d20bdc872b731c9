package com.lorvotor.reportplus.datalayer.api;

/// <summary>
/// Defines a request to create metadata resource for the specified datasource
/// </summary>
public class MetadataProviderResourceRequest extends MetadataProviderBaseRequest 
{

	/**
	 * Set once in the constructor, with no null check.
	 */
	private ResourceItemMetadata _resourceItemMetadata;
	/**
	 * The setter is private, so the metadata cannot be replaced after construction.
	 */
	private ResourceItemMetadata setResourceItemMetadata(ResourceItemMetadata value) { _resourceItemMetadata = value; return value; }
	/// <summary>
	/// Gets the metadata of the ResourceItem for which to create resource.
	/// </summary>
	/// <value>The resource item metadata.</value>
	public ResourceItemMetadata getResourceItemMetadata() { return _resourceItemMetadata; }
	
	/// <summary>
	/// Initializes a new instance of the class.
	/// </summary>
	/// <param name="metadata">The metadata of the ResourceItem for which to create resource.</param>
	public MetadataProviderResourceRequest(ResourceItemMetadata metadata)
	{
		// Stored as given; a null argument yields a request with null metadata.
		setResourceItemMetadata(metadata);
	}
}
