/*
 * Blocked-cell variant that reports the overdue status type and opens the overdue filter on click
 * instead.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceProviderOverdueCell extends SPEvoWorkspaceProviderBlockedCell {

    public SPEvoWorkspaceProviderOverdueCell(String sizingGuideName, String buttonSizingGuideName) {
        super(sizingGuideName, buttonSizingGuideName);
    }

    protected String getStatusType() {
        return SPEvoTaskAggregateStatusButton.statusTypeOverdue;
    }

    @Override
    protected void buttonClicked() {
        this.getAggregate().showOverdueFilter();
    }
}
