/*
 * Shows a title above a message, both centered, and recomputes fonts and positions every time the
 * view is resized. The title's font size and weight depend on whether the theme treats the width
 * as a large area.
 */
package com.lorvotor.controls;

public class RVDisplayMessageView extends CPViewBase
{
	CPLabel _majorLabel;
	CPLabel _minorLabel;
	
	public RVDisplayMessageView(String title, String message)
	{
		_majorLabel = new CPLabel();
		_majorLabel.setTextWrapping(true);
		_majorLabel.setGravity(17);		// center
		_majorLabel.setText(title);
		this.addView(_majorLabel);
		
		_minorLabel = new CPLabel();
		_minorLabel.setGravity(17);		// center
		_minorLabel.setTextWrapping(true);
		_minorLabel.setText(message);
		this.addView(_minorLabel);
	}
	
	/**
	 * Fonts are set before the labels are sized below, so the measured sizes reflect the fonts
	 * chosen for this width.
	 */
	@Override
	public void sizeChanged(int      width, int height)
	{
	    super.sizeChanged( width, height );
	    
	    if ( !ThemeManager.theme().isLargeArea( width ) )
	    {
	        _majorLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
	    }
	    else
	    {
	        _majorLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
	    }
	    
	    _minorLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
	    
	    int     paddingV = ThemeManager.theme().getPadding3();
	    int     spacing = ThemeManager.theme().getPadding10();
	    // Leaves a padding40 margin on each side of the text; Math.max keeps the width at zero
	    // when the view is narrower than both margins together.
	    int     maxTextWidth = Math.max(0, width - 2 * ThemeManager.theme().getPadding40());
	    
	    _majorLabel.calculateSizeToFit(maxTextWidth);
	    int majorLabelWidth = _majorLabel.getCalculatedWidth();
	    int majorLabelHeight = _majorLabel.getCalculatedHeight();
	    int majorLabelRHeight = majorLabelHeight / 4;
	    
	    _minorLabel.calculateSizeToFit(maxTextWidth);
	    int minorLabelWidth = _minorLabel.getCalculatedWidth();
	    int minorLabelHeight = _minorLabel.getCalculatedHeight();
	    
	    // This total height is used only to center the block vertically.
	    int contentHeight = majorLabelHeight + paddingV + minorLabelHeight + spacing;
	    
	    // Places the top of the block so the block sits in the vertical middle; for example,
	    // height 600 and contentHeight 200 give y = 200.
	    int y = (height / 2) - (contentHeight / 2);
	    
	    // Each label is centered horizontally at its own measured width, which is at most
	    // maxTextWidth.
	    measureView(_majorLabel, (width / 2) - (majorLabelWidth / 2), y, majorLabelWidth, majorLabelHeight, ThemeManager.theme().getRestOpacity());
	    
	    y += majorLabelHeight + paddingV;
	    measureView(_minorLabel, (width / 2) - (minorLabelWidth / 2), y, minorLabelWidth, minorLabelHeight, ThemeManager.theme().getRestOpacity());
	}
}
