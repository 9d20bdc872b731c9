/*
 * Tooltip header strip that hosts one display view, padded horizontally on both sides, on the
 * theme's main background. Its height is fixed by the theme, and only its width follows the
 * content.
 */
package com.lorvotor.controls;

public class CPChartTooltipHeader extends CPViewBase {
    CPViewBase _displayView;
    int _sidePadding;
    int _calcH;
    int _calcW;
    
    public CPChartTooltipHeader(String contextId, CPViewBase displayView) {
        super(contextId);
        _displayView = displayView;
        _sidePadding = getCurrentTheme().getPadding15();
        _calcH = getCurrentTheme().getVerySmallHitSize();
        _calcW = 0;
        setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        addView(_displayView);
    }
    
    @Override
    public void calculateSizeToFit() {
        // Width is the content width plus padding on both sides. If there is no display view, it
        // keeps its last value, which starts at 0.
        super.calculateSizeToFit();
        if (_displayView != null) {
            _displayView.calculateSizeToFit();
            _calcW = _displayView.getCalculatedWidth() + _sidePadding * 2;
        }
    }
    
    @Override
    public int getCalculatedHeight() {
        return _calcH;
    }

    @Override
    public int getCalculatedWidth() {
        return _calcW;
    }
    
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        
        _displayView.calculateSizeToFit();
        int w = _displayView.getCalculatedWidth();
        int h = _displayView.getCalculatedHeight();
        // Places the display view at the left padding and centres it vertically within the given
        // height.
        measureView(_displayView, _sidePadding, height / 2 - h / 2, w, h);
    }
}
