/*
 * Snapshot of an indicator's state: current, previous and variation numbers, colours, value-format
 * settings, shape, notice and no-data text, and the difference mode. copyTo copies these fields
 * onto another RPIndicatorSnapshot after the base copy. transition blends the numbers and colours
 * toward a target by progress and writes the result into that target. invalidate reduces to
 * calculateSizeInfo, which copies width and height into the canvas frame size.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ThemeManager;

/**
 * @hide
 */
public class RPIndicatorSnapshot extends SnapshotBase {

	public double value;
	
	public double variation;
	
	public double prevValue;

	public int valueColor;

	public int noticeColor;
	
	public int textColor;
	
    public FormatSettingsNumberType valueFormatType;
    
    public int valueFormatFractionDigits;
    
    public FormatSettingsNegativeNumberMode valueFormatNegativeMode;
    
    public boolean valueFormatUseMKFormatting;
    
    public String valueFormatCurrencySymbol;
    
    public boolean valueFormattingShowGroupingSeparator;
	
	public GaugeShape shape;
	
	public String noticeTextFirstLine;
	
	public String noticeTextSecondLine;
	
	public String noDataText;
	
	public IndicatorDifferenceMode differenceMode;
	
	public String valueFormatLocale;

	/**
	 * @hide
	 * 
	 */
    public RPIndicatorSnapshot(boolean initDefaults)
    {
		super(initDefaults);
		
		// Defaults are applied only when asked; otherwise the fields keep Java defaults (0, null,
		// false) until copyTo or a caller sets them.
		if (initDefaults)
		{
            this.value = 0;
            this.prevValue = 0;
            this.variation = 0;

            this.valueColor = ColorUtility.createColor(255, 255, 0, 0); // red
            this.noticeColor = ColorUtility.createColor(255, 255, 255, 0); // yellowish
            this.textColor = ColorUtility.createColor(255, 0, 0, 0); // black

            this.fontName = ThemeManager.theme().getDrawingRegularFont();
            
            this.valueFormatFractionDigits = 2;
            this.valueFormatNegativeMode = FormatSettingsNegativeNumberMode.PARENS;
            this.valueFormatUseMKFormatting = true;
            this.valueFormatType = FormatSettingsNumberType.NUMBER;
            this.valueFormattingShowGroupingSeparator = true;
            this.valueFormatCurrencySymbol = "$";
            
            // With NONE the indicator layer still reserves a shape slot, since only DASH opts out
            // there, though nothing is painted for it.
            this.shape = GaugeShape.NONE;
            
            // PERCENTAGE falls to the default branch of RPIndicatorLayer.formatVariationValue, so
            // the variation is shown as a signed percentage.
            this.differenceMode = IndicatorDifferenceMode.PERCENTAGE;
		}
    }

	/**
	 * @hide
	 * 
	 */
	@Override
	public void invalidate()
	{
        this.calculateSizeInfo();
    }

	/**
	 * @hide
	 * 
	 */
    public void calculateSizeInfo()
    {
        canvasFrameHeight = height;
        canvasFrameWidth = width;
    }

	/**
	 * @hide
	 * 
	 */
	@Override
	public void copyTo(SnapshotBase target)
	{
		// The base copy runs first, and the cast then requires target to be an
		// RPIndicatorSnapshot.
		super.copyTo(target);
		
		RPIndicatorSnapshot targetModel = (RPIndicatorSnapshot)target;
	
		targetModel.value = this.value;
		
		targetModel.variation = this.variation;
		
		targetModel.prevValue = this.prevValue;
		
        targetModel.valueColor = this.valueColor;
        targetModel.noticeColor = this.noticeColor;
        targetModel.textColor = this.textColor;
		
		targetModel.fontName = this.fontName;
		
        targetModel.valueFormatType = this.valueFormatType;
        targetModel.valueFormatFractionDigits = this.valueFormatFractionDigits;
        targetModel.valueFormatNegativeMode = this.valueFormatNegativeMode;
        targetModel.valueFormatUseMKFormatting = this.valueFormatUseMKFormatting;
        targetModel.valueFormatCurrencySymbol = this.valueFormatCurrencySymbol;
        targetModel.valueFormattingShowGroupingSeparator = this.valueFormattingShowGroupingSeparator;
        
        targetModel.valueFormatLocale = this.valueFormatLocale;
		
		targetModel.shape = this.shape;
		
		targetModel.noticeTextFirstLine = this.noticeTextFirstLine;
		targetModel.noticeTextSecondLine = this.noticeTextSecondLine;
		
		targetModel.noDataText = this.noDataText;
        
        targetModel.differenceMode = this.differenceMode;
	}

	
	/**
	 * @hide
	 * 
	 */
	@Override
	public void transition(SnapshotBase snapshotTo, double progress)
	{
		// Unlike copyTo, this writes into snapshotTo: each listed field becomes a blend of this
		// snapshot's value and the target's, by progress.
		super.transition(snapshotTo, progress);
		
		RPIndicatorSnapshot targetXLabels = (RPIndicatorSnapshot)snapshotTo;
		
		targetXLabels.value = CPMathUtility.transitionDouble(this.value, targetXLabels.value, progress);
		
		targetXLabels.prevValue = CPMathUtility.transitionDouble(this.prevValue, targetXLabels.prevValue, progress);
		
		// A NaN start variation is blended from 0 instead.
		targetXLabels.variation = CPMathUtility.transitionDouble(Double.isNaN(this.variation) ? 0d : this.variation, targetXLabels.variation, progress);
		
		// Only numbers and colours are blended here; text, format settings and shape keep whatever
		// the target already holds.
		targetXLabels.valueColor = ColorUtility.transitionColor(this.valueColor, targetXLabels.valueColor, progress);
		targetXLabels.noticeColor = ColorUtility.transitionColor(this.noticeColor, targetXLabels.noticeColor, progress);
		targetXLabels.textColor = ColorUtility.transitionColor(this.textColor, targetXLabels.textColor, progress);
	}

	/**
	 * @hide
	 * 
	 */
	@Override
	public boolean isValid()
	{
		// Every state counts as valid, including a NaN value or variation, which the indicator
		// layer handles with its no-data label.
		return true;
	}
	
}
