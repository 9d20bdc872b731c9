/*
 * Shows a task's priority as a pill button and changes it through a priority picker popup. When
 * the task has no priority, the pill is hidden and a separate icon-and-label button is shown
 * instead, but only if the cell is enabled. Both buttons open the same picker, anchored on
 * whichever one was clicked. A picked value is written to the task and then updateDocument runs.
 * updateTaskUI chooses which button is visible, and layoutCenterContentArea positions the
 * no-priority button only while it is visible.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewPriorityCell extends SPEvoTasksTableViewCellBase {

	/**
	 * Placeholder button for tasks whose priority is the none value; it is added to the content
	 * container next to the pill.
	 */
	CPIconLabelButton _noPriorityButton;
	
	public SPEvoTasksTableViewPriorityCell(String reuseId, String buttonSizingGuideName) {
		super(reuseId, buttonSizingGuideName);

		_noPriorityButton = new CPIconLabelButton(getButtonSizingGuideName(), CPIconButtonStyle.STANDARD);
		_noPriorityButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.priority));
		_noPriorityButton.setIcon(EMIcons.icons().getPriorityIcon());
		_noPriorityButton.setRestOpacity(0);
		
		_noPriorityButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				pickerClicked(true);
			}
		});
		
		getContentContainer().addView(_noPriorityButton);
	}
	
	@Override
	protected int getCellContentType() {
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}
	
    @Override
    protected CPIconButton createButton() {
        // Replaces the base content button with a priority pill, which updateTaskUI later casts
        // back to SPEvoTasksPriorityPillView.
        return new SPEvoTasksPriorityPillView(getButtonSizingGuideName());
    }
	
	@Override
	protected void buttonClicked() {
		pickerClicked(false);
	}
	
	/**
	 * wasNonePriority picks the anchor: true uses the placeholder, false uses the pill from
	 * getContentButton. The picker starts at the task's current priority, and the returned popup
	 * id is stored with setCellPopupId.
	 */
	private void pickerClicked(boolean wasNonePriority) {
		CPIconButton sourceButton;
		
		if(wasNonePriority) {
			sourceButton = _noPriorityButton;
		}
		else {
			sourceButton = getContentButton();
		}
		
		setCellPopupId(SPEvoTasksPopupManager.showPriorityPicker(sourceButton, sourceButton, this.getTask().getPriority(), new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object value) {
				picked((String)value);
				return true;
			}
		}));
	}
	
	private void picked(String priority) {
		this.getTask().setPriority(priority);
		updateDocument();
	}
	
	@Override
	protected void layoutCenterContentArea(int left, int width, int height, CPItemLayoutGuide layoutGuide) {
		super.layoutCenterContentArea(left, width, height, layoutGuide);
		
		if(!_noPriorityButton.getIsHidden()) {
			_noPriorityButton.calculateSizeToFit();
			int contentWidth = _noPriorityButton.getCalculatedWidth();
			int contentHeight = _noPriorityButton.getCalculatedHeight();
			// The button is centered vertically and capped to the available width: with height 40
			// and contentHeight 16 the top is 20 - 8 = 12.
			getContentContainer().measureView(_noPriorityButton, left, (height / 2) - (contentHeight / 2), Math.min(contentWidth, width), contentHeight, 1);
		}
	}
	
	@Override
	protected void updateTaskUI(EMTask task, boolean isEnabled) {
		super.updateTaskUI(task, isEnabled);

		SPEvoTasksPriorityPillView button = (SPEvoTasksPriorityPillView)getContentButton();
		
		button.setPriority(task.getPriority(), false);
		// For the none priority the pill stays hidden and ignores disabled opacity, and the
		// placeholder shows only when enabled, so a disabled cell with no priority shows neither
		// button.
		if(task.getPriority().equals(EMTask.eMTaskPriorityNone)) {
			button.setIsHidden(true);
			
			if(isEnabled) {
				_noPriorityButton.setIsHidden(false);
			}
			else {
				_noPriorityButton.setIsHidden(true);
			}
			
			button.setIgnoreDisabledOpacity(true);
		}
		else {
			_noPriorityButton.setIsHidden(true);
			button.setIsHidden(false);
			button.setRestOpacity(1);
			button.setIgnoreDisabledOpacity(false);
		}
		button.update();
		
		if(isEnabled) {
			button.enable();
		}
		else {
			button.disable();
		}
	}
	
	@Override
	protected boolean getShouldLayoutButtonFullWidth() {
		return true;
	}
	
	@Override
	protected boolean getUseOffsetForCustomButtonLayout() {
		return true;
	}
}
