/*
 * Lets an admin choose which workspace members certify at the gold, silver and bronze levels, and
 * saves the result to the workspace document. The constructor builds a pending settings object and
 * a member-to-level map, then fills a grid with a header and three level cells that share both.
 * The cells report edits through two callbacks: one marks the view dirty and enables the Update
 * button, and the other rewrites the map for one level and rebuilds the grid. Saving walks the
 * workspace members, writes each changed role, pushes the pending settings into the workspace and
 * stores the document.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RVCatalogSettingsView extends EMPrimaryNavigationViewBase {

    private String _workspaceId;

    private CPButtonAreaView _buttonArea;
    private CPIconLabelButton _doneButton;

    private CPGridView _grid;
    private CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    private CPLabel _messageLabel;

    /**
     * True when the current user cannot admin the workspace; it is passed to every level cell and
     * keeps the Update button disabled.
     */
    private boolean _readOnly;

    /**
     * Set by any level cell edit and cleared by saveChanges; it drives the Update button and
     * hasChanges().
     */
    private boolean _hasChanges;

    /**
     * Shared by all three level cells; updateOrg reads isCertificationLevelEnabled from it and
     * then calls update with the workspace.
     */
    private OrgCertificationSettings _pendingSettings;
    /**
     * Maps a member identifier to a certification level id. Members whose role is null or
     * CERTIFICATION_ID_NONE have no entry, so each member holds at most one level.
     */
    private HashMap _levelForMember;

    public RVCatalogSettingsView(EMPrimaryNavigationViewItem navItem, String workspaceId) {
        super(navItem);

        _workspaceId = workspaceId;

        if (this.getSupportsFooter()) {
            this._buttonArea = new CPButtonAreaView();
            this.addView(this._buttonArea);

            // The Update button saves with no callbacks; ensureDoneButtonState below disables it
            // at once because _hasChanges starts false.
            this._doneButton = this._buttonArea.addCenterButton(null,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.update),
                    new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    RVCatalogSettingsView.this.saveChanges(null, null);
                }
            }, CPIconButtonStyle.ACCENT);

            this.ensureDoneButtonState();
        }

        this._grid = new CPGridView();
        // No header row; every row takes the height of the theme item guide for getSizingGuide(),
        // which heightForRow returns for all rows.
        this._grid.headerHeight = 0;
        this._grid.rowHeight = ThemeManager.theme()
                .resolveItemGuide(getSizingGuide()).getHeight();
        this.addView(this._grid);

        CPGridViewColumnDefinition col = new CPGridViewColumnDefinition();
        // Each data item is a ready-made cell, so loadCells supplies cell objects rather than
        // field values.
        col.setDataIsListOfCells(true);
        this._dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(col);
        _dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
            @Override
            public int invoke(int rowIndex, int sectionIndex) {
                return RVCatalogSettingsView.this.heightForRow(rowIndex);
            }
        };

        this._messageLabel = new CPLabel();
        this._messageLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationSettingsHierarchyMessage));
        this._messageLabel.setTextWrapping(true);
        this._messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this.addView(this._messageLabel);

        // Computed once here, before any cell is created, so each level cell receives the same
        // flag.
        this._readOnly = !EMUserFileManager.canAdmin(EMManager.getDocumentByIdWithSuffix(workspaceId));

        //create pending settings
        OrgCertificationSettings m = OrgCertificationSettings.getOrgCertificationSettings(this._workspaceId);
        // Built from cloneJSON() of the stored settings; the level cells and updateOrg work on
        // this object, not on m.
        this._pendingSettings = new OrgCertificationSettings(m.cloneJSON());

        // loadMembers must come before loadGrid: createLevelCell reads _levelForMember through
        // getCertificationMembers, and the map is null until loadMembers runs.
        this.loadMembers();
        this.loadGrid();
    }

    /**
     * Builds a fresh cell list on each call, so every level cell re-reads its members from
     * _levelForMember.
     */
    private void loadGrid() {
        ArrayList cells = new ArrayList();
        this.loadCells(cells);
        this._dsh.setData(cells);

        this._grid.setDataSource(this._dsh);
    }

    private void updateGrid() {
        this.loadGrid();
        this._grid.updateData(true);
    }

    /**
     * Seeds the map from the members' current roles, storing the level id derived from each role;
     * members with no role or the none id are left out.
     */
    private void loadMembers() {
        ArrayList<EMMember> allMembers = ((EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId)).getMembers();
        this._levelForMember = new HashMap();
        int allMemberCount = allMembers.size();

        for (int i = 0; i < allMemberCount; i++){
            EMMember mine = allMembers.get(i);
            if (mine.getCertificationRole() != null && !mine.getCertificationRole().equals(RVCertificationHelper.CERTIFICATION_ID_NONE))
            {
                this._levelForMember.put(mine.getIdentifier(), RVCertificationHelper.getCertificationIdFromRole(mine.getCertificationRole()));
            }
        }
    }

    /**
     * Replaces the member set of one level. For example, with map {a: gold, b: silver}, level gold
     * and members [b, c], a is removed, then b and c are put under gold, giving {b: gold, c:
     * gold}; b leaves silver because each key holds one level.
     */
    private void updateCertificationMembers(String level, ArrayList<EMMember> members) {
        ArrayList<String> keys = NativeDictionaryUtility.getKeys(_levelForMember);
        int allMemberCount = keys.size();
        for (int i = 0; i < allMemberCount; i++){
            String key = keys.get(i);
            if (((String) _levelForMember.get(key)).equals(level))
            {
                _levelForMember.remove(key);
            }
        }

        int addedCount = members.size();
        for (int j = 0; j < addedCount; j++){
            EMMember mine = members.get(j);
            _levelForMember.put(mine.getIdentifier(), level);
        }

    }

    /**
     * Returns the members mapped to this level in the workspace's member order. Map entries whose
     * identifiers are not in the workspace are skipped, and the list is empty when nothing
     * matches.
     */
    private ArrayList<EMMember> getCertificationMembers(String level) {
        ArrayList<EMMember> allMembers = ((EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId)).getMembers();

        ArrayList<EMMember> filtered = new ArrayList<EMMember>();

        int allMemberCount = allMembers.size();
        for (int i = 0; i < allMemberCount; i++){
            EMMember mine = allMembers.get(i);
            if (_levelForMember.containsKey(mine.getIdentifier())){
                if(((String)_levelForMember.get(mine.getIdentifier())).equals(level)){
                    filtered.add(mine);
                }
            }
        }

        return filtered;
    }

    /**
     * All rows share one height, including the header row.
     */
    public int heightForRow(int rowIndex) {
        return this._grid.rowHeight;
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        // The footer sits at the bottom with its own calculated height; the grid and the message
        // label share what is left.
        int buttonAreaHeight = 0;
        if (this.getSupportsFooter()) {
            buttonAreaHeight = this._buttonArea.getCalculatedHeight(newWidth);
            measureView(this._buttonArea, 0, newHeight - buttonAreaHeight, newWidth,
                    buttonAreaHeight);
        }

        int height = newHeight - buttonAreaHeight;

        // Caps the grid at four rows, which fits the header plus three level cells. For example,
        // rowHeight 48, separator 1 and spacing 0 give 196; with 150 px left, the grid gets 150
        // and the message label is not laid out.
        int maxGridHeight = (this._grid.rowHeight
                + this._grid.rowSeparatorHeight + this._grid.rowSpacing) * 4;
        int shownGridHeight = Math.min(maxGridHeight, height);

        measureView(this._grid, 0, 0, newWidth, shownGridHeight);

        int helpHeight = height - shownGridHeight;
        // The label is positioned only when space remains below the grid, inset by padding16 on
        // the left, right and top.
        if (helpHeight > 0) {
            int padding16 = ThemeManager.theme().getPadding16();
            int w = newWidth - (padding16 * 2);
            this._messageLabel.calculateSizeToFit(w, helpHeight);
            measureView(this._messageLabel, padding16, shownGridHeight + padding16, w,
                    this._messageLabel.getCalculatedHeight());
        }
    }

    @Override
    protected boolean getSupportsInsets() {
        return true;
    }

    @Override
    protected void viewInsetsChanged() {
        super.viewInsetsChanged();

        // Carries the view's bottom inset into the grid and reloads the grid so the new inset
        // takes effect.
        this._grid.gridBottomInset = this.getBottomInset();
        this._grid.updateData(true);
    }

    /**
     * Subclasses may return false to drop the footer; the constructor, sizeChanged and
     * ensureDoneButtonState all check this before touching the button area.
     */
    protected boolean getSupportsFooter() {
        return true;
    }

    public String getSizingGuide() {
        return CPTheme.itemGuideStyleMedium;
    }

    protected void loadCells(ArrayList cells) {
        CPGridViewItemSectionHeaderCell headerCell = createHeaderCell("certifications", NativeEMLocalizeUtil.localize(EMLocalizationKeys.certifications));
        headerCell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationsSettingsSubtitle));
        cells.add(headerCell);

        // Both callbacks are shared by the three level cells. The first only marks the view dirty;
        // the second rewrites the map for one level and rebuilds the grid, so members moved
        // between levels appear in the right cells.
        ExecutionBlock hasChangesBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                RVCatalogSettingsView.this.levelCellChanged();
            }
        };

        ListStringBlock membersChangedBlock = new ListStringBlock() {
            @Override
            public void invoke(ArrayList newMembers, String level) {
                RVCatalogSettingsView.this.membersUpdated(level, newMembers);
            }
        };

        // Cells are added in gold, silver, bronze order after the header, four cells in all, which
        // matches the four-row cap in sizeChanged.
        RVCatalogCertificationLevelCell goldCell = this.createLevelCell(RVCertificationHelper.CERTIFICATION_ID_GOLD, hasChangesBlock, membersChangedBlock);
        cells.add(goldCell);

        RVCatalogCertificationLevelCell silverCell = this.createLevelCell(RVCertificationHelper.CERTIFICATION_ID_SILVER, hasChangesBlock, membersChangedBlock);
        cells.add(silverCell);

        RVCatalogCertificationLevelCell bronzeCell = this.createLevelCell(RVCertificationHelper.CERTIFICATION_ID_BRONZE, hasChangesBlock, membersChangedBlock);
        cells.add(bronzeCell);
    }

    private RVCatalogCertificationLevelCell createLevelCell(
            String level,
            ExecutionBlock hasChanges,
            ListStringBlock memberChanges){

        // The reuse id is the level plus "Cell". All three cells get the same _pendingSettings
        // object and read-only flag, each with a member list filtered for its level.
        RVCatalogCertificationLevelCell c = new RVCatalogCertificationLevelCell(this.getSizingGuide(), level + "Cell", this._workspaceId, level, this._pendingSettings, this.getCertificationMembers(level), this._readOnly);
        c.hasChangesBlock = hasChanges;
        c.membersChangedBlock = memberChanges;
        return c;
    }

    private void levelCellChanged(){
        this._hasChanges = true;
        this.ensureDoneButtonState();
    }

    private void membersUpdated(String level, ArrayList newMembers){
        this.updateCertificationMembers(level, newMembers);

        this.updateGrid();
    }

    protected CPGridViewItemSectionHeaderCell createHeaderCell(String reuseId,
                                                               String languageKey) {
        CPGridViewItemSectionHeaderCell cell = new CPGridViewItemSectionHeaderCell(
                getSizingGuide(), reuseId, false);
        cell.getTextLabel().setText(languageKey);

        return cell;
    }

    @Override
    public boolean hasChanges() {
        return this._hasChanges;
    }

    /**
     * The button is enabled only when the user can admin and an edit is pending; the size change
     * afterward re-runs layout.
     */
    protected void ensureDoneButtonState() {
        if (!this.getSupportsFooter() || this._doneButton == null) {
            return;
        }

        if (this._readOnly || !this.hasChanges()) {
            this._doneButton.disable();
        } else {
            this._doneButton.enable();
        }

        this.triggerSizeChanged();
    }

    /**
     * Reconciles each workspace member with the map and writes only the roles that differ.
     */
    private void updateOrg() {
        EMWorkspaceBase c = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(this._workspaceId);
        ArrayList<EMMember> updatedOrgMemberList = c.getMembers();

        int n = updatedOrgMemberList.size();
        for (int i = 0; i < n; i++) {
            EMMember mine = updatedOrgMemberList.get(i);

            String currentRole = mine.getCertificationRole();
            String newRole = null;
            // A mapped member whose level is switched off in the pending settings gets the none
            // role and is dropped from the map, so the grid rebuilt after saving no longer lists
            // it.
            if (this._levelForMember.containsKey(mine.getIdentifier())){
                String l = (String)this._levelForMember.get(mine.getIdentifier());
                if (!this._pendingSettings.isCertificationLevelEnabled(l)){
                    newRole = EMMember.certificationRoleTypeNone;
                    this._levelForMember.remove(mine.getIdentifier());
                }
                else{
                    newRole = RVCertificationHelper.getCertificationRole(l);
                }

                // Unchanged roles skip the write; isSameCertificationRole treats null and the none
                // role as equal.
                if (isSameCertificationRole(currentRole, newRole)){
                    continue;
                }
            }
            else
            {
                // An unmapped member that already has no role is left alone; one that still holds
                // a role is cleared to none.
                if (isSameCertificationRole(currentRole, null)){
                    continue;
                }

                newRole = EMMember.certificationRoleTypeNone;
            }

            mine.setCertificationRole(newRole);
            c.updateCertificationMember(mine);
        }

        // The pending settings are pushed into the workspace after the member roles, then the
        // whole document is stored with the localized org-updated message.
        this._pendingSettings.update(c);

        EMManager.managerForDocType(c.getDocType()).updateDocument(c, NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgUpdated), true, null, null);
    }

    /**
     * Null and the none role count as the same; otherwise the roles must be equal. Examples:
     * (null, none) is true, (a gold role, null) is false, and (none, a gold role) is false.
     */
    private static boolean isSameCertificationRole(String current, String newOne){
        boolean match = false;
        if (current == null || current.equals(EMMember.certificationRoleTypeNone)){
            if (newOne == null || newOne.equals(EMMember.certificationRoleTypeNone)){
                match = true;
            }
        }
        else{
            if (newOne != null && newOne.equals(current)){
                match = true;
            }
        }

        return match;
    }

    @Override
    public boolean saveChanges(ExecutionBlock callback,
                               CloudErrorBlock errorCallback) {
        // The base save runs first. The view then applies its own changes synchronously, rebuilds
        // the grid from the updated map and clears the dirty flag before the callback runs.
        super.saveChanges(callback, errorCallback);

        this.updateOrg();
        this.updateGrid();

        this._hasChanges = false;

        this.ensureDoneButtonState();

        if (callback != null) {
            callback.invoke();
        }

        // Returns false on every path.
        return false;
    }
}
