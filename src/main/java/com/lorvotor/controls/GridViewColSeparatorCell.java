/*
 * Draws a grid separator cell holding one thin vertical line in the foreground colour, centred
 * across the cell's width and height, with a theme padding as its length.
 */
package com.lorvotor.controls;

public class GridViewColSeparatorCell extends CPGridViewRowSeparatorCell
{
    private CPViewBase _separator = new CPViewBase(getContextId());

    public GridViewColSeparatorCell(String contextId, String reuseIdentifier)
    {
        super(reuseIdentifier);
        _separator.setBackgroundColor(getCurrentTheme().getForegroundColor().getNative());
        addView(_separator);
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        int padding = getCurrentTheme().getPadding30();
        int densifiedOne = NativeUIUtility.utility().densify(1);
        // Example: a 40-wide, 60-tall cell with padding 30 and densify(1) of 2 puts the line at x
        // 19, y 15.
        measureView(_separator, (width - densifiedOne) / 2, (height / 2) - (padding / 2), densifiedOne, padding, getCurrentTheme().getDividerOpacity());

    }
}
