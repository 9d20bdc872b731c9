/*
 * Saved filter document for dashboard files. It stores a created-by-me flag and a list id as
 * properties, gives a localized default name, and reports the dashboard-file type as the document
 * type it filters. Factory overrides let the base class create instances of this type.
 */
package com.lorvotor.controls;

public class EMRevealFileFilter extends EMFilter
{
	public EMRevealFileFilter()
	{
	}

	public EMRevealFileFilter(CPJSONObject jsonObject)
	{
		super(jsonObject);
	}

	@Override
    public String getDefaultName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter);
    }

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMRevealFileFilter(jsonObject);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMRevealFileFilter f = new EMRevealFileFilter();
		f.setIdentifier(identifier);
		return f;
	}

	@Override
	protected String getFilterDocType()
	{
		return DocumentLink.documentTypeDashboardFile;
	}

	/**
	 * Both setters return the given value.
	 */
	public boolean setCreatedByMeFilter( boolean value)
	{
		setBoolProperty("createdByMeFilter", value, null);
		return value;
	}

	public boolean getCreatedByMeFilter()
	{
		return resolveBoolForKey("createdByMeFilter");
	}

	public String setListId( String value)
	{
		setStringProperty("listId", value, null);
		return value;
	}

	public String getListId()
	{
		return resolveStringForKey("listId");
	}

    @Override
    protected String getFallbackDocType()
    {
        // Unlike EMRevealFile, no fallback document type is given.
        return null;
    }
}
