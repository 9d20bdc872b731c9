/*
 * Sizes and lays out a tooltip made of up to two stacked labels: a bold main line above a regular
 * sub line. setText hides any label whose string is null or empty. calculateSizeToFit measures
 * only the visible labels, takes the widest of them, adds up their heights, caps the width at the
 * theme's maximum tooltip width, and then adds padding. sizeChanged places the visible labels top
 * to bottom inside that padding, using the heights cached by the measuring pass. For this reason
 * calculateSizeToFit must run after setText and before sizeChanged.
 */
package com.lorvotor.controls;

public class SPEvoTasksTimelineResizeTooltip extends CPViewBase {
    
    @Override
    public void calculateSizeToFit() {
        
        super.calculateSizeToFit();
        
        // Widths combine by max and heights by sum, which stacks the labels. For example, widths
        // 80 and 120 with heights 20 and 16 give w=120 and h=36.
        int w = 0;
        int h = 0;
        
        if (!_text.getIsHidden()) {
            
            _text.calculateSizeToFit();
            w = Math.max(w, _text.getCalculatedWidth());
            h = h + _text.getCalculatedHeight();
        }
        
        if (!_subText.getIsHidden()) {
            
            _subText.calculateSizeToFit();
            w = Math.max(w, _subText.getCalculatedWidth());
            h = h + _subText.getCalculatedHeight();
        }
        
        // The cap applies only to the content width, because padding is added afterwards. With a
        // cap of 200, content of 250 and _hPadding of 10, the result is 220.
        w = Math.min(ThemeManager.theme().getMaxTooltipWidth(), w);
        
        w = w + (_hPadding * 2);
        h = h + (_vPadding * 2);
        
        _calcW = w;
        _calcH = h;
    }
    
    @Override
    public int getCalculatedHeight() {
        
        return _calcH;
    }
    
    @Override
    public int getCalculatedWidth() {
        
        return _calcW;
    }
    
    public void setText(String text, String subText) {
        
        // Visibility is recomputed from the strings on every call, so passing null or "" drops
        // that line from both measuring and layout.
        _text.setIsHidden(CPStringUtility.isNullOrEmpty(text));
        _text.setText(text);
        _subText.setIsHidden(CPStringUtility.isNullOrEmpty(subText));
        _subText.setText(subText);
    }
    
    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        
        super.sizeChanged(newWidth, newHeight);
        
        int hPadding = _hPadding;
        int vPadding = _vPadding;
        
        // Each visible label gets the full inner width, not its own measured width.
        int width = newWidth - (hPadding * 2);
        
        int x = hPadding;
        int y = vPadding;
        
        if (!_text.getIsHidden()) {
            
            // This height was cached by calculateSizeToFit, so it is stale if that pass has not
            // run since the last setText.
            int calculatedHeight = _text.getCalculatedHeight();
            
            measureView(_text, x, y, width, calculatedHeight);
    
            // Advancing y puts the sub line directly under the main line. When the main line is
            // hidden, the sub line starts at the top padding.
            y = y + calculatedHeight;
        }

        if (!_subText.getIsHidden()) {
            
            int calculatedHeight = _subText.getCalculatedHeight();
            
            measureView(_subText, x, y, width, calculatedHeight);
        }
    }
    
    CPLabel _text;
    CPLabel _subText;
    
    int _calcW;
    int _calcH;
    
    int _vPadding;
    int _hPadding;
    
    public SPEvoTasksTimelineResizeTooltip() {
        
        CPTheme theme = ThemeManager.theme();
        CPThemeColorSet colors = theme.getTooltipColor();
        
        _text = new CPLabel();
        // Both labels start hidden, so before setText is called the tooltip measures to its
        // padding alone.
        _text.setIsHidden(true);
        _text.setFont(theme.getFontSizeBody(), ThemeManager.theme().getBoldFont());
        // 17 = centered horizontally and vertically
        _text.setGravity(17);
        _text.setTextColor(colors.getForeground().getNative());
        addView(_text);
        
        _subText = new CPLabel();
        _subText.setIsHidden(true);
        _subText.setFont(theme.getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _subText.setGravity(17);
        _subText.setTextColor(colors.getForeground().getNative());
        addView(_subText);
        
        _vPadding = theme.getPadding5();
        _hPadding = theme.getPadding10();
    }
}
