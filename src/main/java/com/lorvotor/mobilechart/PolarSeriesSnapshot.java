/*
 * Computes and holds the layout state for a polar chart, where each value is drawn at a distance
 * from a center point and at an angle around it. The passes build on one another.
 * calculateStructInfo collects item count, labels and raw axis extremes from the series.
 * calculateFontInfo measures label text for those extremes. calculateSizeInfo picks the center,
 * radius, angle-label placement, radius-axis frame and angular item sizes. finishCalculations pads
 * and rounds the axis ranges from that radius. distanceFromCenter, getExtent and
 * calculateXYPosition turn data values into screen positions, while copyTo and transition copy or
 * interpolate the fields between two snapshots.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.Orientation;

public class PolarSeriesSnapshot extends SeriesSnapshotBase {
    public static final int FreeStandingAxisPadding = 5;
    /**
     * Equals radiusFactor minus the share of the radius taken by angle labels, as chosen in
     * calculateSizeInfo. The drawn radius is outerRadius times this factor.
     */
    public float actualRadiusFactor;
    /**
     * Set in calculateSizeInfo to NO_LABELS, ARC, HORIZONTAL or SPOKE, depending on how much room
     * the angle labels get around the circle.
     */
    public AngleAxisLabelOrientation angleAxisLabelOrientation;
    /**
     * In category/value mode the angle range is startIndex to itemCount. In numeric/numeric mode
     * it comes from each series' second value column. finishCalculations later rounds it to step
     * multiples.
     */
    public float angleAxisMax;
    /**
     * Set to true only when the matching user bound is not NaN and stack-100 mode is off. This
     * class never sets these flags back to false.
     */
    public boolean angleAxisMaxFixed;
    public float angleAxisMin;
    public boolean angleAxisMinFixed;
    public float angleAxisStepSize;
    public float angleAxisTextHeight;
    public float angleAxisTextWidth;
    /**
     * The smaller side of the canvas frame. It sizes the angle-label count and the bounds box of
     * each category item.
     */
    public float availableSize;
    /**
     * Center of the polar area, placed at the midpoint of the space right of and below the legend
     * offsets.
     */
    public float centerX;
    public float centerY;
    /**
     * Range of bubble size values (third value column) across bubble series, used to scale data
     * radii when useRadiusScale is set.
     */
    public float maxMarkerRadiusValue;
    public float minMarkerRadiusValue;
    /**
     * The label capacity from finishCalculations, which is then replaced by the actual number of
     * steps between the rounded axis bounds.
     */
    public int numberOfMaxAngleAxisLabels;
    public int numberOfMaxRadiusAxisLabels;
    public float radius;
    /**
     * Rectangle of the free-standing radius axis drawn beside the plot. Its size is zero when
     * calculateSizeInfo finds no room for it.
     */
    public float radiusAxisFrameHeight;
    public float radiusAxisFrameWidth;
    public float radiusAxisFrameX;
    public float radiusAxisFrameY;
    public float radiusAxisMax;
    public boolean radiusAxisMaxFixed;
    public float radiusAxisMin;
    public boolean radiusAxisMinFixed;
    public float radiusAxisStepSize;
    /**
     * Text width and height of the wider of the formatted radius-axis min and max, from
     * calculateFontInfo.
     */
    public float radiusAxisTextHeight;
    public float radiusAxisTextWidth;
    /**
     * Fraction of the half-size of the plot area the circle may fill. It defaults to 1 and is
     * lowered to make room for labels.
     */
    public float radiusFactor;
    /**
     * Fraction of the radius left empty at the center. With the default 0.2, the radius-axis
     * minimum sits at 20% of the radius.
     */
    public float innerExtent;
    public boolean useRadiusScale;
    public float maxBubbleRadius;
    public float minBubbleRadius;
    /**
     * User-set axis bounds. NaN means the bound is computed from the data; any other value
     * overrides the data range unless stack-100 mode is on.
     */
    public float userRadiusAxisMax;
    public float userRadiusAxisMin;
    public float userAngleAxisMax;
    public float userAngleAxisMin;
    public boolean angleAxisIsLogarithmic;
    public boolean radiusAxisIsLogarithmic;
    public int angleAxisLogBase;
    public int radiusAxisLogBase;
    /**
     * Gap in pixels between the plot circle and the angle labels. It starts at ten times the
     * display density.
     */
    public float labelExtent;
    /**
     * Recomputed on every size pass. It becomes false when the radius-axis frame would take more
     * than a quarter of the available width or height.
     */
    public boolean resolvedFreeStandingRadiusAxisVisible;
    public RadiusAxisLocation freeStandingRadiusAxisLocation;
    public Orientation freeStandingRadiusAxisOrientation;

    /**
     * With initializeDefaults false, the polar fields keep Java defaults (zero, false, null), so
     * any values must come from elsewhere, such as copyTo.
     */
    public PolarSeriesSnapshot(boolean initializeDefaults) {
        super(initializeDefaults);
        if (initializeDefaults) {
            this.radiusFactor = 1.0f;
            this.innerExtent = 0.2f;
            this.useRadiusScale = false;
            // NaN bubble radii mean no bubble size range has been configured.
            this.maxBubbleRadius = Float.NaN;
            this.minBubbleRadius = Float.NaN;
            this.userRadiusAxisMax = Float.NaN;
            this.userRadiusAxisMin = Float.NaN;
            this.userAngleAxisMax = Float.NaN;
            this.userAngleAxisMin = Float.NaN;
            this.angleAxisIsLogarithmic = false;
            this.radiusAxisIsLogarithmic = false;
            this.angleAxisLogBase = 10;
            this.radiusAxisLogBase = 10;
            // Reads density after super returns, so the gap depends on whatever density the base
            // constructor left in place.
            this.labelExtent = this.density * 10.0f;
            this.resolvedFreeStandingRadiusAxisVisible = true;
            this.freeStandingRadiusAxisLocation = RadiusAxisLocation.TOP_RIGHT;
            this.freeStandingRadiusAxisOrientation = Orientation.VERTICAL;
        }
    }

    /**
     * Overwrites every polar field listed below on the target after the base fields are copied.
     * The target must be a PolarSeriesSnapshot, or the cast throws ClassCastException.
     */
    @Override
    public void copyTo(final SnapshotBase snapshot) {
        super.copyTo(snapshot);
        final PolarSeriesSnapshot polarSnapshot = (PolarSeriesSnapshot)snapshot;
        polarSnapshot.centerX = this.centerX;
        polarSnapshot.centerY = this.centerY;
        polarSnapshot.radius = this.radius;
        polarSnapshot.availableSize = this.availableSize;
        polarSnapshot.radiusFactor = this.radiusFactor;
        polarSnapshot.actualRadiusFactor = this.actualRadiusFactor;
        polarSnapshot.innerExtent = this.innerExtent;
        polarSnapshot.radiusAxisMin = this.radiusAxisMin;
        polarSnapshot.radiusAxisMax = this.radiusAxisMax;
        polarSnapshot.angleAxisMin = this.angleAxisMin;
        polarSnapshot.angleAxisMax = this.angleAxisMax;
        polarSnapshot.userRadiusAxisMin = this.userRadiusAxisMin;
        polarSnapshot.userRadiusAxisMax = this.userRadiusAxisMax;
        polarSnapshot.userAngleAxisMin = this.userAngleAxisMin;
        polarSnapshot.userAngleAxisMax = this.userAngleAxisMax;
        polarSnapshot.useRadiusScale = this.useRadiusScale;
        polarSnapshot.minBubbleRadius = this.minBubbleRadius;
        polarSnapshot.maxBubbleRadius = this.maxBubbleRadius;
        polarSnapshot.minMarkerRadiusValue = this.minMarkerRadiusValue;
        polarSnapshot.maxMarkerRadiusValue = this.maxMarkerRadiusValue;
        polarSnapshot.numberOfMaxRadiusAxisLabels = this.numberOfMaxRadiusAxisLabels;
        polarSnapshot.numberOfMaxAngleAxisLabels = this.numberOfMaxAngleAxisLabels;
        polarSnapshot.radiusAxisStepSize = this.radiusAxisStepSize;
        polarSnapshot.angleAxisStepSize = this.angleAxisStepSize;
        polarSnapshot.angleAxisIsLogarithmic = this.angleAxisIsLogarithmic;
        polarSnapshot.radiusAxisIsLogarithmic = this.radiusAxisIsLogarithmic;
        polarSnapshot.angleAxisLogBase = this.angleAxisLogBase;
        polarSnapshot.radiusAxisLogBase = this.radiusAxisLogBase;
        polarSnapshot.angleAxisLabelOrientation = this.angleAxisLabelOrientation;
        polarSnapshot.labelExtent = this.labelExtent;
        polarSnapshot.radiusAxisTextWidth = this.radiusAxisTextWidth;
        polarSnapshot.radiusAxisTextHeight = this.radiusAxisTextHeight;
        polarSnapshot.angleAxisTextWidth = this.angleAxisTextWidth;
        polarSnapshot.angleAxisTextHeight = this.angleAxisTextHeight;
        polarSnapshot.resolvedFreeStandingRadiusAxisVisible = this.resolvedFreeStandingRadiusAxisVisible;
        polarSnapshot.freeStandingRadiusAxisLocation = this.freeStandingRadiusAxisLocation;
        polarSnapshot.freeStandingRadiusAxisOrientation = this.freeStandingRadiusAxisOrientation;
        polarSnapshot.radiusAxisFrameX = this.radiusAxisFrameX;
        polarSnapshot.radiusAxisFrameY = this.radiusAxisFrameY;
        polarSnapshot.radiusAxisFrameWidth = this.radiusAxisFrameWidth;
        polarSnapshot.radiusAxisFrameHeight = this.radiusAxisFrameHeight;
    }
    
    /**
     * Writes into the target snapshot, in place, values moved from this snapshot toward the target
     * by fraction. Only the thirteen numeric fields below are interpolated; all other polar fields
     * keep the target's own values.
     */
    @Override
    public void transition(final SnapshotBase snapshot, final double fraction) {
        super.transition(snapshot, fraction);
        final PolarSeriesSnapshot toInfo = (PolarSeriesSnapshot)snapshot;
        toInfo.radiusFactor = CPMathUtility.transitionNativeNumber(this.radiusFactor, toInfo.radiusFactor, fraction);
        toInfo.innerExtent = CPMathUtility.transitionNativeNumber(this.innerExtent, toInfo.innerExtent, fraction);
        toInfo.radiusAxisMin = CPMathUtility.transitionNativeNumber(this.radiusAxisMin, toInfo.radiusAxisMin, fraction);
        toInfo.radiusAxisMax = CPMathUtility.transitionNativeNumber(this.radiusAxisMax, toInfo.radiusAxisMax, fraction);
        toInfo.angleAxisMin = CPMathUtility.transitionNativeNumber(this.angleAxisMin, toInfo.angleAxisMin, fraction);
        toInfo.angleAxisMax = CPMathUtility.transitionNativeNumber(this.angleAxisMax, toInfo.angleAxisMax, fraction);
        toInfo.userRadiusAxisMin = CPMathUtility.transitionNativeNumber(this.userRadiusAxisMin, toInfo.userRadiusAxisMin, fraction);
        toInfo.userRadiusAxisMax = CPMathUtility.transitionNativeNumber(this.userRadiusAxisMax, toInfo.userRadiusAxisMax, fraction);
        toInfo.userAngleAxisMin = CPMathUtility.transitionNativeNumber(this.userAngleAxisMin, toInfo.userAngleAxisMin, fraction);
        toInfo.userAngleAxisMax = CPMathUtility.transitionNativeNumber(this.userAngleAxisMax, toInfo.userAngleAxisMax, fraction);
        toInfo.minBubbleRadius = CPMathUtility.transitionNativeNumber(this.minBubbleRadius, toInfo.minBubbleRadius, fraction);
        toInfo.maxBubbleRadius = CPMathUtility.transitionNativeNumber(this.maxBubbleRadius, toInfo.maxBubbleRadius, fraction);
        toInfo.labelExtent = CPMathUtility.transitionNativeNumber(this.labelExtent, toInfo.labelExtent, fraction);
    }

    /**
     * Resets min/max accumulators to opposite extremes so the first series always replaces them.
     * Every series then narrows itemCount and widens the axis ranges through calculateAxisMinMax.
     */
    @Override
    protected void calculateStructInfo() {
        super.calculateStructInfo();
        if (this.seriesCount > 0) {
            this.maxMarkerRadiusValue = 0;
            this.minMarkerRadiusValue = Float.MAX_VALUE;
            this.angleAxisMin = Float.MAX_VALUE;
            this.radiusAxisMin = Float.MAX_VALUE;
            this.angleAxisMax = -Float.MAX_VALUE;
            this.radiusAxisMax = -Float.MAX_VALUE;
            // itemCount becomes the shortest value array across all series and stack keys. If no
            // series has any stack key, it stays at Integer.MAX_VALUE.
            this.itemCount = Integer.MAX_VALUE;
            this.sideBySideSeriesCount = 0;
            for (int i = 0; i < this.seriesCount; ++i) {
                final SeriesObject theseries = this.seriesList.get(i);
                // A later series with labels replaces the labels of an earlier one, so the last
                // labelled series wins.
                if (theseries.labels != null) {
                    this.labels = theseries.labels;
                    this.longestLabel = theseries.longestLabel;
                }
                for (int j = 0; j < theseries.stackKeys.size(); ++j) {
                    final double[] values = (double[])theseries.data.get(j);
                    this.itemCount = Math.min(this.itemCount, values.length);
                }
                this.calculateAxisMinMax(theseries);
            }
        }
        // Widens a zero-width range so later divisions by max minus min stay finite. For example,
        // if every value is 5, the range becomes 4 to 6.
        if (this.angleAxisMin == this.angleAxisMax) {
            this.angleAxisMin = this.angleAxisMin - 1;
            this.angleAxisMax = this.angleAxisMax + 1;
        }
        if (this.radiusAxisMin == this.radiusAxisMax) {
            this.radiusAxisMin = this.radiusAxisMin - 1;
            this.radiusAxisMax = this.radiusAxisMax + 1;
        }
        // User bounds are ignored in stack-100 mode. The float fields widen to double for the NaN
        // test.
        if (!this.actualStack100ModeEnabled) {
            if (!Double.isNaN(this.userAngleAxisMin)) {
                this.angleAxisMinFixed = true;
                this.angleAxisMin = this.userAngleAxisMin;
            }
            if (!Double.isNaN(this.userAngleAxisMax)) {
                this.angleAxisMaxFixed = true;
                this.angleAxisMax = this.userAngleAxisMax;
            }
            if (!Double.isNaN(this.userRadiusAxisMin)) {
                this.radiusAxisMinFixed = true;
                this.radiusAxisMin = this.userRadiusAxisMin;
            }
            if (!Double.isNaN(this.userRadiusAxisMax)) {
                this.radiusAxisMaxFixed = true;
                this.radiusAxisMax = this.userRadiusAxisMax;
            }
        }
    }
    
    /**
     * Measures label text so calculateSizeInfo can reserve room for it. It reads radiusAxisMin/Max
     * and angleAxisMin/Max, so it depends on calculateStructInfo having run first.
     */
    @Override
    protected void calculateFontInfo() {
        super.calculateFontInfo();
        // Picks the secondary or primary value format for the angle axis. The radius-axis labels
        // below use the primary format except for the locale.
        final boolean usedFormatMKFormatting = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatUseMKFormatting : this.primaryAxisValueFormatUseMKFormatting;
        final FormatSettingsNegativeNumberMode usedValueFormatNegativeMode = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatNegativeMode : this.primaryAxisValueFormatNegativeMode;
        final FormatSettingsNumberType usedValueFormatType = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatType : this.primaryAxisValueFormatType;
        final int usedValueFormatFractionDigits = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatFractionDigits : this.primaryAxisValueFormatFractionDigits;
        final String usedValueFormatCurrencySymbol = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatCurrencySymbol : this.primaryAxisValueFormatCurrencySymbol;
        final boolean usedValueFormatShowGroupingSeparator = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatShowGroupingSeparator : this.primaryAxisValueFormatShowGroupingSeparator;
        final String usedValueFormatLocale = this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatLocale : this.primaryAxisValueFormatLocale;
        // A placeholder string still yields a line height when no series supplied labels.
        String labelText = this.longestLabel;
        if (this.longestLabel == null) {
            labelText = "temp";
        }
        final CPSize labelSize = NativeUtility.utility().measureText(labelText, this.fontName, this.fontSize);
        this.labelTextHeight = labelSize.height;
        this.maxLabelWidth = labelSize.width;
        this.radiusAxisTextHeight = 0.0f;
        this.radiusAxisTextWidth = 0.0f;
        // Formats both radius extremes because either can be wider. For example, -1000 is wider
        // than 50.
        final String labelTextMax = ChartsUtility.labelForValue(this.radiusAxisMax, this.primaryAxisValueFormatUseMKFormatting, this.primaryAxisValueFormatNegativeMode, this.primaryAxisValueFormatType, this.primaryAxisValueFormatFractionDigits, this.primaryAxisValueFormatShowGroupingSeparator, this.primaryAxisValueFormatCurrencySymbol, usedValueFormatLocale);
        final String labelTextMin = ChartsUtility.labelForValue(this.radiusAxisMin, this.primaryAxisValueFormatUseMKFormatting, this.primaryAxisValueFormatNegativeMode, this.primaryAxisValueFormatType, this.primaryAxisValueFormatFractionDigits, this.primaryAxisValueFormatShowGroupingSeparator, this.primaryAxisValueFormatCurrencySymbol, usedValueFormatLocale);
        final CPSize textSizeMax = NativeUtility.utility().measureText(labelTextMax, this.fontName, this.fontSize);
        final CPSize textSizeMin = NativeUtility.utility().measureText(labelTextMin, this.fontName, this.fontSize);
        this.radiusAxisTextWidth = Math.max(textSizeMax.width, textSizeMin.width);
        this.radiusAxisTextHeight = this.labelTextHeight;
        this.angleAxisTextHeight = 0.0f;
        this.angleAxisTextWidth = 0.0f;
        final String labelTextMax2 = ChartsUtility.labelForValue(this.angleAxisMax, usedFormatMKFormatting, usedValueFormatNegativeMode, usedValueFormatType, usedValueFormatFractionDigits, usedValueFormatShowGroupingSeparator, usedValueFormatCurrencySymbol, usedValueFormatLocale);
        final String labelTextMin2 = ChartsUtility.labelForValue(this.angleAxisMin, usedFormatMKFormatting, usedValueFormatNegativeMode, usedValueFormatType, usedValueFormatFractionDigits, usedValueFormatShowGroupingSeparator, usedValueFormatCurrencySymbol, usedValueFormatLocale);
        final CPSize textSizeMax2 = NativeUtility.utility().measureText(labelTextMax2, this.fontName, this.fontSize);
        final CPSize textSizeMin2 = NativeUtility.utility().measureText(labelTextMin2, this.fontName, this.fontSize);
        this.angleAxisTextWidth = Math.max(textSizeMax2.width, textSizeMin2.width);
        this.angleAxisTextHeight = this.labelTextHeight;
        // In numeric/numeric mode the angle axis shows numbers instead of category labels. The
        // widest angle label therefore replaces longestLabel and maxLabelWidth for the size pass.
        if (this.mode == ChartAxisMode.NUMERIC_RADIUS_NUMERIC_VALUE) {
            this.longestLabel = ((textSizeMax2.width > textSizeMin2.width) ? labelTextMax2 : labelTextMin2);
            this.maxLabelWidth = this.angleAxisTextWidth;
        }
    }
    
    /**
     * Lays out the circle, labels and radius-axis frame from the text sizes of calculateFontInfo,
     * then splits the angle or radius span into equal item slots for each category.
     */
    @Override
    protected void calculateSizeInfo() {
        super.calculateSizeInfo();
        // The center sits at the midpoint of the space left after the legend offsets.
        this.centerX = this.legendLeftOffset + (this.width - this.legendLeftOffset) / 2.0f;
        this.centerY = this.legendTopOffset + (this.height - this.legendTopOffset) / 2.0f;
        float seriesWidth = this.width - this.legendLeftOffset;
        float seriesHeight = this.height - this.legendTopOffset;
        // the interval layout below works on a local count; the itemCount field is left as is
        int totalCategoryCount = this.itemCount;
        this.radiusAxisFrameX = 0.0f;
        this.radiusAxisFrameY = 0.0f;
        this.radiusAxisFrameWidth = 0.0f;
        this.radiusAxisFrameHeight = 0.0f;
        this.resolvedFreeStandingRadiusAxisVisible = true;
        // In a landscape area the radius axis stands vertically beside the circle and needs its
        // text width plus 5. For example, with width 400 and text 40, the frame is 45, below the
        // limit of 100, and 90 is taken off the width: one frame per side keeps the circle
        // centered.
        if (seriesWidth > seriesHeight) {
            this.freeStandingRadiusAxisOrientation = Orientation.VERTICAL;
            this.radiusAxisFrameWidth = this.radiusAxisTextWidth + 5.0f;
            if (this.radiusAxisFrameWidth > seriesWidth / 4.0f) {
                this.resolvedFreeStandingRadiusAxisVisible = false;
                this.radiusAxisFrameWidth = 0.0f;
            }
            else {
                seriesWidth -= this.radiusAxisFrameWidth * 2.0f;
            }
        }
        else {
            // In a portrait area the axis runs horizontally, and its frame height is still sized
            // from the label text width.
            this.freeStandingRadiusAxisOrientation = Orientation.HORIZONTAL;
            this.radiusAxisFrameHeight = this.radiusAxisTextWidth + 5.0f;
            if (this.radiusAxisFrameHeight > seriesHeight / 4.0f) {
                this.resolvedFreeStandingRadiusAxisVisible = false;
                this.radiusAxisFrameHeight = 0.0f;
            }
            else {
                seriesHeight -= this.radiusAxisFrameHeight * 2.0f;
            }
        }
        final boolean isRadiusVertical = this.freeStandingRadiusAxisOrientation == Orientation.VERTICAL;
        // The circle must fit the shorter side, so outerRadius is half of it.
        final float innerSize = Math.min(seriesWidth, seriesHeight);
        final float outerRadius = innerSize / 2.0f;
        float plotRadius = 0.0f;
        float itemHeight = 0.0f;
        float totalItemWidth = 0.0f;
        float centerXAdjustment = 0.0f;
        float centerYAdjustment = 0.0f;
        switch (this.mode) {
            case NUMERIC_RADIUS_CATEGORY_VALUE: {
                // Arc length per category left after two label heights are taken from the
                // diameter. For example, innerSize 300, text height 12 and 12 items give (300 -
                // 24) times pi over 12, about 72.3.
                final float sectionArcLength = (this.radiusFactor * innerSize - 2.0f * this.labelTextHeight) * 3.1415927f / this.itemCount;
                final float sectionWidth = this.maxLabelWidth;
                // Because sin of a right angle is 1, this is outerRadius times (1 minus the cosine
                // of the angle per item). That is the vertical drop between neighboring spokes at
                // the top. With 12 items and outerRadius 150 it is about 20.1.
                final double sectionHeight = Math.sin(1.5707963267948966) * outerRadius - outerRadius * Math.sin(1.5707963267948966 - 360.0 / this.itemCount * 3.141592653589793 / 180.0);
                // Labels are dropped when there are none or when label width plus gap exceeds 75%
                // of outerRadius. For example, outerRadius 150 allows at most 112.5.
                if (this.labels == null || this.labels.size() == 0 || (this.maxLabelWidth + this.labelExtent) / outerRadius > 0.75f) {
                    this.angleAxisLabelOrientation = AngleAxisLabelOrientation.NO_LABELS;
                    this.actualRadiusFactor = this.radiusFactor;
                    // A full-size factor of 1 is shrunk to 0.9 when the radius axis is shown or
                    // the area is not taller than wide.
                    if (this.actualRadiusFactor == 1.0f && (this.resolvedFreeStandingRadiusAxisVisible || this.height <= this.width)) {
                        this.actualRadiusFactor = 0.9f;
                    }
                    plotRadius = this.actualRadiusFactor * outerRadius;
                    centerXAdjustment = 0.0f;
                    centerYAdjustment = 0.0f;
                }
                else if (sectionArcLength > sectionWidth) {
                    this.angleAxisLabelOrientation = AngleAxisLabelOrientation.ARC;
                    plotRadius = Math.min(seriesHeight / 2.0f - this.labelTextHeight, seriesWidth / 2.0f - this.labelTextHeight) - this.labelExtent;
                    this.actualRadiusFactor = this.radiusFactor - (this.labelTextHeight + this.labelExtent) / outerRadius;
                    centerXAdjustment = this.labelTextHeight + this.labelExtent;
                    centerYAdjustment = centerXAdjustment;
                }
                else if (sectionHeight > this.labelTextHeight) {
                    this.angleAxisLabelOrientation = AngleAxisLabelOrientation.HORIZONTAL;
                    plotRadius = Math.min(seriesHeight / 2.0f - this.labelTextHeight, seriesWidth / 2.0f - this.maxLabelWidth) - this.labelExtent;
                    centerXAdjustment = this.maxLabelWidth + this.labelExtent;
                    centerYAdjustment = this.labelTextHeight + this.labelExtent;
                    this.actualRadiusFactor = this.radiusFactor - (1.0f - plotRadius / outerRadius);
                }
                else {
                    this.angleAxisLabelOrientation = AngleAxisLabelOrientation.SPOKE;
                    plotRadius = Math.min(seriesHeight / 2.0f - this.maxLabelWidth, seriesWidth / 2.0f - this.maxLabelWidth) - this.labelExtent;
                    centerXAdjustment = this.maxLabelWidth + this.labelExtent;
                    this.actualRadiusFactor = this.radiusFactor - (this.maxLabelWidth + this.labelExtent) / outerRadius;
                    centerYAdjustment = centerXAdjustment;
                }
                // Categories share 360 degrees here. itemHeight converts the text height into
                // degrees of the plot circumference: 12 over (300 times pi times 0.9), times 360,
                // is about 5.1 degrees.
                totalItemWidth = 360.0f;
                itemHeight = this.labelTextHeight / (innerSize * 3.1415927f * this.actualRadiusFactor) * 360.0f;
                this.radius = outerRadius * this.actualRadiusFactor;
                break;
            }
            // With numeric angles, categories would be laid out along the radius in pixels, so
            // item slots divide radius and use the text height as the minimum slot size.
            case CATEGORY_RADIUS_NUMERIC_VALUE:
            case NUMERIC_RADIUS_NUMERIC_VALUE: {
                if ((this.maxLabelWidth + this.labelExtent) / outerRadius > 0.75f) {
                    this.angleAxisLabelOrientation = AngleAxisLabelOrientation.NO_LABELS;
                    this.actualRadiusFactor = this.radiusFactor;
                    if (this.actualRadiusFactor == 1.0f && (this.resolvedFreeStandingRadiusAxisVisible || this.height <= this.width)) {
                        this.actualRadiusFactor = 0.9f;
                    }
                    plotRadius = this.actualRadiusFactor * outerRadius;
                    centerYAdjustment = (centerXAdjustment = 0.0f);
                }
                else {
                    this.angleAxisLabelOrientation = AngleAxisLabelOrientation.HORIZONTAL;
                    plotRadius = Math.min(seriesHeight / 2.0f - this.labelTextHeight, seriesWidth / 2.0f - this.maxLabelWidth) - this.labelExtent;
                    // Horizontal angle labels need room for their widest text plus one and a half
                    // gaps. The plot radius is capped so the circle and labels together stay
                    // within outerRadius.
                    centerXAdjustment = this.angleAxisTextWidth + this.labelExtent * 1.5f;
                    if (plotRadius + centerXAdjustment > outerRadius) {
                        plotRadius = outerRadius - centerXAdjustment;
                    }
                    centerYAdjustment = this.labelTextHeight + this.labelExtent;
                    this.actualRadiusFactor = this.radiusFactor - (1.0f - plotRadius / outerRadius);
                }
                this.radius = outerRadius * this.actualRadiusFactor;
                itemHeight = this.labelTextHeight;
                totalItemWidth = this.radius;
                break;
            }
            // Other modes use the full half-size. radius, actualRadiusFactor and label orientation
            // keep their previous values, and totalItemWidth stays 0.
            default: {
                plotRadius = outerRadius;
                break;
            }
        }
        // The canvas frame surrounds the circle and is enlarged on each side by the room reserved
        // for angle labels.
        this.canvasFrameX = this.centerX - plotRadius - centerXAdjustment;
        this.canvasFrameY = this.centerY - plotRadius - centerYAdjustment;
        this.canvasFrameWidth = 2.0f * (centerXAdjustment + plotRadius);
        this.canvasFrameHeight = 2.0f * (centerYAdjustment + plotRadius);
        this.availableSize = Math.min(this.canvasFrameWidth, this.canvasFrameHeight);
        // The axis spans from the edge of the empty center to the rim, radius times (1 minus
        // innerExtent). For example, radius 135 and innerExtent 0.2 give 108.
        if (this.resolvedFreeStandingRadiusAxisVisible) {
            if (isRadiusVertical) {
                this.radiusAxisFrameHeight = this.radius * (1.0f - this.innerExtent);
            }
            else {
                this.radiusAxisFrameWidth = this.radius * (1.0f - this.innerExtent);
            }
            // A vertical axis sits left or right of the canvas frame. Top variants start at the
            // top of the circle, and bottom variants start just below the empty center. A
            // horizontal axis sits above or below the frame and starts at the circle's left edge
            // or just right of the center hole.
            switch (this.freeStandingRadiusAxisLocation) {
                case TOP_LEFT: {
                    this.radiusAxisFrameX = (isRadiusVertical ? (this.canvasFrameX - this.radiusAxisFrameWidth) : (this.centerX - plotRadius));
                    this.radiusAxisFrameY = (isRadiusVertical ? (this.centerY - plotRadius) : (this.canvasFrameY - this.radiusAxisFrameHeight));
                    break;
                }
                case TOP_RIGHT: {
                    this.radiusAxisFrameX = (isRadiusVertical ? (this.canvasFrameX + this.canvasFrameWidth) : (this.centerX + this.radius * this.innerExtent));
                    this.radiusAxisFrameY = (isRadiusVertical ? (this.centerY - plotRadius) : (this.canvasFrameY - this.radiusAxisFrameHeight));
                    break;
                }
                case BOTTOM_LEFT: {
                    this.radiusAxisFrameX = (isRadiusVertical ? (this.canvasFrameX - this.radiusAxisFrameWidth) : (this.centerX - plotRadius));
                    this.radiusAxisFrameY = (isRadiusVertical ? (this.centerY + this.radius * this.innerExtent) : (this.canvasFrameY + this.canvasFrameHeight));
                    break;
                }
                case BOTTOM_RIGHT: {
                    this.radiusAxisFrameX = (isRadiusVertical ? (this.canvasFrameX + this.canvasFrameWidth) : (this.centerX + this.radius * this.innerExtent));
                    this.radiusAxisFrameY = (isRadiusVertical ? (this.centerY + this.radius * this.innerExtent) : (this.canvasFrameY + this.canvasFrameHeight));
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // When a slot is smaller than one label, valueInterval groups several items per slot. For
        // example, 360 degrees over 100 items is 3.6 per item. With itemHeight 5.1, the interval
        // is 2, which gives 50 slots of 7.2 degrees. Otherwise valueInterval keeps the value it
        // already had.
        this.itemSize = totalItemWidth / totalCategoryCount;
        if (this.itemSize < itemHeight) {
            this.valueInterval = (int)Math.ceil(itemHeight / this.itemSize);
            if (this.valueInterval < 0) {
                this.valueInterval = 0;
            }
            if (this.valueInterval > 1) {
                totalCategoryCount = (int)Math.round((double)(totalItemWidth / (this.valueInterval * this.itemSize)));
                this.itemSize = totalItemWidth / totalCategoryCount;
            }
        }
        // Spacing is a percentage of the slot. Subtracting count plus one gaps leaves room for a
        // gap on both outer edges.
        this.itemSpacing = this.categorySpacingPercent * this.itemSize;
        this.itemSizeWithSpacing = (totalItemWidth - this.itemSpacing * (totalCategoryCount + 1)) / totalCategoryCount;
        // One side-by-side series fills its slot. With several, each gap is 10% of an even share.
        // For example, a slot of 30 with 3 series gives gaps of 1 and bars of about 8.67.
        if (this.sideBySideSeriesCount == 1) {
            this.itemSpacingSideBySide = 0.0f;
            this.itemSizeSideBySide = this.itemSizeWithSpacing;
        }
        else {
            this.itemSpacingSideBySide = this.itemSizeWithSpacing / this.sideBySideSeriesCount * 0.1f;
            this.itemSizeSideBySide = (this.itemSizeWithSpacing - this.itemSpacingSideBySide * (this.sideBySideSeriesCount + 1)) / this.sideBySideSeriesCount;
        }
    }
    
    /**
     * Adds no polar positions of its own and only runs the base pass.
     */
    @Override
    protected void calculatePositionInfo() {
        super.calculatePositionInfo();
    }
    
    /**
     * A valueInterval of 0 means no items can be shown, so the visible range and the label
     * interval collapse to zero. Otherwise every item from the first to the last is in range,
     * replacing whatever the base pass chose.
     */
    @Override
    protected void calculateDataInfo() {
        super.calculateDataInfo();
        if (this.valueInterval == 0) {
            this.startIndex = 0;
            this.endIndex = 0;
            this.labelInterval = 0;
            return;
        }
        this.startIndex = 0;
        this.endIndex = this.itemCount - 1;
    }
    
    /**
     * In stack-100 mode only stacked series count toward the axes. The radius range merges the
     * base-computed currentAxisMin/Max for the series.
     */
    @Override
    protected void calculateAxisMinMax(final SeriesObject theseries) {
        if (this.actualStack100ModeEnabled && !theseries.isStackSeries()) {
            return;
        }
        super.calculateAxisMinMax(theseries);
        this.radiusAxisMin = (float)Math.min(this.radiusAxisMin, this.currentAxisMin);
        this.radiusAxisMax = (float)Math.max(this.radiusAxisMax, this.currentAxisMax);
        // In numeric/numeric mode, the second value column drives the angle range and the third
        // drives bubble sizes.
        if (this.mode == ChartAxisMode.NUMERIC_RADIUS_NUMERIC_VALUE) {
            this.angleAxisMin = (float)Math.min(this.angleAxisMin, theseries.minValues[1]);
            this.angleAxisMax = (float)Math.max(this.angleAxisMax, theseries.maxValues[1]);
            if (theseries.type == CombinedDataItemType.BUBBLE) {
                this.minMarkerRadiusValue = Math.min(this.minMarkerRadiusValue, (float)theseries.minValues[2]);
                this.maxMarkerRadiusValue = Math.max(this.maxMarkerRadiusValue, (float)theseries.maxValues[2]);
            }
        }
        // In category mode the angle axis counts item positions rather than data values.
        if (this.mode == ChartAxisMode.NUMERIC_RADIUS_CATEGORY_VALUE) {
            this.angleAxisMin = this.startIndex;
            this.angleAxisMax = this.itemCount;
        }
    }
    
    @Override
    protected void calculateSubsetData() {
        super.calculateSubsetData();
    }
    
    @Override
    protected void calculateSplineData() {
        super.calculateSplineData();
    }
    
    /**
     * For fitted trendlines the step makes the point count about pi times radius over
     * valueInterval. For example, radius 100 and interval 1 give 315 points, independent of item
     * count. Other trendlines get one point per interval: items 0 to 11 with interval 2 give 6.
     */
    @Override
    public int calculateNumberOfTrendlinePoints(final int series) {
        super.calculateNumberOfTrendlinePoints(series);
        final SeriesObject theseries = this.seriesList.get(series);
        final int startIndex = this.startIndex;
        final int endIndex = this.endIndex;
        if (TrendCalculators.isFitTrendline(theseries.trendlineType)) {
            final int size = endIndex - startIndex;
            final float step = size * 2 / (this.radius * 6.2831855f);
            return (int)Math.ceil(size / (step * this.valueInterval));
        }
        return (endIndex - startIndex + 1) / this.valueInterval;
    }
    
    /**
     * Fills the arrays sized by calculateNumberOfTrendlinePoints. The period value -1 leaves them
     * untouched. startIndex moves back one item when above zero, so the line starts at the
     * preceding item.
     */
    @Override
    public void calculateTrendlineData(final int series, final float[] trendlineDataX, final float[] trendlineDataY) {
        super.calculateTrendlineData(series, trendlineDataX, trendlineDataY);
        final ItemLayoutInfo info = new ItemLayoutInfo();
        final SeriesObject theseries = this.seriesList.get(series);
        if (theseries.trendlinePeriod == -1) {
            return;
        }
        final boolean isFitTrend = TrendCalculators.isFitTrendline(theseries.trendlineType);
        int startIndex = this.startIndex;
        final int endIndex = this.endIndex;
        if (startIndex > 0) {
            startIndex--;
        }
        // A fitted curve is evaluated at fractional positions, and each sample is placed at the
        // center of its category angle, which is why 0.5 is added.
        if (isFitTrend) {
            final int size = endIndex - startIndex;
            final float step = size * 2 / (this.radius * 6.2831855f);
            float i = startIndex;
            for (int ai = 0; ai < trendlineDataX.length; ++ai, i += step) {
                final CPPoint position = this.calculateXYPosition((float)trendlineEvaluate(theseries.trendlineType, theseries.trendlineData, this.valueInterval * i), i + 0.5f);
                trendlineDataX[ai] = position.x;
                trendlineDataY[ai] = position.y;
            }
        }
        else {
            // Other trendlines take one value per interval. They stop at the first NaN and leave
            // the remaining array entries as they were.
            int index = startIndex;
            for (int i = 0; i < trendlineDataX.length; ++i, index += this.valueInterval) {
                final int categoryIndex = this.adjustIndexForInterval(index);
                final double value = this.trendValueForItem(index, series);
                if (Double.isNaN(value)) {
                    return;
                }
                this.calculateCategoryBounds(info, categoryIndex, -1, value, theseries);
                trendlineDataX[i] = info.valueLocationX;
                trendlineDataY[i] = info.valueLocationY;
            }
        }
    }
    
    /**
     * Runs after calculateSizeInfo because it needs radius and availableSize. It pads the radius
     * range so markers fit, then rounds both axes to step multiples.
     */
    @Override
    protected void finishCalculations() {
        super.finishCalculations();
        // About one radius label per three text heights along the axis. For example, a 108-pixel
        // axis with 12-pixel text allows 3. At least one is always kept.
        this.numberOfMaxRadiusAxisLabels = (int)(this.radius * (1.0f - this.innerExtent) / this.labelTextHeight / 3.0);
        this.numberOfMaxAngleAxisLabels = (int)(this.availableSize * 3.141592653589793 / this.labelTextHeight / 3.0);
        if (this.numberOfMaxRadiusAxisLabels == 0) {
            this.numberOfMaxRadiusAxisLabels = 1;
        }
        // Category mode wants one angle label per item, up to 360. Numeric angles are capped at 10
        // labels.
        if (this.mode == ChartAxisMode.NUMERIC_RADIUS_CATEGORY_VALUE) {
            this.numberOfMaxAngleAxisLabels = Math.min(this.itemCount, 360);
        }
        else {
            this.numberOfMaxAngleAxisLabels = Math.min(this.numberOfMaxAngleAxisLabels, 10);
        }
        double maxPadding = 0.0;
        double minPadding = 0.0;
        for (int size = this.seriesList.size(), series = 0; series < size; ++series) {
            final SeriesObject theseries = this.seriesList.get(series);
            // Pixel positions of the radius-axis ends, used to find bubbles that spill past them.
            final double minValueX = this.centerX + this.distanceFromCenter(this.radiusAxisMin);
            final double maxValueX = this.centerX + this.distanceFromCenter(this.radiusAxisMax);
            if (theseries.type == CombinedDataItemType.BUBBLE) {
                final double[] dArray = (double[])theseries.data.get(0);
                final double[] dataRadii = (double[])theseries.data.get(2);
                for (int i = 0; i < dataRadii.length; ++i) {
                    final double valueX = this.centerX + this.distanceFromCenter((float)dArray[i]);
                    double radius = dataRadii[i];
                    if (this.useRadiusScale) {
                        radius = CPMathUtility.getLinearSize(this.minMarkerRadiusValue, this.maxMarkerRadiusValue, this.minBubbleRadius, this.maxBubbleRadius, radius);
                    }
                    // A bubble that reaches beyond an axis end adds its pixel radius as padding on
                    // that side. Only the largest overhang on each side counts.
                    if (valueX - radius < minValueX) {
                        minPadding = Math.max(minPadding, radius);
                    }
                    if (valueX + radius > maxValueX) {
                        maxPadding = Math.max(maxPadding, radius);
                    }
                }
            }
            // Splines can curve beyond their data points, so their tangent extremes widen the
            // range.
            if (theseries.type == CombinedDataItemType.SPLINE || theseries.type == CombinedDataItemType.SPLINE_AREA) {
                this.radiusAxisMin = Math.min(this.radiusAxisMin, theseries.splineMinTangentValue);
                this.radiusAxisMax = Math.max(this.radiusAxisMax, theseries.splineMaxTangentValue);
            }
            if (theseries.type == CombinedDataItemType.SCATTER || theseries.type == CombinedDataItemType.SCATTER_LINE || theseries.type == CombinedDataItemType.SCATTER_OUTLIER) {
                minPadding = Math.max(minPadding, this.markerRadius);
                maxPadding = Math.max(maxPadding, this.markerRadius);
            }
        }
        // Turns pixel padding into data units by spreading the old range over the pixels left
        // after padding. For example, range 100, radius 200 and padding 20 on each side give
        // newRange 125, and each end moves by 12.5.
        final double newRange = (this.radiusAxisMax - this.radiusAxisMin) * this.radius / (this.radius - (minPadding + maxPadding));
        this.radiusAxisMin -= (float)(minPadding / this.radius * newRange);
        this.radiusAxisMax += (float)(maxPadding / this.radius * newRange);
        final double[] niceRanges = CPMathUtility.calculateRoundRange(this.radiusAxisMin, this.radiusAxisMax, false, false);
        this.radiusAxisMin = (float)niceRanges[0];
        this.radiusAxisMax = (float)niceRanges[1];
        final double[] angleNiceRanges = CPMathUtility.calculateRoundRange(this.angleAxisMin, this.angleAxisMax, false, false);
        this.angleAxisMin = (float)angleNiceRanges[0];
        this.angleAxisMax = (float)angleNiceRanges[1];
        this.radiusAxisStepSize = (float)CPMathUtility.niceNumber((this.radiusAxisMax - this.radiusAxisMin) / this.numberOfMaxRadiusAxisLabels, false, this.primaryAxisValueFormatFractionDigits, this.actualStack100ModeEnabled);
        this.angleAxisStepSize = (float)CPMathUtility.niceNumber((this.angleAxisMax - this.angleAxisMin) / this.numberOfMaxAngleAxisLabels, false);
        // Snaps bounds outward to whole steps. For example, with step 5: min 7 becomes 5, min -7
        // becomes -10, max 23 becomes 25 and max -3 becomes 0. The label count then equals the
        // number of steps between the bounds.
        if (this.radiusAxisStepSize > 0.0f) {
            if (this.radiusAxisMin / this.radiusAxisStepSize != (int)(this.radiusAxisMin / this.radiusAxisStepSize)) {
                this.radiusAxisMin = ((int)(this.radiusAxisMin / this.radiusAxisStepSize) - ((this.radiusAxisMin < 0.0f) ? 1 : 0)) * this.radiusAxisStepSize;
            }
            if (this.radiusAxisMax / this.radiusAxisStepSize != (int)(this.radiusAxisMax / this.radiusAxisStepSize)) {
                this.radiusAxisMax = ((int)(this.radiusAxisMax / this.radiusAxisStepSize) + ((this.radiusAxisMax < 0.0f) ? 0 : 1)) * this.radiusAxisStepSize;
            }
            this.numberOfMaxRadiusAxisLabels = (int)((this.radiusAxisMax - this.radiusAxisMin) / this.radiusAxisStepSize);
        }
        if (this.angleAxisStepSize > 0.0f) {
            if (this.angleAxisMin / this.angleAxisStepSize != (int)(this.angleAxisMin / this.angleAxisStepSize)) {
                this.angleAxisMin = ((int)(this.angleAxisMin / this.angleAxisStepSize) - ((this.angleAxisMin < 0.0f) ? 1 : 0)) * this.angleAxisStepSize;
            }
            if (this.angleAxisMax / this.angleAxisStepSize != (int)(this.angleAxisMax / this.angleAxisStepSize)) {
                this.angleAxisMax = ((int)(this.angleAxisMax / this.angleAxisStepSize) + ((this.angleAxisMax < 0.0f) ? 0 : 1)) * this.angleAxisStepSize;
            }
            this.numberOfMaxAngleAxisLabels = (int)((this.angleAxisMax - this.angleAxisMin) / this.angleAxisStepSize);
        }
    }
    
    /**
     * Layout is skipped until both dimensions are non-zero, since the size pass divides by the
     * resulting outer radius.
     */
    @Override
    public void invalidate() {
        if (this.width != 0.0f && this.height != 0.0f) {
            super.invalidate();
        }
    }
    
    /**
     * Maps a radius value linearly from the inner hole edge to the rim, on a log scale when
     * enabled with a base above 1. For example, range 0 to 100, radius 150 and innerExtent 0.2
     * turn 50 into 30 plus 120 times 0.5, which is 90. Values outside the range are not clamped.
     */
    public float distanceFromCenter(final float v) {
        double rv = this.radiusAxisMin;
        double r2 = this.radiusAxisMax;
        double value = v;
        if (this.radiusAxisIsLogarithmic && this.radiusAxisLogBase > 1) {
            rv = CPMathUtility.convertToLogarithmic(this.radiusAxisMin, this.radiusAxisLogBase);
            r2 = CPMathUtility.convertToLogarithmic(this.radiusAxisMax, this.radiusAxisLogBase);
            value = CPMathUtility.convertToLogarithmic(value, this.radiusAxisLogBase);
        }
        final float percent = (float)((value - rv) / (r2 - rv));
        return this.radius * this.innerExtent + this.radius * (1.0f - this.innerExtent) * percent;
    }
    
    /**
     * Same mapping as distanceFromCenter but as a fraction of the radius, so 50 in range 0 to 100
     * with innerExtent 0.2 gives 0.6.
     */
    public float getExtent(final float v) {
        double rv = this.radiusAxisMin;
        double r2 = this.radiusAxisMax;
        double value = v;
        if (this.radiusAxisIsLogarithmic && this.radiusAxisLogBase > 1) {
            rv = CPMathUtility.convertToLogarithmic(this.radiusAxisMin, this.radiusAxisLogBase);
            r2 = CPMathUtility.convertToLogarithmic(this.radiusAxisMax, this.radiusAxisLogBase);
            value = CPMathUtility.convertToLogarithmic(value, this.radiusAxisLogBase);
        }
        final float percent = (float)((value - rv) / (r2 - rv));
        return this.innerExtent + (1.0f - this.innerExtent) * percent;
    }
    
    /**
     * The angle argument is a fraction of a full turn, with 0 pointing along the positive x
     * direction from the center. In category mode it counts item slots. For example, 12 items with
     * interval 1 put slot position 2.5 at 75 degrees.
     */
    public CPPoint calculateXYPosition(final float value, final float angle) {
        final float r = this.distanceFromCenter(value);
        double av1 = 0.0;
        double av2 = 0.0;
        double av3 = angle;
        if (this.mode == ChartAxisMode.NUMERIC_RADIUS_CATEGORY_VALUE) {
            av1 = this.startIndex;
            av2 = (double)this.itemCount / this.valueInterval;
        }
        if (this.mode == ChartAxisMode.NUMERIC_RADIUS_NUMERIC_VALUE) {
            av1 = this.angleAxisMin;
            av2 = this.angleAxisMax;
            if (this.angleAxisIsLogarithmic && this.angleAxisLogBase > 1) {
                av1 = CPMathUtility.convertToLogarithmic(this.angleAxisMin, this.angleAxisLogBase);
                av2 = CPMathUtility.convertToLogarithmic(this.angleAxisMax, this.angleAxisLogBase);
                av3 = CPMathUtility.convertToLogarithmic(av3, this.angleAxisLogBase);
            }
        }
        final float radians = (float)((av3 - av1) / (av2 - av1) * 6.283185307179586);
        final float x = this.centerX + r * (float)Math.cos(radians);
        final float y = this.centerY + r * (float)Math.sin(radians);
        return new CPPoint(x, y);
    }
    
    /**
     * In category mode, an item spans an angle slot in degrees and a radial band between
     * startValue and the value. series below 0 means the whole slot without side-by-side
     * splitting, as used by trendlines.
     */
    @Override
    public void calculateCategoryBounds(final ItemLayoutInfo info, final int category, final int series, final double val, final SeriesObject theseries, final double startValue) {
        info.value = val;
        info.valueIsNegative = val < startValue;
        if (this.mode == ChartAxisMode.NUMERIC_RADIUS_CATEGORY_VALUE) {
            final float sizeWithSpacing = (series < 0) ? (this.itemSize - this.itemSpacing / 2.0f) : this.itemSizeSideBySide;
            if (series < 0) {
                info.startAngle = this.itemSize * category + this.itemSpacing / 2.0f;
                info.endAngle = Math.min(360.0f, info.startAngle + sizeWithSpacing);
            }
            else {
                // A side-by-side bar is shifted past the bars and gaps of the series before it.
                info.startAngle = this.itemSize * category + this.itemSpacing / 2.0f;
                info.startAngle += this.itemSpacingSideBySide * (series + 1) + this.itemSizeSideBySide * series;
                info.endAngle = Math.min(360.0f, info.startAngle + sizeWithSpacing);
            }
            // Extents are ordered so startExtent never exceeds endExtent, whether the value lies
            // below or above startValue.
            if (val < startValue) {
                info.startExtent = this.getExtent((float)val);
                info.endExtent = this.getExtent((float)startValue);
            }
            else {
                info.startExtent = this.getExtent((float)startValue);
                info.endExtent = this.getExtent((float)val);
            }
            final CPPoint markerPosition = this.calculateXYPosition((float)val, category + 0.5f);
            info.valueLocationX = markerPosition.x;
            info.valueLocationY = markerPosition.y;
            // The bounds box is one item's share of a circle of diameter availableSize, with its
            // origin at the marker point.
            info.boundsWidth = this.availableSize * 3.1415927f / this.itemCount;
            info.boundsHeight = info.boundsWidth;
            info.boundsX = markerPosition.x;
            info.boundsY = markerPosition.y;
        }
        if (this.mode == ChartAxisMode.CATEGORY_RADIUS_NUMERIC_VALUE) {}
    }
    
    /**
     * Always true, so shared chart code can tell polar snapshots apart.
     */
    @Override
    public boolean isPolar() {
        return true;
    }
}
