/*
 * A help guide row built on the settings button cell, with a bordered button, the theme's
 * padding15 as its left edge padding and no left content.
 */
package com.lorvotor.controls;

public class EMEmilyHelpGuideCell extends EMSettingsButtonCell {
	
	public EMEmilyHelpGuideCell(String title, String text, ExecutionBlock action, String buttonTitle) {
		super(null, title, text, action, buttonTitle);
		this.setCustomLeftEdgePadding(ThemeManager.theme().getPadding15());
	}
	
	@Override
	protected CPIconButtonStyle getButtonStyle() {
		return CPIconButtonStyle.BORDERED;
	}
	
	/**
	 * A click anywhere on the cell runs the base handling and then the button's action.
	 */
	@Override
	protected void handleClick(int localX, int localY) {
		super.handleClick(localX, localY);
		this.buttonClicked();
	}
	
	@Override
	public boolean getHasLeftContent() {
		return false;
	}
}
