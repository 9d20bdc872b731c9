/*
 * Navigation item for one board section. The section id serves as document id, path and unique
 * identifier, the analytics path is the section document type, the title is null, and the view it
 * shows is a board navigation view.
 */
package com.lorvotor.controls;

class SPEvoBoardSectionNavigationViewItem extends SPEvoNavigationViewItem
{
	String _sectionId;

	public SPEvoBoardSectionNavigationViewItem(String workspaceId, String sectionId)
	{
		super(workspaceId);
		_sectionId = sectionId;
	}

	@Override
	public String getDocType()
	{
		return SPEvoBoardSectionManager.docType;
	}

	@Override
	public String getDocumentId()
	{
		return _sectionId;
	}

	@Override
	public String getAnalyticsPath()
	{
		return getDocType();
	}

	@Override
	public String getPath()
	{
		return getDocumentId();
	}

	@Override
	public String getUniqueIdentifier()
	{
		return getPath();
	}

	@Override
	public String getTitle()
	{
		return null;
	}

	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new SPEvoBoardNavigationView(this);
	}
}
