/*
 * Label cell that shows the name of the task's parent workspace, set on each updateTaskUI after
 * the base update. The three-argument constructor also stores a context id.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewWorkspaceCell extends SPEvoTasksTableViewCellBase {

	public SPEvoTasksTableViewWorkspaceCell(String reuseId, String buttonSizingGuideName) {
		super(reuseId, buttonSizingGuideName);
	}

	public SPEvoTasksTableViewWorkspaceCell(String contextId, String reuseId, String buttonSizingGuideName) {
		this(reuseId, buttonSizingGuideName);
		_contextId = contextId;
	}
	
	@Override
	protected int getCellContentType() {
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_LABEL;
	}
	
	@Override
	protected void updateTaskUI(EMTask task, boolean isEnabled) {
		super.updateTaskUI(task, isEnabled);

		this.getContentLabel().setText(task.getParentWorkspaceName());
	}
}
