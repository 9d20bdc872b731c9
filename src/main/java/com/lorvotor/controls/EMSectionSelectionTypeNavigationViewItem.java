/*
 * Base navigation item for selecting a section under a parent list. It fixes the selection type to
 * SECTION and its analytics path to "list". It returns the parent list id as both its path and its
 * unique identifier, so two such items under the same list share an identity. The title is the
 * localized "sections" text in upper case.
 */
package com.lorvotor.controls;

abstract class EMSectionSelectionTypeNavigationViewItem extends EMItemListNavigationViewItemBase
{

	protected EMSectionSelectionTypeNavigationViewItem(String identifier, String parentListId, EMTeamListNavigationViewItemInfo listInfo, EMDocumentSelectionType selectionType)
	{
		super(identifier, listInfo, selectionType);
		_parentListId = parentListId;
	}
	
	String _parentListId;
	
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections).toUpperCase();
	}

	@Override
	public EMDocumentSelectionType getItemSelectionType()
	{
		return EMDocumentSelectionType.SECTION;
	}

	protected String getParentListId()
	{
		return _parentListId;
	}

	@Override
	public String getAnalyticsPath()
	{
		return "list";
	}

	@Override
	public String getPath()
	{
		return _parentListId;
	}
	@Override
	public String getUniqueIdentifier()
	{
		return this.getPath();
	}
}
