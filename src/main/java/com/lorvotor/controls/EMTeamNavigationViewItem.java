package com.lorvotor.controls;

/**
 * A navigation item that belongs to a group (team, workspace, project): the group id is given at
 * construction and reached through getGroupId.
 */
abstract class EMTeamNavigationViewItem extends EMPrimaryNavigationViewItem
{
	String _groupId;

	public EMTeamNavigationViewItem(String groupId)
	{
		this(null, groupId);
	}

	public EMTeamNavigationViewItem(String contextId, String groupId)
	{
		super(contextId);
		_groupId = groupId;
	}

	public String getGroupId()
	{
		return _groupId;
	}

	public EMGroupBase getGroup()
	{
		return (EMGroupBase)EMManager.getDocumentByIdWithSuffix(getGroupId());
	}

	/**
	 * The document shown is the group itself unless a subclass names another.
	 */
	public String getDocumentId()
	{
		return getGroupId();
	}

	public String getDocType()
	{
		return EMManager.docTypeForDocId(getDocumentId());
	}

	public String getParentDocType()
	{
		return EMManager.docTypeForDocId(getGroupId());
	}
}
