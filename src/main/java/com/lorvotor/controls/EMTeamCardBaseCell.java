package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Expandable card whose header is a team cell and whose rows are project cells for the workspace's
 * ordered project list.
 */
public abstract class EMTeamCardBaseCell extends CPGridViewExpandableCardCell implements LinkedDocumentDelegate
{
	
	boolean _ignoreSizeChange;
	String  _regId;
	String _regWorkspaceId;
	EMExpandableTeamBaseCell _teamCell;
	StringBlock _navigationBlock;
    CancellableStringBlock _isSelectedCallback;
    
    public EMTeamCardBaseCell(String itemStyle, String identifier, StringBlock navigationBlock, CancellableStringBlock isSelectedCallback)
    {
		super(itemStyle, identifier);
		_navigationBlock = navigationBlock;
		_isSelectedCallback = isSelectedCallback;
		// Relies on createExpandableHeaderCell having set _teamCell during the super constructor;
		// if it has not, this line throws.
		_teamCell.setNavigateBlock(navigationBlock);
		_teamCell.setSelectedCallback(isSelectedCallback);
    }

    /**
     * Gets the team header cell
     *
     * @return EMExpandableTeamBaseCell
     */
    protected EMExpandableTeamBaseCell getTeamCell()
    {
    	return _teamCell;
    }

    protected CPGridViewItemExpandableCell createExpandableHeaderCell(String itemStyle)
    {
    	_teamCell = createExpandableTeamCell(itemStyle);
    	return _teamCell;
    }

    /**
     * This method will update expansion state based on a user action.  
     * Here we also update the team cell.
     * @param newValue
     */
    protected void updateExpandedState(boolean newValue)
    {
    	// Expansion state lives in the team cell; getIsExpanded reads it back from there.
    	_teamCell.setIsTeamExpanded(newValue);
    }
    
    /**
     * This property will return values based on the team cell.
     *
     * return {bool}
     */
    public boolean getIsExpanded()
    {
    	return _teamCell.getIsTeamExpanded();
    }

    protected CPGridViewCellBase createCell(String identifier)
    {
    	//return a project cell for each item
    	return createProjectCell(identifier, _navigationBlock, _isSelectedCallback);
    }

    /**
     * Gets the String identifier of the document this cell is representing.
     *
     * return {String}
     */
    protected String getWorkspaceId()
    {
    	return (String)getData();
    }


    /**
     * This method is called every time the data of the cell changes.
     * 1) We set the data of the team cell
     * 2) Register for any model updates of the workspace
     */
    protected void dataSet()
    {
    	super.dataSet();

    	// The registered id is kept apart from the data, so unregisterTeam uses the id that was
    	// actually registered.
    	_regWorkspaceId = getWorkspaceId();
        
        _teamCell.setIsNonVisualCell(getIsNonVisualCell());        
        _teamCell.setData(_regWorkspaceId);
        
    	EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(_regWorkspaceId);
        if (manager != null)
		{
			// A callback delivered during registration updates the project list but fires no size
			// notifications.
			_ignoreSizeChange = true;
    		_regId = manager.registerGenericCallback(_regWorkspaceId, this);
			_ignoreSizeChange = false;
		}
		else
		{
			// Without a manager, the card shows an empty project list.
			setDataList(new ArrayList());
		}

		// Non-visual cells still get their data but keep no live registration.
		if (this.getIsNonVisualCell())
			unregisterTeam();
    }

    protected void updateUI(EMWorkspaceBase document)
    {
    	setDataList(resolveProjectsList(document));
    }

    protected ArrayList resolveProjectsList(EMWorkspaceBase document)
    {
    	// Only plain workspaces have projects; other workspace-base types give an empty list.
    	if (DocumentLink.isWorkspace(document.getDocType()))
    		return EMTeamManager.resolveOrderedWorkspacesList(document.getIdentifier(), getFollowingProjectsOnly());
		else
			return new ArrayList();
    }

	protected boolean getFollowingProjectsOnly()
	{
		return false;
	}
	
	protected void cleanup()
    {
    	super.cleanup();

    	unregisterTeam();
    }

    private void unregisterTeam()
    {
    	if (_regId != null)
    	{
    		EMManager.managerByDocIdWithSuffix(_regWorkspaceId).unregisterGenericCallback(_regId, _regWorkspaceId);
    	}

    	// Cleared so that cleanup after dataSet, or repeated calls, unregister at most once.
    	_regId = null;
    }
	
    protected abstract EMExpandableTeamBaseCell createExpandableTeamCell(String identifier);
    
    protected abstract EMTeamProjectBaseCell createProjectCell(String identifier, StringBlock navigationBlock, CancellableStringBlock isSelectedCallback);
    
    
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
    {
    	// The count is taken before updating, so a changed number of projects calls
    	// projectCountChanged and an unchanged one only triggerSizeChanged.
    	int oldProjectsCount = getDSHData() != null ? getDSHData().size() : 0;

		updateUI((EMWorkspaceBase)document);

		if (_ignoreSizeChange == false)
		{
	    	if (oldProjectsCount != getDSHData().size())
	    	{
				projectCountChanged();
	    	}
	    	else
	    	{
				triggerSizeChanged();
			}
		}
    }

	protected void projectCountChanged()
    {
    }
    
    public void linkedDocumentRemoved(String id)
    {
    }

	public void linkedDocumentRequestFailed(String id, CloudError error)
    {
    }

}
