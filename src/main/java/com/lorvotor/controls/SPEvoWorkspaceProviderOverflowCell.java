/*
 * Row cell of the overflow content type; nothing in it depends on the aggregate, so
 * updateUIWithAggregate does nothing.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceProviderOverflowCell extends SPEvoWorkspaceProviderTableViewCell {

    public SPEvoWorkspaceProviderOverflowCell(String sizingGuideName, String buttonSizingGuideName) {
        super(sizingGuideName, buttonSizingGuideName);
    }

    @Override
    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_OVERFLOW;
    }

    protected void updateUIWithAggregate(SPEvoOverviewTasksAggregate aggregate) {

    }
}
