/*
 * Shows one emoji string as a centered label in a grid cell with a rounded highlight background.
 * dataSet puts the cell data on the label, and sizeChanged centers the label at its own fitted
 * size.
 */
package com.lorvotor.controls;

import android.view.Gravity;

public class CPEmojiPickerCell extends CPGridViewCellBase
{
	public CPEmojiPickerCell(String identifier)
	{
		super(identifier);
		
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        setShouldSteaFocusFromTextEditors(false);
		
		_label = new CPLabel();
		_label.setGravity(Gravity.CENTER);
		_label.setFont(ThemeManager.theme().getFontSizeH1(), ThemeManager.theme().getRegularFont());
		
		addView(_label);
		
        setSupportsInteractionOpacity(true);
	}
	
	CPLabel _label;
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		// The cell data must be a String; any other type throws ClassCastException here.
		String s = (String)getData();
		_label.setText(s);
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		// Radius of half the height makes a square cell circular.
		setCornerRadius(newHeight / 2.0);
		
		_label.calculateSizeToFit();
		int labelWidth = _label.getCalculatedWidth();
		int labelHeight = _label.getCalculatedHeight();
		
		// Centers the label, e.g. a 48-by-48 cell with a 30-by-32 label puts it at 9, 8.
		int labelLeft = newWidth / 2 - labelWidth / 2;
		int labelTop = newHeight / 2 - labelHeight / 2;
		
		measureView(_label, labelLeft, labelTop, labelWidth, labelHeight, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
	}
	
    @Override
    protected boolean getSupportsHighlightBackgroundView()
    {
        return true;
    }	
}
