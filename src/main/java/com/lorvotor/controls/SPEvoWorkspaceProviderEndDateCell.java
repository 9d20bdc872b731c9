/*
 * Due-date variant of the start-date cell. It reuses the picker and display flow, only swapping
 * the hooks so they read, write and bound the workspace end date, and then recolours the button
 * when the workspace is past due.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceProviderEndDateCell extends SPEvoWorkspaceProviderStartDateCell {

    public SPEvoWorkspaceProviderEndDateCell(String sizingGuideName, String buttonSizingGuideName) {
        super(sizingGuideName, buttonSizingGuideName);
    }

    @Override
    protected String getResolveDefaultText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate);
    }

    @Override
    protected boolean hasDateValue(EMWorkspaceBase workspace) {
        return workspace.getHasEndDate();
    }

    @Override
    protected CPDateTime getDateValue(EMWorkspaceBase workspace) {
        return workspace.getEndDate();
    }

    @Override
    protected CPDateTime getMinimumConstraint(EMWorkspaceBase workspace) {
        // The end date cannot be picked before the start date, and it has no upper bound.
        return workspace.getStartDate();
    }

    @Override
    protected CPDateTime getMaximumConstraint(EMWorkspaceBase workspace) {
        return null;
    }

    @Override
    protected void setDate(EMWorkspaceBase workspace, CPDateTime date) {
        workspace.setEndDate(date);
    }

    protected void updateUIWithAggregate(SPEvoOverviewTasksAggregate aggregate) {
        super.updateUIWithAggregate(aggregate);

        // This runs after super has set the text and rest opacity. A past-due workspace forces
        // full opacity over super's choice; otherwise super's opacity stays and only the colour
        // resets.
        if (aggregate.getWorkspace().getPastDue()) {
            this.getContentButton().setColor(ThemeManager.theme().getOverdueForegroundColor().getNative());
            this.getContentButton().setRestOpacity(1.0);
        } else {
            this.getContentButton().setColor(ThemeManager.theme().getForegroundColor().getNative());
        }
    }
}
