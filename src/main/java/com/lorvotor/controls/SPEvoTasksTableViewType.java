/*
 * Table display view for tasks that supplies its data source helper and the task hooks used while
 * dragging rows: parent id, child ids, siblings, and whether the target should indent. Dragged
 * objects are cast to EMTask. The subtask indicator's Y position comes from the visible cell and
 * is 0 when no cell exists at that path.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksTableViewType extends EMLinkedDocumentProviderTableDisplayView {
	
	@Override
	protected EMLinkedDocumentProviderTableDSH createDSH(String configId, ExecutionBlock success, CloudErrorBlock error, ObjectBlock cancel) {
		return new SPEvoTasksTableViewDSH(configId, success, error, cancel);
	}
	
	@Override
	protected int resolveYPositionForSubTaskIndicator(CPCellPath indexPath) {
		SPEvoTasksViewCellBase cell = (SPEvoTasksViewCellBase)this.getGridView().cellAtPath(indexPath);
		if(cell != null) {
			return cell.resolveOverflowButtonYLocation();
		}
		
		return 0;
	}
	
	@Override
	protected String resolveParentIdForDraggingObject(ActivityTrackingBackingStore object) {
		EMTask task = (EMTask)object;
		return task.getParentTaskId();
	}
	
	@Override
	protected ArrayList resolveChildrenIdsForDraggingObject(ActivityTrackingBackingStore object) {
		EMTask task = (EMTask)object;
		return task.getTaskIds();
	}
	
	/**
	 * A top-level task with children that is expanded indents only when isTop is false. A child
	 * that is not the last among its siblings hides the given cell and indents. The last child
	 * indents only when isTop is true. All other cases return false.
	 */
	@Override
	protected boolean shouldIndentWhileDraggingOver(ActivityTrackingBackingStore object, boolean isTop, CPViewBase cell) {
		EMTask task = (EMTask)object;
		
		if(task.getParentTaskId() == null) {
			if(task.getTaskIds().size() > 0) {
				if(!(((SPEvoTasksProvider)this.getProvider()).isTaskCollapsed(task))) {
					return isTop ? false : true;
				}
			}
		}
		else {
			EMTask parentTask = (EMTask)this.getProvider().resolveChild(task.getParentTaskId(), task.getSectionId());
			ArrayList siblingIds = parentTask.getTaskIds();
			if(siblingIds.indexOf(task.getIdentifier()) < siblingIds.size() - 1) {
				cell.setIsHidden(true);
				return true;
			}
			else if(isTop) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	protected ArrayList resolveSiblings(ActivityTrackingBackingStore object, String sectionId) {
		EMTask task = (EMTask)object;
		// The siblings depend only on sectionId, through the provider's parent task ids for that
		// group.
		return ((SPEvoTasksProvider)this.getProvider()).parentTaskIdsForGroup(sectionId);
	}
}
