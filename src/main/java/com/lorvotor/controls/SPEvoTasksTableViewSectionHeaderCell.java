/*
 * Section header for the tasks table that reuses the group-by header and switches it to table
 * styling at construction. The four-argument constructor also records a context id.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewSectionHeaderCell extends SPEvoTasksGroupBySectionHeaderCell {

	public SPEvoTasksTableViewSectionHeaderCell(String sizingGuideName, String reuseId, ExecutionBlock touchUpInsideHandler) {
		super(sizingGuideName, reuseId, touchUpInsideHandler);
		
		switchToTableStyling();
	}

	public SPEvoTasksTableViewSectionHeaderCell(String contextId, String sizingGuideName, String reuseId, ExecutionBlock touchUpInsideHandler) {
		this(sizingGuideName, reuseId, touchUpInsideHandler);
		_contextId = contextId;
	}
	
	@Override
	public CPGridViewCellBase clone() {
		SPEvoTasksTableViewSectionHeaderCell cell = new SPEvoTasksTableViewSectionHeaderCell(this.getSizingGuide().getName(), "x", null);
		
		cell.setProviderId(this.getProviderId());

		cell.setData(getData());
		
		return cell;
	}
}
