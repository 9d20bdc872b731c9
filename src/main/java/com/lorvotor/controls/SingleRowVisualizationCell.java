/*
 * Grid cell laid out left to right as a colored side bar, a label at its natural width, and a
 * wrapping value label that fills the remaining width, each centered vertically.
 */
package com.lorvotor.controls;

public class SingleRowVisualizationCell extends CPGridViewCellBase
{
    public SingleRowVisualizationCell(String identifier)
    {
        super(identifier);
        
        this.addView(this.colorAreaView);
        
        this.primaryLabel = new CPLabel();
        // left-aligned
        this.primaryLabel.setGravity(3);
        this.addView(this.primaryLabel);
        
        this.secondaryLabel = new CPLabel();
        this.secondaryLabel.setTextWrapping(true);
        // right-aligned
        this.secondaryLabel.setGravity(5);
        this.addView(this.secondaryLabel);
        
        _colorAreaWidth = NativeUIUtility.utility().densify(10);
        _padding = NativeUIUtility.utility().densify(5);
        
        
        // _plx starts at 0, so the primary label begins one padding past the color bar.
        _plx += _padding + _colorAreaWidth;
    }
    
    public int calculatePreferredHeight(int width)
    {
        this.primaryLabel.calculateSizeToFit();
        _plw = this.primaryLabel.getCalculatedWidth();
        _plh = this.primaryLabel.getCalculatedHeight();
        
        // Example: padding 5 and bar 10 give _plx 15; in a 300-wide cell with a 100-wide primary
        // label, the value gets 300-15-100-10-10 = 165, the same width sizeChanged assigns.
        this.secondaryLabel.calculateSizeToFit(Math.max(0, width - _plx - _plw - (_padding * 2) - _colorAreaWidth));
        _vlh = this.secondaryLabel.getCalculatedHeight();
        
        // Only the value label's height counts, so a taller primary label is not reflected in the
        // row height.
        return _vlh + _padding * 2;
    }
    
    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        
        // Recomputed here because the label sizes used below come from the last measurement, which
        // may have been taken at another width.
        this.calculatePreferredHeight(w);
        
        //color area view
        this.measureView(this.colorAreaView, 0, 0, _colorAreaWidth, h);
        
        //primary label
        this.measureView(this.primaryLabel, _plx, (h / 2) - (_plh / 2), _plw, _plh);
        
        //secondary label
        int secondaryLabelX = _plx + _plw + _padding;
        this.measureView(this.secondaryLabel, secondaryLabelX, (h / 2) - (_vlh / 2), w - secondaryLabelX - _padding - _colorAreaWidth, _vlh);
    }
    
    public CPViewBase colorAreaView = new CPViewBase();
    public CPLabel primaryLabel;
    public CPLabel secondaryLabel;
    
    int _plx;
    int _plw;
    int _plh;
    
    int _vlh;
        
    int _colorAreaWidth;
    int _padding;
}
