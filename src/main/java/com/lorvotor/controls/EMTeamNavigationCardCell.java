/*
 * A side-navigation card for one team that builds navigation-style team and project cells on the
 * shared card base, with level-1 theme colours and square corners. The selected team id is stored
 * here and pushed to the team cell at once, and to each project cell as its data is set, so cells
 * filled later still show the selection. Only followed projects are listed, and a caller-supplied
 * block hears of every project-count change.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamNavigationCardCell extends EMTeamCardBaseCell {
    //region Private Members

    String _selectedTeamId;
    /**
     * Optional; projectCountChanged skips it when it is null.
     */
    ExecutionBlock _workspaceCountChangedBlock;

    //endregion



    //region Constructor

    public EMTeamNavigationCardCell(String itemStyle, String identifier, StringBlock titleClickBlock, ExecutionBlock workspaceCountChangedBlock) {
        super(itemStyle, identifier, titleClickBlock, null);

        _workspaceCountChangedBlock = workspaceCountChangedBlock;
        this.setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
        this.applyInteractionColorSet(ThemeManager.theme().getLevel1InteractiveColorSet());
        this.setCornerRadius(0);

        this.setAdditionalRightEdgePadding(ThemeManager.theme().getLevel1NavRightPadding());
        this.getGrid().rowSpacing = ThemeManager.theme().getSideBarRowSpacing();
    }

    //endregion



    //region Properties

    @Override
    public int getRowHeight() {
        return ThemeManager.theme().getLevel1NavHitSize();
    }

    //endregion



    //region Public Methods

    public void selectedTeamIdUpdated(String teamId) {
        _selectedTeamId = teamId;
        EMTeamNavigationCell teamNavCell = (EMTeamNavigationCell)getTeamCell();
        // The base's team cell is cast to the navigation type that createExpandableTeamCell
        // builds.
        teamNavCell.selectedTeamIdUpdated(teamId);
    }

    //endregion



    //region Overrides

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
        super.cellDataSet(cell);

        // Cells passed in are cast to project navigation cells, which createProjectCell produces.
        EMProjectNavigationCell projectNavCell = (EMProjectNavigationCell)cell;
        projectNavCell.selectedTeamIdUpdated(_selectedTeamId);
    }

    public void setCustomExpandCollapseIcons(PathIcon expandIcon, PathIcon collapseIcon) {
        getExpandableCell().setCustomExpandCollapseIcons(expandIcon, collapseIcon);

        // The indicator is drawn two densified units smaller than the sizing guide's button, at
        // full rest opacity.
        getExpandableCell().getExpansionIndicator().setOverrideIconSize(getExpandableCell().getSizingGuide().getButtonGuide().getSize() - NativeUIUtility.utility().densify(2));
        getExpandableCell().setOverrideExpansionIndicatorRestOpacity(1);
    }

    public boolean setAlwaysDisplayWorkspaceIcon(boolean alwaysDisplay) {
        EMTeamNavigationCell teamCell = (EMTeamNavigationCell)getExpandableCell();
        teamCell.setAlwaysDisplayWorkspaceIcon(alwaysDisplay);
        // Returns the value passed in, not one read back from the cell.
        return alwaysDisplay;
    }

    public boolean getAlwaysDisplayWorkspaceIcon() {
        EMTeamNavigationCell teamCell = (EMTeamNavigationCell)getExpandableCell();
        return teamCell.getAlwaysDisplayWorkspaceIcon();
    }

    @Override
    protected EMExpandableTeamBaseCell createExpandableTeamCell(String teamId) {
        EMTeamNavigationCell returnValue = new EMTeamNavigationCell(teamId, "x");
        returnValue.parentCell = this;

        return returnValue;
    }

    @Override
    protected EMTeamProjectBaseCell createProjectCell(String sizingName, StringBlock titleClickBlock, CancellableStringBlock projectCreationBlock) {
        return new EMProjectNavigationCell(getSizingGuide().getName(), sizingName, titleClickBlock);
    }

    @Override
    protected boolean getShouldApplyShadow() {
        return false;
    }

    @Override
    protected boolean getFollowingProjectsOnly() {
        return true;
    }

    @Override
    protected void projectCountChanged() {
        super.projectCountChanged();

        if (_workspaceCountChangedBlock != null) {
            _workspaceCountChangedBlock.invoke();
        }
    }

    @Override
    protected ArrayList resolveProjectsList(EMWorkspaceBase team) {
        // Teams that are not workspaces, or apps without workspace support, list no projects.
        if (EMApplication.getAppInfo().getSupportsWorkspaces() && DocumentLink.isWorkspace(team.getDocType())) {
            EMTeam emTeam = (EMTeam) team;
            ArrayList returnValue = super.resolveProjectsList(emTeam);
            // Not all of the team's workspaces are listed; append the team's own id as an extra entry
            if (returnValue.size() < emTeam.getWorkspaceIds().size()) {
                returnValue.add(emTeam.getIdentifier());
            }
            return returnValue;
        }
        else {
            return new ArrayList();
        }
    }

    //endregion
}
