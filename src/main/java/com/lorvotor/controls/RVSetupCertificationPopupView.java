/*
 * Shows a small fixed-width popup with a disabled, checked radio cell for the chosen list item, a
 * message, and a link button. Both texts depend on whether the user can manage certifiers. The
 * popup manager stores the popup id through setPopupId; clicking the button closes the popup by
 * that id and then runs the navigation block.
 */
package com.lorvotor.controls;

public class RVSetupCertificationPopupView extends CPViewBase implements CPPopupViewDelegate {

	private String _popupId;
	
	private boolean _canManageCertifiers;
	
	private ExecutionBlock _navigateBlock;
	
	private CPLabel _messageLabel;
	private CPIconLabelButton _actionButton;
	private CPGridViewItemCheckBoxCell _pickerCell;
	
	@Override
	public String setPopupId(String popupId) {
		_popupId = popupId;
		return popupId;
	}

	@Override
	public String getPopupId() {
		return _popupId;
	}

	
	/**
	 * The picker cell only displays the item: it is checked as a radio button and disabled so it
	 * cannot change, while full opacity is kept.
	 */
	public RVSetupCertificationPopupView(CPPopupListItem listItem, boolean canManageCertifiers, ExecutionBlock navigateBlock){
		_canManageCertifiers = canManageCertifiers;
		_navigateBlock = navigateBlock;
		
		_messageLabel = new CPLabel();
		if(canManageCertifiers){
			_messageLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationNotConfiguredMessage));
		}
		else{
			_messageLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationAskForMessage));
		}
		_messageLabel.setTextWrapping(true);
		_messageLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		this.addView(_messageLabel);
		
		_actionButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
		_actionButton.setOverrideHInset(0);
		if(canManageCertifiers){
			_actionButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationManageCertifiers));
		}
		else{
			_actionButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationAskOwner));
		}
		
		_actionButton.addClickHandler(new PointExecutionBlock(){
            public void invoke(int x, int y) 
            {
            	RVSetupCertificationPopupView.this.actionButtonClicked();
            }
        });
		this.addView(_actionButton);
		
		_pickerCell = new CPGridViewItemCheckBoxCell(CPTheme.buttonGuideStyleMedium, "certificationCell");
		
		_pickerCell.setIcon(listItem.icon);
		_pickerCell.getTextLabel().setText(listItem.name);
		_pickerCell.setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
		_pickerCell.setIsRadioButton(true);
		_pickerCell.getCheckBox().setChecked(CPCheckedState.CHECKED);
		
		_pickerCell.disable();
		_pickerCell.setIgnoreDisabledOpacity(true);
		// The checkbox still uses disabled opacity even though the cell itself does not.
		_pickerCell.getCheckBox().setIgnoreDisabledOpacity(false);
		
		this.addView(_pickerCell);
		
		this.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
	}
	
	public static void show(CPViewBase senderView, CPPopupListItem listItem, boolean canManageCertifiers, ExecutionBlock navigateBlock) 
	{
		CPPopupManager.showContentPopup(senderView, senderView, new RVSetupCertificationPopupView(listItem, canManageCertifiers, navigateBlock), -1, -1, CPPopupPosition.RIGHT, null, null);
	}
	
	/**
	 * Closes this popup before running the navigation block, which must not be null.
	 */
	private void actionButtonClicked() {
		CPPopupManager.closePopup(this.getPopupId(), false);
		
		_navigateBlock.invoke();
	}
	
	/**
	 * Stacks the picker cell at the top edge, then the message inset by the padding, then the
	 * button directly below the message.
	 */
	@Override
	public void sizeChanged(int w, int h) {
		super.sizeChanged(w, h);
		
		int outerPadding = ThemeManager.theme().getDisplayAreaPadding();
		int cellSize = ThemeManager.theme().getMediumHitSize();
		int actionSize = ThemeManager.theme().getVerySmallHitSize();
		
		this.measureView(_pickerCell, 0, 0, w, cellSize);
		
		int runningY = outerPadding + cellSize;
		
		_messageLabel.calculateSizeToFit(w - outerPadding * 2, h - runningY - actionSize + 0);
		this.measureView(_messageLabel, outerPadding, runningY, _messageLabel.getCalculatedWidth(), _messageLabel.getCalculatedHeight());
		
		runningY += _messageLabel.getCalculatedHeight() + 0;
		_actionButton.calculateSizeToFit();
		this.measureView(_actionButton, outerPadding, runningY, _actionButton.getCalculatedWidth(), actionSize);
	}

	/**
	 * Mirrors the layout in sizeChanged: padding + cell + message height + button height. For
	 * example, with padding 10, cell 40, message 30 and button 24, the height is 104.
	 */
	@Override
	public int getCalculatedHeight() {
		int outerPadding = ThemeManager.theme().getDisplayAreaPadding();
		int cellSize = ThemeManager.theme().getMediumHitSize();
		int actionSize = ThemeManager.theme().getVerySmallHitSize();
		
		_messageLabel.calculateSizeToFit(this.getCalculatedWidth() - outerPadding * 2);
		
		int runningY = outerPadding + cellSize;
		
		runningY += _messageLabel.getCalculatedHeight() + 0;
		
		runningY += actionSize;
		
		return runningY;
	}

	/**
	 * The width is fixed, so the message wraps to this width minus padding on both sides.
	 */
	@Override
	public int getCalculatedWidth() {
		return NativeUIUtility.utility().densify(230);
	}

	@Override
	public void popupClosing() {
		
	}

	@Override
	public void popupFinishedShowing() {
		
	}

	@Override
	public void cleanupAfterPopupCloses() {
		
	}

}
