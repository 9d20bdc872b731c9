/*
 * Holds one slice's value, label, colors, percentage and display flags for a slice chart. copyTo
 * overwrites every field of a target slice. transition blends only value, fill and stroke colors,
 * stroke width and percentage from this slice into a target, leaving labels and flags as they are.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.ColorUtility;

public class SliceBase
{
    public double value;
    public String label;
    public String legend;
    public CPSize labelSize;
    public float labelPositionX;
    public float labelPositionY;
    public int index;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public float percentage;
    public String percentageFormatted;
    public boolean isValid;
    public boolean isVisible;
    public boolean isSelected;
    public boolean isLabelVisible;
    public boolean isOthersSlice;
    public boolean isExploded;

    /**
     * Only the flags, label position and label size are set here. value, index, colors,
     * strokeWidth and percentage keep the Java default of zero, and the label strings stay null.
     */
    public SliceBase()
    {
        this.isValid = false;
        this.isVisible = false;
        this.isSelected = false;
        this.isLabelVisible = false;
        this.isOthersSlice = false;
        this.isExploded = false;
        this.labelPositionX = 0.0f;
        this.labelPositionY = 0.0f;
        this.labelSize = new CPSize(0.0f, 0.0f);
    }

    public void copyTo(SliceBase target)
    {
        target.value = this.value;
        target.label = this.label;
        target.legend = this.legend;
        // labelSize is assigned by reference, so both slices share one CPSize object and a change
        // made through either is seen by both.
        target.labelSize = this.labelSize;
        target.labelPositionX = this.labelPositionX;
        target.labelPositionY = this.labelPositionY;
        target.index = this.index;
        target.fillColor = this.fillColor;
        target.strokeColor = this.strokeColor;
        target.strokeWidth = this.strokeWidth;
        target.percentage = this.percentage;
        target.percentageFormatted = this.percentageFormatted;
        target.isValid = this.isValid;
        target.isVisible = this.isVisible;
        target.isSelected = this.isSelected;
        target.isLabelVisible = this.isLabelVisible;
        target.isOthersSlice = this.isOthersSlice;
        target.isExploded = this.isExploded;

    }

    /**
     * Each blended value is computed from this slice's field, target's current field and progress,
     * then written back into target, so target holds the result afterwards.
     */
    public void transition(SliceBase target, double progress)
    {

        target.value = CPMathUtility.transitionDouble(this.value, target.value, progress);
        target.fillColor = ColorUtility.transitionColor(this.fillColor, target.fillColor, progress);
        target.strokeColor = ColorUtility.transitionColor(this.strokeColor, target.strokeColor, progress);
        target.strokeWidth = CPMathUtility.transitionNativeNumber(this.strokeWidth, target.strokeWidth, progress);
        target.percentage = CPMathUtility.transitionNativeNumber(this.percentage, target.percentage, progress);
    }

    /**
     * The base class returns false for every point and ignores snapshot.
     */
    public boolean containsPoint(SliceChartSnapshot snapshot, float pointX, float pointY)
    {
        return false;
    }
}
