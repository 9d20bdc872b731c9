/*
 * Draws a chart legend: each category gets a round colour badge and a label, and items are laid
 * out in rows, wrapping by width or one per row when vertical. setLegendData feeds processData,
 * which may fold small values into a single localized "others" item. calculateSizeToFit measures
 * each label and splits the items into rows. draw then walks those rows in the same flat order as
 * the cached label sizes. The setters that change content mark the size dirty, so the next
 * sizeChanged re-renders.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

public class CPChartLegendView extends DrawingViewBase {
    /**
     * Percentage of the total; a value whose share is at or below it goes into "others", and 0
     * turns the grouping off.
     */
    double _othersThreshold = 0;
    int _otherValuesCount = 0;
    /**
     * Flat position of the "others" item among drawn items, or -1 when there is none.
     */
    int _othersSliceIndex = -1;
    String _fontName = getCurrentTheme().getRegularFontName();
    float _fontSize = getCurrentTheme().getFontSizeSecondary();
    int _fontColor = getCurrentTheme().getForegroundColorOverMainAtRest().getColor();
    double[] _values;
    String[] _labels;
    ArrayList _colors;
    ArrayList<CPCategoryChartInfo> _actualLegendItems = new ArrayList();
    CPLabel _measureLabel;
    /**
     * Filled in item order by calculateSizeToFit and read back by draw with one running index, so
     * the two lists must match _rows.
     */
    ArrayList<Integer> _calculatedLabelWidths = new ArrayList();
    ArrayList<Integer> _calculatedLabelHeights = new ArrayList();
    ArrayList<ArrayList<CPCategoryChartInfo>> _rows = new ArrayList();
    boolean _sizeDirty;
    int _calcW;
    int _calcH;
    int _rowHeight;
    int _sidePadding;
    int _topAndBottomPadding;
    int _iconAndTextPadding;
    int _columnSpacing;
    int _rowSpacing;
    int _badgeSize;
    private boolean _isVertical;

    public CPChartLegendView(String contextId) {
        super(contextId);
        _measureLabel = new CPLabel(contextId);
        _measureLabel.setFont(_fontSize, NativeUIUtility.utility().resolveNativeFont(_fontName));
        _sidePadding = 0;
        _topAndBottomPadding = 0;
        _iconAndTextPadding = getCurrentTheme().getPadding5();
        _columnSpacing = getCurrentTheme().getPadding10();
        _rowSpacing = getCurrentTheme().getPadding5();
        _badgeSize = NativeUIUtility.utility().densify(7);
    }
    
    public double setOthersCategoryThreshold(double value) {
        this._othersThreshold = value;
        makeSizeDirty();
        return value;
    }

    public double getOthersCategoryThreshold() {
        return this._othersThreshold;
    }
    
    /**
     * Only stores the flag; it takes effect at the next calculateSizeToFit, since it does not mark
     * the size dirty.
     */
    public boolean setIsVertical(boolean value) {
        this._isVertical = value;
        return value;
    }
    
    public boolean getIsVertical() {
        return this._isVertical;
    }
    
    public void setLegendFont(float size, String name)
    {
        this._fontName = name;
        this._fontSize = size;
        this._measureLabel.setFont(this._fontSize, NativeUIUtility.utility().resolveNativeFont(this._fontName));
        this.makeSizeDirty();
    }

    public void setLegendData(double[] values, String[] labels, ArrayList colors) {
        this._values = values;
        this._labels = labels;
        this._colors = colors;
        processData();
        makeSizeDirty();
    }

    /**
     * Rebuilds the legend items from values and labels. Missing labels become "" and missing
     * values become 0, and the count is the longer of the two arrays. Example: values 50, 30, 15,
     * 5 with threshold 10 give a total of 100, and only 5/100 = 0.05 <= 0.10. So three items stay,
     * and "others" with value 5 is added at index 3.
     */
    private void processData() {
        _actualLegendItems.clear();
        _otherValuesCount = 0;
        _othersSliceIndex = -1;
        if (_values == null || _labels == null) {
            return;
        }
        int count = java.lang.Math.max(_values.length, _labels.length);
        boolean allowOthersCategory = _othersThreshold > 0;
        double totalOthersThreshold = 0;
        double othersCategoryValue = 0;
        if (allowOthersCategory) {
            for (int i = 0; i < _values.length; ++i) {
                totalOthersThreshold += _values[i];
            }
        }
        for (int i = 0; i < count; ++i) {
            String label = i < _labels.length ? _labels[i] : "";
            double value = i < _values.length ? _values[i] : 0;
            if (allowOthersCategory) {
                boolean insideOthers = value / totalOthersThreshold <= _othersThreshold / 100.0;
                if (insideOthers) {
                    _otherValuesCount++;
                    othersCategoryValue += value;
                } else {
                    CPCategoryChartInfo legendItem = new CPCategoryChartInfo(label, value);
                    legendItem.setIndex(i);
                    _actualLegendItems.add(legendItem);
                }
            } else {
                CPCategoryChartInfo legendItem = new CPCategoryChartInfo(label, value);
                legendItem.setIndex(i);
                _actualLegendItems.add(legendItem);
            }
        }
        if (allowOthersCategory && othersCategoryValue > 0) {
            // Count minus the folded items equals the number of kept items, which is where the
            // "others" item lands in the flat order.
            _othersSliceIndex = count - _otherValuesCount;
            CPCategoryChartInfo legendItem = new CPCategoryChartInfo(NativeEMLocalizeUtil.localize(EMLocalizationKeys.others), othersCategoryValue);
            // Unlike the kept items, this index is its position in the legend, not an index into
            // the source values.
            legendItem.setIndex(_actualLegendItems.size());
            _actualLegendItems.add(legendItem);
        }
    }

    private void makeSizeDirty() {
        _sizeDirty = true;
        markViewAsNeedSizeChanged();
    }
    
    public void update() {
        render(false);
    }

    /**
     * Resets all layout caches first, so an empty legend reports 0 by 0 and draw has no rows.
     */
    public void calculateSizeToFit(int maximumWidth) {
        _calculatedLabelWidths.clear();
        _calculatedLabelHeights.clear();
        _rows.clear();
        _calcW = 0;
        _calcH = 0;      
        
        if (_actualLegendItems.size() == 0) {
            return;
        }

        int safeWidth = maximumWidth - _sidePadding * 2;
        int height = _topAndBottomPadding * 2;
        
        // The text "bq" has both an ascender and a descender, so it yields a full line height. The
        // row height is at least the badge size.
        _measureLabel.setText("bq");
        _measureLabel.calculateSizeToFit();
        _rowHeight = Math.max(_badgeSize, _measureLabel.getCalculatedHeight());
        
        ArrayList<CPCategoryChartInfo> currentRow = new ArrayList<>();
        int currentX = 0;
        for (int i = 0; i < _actualLegendItems.size(); ++i) {
            CPCategoryChartInfo legendItem = _actualLegendItems.get(i);
            _measureLabel.setText(legendItem.getLabel());
            // Labels wrap within the width left after the badge and its gap.
            _measureLabel.calculateSizeToFit(safeWidth - _badgeSize - _iconAndTextPadding);
            int textWidth = _measureLabel.getCalculatedWidth();
            int textHeight = _measureLabel.getCalculatedHeight();
            _calculatedLabelWidths.add(textWidth);
            _calculatedLabelHeights.add(textHeight);
            // currentX is the right edge of the current item once its badge, gap and text are
            // added.
            currentX += _badgeSize + _iconAndTextPadding + textWidth;

            boolean lineBreak = false;
            if (getIsVertical()) {
                _calcW = Math.max(_calcW, currentX);
                currentRow.add(legendItem);
                currentX = 0;
                lineBreak = true;
            }
            else if (currentX > safeWidth) {
                _calcW = Math.max(_calcW, currentX - (_badgeSize + _iconAndTextPadding + textWidth));
                currentX = _badgeSize + _iconAndTextPadding + textWidth;
                lineBreak = true;
            } else if (currentX + _columnSpacing <= safeWidth) {
                currentX += _columnSpacing;
                _calcW = Math.max(_calcW, currentX);
            } else {
                _calcW = Math.max(_calcW, currentX);
                currentX = 0;
                lineBreak = true;
            } 
            
            // Each finished row adds one row height plus spacing. In horizontal mode the row is
            // pushed before the current item is added to the new row.
            if (lineBreak) {
                _rows.add(currentRow);
                currentRow = new ArrayList<>();
                height += _rowHeight + _rowSpacing;
            }
            if (!getIsVertical()) {
                currentRow.add(legendItem);
            }
        }
        if (currentRow.size() > 0) {
            _rows.add(currentRow);
            height += _rowHeight;
        }
        else {
            // The last break already added spacing below the final row, so it is removed here. For
            // example, three vertical items give 3 × (rowHeight + rowSpacing) − rowSpacing.
            height -= _rowSpacing;
        }
        _calcH = height;
    }
    
    @Override
    protected boolean handlesUIInteraction() {
        return true;
    }

    @Override
    public int getCalculatedWidth() {
        return _calcW;
    }

    @Override
    public int getCalculatedHeight() {
        return _calcH;
    }

    @Override
    public void draw(Canvas canvas, int width, int height, Object context) {
        super.draw(canvas, width, height, context);
        // Clearing the flag here means sizeChanged re-renders only after a later data or font
        // change.
        _sizeDirty = false;
        int y = _topAndBottomPadding;
        int i = 0;
        for (int j = 0; j < this._rows.size(); j++) {
            int x = _sidePadding;
            ArrayList<CPCategoryChartInfo> row = this._rows.get(j);
            for (int k = 0; k < row.size(); k++) {
                CPCategoryChartInfo legendInfo = row.get(k);
                // The "others" item takes its colour from the slot (items − 1 + folded count)
                // modulo the palette size. Other items use their source index, so colours follow
                // the original data order and wrap around the palette.
                int colorIndex = i == _othersSliceIndex ? CPMathUtility.remainder(_actualLegendItems.size() - 1 + _otherValuesCount, _colors.size()) : CPMathUtility.remainder(legendInfo.getIndex(), _colors.size());
                int color = ((CPThemeColorSet) _colors.get(colorIndex)).getColor();
                int textWidth = _calculatedLabelWidths.get(i);
                int textHeight = _calculatedLabelHeights.get(i);
                // The badge is centred vertically in the row, and its corner radius of half the
                // size makes it a circle.
                drawRoundedRect(canvas, x, y + _rowHeight / 2 - _badgeSize / 2, _badgeSize, _badgeSize, _badgeSize / 2.0F, color, 0, 0);
                x += _badgeSize + _iconAndTextPadding;
                
                // Each label is centred vertically using its own measured height, which can differ
                // from the row height when the text wraps.
                drawText(canvas, legendInfo.getLabel(), x, y + _rowHeight / 2 - textHeight / 2, textWidth, textHeight, this._fontColor,
                        NativeUIUtility.utility().resolveNativeDrawingFont(this._fontName), this._fontSize);
                
                x += textWidth + _columnSpacing;
                i++;
            }
            y += _rowHeight + _rowSpacing;
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        // Re-renders only when data or font changed since the last draw.
        super.sizeChanged(width, height);
        if (_sizeDirty) {
            update();
        }
    }
}
