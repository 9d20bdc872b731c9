/*
 * Shows a SharePoint folder listing in which only folders can be picked, as radio-button cells,
 * plus an optional nav-bar button that picks the library the view was opened with. The library is
 * the first selected file of the item's selection manager at construction; with no selection, no
 * button is added. Checking the button records the library through updateFileSelection and then
 * calls selectionCleared, while checking a folder cell calls selectionCleared and unchecks the
 * button. Cells are filled according to the display mode, and section headers are replaced by
 * fixed-height expandable headers titled with the localized section key.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Model view for selection of files/folders from SharePoint storage
 */
public class RVSharepointMetadataNavigationView extends EMContentNavigationView implements CPCheckedItemStateDelegate {

    /**
     * Created only when a parent library exists and null otherwise, which is why
     * cellCheckedStateChanged checks it before use.
     */
    RVPrimaryNavigationViewNavBarRadioButtonItem _selectButton;
    /**
     * Captured once in the constructor and later compared by reference, not by equality, in
     * addBarItems.
     */
    CloudFile _parentLibrary;

    public RVSharepointMetadataNavigationView(RVSharepointMetadataNavigationViewItem vi, String providerId, String basePath, ObjectBlock signIntoProviderBlock)
    {
        super(vi, providerId, basePath, false, signIntoProviderBlock);
        // Only the first selected file counts; with an empty selection the field stays null and
        // addBarItems adds no select button.
        if (vi.getSelectionManager().getSelectedFiles().size() > 0) {
            _parentLibrary = (CloudFile) vi.getSelectionManager().getSelectedFiles().get(0);
        }
    }


    protected void addBarItems(ArrayList barItems) {
        setFiledReceived(false);
        // Base items are added first, so the select button always comes after them in the bar.
        baseAddBarItems(barItems);
        EMContentNavigationViewItem item = (EMContentNavigationViewItem)(this.getItem());
        if (_parentLibrary != null) {
            // The click block casts its sender to CPCheckBox, so the button must pass its check
            // box as the sender.
            _selectButton = new RVPrimaryNavigationViewNavBarRadioButtonItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharePointSelectLibrary), "SelectLibrary", new ObjectBlock() {
                @Override
                public void invoke(Object sender) {
                    CPCheckBox cb = (CPCheckBox) sender;
                    RVSharepointMetadataNavigationView.this.selectParentItem(cb);
                }
            });
            if (item.getSelectionManager().getSelectedFiles().size() > 0) {
                CloudFile selectedCloudFile = (CloudFile) item.getSelectionManager().getSelectedFiles().get(0);
                // Reference equality: the button starts checked only if the current first
                // selection is the very object captured in the constructor.
                if (selectedCloudFile == _parentLibrary) {
                    _selectButton.updateCheckedState(CPCheckedState.CHECKED);
                }
            }
            barItems.add(_selectButton);
        }
    }

    private void baseAddBarItems(ArrayList barItems){
        super.addBarItems(barItems);
    }

    private void selectParentItem(CPCheckBox sender) {
        // Toggles the box: CHECKED becomes NOT_CHECKED and any other state becomes CHECKED.
        sender.setChecked(sender.getState() == CPCheckedState.CHECKED ? CPCheckedState.NOT_CHECKED : CPCheckedState.CHECKED);
        // Only the switch to checked acts; unchecking leaves the selection manager as it was, so
        // the library stays selected.
        if (sender.getState() == CPCheckedState.CHECKED) {
            updateFileSelection(_parentLibrary, true);
            selectionCleared();
        }
    }

    @Override
    public void setCellDataSet(CPGridViewCellBase cell) {

        CloudFile file = (CloudFile) cell.getData();

        EMContentNavigationViewCellBase cpcell = (EMContentNavigationViewCellBase)cell;
        // Files are disabled and lose the radio button, so only folders can be checked; folders
        // register this view as delegate, which routes their changes to cellCheckedStateChanged.
        if (!file.getIsFolder()) {
            cpcell.disable();
            cpcell.setIsRadioButton(false);
        } else {
            cpcell.setIsRadioButton(true);
            cpcell.setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
            cpcell.setCheckedStateDelegate(this);
        }

        // In any other display mode the cell gets only the enable and radio setup above, with no
        // data.
        if (getDisplayMode() == EMContentNavigationDisplayMode.GRID) {
            setCellDataGrid((EMCloudNavigationViewCell)cell, file);
        }
        else if (getDisplayMode() == EMContentNavigationDisplayMode.LIST_VIEW)
        {
            setCellDataList((EMContentNavigationViewCellBase)cell, file);
        }
    }

    private void setCellDataGrid(EMCloudNavigationViewCell cpcell, CloudFile file) {

        cpcell.hideUploadViews();

        CloudFileUtility.setupCloudFileItemCell(file, cpcell);
        // In selection mode the overflow menu is hidden whatever the file; otherwise it depends on
        // whether the file has overflow options.
        if (getItem().supportsSelection()) {
            cpcell.setOverflowVisiblity(false);
        } else {
            cpcell.setOverflowVisiblity(this.fileHasOverflowOptions(file));
        }
    }

    private void setCellDataList(EMContentNavigationViewCellBase cell, CloudFile file) {

        // Selection state is set on every column's cell, before the identifier decides what else
        // the cell shows.
        cell.setSelectedState(this.getItem().getSelectionManager().isDocumentSelected(file));

        if (cell.getIdentifier().equals(TITLE_CELL_ID)) {
            cell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
            EMContentNavigationViewTitleCell titleCell = (EMContentNavigationViewTitleCell)cell;
            
            String author = "";
            // The author goes in the subtitle only when it is non-empty and the owner column is
            // hidden; otherwise the subtitle is set to the empty string.
            if (file.getAuthor() != null && file.getAuthor().length()>0 && !this.showOwnerColumn) {
                author = file.getAuthor();
            }

            titleCell.getTextLabel().setText(file.getName());
            titleCell.getSubTextLabel().setText(author);
            titleCell.setIconOutline(false);

            titleCell.setIcon(CloudFileUtility.resolveIconForFile(file));

            titleCell.setOverflowVisiblity(false);

        } else if (cell.getIdentifier().equals(OWNER_CELL_ID)) {
            cell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
            cell.getTextLabel().setText(file.getAuthor());
        } else if (cell.getIdentifier().equals(LASTMODIFIED_CELL_ID)) {
            // A null date or a negative seconds value leaves the label text untouched.
            if (file.getModifiedDate() != null && file.getModifiedDateInSeconds() >= 0) {
                cell.getTextLabel().setText(file.getModifiedDate().cloneAsLocal().getShortDateAndTime());
            }
        }
    }

    protected CPGridViewDatasourceHelper resolveDsh() {

        // Keeps everything from the base helper and replaces only the two section-header
        // callbacks.
        CPGridViewDatasourceHelper h = super.resolveDsh();


        // Every section header gets the medium item-guide height, whatever row or section index
        // is passed in.
        h.sectionHeaderHeightListener = new CPGridViewRowHeightBlock() {
            @Override
            public int invoke(int rowIndex, int sectionIndex) {
                return ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
            }
        };

        h.sectionHeaderCellGenerator = new CreateCellBlock() {
            @Override
            public CPGridViewCellBase invoke(CPGridView grid, CPCellPath cellPath) {

                int sectionIndex = cellPath.sectionIndex;

                // The section key serves both as the reuse identifier and as the localization key
                // for the header text.
                String tcidentifier = grid.getDataSource().resolveSectionKey(sectionIndex);

                CPGridViewItemExpandableCell cell = (CPGridViewItemExpandableCell) grid.dequeueReusableCellWithIdentifier(tcidentifier);
                // Styling is applied only when a new cell is created; a dequeued cell keeps it,
                // and only its text is set on every call.
                if (cell == null) {

                    cell = new CPGridViewItemExpandableCell(CPTheme.itemGuideStyleMedium, tcidentifier);
                    cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
                    cell.setFont(ThemeManager.theme().getBoldFont());

                    cell.autoExpandCollapseSection = true;

                    cell.setExpansionType(CPGridViewItemExpandableType.TREE);
                    cell.setIgnoreDisabledOpacity(true);
                    cell.setIsFocusable(false);

                    cell.setDisableBackgroundHighlights(true);

                }
                cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(tcidentifier));
                return cell;
            }
        };

        return h;
    }


    protected void updateFileSelection(CloudFile file, boolean add) {
        // Returns silently when the item has no selection support or no selection manager, so the
        // select button is not refreshed either.
        if (!getItem().supportsSelection() || getItem().getSelectionManager() == null) {
            return;
        }

        getItem().getSelectionManager().documentSelectionChanged(file,  add);
        updateSelectButton();
    }

    @Override
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell sender, CPCheckedState newState) {
        // The base class handles the cell change first; then the library button is forced to
        // NOT_CHECKED.
        super.cellCheckedStateChanged(sender, newState);
        selectionCleared();
        if (_selectButton != null) {
            _selectButton.updateCheckedState(CPCheckedState.NOT_CHECKED);
        }
    }
}
