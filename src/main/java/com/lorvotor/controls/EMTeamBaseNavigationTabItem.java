/*
 * Abstract tab item tied to one workspace document id. On construction it registers for change
 * callbacks from that id's document manager and for user file notifications; workspace callbacks
 * call workspaceUpdated directly, while user file updates call it only when it is not being
 * ignored and the workspace document resolves. The last path is kept in the group's user state
 * under getPath() when that is available, and otherwise in the base class. unload must run to
 * release both registrations.
 */
package com.lorvotor.controls;

abstract class EMTeamBaseNavigationTabItem extends EMPrimaryNavigationTabItem implements LinkedDocumentDelegate, EMUserFileDelegate
{
    
	String _workspaceId;
    
	String _wsRegKey;
    
	String _userFileRegKey;
    
	boolean _ignoreUserFileUpdate;
    
	/**
	 * Creates an instance of the tab item for a workspaceId.
	 * 
	 * @param workspaceId
	 */
	public EMTeamBaseNavigationTabItem(String workspaceId)
	{
		// With a null id no registration happens, so the id and keys stay null and unload skips
		// unregistering.
		if (workspaceId != null)
		{
			_workspaceId = workspaceId;
			_wsRegKey = EMManager.managerByDocIdWithSuffix(_workspaceId).registerGenericCallback(_workspaceId, this);
			// The user file key is a newly generated UID, so each instance holds its own
			// registration.
			_userFileRegKey = NativeStringUtility.generateUID();
			// The ignore flag is raised around registration, so a notification delivered while
			// registering does not run workspaceUpdated.
			_ignoreUserFileUpdate = true;
			EMUserFileManager.registerUserFileNotifications(_userFileRegKey, this);
			_ignoreUserFileUpdate = false;		
		}
	}

	public EMTeamBaseNavigationTabItem(String contextId, String workspaceId)
	{
		// contextId is not used; only workspaceId is passed on.
		this(workspaceId);
	}
	
	/**
	 * Gets the workspaceId for the tab being shown.
	 * 
	 * @return The workspaceId for the tab being shown.
	 */
	public String getWorkspaceId()
	{
		return _workspaceId;
	}

	public abstract String getUniqueId();

	public String getUserStateDocType()
	{
		return EMManager.docTypeForDocId(getUserStateDocId());
	}

	public String getUserStateDocId()
	{
		return getWorkspaceId();
	}

	/**
	 * Gets the workspace for the tab being shown.
	 * 
	 * @return The workspace for the tab being shown.
	 */
	public EMWorkspaceBase getWorkspace()
	{
        EMWorkspaceBase ret = null;
		
		// Returns null unless the id's doc type is a workspace base type; getGroup casts without
		// this check.
		if (DocumentLink.isWorkspaceBase(EMManager.docTypeForDocId(_workspaceId)))
			ret = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId);

		return ret;
	}

	public EMGroupBase getGroup()
	{
		return (EMGroupBase) EMManager.getDocumentByIdWithSuffix(_workspaceId);
	}

	private EMGroupBaseUserState getUserState()
	{
        EMGroupBaseUserState ret = null;
		EMGroupBase group = getGroup();
		if (group != null)
			ret = group.getGroupUserState();
		return ret;
	}

	protected boolean getSupportsLastPathInUserSate()
	{
		return true;
	}

	@Override
	public String setLastPath(String value)
	{
		EMGroupBaseUserState userState = getUserState();

		// Falls back to base class storage when a subclass turns user-state paths off or no group
		// user state resolves.
		if (getSupportsLastPathInUserSate() == false || userState == null)
			super.setLastPath(value);
		else
			userState.setLastPathForTab(value, getPath());

		// Returns the value passed in, whichever store received it.
		return value;
	}

	@Override
	public String getLastPath()
	{
		String ret = null;

		if (getSupportsLastPathInUserSate())
		{
			EMGroupBaseUserState userState = getUserState();

			if (userState != null)
				ret = userState.lastPathForTab(getPath());
			else
				ret = super.getLastPath();
		}
		else
		{
			ret = super.getLastPath();
		}

		return ret;
	}

	public String getTabDescription()
	{
		return null;
	}

	public void updatedUserFileReceived(EMUserFile file)
	{
		if (_ignoreUserFileUpdate == false && EMManager.getDocumentByIdWithSuffix(_workspaceId) != null)
			workspaceUpdated();
	}
	
	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
	{
		workspaceUpdated();
	}

	public void linkedDocumentRemoved(String identifier)
	{
	}

	/// <summary>
	/// Default does nothing, subclasses can override.
	/// </summary>
	protected void workspaceUpdated()
	{
	}

	public boolean getCanEdit()
	{
		return EMUserFileManager.canEdit(getWorkspace());
	}

	@Override
	protected void afterNotifyItemsReady()
	{
		super.afterNotifyItemsReady();
		// Uses this item's own navigator when there is one, otherwise the global navigator.
		if (getNavigator() != null)
		{
			getNavigator().ensureCurrentPath();
		}
		else
		{
			CPNavigatorManager.getNavigator().ensureCurrentPath();
		}
	}

	public void unload()
	{
		super.unload();
		// Mirrors the constructor: nothing was registered when the id was null.
		if (_workspaceId != null)
		{	
			if (_wsRegKey != null)
				EMManager.managerByDocIdWithSuffix(_workspaceId).unregisterGenericCallback(_wsRegKey, _workspaceId);
			
			EMUserFileManager.unregisterUserFileNotifications(_userFileRegKey);
		}
	}

	public void linkedDocumentRequestFailed(String id, CloudError error)
	{
	}

	public PathIcon getDescriptionIcon()
	{
		return null;
	}
	public boolean getIsHiddenByDefault()
	{
		return false;
	}

	public boolean getIsHidden()
	{
		// With custom tabs supported and a resolvable workspace, the workspace's per-tab flag
		// decides, e.g. isTabVisible false gives hidden true; otherwise the base class decides.
		if (EMApplication.getAppInfo().getSupportsCustomWorkspaceTabs())
		{
			EMWorkspaceBase workspace = getWorkspace();

			if (workspace != null)
				return workspace.isTabVisible(getUniqueId()) == false;
		}
		return super.getIsHidden();
	}
}
