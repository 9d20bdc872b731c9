package com.lorvotor.controls;

/**
 * The team row heading a team card in the side bar; it shows as selected while its workspace is
 * the selected team.
 */
public class EMTeamNavigationCell extends EMExpandableTeamBaseCell
{
    EMTeamNavigationCardCell parentCell;

    String _selectedTeamId;

    public EMTeamNavigationCell(String sizingGuide, String identifier)
    {
        super(sizingGuide, identifier);
    }

    public void selectedTeamIdUpdated(String teamId)
    {
        _selectedTeamId = teamId;
        setSelectedState(CPStringUtility.areStringsEqual(_selectedTeamId, getWorkspaceId()));
    }

    @Override
    protected void updateUI(EMWorkspaceBase workspace)
    {
        super.updateUI(workspace);

        setSelectedState(CPStringUtility.areStringsEqual(_selectedTeamId, getWorkspaceId()));
    }
}
