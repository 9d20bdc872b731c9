/*
 * Shows a task's start date as button text and opens a date picker to set or clear it. The picker
 * is bounded by getMinimumConstraint and getMaximumConstraint, which give no minimum and the due
 * date as the maximum. Both the clear callback and the pick callback go through setDate and then
 * updateDocument. The protected hooks getResolveDefaultText, hasDateValue, getDateValue and
 * setDate are the only places that name the task field, so a subclass can override them to show a
 * different date.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewStartDateCell extends SPEvoTasksTableViewCellBase {

    public SPEvoTasksTableViewStartDateCell(String reuseId, String buttonSizingGuideName) {
        super(reuseId, buttonSizingGuideName);    
    }
    
	@Override
	protected int getCellContentType() {
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}

	@Override
	protected void buttonClicked() {
		super.buttonClicked();

     	CPDateTime minimumConstraint = getMinimumConstraint(getTask());
     	CPDateTime maximumConstraint = getMaximumConstraint(getTask());

		// The content button is passed both as the anchor and as the source, and the returned
		// popup id is kept on the cell.
		setCellPopupId(SPEvoTasksPopupManager.showDatePicker(getContentButton(), getContentButton(), getDateValue(getTask()), minimumConstraint, maximumConstraint, new ExecutionBlock() { 
			@Override
			public void invoke() {
				clear();
			}
		}, new CPDateTimeBlock() {
			@Override
			public void invoke(CPDateTime date) {
				datePicked(date);
			}
		}));
	}
	
	protected String getResolveDefaultText() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate);
	}
	
	protected boolean hasDateValue(EMTask task) {
		return task.getHasStartDate();
	}
	
	protected CPDateTime getMinimumConstraint(EMTask task) {
		return null;
	}
	
	protected CPDateTime getMaximumConstraint(EMTask task) {
		return task.getDueDate();
	}
	
	protected CPDateTime getDateValue(EMTask task) {
		return task.getStartDate();
	}
	
	protected void setDate(EMTask task, CPDateTime date) {
		task.setStartDate(date);
	}
	
	/**
	 * Clearing is the same as picking a null date.
	 */
	private void clear() {
		setDate(getTask(), null);
		updateDocument();
	}
	
	private void datePicked(CPDateTime date) {
		setDate(getTask(), date);
		updateDocument();
	}
	
	@Override
	protected void updateTaskUI(EMTask task, boolean isEnabled) {
		super.updateTaskUI(task, isEnabled);
		
		CPIconLabelButton button = (CPIconLabelButton)getContentButton();

		// With a date, the button shows its simple date string at the cell's rest opacity. Without
		// one, it shows the localized default label at rest opacity 0 and ignores disabled
		// opacity.
		if(hasDateValue(task)) {
			button.setRestOpacity(this.getRestOpacity());
			button.setIgnoreDisabledOpacity(false);
			button.setText(getDateValue(task).getSimpleDateString());
		}
		else {
			button.setRestOpacity(0);
			button.setText(getResolveDefaultText());
			button.setIgnoreDisabledOpacity(true);
		}
		
		if(isEnabled) {
			button.enable();
		}
		else {
			button.disable();
		}
	}
}
