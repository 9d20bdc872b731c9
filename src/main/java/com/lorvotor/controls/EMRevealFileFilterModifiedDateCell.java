/*
 * A date filter cell for the modified date: it gives the date cell base a localized label, the
 * "modified" field key and a fresh modified-date filter item.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterModifiedDateCell extends EMBasicFilterDateCell
{
	public EMRevealFileFilterModifiedDateCell(ExecutionBlock deleteCallback)
	{
		super(deleteCallback);
	}
	
	
	protected String getFieldLabel()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedDate);
	}

	
	protected EMFilterItemDateBase createFilterItemMember()
	{
		return new EMRevealFileFilterItemModifiedDate();
	}
	
	
	public String getField()
	{
		return "modified";
	}
}
