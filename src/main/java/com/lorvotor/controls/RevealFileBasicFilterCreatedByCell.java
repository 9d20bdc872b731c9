/*
 * Member filter dropdown for the creator of dashboard files: it shows the localized created-by
 * label, opens its popup to the right, builds a created-by filter item for its context, and leaves
 * out a not-set member choice.
 */
package com.lorvotor.controls;

public class RevealFileBasicFilterCreatedByCell
extends EMBasicFilterMemberCell
{
	public RevealFileBasicFilterCreatedByCell(String contextId, ExecutionBlock onFilterChanged)
	{
		// Passes null as the base cell's second argument, along with the change callback.
		super(contextId, null, onFilterChanged);	
	}
	
	public 
	String getField()
	{
		return RevealFileFilterItemCreatedBy.fieldName;
	}
	
	@Override
	protected 
	String getFieldLabel()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy);
	}
	
	protected
	CPPopupPosition getPreferredPopupPosition()
	{
		return CPPopupPosition.RIGHT;
	}	
	
	protected 
	EMFilterItemMemberBase createFilterItemMember()
	{
		return new RevealFileFilterItemCreatedBy(this.getContextId());
	}
	
	protected boolean getIncludeNotSetMember()
	{
		return false;
	}
	
}
