/*
 * Task row cell for the timeline grid that places a view of the task's owners and a priority pill
 * to the right of the title. updateTaskUI fills and sizes both views from the task.
 * layoutCenterContentArea then uses those calculated sizes to place them from right to left and
 * gives the width that remains to the base title layout.
 */
package com.lorvotor.controls;

public class SPEvoTasksTimelineViewOverviewCell extends SPEvoTasksTableViewTitleCell {
	public SPEvoTasksTimelineViewOverviewCell(String sizingGuide, String reuseIdentifier) {
        super(sizingGuide, reuseIdentifier);
        
        this._memberView = new SPEvoTasksMemberInfoView(CPTheme.buttonGuideStyleSmall);
        this.getContentContainer().addView(this._memberView);
        
        this._priorityView = new SPEvoTasksPriorityPillView(CPTheme.buttonGuideStyleSmall);
        // The pill is disabled yet keeps full opacity and a clickable cursor.
        this._priorityView.disable();
        this._priorityView.setIgnoreDisabledOpacity(true);
        this._priorityView.setCursor(CPCursors.CLICKABLE);
        this.getContentContainer().addView(this._priorityView);
    }
	
	SPEvoTasksMemberInfoView _memberView;
    SPEvoTasksPriorityPillView _priorityView;
    
    @Override
    protected boolean getDraggable() {
    	return false;
    }

    @Override
    protected boolean getSupportsCheckColumn() {
        return true;
    }
    
    @Override
	protected void layoutCenterContentArea(
			int x, int width, int height, CPItemLayoutGuide guide) {
    	// rightSubstract is the width still free for the title, and it shrinks as each view is
    	// placed. Example: width 300, padding 5, owners view 40 wide, pill 60 wide gives the
    	// owners view at x+255, the pill at x+190, and 185 left for the title.
    	int rightSubstract = width;
    	
    	if (!this._memberView.getIsHidden()) {
    		int right = rightSubstract - ThemeManager.theme().getPadding5();
    		int cx = this._memberView.getCalculatedWidth();
    		int cy = this._memberView.getCalculatedHeight();
    		int itemX = (x + right - cx);
    		int itemY = (height / 2 - cy / 2);
    		
    		this.getContentContainer().measureView(this._memberView, itemX, itemY, cx, cy, this.resolveOpacity(1, true));
    		rightSubstract = right - cx - ThemeManager.theme().getPadding5();
    	}
    	
    	if (!this._priorityView.getIsHidden()) {
    		int cx = this._priorityView.getCalculatedWidth();
    		int cy = this._priorityView.getCalculatedHeight();
    		int itemX = (x + rightSubstract - cx);
    		int itemY = (height / 2 - cy / 2);

    		this.getContentContainer().measureView(this._priorityView, itemX, itemY, cx, cy, this.resolveOpacity(1, true));
    		rightSubstract = rightSubstract - cx - ThemeManager.theme().getPadding5();
    	}
    	
		super.layoutCenterContentArea(x, rightSubstract, height, guide);
	}

    @Override
    protected void updateTaskUI(EMTask task, boolean animated) {
    	super.updateTaskUI(task, animated);

    	SPEvoTasksProvider provider = this.getProvider();
    	// groupBy is null without a provider, so the pill then depends only on the task's
    	// priority.
    	String groupBy = provider == null ? null : provider.getTasksViewUserState().getGroupBy();

    	this._memberView.setMembers(task.getOwners());

		this._memberView.calculateSizeToFit();

		// The pill is hidden when rows are grouped by priority or the task has no priority, and it
		// is sized only when shown.
		if (!EMTask.priorityKey.equals(groupBy) && !task.getPriority().equals(EMTask.eMTaskPriorityNone)) {
			this._priorityView.setPriority(task.getPriority(), true);
			this._priorityView.setIsHidden(false);
			this._priorityView.calculateSizeToFit();
		}
		else {
			this._priorityView.setIsHidden(true);
		}
    }
}
