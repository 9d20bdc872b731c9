/*
 * Date cell that shows the workspace start date on an icon label button and edits it through a
 * date picker. buttonClicked reads the current value and bounds through overridable hooks, opens
 * the picker and stores the popup id. The picker's clear and pick callbacks write through setDate
 * and then call updateDocument. The end-date subclass overrides those same hooks, so the whole
 * flow is shared.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceProviderStartDateCell extends SPEvoWorkspaceProviderTableViewCell {

    public SPEvoWorkspaceProviderStartDateCell(String sizingGuideName, String buttonSizingGuideName) {
        super(sizingGuideName, buttonSizingGuideName);
    }

    @Override
    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }

    @Override
    protected void buttonClicked() {
        super.buttonClicked();

        EMWorkspaceBase workspace = getAggregate().getWorkspace();

        // The start date may not be picked after the current end date, and it has no lower bound.
        // The end-date cell mirrors this, so a pick in either cell cannot cross the other date.
        CPDateTime minimum = getMinimumConstraint(workspace);
        CPDateTime maximum = getMaximumConstraint(workspace);

        this.setCellPopupId(
                SPEvoTasksPopupManager.showDatePicker(this.getContentButton(), this.getContentButton(), getDateValue(workspace), minimum, maximum, new ExecutionBlock() {

                    @Override
                    public void invoke() {
                        SPEvoWorkspaceProviderStartDateCell.this.clear();
                    }
                }, new CPDateTimeBlock() {

                    @Override
                    public void invoke(CPDateTime date) {
                        SPEvoWorkspaceProviderStartDateCell.this.datePicked(date);
                    }
                }));
    }

    /**
     * Clearing writes null as the date, then refreshes the document just as a pick does.
     */
    private void clear() {
        setDate(getAggregate().getWorkspace(), null);
        this.updateDocument();
    }

    private void datePicked(CPDateTime date) {
        setDate(getAggregate().getWorkspace(), date);
        this.updateDocument();
    }

    protected void updateUIWithAggregate(SPEvoOverviewTasksAggregate aggregate) {
        super.updateUIWithAggregate(aggregate);

        // The content button of this cell is always an icon label button.
        CPIconLabelButton button = (CPIconLabelButton) this.getContentButton();

        EMWorkspaceBase workspace = this.getAggregate().getWorkspace();

        // With a date, the button shows it at the cell's rest opacity. Without one, rest opacity
        // drops to 0, the default label (start date, or due date in the subclass) appears, and
        // disabled opacity is ignored.
        if (this.hasDateValue(workspace)) {
            button.setRestOpacity(this.getRestOpacity());
            button.setIgnoreDisabledOpacity(false);
            button.setText(this.getDateValue(workspace).getSimpleDateString());
        } else {
            button.setRestOpacity(0.0);
            button.setText(getResolveDefaultText());
            button.setIgnoreDisabledOpacity(true);
        }

        // The button is enabled only when the workspace is editable, so a read-only workspace
        // cannot open the picker.
        if (EMUserFileManager.canEdit(workspace)) {
            button.enable();
        } else {
            button.disable();
        }


    }

    protected String getResolveDefaultText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate);
    }

    protected boolean hasDateValue(EMWorkspaceBase workspace) {
        return workspace.getHasStartDate();
    }

    protected CPDateTime getDateValue(EMWorkspaceBase workspace) {
        return workspace.getStartDate();
    }

    protected CPDateTime getMinimumConstraint(EMWorkspaceBase workspace) {
        return null;
    }

    protected CPDateTime getMaximumConstraint(EMWorkspaceBase workspace) {
        return workspace.getEndDate();
    }

    protected void setDate(EMWorkspaceBase workspace, CPDateTime date) {
        workspace.setStartDate(date);
    }
}
