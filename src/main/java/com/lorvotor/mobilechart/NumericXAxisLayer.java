/*
 * Draws numeric tick labels for the top or bottom horizontal axis of a series chart. The frame
 * accessors read either the top or the bottom axis frame from a SeriesSnapshot, chosen by the
 * location given at construction. renderLayer returns early when that axis is absent or its labels
 * are hidden. Otherwise it picks primary or secondary format settings, then steps through label
 * values, maps each to a horizontal position and draws only those inside the canvas frame.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class NumericXAxisLayer extends CalculatedLayer
	{
	/**
	 * Set once in the constructor; it decides which group of snapshot frame and scale fields every
	 * method reads.
	 */
	XAxisLocation _location;
	
	public NumericXAxisLayer(XAxisLocation location)
		{
		_location = location;
		}
	
	@Override
	public float frameX(SnapshotBase snapshot)
		{
		// Any location other than BOTTOM reads the top-axis fields. The cast means a snapshot that
		// is not a SeriesSnapshot throws ClassCastException.
		return _location == XAxisLocation.BOTTOM ? ((SeriesSnapshot)snapshot).xAxisBottomFrameX : ((SeriesSnapshot)snapshot).xAxisTopFrameX;
		}
	
	@Override
	public float frameY(SnapshotBase snapshot)
		{
		return _location == XAxisLocation.BOTTOM ? ((SeriesSnapshot)snapshot).xAxisBottomFrameY : ((SeriesSnapshot)snapshot).xAxisTopFrameY;
		}
	
	@Override
	public float frameWidth(SnapshotBase snapshot)
		{
		return _location == XAxisLocation.BOTTOM ? ((SeriesSnapshot)snapshot).xAxisBottomFrameWidth : ((SeriesSnapshot)snapshot).xAxisTopFrameWidth;
		}
	
	@Override
	public float frameHeight(SnapshotBase snapshot)
		{
		return _location == XAxisLocation.BOTTOM ? ((SeriesSnapshot)snapshot).xAxisBottomFrameHeight : ((SeriesSnapshot)snapshot).xAxisTopFrameHeight;
		}
	
	@Override
	public void renderLayer(
			ChartCanvasView view, 
			Canvas canvas, 
			SnapshotBase baseSnapshot, 
			float clipFrameX, 
			float clipFrameY, 
			float clipFrameWidth, 
			float clipFrameHeight)
		{
		SeriesSnapshot snapshot = (SeriesSnapshot)baseSnapshot;
    	// The top axis draws nothing when the chart has no top axis or its labels are resolved as
    	// hidden; the bottom check below applies the same rule.
    	if (_location == XAxisLocation.TOP
    	    && (!snapshot.hasTopAxis 
    	       || snapshot.resolvedXAxisTopLabelsHidden))
    	    {
    	    return;
    	    }
    	
    	if (_location == XAxisLocation.BOTTOM
    			&& (!snapshot.hasBottomAxis || snapshot.resolvedXAxisBottomLabelsHidden))
    		{
    		return;
    		}
    	
    	TextInstructions textInstructions = new TextInstructions();
        textInstructions.textColor = snapshot.fontColor;
        textInstructions.font = snapshot.fontName;
        textInstructions.fontSize = snapshot.fontSize;
        textInstructions.alignment = TextVerticalAlignment.TOP;
        textInstructions.degrees = 0;
    	
    	// The loop runs from 0 up to this count inclusive, so at most numberOfLabels + 1 values
    	// are tried.
    	int numberOfLabels = snapshot.numberOfMaxHorizontalNumericLabels;
    	 
    	float stepSize =  _location == XAxisLocation.TOP 
    			? snapshot.numericTopAxisStepSize 
			    : snapshot.numericBottomAxisStepSize;
    			
    	float horizontalPosition, verticalPosition;
    	
    	// Every label hangs from the top of the clip frame; only x changes from label to label.
    	verticalPosition = clipFrameY;
    	textInstructions.y = verticalPosition;
    	
    	double minValue = _location == XAxisLocation.TOP ? snapshot.visibleTopMin : snapshot.visibleBottomMin;
    	// The cast truncates toward zero: a minimum of 37 with step 10 gives a first value of 30,
    	// and -37 gives -30. The first label can therefore lie left of the visible range.
    	int minValueRounded = (int)(minValue/stepSize);
    	double firstValue = minValueRounded * stepSize;    
    	// -1 marks a linear axis; in 100% stacked mode a logarithmic axis is still labelled
    	// linearly.
    	float logBase = -1;
    	
    	
    	if (snapshot.resolvedXAxisTopIsLogarithmic 
    	    && _location == XAxisLocation.TOP
    	    && !snapshot.actualStack100ModeEnabled)
    	    {
    	    logBase = snapshot.xAxisTopLogBase;
    	    }
    	else if (snapshot.resolvedXAxisBottomIsLogarithmic 
    	    && _location == XAxisLocation.BOTTOM
    	    && !snapshot.actualStack100ModeEnabled)
    	    {
    	    logBase = snapshot.xAxisBottomLogBase;
    	    }
    	    
    	boolean primaryAxisUseMKFormatting = snapshot.primaryAxisValueFormatUseMKFormatting,
    			secondaryAxisUseMKFormatting =  snapshot.secondaryAxisValueFormatUseMKFormatting;

    	// Here the secondary settings are chosen by useSecondaryAxisValueFormat alone, whatever
    	// the location.
    	boolean useMkFormat 
    				= snapshot.useSecondaryAxisValueFormat
    				   ? secondaryAxisUseMKFormatting
    				   : primaryAxisUseMKFormatting;
		
    	FormatSettingsNegativeNumberMode primaryAxisNegativeMode = snapshot.primaryAxisValueFormatNegativeMode,
										 secondaryAxisNegativeMode = snapshot.secondaryAxisValueFormatNegativeMode;
		FormatSettingsNegativeNumberMode formatNegativeNumberMode 
									= snapshot.useSecondaryAxisValueFormat 
									? secondaryAxisNegativeMode
									: primaryAxisNegativeMode;
    	
    	FormatSettingsNumberType primaryAxisNumberType = snapshot.primaryAxisValueFormatType,
								 secondaryAxisNumberType = snapshot.secondaryAxisValueFormatType;
    	FormatSettingsNumberType formatNumberType 
    								= snapshot.useSecondaryAxisValueFormat 
    								? secondaryAxisNumberType
    								: primaryAxisNumberType;
		
    	int primaryAxisFractionDigits = snapshot.primaryAxisValueFormatFractionDigits,
    			secondaryAxisFractionDigits = snapshot.secondaryAxisValueFormatFractionDigits;
    	int formatFractionDigits 
    						= snapshot.useSecondaryAxisValueFormat 
    						? secondaryAxisFractionDigits
    						: primaryAxisFractionDigits;
    	
    	String primaryAxisCurrencySymbol = snapshot.primaryAxisValueFormatCurrencySymbol,
    			secondaryAxisCurrencySymbol = snapshot.secondaryAxisValueFormatCurrencySymbol;
    	String formatCurrencySymbol 
    								= snapshot.useSecondaryAxisValueFormat 
    								? secondaryAxisCurrencySymbol
    								: primaryAxisCurrencySymbol;
    			
    	boolean primaryAxisShowGroupingSeparator = snapshot.primaryAxisValueFormatShowGroupingSeparator,
    			secondaryAxisShowGroupingSeparator = snapshot.secondaryAxisValueFormatShowGroupingSeparator;
    	boolean formatShowGroupingSeparator 
    							= snapshot.useSecondaryAxisValueFormat 
    							? secondaryAxisShowGroupingSeparator
    							: primaryAxisShowGroupingSeparator;
    			
    	String primaryAxisLocale = snapshot.primaryAxisValueFormatLocale,
    			secondaryAxisLocale = snapshot.secondaryAxisValueFormatLocale;
    	String formatLocale 
    						= snapshot.useSecondaryAxisValueFormat 
    						? secondaryAxisLocale 
    						: primaryAxisLocale;
    			
    	
    	// 100% stacked mode overrides the chosen format with whole percents, no MK formatting and
    	// no grouping. The negative mode, currency and locale still come from the chosen settings.
    	if (snapshot.actualStack100ModeEnabled)
    	    {
    	    useMkFormat = false;
    	    formatNumberType = FormatSettingsNumberType.PERCENT;
    	    formatFractionDigits = 0;
    	    
    	    formatShowGroupingSeparator = false;
    	    }
    	
    
    	String value = "";
    	for (int i = 0; i <= numberOfLabels; i++)
    		{
    		double labelValueD;
    	  	if (logBase != -1)
        		{
        		// Log labels are powers of the base, with exponent i times the step (at least 1).
        		// Base 10 with step 1 gives 1, 10, 100, and firstValue is not used.
        		float logValue = Math.max(1.0f, stepSize);
        		labelValueD = (float)Math.pow(logBase, (i * logValue));
        		}
        	else
        		{
        		
        		labelValueD = firstValue + i * stepSize;
        		
        		}
    		
    		float labelValue = (float)labelValueD;
    		horizontalPosition = snapshot.calculateHorizontalValuePosition(labelValue, _location);
    		
    		// compare positions at three decimal places
    		
    		if (Math.round((double)(horizontalPosition * 1000)) >
    		(Math.round((double)((snapshot.canvasFrameX + snapshot.canvasFrameWidth) * 1000))))
    	    	{
    	    	break;
    	    	}
    		
    		// Labels left of the canvas are skipped, but the loop goes on, because later values
    		// may fall inside.
    		if (Math.round((double)(horizontalPosition * 1000)) < (Math.round((double)(snapshot.canvasFrameX * 1000))))
    		    {
    			continue;
    		    }
    		
    		
    		value = ChartsUtility.labelForValue(
   	    			 labelValue, 
   	    			 useMkFormat,
   	    			 formatNegativeNumberMode, 
   	    			 formatNumberType, 
   	    			 formatFractionDigits, 
   	    			 formatShowGroupingSeparator, 
   	    			 formatCurrencySymbol, 
   	    			 formatLocale);
    		
    		textInstructions.text = value;
    		textInstructions.x = horizontalPosition;
    		textInstructions.draw(view, canvas);
    		
    		
    		
    	}
    			
		}

	@Override
	public boolean shouldClip()
		{
		return false;
		}
	}
