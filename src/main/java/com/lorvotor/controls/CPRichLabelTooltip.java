/*
 * Builds a themed tooltip around an InteractiveLabel that shows rich text, and measures it so the
 * label fits within the theme's maximum tooltip width, switching to wrapping when it would not.
 * The label is laid out inset by horizontal and vertical padding. calculateSizeToFit stores the
 * label size and the total size in fields, and the size getters and sizeChanged read those fields,
 * so they hold meaningful values only after a measurement.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Tooltip view for InteractiveLabel with RichText formatting blocks
 */
public class CPRichLabelTooltip extends CPViewBase
{
    /**
     * Instantiate an instance
     * @param text
     * @param formattingBlocks
     */
    public CPRichLabelTooltip( String text, ArrayList formattingBlocks )
    {
        setBackgroundColor( ThemeManager.theme().getForegroundColor().getNative() );
        _ttInteractiveLabel = new InteractiveLabel();
        _ttInteractiveLabel.setFont( ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFontName(), ThemeManager.theme().getBoldFontName() );
        _ttInteractiveLabel.setText( text, formattingBlocks );
        _ttInteractiveLabel.setColors( ThemeManager.theme().getTooltipColor().getForeground().getColor(), ThemeManager.theme().getTooltipColor().getForeground().getColor() );
        addView( _ttInteractiveLabel );
        _vPadding = ThemeManager.theme().getPadding5();
        _hPadding = ThemeManager.theme().getPadding10();
    }

    /**
     * Calculate the size of the view
     */
    @Override
    public void calculateSizeToFit()
    {
        super.calculateSizeToFit();
        int labelHPadding = _hPadding * 2;
        // The maximum width includes the padding on both sides. For example, a 300 maximum with 10
        // padding leaves 280 for text, so a 350-wide label wraps and is re-measured at 280, and
        // the total stays at most 280 + 20 = 300.
        int maxTextWidth = ThemeManager.theme().getMaxTooltipWidth() - labelHPadding;
        _ttInteractiveLabel.calculateSizeToFit();
        _mlw = _ttInteractiveLabel.getCalculatedWidth();
        if ( _mlw > maxTextWidth )
        {
            _ttInteractiveLabel.setTextWrapping( true );
            _ttInteractiveLabel.calculateSizeToFit( maxTextWidth );
            _mlw = _ttInteractiveLabel.getCalculatedWidth();
        }
        _mlh = _ttInteractiveLabel.getCalculatedHeight();
        _calcH = _mlh + ( _vPadding * 2 );
        _calcW = _mlw + ( _hPadding * 2 );
    }

    @Override
    public int getCalculatedWidth()
    {
        return _calcW;
    }

    @Override
    public int getCalculatedHeight()
    {
        return _calcH;
    }

    @Override
    public void sizeChanged( int width, int height )
    {
        super.sizeChanged( width, height );
        // A zero label width means no measurement has run yet, so one is done before the label is
        // placed. An empty label that measures 0 wide is re-measured on every call.
        if ( _mlw == 0 )
        {
            calculateSizeToFit();
        }
        measureView( _ttInteractiveLabel, _hPadding, _vPadding, _mlw, _mlh );
    }

    // Variables
    int _mlw;
    int _mlh;
    int _calcW;
    int _calcH;
    int _hPadding;
    int _vPadding;

    // Subviews
    InteractiveLabel _ttInteractiveLabel;
}
