/*
 * Lists every tab of a workspace's navigation item as a switch cell and lets the user choose which
 * tabs are visible. It runs either as a modal dialog with a save button, opened through show, or
 * embedded, where it edits the workspace object it was given. Switch changes are held in
 * _tabVisibleStates, keyed by tab unique id, and reach the workspace only through updateDoc, which
 * refuses when no tab would stay visible. In the dialog, save is enabled only while those states
 * differ from the workspace, and closing with unsaved changes first asks whether to save or
 * discard. One layout method both places views and, when given a zero height, measures the total
 * height, switching to two cells per row when the width allows.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMCustomizeWorkspaceTabsView extends CPViewBase implements CPPopupViewDelegate, CPPopupCloseDelegate {

    /**
     * Resolved for this workspace; its tab list drives cell creation, the at-least-one check,
     * updateDoc and the dirty test. It is unloaded in unload.
     */
    EMPrimaryNavigationItem _navItem;
    /**
     * Pending visibility per tab unique id, seeded from the workspace and changed by the switches.
     */
    CPJSONObject _tabVisibleStates;

    public EMCustomizeWorkspaceTabsView(EMWorkspaceBase workspace, ExecutionBlock tabsStateChanged, boolean isInDialog) {

        // A null identifier marks a new workspace; see createCellForTab.
        _workspaceId = workspace.getIdentifier();

        _tabsStateChangedBlock = tabsStateChanged;
        _sizingGuide = CPTheme.itemGuideStyleLarge;
        if (isInDialog) {
            _sidePadding = ThemeManager.theme().getDisplayAreaPadding();    // Need outer padding for popup
            // In a dialog, labels use the same outer padding as the cells.
            _labelPadding = _sidePadding;
        }
        else {
            // Only the embedded mode keeps the workspace reference; in a dialog getDoc looks the
            // document up by identifier instead.
            _clonedWorkspace = workspace;
            _sidePadding = 0;

            CPItemLayoutGuide guide = ThemeManager.theme().resolveItemGuide(_sizingGuide);
            // Embedded cells span the full width, so labels are inset to line up with the cell
            // content.
            _labelPadding = guide.getLeftEdgePadding() + guide.getIndentPadding();    // Inset the label
        }
        // Two columns are used only when half of the cell area is at least this wide; it is also
        // the basis of getCalculatedWidth.
        _minCellWidth = NativeUIUtility.utility().densify(275);
        _isInDialog = isInDialog;

        _cells = new ArrayList();

        _titleLabel = new CPLabel();
        _titleLabel.setTextWrapping(true);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
        _titleLabel.setText(workspace.getManager().resolveStringForType(EMLocalizationKeys.editTabsTitle, true));
        addView(_titleLabel);

        _subtitleLabel = new CPLabel();
        _subtitleLabel.setTextWrapping(true);
        _subtitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _subtitleLabel.setText(workspace.getManager().resolveStringForType(EMLocalizationKeys.editTabsSubtitle, true));
        addView(_subtitleLabel);

        _tabVisibleStates = new CPJSONObject();
        _navItem = EMApplication.getAppInfo().resolveDocNavigationItem(workspace.getDocType(), workspace.getIdentifier());
        ArrayList tabItems = _navItem.getTabs();
        for (int i = 0; i < tabItems.size(); i++) {
            // Every tab of the navigation item is cast to EMTeamBaseNavigationTabItem.
            createCellForTab(workspace, (EMTeamBaseNavigationTabItem) tabItems.get(i));
        }

        if (isInDialog) {
            _buttonArea = new CPButtonAreaView();
            addView(_buttonArea);

            _saveButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    saveClicked();
                }
            }, CPIconButtonStyle.ACCENT);
            _saveButton.disable();  // Always start disabled
        }
    }

    private void createCellForTab(EMWorkspaceBase workspace, EMTeamBaseNavigationTabItem tab) {
        EMCustomizeWorkspaceTabCell cell = new EMCustomizeWorkspaceTabCell(_sizingGuide, new ObjectBoolBlock() {
            @Override
            public void invoke(Object o, boolean b) {
                tabValueChanged((EMTeamBaseNavigationTabItem) o, b);
            }
        });

        // The default states are written straight into the passed workspace before visibility is
        // read, so the cell and the pending map both start from the defaults.
        if (workspace.getIdentifier() == null) {
            // A new workspace - need to setup tab states to match defaults
            if (tab.getIsHiddenByDefault()) {
                workspace.hideTab(tab.getUniqueId());
            }
            else {
                workspace.showTab(tab.getUniqueId());
            }
        }

        boolean isVisible = workspace.isTabVisible(tab.getUniqueId());

        // Seeding the map with the current state keeps getIsDirty false until the user toggles
        // something.
        _tabVisibleStates.setValueForKey(tab.getUniqueId(), isVisible);
        cell.setTabVisibilitytState(isVisible);

        // The tab itself is the cell data, so the cell's change block hands it back here and
        // tabValueChanged can read its id.
        cell.setData(tab);
        _cells.add(cell);
        this.addView(cell);
    }


    protected EMWorkspaceBase getDoc() {
        // Prefers the embedded workspace reference and otherwise falls back to a lookup by
        // identifier.
        EMWorkspaceBase workspaceDoc = _clonedWorkspace;
        if (workspaceDoc == null) {
            workspaceDoc = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(_workspaceId);
        }

        return workspaceDoc;
    }

    ExecutionBlock _tabsStateChangedBlock;
    /**
     * Each toggle updates the pending map, notifies the outer block with no arguments, then
     * rechecks whether save should be enabled.
     */
    private void tabValueChanged(EMTeamBaseNavigationTabItem tab, boolean isVisible) {
        _tabVisibleStates.setValueForKey(tab.getUniqueId(), isVisible);

        if (_tabsStateChangedBlock != null) {
            _tabsStateChangedBlock.invoke();
        }

        ensureSaveButtonState();
    }


    private void saveClicked() {
        // updateDoc writes the pending states into the document; when every tab would be hidden it
        // shows an alert and returns false, and nothing is saved.
        if (updateDoc()) {
            EMWorkspaceBase updatedWorkspace = getDoc();

            // Progress is shown and _isSaving set before the asynchronous update, so canPopupClose
            // refuses to close the popup while it runs.
            ProgressHelper.showProgress(this);

            _isSaving = true;

            EMLinkedDocumentManager manager = EMManager.managerForDocType(updatedWorkspace.getDocType());
            if (manager != null) {
                // Success runs ensureNavigation and closes the popup; failure hides progress and
                // shows an alert, leaving the dialog open.
                manager.updateDocument(updatedWorkspace, updatedWorkspace.getUpdatedTitle(), true, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        finishedSaving();   // Closes the popup
                    }
                }, new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError cloudError) {
                        failedToSave();
                    }
                });
            }
        }
    }


    private boolean canUpdateDoc() {
        // Starts true and is cleared by any visible tab; e.g. three tabs all switched off leave it
        // true, show the alert and return false.
        boolean cannotSave = true;
        ArrayList tabItems = _navItem.getTabs();
        for (int i = 0; i < tabItems.size(); i++) {
            EMTeamBaseNavigationTabItem tab = (EMTeamBaseNavigationTabItem) tabItems.get(i);
            boolean isVisible = _tabVisibleStates.resolveBoolForKey(tab.getUniqueId());
            if (isVisible) {
                cannotSave = false;     // Has at least one visible tab
            }
        }

        if (cannotSave) {
            CPPopupManager.alert(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.customTabsAtLeast1AlertTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.customTabsAtLeast1AlertMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
        }

        return !cannotSave;
    }


    public void ensureNavigation() {
        // If we have hidden the currently selected tab, pop back to root
        if (_workspaceId != null) {
            // Only acts after updateDoc has run, and only when the first part of the current
            // navigation path contains the workspace identifier and that workspace's selected tab
            // is now hidden.
            if (_teamWasUpdated) {
                ArrayList path = CPNavigatorManager.currentPathParts();
                if (path != null && path.size() > 0) {
                    String first = (String) path.get(0);
                    if (NativeStringUtility.contains(first, _workspaceId)) {
                        EMPrimaryNavigationItem teamNavItem = EMApplicationInfo.resolveTeamNavigationItem(_workspaceId);
                        if (teamNavItem.getSelectedTab() != null && teamNavItem.getSelectedTab().getIsHidden()) {
                            CPNavigatorManager.popToRoot(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Set just before finishedSaving closes the popup, so a close request after a successful save
     * passes without a prompt.
     */
    boolean _isSaved;
    /**
     * True from the start of the save until it succeeds or fails; while true the popup cannot
     * close.
     */
    boolean _isSaving;
    /**
     * Set by updateDoc and read by ensureNavigation.
     */
    boolean _teamWasUpdated;

    private void finishedSaving() {
        // Navigation is adjusted before the popup closes, while this view still holds the
        // workspace identifier.
        ensureNavigation();
        ProgressHelper.hideProgress(this, false);
        _isSaved = true;
        _isSaving = false;

        // NOTE: If this saved a team, the navigation has already been setup:
        CPPopupManager.closePopup(getPopupId(), true);
    }

    private void failedToSave() {
        ProgressHelper.hideProgress(this, false);
        // Cleared so the user can close the dialog or try again after the alert.
        _isSaving = false;
        CPPopupManager.alert(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedSave), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
    }

    public boolean updateDoc() {
        if (canUpdateDoc()) {
            EMWorkspaceBase updateDoc = getDoc();

            ArrayList tabItems = _navItem.getTabs();
            // Set before the states are written, so the ensureNavigation call after a successful
            // save checks the navigation path.
            _teamWasUpdated = true;
            for (int i = 0; i < tabItems.size(); i++) {
                EMTeamBaseNavigationTabItem tab = (EMTeamBaseNavigationTabItem) tabItems.get(i);

                // Every tab is written, not just the changed ones, so the document ends up
                // matching the switches exactly.
                boolean isVisible = _tabVisibleStates.resolveBoolForKey(tab.getUniqueId());
                if (isVisible) {
                    updateDoc.showTab(tab.getUniqueId());
                }
                else {
                    updateDoc.hideTab(tab.getUniqueId());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Compares each tab's state in the document with the pending map and stops at the first
     * mismatch, e.g. a tab visible in the document but switched off here makes the view dirty.
     */
    public boolean getIsDirty() {
        boolean isDirty = false;
        // In embedded mode this is the same object updateDoc writes to, so the view is no longer
        // dirty after updateDoc.
        EMWorkspaceBase workspace = getDoc();
        ArrayList tabItems = _navItem.getTabs();
        for (int i = 0; i < tabItems.size(); i++) {
            EMTeamBaseNavigationTabItem tab = (EMTeamBaseNavigationTabItem) tabItems.get(i);
            boolean isVisible = workspace.isTabVisible(tab.getUniqueId());
            if (isVisible != _tabVisibleStates.resolveBoolForKey(tab.getUniqueId())) {
                isDirty = true;
                break;
            }
        }
        return isDirty;
    }



// ---------------------------------------------------------------------------------------------------------------------
//  MARK:- Layout & Buttons
// ---------------------------------------------------------------------------------------------------------------------

    String _sizingGuide;
    CPLabel _titleLabel;
    CPLabel _subtitleLabel;
    CPButtonAreaView _buttonArea;
    CPIconButton _saveButton;
    ArrayList _cells;
    int _minCellWidth;
    boolean _isInDialog;
    int _sidePadding;
    int _labelPadding;
    String _workspaceId;
    EMWorkspaceBase _clonedWorkspace;


    /**
     * Only the dialog has a save button; a size change is triggered only when the enabled state
     * actually flips, so the footer is laid out again.
     */
    private void ensureSaveButtonState() {
        if (_saveButton != null) {
            if (getIsDirty()) {
                if (_saveButton.isDisabled()) {
                    _saveButton.enable();
                    triggerSizeChanged();   // Layout the footer
                }
            }
            else {
                if (!_saveButton.isDisabled()) {
                    _saveButton.disable();
                    triggerSizeChanged();   // Layout the footer
                }
            }
        }
    }






    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        layoutAndOrMeasure(width, height);
    }

    private int layoutAndOrMeasure(int width, int height) {
        // A height of zero or less means measure only: the running y is accumulated and returned
        // without placing any view, which is how getCalculatedHeight uses this method.
        boolean shouldMeasure = (height <= 0);      // Measuring for the details section + ideal width

        int buttonHeight = 0;
        int sectionSpacing = ThemeManager.theme().getDisplayAreaPadding();
        int x = _sidePadding;
        int y = sectionSpacing;
        int fullWidth = width;
        // Cells use the width minus the side padding, while labels use the full width minus the
        // label padding.
        width -= (_sidePadding * 2);    // Cell area width

        int cellSpacing = ThemeManager.theme().getPadding5();

        // Size and layout the key name
        int labelWidth = fullWidth - _labelPadding * 2;
        _titleLabel.calculateSizeToFit(labelWidth);
        int labelHeight = _titleLabel.getCalculatedHeight();
        if (!shouldMeasure) {
            measureView(_titleLabel, _labelPadding, y, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
        }

        y += labelHeight + cellSpacing;

        // Measure & layout subtitle
        _subtitleLabel.calculateSizeToFit(labelWidth);
        labelHeight = _subtitleLabel.getCalculatedHeight();
        if (!shouldMeasure) {
            measureView(_subtitleLabel, _labelPadding, y, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
        }

        y += labelHeight + sectionSpacing;

        int cellHeight = ThemeManager.theme().resolveItemGuide(_sizingGuide).getHeight();

        // Cells:
        // Check if we should use 2 cells per row:
        int borderSize = ThemeManager.theme().getBorderWidth1();
        // With _minCellWidth at 275 and a cell area of 600, 300 >= 275 gives two columns; at 500,
        // 250 < 275 gives one.
        int cellWidth = width / 2;

        if (cellWidth >= _minCellWidth) {
            // 2 per row
            if (shouldMeasure) {
                // Rows are ceil(n/2) with one border between each pair of rows, e.g. 5 cells give
                // 3 rows, so 3*cellHeight + 2*borderSize.
                cellHeight *= Math.ceil(_cells.size() / 2.0);
                cellHeight += (borderSize * (Math.ceil(_cells.size() / 2.0) - 1));
                y += cellHeight;
            }
            else {
                // With a half width of 300 and a border of 1, the left cell is 299 wide at x and
                // the right cell starts at x+300 and is 298 wide.
                cellWidth -= borderSize;
                for (int i = 0; i < _cells.size(); i+=2) {

                    // 2 per row
                    measureView((CPGridViewCellBase) _cells.get(i), x, y, cellWidth, cellHeight, 1.0);
                    // With an odd count, the last row holds only a left cell.
                    if (i + 1 < _cells.size()) {
                        measureView((CPGridViewCellBase) _cells.get(i + 1), x + cellWidth + borderSize, y, cellWidth - borderSize, cellHeight, 1.0);
                    }

                    y += cellHeight + borderSize;
                }

                // Each row added a trailing border, so the one after the last row is taken back.
                y -= borderSize;    // Remove outer border padding
            }
        }
        else {
            //1 per row
            for (int i = 0; i < _cells.size(); i++) {
                if (shouldMeasure) {
                    y += cellHeight + borderSize;
                }
                else {
                    measureView((CPGridViewCellBase) _cells.get(i), x, y, width, cellHeight, 1.0);
                    y += cellHeight + borderSize;
                }
            }

            y -= borderSize;    // Remove outer border padding
        }

        y += sectionSpacing;

        if (_buttonArea != null) {
            // The button area is pinned to the bottom of the given height at full width, ignoring
            // the side padding.
            buttonHeight = _buttonArea.getCalculatedHeight(fullWidth);
            if (!shouldMeasure) {
                measureView(_buttonArea, 0, height - buttonHeight, fullWidth, buttonHeight, 1.0);
            }
            y += buttonHeight;
            if (shouldMeasure) {
                // Only when measuring, the nav bar height is added to the returned height as well.
                y += ThemeManager.theme().getNavBarHeight();
            }
        }

        return y;
    }

    @Override
    public int getCalculatedWidth() {
        // If we are in a dialog, add padding to the minimum calculated cell width.
        int width = _minCellWidth * 2;
        // E.g. a minimum cell width of 275 and a side padding of 16 give 2*275 + 32 = 582.
        width += _sidePadding * 2;
        return width;
    }

    @Override
    public int getCalculatedHeight() {
        // The width is capped at the screen width before measuring, so a narrow screen can fall
        // back to one column and a taller result.
        int maxWidth = getCalculatedWidth();
        int screenWidth = ThemeManager.theme().getScreenWidth();
        if (maxWidth > screenWidth) {
            maxWidth = screenWidth;
        }

        return getCalculatedHeight(maxWidth);
    }

    public int getCalculatedHeight(int width) {
        return layoutAndOrMeasure(width, 0);
    }

    /**
     * Builds the view in dialog mode and shows it in a modal popup over the root view, returning
     * the popup manager's result.
     */
    public static String show(EMWorkspaceBase workspace, ExecutionBlock tabsChangedBlock) {
        EMCustomizeWorkspaceTabsView view = new EMCustomizeWorkspaceTabsView(workspace, tabsChangedBlock, true);
        return CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.editTabs), EMIcons.icons().getEditIcon(), null, true, false);
    }


    @Override
    public void unload() {
        super.unload();
        if (_navItem != null) {
            // The navigation item was resolved for this view and is unloaded with it.
            _navItem.unload();
        }
    }

    private String _popupId;
    @Override
    public String setPopupId(String s) {
        // Kept so finishedSaving can close this same popup.
        _popupId = s;
        return s;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    @Override
    public boolean canPopupClose(final String currentPopupId) {
        if (_isSaving) {
            // Do not close during a save, or we can't correctly finish showing our progress
            return false;
        }
        else if (_isSaved) {
            // A successful save has already applied the changes, so no prompt is needed.
            return true;
        }
        else {
            // Dirty changes trigger the save, discard or cancel prompt, and this close attempt is
            // refused. Save runs saveClicked, which closes the popup if the save succeeds. Discard
            // force-closes the popup without writing the pending states, and cancel leaves it
            // open.
            if (getIsDirty()) {
                CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesDetected), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges), NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), ThemeManager.theme().getAccentColor().getNative(), null,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object o) {
                                // Save the changes
                                saveClicked();
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(Object o) {
                                // Closes the popup by the id that this close check was asked
                                // about.
                                CPPopupManager.forceClosePopup(currentPopupId, true);
                            }}, new ObjectBlock() {
                            @Override
                            public void invoke(Object o) {
                                // Cancel - no-op
                            }});
                return false;
            }

            return true;
        }
    }

    @Override
    public void cleanupAfterPopupCloses() {
        // NOP
    }

    @Override
    public void popupFinishedShowing() {
        // NOP
    }

    @Override
    public void popupClosing() {
        // NOP
    }


    public void teamReceived(EMTeam sourceDoc) {
        // NOP
    }
}
