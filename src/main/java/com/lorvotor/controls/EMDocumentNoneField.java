/*
 * Defines the special 'none' field: string-typed, special field type and an empty sort/group key.
 * It is groupable only when the provider view info supports grouping by none. It is never shown in
 * display views, has no display name or cell-creation block, and reports itself as a default field
 * with an empty icon.
 */
package com.lorvotor.controls;

abstract class EMDocumentNoneField extends EMDocumentField 
{
	public static String defaultFieldKey = "none";
	
	
	public EMDocumentNoneField(String contextId) 
	{
	    // Built with no JSON, so it carries no stored properties of its own.
	    super(contextId, null);
	}

	protected String getFallbackSpecialFieldKey()
	{
	    // The key used when no specific special key is set is the 'none' default above.
	    return EMDocumentNoneField.defaultFieldKey;
	}

	public String getFieldPropertyType()
	{
	    return EMDocumentField.propertyTypeString;
	}

	protected String getFallbackFieldType()
	{
	    return EMDocumentField.fieldTypeSpecial;
	}

	protected String getSortAndGroupFieldKey()
	{
	    // An empty sort and group key, unlike the null returned by the display-name and cell-block
	    // methods.
	    return "";
	}

	public String getDefaultFiedLocKey()
	{
	    return EMLocalizationKeys.none;
	}

	protected String getGALabel()
	{
	    return EMGoogleAnalyticsConstants.labelFieldNone;
	}

	protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo providerViewInfo)
	{
	    return providerViewInfo.supportsGroupByNone;
	}

	public boolean getCanBeVisibleInDisplayViews()
	{
	    return false;
	}

	public String getFieldTypeDisplayName()
	{
	    return null;
	}

	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo providerViewInfo)
	{
	    return null;
	}

	public boolean getIsDefaultField()
	{
	    return true;
	}

	public boolean getTreatAsEmptyIcon()
	{
	    return true;
	}

	
}
