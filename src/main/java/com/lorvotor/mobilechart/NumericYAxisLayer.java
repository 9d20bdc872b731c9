/*
 * Draws numeric tick labels for the left or right vertical axis of a series chart. The frame
 * accessors return the left or the right axis frame from a SeriesSnapshot, chosen by the
 * constructor's location. renderLayer returns early when that axis is missing or its labels are
 * hidden. Otherwise it centres labels horizontally in the clip frame and resolves number
 * formatting. It then steps through label values and draws each whose vertical position lies
 * inside the canvas frame, centred on that position.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class NumericYAxisLayer extends CalculatedLayer
	{
	/**
	 * Set once in the constructor; it selects the left-axis or right-axis snapshot fields for
	 * every method.
	 */
	YAxisLocation _location;
	
	public NumericYAxisLayer(YAxisLocation location)
		{
		_location = location;
		}
	
	@Override
	public float frameX(SnapshotBase snapshotBase)
		{
		SeriesSnapshot snapshot = (SeriesSnapshot)snapshotBase;
		// Any location other than LEFT reads the right-axis fields. A snapshot that is not a
		// SeriesSnapshot throws ClassCastException at the cast.
		return _location == YAxisLocation.LEFT ? snapshot.yAxisLeftFrameX : snapshot.yAxisRightFrameX;
		}
	
	@Override
	public float frameY(SnapshotBase snapshotBase)
		{
		SeriesSnapshot snapshot = (SeriesSnapshot)snapshotBase;
		return _location == YAxisLocation.LEFT ? snapshot.yAxisLeftFrameY : snapshot.yAxisRightFrameY;
		}
	
	@Override
	public float frameWidth(SnapshotBase snapshotBase)
		{
		SeriesSnapshot snapshot = (SeriesSnapshot)snapshotBase;
		return _location == YAxisLocation.LEFT ? snapshot.yAxisLeftFrameWidth : snapshot.yAxisRightFrameWidth;
		}
	
	@Override
	public float frameHeight(SnapshotBase snapshotBase)
		{
		SeriesSnapshot snapshot = (SeriesSnapshot)snapshotBase;
		return _location == YAxisLocation.LEFT ? snapshot.yAxisLeftFrameHeight : snapshot.yAxisRightFrameHeight;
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

		// Nothing is drawn when the requested axis is absent or its labels are resolved as hidden.
		if (_location == YAxisLocation.LEFT 
		    && (!snapshot.hasLeftAxis 
			|| snapshot.resolvedYAxisLeftLabelsHidden))
		    {
		    return;
		    }
		
		if (_location == YAxisLocation.RIGHT && (!snapshot.hasRightAxis || snapshot.resolvedYAxisRightLabelsHidden))
			{
		    return;
			}
		
		TextInstructions textInstructions = new TextInstructions();
        textInstructions.textColor = snapshot.fontColor;
        textInstructions.font = snapshot.fontName;
        textInstructions.fontSize = snapshot.fontSize;
        textInstructions.alignment = TextVerticalAlignment.TOP;
        textInstructions.degrees = 0;
    	
    	// The loop tries values 0 through this count inclusive, so at most numberOfLabels + 1
    	// labels are drawn.
    	int numberOfLabels = snapshot.numberOfMaxVerticalNumericLabels;
    	float stepSize = _location == YAxisLocation.LEFT 
    				   ? snapshot.numericLeftAxisStepSize 
    				   : snapshot.numericRightAxisStepSize;
    	
    			
    	float horizontalPosition, verticalPosition;
    	
    	// All labels share one x, the middle of the clip frame: clip x 10 with width 40 gives 30.
    	horizontalPosition = clipFrameX + clipFrameWidth/2;
    	textInstructions.x = horizontalPosition;
    	
    	double minValue = _location == YAxisLocation.LEFT 
			? snapshot.visibleLeftMin 
	        : snapshot.visibleRightMin;
    	
    	// -1 marks a linear axis; 100% stacked mode keeps the labels linear even on a logarithmic
    	// axis.
    	float logBase = -1;
    	
    	if (snapshot.resolvedYAxisLeftIsLogarithmic 
    	    && _location == YAxisLocation.LEFT 
    	    && !snapshot.actualStack100ModeEnabled)
    	    {
    	    logBase = snapshot.yAxisLeftLogBase;
    	    }
    	else if (snapshot.resolvedYAxisRightIsLogarithmic 
    	            && _location == YAxisLocation.RIGHT 
    	            && !snapshot.actualStack100ModeEnabled)
    	    {
    	    logBase = snapshot.yAxisRightLogBase;
    	    }
    	
    	// Truncates the minimum toward zero to a multiple of the step: 37 with step 10 becomes 30,
    	// and -37 becomes -30. Only the linear branch of the loop reads this value.
    	minValue = (int)(minValue / stepSize) * stepSize;
    	if (minValue < 0 && logBase != -1)
        { 
        minValue = 0;
        }
    	
    	// Secondary format settings apply only to the right axis, and only when the snapshot asks
    	// for them. The left axis always uses the primary settings.
    	boolean useSecondaryFormatSettings 
                 = _location == YAxisLocation.RIGHT 
                 && snapshot.useSecondaryAxisValueFormat;

    	FormatSettingsNegativeNumberMode primaryAxisNegativeMode = snapshot.primaryAxisValueFormatNegativeMode,
                							 secondaryAxisNegativeMode = snapshot.secondaryAxisValueFormatNegativeMode;
    	FormatSettingsNegativeNumberMode formatNegativeNumberMode 
                = useSecondaryFormatSettings 
                ? secondaryAxisNegativeMode
                : primaryAxisNegativeMode;

    	boolean primaryAxisUseMKFormatting = snapshot.primaryAxisValueFormatUseMKFormatting,
				secondaryAxisUseMKFormatting 
					= snapshot.secondaryAxisValueFormatUseMKFormatting;
    	boolean formatUseMKFormatting 
    				  = useSecondaryFormatSettings 
    				  ? secondaryAxisUseMKFormatting
    				  : primaryAxisUseMKFormatting;
    	
    	FormatSettingsNumberType primaryAxisNumberType = snapshot.primaryAxisValueFormatType,
								 secondaryAxisNumberType = snapshot.secondaryAxisValueFormatType;
    	FormatSettingsNumberType formatNumberType 
    		= useSecondaryFormatSettings
    				  ? secondaryAxisNumberType
    				  : primaryAxisNumberType;

    	int primaryAxisFractionDigits = snapshot.primaryAxisValueFormatFractionDigits,
    			secondaryAxisFractionDigits = snapshot.secondaryAxisValueFormatFractionDigits;
    	int formatFractionDigits 
							= useSecondaryFormatSettings 
							? secondaryAxisFractionDigits
							: primaryAxisFractionDigits;

    	String primaryAxisCurrencySymbol = snapshot.primaryAxisValueFormatCurrencySymbol, 
				secondaryAxisCurrencySymbol = snapshot.secondaryAxisValueFormatCurrencySymbol;
    	String formatCurrencySymbol 
    							   = useSecondaryFormatSettings 
    							   ? secondaryAxisCurrencySymbol
    							   : primaryAxisCurrencySymbol;
    			
    	boolean primaryAxisShowGroupingSeparator = snapshot.primaryAxisValueFormatShowGroupingSeparator, 
    			secondaryAxisShowGroupingSeparator 
    						= snapshot.secondaryAxisValueFormatShowGroupingSeparator;
    	boolean formatShowGroupingSeparator 
    								  = useSecondaryFormatSettings
    								  ? secondaryAxisShowGroupingSeparator
    								  : primaryAxisShowGroupingSeparator;

    	String primaryAxisLocale = snapshot.primaryAxisValueFormatLocale, 
    			secondaryAxisLocale = snapshot.secondaryAxisValueFormatLocale;
    	String formatLocale 
    					    = useSecondaryFormatSettings
    					    ? secondaryAxisLocale
    					    : primaryAxisLocale;
    			
    	
    	// 100% stacked mode forces whole percents with no MK formatting and no grouping. The
    	// negative mode, currency and locale are kept from the chosen settings.
    	if (snapshot.actualStack100ModeEnabled)
    	    {
    	    formatUseMKFormatting = false;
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
        		// Base 10 with step 0.5 or 1 gives 1, 10, 100.
        		float logValue = Math.max(1.0f, stepSize);
        		labelValueD = (float)Math.pow(logBase, i * logValue);
        		}
        	else
        		{
        		labelValueD = minValue + i * stepSize;
        		}
    		
    		float labelValue = (float)labelValueD;
    		verticalPosition = snapshot.calculateVerticalValuePosition(labelValue, _location);
    		
    		// On the canvas, y grows downward, so a position above the clip frame's top ends the
    		// sweep at that label.
    		if (verticalPosition < clipFrameY)
    			{
    			break;
    			}
    	
    		// Positions outside the canvas frame's vertical span, inclusive at both ends, are
    		// skipped without ending the loop.
    		if (!(verticalPosition >= snapshot.canvasFrameY 
    		    && verticalPosition <= snapshot.canvasFrameY + snapshot.canvasFrameHeight)) 
    	        {
    			continue;
                }
    		
    		
    		// Since text is top-aligned, raising it by half the label height centres it on the
    		// tick: position 200 with height 14 gives y 193.
    		textInstructions.y = verticalPosition - (snapshot.labelTextHeight/2);
    		
    		value = ChartsUtility.labelForValue(
    				 labelValue, 
    				 formatUseMKFormatting, 
    				 formatNegativeNumberMode, 
    				 formatNumberType, 
    				 formatFractionDigits, 
    				 formatShowGroupingSeparator, 
    				 formatCurrencySymbol, 
    				 formatLocale);
    		
    		textInstructions.text = value;
    		
    		textInstructions.draw(view, canvas);
    		
    		
    	}
    			
		}

	@Override
	public boolean shouldClip()
		{
		return false;
		}

	}
