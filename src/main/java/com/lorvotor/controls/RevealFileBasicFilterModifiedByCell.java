/*
 * Member filter dropdown for the last modifier of dashboard files: it shows the localized
 * modified-by label, opens its popup to the right, builds a modified-by filter item for its
 * context, and leaves out a not-set member choice.
 */
package com.lorvotor.controls;

public class RevealFileBasicFilterModifiedByCell
extends EMBasicFilterMemberCell
{
	public RevealFileBasicFilterModifiedByCell(String contextId, ExecutionBlock onFilterChanged)
	{
		// Passes null as the base cell's second argument, along with the change callback.
		super(contextId, null, onFilterChanged);	
	}
	
	public 
	String getField()
	{
		return RevealFileFilterItemModifiedBy.fieldName;
	}
	
	@Override
	protected 
	String getFieldLabel()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedBy);
	}
	
	protected
	CPPopupPosition getPreferredPopupPosition()
	{
		return CPPopupPosition.RIGHT;
	}	
	
	protected 
	EMFilterItemMemberBase createFilterItemMember()
	{
		return new RevealFileFilterItemModifiedBy(this.getContextId());
	}
	
	protected boolean getIncludeNotSetMember()
	{
		return false;
	}
	
}
