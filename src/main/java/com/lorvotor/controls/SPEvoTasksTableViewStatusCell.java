/*
 * Shows a task's state as a status pill and changes it through a state picker anchored on that
 * pill. The chosen value is cast to String, written with setState, and followed by updateDocument.
 * updateTaskUI refreshes the pill at full rest opacity and enables or disables it to match the
 * cell.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewStatusCell extends SPEvoTasksTableViewCellBase {

	public SPEvoTasksTableViewStatusCell(String reuseId, String buttonSizingGuideName) {
		super(reuseId, buttonSizingGuideName);
	}
	
	@Override
	protected int getCellContentType() {
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}
	
    @Override
    protected CPIconButton createButton() {
        // Replaces the base content button with a status pill, which updateTaskUI casts back to
        // SPEvoTasksStatusPillView.
        return new SPEvoTasksStatusPillView(getButtonSizingGuideName());
    }
	
	@Override
	protected void buttonClicked() {
		setCellPopupId(SPEvoTasksPopupManager.showStatePicker(getContentButton(), this.getTask().getState(), new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object value) {
				statePicked((String)value);
				return true;
			}
		}));
	}
	
	private void statePicked(String state) {
		this.getTask().setState(state);
		updateDocument();
	}
	
	@Override
	protected void updateTaskUI(EMTask task, boolean isEnabled) {
		super.updateTaskUI(task, isEnabled);
		
		SPEvoTasksStatusPillView button = (SPEvoTasksStatusPillView)getContentButton();
		button.setStatus(task.getState(), false);
		button.setRestOpacity(1);
		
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
