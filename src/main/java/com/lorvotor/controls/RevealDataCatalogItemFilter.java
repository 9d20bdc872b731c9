/*
 * Saved filter over catalog items, kept as a JSON-backed filter document with extra
 * "createdByMeFilter" and "listId" properties.
 */
package com.lorvotor.controls;

public class RevealDataCatalogItemFilter extends EMFilter
{
	public RevealDataCatalogItemFilter()
	{

	}

	public RevealDataCatalogItemFilter(String contextId)
	{
		this();
	}

	public RevealDataCatalogItemFilter(CPJSONObject jobject)
	{
		super(jobject);

	}

	/**
	 * Both factory methods return this same filter type, so documents that the base class creates
	 * through them stay filters.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jobject)
	{
		return new RevealDataCatalogItemFilter(jobject);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(final String identifier)
	{
		RevealDataCatalogItemFilter rs = new RevealDataCatalogItemFilter();
		rs.setIdentifier(identifier);
		return rs;
	}

	/**
	 * No fallback document type is given; getFilterDocType names catalog items as the type the
	 * filter's conditions apply to.
	 */
	protected String getFallbackDocType()
	{
		return null;
	}

	protected String getFilterDocType()
	{
		return DocumentLink.documentTypeRevealDataCatalogItem;
	}

	public boolean setCreatedByMeFilter(boolean value)
	{
		this.setBoolProperty("createdByMeFilter", value, null);
		return value;
	}
	public boolean getCreatedByMeFilter()
	{
		return this.resolveBoolForKey("createdByMeFilter");
	}

	public String setListId(String value)
	{
		this.setStringProperty("listId", value, null);
		return value;
	}
	public String getListId()
	{
		return this.resolveStringForKey("listId");
	}
}
