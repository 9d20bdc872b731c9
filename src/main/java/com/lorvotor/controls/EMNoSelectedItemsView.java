package com.lorvotor.controls;

/**
 * A view to display to the user when no item is selected while in multi select mode
 */
public class EMNoSelectedItemsView extends CPView
{
	/**
	 * Initializes a new instance of the <code>EMNoSelectedItemsView</code> class
	 */
	public EMNoSelectedItemsView()
	{
		super();
		
		CPTheme theme = ThemeManager.theme();
		
		this.setBorderWidth(theme.getBorderWidth1());
		this.setBorderColor(theme.getDividerColor().getNative());
		this.setCornerRadius(theme.getSmallCornerRadius());
		
		this._label = new CPLabel();
		this._label.setText(this.getNoOneSelectedText());
		this._label.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		this._label.setGravity(17);
		this.addView(this._label);
	}
	
	private CPLabel _label;
	
	/**
	 * Positions and sizes the child views of the <code>EMNoSelectedItemsView</code>.
	 */
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		// The size must be calculated before the calculated height is read.
		this._label.calculateSizeToFit();
		int labelHeight = this._label.getCalculatedHeight();
		
		// The label spans the full width and is centered vertically; centering the text
		// horizontally is left to its gravity.
		int labelY = (newHeight / 2) - (labelHeight / 2);
		this.measureView(this._label, 0, labelY, newWidth, labelHeight, ThemeManager.theme().getRestOpacity());
	}
	
	private String getNoOneSelectedText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noOneSelected);
	}
}
