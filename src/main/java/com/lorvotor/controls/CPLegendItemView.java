/*
 * A grid cell that draws one legend entry: a small square color swatch followed by a clipped text
 * label, both vertically centered. dataSet copies text and color from the cell's legend item. The
 * reported width and height come from the swatch and the label's fitted size, so
 * calculateSizeToFit must run first for them to reflect the current text.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class CPLegendItemView extends CPGridViewItemCellBase{

     private CPBorderView _glyph;
     private CPLabel _label;
     private int _glyphSize;
     private int _glyphPadding;

    public CPLegendItemView(String contextId, String reuseIdentifier)   {
        super(contextId, CPTheme.itemGuideStyleMedium, reuseIdentifier);

        setCornerRadius(0);
        // A transparent background and zero corner radius let only the swatch and the text show.
        this.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));

        _glyph = new CPBorderView(getContextId());
        _label = new CPLabel(getContextId());

        getContentContainer().addView(_glyph);
        getContentContainer().addView(_label);

        _glyphSize = NativeUIUtility.utility().densify(8);
        _glyphPadding = NativeUIUtility.utility().densify(5);

        _label.setTextClipping(true);

        _glyph.setCornerRadius(NativeUIUtility.utility().densify(1));
    }

    protected void dataSet()   {
        super.dataSet();

        // The data must be a CPLegendItem; any other type makes this cast throw.
        CPLegendItem item = (CPLegendItem)getData();

        _label.setText(item.getText());
        _glyph.setBackgroundColor(item.getColor());
    }

    public void calculateSizeToFit()   {
        super.calculateSizeToFit();
        _label.calculateSizeToFit();
    }

    @Override
    public int getCalculatedWidth() {
        // Swatch, gap and label side by side. For example, at a density of 2: 16 + 10 + 60 = 86.
        return _glyphSize + _glyphPadding + _label.getCalculatedWidth();
    }

    @Override
    public int getCalculatedHeight() {
        // The taller of the swatch and the label, so a short font never clips the swatch.
        return Math.max(_glyphSize, _label.getCalculatedHeight());
    }

    public void setColor(CPThemeColor color)   {
        super.setColor(color);
        // The label's text color follows the cell color.
        _label.setTextColor(color.getNative());
    }

    public void setFont(float size, Typeface tf)   {
        _label.setFont(size, tf);
    }

    /**
     * x is used as the glyph's x offset, and width as the room for glyph and label
     * together. The label width is clamped to 0 when that room is too small.
     */
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layout)   {
        super.layoutCenterContentArea(x, width, height, layout);

        measureView(_glyph, x, height / 2 - _glyphSize / 2, _glyphSize, _glyphSize, resolveOpacity());

        _label.calculateSizeToFit();

        int labelHeight = _label.getCalculatedHeight();

        // For example, with width 100, swatch 16 and gap 10, the label gets 74. A width of 20
        // gives 0.
        int labelWidth = Math.max(0, width - (_glyphSize + _glyphPadding));

        measureView(_label, _glyphSize + x + _glyphPadding, height / 2 - labelHeight / 2, labelWidth, labelHeight, resolveOpacity());
    }

    public boolean getHasCenterContentArea()   {
        return true;
    }
}
