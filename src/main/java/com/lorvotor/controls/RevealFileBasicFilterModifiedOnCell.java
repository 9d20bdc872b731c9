package com.lorvotor.controls;

/**
 * Date filter on the last-modified date. The base cell receives the context id as its first argument.
 */
public class RevealFileBasicFilterModifiedOnCell
extends EMBasicFilterDateCell
{
	public RevealFileBasicFilterModifiedOnCell(String contextId, ExecutionBlock onValueChanged)
	{
		super(contextId, onValueChanged);	
	}
	
	@Override
	protected 
	String getFieldLabel()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedDate);
	}
	
	public 
	String getField()
	{
		return RevealFileFilterItemModifiedDate.fieldName;
	}
	
	@Override
	protected 
	EMFilterItemDateBase createFilterItemMember()
	{
		// Each call creates a new filter item bound to this cell's context.
		return new RevealFileFilterItemModifiedDate(this.getContextId());
	}

}
