/*
 * Shows a file's location label in a table row and uses the label's text as the tooltip.
 * updateFileUI refreshes the label and then asks for a layout. layoutCenterContentArea sizes the
 * label to fit its text, never wider than the space given, and centers it vertically.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderTableLocationCell extends RevealDashboardProviderTableCellBase
{
	public RevealDashboardProviderTableLocationCell(String contextID, String itemStyle, String identifier, boolean flag1, boolean flag2)
	{
		super(contextID, itemStyle, identifier);
		this._label = new RVLocationLabel(contextID);
		this.getContentContainer().addView(this._label);
	}

	@Override
	protected int getCellContentType()
	{
		return CELL_CONTENT_TYPE_CUSTOM;
	}

	protected void updateFileUI(EMRevealFile item, boolean isFileSelected)
	{
		super.updateFileUI(item, isFileSelected);

		this._label.setDocument(item);

		this.setTooltip(this._label.getText(), null);


		// New text can change the label's width, so the cell is laid out again.
		this.triggerSizeChanged();
	}

	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
	{
		super.layoutCenterContentArea(x, width, height, layoutGuide);

		this._label.calculateSizeToFit();

		int labelHeight = this._label.getCalculatedHeight();
		int labelWidth = this._label.getCalculatedWidth();


		// Example: with 120 available, a 200-wide label is cut to 120, while an 80-wide label
		// stays 80.
		width = Math.min(width, labelWidth);

		// vertically centered in the content area
		this.getContentContainer().measureView(this._label, x, (height / 2) - (labelHeight / 2), width, labelHeight, 1.0);
	}

	RVLocationLabel _label;
}
