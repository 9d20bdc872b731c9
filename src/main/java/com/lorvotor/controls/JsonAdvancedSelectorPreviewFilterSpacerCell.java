/*
 * A label cell that sits between filter chips, shows separator text and opts out of UI
 * interaction. Callers set text before calculateSizeToFit, which copies it into the label and
 * takes the label's width as the cell's width; sizeChanged then centres the label in whatever size
 * the cell is given.
 */
package com.lorvotor.controls;

public class JsonAdvancedSelectorPreviewFilterSpacerCell extends CPGridViewCellBase 
{
	int _calculatedW;
	public String text;
	
	CPLabel _label = new CPLabel();
	
	public JsonAdvancedSelectorPreviewFilterSpacerCell()
	{
		super("jsonFilterSpacerCell");
		
		this._label.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this._label.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		this.addView(this._label);
	}
	
	@Override
	protected boolean handlesUIInteraction()
	{
		return false;
	}
	
	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);

		this._label.calculateSizeToFit();
		int h2 = this._label.getCalculatedHeight();
		int w2 = this._label.getCalculatedWidth();
		// Centred both ways and dimmed to the disabled opacity.
		measureView(this._label, (w - w2)/2, (h - h2)/2, w2, h2, ThemeManager.theme().getDisabledOpacity());
	}
	
	@Override
	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();

		this._label.setText(this.text);
		this._label.calculateSizeToFit();
		
		this._calculatedW = this._label.getCalculatedWidth();
	}
	
	@Override
	public int getCalculatedWidth()
	{
		return this._calculatedW;
	}
}
