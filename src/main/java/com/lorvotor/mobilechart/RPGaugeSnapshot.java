/*
 * Holds one frame of gauge state: range, value, colors, band settings and number formatting. View
 * accessors write the fields directly. copyTo clones them into another snapshot, and transition
 * blends numbers and colors into a finish snapshot for animation. invalidate copies the size into
 * the canvas frame and then repairs the range.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ThemeManager;

public class RPGaugeSnapshot extends SnapshotBase {

    public double min;
    public double max;
    public double value;
    public double targetValue;
    public  int valueColor;
    /**
     * Carried through copyTo and transition, but RPGaugeLayer draws neither band value.
     */
    public double firstBandValue;
    public double secondBandValue;
    public  int nonValueColor;
    public  int textColor;
    public  int bandColor;
    public  int bandWidth;
    public  int valueFormatFractionDigits;
    public  FormatSettingsNegativeNumberMode valueFormatNegativeMode;
    public  boolean valueFormatUseMKFormatting;
    public FormatSettingsNumberType valueFormatType;
    public  boolean valueFormattingShowGroupingSeparator;
    public  String valueFormatCurrencySymbol;
    public  GaugeShape shape;
    public  String valueFormatLocale;



    public RPGaugeSnapshot(boolean initialize) {
        super(initialize);
        // Only an initialized snapshot gets defaults. Otherwise fields keep Java defaults until copyTo
        // fills them. valueFormatLocale is never set here and stays null.
        if (initialize) {
            this.min = 0.0;
            this.max = 100.0;
            this.value = 0.0;
            this.fontSizePercent = 0;
            targetValue = 0;
            firstBandValue = 0;
            secondBandValue = 0;
            bandWidth = 2;
            valueColor = ColorUtility.createColor(0xff, 0xff, 0, 0);
            nonValueColor = ColorUtility.createColor(0xff, 65, 65, 65);
            textColor = ColorUtility.createColor(0xff, 0, 0, 0);
            bandColor = ColorUtility.createColor(0xff, 0, 0, 0);
            // Taken from the current theme when the snapshot is built.
            fontName = ThemeManager.theme().getDrawingRegularFont();
            valueFormatFractionDigits = 2;
            valueFormatNegativeMode = FormatSettingsNegativeNumberMode.PARENS;
            valueFormatUseMKFormatting = true;
            valueFormatType = FormatSettingsNumberType.NUMBER;
            valueFormattingShowGroupingSeparator = true;
            valueFormatCurrencySymbol = "$";
            shape = GaugeShape.NONE;

        }
    }

    public int getValueX() {
        // The value is clamped into min..max first. With min 0 and max 100, a value of 150 gives
        // factor 1 and the full canvasFrameWidth, and -10 gives 0.
        double value = Math.max((Math.min(this.value, this.max)), this.min);
        double valueFactor = (value - this.min) / (this.max - this.min);
        return (int)(this.canvasFrameWidth * valueFactor);
    }

    public void invalidate() {
        // calculateSizeInfo fills canvasFrameWidth, which getValueX reads.
        calculateSizeInfo();
        resolveRange();
    }
    public void calculateSizeInfo() {
        this.canvasFrameHeight = this.height;
        this.canvasFrameWidth = this.width;
    }

    public void resolveRange() {
        // NaN bounds fall back to the 0..100 default.
        this.min = Double.isNaN(this.min) ? 0 : this.min;
        this.max = Double.isNaN(this.max) ? 100 : this.max;
        // An empty range is widened to include zero: 50..50 becomes 0..50, -20..-20 becomes
        // -20..0, and 0..0 becomes 0..100. The max step reads min after it may have changed. A min
        // above max is left as is.
        if (this.min == this.max) {
            if (this.min == 0) {
                this.min = 0;
                this.max = 100;
                return;
            }
            this.min = this.max > 0 ? 0 : this.min;
            this.max = this.min < 0 ? 0 : this.max;
        }
    }


    public void copyTo(SnapshotBase f) {
        // f must be an RPGaugeSnapshot or the casts throw. Reference fields such as fontName, the
        // strings and the enums are shared, not cloned.
        super.copyTo(f);

        ((RPGaugeSnapshot)f).min = this.min;
        ((RPGaugeSnapshot)f).max = this.max;
        ((RPGaugeSnapshot)f).value = this.value;
        ((RPGaugeSnapshot)f).targetValue = this.targetValue;
        ((RPGaugeSnapshot)f).valueColor = this.valueColor;
        ((RPGaugeSnapshot)f).firstBandValue = this.firstBandValue;
        ((RPGaugeSnapshot)f).secondBandValue = this.secondBandValue;
        ((RPGaugeSnapshot)f).nonValueColor = this.nonValueColor;
        ((RPGaugeSnapshot)f).textColor = this.textColor;
        ((RPGaugeSnapshot)f).bandColor = this.bandColor;
        ((RPGaugeSnapshot)f).bandWidth = this.bandWidth;
        ((RPGaugeSnapshot)f).fontName = this.fontName;
        ((RPGaugeSnapshot)f).valueFormatType = this.valueFormatType;
        ((RPGaugeSnapshot)f).valueFormatFractionDigits = this.valueFormatFractionDigits;
        ((RPGaugeSnapshot)f).valueFormatNegativeMode = this.valueFormatNegativeMode;
        ((RPGaugeSnapshot)f).valueFormatUseMKFormatting = this.valueFormatUseMKFormatting;
        ((RPGaugeSnapshot)f).valueFormatCurrencySymbol = this.valueFormatCurrencySymbol;
        ((RPGaugeSnapshot)f).valueFormattingShowGroupingSeparator = this.valueFormattingShowGroupingSeparator;
        ((RPGaugeSnapshot)f).valueFormatLocale = this.valueFormatLocale;
        ((RPGaugeSnapshot)f).shape = this.shape;

    }
    public void transition(SnapshotBase finish, double percent) {
        // Each numeric and color field of finish is replaced by a blend from this snapshot's value
        // by percent. Format, font and shape fields are not blended here.
        super.transition(finish, percent);
        ((RPGaugeSnapshot)finish).min = CPMathUtility.transitionDouble(min, ((RPGaugeSnapshot)finish).min, percent);
        ((RPGaugeSnapshot)finish).max = CPMathUtility.transitionDouble(max, ((RPGaugeSnapshot)finish).max, percent);
        ((RPGaugeSnapshot)finish).value = CPMathUtility.transitionDouble(value, ((RPGaugeSnapshot)finish).value, percent);
        ((RPGaugeSnapshot)finish).targetValue = CPMathUtility.transitionDouble(targetValue, ((RPGaugeSnapshot)finish).targetValue, percent);
        ((RPGaugeSnapshot)finish).firstBandValue = CPMathUtility.transitionDouble(firstBandValue, ((RPGaugeSnapshot)finish).firstBandValue, percent);
        ((RPGaugeSnapshot)finish).secondBandValue = CPMathUtility.transitionDouble(secondBandValue, ((RPGaugeSnapshot)finish).secondBandValue, percent);
        ((RPGaugeSnapshot)finish).valueColor = ColorUtility.transitionColor(this.valueColor, ((RPGaugeSnapshot)finish).valueColor, percent);
        ((RPGaugeSnapshot)finish).nonValueColor = ColorUtility.transitionColor(this.nonValueColor, ((RPGaugeSnapshot)finish).nonValueColor, percent);
        ((RPGaugeSnapshot)finish).textColor = ColorUtility.transitionColor(this.textColor, ((RPGaugeSnapshot)finish).textColor, percent);
        ((RPGaugeSnapshot)finish).bandColor = ColorUtility.transitionColor(this.bandColor, ((RPGaugeSnapshot)finish).bandColor, percent);

    }
    public boolean isValid() {
        // Always true; invalid ranges are handled by resolveRange instead.
        return  true;
    }

}
