/*
 * Footer bar with one accent next button that runs the done block when pressed. The button starts
 * disabled, and only updateButtonState can enable it, by asking the modal item whether it can
 * create the item; it then recalculates the bar's size.
 */
package com.lorvotor.controls;

public class EMItemLocationFooterView extends CPButtonAreaView {

	EMModalNavigationItemBase _item;
	ExecutionBlock _doneBlock;
	CPIconLabelButton _nextButton;
	
	public EMItemLocationFooterView(EMModalNavigationItemBase item, String buttonTitle, ExecutionBlock doneBlock) {
		this(item, buttonTitle, doneBlock, EMIcons.icons().getRightpointerarrowIcon());
	}
	
	public EMItemLocationFooterView(EMModalNavigationItemBase item, String buttonTitle, ExecutionBlock doneBlock, PathIcon rightButtonIcon) {
		_item = item;
		_doneBlock = doneBlock;		

		_nextButton = addRightButton(rightButtonIcon, 
				buttonTitle, new PointExecutionBlock() {
					public void invoke(int x, int y) {
						_doneBlock.invoke();
						
					}}, CPIconButtonStyle.ACCENT);
		_nextButton.disable();
	}	
	
	public void updateButtonState() {
		if (_item.determineCanCreateItem()) {
			_nextButton.enable();
		} else {
			_nextButton.disable();
		}	
		
		calculateAndTriggerSizeChanged();
	}
}
