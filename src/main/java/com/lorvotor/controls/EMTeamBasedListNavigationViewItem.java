package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A navigation view item for documents belonging to a team.
 */
class EMTeamBasedListNavigationViewItem extends EMItemListNavigationViewItemBase
{

	/// <summary>
	/// The child view item, that represents the currently selected document in the list
	/// </summary>
	EMPrimaryNavigationViewItem _child;

	String _workspaceId;

	String _docType;

	String _title;

	String _addHintText;

	/**
	 * Create the item
	 * @param workspaceId - id of the workspace to be displayed under this tab
	 * @param docType - the doctype of the documents to be navigated
	 * @param title - the title to be shown for this tab
	 */
	public EMTeamBasedListNavigationViewItem(String workspaceId, String docType, String title, String addText, EMTeamListNavigationViewItemInfo itemInfo, String selectionItemTypeIdentifier)
	{
		super(itemInfo, selectionItemTypeIdentifier);
		_workspaceId = workspaceId;
		_docType = docType;
		_title = title;
		_addHintText = addText;
	}

	@Override
	public String getItemTypeIdentifier()
	{
		return _docType;
	}
	
	public String getDocType()
	{
		return _docType;
	}
	
	public String getAddHintText()
	{
		return _addHintText;
	}
	
	public String getWorkspaceId()
	{
		return _workspaceId;
	}
	
	public String getPath()
	{
		return _workspaceId;
	}

	/**
	 * Several tabs can share one workspace path, so the doc type is appended. Path "ws1" with type
	 * "note" gives "ws1note".
	 */
	public String getUniqueIdentifier()
	{
		//the tab is workspace - docType specific
		String ret = _docType != null ? getPath() + _docType : getPath();
			
		return ret;
	}
	
	public String getTitle()
	{
		// _title must not be null here, while getAnalyticsPath returns it unchanged.
		return _title.toUpperCase();
	}
	
	public String getAnalyticsPath()
	{
		return _title;
	}

	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMTeamBasedDocumentListNavigationView(_workspaceId, _docType, _title, _addHintText, this);
	}
	
	public boolean navigateTo(int nextItemIndex, ArrayList path)
	{
		super.navigateTo(nextItemIndex, path);

		// The path entry at nextItemIndex is the selected document id. When this is not the final
		// selection, a child item takes the rest of the path.
		if (this.getIsFinalSelection() == false)
		{
			if (nextItemIndex < path.size())
			{
				String message = (String)path.get(nextItemIndex);

				// The child is reused when it already shows the same id; otherwise a new one is
				// created for that id.
				if (_child == null || _child.getPath().equals(message) == false)
				{
					_child = EMManager.managerForDocType(_docType).createChildDocumentListNavigationViewItemForDocumentId(message, this.getItemInfo(), this.getSelectionItemTypeIdentifier());
				}

				setNavigationId(message);
				_child.navigateTo(nextItemIndex + 1, path);
			}
			else
			{
				// The path ends at this item, so the current child is unloaded and dropped.
				resetCurrentChild();
			}
		}
		else
		{
			if (nextItemIndex < path.size())
					setNavigationId((String)path.get(nextItemIndex));
			else
			{
				resetCurrentChild();
			}
		}
		// Always reports the navigation as handled.
		return true;
	}

	public void resetCurrentChild()
	{
		super.resetCurrentChild();
		if (_child != null)
		{
			_child.unload();
			_child = null;
		}
	}
	
	public EMPrimaryNavigationViewItem getChild()
	{
		return _child;
	}
}
