/*
 * Row cell that shows a workspace's status as a pill button and lets the user change it through a
 * status picker. A chosen value is written to the workspace, and then the document is updated.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceProviderStatusCell extends SPEvoWorkspaceProviderTableViewCell {

    public SPEvoWorkspaceProviderStatusCell(String sizingGuideName, String buttonSizingGuideName) {
        super(sizingGuideName, buttonSizingGuideName);
    }

    /**
     * Overrides the content button factory so the content button is a status pill. The pill's none
     * state uses alternate text and shows only on hover.
     */
    protected CPIconButton createButton() {

        EMTeamStatusPillView button = new EMTeamStatusPillView(this.getButtonSizingGuideName());
        button.setIgnoreDisabledOpacity(true);
        button.setUseAlternateNoneStateText(true);
        button.setOnlyShowNoneStateOnHover(true);

        return button;
    }

    @Override
    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }

    @Override
    protected void buttonClicked() {
        this.pickerClicked(false);
    }

    private void pickerClicked(boolean isContextSet) {
        // The picker is anchored to the content button and passes the chosen status string to
        // statusUpdated.
        EMTeamStatusPillView.showStatusPicker(this.getContentButton(), this.getContentButton(), this.getAggregate().getWorkspace(), new StringBlock() {
            @Override
            public void invoke(String value) {
                SPEvoWorkspaceProviderStatusCell.this.statusUpdated(value);
            }
        });
    }

    private void statusUpdated(String status) {
        this.getAggregate().getWorkspace().setStatus(status);
        this.updateDocument();
    }

    protected void updateUIWithAggregate(SPEvoOverviewTasksAggregate aggregate) {

        // createButton makes a status pill view, so the content button is always one.
        EMTeamStatusPillView button = (EMTeamStatusPillView) this.getContentButton();

        button.setStatus(aggregate.getWorkspace().getStatus());

        // The pill is enabled only when the workspace is editable.
        if (EMUserFileManager.canEdit(aggregate.getWorkspace())) {
            button.enable();
        } else {
            button.disable();
        }
    }

    /**
     * Together with the offset flag below, this asks the base layout to stretch the pill across
     * the row and use the custom-button offset.
     */
    protected boolean getShouldLayoutButtonFullWidth() {
        return true;
    }

    protected boolean getUseOffsetForCustomButtonLayout() {
        return true;
    }
}
