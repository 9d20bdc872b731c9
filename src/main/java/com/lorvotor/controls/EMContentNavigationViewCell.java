/*
 * A square-cornered navigation row cell that uses the secondary font size, turns row highlighting
 * on and turns edge padding off.
 */
package com.lorvotor.controls;

public class EMContentNavigationViewCell extends EMContentNavigationViewCellBase
{
    public EMContentNavigationViewCell(String reuseIdentifier) {
		super(reuseIdentifier);
		setCornerRadius(0d);
		
		CPOverflowLabel label = getTextLabel();
		label.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
	}

	protected boolean getSupportsRowHilighting() {
		return true;
	}

	protected boolean getSupportsEdgePadding() {
		return false;
	}

	@Override
	protected void layoutCenterContentArea(int x, int width, int contentHeight, CPItemLayoutGuide layout) {
		// Shifts the centre content right by half the button inset plus the label edge padding,
		// without changing its width: an inset of 16 and padding of 8 give x + 16.
		super.layoutCenterContentArea(x + layout.getButtonGuide().getInset() / 2 + 
				layout.getButtonGuide().getLabelEdgePadding(), width, contentHeight, layout);
	}
}
