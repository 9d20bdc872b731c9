/*
 * A string filter item bound to the name field, with a localized title as its display name.
 */
package com.lorvotor.controls;

class EMCardFilterItemName extends EMFilterItemStringBase
{
	public EMCardFilterItemName()
	{
		super(null);
	}

	public EMCardFilterItemName(CPJSONObject plistObject)
	{
		super(null, plistObject);
	}

	@Override
	protected String resolveType()
	{
		// The type is fixed to the name field whatever the plist holds.
		return EMFilter.field_Name;
	}

	@Override
	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.title);
	}

	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator stringOperator)
	{
	}
}
