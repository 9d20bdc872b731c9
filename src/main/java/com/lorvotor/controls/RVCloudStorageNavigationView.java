/*
 * Browsing view for the cloud storage picker that sets up each cell from its CloudFile. Folders
 * get no check box, and files become radio buttons hit anywhere on the cell. Content is then
 * filled one way in grid mode and another in list mode. A cell click clears the selection after
 * the base handling.
 */
package com.lorvotor.controls;

public class RVCloudStorageNavigationView extends EMContentNavigationView{

    public RVCloudStorageNavigationView(RVCloudStorageNavigationViewItem navigationItem, String accountId, String rootFolder, ObjectBlock signIntoProviderBlock) {
        super(navigationItem, accountId, rootFolder, false, signIntoProviderBlock);
    }

    @Override
    public void setCellDataSet(CPGridViewCellBase cell){

        CloudFile file = (CloudFile)cell.getData();
        EMContentNavigationViewCellBase itemcell = (EMContentNavigationViewCellBase)cell;
        // Files use radio buttons, matching the picker's single selection.
        if(file.getIsFolder()){
            itemcell.setIsRadioButton(false);
            itemcell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
            itemcell.setCheckedStateDelegate(this);
        }
        else {
            itemcell.setIsRadioButton(true);
            itemcell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
            itemcell.setCheckedStateDelegate(this);
        }

        if(getDisplayMode() == EMContentNavigationDisplayMode.GRID){
            setCellDataGrid((EMCloudNavigationViewCell)cell, file);
        }
        else if(getDisplayMode() == EMContentNavigationDisplayMode.LIST_VIEW){
            setCellDataList(itemcell, file);
        }
    }

    private void setCellDataGrid(EMCloudNavigationViewCell itemcell, CloudFile file){
        itemcell.hideUploadViews();
        CloudFileUtility.setupCloudFileItemCell(file, itemcell);
        // The overflow control is hidden while the item supports selection; otherwise it shows
        // only when the file has overflow options.
        if(getItem().supportsSelection()) {
            itemcell.setOverflowVisiblity(false);
        }
        else{
            itemcell.setOverflowVisiblity(fileHasOverflowOptions(file));
        }
    }

    private void setCellDataList(EMContentNavigationViewCellBase itemcell, CloudFile file){

        // A folder is never shown as selected.
        itemcell.setSelectedState(!file.getIsFolder() && getItem().getSelectionManager().isDocumentSelected(file));

        if (itemcell.getIdentifier().equals(TITLE_CELL_ID)) {
            itemcell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
            EMContentNavigationViewTitleCell titleCell = (EMContentNavigationViewTitleCell) itemcell;
            // The author appears as the subtitle only when it is nonempty and no separate owner
            // column is shown; otherwise the subtitle is empty.
            String author = (file.getAuthor() != null && file.getAuthor().length() > 0 && !showOwnerColumn) ? file.getAuthor() : "";
            titleCell.getTextLabel().setText(file.getName());
            titleCell.getSubTextLabel().setText(author);
            titleCell.setIconOutline(false);
            titleCell.setIcon(CloudFileUtility.resolveIconForFile(file));

            titleCell.setOverflowVisiblity(false);
        }
        else if (itemcell.getIdentifier().equals(OWNER_CELL_ID)){
            itemcell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
            itemcell.getTextLabel().setText(file.getAuthor());
        }
        else if (itemcell.getIdentifier().equals(LASTMODIFIED_CELL_ID)){
            // The date is written only when it exists and its seconds value is not negative;
            // otherwise the label is not touched.
            if (file.getModifiedDate() != null &&  file.getModifiedDateInSeconds() >= 0)
            {
                itemcell.getTextLabel().setText(file.getModifiedDate().cloneAsLocal().getShortDateAndTime());
            }
        }
    }

    @Override
    public void cellClicked(CPGridViewCellBase cellView){
        super.cellClicked(cellView);
        //clear all selections
        selectionCleared();
    }
}
