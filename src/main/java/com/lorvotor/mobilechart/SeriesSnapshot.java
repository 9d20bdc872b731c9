/*
 * Computes and holds the layout of an axis chart with up to four value axes (left, right, top,
 * bottom): per-axis data ranges, label measurements, frames for axes, titles and the plotting
 * canvas, and item sizes along the category axis, all kept in public fields. Each overridden
 * calculate step calls its superclass first and then reads what the earlier steps wrote.
 * calculateStructInfo gathers axis presence and data ranges, calculateFontInfo measures labels for
 * those ranges, calculateSizeInfo turns the measurements into widths, heights and item sizes,
 * calculatePositionInfo places the frames, calculateDataInfo picks the visible index window, and
 * finishCalculations rounds the ranges and derives the visible bounds. The position and bounds
 * calculators then map values and category indexes to canvas coordinates from these fields,
 * applying scroll offsets and log scaling. copyTo and transition carry fields between snapshots,
 * and invalidate does nothing while width or height is zero.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.CPSize;

/**
 * Every field is public and is rewritten on each pass of the calculate steps. The caller-set
 * fields (titles, log flags and bases, hidden flags, user bounds, the alignment flag) are inputs.
 * The resolved, range, size and frame fields are outputs, and several of them are read by the
 * calculators at the bottom of the class.
 */
public class SeriesSnapshot extends SeriesSnapshotBase
{
    /**
     * This is the length along the category axis after zoom. In CATEGORY_YNUMERIC_X it is the
     * scaled height minus the vertical overhead; in the other modes it is the scaled width minus
     * the horizontal overhead. calculateDataInfo divides it by itemCount to get the ungrouped slot
     * size that sets the visible index window.
     */
    public float availableSize;
    /**
     * Set only in calculateStructInfo, where all four axis-presence flags are reset to false and
     * then OR-ed over the series. With no series they all stay false, which drops the axis padding
     * terms from the size and position sums.
     */
    public boolean hasBottomAxis;
    public boolean hasLeftAxis;
    
    // realistic axis bounds
    public double minLeft;
    /**
     * These are the working data ranges per axis. calculateStructInfo seeds them with plus and
     * minus Float.MAX_VALUE, widens them per series, may replace them with user bounds, and
     * zero-aligns them. finishCalculations then rounds them and snaps them to step multiples. They
     * pass through float casts along the way, so they carry float precision even though they are
     * declared double.
     */
    public double maxLeft;
    public double minRight;
    public double maxRight;
    public double minTop;
    public double maxTop;
    public double minBottom;
    public double maxBottom;
    
    // visible axis bounds
    public double visibleLeftMin;
    /**
     * The part of each rounded range shown at the current zoom and scroll, computed last in
     * finishCalculations from scale. With scale.width and scale.height 1 and scale.x and scale.y
     * 0, they equal the full range.
     */
    public double visibleLeftMax;
    public double visibleRightMin;
    public double visibleRightMax;
    public double visibleTopMin;
    public double visibleTopMax;
    public double visibleBottomMin;
    public double visibleBottomMax;
    
    // user-defined axis bounds.  may be NaN.
    public double userLeftMin;
    /**
     * NaN means that end is not set, which is how an initialized snapshot starts. A number here
     * replaces the data bound in calculateStructInfo, except in stack-100 mode, and marks that end
     * as fixed.
     */
    public double userLeftMax;
    public double userRightMin;
    public double userRightMax;
    public double userTopMin;
    public double userTopMax;
    public double userBottomMin;
    public double userBottomMax;
    /**
     * Set to true in calculateStructInfo when the matching user bound is a number. The zero
     * alignment and the spline widening leave a fixed end alone, and the flag is passed on to
     * CPMathUtility.calculateRoundRange.
     */
    public boolean minLeftFixed;
    public boolean maxLeftFixed;
    public boolean minRightFixed;
    public boolean maxRightFixed;
    public boolean minTopFixed;
    public boolean maxTopFixed;
    public boolean minBottomFixed;
    public boolean maxBottomFixed;
    
    /**
     * Label step per axis, from CPMathUtility.niceNumber in finishCalculations. The bounds are
     * snapped to multiples of it, and a value of 0 skips that snapping for the axis.
     */
    public float numericLeftAxisStepSize;
    public float numericRightAxisStepSize;
    public float numericBottomAxisStepSize;
    public float numericTopAxisStepSize;
    /**
     * How many numeric labels fit: the canvas length divided by a label size and then by 3, with a
     * floor of 1. Example: canvas height 300 with labelTextHeight 15 gives 300 / 15 / 3 = 6.67,
     * truncated to 6 vertical labels. The horizontal count is recomputed from the snapped bottom
     * range whenever the bottom step is nonzero.
     */
    public int numberOfMaxVerticalNumericLabels;
    public int numberOfMaxHorizontalNumericLabels;
    public boolean hasRightAxis;
    public boolean hasTopAxis;
    /**
     * Heights reserved for the x-axis label rows, set in calculateSizeInfo. Both drop to 0 when
     * together they exceed half the chart height.
     */
    public float xAxisTopHeight;
    public float xAxisBottomHeight;
    /**
     * The caller's wish to hide labels on each axis. The resolved copies below start from these
     * values on every size pass, and layout only ever switches them to true, when labels would not
     * fit. The layout code reads the resolved copies.
     */
    public boolean xAxisTopLabelsHidden;
    public boolean xAxisBottomLabelsHidden;
    public boolean yAxisLeftLabelsHidden;
    public boolean yAxisRightLabelsHidden;
    public boolean resolvedXAxisBottomLabelsHidden;
    public boolean resolvedXAxisTopLabelsHidden;
    public boolean resolvedYAxisLeftLabelsHidden;
    public boolean resolvedYAxisRightLabelsHidden;
    /**
     * Horizontal room for the y-axis labels. Besides the label text, this can grow to half the
     * width of the outermost x-axis label so that label can overhang the canvas edge.
     */
    public float yAxisLeftWidth;
    public float yAxisRightWidth;
    /**
     * Room for each axis title. It is twice labelTextHeight when a title is set, titles are
     * allowed and the text fits; otherwise it is 0.
     */
    public float xAxisTopTitleHeight;
    public float xAxisBottomTitleHeight;
    public float yAxisLeftTitleWidth;
    public float yAxisRightTitleWidth;
    /**
     * The caller's log setting. The resolved copies equal these except in stack-100 mode, where
     * all four are forced to linear.
     */
    public boolean yAxisLeftIsLogarithmic;
    public boolean yAxisRightIsLogarithmic;
    public boolean xAxisTopIsLogarithmic;
    public boolean xAxisBottomIsLogarithmic;
    /**
     * Base of each log axis. It is 10 on an initialized snapshot and is transitioned numerically
     * between snapshots.
     */
    public float yAxisLeftLogBase;
    public float yAxisRightLogBase;
    public float xAxisTopLogBase;
    public float xAxisBottomLogBase;
    public boolean resolvedYAxisLeftIsLogarithmic;
    public boolean resolvedYAxisRightIsLogarithmic;
    public boolean resolvedXAxisTopIsLogarithmic;
    public boolean resolvedXAxisBottomIsLogarithmic;
    /**
     * Which axis carries categories: Y for CATEGORY_YNUMERIC_X, X for NUMERIC_YCATEGORY_X, and
     * NONE for NUMERIC_YNUMERIC_X. Item positioning, bounds and trendline code branch on it.
     */
    public AxisLocation categoryAxisLocation;
    public String xAxisTopTitle;
    public String xAxisBottomTitle;
    public String yAxisLeftTitle;
    public String yAxisRightTitle;

    /**
     * Rotation of the category labels in degrees, from 0 to 90, chosen in calculateSizeInfo.
     * getAdornmentBounds uses a different vertical inset whenever it is nonzero.
     */
    public float labelAngle;
    /**
     * The widest of three sample value labels per axis, measured in calculateFontInfo. It sizes
     * the y-axis label columns, the horizontal label count and the marker visibility test.
     */
    public float maxValueLeftAxisTextWidth;
    public float maxValueRightAxisTextWidth;
    public float maxValueTopAxisTextWidth;
    public float maxValueBottomAxisTextWidth;
    /**
     * Width of the minimum-value label alone. It sets the left-hand overhang of the first
     * horizontal label, while the max widths above set the right-hand overhang.
     */
    public float minValueBottomAxisTextWidth;
    public float minValueTopAxisTextWidth;
    /**
     * Width of the letter W in the current font. In column mode with visible labels, the bottom
     * axis height is never less than this.
     */
    public float minLabelWidth;
    /**
     * Horizontal extent of the rotated category label's bounding box. calculateDataInfo compares
     * it with itemSizeWithSpacing to decide how many categories one label spans.
     */
    public float rotatedLabelWidth;
    public TextHorizontalAlignment yAxisLabelHorizontalAlignment;
    
    // Axis line frames
    public float axisLinesFrameX;
    /**
     * Frame of the axis lines: the canvas grown by innerAxisPadding on every side, placed in
     * calculatePositionInfo.
     */
    public float axisLinesFrameY;
    public float axisLinesFrameWidth;
    public float axisLinesFrameHeight;
    public float xAxisTopFrameX;
    public float xAxisTopFrameY;
    public float xAxisTopFrameWidth;
    public float xAxisTopFrameHeight;
    public float xAxisBottomFrameX;
    public float xAxisBottomFrameY;
    public float xAxisBottomFrameWidth;
    public float xAxisBottomFrameHeight;
    public float yAxisLeftFrameX;
    public float yAxisLeftFrameY;
    public float yAxisLeftFrameWidth;
    public float yAxisLeftFrameHeight;
    public float yAxisRightFrameX;
    public float yAxisRightFrameY;
    public float yAxisRightFrameWidth;
    public float yAxisRightFrameHeight;
    
    // title frames
    public float xTitleTopFrameX;
    public float xTitleTopFrameY;
    public float xTitleTopFrameWidth;
    public float xTitleTopFrameHeight;
    public float xTitleBottomFrameX;
    public float xTitleBottomFrameY;
    public float xTitleBottomFrameWidth;
    public float xTitleBottomFrameHeight;
    public float yTitleLeftFrameX;
    public float yTitleLeftFrameY;
    public float yTitleLeftFrameWidth;
    public float yTitleLeftFrameHeight;
    public float yTitleRightFrameX;
    public float yTitleRightFrameY;
    public float yTitleRightFrameWidth;
    public float yTitleRightFrameHeight;
    
    /**
     * Margin around the whole layout, 4 × density on an initialized snapshot. It is counted twice
     * in each overall canvas size sum, once for each side.
     */
    public float outerPadding;
    /**
     * When true and both opposite numeric axes exist, the ranges are adjusted toward putting zero
     * at the same place on both. This happens roughly in calculateStructInfo and again after
     * rounding in finishCalculations.
     */
    public boolean alignNumericAxesByZero;
    
    /**
     * An initialized snapshot gets defaults: padding of 4 density units, base-10 log axes, zero alignment
     * and right-aligned y labels. User bounds start as NaN, which calculateStructInfo reads as
     * unset. Other snapshots leave these fields at their Java defaults here.
     */
    public SeriesSnapshot(boolean initialize) {
        super(initialize);
        
        if (initialize)
        {
            this.outerPadding = 4 * density;
            this.yAxisLeftLogBase = this.yAxisRightLogBase = this.xAxisTopLogBase = this.xAxisBottomLogBase = 10;
            
            // user-defined axis bounds.
            this.userBottomMax = Double.NaN;
            this.userBottomMin = Double.NaN;
            this.userLeftMax = Double.NaN;
            this.userLeftMin = Double.NaN;
            this.userRightMax = Double.NaN;
            this.userRightMin = Double.NaN;
            this.userTopMax = Double.NaN;
            this.userTopMin = Double.NaN;
            
            this.alignNumericAxesByZero = true;
            
            // y-axis labels should be right-aligned by default
            this.yAxisLabelHorizontalAlignment = TextHorizontalAlignment.RIGHT;
        }
    }
    
    /**
     * Copies this class's fields after the base copy. dest must be a SeriesSnapshot, or the cast
     * throws ClassCastException. A field added to this class reaches copies only if it is listed
     * here. References such as the titles and the alignment enum are shared, not cloned.
     */
    @Override
    public void copyTo(SnapshotBase dest)
    {
        super.copyTo(dest);
        
        SeriesSnapshot dest2 = (SeriesSnapshot)dest;
        
        dest2.xAxisTopLabelsHidden = this.xAxisTopLabelsHidden;
        dest2.xAxisBottomLabelsHidden = this.xAxisBottomLabelsHidden;
        dest2.yAxisLeftLabelsHidden = this.yAxisLeftLabelsHidden;
        dest2.yAxisRightLabelsHidden = this.yAxisRightLabelsHidden;
        dest2.resolvedXAxisBottomLabelsHidden = this.resolvedXAxisBottomLabelsHidden;
        dest2.resolvedXAxisTopLabelsHidden = this.resolvedXAxisTopLabelsHidden;
        dest2.resolvedYAxisLeftLabelsHidden = this.resolvedYAxisLeftLabelsHidden;
        dest2.resolvedYAxisRightLabelsHidden = this.resolvedYAxisRightLabelsHidden;
        dest2.xAxisTopIsLogarithmic = this.xAxisTopIsLogarithmic;
        dest2.xAxisBottomIsLogarithmic = this.xAxisBottomIsLogarithmic;
        dest2.yAxisLeftIsLogarithmic = this.yAxisLeftIsLogarithmic;
        dest2.yAxisRightIsLogarithmic = this.yAxisRightIsLogarithmic;
        dest2.xAxisTopLogBase = this.xAxisTopLogBase;
        dest2.xAxisBottomLogBase = this.xAxisBottomLogBase;
        dest2.yAxisLeftLogBase = this.yAxisLeftLogBase;
        dest2.yAxisRightLogBase = this.yAxisRightLogBase;
        dest2.resolvedXAxisTopIsLogarithmic = this.resolvedXAxisTopIsLogarithmic;
        dest2.resolvedXAxisBottomIsLogarithmic = this.resolvedXAxisBottomIsLogarithmic;
        dest2.resolvedYAxisLeftIsLogarithmic = this.resolvedYAxisLeftIsLogarithmic;
        dest2.resolvedYAxisRightIsLogarithmic = this.resolvedYAxisRightIsLogarithmic;
        dest2.xAxisTopTitle = this.xAxisTopTitle;
        dest2.xAxisBottomTitle = this.xAxisBottomTitle;
        dest2.yAxisLeftTitle = this.yAxisLeftTitle;
        dest2.yAxisRightTitle = this.yAxisRightTitle;
        
        // computed values
        dest2.hasTopAxis = this.hasTopAxis;
        dest2.hasBottomAxis = this.hasBottomAxis;
        dest2.hasLeftAxis = this.hasLeftAxis;
        dest2.hasRightAxis = this.hasRightAxis;
        dest2.outerPadding = this.outerPadding;
        dest2.categoryAxisLocation = this.categoryAxisLocation;
        dest2.minValueBottomAxisTextWidth = this.minValueBottomAxisTextWidth;
        dest2.minValueTopAxisTextWidth = this.minValueTopAxisTextWidth;
        dest2.maxValueLeftAxisTextWidth = this.maxValueLeftAxisTextWidth;
        dest2.maxValueRightAxisTextWidth = this.maxValueRightAxisTextWidth;
        dest2.maxValueTopAxisTextWidth = this.maxValueTopAxisTextWidth;
        dest2.maxValueBottomAxisTextWidth = this.maxValueBottomAxisTextWidth;
        dest2.xAxisTopFrameX = this.xAxisTopFrameX;
        dest2.xAxisTopFrameY = this.xAxisTopFrameY;
        dest2.xAxisTopFrameWidth = this.xAxisTopFrameWidth;
        dest2.xAxisTopFrameHeight = this.xAxisTopFrameHeight;
        dest2.xAxisBottomFrameX = this.xAxisBottomFrameX;
        dest2.xAxisBottomFrameY = this.xAxisBottomFrameY;
        dest2.xAxisBottomFrameWidth = this.xAxisBottomFrameWidth;
        dest2.xAxisBottomFrameHeight = this.xAxisBottomFrameHeight;
        dest2.yAxisLeftFrameX = this.yAxisLeftFrameX;
        dest2.yAxisLeftFrameY = this.yAxisLeftFrameY;
        dest2.yAxisLeftFrameWidth = this.yAxisLeftFrameWidth;
        dest2.yAxisLeftFrameHeight = this.yAxisLeftFrameHeight;
        dest2.yAxisRightFrameX = this.yAxisRightFrameX;
        dest2.yAxisRightFrameY = this.yAxisRightFrameY;
        dest2.yAxisRightFrameWidth = this.yAxisRightFrameWidth;
        dest2.yAxisRightFrameHeight = this.yAxisRightFrameHeight;
        dest2.axisLinesFrameX = this.axisLinesFrameX;
        dest2.axisLinesFrameY = this.axisLinesFrameY;
        dest2.axisLinesFrameWidth = this.axisLinesFrameWidth;
        dest2.axisLinesFrameHeight = this.axisLinesFrameHeight;
        dest2.xTitleTopFrameX = this.xTitleTopFrameX;
        dest2.xTitleTopFrameY = this.xTitleTopFrameY;
        dest2.xTitleTopFrameWidth = this.xTitleTopFrameWidth;
        dest2.xTitleTopFrameHeight = this.xTitleTopFrameHeight;
        dest2.xTitleBottomFrameX = this.xTitleBottomFrameX;
        dest2.xTitleBottomFrameY = this.xTitleBottomFrameY;
        dest2.xTitleBottomFrameWidth = this.xTitleBottomFrameWidth;
        dest2.xTitleBottomFrameHeight = this.xTitleBottomFrameHeight;
        dest2.yTitleLeftFrameX = this.yTitleLeftFrameX;
        dest2.yTitleLeftFrameY = this.yTitleLeftFrameY;
        dest2.yTitleLeftFrameWidth = this.yTitleLeftFrameWidth;
        dest2.yTitleLeftFrameHeight = this.yTitleLeftFrameHeight;
        dest2.yTitleRightFrameX = this.yTitleRightFrameX;
        dest2.yTitleRightFrameY = this.yTitleRightFrameY;
        dest2.yTitleRightFrameWidth = this.yTitleRightFrameWidth;
        dest2.yTitleRightFrameHeight = this.yTitleRightFrameHeight;
        dest2.labelAngle = this.labelAngle;
        dest2.rotatedLabelWidth = this.rotatedLabelWidth;
        dest2.availableSize = this.availableSize;
        dest2.yAxisLeftWidth = this.yAxisLeftWidth;
        dest2.yAxisRightWidth = this.yAxisRightWidth;
        dest2.xAxisTopTitleHeight = this.xAxisTopTitleHeight;
        dest2.xAxisBottomTitleHeight = this.xAxisBottomTitleHeight;
        dest2.yAxisLeftTitleWidth = this.yAxisLeftTitleWidth;
        dest2.yAxisRightTitleWidth = this.yAxisRightTitleWidth;
        dest2.yAxisLabelHorizontalAlignment = this.yAxisLabelHorizontalAlignment;
        dest2.minLeft = this.minLeft;
        dest2.maxLeft = this.maxLeft;
        dest2.minRight = this.minRight;
        dest2.maxRight = this.maxRight;
        dest2.minTop = this.minTop;
        dest2.maxTop = this.maxTop;
        dest2.minBottom = this.minBottom;
        dest2.maxBottom = this.maxBottom;
        
        dest2.userLeftMin = this.userLeftMin;
        dest2.userLeftMax = this.userLeftMax;
        dest2.userRightMin = this.userRightMin;
        dest2.userRightMax = this.userRightMax;
        dest2.userTopMin = this.userTopMin;
        dest2.userTopMax = this.userTopMax;
        dest2.userBottomMin = this.userBottomMin;
        dest2.userBottomMax = this.userBottomMax;
        
        dest2.visibleLeftMin = this.visibleLeftMin;
        dest2.visibleLeftMax = this.visibleLeftMax;
        dest2.visibleRightMin = this.visibleRightMin;
        dest2.visibleRightMax = this.visibleRightMax;
        dest2.visibleTopMin = this.visibleTopMin;
        dest2.visibleTopMax = this.visibleTopMax;
        dest2.visibleBottomMin = this.visibleBottomMin;
        dest2.visibleBottomMax = this.visibleBottomMax;
        
        dest2.numberOfMaxHorizontalNumericLabels = this.numberOfMaxHorizontalNumericLabels;
        dest2.numberOfMaxVerticalNumericLabels = this.numberOfMaxVerticalNumericLabels;
        dest2.numericTopAxisStepSize = this.numericTopAxisStepSize;
        dest2.numericBottomAxisStepSize = this.numericBottomAxisStepSize;
        dest2.numericLeftAxisStepSize = this.numericLeftAxisStepSize;
        dest2.numericRightAxisStepSize = this.numericRightAxisStepSize;
        
        dest2.alignNumericAxesByZero = this.alignNumericAxesByZero;
    }
    
    /**
     * After the base transition, this overwrites the range bounds, user bounds, outer padding and
     * log bases of next. Each new value comes from CPMathUtility, given this snapshot's value,
     * next's value and ratio. next is modified in place and this snapshot is left unchanged; the
     * frames, flags and label sizes of next are not touched here.
     */
    @Override
    public void transition(SnapshotBase nextSnapshot, double ratio) {
        super.transition(nextSnapshot, ratio);
        
        SeriesSnapshot next = (SeriesSnapshot)nextSnapshot;
        
        next.maxLeft = CPMathUtility.transitionDouble(this.maxLeft, next.maxLeft, ratio);
        next.minLeft = CPMathUtility.transitionDouble(this.minLeft, next.minLeft, ratio);
        
        next.maxRight = CPMathUtility.transitionDouble(this.maxRight, next.maxRight, ratio);
        next.minRight = CPMathUtility.transitionDouble(this.minRight, next.minRight, ratio);
        
        next.maxTop = CPMathUtility.transitionDouble(this.maxTop, next.maxTop, ratio);
        next.minTop = CPMathUtility.transitionDouble(this.minTop, next.minTop, ratio);
        
        next.maxBottom = CPMathUtility.transitionDouble(this.maxBottom, next.maxBottom, ratio);
        next.minBottom = CPMathUtility.transitionDouble(this.minBottom, next.minBottom, ratio);
        
        next.userLeftMin = CPMathUtility.transitionDouble(this.userLeftMin, next.userLeftMin, ratio);
        next.userLeftMax = CPMathUtility.transitionDouble(this.userLeftMax, next.userLeftMax, ratio);
        next.userRightMin = CPMathUtility.transitionDouble(this.userRightMin, next.userRightMin, ratio);
        next.userRightMax = CPMathUtility.transitionDouble(this.userRightMax, next.userRightMax, ratio);
        next.userTopMin = CPMathUtility.transitionDouble(this.userTopMin, next.userTopMin, ratio);
        next.userTopMax = CPMathUtility.transitionDouble(this.userTopMax, next.userTopMax, ratio);
        next.userBottomMin = CPMathUtility.transitionDouble(this.userBottomMin, next.userBottomMin, ratio);
        next.userBottomMax = CPMathUtility.transitionDouble(this.userBottomMax, next.userBottomMax, ratio);
        
        next.outerPadding = CPMathUtility.transitionNativeNumber(this.outerPadding, next.outerPadding, ratio);

        next.yAxisLeftLogBase = CPMathUtility.transitionNativeNumber(this.yAxisLeftLogBase, next.yAxisLeftLogBase, ratio);
        next.yAxisRightLogBase = CPMathUtility.transitionNativeNumber(this.yAxisRightLogBase, next.yAxisRightLogBase, ratio);
        next.xAxisTopLogBase = CPMathUtility.transitionNativeNumber(this.xAxisTopLogBase, next.xAxisTopLogBase, ratio);
        next.xAxisBottomLogBase = CPMathUtility.transitionNativeNumber(this.xAxisBottomLogBase, next.xAxisBottomLogBase, ratio);
    }
    
    /**
     * Rebuilds axis presence, the data ranges and the category axis from the series list.
     * calculateFontInfo reads the presence flags and min/max fields this writes.
     */
    @Override
    protected void calculateStructInfo() {
        super.calculateStructInfo();
        
        // rebuild axis struct info
        this.resolvedYAxisLeftIsLogarithmic = this.yAxisLeftIsLogarithmic;
        this.resolvedYAxisRightIsLogarithmic = this.yAxisRightIsLogarithmic;
        this.resolvedXAxisTopIsLogarithmic = this.xAxisTopIsLogarithmic;
        this.resolvedXAxisBottomIsLogarithmic = this.xAxisBottomIsLogarithmic;
        // Percent stacks are plotted linearly, so the resolved log flags are cleared.
        // calculateVerticalValuePosition and calculateHorizontalValuePosition also skip log
        // conversion in this mode.
        if (this.actualStack100ModeEnabled)
        {
            this.resolvedYAxisLeftIsLogarithmic = false;
            this.resolvedYAxisRightIsLogarithmic = false;
            this.resolvedXAxisTopIsLogarithmic = false;
            this.resolvedXAxisBottomIsLogarithmic = false;
        }
        
        // With zero series these flags stay false and the min/max fields keep whatever they held
        // before. A fresh snapshot therefore ends with 0 to 0, which the widening below turns into
        // -0.5 to 0.5.
        this.hasBottomAxis = false;
        this.hasTopAxis = false;
        this.hasRightAxis = false;
        this.hasLeftAxis = false;
        
        if (this.seriesCount > 0)
        {
            // The sentinels let the Math.min and Math.max calls in calculateAxisMinMax take any
            // real value from the first series. An axis that no series feeds keeps min =
            // Float.MAX_VALUE above max = -Float.MAX_VALUE. The two differ, so the single-item
            // widening leaves such an axis as it is.
            this.minBottom = this.minTop = this.minRight = this.minLeft = Float.MAX_VALUE;
            this.maxBottom = this.maxTop = this.maxRight = this.maxLeft = -Float.MAX_VALUE;
            
            // calculate various item and value counts
            this.itemCount = Integer.MAX_VALUE;
            this.sideBySideSeriesCount = 0;
            
            for (int seriesIndex = 0; seriesIndex < this.seriesCount; seriesIndex++)
            {
                SeriesObject s = this.seriesList.get(seriesIndex);
                
                // When several series carry labels, the last one in list order supplies labels and
                // longestLabel. Series without labels leave the earlier choice in place.
                if (s.labels != null && s.labels.size() != 0)
                {
                    this.labels = s.labels;
                    this.longestLabel = s.longestLabel;
                }
                
                for (int dimensionIndex = 0; dimensionIndex < s.stackKeys.size(); dimensionIndex++)
                {
                    // Each stack key has a matching double[] in s.data at the same index. The cast
                    // throws if any other type is stored there.
                    double[] values = (double[])s.data.get(dimensionIndex);
                    this.itemCount = Math.min(this.itemCount, values.length);
                }
                
                // The flags only ever turn on across the loop, so an axis exists if any series is
                // placed on it.
                this.hasLeftAxis = this.hasLeftAxis || s.yLocation == YAxisLocation.LEFT;
                this.hasRightAxis = this.hasRightAxis || s.yLocation == YAxisLocation.RIGHT;
                this.hasTopAxis = this.hasTopAxis || s.xLocation == XAxisLocation.TOP;
                this.hasBottomAxis = this.hasBottomAxis || s.xLocation == XAxisLocation.BOTTOM;

                // calculate left and right axis min and max values for numeric x axis
                calculateAxisMinMax(s);
            }
        }
        
        // chart with single data item
        if (this.minLeft == this.maxLeft)  { this.minLeft -= 0.5; this.maxLeft += 0.5; }
        // The same widening applies to the other axes. A zero-width range would make max - min
        // zero in the value position ratios and in the step size. For example, a single value 7
        // becomes 6.5 to 7.5.
        if (this.minRight == this.maxRight) { this.minRight -= 0.5; this.maxRight += 0.5; }
        if (this.minTop == this.maxTop)  { this.minTop -= 0.5; this.maxTop += 0.5; }
        if (this.minBottom == this.maxBottom) { this.minBottom -= 0.5; this.maxBottom += 0.5; }
        
        // In stack-100 mode the user bounds are ignored and the fixed flags are not set here, so
        // the data range stands.
        if (!this.actualStack100ModeEnabled)
        {
            // override data values with user min and max if present
            if (!Double.isNaN(userLeftMin)) { minLeftFixed = true; minLeft = userLeftMin; }
            if (!Double.isNaN(userLeftMax)) { maxLeftFixed = true; maxLeft = userLeftMax; }
            if (!Double.isNaN(userRightMin)) { minRightFixed = true; minRight = userRightMin; }
            if (!Double.isNaN(userRightMax)) { maxRightFixed = true; maxRight = userRightMax; }
            if (!Double.isNaN(userTopMin)) { minTopFixed = true; minTop = userTopMin; }
            if (!Double.isNaN(userTopMax)) { maxTopFixed = true; maxTop = userTopMax; }
            if (!Double.isNaN(userBottomMin)) { minBottomFixed = true; minBottom = userBottomMin; }
            if (!Double.isNaN(userBottomMax)) { maxBottomFixed = true; maxBottom = userBottomMax; }
        }
        
        // align zero axis
        if (this.hasLeftAxis && this.hasRightAxis && this.alignNumericAxesByZero)
        {
            // The first matching case wins, and each case changes only ends that are not fixed.
            // Here the left range starts at 0 and the right range ends at 0, so both are mirrored.
            // Left 0 to 50 and right -20 to 0 become -50 to 50 and -20 to 20, which puts zero
            // mid-height on both.
            if (minLeft == 0 && maxRight == 0 && !minLeftFixed && !maxRightFixed)
            {
                minLeft = -maxLeft;
                maxRight = -minRight;
            }
            else if (maxLeft == 0 && minRight == 0 && !maxLeftFixed && !minRightFixed)
            {
                // Mirror case: the left range ends at 0 and the right range starts at 0. Left -30
                // to 0 and right 0 to 80 become -30 to 30 and -80 to 80.
                maxLeft = -minLeft;
                minRight = -maxRight;
            }
            else if (minLeft == 0 && minRight < 0 && maxRight > 0 && !minLeftFixed)
            {
                // The right range crosses zero and the left starts at 0. ratio is the share of the
                // right range above zero, and minLeft is pushed below zero from it. Example: right
                // -10 to 30 gives ratio 30 / 40 = 0.75, and left 0 to 60 gets minLeft = 60 × -1 ×
                // 0.25 = -15.
                double ratio = maxRight / (maxRight - minRight);
                minLeft = maxLeft * -1 * (1 - ratio);
            }
            else if (maxLeft == 0 && minRight < 0 && maxRight > 0 && !maxLeftFixed)
            {
                // The left range ends at 0 while the right crosses zero. With right -10 to 30
                // (ratio 0.75), left -40 to 0 gets maxLeft = -40 × 0.75 × -1 = 30.
                double ratio = maxRight / (maxRight - minRight);
                maxLeft = minLeft * ratio * -1;
            }
        }
        
        // The same four cases for the horizontal axes, with top in the role of left and bottom in
        // the role of right.
        if (this.hasTopAxis && this.hasBottomAxis && this.alignNumericAxesByZero)
        {
            if (minTop == 0 && maxBottom == 0 && !minTopFixed && !maxBottomFixed)
            {
                minTop = -maxTop;
                maxBottom = -minBottom;
            } 
            else if (maxTop == 0 && minBottom == 0 && !maxTopFixed && !minBottomFixed)
            {
                maxTop = -minTop;
                minBottom = -maxBottom;
            }
            else if (minTop == 0 && minBottom < 0 && maxBottom > 0 && !minTopFixed)
            {
                double ratio = maxBottom / (maxBottom - minBottom);
                minTop = maxTop * -1 * (1 - ratio);
            }
            else if (maxTop == 0 && minBottom < 0 && maxBottom > 0 && !maxTopFixed)
            {
                double ratio = maxBottom / (maxBottom - minBottom);
                maxTop = minTop * ratio * -1;
            }
        }
        
        // Fixes which axis carries categories for the later steps; calcItemStartPosition,
        // calculateCategoryBounds and the trendline code branch on it.
        switch (this.mode)
        {
            case CATEGORY_YNUMERIC_X:
                this.categoryAxisLocation = AxisLocation.Y;
                break;
            case NUMERIC_YCATEGORY_X:
                this.categoryAxisLocation = AxisLocation.X;
                break;
            case NUMERIC_YNUMERIC_X:
                this.categoryAxisLocation = AxisLocation.NONE;
                break;
        }
    }
    
    /**
     * Settles fontSize, then measures the category and value labels. calculateSizeInfo turns these
     * widths into axis column sizes.
     */
    @Override
    protected void calculateFontInfo() {
        super.calculateFontInfo();
        
        // When no series supplied a longest label, the fixed text "temp" is measured instead, so
        // the sizes below never come from a null string.
        String longestItemLabel = this.longestLabel != null ? this.longestLabel : "temp";
        // In CATEGORY_YNUMERIC_X the font shrinks by 1 at a time until the longest label, padded
        // by 10%, is narrower than half the chart width. The loop also stops once fontSize drops
        // below minFontSize. Example: a width of 300 needs a padded label under 150, so a label
        // 160 wide keeps shrinking.
        if (this.mode == ChartAxisMode.CATEGORY_YNUMERIC_X)
        {
            // avoid giant bar labels
            while (this.fontSize >= this.minFontSize &&
                !(NativeUtility.utility().measureText(longestItemLabel, this.fontName, this.fontSize).width * 1.1 < (this.width / 2)))
            {
                this.fontSize--;
            }
        }
        
        // measure label bounds
        CPSize labelSize = NativeUtility.utility().measureTextIgnoreBaseline(longestItemLabel, this.fontName, this.fontSize);
        // The height excludes the baseline area, and the category width gets 10% padding. Both
        // feed the label rotation and item-grouping checks in calculateSizeInfo.
        this.labelTextHeight = labelSize.height;
        this.maxLabelWidth = (float)(labelSize.width * 1.1);
        this.minLabelWidth = NativeUtility.utility().measureText("W", this.fontName, this.fontSize).width;
        
        // measure number label bounds
    	boolean axisValueFormatUseMKFormatting  = this.primaryAxisValueFormatUseMKFormatting;
    	FormatSettingsNegativeNumberMode axisValueFormatNegativeMode  = this.primaryAxisValueFormatNegativeMode;
    	FormatSettingsNumberType axisValueFormatType  = this.primaryAxisValueFormatType;
    	int axisValueFormatFractionDigits = this.primaryAxisValueFormatFractionDigits;
    	String axisValueFormatCurrencySymbol = this.primaryAxisValueFormatCurrencySymbol;
    	boolean axisValueFormatShowGroupingSeparator = this.primaryAxisValueFormatShowGroupingSeparator;
    	String axisValueFormatLocale = this.primaryAxisValueFormatLocale;
    	
    	boolean valueFormatUseMKFormatting  = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatUseMKFormatting : this.primaryAxisValueFormatUseMKFormatting;
    	FormatSettingsNegativeNumberMode valueFormatNegativeMode  = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatNegativeMode : this.primaryAxisValueFormatNegativeMode;
	    FormatSettingsNumberType valueFormatType  = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatType : this.primaryAxisValueFormatType;
    	int valueFormatFractionDigits = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatFractionDigits : this.primaryAxisValueFormatFractionDigits;
    	String valueFormatCurrencySymbol = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatCurrencySymbol : this.primaryAxisValueFormatCurrencySymbol;
    	boolean valueFormatShowGroupingSeparator = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatShowGroupingSeparator : this.primaryAxisValueFormatShowGroupingSeparator;
    	String valueFormatLocale = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatLocale : this.primaryAxisValueFormatLocale;
    	
        // Percent stacks label every axis as whole percentages, with MK formatting and the
        // grouping separator off, whatever the configured formats say.
        if (this.actualStack100ModeEnabled)
        {
        	axisValueFormatType = FormatSettingsNumberType.PERCENT;
        	axisValueFormatUseMKFormatting = false;
        	axisValueFormatFractionDigits = 0;
        	axisValueFormatShowGroupingSeparator = false;
        	
        	valueFormatType = FormatSettingsNumberType.PERCENT;
        	valueFormatUseMKFormatting = false;
        	valueFormatFractionDigits = 0;
        	valueFormatShowGroupingSeparator = false;
        }

        // labels for left axis
        this.maxValueLeftAxisTextWidth = 0;
        if (this.hasLeftAxis)
        {
            // using round numbers
            String strMin = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber(this.minLeft), axisValueFormatUseMKFormatting, axisValueFormatNegativeMode, axisValueFormatType, axisValueFormatFractionDigits, axisValueFormatShowGroupingSeparator, axisValueFormatCurrencySymbol, axisValueFormatLocale);
            String strMax = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber(this.maxLeft), axisValueFormatUseMKFormatting, axisValueFormatNegativeMode, axisValueFormatType, axisValueFormatFractionDigits, axisValueFormatShowGroupingSeparator, axisValueFormatCurrencySymbol, axisValueFormatLocale);
            String strStep = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber((this.maxLeft - this.minLeft) / 10), axisValueFormatUseMKFormatting, axisValueFormatNegativeMode, axisValueFormatType, axisValueFormatFractionDigits, axisValueFormatShowGroupingSeparator, axisValueFormatCurrencySymbol, axisValueFormatLocale);
            
            CPSize sizeMin = NativeUtility.utility().measureText(strMin, this.fontName, this.fontSize);
            CPSize sizeMax = NativeUtility.utility().measureText(strMax, this.fontName, this.fontSize);
            CPSize sizeStep = NativeUtility.utility().measureText(strStep, this.fontName, this.fontSize);
            this.maxValueLeftAxisTextWidth = ChartsUtility.max(sizeMin.width, sizeMax.width, sizeStep.width);
        }

        // labels for bottom axis
        this.minValueBottomAxisTextWidth = maxValueBottomAxisTextWidth = 0;
        if (this.hasBottomAxis)
        {
            // using round numbers
            String strMin = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber(this.minBottom), axisValueFormatUseMKFormatting, axisValueFormatNegativeMode, axisValueFormatType, axisValueFormatFractionDigits, axisValueFormatShowGroupingSeparator, axisValueFormatCurrencySymbol, axisValueFormatLocale);
            String strMax = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber(this.maxBottom), axisValueFormatUseMKFormatting, axisValueFormatNegativeMode, axisValueFormatType, axisValueFormatFractionDigits, axisValueFormatShowGroupingSeparator, axisValueFormatCurrencySymbol, axisValueFormatLocale);
            String strStep = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber((this.maxBottom - this.minBottom) / 10), axisValueFormatUseMKFormatting, axisValueFormatNegativeMode, axisValueFormatType, axisValueFormatFractionDigits, axisValueFormatShowGroupingSeparator, axisValueFormatCurrencySymbol, axisValueFormatLocale);
            
            CPSize sizeMin = NativeUtility.utility().measureText(strMin, this.fontName, this.fontSize);
            CPSize sizeMax = NativeUtility.utility().measureText(strMax, this.fontName, this.fontSize);
            CPSize sizeStep = NativeUtility.utility().measureText(strStep, this.fontName, this.fontSize);
            this.minValueBottomAxisTextWidth = sizeMin.width;
            this.maxValueBottomAxisTextWidth = ChartsUtility.max(sizeMin.width, sizeMax.width, sizeStep.width);
        }

        // labels for right axis
        this.maxValueRightAxisTextWidth = 0;
        if (this.hasRightAxis)
        {
            // using round numbers
            String strMin = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber(this.minRight), valueFormatUseMKFormatting, valueFormatNegativeMode, valueFormatType, valueFormatFractionDigits, valueFormatShowGroupingSeparator, valueFormatCurrencySymbol, valueFormatLocale);
            String strMax = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber(this.maxRight), valueFormatUseMKFormatting, valueFormatNegativeMode, valueFormatType, valueFormatFractionDigits, valueFormatShowGroupingSeparator, valueFormatCurrencySymbol, valueFormatLocale);
            String strStep = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber((this.maxRight - this.minRight) / 10), valueFormatUseMKFormatting, valueFormatNegativeMode, valueFormatType, valueFormatFractionDigits, valueFormatShowGroupingSeparator, valueFormatCurrencySymbol, valueFormatLocale);
            
            CPSize sizeMin = NativeUtility.utility().measureText(strMin, this.fontName, this.fontSize);
            CPSize sizeMax = NativeUtility.utility().measureText(strMax, this.fontName, this.fontSize);
            CPSize sizeStep = NativeUtility.utility().measureText(strStep, this.fontName, this.fontSize);
            this.maxValueRightAxisTextWidth = ChartsUtility.max(sizeMin.width, sizeMax.width, sizeStep.width);
        }
        
        // labels for top axis
        this.minValueTopAxisTextWidth = maxValueTopAxisTextWidth = 0;
        if (this.hasTopAxis)
        {
            // using round numbers
            String strMin = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber(this.minTop), valueFormatUseMKFormatting, valueFormatNegativeMode, valueFormatType, valueFormatFractionDigits, valueFormatShowGroupingSeparator, valueFormatCurrencySymbol, valueFormatLocale);
            String strMax = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber(this.maxTop), valueFormatUseMKFormatting, valueFormatNegativeMode, valueFormatType, valueFormatFractionDigits, valueFormatShowGroupingSeparator, valueFormatCurrencySymbol, valueFormatLocale);
            String strStep = ChartsUtility.labelForValue(ChartsUtility.nextRoundNumber((this.maxTop - this.minTop) / 10), valueFormatUseMKFormatting, valueFormatNegativeMode, valueFormatType, valueFormatFractionDigits, valueFormatShowGroupingSeparator, valueFormatCurrencySymbol, valueFormatLocale);
            
            CPSize sizeMin = NativeUtility.utility().measureText(strMin, this.fontName, this.fontSize);
            CPSize sizeMax = NativeUtility.utility().measureText(strMax, this.fontName, this.fontSize);
            CPSize sizeStep = NativeUtility.utility().measureText(strStep, this.fontName, this.fontSize);
            this.minValueTopAxisTextWidth = sizeMin.width;
            this.maxValueTopAxisTextWidth = ChartsUtility.max(sizeMin.width, sizeMax.width, sizeStep.width);
        }
    }
    
    /**
     * Turns the measurements into reserved widths and heights, the canvas size, the zoom scroll
     * ranges and the item sizes along the category axis. Labels that cannot fit are hidden.
     */
    @Override
    protected void calculateSizeInfo() {
        super.calculateSizeInfo();
        
        // The resolved flags restart from the caller's values on every pass, so a label hidden for
        // lack of room comes back once room returns.
        this.resolvedXAxisBottomLabelsHidden = this.xAxisBottomLabelsHidden;
        this.resolvedXAxisTopLabelsHidden = this.xAxisTopLabelsHidden;
        this.resolvedYAxisLeftLabelsHidden = this.yAxisLeftLabelsHidden;
        this.resolvedYAxisRightLabelsHidden = this.yAxisRightLabelsHidden;
        
        // calculate width of axes
        this.yAxisLeftWidth = 0;
        // In CATEGORY_YNUMERIC_X the left column holds category labels and gets maxLabelWidth even
        // without a left numeric axis. In the numeric-y modes it holds value labels, and only when
        // a left axis exists.
        switch (this.mode)
        {
            case CATEGORY_YNUMERIC_X:
                if (!this.resolvedYAxisLeftLabelsHidden)
                {
                    this.yAxisLeftWidth = this.maxLabelWidth;
                }
                break;
            case NUMERIC_YCATEGORY_X:
            case NUMERIC_YNUMERIC_X:
                if (this.hasLeftAxis && !this.resolvedYAxisLeftLabelsHidden)
                {
                    this.yAxisLeftWidth = maxValueLeftAxisTextWidth;
                }
        }
        this.yAxisRightWidth = 0;
        if (this.hasRightAxis && !this.resolvedYAxisRightLabelsHidden)
        {
            this.yAxisRightWidth = this.maxValueRightAxisTextWidth;
        }
        
        // check top/bottom labels, since width of top/bottom might be constrained by these
        float labelRequiredHalfWidthLeft = 0, labelRequiredHalfWidthRight = 0;
        
        // The first and last horizontal value labels overhang the canvas edges by half their
        // width, so that half must fit beside the canvas. Example: a bottom min label 30 wide
        // reserves at least 15 on the left. If the category labels take half the chart width or
        // more, the horizontal labels are hidden instead and nothing is reserved.
        if (this.mode == ChartAxisMode.CATEGORY_YNUMERIC_X ||
            this.mode == ChartAxisMode.NUMERIC_YNUMERIC_X)
        {
            if (Math.ceil(this.maxLabelWidth) < this.width * .5f)
            {
                // the first and last horizontal labels overhang the canvas by half their width
                labelRequiredHalfWidthLeft = Math.max(
                        this.hasTopAxis && !this.resolvedXAxisTopLabelsHidden ? this.minValueTopAxisTextWidth / 2 : 0,
                        this.hasBottomAxis && !this.resolvedXAxisBottomLabelsHidden ? this.minValueBottomAxisTextWidth / 2 : 0);
                this.yAxisLeftWidth = Math.max(this.yAxisLeftWidth, labelRequiredHalfWidthLeft);
                
                labelRequiredHalfWidthRight = Math.max(
                        this.hasTopAxis && !this.resolvedXAxisTopLabelsHidden ? this.maxValueTopAxisTextWidth / 2 : 0,
                        this.hasBottomAxis && !this.resolvedXAxisBottomLabelsHidden ? this.maxValueBottomAxisTextWidth / 2 : 0);
                this.yAxisRightWidth = Math.max(this.yAxisRightWidth, labelRequiredHalfWidthRight);
            }
            else
            {
                this.resolvedXAxisBottomLabelsHidden = true;
                this.resolvedXAxisTopLabelsHidden = true;
            }
        }
        
        // if the labels for both vertical axes don't fit, hide them and keep only the room the horizontal labels need
        if (this.yAxisLeftWidth + this.yAxisRightWidth > this.width * 0.6f)
        {
            // Example: a width of 320 allows 0.6 × 320 = 192, so label widths of 120 and 90
            // trigger this. The widths kept are the overhangs reserved above, which stay 0 in
            // NUMERIC_YCATEGORY_X.
            this.resolvedYAxisLeftLabelsHidden = true;
            this.resolvedYAxisRightLabelsHidden = true;
            this.yAxisLeftWidth = labelRequiredHalfWidthLeft;
            this.yAxisRightWidth = labelRequiredHalfWidthRight;
        }
        
        // size of axis titles
        float axisTitleSize = this.labelTextHeight * 2.0f;
        
        // Titles need exactly one series and no legend. Each vertical title reserves twice
        // labelTextHeight, and only when its measured text is shorter than the chart height.
        boolean canHaveAxisTitle = this.canHaveAxisTitle();
        
        // left axis title
        this.yAxisLeftTitleWidth = 0;
        if (canHaveAxisTitle && this.hasLeftAxis)
        {
            if (this.yAxisLeftTitle != null && this.yAxisLeftTitle.length() > 0)
            {
                // only show if title will fit
                if (NativeUtility.utility().measureText(this.yAxisLeftTitle, this.fontName, this.fontSize).width < this.height)
                {
                    this.yAxisLeftTitleWidth = axisTitleSize;
                }
            }
        }
        
        // right axis title
        this.yAxisRightTitleWidth = 0;
        if (canHaveAxisTitle && this.hasRightAxis)
        {
            if (this.yAxisRightTitle != null && this.yAxisRightTitle.length() > 0)
            {
                // only show if title will fit
                if (NativeUtility.utility().measureText(this.yAxisRightTitle, this.fontName, this.fontSize).width < this.height)
                {
                    this.yAxisRightTitleWidth = axisTitleSize;
                }
            }
        }
        
        // calculate canvas frame
        float canvasLeft = this.outerPadding * 2 +
                (this.hasLeftAxis ? this.outerAxisPadding + this.axisLineThickness : 0) +
                (this.hasRightAxis ? this.outerAxisPadding + this.axisLineThickness : 0) + this.innerAxisPadding * 2 +
                this.yAxisLeftWidth + this.yAxisRightWidth +
                this.yAxisLeftTitleWidth + this.yAxisRightTitleWidth;
        // The canvas width is what remains after the overhead: padding on both sides, the line and
        // padding for each vertical axis present, inner padding twice, the label columns, the
        // titles and the legend's share. Example: a width of 400 with 120 of overhead and no
        // legend leaves 280.
        this.canvasFrameWidth = this.width - canvasLeft - this.legendWidthToRemove;
        
        // the total width of the vertical scalable elements including y title is: width = horScale * chartWidth
        float chartVerticalOverhead = this.width - this.canvasFrameWidth;
        // Zoom stretches the drawing to width × scale.width, with the fixed overhead subtracted
        // once. horizontalScaleMin is the scroll offset, scale.x × scaledWidth. Example: width
        // 400, scale.width 2 and scale.x 0.25 give scaledWidth 800 and offset 200, so a 280-wide
        // canvas shows the span from 200 to 480.
        float scaledWidth = this.width * this.scale.width;
        float canvasWidth = scaledWidth - chartVerticalOverhead;
        this.horizontalScaleMin = this.scale.x * scaledWidth;
        this.horizontalScaleMax = this.horizontalScaleMin + this.canvasFrameWidth;
        
        // get available width on canvas frame for bars or visible x-axis categories
        this.xAxisTopHeight = 0;
        this.xAxisBottomHeight = 0;
        switch (this.mode)
        {
            // Column mode sizes items along the zoomed width. If a slot is thinner than a label,
            // valueInterval categories are grouped into each slot. Example: canvasWidth 300 over
            // 100 items gives slots of 3. A label 14 high then gives valueInterval ceil(4.67) = 5,
            // which yields ceil(300 / 15) = 20 slots of 15.
            case NUMERIC_YCATEGORY_X:
                // grouped item count used for layout only
                int itemCount = this.itemCount;
                this.itemSize = canvasWidth / itemCount;
                if (this.itemSize < this.labelTextHeight)
                {
                    // There is not enough room for each bar with a label, so we will calculate how many bars should be
                    // combined to create one so that room for the labels does exist.
                    this.valueInterval = (int)Math.ceil(this.labelTextHeight / this.itemSize);
                    // Only a negative canvas width makes the quotient negative. 0 is then stored,
                    // which calculateDataInfo and calculateTrendlineData treat as nothing to lay
                    // out.
                    if (this.valueInterval < 0)
                    {
                        this.valueInterval = 0;
                    }
                    if (this.valueInterval > 1)
                    {
                        itemCount = (int)Math.ceil(canvasWidth / (this.valueInterval * this.itemSize));
                        this.itemSize = canvasWidth / itemCount;
                    }
                }
                
                // factor in spacing
                this.itemSpacing = this.itemSize * this.categorySpacingPercent;
                this.itemSizeWithSpacing = (canvasWidth - (this.itemSpacing * (itemCount + 1))) / itemCount;
                
                // calculate item size accounting for side by side mode
                if (this.sideBySideSeriesCount == 1 || this.sideBySideSeriesCount == 0)
                {
                    // non side by side means each item is 100% of the width
                    itemSpacingSideBySide = 0;
                    itemSizeSideBySide = itemSizeWithSpacing;
                }
                else
                {
                    // side by side means each item is (100/seriesCount - 10)% of the width
                    // we add 10% here when side by side.
                    // for example:
                    // if there is only one series, the one bar makes up the whole width: 100
                    // if two series side by side, each bar is 40% and 10% for space between the bars
                    // three series side by side, each bar is 23% wide and with 13% in between
                    this.itemSpacingSideBySide = (this.itemSizeWithSpacing / this.sideBySideSeriesCount) * 0.1f;
                    // Worked numbers: itemSizeWithSpacing 40 and two series give a gap of 40 / 2 ×
                    // 0.1 = 2 and bars of (40 - 2 × 3) / 2 = 17. There is a gap before, between
                    // and after the bars.
                    this.itemSizeSideBySide = (this.itemSizeWithSpacing - (this.itemSpacingSideBySide * (this.sideBySideSeriesCount + 1))) / this.sideBySideSeriesCount;
                }
                
                // calculate visible top and bottom axes
                if (!this.resolvedXAxisBottomLabelsHidden && this.labels != null)
                {
                    float maxLabelWidthCeil = (float)((int)Math.ceil(this.maxLabelWidth));
                    float labelTextHeightCeil = (float)((int)Math.ceil(this.labelTextHeight));
                    float w = 0, h = 0;
                    
                    RectRotationBounds rotatedLabelBounds = new RectRotationBounds();
                    this.labelAngle = 0;
                    if (this.valueInterval <= 1)
                    {
                        w = maxLabelWidthCeil;
                        h = labelTextHeightCeil;
                        // The label turns one degree at a time until the rotated box's width fits
                        // in a slot; after 90 steps the angle stops at 90. A short label that
                        // already fits keeps angle 0 and its unrotated size.
                        while ((int)w > this.itemSizeWithSpacing && this.labelAngle <= 89)
                        {
                            this.labelAngle++;
                            ChartsUtility.calculateBoundsOfRect(rotatedLabelBounds, 0, 0, maxLabelWidthCeil, labelTextHeightCeil, CPMathUtility.convertDegreesToRadians(this.labelAngle));
                            w = rotatedLabelBounds.width;
                            h = rotatedLabelBounds.height;
                        }
                    }
                    else
                    {
                        // if valueInterval > 1, we need to show some values by spanning multiple categories.
                        // we should be able to add labels rotated perpendicular to the axes with plenty of room to spare.
                        this.labelAngle = 90;
                        // Grouped slots always use vertical labels, so the box is computed once
                        // for 90 degrees.
                        ChartsUtility.calculateBoundsOfRect(rotatedLabelBounds, 0, 0, maxLabelWidthCeil, labelTextHeightCeil, CPMathUtility.convertDegreesToRadians(this.labelAngle));
                        w = rotatedLabelBounds.width;
                        h = rotatedLabelBounds.height;
                    }

                    // The bottom axis is at least as high as one W is wide. rotatedLabelWidth
                    // keeps the horizontal extent for calculateDataInfo.
                    this.xAxisBottomHeight = Math.max(h, this.minLabelWidth);
                    this.rotatedLabelWidth = w;
                }
                break;
                
            // Horizontal value labels in the numeric-x modes need one line of text and no
            // rotation.
            case CATEGORY_YNUMERIC_X:
                if (this.hasBottomAxis && !this.resolvedXAxisBottomLabelsHidden)
                {
                    this.xAxisBottomHeight = this.labelTextHeight;
                }
                this.labelAngle = 0;
                break;

            case NUMERIC_YNUMERIC_X:
                if (this.hasBottomAxis && !this.resolvedXAxisBottomLabelsHidden)
                {
                    this.xAxisBottomHeight = this.labelTextHeight;
                }
                this.labelAngle = 0;
                break;
        }
        if (this.hasTopAxis && !this.resolvedXAxisTopLabelsHidden)
        {
            this.xAxisTopHeight = this.labelTextHeight;
        }

        // only show x axis labels if they take up less than 50% of the height
        if (this.xAxisBottomHeight + this.xAxisTopHeight > this.height * 0.5f)
        {
            // Example: a chart 200 high allows 100. Label heights of 70 and 40 exceed that, so
            // both x label rows are dropped; the resolved hidden flags are not changed here.
            this.xAxisBottomHeight = this.xAxisTopHeight = 0;
        }

        // title for x axis top
        this.xAxisTopTitleHeight = 0;
        // Horizontal titles follow the same rule as the vertical ones, but must be shorter than
        // the chart width. They do not depend on the axis existing.
        if (canHaveAxisTitle)
        {
            if (this.xAxisTopTitle != null && this.xAxisTopTitle.length() > 0)
            {
                // only show if title will fit
                if (NativeUtility.utility().measureText(this.xAxisTopTitle, this.fontName, this.fontSize).width < this.width)
                {
                    this.xAxisTopTitleHeight = axisTitleSize;
                }
            }
        }

        // title for x axis bottom
        this.xAxisBottomTitleHeight = 0;
        if (canHaveAxisTitle)
        {
            if (this.xAxisBottomTitle != null && this.xAxisBottomTitle.length() > 0)
            {
                // only show if title will fit
                if (NativeUtility.utility().measureText(this.xAxisBottomTitle, this.fontName, this.fontSize).width < this.width)
                {
                    this.xAxisBottomTitleHeight = axisTitleSize;
                }
            }
        }

        // Compute the chart's canvas height
        this.canvasFrameHeight = this.height - (this.outerPadding * 2 +
                (this.hasTopAxis ? this.outerAxisPadding + this.axisLineThickness : 0) +
                (this.hasBottomAxis ? this.outerAxisPadding + this.axisLineThickness : 0) +
                this.innerAxisPadding * 2 +
                this.xAxisTopHeight + this.xAxisBottomHeight +
                this.xAxisTopTitleHeight + this.xAxisBottomTitleHeight) - legendHeighToRemove;

        // The vertical overhead mirrors the horizontal case. The scroll offset is scale.y ×
        // scaledHeight measured from the top, except in CATEGORY_YNUMERIC_X.
        float chartHorizontalOverhead = this.height - this.canvasFrameHeight;
        float scaledHeight = this.height * this.scale.height;
        this.verticalScaleMin = this.scale.y * scaledHeight;
        // Example: height 300, scale.height 2 and scale.y 0 give scaledHeight 600. The offset is 0
        // from the top in most modes, but (1 - 0) × 600 - 300 = 300 in bar mode, where
        // calcItemStartPosition counts items up from the bottom.
        if (this.mode == ChartAxisMode.CATEGORY_YNUMERIC_X) 
        {
            // the first item is at the bottom, so the offset is measured from the bottom of the scaled chart
            this.verticalScaleMin = (1 - this.scale.y) * scaledHeight - this.height;
        }
        this.verticalScaleMax = this.verticalScaleMin + this.canvasFrameHeight;
        
        // set the available size for items
        canvasWidth = scaledHeight - chartHorizontalOverhead;
        // canvasWidth now holds the zoomed drawable height. availableSize is the zoomed canvas
        // length along the category axis: height in bar mode, width otherwise.
        this.availableSize = this.mode == ChartAxisMode.CATEGORY_YNUMERIC_X ? canvasWidth : (scaledWidth - chartVerticalOverhead);

        if (this.mode == ChartAxisMode.CATEGORY_YNUMERIC_X)
        {
            // grouped item count used for layout only
            int itemCount = this.itemCount;
            // Bar mode grouping follows column mode but counts slots from items. Example:
            // availableSize 250 over 50 items gives slots of 5, thinner than a label 14 high.
            // valueInterval is then ceil(2.8) = 3, which gives 17 slots of about 14.7.
            this.itemSize = this.availableSize / itemCount;
            if (this.itemSize < this.labelTextHeight)
            {
                // there is not enough room for each bar with a label, so we will calculate how many bars should be
                // combined to create one so that room for the labels does exist
                this.valueInterval = (int)Math.ceil(this.labelTextHeight / this.itemSize);
                if (this.valueInterval < 0)
                {
                    this.valueInterval = 0;
                }
                if (this.valueInterval > 1)
                {
                    // One slot per group drawn, the last one possibly short: 25 items by 3 give
                    // ceil(25 / 3) = 9 slots, as in column mode.
                    itemCount = (int)Math.ceil((double)itemCount / this.valueInterval);
                    this.itemSize = this.availableSize / itemCount;
                }
            }

            // factor in spacing
            this.itemSpacing = this.itemSize * this.categorySpacingPercent;
            this.itemSizeWithSpacing = (this.availableSize - (this.itemSpacing * (itemCount + 1))) / itemCount;

            // calculate item size accounting for side by side mode
            if (this.sideBySideSeriesCount == 1)
            {
                // non side by side means each item is 100% of the height
                this.itemSpacingSideBySide = 0;
                this.itemSizeSideBySide = this.itemSizeWithSpacing;
            }
            else
            {
                // side by side means each item is (100/seriesCount - 10)% of the height
                // we add 10% here when side by side they should be easily differentiated
                // for example:
                // if there is only one series, the one bar makes up the whole height: 100
                // if two series side by side, each bar is 40% and 10% for space between the bars
                // three series side by side, each bar is 23% high and with 13% in between
                this.itemSpacingSideBySide = (this.itemSizeWithSpacing / this.sideBySideSeriesCount) * 0.1f;
                this.itemSizeSideBySide = (this.itemSizeWithSpacing - (this.itemSpacingSideBySide * (this.sideBySideSeriesCount + 1))) / this.sideBySideSeriesCount;
            }
        }
    }
    
    /**
     * Places every frame from the sizes calculateSizeInfo left, working left to right and top to
     * bottom and offset by the legend's share. It also decides whether value markers fit.
     */
    @Override
    protected void calculatePositionInfo() {
        super.calculatePositionInfo();
        
        // calculate position of canvas frame
        this.canvasFrameX = this.outerPadding + this.legendLeftOffset + this.yAxisLeftTitleWidth + this.yAxisLeftWidth + (this.hasLeftAxis ? this.outerAxisPadding + this.axisLineThickness : 0) + this.innerAxisPadding;
        this.canvasFrameY = this.outerPadding + legendTopOffset + this.xAxisTopTitleHeight + this.xAxisTopHeight + (this.hasTopAxis ? this.outerAxisPadding + this.axisLineThickness : 0) + this.innerAxisPadding;

        // axis max min frame
        this.axisLinesFrameX = this.outerPadding + this.legendLeftOffset + this.yAxisLeftTitleWidth + (this.hasLeftAxis ? this.yAxisLeftWidth + this.outerAxisPadding : 0);
        this.axisLinesFrameY = this.outerPadding + legendTopOffset + this.xAxisTopTitleHeight + (this.hasTopAxis ? this.xAxisTopHeight + this.outerAxisPadding : 0);
        this.axisLinesFrameWidth = this.canvasFrameWidth + this.innerAxisPadding * 2;
        this.axisLinesFrameHeight = this.canvasFrameHeight + this.innerAxisPadding * 2;

        // y and x axis frames
        this.xAxisTopFrameX = this.canvasFrameX;
        this.xAxisTopFrameY = this.outerPadding + legendTopOffset + this.xAxisTopTitleHeight;
        this.xAxisTopFrameWidth = this.canvasFrameWidth;
        this.xAxisTopFrameHeight = this.xAxisTopHeight;
        this.xAxisBottomFrameX = this.canvasFrameX;
        // The bottom label row starts below the axis lines frame, past the line and outer padding
        // when a bottom axis exists. The right label column likewise starts past the frame's right
        // edge.
        this.xAxisBottomFrameY = this.axisLinesFrameY + this.axisLinesFrameHeight + (this.hasBottomAxis ? this.axisLineThickness + this.outerAxisPadding : 0);
        this.xAxisBottomFrameWidth = this.canvasFrameWidth;
        this.xAxisBottomFrameHeight = this.xAxisBottomHeight;
        this.yAxisLeftFrameX = this.outerPadding + this.legendLeftOffset + this.yAxisLeftTitleWidth;
        this.yAxisLeftFrameY = this.canvasFrameY;
        this.yAxisLeftFrameWidth = this.yAxisLeftWidth;
        this.yAxisLeftFrameHeight = this.canvasFrameHeight;
        this.yAxisRightFrameX = this.axisLinesFrameX + this.axisLinesFrameWidth + (this.hasRightAxis ? this.outerAxisPadding + this.axisLineThickness : 0);
        this.yAxisRightFrameY = this.canvasFrameY;
        this.yAxisRightFrameWidth = this.yAxisRightWidth;
        this.yAxisRightFrameHeight = this.canvasFrameHeight;

        // y title frames
        this.yTitleLeftFrameX = this.outerPadding;
        this.yTitleLeftFrameY = this.canvasFrameY;
        this.yTitleLeftFrameWidth = this.yAxisLeftTitleWidth + this.legendLeftOffset;
        this.yTitleLeftFrameHeight = this.canvasFrameHeight;
        this.yTitleRightFrameX = this.yAxisRightFrameX + this.yAxisRightFrameWidth;
        this.yTitleRightFrameY = this.canvasFrameY;
        this.yTitleRightFrameWidth = this.yAxisRightTitleWidth;
        this.yTitleRightFrameHeight = this.canvasFrameHeight;

        // x title frames
        this.xTitleTopFrameX = this.canvasFrameX;
        this.xTitleTopFrameY = this.outerPadding;
        this.xTitleTopFrameWidth = this.canvasFrameWidth;
        this.xTitleTopFrameHeight = this.xAxisTopTitleHeight + this.legendTopOffset;
        this.xTitleBottomFrameX = this.canvasFrameX;
        // The bottom title sits directly under the bottom label row.
        this.xTitleBottomFrameY = this.xAxisBottomFrameY + this.xAxisBottomFrameHeight;
        this.xTitleBottomFrameWidth = this.canvasFrameWidth;
        this.xTitleBottomFrameHeight = this.xAxisBottomTitleHeight;
        
        // calculate if we need to show value markers
        switch (this.mode)
        {
            case CATEGORY_YNUMERIC_X:
                this.textMarkersVisible = true;
                break;
            case NUMERIC_YCATEGORY_X:
            case NUMERIC_YNUMERIC_X:
                this.textMarkersVisible = maxValueLeftAxisTextWidth * 1.25 <= this.itemSizeSideBySide && maxValueRightAxisTextWidth <= this.itemSizeSideBySide * 1.25;
                break;
        }
    }
    
    /**
     * Finds the first and last category index in view, and how many categories each label spans.
     */
    @Override
    protected void calculateDataInfo() {
        super.calculateDataInfo();
        
        // valueInterval 0 means there is nothing to lay out. Returning here also avoids the
        // integer modulo by valueInterval below, which would throw ArithmeticException.
        if (this.valueInterval == 0)
        {
            this.startIndex = 0;
            this.endIndex = 0;
            this.labelInterval = 0;
            return;
        }
        
        // Uses the ungrouped slot size availableSize / itemCount, not this.itemSize, which may be
        // a grouped slot.
        float itemSize = this.availableSize / this.itemCount;
        switch (this.mode)
        {
            case CATEGORY_YNUMERIC_X:
                // Example: offset 130, slot 10 and valueInterval 3 give startIndex 13, rounded
                // down to 12. A canvas 200 long gives endIndex ceil(33) = 33, plus 33 % 3 = 0. The
                // result is capped at itemCount - 1.
                this.startIndex = (int)Math.floor(this.verticalScaleMin / itemSize);
                if (this.startIndex < 0)
                {
                    this.startIndex = 0;
                }
                this.startIndex -= (this.startIndex % this.valueInterval);
                this.endIndex = (int)Math.ceil((this.verticalScaleMin + this.canvasFrameHeight) / itemSize);
                this.endIndex += this.endIndex % this.valueInterval;
                if (this.endIndex >= this.itemCount)
                {
                    this.endIndex = this.itemCount - 1;
                }
                // calculate the ratio of labels to bars based on the size of label versus the size of the item
                this.labelInterval = (int)Math.ceil(this.labelTextHeight / this.itemSizeWithSpacing) * this.valueInterval;
                break;

            case NUMERIC_YCATEGORY_X:
                // The same window in column mode, measured along the horizontal scroll offset and
                // the canvas width.
                this.startIndex = (int)Math.floor(this.horizontalScaleMin / itemSize);
                if (this.startIndex < 0)
                {
                    this.startIndex = 0;
                }
                this.startIndex -= (this.startIndex % this.valueInterval);
                this.endIndex = (int)Math.ceil((this.horizontalScaleMin + this.canvasFrameWidth) / itemSize);
                this.endIndex += this.endIndex % this.valueInterval;
                if (this.endIndex >= this.itemCount)
                {
                    this.endIndex = this.itemCount - 1;
                }
                // display a single label if possible, if not, base the lookup on the w/h of the label
                if (!this.resolvedXAxisBottomLabelsHidden && this.labels != null)
                {
                    // A rotated label wider than a slot spans several slots: a width of 40 over
                    // slots of 11.85 gives ceil(3.38) = 4 slots, times valueInterval. Otherwise
                    // there is one label per group. With labels hidden or absent, labelInterval
                    // keeps its earlier value.
                    if ((int)rotatedLabelWidth > this.itemSizeWithSpacing)
                    {
                        this.labelInterval = (int)Math.ceil(this.rotatedLabelWidth / this.itemSizeWithSpacing) * this.valueInterval;
                    }
                    else
                    {
                        this.labelInterval = this.valueInterval * 1;
                    }
                }
                break;
        }
    }
    
    /**
     * The number of points needed to cover the window with one point per group. Example: start 12,
     * end 33 and valueInterval 3 give ceil(22 / 3) = 8.
     */
    @Override
    public int calculateNumberOfTrendlinePoints(int seriesIndex) {
        super.calculateNumberOfTrendlinePoints(seriesIndex);
        return (int)Math.ceil((double)(this.endIndex - this.startIndex + 1) / this.valueInterval);
    }
    
    /**
     * Fills xPoints and yPoints with the canvas coordinates of the trendline, one point per group
     * starting at startIndex, running for the length of xPoints.
     */
    @Override
    public void calculateTrendlineData(int seriesIndex, float[] xPoints, float[] yPoints) {
        super.calculateTrendlineData(seriesIndex, xPoints, yPoints);
        
        ItemLayoutInfo info = new ItemLayoutInfo();
        
        SeriesObject s = this.seriesList.get(seriesIndex);
        // A trendline color of -1 or 0, or missing data, leaves both arrays untouched.
        if (s.trendlineColor == -1 || s.trendlineColor == 0 ||
            s.trendlineData == null || s.trendlineData.length == 0)
        {
            // without a trendline color or data there is nothing to draw
            return;
        }
        
        // When TrendCalculators.isFitTrendline accepts the type, points come from
        // trendlineEvaluate on s.trendlineData. Otherwise they come from trendValueForItem.
        boolean isActualTrendline = TrendCalculators.isFitTrendline(s.trendlineType);
        int startIndex = this.startIndex;
        
        // With valueInterval 0 there is no window, and the loops below would never advance
        // startIndex.
        if (this.valueInterval == 0)
        {
            return;
        }
        
        if (isActualTrendline)
        {
            if (this.categoryAxisLocation == AxisLocation.X)
            {
                for (int i = 0; i < xPoints.length; i++)
                {
                    // calculate the x coord associated with startIndex
                    this.calculateCategoryBounds(info, adjustIndexForInterval(startIndex), -1, 0.0, s);
                    xPoints[i] = info.valueLocationX;
                    
                    // calculate the y coord from trend line points y=mx+b
                    this.calculateCategoryBounds(info, startIndex, -1, trendlineEvaluate(s.trendlineType, s.trendlineData, startIndex + 1.0), s);
                    yPoints[i] = info.valueLocationY;
                    
                    // use valueInterval to skip points that are grouped into one bar
                    startIndex += this.valueInterval;
                }
            }
            else
            {
                // The same two passes with the axes swapped for bar mode: the category gives y and
                // the fitted value gives x.
                for (int i = 0; i < xPoints.length; i++)
                {
                    // calculate y position associated with startIndex
                    this.calculateCategoryBounds(info, adjustIndexForInterval(startIndex), -1, 0.0, s);
                    yPoints[i] = info.valueLocationY;
                    
                    // calculate x from trend line points y=mx+b
                    this.calculateCategoryBounds(info, startIndex, -1, trendlineEvaluate(s.trendlineType, s.trendlineData, startIndex + 1.0), s);
                    xPoints[i] = info.valueLocationX;
                    startIndex += this.valueInterval;
                }
            }
        }
        else
        {
            for (int i = 0; i < xPoints.length; i++)
            {
                int startIndexAdjusted = adjustIndexForInterval(startIndex);
                // A NaN value stops the fill and leaves the remaining array entries as they were.
                double value = trendValueForItem(startIndexAdjusted * this.valueInterval, seriesIndex);
                if (Double.isNaN(value))
                {
                    // trend values will be NaN if slope or averages cannot be computed
                    return;
                }
                
                // The value coordinate depends only on the value, not the index, so the second
                // pass uses index 0.
                if (this.categoryAxisLocation == AxisLocation.X)
                {
                    this.calculateCategoryBounds(info, startIndexAdjusted, -1, value, s);
                    xPoints[i] = info.valueLocationX;
                    
                    // do a second pass calculation to get y
                    this.calculateCategoryBounds(info, 0, -1, value, s);
                    yPoints[i] = info.valueLocationY;
                }
                else
                {
                    this.calculateCategoryBounds(info, 0, -1, value, s);
                    xPoints[i] = info.valueLocationX;

                    // do a second pass calculation to get y
                    this.calculateCategoryBounds(info, startIndexAdjusted, -1, value, s);
                    yPoints[i] = info.valueLocationY;
                }
                // Advances by one group, so each point stands for one grouped slot.
                startIndex += this.valueInterval;
            }
        }
    }
    
    /**
     * The final pass on the ranges: label counts, spline widening, rounding, step sizes, snapping
     * to step multiples, zero alignment after rounding, and finally the visible bounds.
     */
    @Override
    protected void finishCalculations() {
        super.finishCalculations();
        
        // Zero containment is taken before the spline widening and rounding. It decides below
        // whether the right and top axes are aligned by zero to the left and bottom ones.
        boolean containsZeroLeft = this.minLeft <= 0 && this.maxLeft >= 0;
        boolean containsZeroRight = this.minRight <= 0 && this.maxRight >= 0;
        boolean containsZeroTop = this.minTop <= 0 && this.maxTop >= 0;
        boolean containsZeroBottom = this.minBottom <= 0 && this.maxBottom >= 0;
        
        // calculate the max # of labels we can show for each of these axes
        this.numberOfMaxHorizontalNumericLabels = (int)(this.canvasFrameWidth / this.maxValueLeftAxisTextWidth / 3);
        this.numberOfMaxVerticalNumericLabels = (int)(this.canvasFrameHeight / this.labelTextHeight / 3);
        if (this.numberOfMaxHorizontalNumericLabels == 0)
        {
            this.numberOfMaxHorizontalNumericLabels = 1;
        }
        if (this.numberOfMaxVerticalNumericLabels == 0)
        {
            this.numberOfMaxVerticalNumericLabels = 1;
        }
        
        // adjust value range for series with splines
        for (int i = 0, seriesListSize = this.seriesList.size(); i < seriesListSize; i++)
        {
            SeriesObject s = this.seriesList.get(i);
            // Only spline series take part. Their tangent extremes widen the left and right ranges
            // alike, whichever axis the series uses, and fixed ends are left alone.
            if (s.type != CombinedDataItemType.SPLINE && s.type != CombinedDataItemType.SPLINE_AREA)
            {
                continue;
            }
            
            float tanMin = s.splineMinTangentValue;
            float tanMax = s.splineMaxTangentValue;
            this.minLeft = minLeftFixed ? this.minLeft : Math.min(this.minLeft, tanMin);
            this.maxLeft = maxLeftFixed ? this.maxLeft : Math.max(this.maxLeft, tanMax);
            this.minRight = minRightFixed ? this.minRight : Math.min(this.minRight, tanMin);
            this.maxRight = maxRightFixed ? this.maxRight : Math.max(this.maxRight, tanMax);
        }
        
        // get rounded range, then check user-defined axis min/max
        double[] pageResult = CPMathUtility.calculateRoundRange(
            this.minLeft, this.maxLeft, minLeftFixed, maxLeftFixed, this.resolvedYAxisLeftIsLogarithmic, this.yAxisLeftLogBase);
    	// calculateRoundRange returns the new min at index 0 and the new max at index 1. Both are
    	// narrowed to float before being stored.
    	this.minLeft = (float)pageResult[0];
        this.maxLeft = (float)pageResult[1];

        pageResult = CPMathUtility.calculateRoundRange(
            this.minRight, this.maxRight, minRightFixed, maxRightFixed, this.resolvedYAxisRightIsLogarithmic, this.yAxisRightLogBase);
        this.minRight = (float)pageResult[0];
        this.maxRight = (float)pageResult[1];
        
        pageResult = CPMathUtility.calculateRoundRange(
            this.minTop, this.maxTop, minTopFixed, maxTopFixed, this.resolvedXAxisTopIsLogarithmic, this.xAxisTopLogBase);
        this.minTop = (float)pageResult[0];
        this.maxTop = (float)pageResult[1];
        
        pageResult = CPMathUtility.calculateRoundRange(
            this.minBottom, this.maxBottom, minBottomFixed, maxBottomFixed, this.resolvedXAxisBottomIsLogarithmic, this.xAxisBottomLogBase);
        this.minBottom = (float)pageResult[0];
        this.maxBottom = (float)pageResult[1];
        
        // Percent formats get at least one fraction digit for step rounding. The right digits copy
        // the left ones unless the secondary format is used. Bottom steps then use the left
        // digits, and top steps use the right ones.
        int digitsForLeftAxis = this.primaryAxisValueFormatFractionDigits;
        if (this.primaryAxisValueFormatType == FormatSettingsNumberType.PERCENT)
        {
        	digitsForLeftAxis = Math.max(1, this.primaryAxisValueFormatFractionDigits);
        }
        
        int digitsForRightAxis = digitsForLeftAxis;
        if (this.useSecondaryAxisValueFormat)
        {
	        if (this.secondaryAxisValueFormatType == FormatSettingsNumberType.PERCENT)
	        {
	        	digitsForRightAxis = Math.max(1, this.secondaryAxisValueFormatFractionDigits);
	        }
	        else
	        {
	        	digitsForRightAxis = this.secondaryAxisValueFormatFractionDigits;
	        }
        }
        
        // Each step is niceNumber of the range divided by the label count. The vertical axes
        // divide by the vertical count and the horizontal axes by the horizontal count.
        this.numericLeftAxisStepSize = (float)CPMathUtility.niceNumber((this.maxLeft - this.minLeft) / this.numberOfMaxVerticalNumericLabels, false, digitsForLeftAxis, this.actualStack100ModeEnabled);
        this.numericRightAxisStepSize = (float)CPMathUtility.niceNumber((this.maxRight - this.minRight) / this.numberOfMaxVerticalNumericLabels, false, digitsForRightAxis, this.actualStack100ModeEnabled);
        this.numericBottomAxisStepSize = (float)CPMathUtility.niceNumber((this.maxBottom - this.minBottom) / this.numberOfMaxHorizontalNumericLabels, false, digitsForLeftAxis, this.actualStack100ModeEnabled);
        this.numericTopAxisStepSize = (float)CPMathUtility.niceNumber((this.maxTop - this.minTop) / this.numberOfMaxHorizontalNumericLabels, false, digitsForRightAxis, this.actualStack100ModeEnabled);

        // make the min left/right values a multiple of the step size
        // this way we don't overrun the zero line
        if (this.numericLeftAxisStepSize != 0) {
            double temp = this.minLeft / this.numericLeftAxisStepSize;
            
            int floor = (int)temp;
            if (temp != (double)floor) {
                floor -= this.minLeft < 0 ? 1 : 0;
                this.minLeft = (float)floor * this.numericLeftAxisStepSize;
            }
            
            temp = this.maxLeft / this.numericLeftAxisStepSize;
            int ceil = (int)temp;
            if (temp != (double)ceil) {
                ceil += this.maxLeft < 0 ? 0 : 1;
                this.maxLeft = (float)ceil * this.numericLeftAxisStepSize;
            }
            
            // On a log axis the snapped multiples are used as exponents: floor 0, ceil 3 and step
            // 1 give bounds of 1 and 1000 in base 10. floor and ceil keep their truncated values
            // when the bound was already a multiple.
            if (this.resolvedYAxisLeftIsLogarithmic) {
                this.minLeft = (float)Math.pow(this.yAxisLeftLogBase, (float)floor * this.numericLeftAxisStepSize);
                this.maxLeft = (float)Math.pow(this.yAxisLeftLogBase, (float)ceil * this.numericLeftAxisStepSize);
            }
        }

        // make the min left/right values a multiple of the step size
        // this way we don't overrun the zero line
        if (this.numericRightAxisStepSize != 0) {
            // When both vertical ranges contain zero and alignment is on, the right range is
            // stretched instead of snapped, so zero sits at the same fraction on both. x is the
            // left range's share above zero. Example: left -20 to 60 gives x = 0.75; right -10 to
            // 10 has share 0.5, so maxRight = -10 × 0.75 / -0.25 = 30. Left -20 to 20 (x = 0.5)
            // with right -10 to 30 gives minRight = 30 - 30 / 0.5 = -30.
            if (this.numericLeftAxisStepSize != 0 && containsZeroLeft && containsZeroRight && this.alignNumericAxesByZero)
            {
                // minLeft = maxLeft * x/(x-1) and maxRight = minRight * x/(x-1) for some x < 1
                // x = (-minLeft)/((-minLeft)+maxRight)
                // if x > maxLeft/(maxLeft-minLeft) algorithm above would change maxRight
                // else algorithm above would change minRight
                double x = this.maxLeft / (this.maxLeft - this.minLeft);
                if (x > this.maxRight / (this.maxRight - this.minRight))
                {
                    this.maxRight = this.minRight * x / (x - 1);
                }
                else
                {
                    this.minRight = this.maxRight - this.maxRight / x;
                }

                // On a log axis the aligned bounds are read as exponents of the base.
                if (this.resolvedYAxisRightIsLogarithmic)
                {
                    this.minRight = Math.pow(this.yAxisRightLogBase, this.minRight);
                    this.maxRight = Math.pow(this.yAxisRightLogBase, this.maxRight);
                }
            }
            else
            {
	            // Without alignment, the right axis is snapped exactly like the left one.
	            double temp = this.minRight / this.numericRightAxisStepSize;
	
	            int floor = (int)temp;
	            if (temp != (double)floor)
	            {
	                floor -= this.minRight < 0 ? 1 : 0;
	                this.minRight = floor * this.numericRightAxisStepSize;
	            }
	
	            temp = this.maxRight / this.numericRightAxisStepSize;
	            int ceil = (int)temp;
	            if (temp != (double)ceil)
	            {
	                ceil += this.maxRight < 0 ? 0 : 1;
	                this.maxRight = ceil * this.numericRightAxisStepSize;
	            }
	
	            if (this.resolvedYAxisRightIsLogarithmic)
	            {
	                this.minRight = (float)Math.pow(this.yAxisRightLogBase, (float)floor * this.numericRightAxisStepSize);
	                this.maxRight = (float)Math.pow(this.yAxisRightLogBase, (float)ceil * this.numericRightAxisStepSize);
	            }
            }
        }

        // make the min bottom/top values a multiple of the step size
        // this way we don't overrun the zero line
        if (this.numericBottomAxisStepSize != 0) {
            double temp = this.minBottom / this.numericBottomAxisStepSize;
            
            int floor = (int)temp;
            if (temp != (double)floor) {
                floor -= this.minBottom < 0 ? 1 : 0;
                this.minBottom = (float)floor * this.numericBottomAxisStepSize;
            }
            
            temp = this.maxBottom / this.numericBottomAxisStepSize;
            int ceil = (int)temp;
            if (temp != (double)ceil) {
                ceil += this.maxBottom < 0 ? 0 : 1;
                this.maxBottom = (float)ceil * this.numericBottomAxisStepSize;
            }
            
            if (this.resolvedXAxisBottomIsLogarithmic) {
                this.minBottom = (float)Math.pow(this.xAxisBottomLogBase, (float)floor * this.numericBottomAxisStepSize);
                this.maxBottom = (float)Math.pow(this.xAxisBottomLogBase, (float)ceil * this.numericBottomAxisStepSize);
            }
            
            // Example: bottom 0 to 25 with step 5 gives 5 horizontal labels.
            this.numberOfMaxHorizontalNumericLabels = (int)((this.maxBottom - this.minBottom) / this.numericBottomAxisStepSize);
        }

        // make the min bottom/top values a multiple of the step size
        // this way we don't overrun the zero line
        if (this.numericTopAxisStepSize != 0) {
            // Top follows bottom exactly as right follows left, using the same share formula for
            // x.
            if (this.numericBottomAxisStepSize != 0 && containsZeroBottom && containsZeroTop && this.alignNumericAxesByZero)
            {
                // minBottom = maxBottom * x/(x-1) and maxTop = minTop * x/(x-1) for some x < 1
                // x = (-minBottom)/((-minBottom)+maxTop)
                // if x > maxBottom/(maxBottom-minBottom), algorithm above would change maxTop
                // else algorithm above would change minTop
                double x = this.maxBottom / (this.maxBottom - this.minBottom);
                if (x > this.maxTop / (this.maxTop - this.minTop))
                {
                    this.maxTop = this.minTop * x / (x - 1);
                }
                else
                {
                    this.minTop = this.maxTop - this.maxTop / x;
                }

                if (this.resolvedXAxisTopIsLogarithmic)
                {
                    this.minTop = (float)Math.pow(this.xAxisTopLogBase, this.minTop);
                    this.maxTop = (float)Math.pow(this.xAxisTopLogBase, this.maxTop);
                }
            }
            else
            {
                double temp = this.minTop / this.numericTopAxisStepSize;

                int floor = (int)temp;
                if (temp != (double)floor)
                {
                    floor -= this.minTop < 0 ? 1 : 0;
                    this.minTop = floor * this.numericTopAxisStepSize;
                }

                temp = this.maxTop / this.numericTopAxisStepSize;
                int ceil = (int)temp;
                if (temp != (double)ceil)
                {
                    ceil += this.maxTop < 0 ? 0 : 1;
                    this.maxTop = ceil * this.numericTopAxisStepSize;
                }

                if (this.resolvedXAxisTopIsLogarithmic)
                {
                    this.minTop = (float)Math.pow(this.xAxisTopLogBase, (float)floor * this.numericTopAxisStepSize);
                    this.maxTop = (float)Math.pow(this.xAxisTopLogBase, (float)ceil * this.numericTopAxisStepSize);
                }
            }
        }
        
        // visible axis bounds
        this.visibleLeftMax = this.minLeft + (this.maxLeft - this.minLeft) * (1 - this.scale.y);
        // Vertical scroll runs from the top. Example: left 0 to 100 with scale.y 0.25 and
        // scale.height 2 gives visibleLeftMax = 0 + 100 × 0.75 = 75 and visibleLeftMin = 75 - 50 =
        // 25.
        this.visibleLeftMin = this.visibleLeftMax - (this.maxLeft - this.minLeft) / this.scale.height;
        
        this.visibleRightMax = this.minRight + (this.maxRight - this.minRight) * (1 - this.scale.y);
        this.visibleRightMin = this.visibleRightMax - (this.maxRight - this.minRight) / this.scale.height;
        
        // Horizontal scroll runs from the left: bottom 0 to 100 with scale.x 0.25 and scale.width
        // 2 shows 25 to 75.
        this.visibleTopMin = this.minTop + (this.maxTop - this.minTop) * this.scale.x;
        this.visibleTopMax = this.visibleTopMin + (this.maxTop - this.minTop) / this.scale.width;
        
        this.visibleBottomMin = this.minBottom + (this.maxBottom - this.minBottom) * this.scale.x;
        this.visibleBottomMax = this.visibleBottomMin + (this.maxBottom - this.minBottom) / this.scale.width;
    }
    
    /**
     * In stack-100 mode only stack series feed the ranges. After the base call, currentAxisMin and
     * currentAxisMax are read as this series' extremes and widen one horizontal and one vertical
     * range. Any x location other than TOP counts as bottom, and any y location other than LEFT
     * counts as right. The results are narrowed to float.
     */
    @Override
    protected void calculateAxisMinMax(SeriesObject s) {
        if (this.actualStack100ModeEnabled && !s.isStackSeries())
        {
            return;
        }
        super.calculateAxisMinMax(s);
        if (s.xLocation == XAxisLocation.TOP)
        {
            this.minTop = (float)Math.min(this.minTop, this.currentAxisMin);
            this.maxTop = (float)Math.max(this.maxTop, this.currentAxisMax);
        }
        else
        {
            this.minBottom = (float)Math.min(this.minBottom, this.currentAxisMin);
            this.maxBottom = (float)Math.max(this.maxBottom, this.currentAxisMax);
        }
        if (s.yLocation == YAxisLocation.LEFT)
        {
            this.minLeft = (float)Math.min(this.minLeft, this.currentAxisMin);
            this.maxLeft = (float)Math.max(this.maxLeft, this.currentAxisMax);
        }
        else
        {
            this.minRight = (float)Math.min(this.minRight, this.currentAxisMin);
            this.maxRight = (float)Math.max(this.maxRight, this.currentAxisMax);
        }
    }
    
    /**
     * A zero width or height skips the base invalidation entirely, leaving the layout fields as
     * they were.
     */
    @Override
    public void invalidate() {
        if (this.width == 0 || this.height == 0)
        {
            return;
        }
        
        super.invalidate();
    }
    
    /**
     * Calculates the starting position of an individual item rect accounting for spacing.
     */
    private float calcItemStartPositionWithSpacing(int index) {
        // Offsets the slot start by half the spacing. Example: index 2 with itemSize 15 and
        // spacing 3 starts at 30 + 1.5, before the scroll offset is removed.
        return calcItemStartPosition(index) + this.itemSpacing / 2;
    }

    /**
     * Gets the midway position of an item given by the index param.
     */
    public float calcItemCenter(int index) {
        // The centre of the whole slot, spacing included. Example: index 2 with itemSize 15 gives
        // 30 + 7.5, before scrolling.
        return calcItemStartPosition(index) + this.itemSize / 2;
    }
    
    /**
     * Calculate starting position of the layout rect for an item based on the index and item size.
     */
    private float calcItemStartPosition(int index) {
        // Column mode counts from the left, minus the horizontal scroll offset. Bar mode counts
        // upward from the canvas bottom: canvasFrameHeight 200, itemSize 20 and offset 0 put index
        // 0 at 180 and index 1 at 160, and a larger verticalScaleMin moves items down. The results
        // are relative to the canvas frame.
        if (this.categoryAxisLocation == AxisLocation.X)
        {
            return index * this.itemSize - this.horizontalScaleMin;
        }
        
        float pos = index * this.itemSize + this.itemSize - this.verticalScaleMin;
        return this.canvasFrameHeight - pos;
    }

    /**
     * Computes the starting position of individual item taking into account side by side positioning.
     */
    private float calcItemStartPosition(int index, int seriesIndex) {
        // Within the slot, series seriesIndex comes after seriesIndex + 1 gaps and seriesIndex
        // bars. Example: gap 2 and bar 17 place series 1 at 2 × 2 + 17 = 21 past the spaced start.
        return calcItemStartPositionWithSpacing(index) + (this.itemSpacingSideBySide * (seriesIndex + 1) + this.itemSizeSideBySide * seriesIndex);
    }
    
    /**************************************************************************
    * Position Calculators
    **************************************************************************/
    
    @Override
    public float calculateValuePosition(double value, SeriesObject sum) {
        // The mode picks the value axis: vertical for column mode, horizontal for bar mode, and 0
        // for NUMERIC_YNUMERIC_X.
        if (this.mode == ChartAxisMode.NUMERIC_YCATEGORY_X)
        {
            return calculateVerticalValuePosition(value, sum.yLocation);
        }
        else if (this.mode == ChartAxisMode.CATEGORY_YNUMERIC_X)
        {
            return calculateHorizontalValuePosition(value, sum.xLocation);
        }
        return 0;
    }
    
    /**
     * For the passed in value, calculate the vertical position accounting for vertical scaling.
     * The axis determines whether the left or the right range is used in the calculation.
     */
    public float calculateVerticalValuePosition(double value, YAxisLocation axis)
    {
        // Any y location other than LEFT reads the right range. Log axes convert the value and
        // bounds with the axis base before the ratio is taken, except in stack-100 mode.
        double maxValue = axis == YAxisLocation.LEFT ? this.maxLeft : this.maxRight;
        double minValue = axis == YAxisLocation.LEFT ? this.minLeft : this.minRight;
        if (!this.actualStack100ModeEnabled && this.resolvedYAxisLeftIsLogarithmic && axis == YAxisLocation.LEFT)
        {
            minValue = CPMathUtility.convertToLogarithmic(minValue, this.yAxisLeftLogBase);
            maxValue = CPMathUtility.convertToLogarithmic(maxValue, this.yAxisLeftLogBase);
            value = CPMathUtility.convertToLogarithmic(value, this.yAxisLeftLogBase);
        }
        else if (!this.actualStack100ModeEnabled && this.resolvedYAxisRightIsLogarithmic && axis == YAxisLocation.RIGHT)
        {
            minValue = CPMathUtility.convertToLogarithmic(minValue, this.yAxisRightLogBase);
            maxValue = CPMathUtility.convertToLogarithmic(maxValue, this.yAxisRightLogBase);
            value = CPMathUtility.convertToLogarithmic(value, this.yAxisRightLogBase);
        }

        // the y value represents 0 at the bottom instead of at the top, so flip values
        float ratio = (float)(1 - ((value - minValue) / (maxValue - minValue)));
        // The ratio is flipped because screen y grows downward. Example: range 0 to 100, value 25,
        // canvasFrameY 10, height 200, scale.height 1 and offset 0 give ratio 0.75 and y = 10 +
        // 150 = 160. In NUMERIC_YNUMERIC_X the offset is recomputed from the canvas height instead
        // of taken from verticalScaleMin.
        float yOff = this.verticalScaleMin;
        if (this.mode == ChartAxisMode.NUMERIC_YNUMERIC_X)
        {
            yOff = this.canvasFrameHeight * this.scale.height * this.scale.y;
        }
        return this.canvasFrameY + this.canvasFrameHeight * this.scale.height * ratio - yOff;
    }

    /**
     * For the passed in value, calculate the horizontal position accounting for horizontal scrolling.
     * The axis determines whether the top or the bottom range is used in the calculation.
     */
    public float calculateHorizontalValuePosition(double value, XAxisLocation axis)
    {
        // Mirrors the vertical method without the flip. Example: range 0 to 100, value 25,
        // canvasFrameX 40, width 280, scale.width 1 and offset 0 give 40 + 70 = 110. Any x
        // location other than TOP reads the bottom range.
        double maxValue = axis == XAxisLocation.TOP ? this.maxTop : this.maxBottom;
        double minValue = axis == XAxisLocation.TOP ? this.minTop : this.minBottom;
        if (!this.actualStack100ModeEnabled && this.resolvedXAxisTopIsLogarithmic && axis == XAxisLocation.TOP)
        {
            minValue = CPMathUtility.convertToLogarithmic(minValue, this.xAxisTopLogBase);
            maxValue = CPMathUtility.convertToLogarithmic(maxValue, this.xAxisTopLogBase);
            value = CPMathUtility.convertToLogarithmic(value, this.xAxisTopLogBase);
        }
        else if (!this.actualStack100ModeEnabled && this.resolvedXAxisBottomIsLogarithmic && axis == XAxisLocation.BOTTOM)
        {
            minValue = CPMathUtility.convertToLogarithmic(minValue, this.xAxisBottomLogBase);
            maxValue = CPMathUtility.convertToLogarithmic(maxValue, this.xAxisBottomLogBase);
            value = CPMathUtility.convertToLogarithmic(value, this.xAxisBottomLogBase);
        }

        // the x value represents 0 at the left to maxValue at the right
        float ratio = (float)((value - minValue) / (maxValue - minValue));
        float xOff = this.horizontalScaleMin;
        if (this.mode == ChartAxisMode.NUMERIC_YNUMERIC_X)
        {
            xOff = this.canvasFrameWidth * this.scale.width * this.scale.x;
        }
        return this.canvasFrameX + this.canvasFrameWidth * this.scale.width * ratio - xOff;
    }
    
    /**
     * Generates positions for category values based on the itemSize.
     */
    @Override
    public float calculateCategoryPosition(float categoryIndex)
    {
        // figure out start position for each item
        return (this.itemSize / 2) + this.itemSize * categoryIndex - this.horizontalScaleMin;
    }
    
    /**
     * Calculates item based on the position of the passed in coordinate.  This value can represent any coordinate
     * such as the location of a touch.
     */
    public int calculateIndexForPosition(float position) {
        // Converts a coordinate back to the first category of its group. Example: position 47 plus
        // offset 13, over itemSize 15, gives slot 4; times valueInterval 3 gives index 12. Indexes
        // at or past itemCount return -1. The cast truncates toward zero, so small negative sums
        // map to slot 0.
        int retVal = ((int)(((double)position + (this.categoryAxisLocation == AxisLocation.X ? this.horizontalScaleMin : this.verticalScaleMin)) / this.itemSize)) * this.valueInterval;
        if (retVal >= this.itemCount)
        {
            retVal = -1;
        }
        return retVal;
    }
    
    /**************************************************************************
    * Bounds Calculators
    **************************************************************************/
    
    @Override
    public void calculateCategoryBounds(ItemLayoutInfo info, int index, int subindex, double value, SeriesObject sum, double rangeStart) {
        // Fills info with the item rectangle and the point where its value sits. A subindex below
        // 0 means the whole spaced slot; otherwise it selects the side-by-side bar for that series
        // index. rangeStart is the baseline, and valueIsNegative compares against it rather than
        // against 0.
        XAxisLocation xLoc = sum.xLocation;
        YAxisLocation yLoc = sum.yLocation;
        
        info.value = value;
        info.valueIsNegative = value < rangeStart;

        if (this.categoryAxisLocation == AxisLocation.X)
        {
            // column chart
            float size = subindex < 0 ? this.itemSizeWithSpacing : this.itemSizeSideBySide;
            float start = subindex < 0 ? calcItemStartPositionWithSpacing(index) : calcItemStartPosition(index, subindex);
            
            // Column: lowY is the baseline. For a value above it, the rect runs from the value's y
            // down to the baseline; baseline 160 and value 60 give boundsY 60 and height 100. For
            // a value below the baseline, the rect runs from the baseline down to the value.
            float lowY = calculateVerticalValuePosition(rangeStart, yLoc);
            float highY, sizeR;
            if (value < rangeStart)
            {
                highY = calculateVerticalValuePosition(value, yLoc);
                sizeR = highY - lowY;
            }
            else
            {
                highY = calculateVerticalValuePosition(value, yLoc);
                sizeR = lowY - highY;
                lowY = highY;
            }
            
            info.boundsX = start;
            info.boundsY = lowY;
            info.boundsWidth = size;
            info.boundsHeight = sizeR;
            info.valueLocationX = start + size / 2;
            info.valueLocationY = highY;
        }
        else if (this.categoryAxisLocation == AxisLocation.Y)
        {
            // bar graph
            float size = subindex < 0 ? this.itemSizeWithSpacing : this.itemSizeSideBySide;
            float start = subindex < 0 ? calcItemStartPositionWithSpacing(index) : calcItemStartPosition(index, subindex);
            
            // Bar: for a value at or above the baseline, the rect starts at the baseline and
            // extends right to the value. For a value below, it starts at the value.
            // valueLocationX is always the value end.
            float highX, xSize, xLow = calculateHorizontalValuePosition(rangeStart, xLoc);
            float xHigh = calculateHorizontalValuePosition(value, xLoc);
            if (value < rangeStart)
            {
                xSize = xLow - xHigh;
                highX = xHigh;
            }
            else
            {
                xSize = xHigh - xLow;
                highX = xLow;
            }
            
            info.boundsX = highX;
            info.boundsY = start;
            info.boundsWidth = xSize;
            info.boundsHeight = size;
            info.valueLocationX = xHigh;
            info.valueLocationY = start + size / 2;
        }
    }

    public void calculateTrendValueBounds(ItemLayoutInfo info, int index, int seriesIndex, int subindex, SeriesObject sum) {
        // The item index is scaled by valueInterval for the trend lookup, so index 4 with
        // valueInterval 3 reads item 12.
        calculateCategoryBounds(info, index, subindex, this.trendValueForItem(index * this.valueInterval, seriesIndex), sum);
    }

    /**
     * Determines if axis titles can even be used. If more than one
     * series or if a legend is used, this is not possible.
     */
    protected boolean canHaveAxisTitle()
    {
        // Zero series fail this test too, not only several.
        return this.seriesCount == 1 &&
                this.legendLocation == LegendLocation.NONE;
    }
    
    /**
     * Returns bounds of x and y axes, which can be used for clipping an inner canvas.
     */
    @Override
    public CPRect getAdornmentBounds()
    {
        // if labels are rotated, inset bounds past y axis labels.
        if (this.labelAngle != 0)
        {
            // With rotated labels, the rectangle reaches only one line thickness above and below
            // the axis lines; otherwise it reaches half of each x label row. Horizontally it
            // always reaches half of each y label column. Example: axis lines at x 36 and width
            // 286, with label columns 30 and 20, give x 21 and width 311.
            return new CPRect(
                this.axisLinesFrameX - this.yAxisLeftFrameWidth / 2,
                this.axisLinesFrameY - this.axisLineThickness,
                this.axisLinesFrameWidth + (this.yAxisLeftFrameWidth + this.yAxisRightFrameWidth) / 2,
                this.axisLinesFrameHeight + this.axisLineThickness * 2);
        }
        
        return new CPRect(
            this.axisLinesFrameX - this.yAxisLeftFrameWidth / 2,
            this.axisLinesFrameY - this.xAxisTopFrameHeight / 2,
            this.axisLinesFrameWidth + (this.yAxisLeftFrameWidth + this.yAxisRightFrameWidth) / 2,
            this.axisLinesFrameHeight + (this.xAxisTopFrameHeight + this.xAxisBottomFrameHeight) / 2);
    }
}
