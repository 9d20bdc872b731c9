package com.lorvotor.mobilechart;

import android.graphics.Canvas;

/** Renders text markers. */
public class TextMarkerLayer extends CalculatedLayer
{
	TextInstructions textInstructions = new TextInstructions();
	
	/** Thickness of the stroke to draw around the text */ 
	static final float TEXT_STROKE_THICKNESS = 4;
	
	/**This is the render method responsible for rendering the calculated layer's content. 
	   The reason we segregate this is due to any drawing handling refs needing to be encapsulated in the calculated layer's 
	   Type and by contract abstracting the presentation layer method...
	   
	   In addition, this API is highly tuned and since drawing text is a high-complexity operation, as much light-weight infra
	   has been removed.  This is why subclasses of TextInstructions must implement their own logic for rendering a background.
	   
	   
	   @param view View being rendered on
	   @param c Canvas to render into
	   @param base snapshot being rendered
	   @param xOffset X offset of the series
	   @param yOffset Y offset of the series
	   @param length Length of the series
	   @param height Height of the series
	   
	*/
	public void renderLayer(ChartCanvasView view, android.graphics.Canvas c, SnapshotBase base, float xOffset, float yOffset, float length, float height)
	{
		SeriesSnapshot snapshot = (SeriesSnapshot) base;
		
		// if we don't have any text markers, don't render anything
		if (!snapshot.textMarkersVisible)
			return;
		
		// Markers are drawn only when every item is shown, that is when valueInterval is 1.
		if (snapshot.valueInterval != 1)
			return;
		

		// if the series is scatter/financial... then we do not render text markers
		boolean shouldRenderTextMarkers = true;
		// A single scatter, financial, range or stacked series suppresses the markers for every
		// series.
		for(int seriesIndex = 0; seriesIndex < snapshot.seriesCount; seriesIndex++)
		{
			SeriesObject seriesInfo = snapshot.seriesList.get(seriesIndex);
			
			if(seriesInfo.isScatterSeries() || seriesInfo.isFinancialSeries() || seriesInfo.isRangeSeries() || seriesInfo.isStackSeries())
			{
				shouldRenderTextMarkers = false;
				break;
			}
		}
		if(!shouldRenderTextMarkers)
		
		{	
			return;
		}
		textInstructions.alignment = TextVerticalAlignment.TOP;
		textInstructions.degrees = 0;
		textInstructions.font = snapshot.fontName;
		// The marker font is 1.4 times the label font, truncated to an int. For example, 12
		// becomes 16.
		textInstructions.fontSize = (int)((float)snapshot.fontSize * 1.4f);
		textInstructions.strokeWidth = TEXT_STROKE_THICKNESS ;
		ItemLayoutInfo label = new ItemLayoutInfo();
		
		
		// get the current palette.  We are going to use the marker color for the palette
		int markerColor = snapshot.markerStrokeColor;
		
		// The label height is scaled by the same 1.4 factor, and the gap is a quarter of it. For
		// example, 10 gives 14 and a gap of 3.5.
		float textHeight = snapshot.labelTextHeight * 1.4f;
		float space = textHeight / 4; 
		
		// render the text markers
		int sideBySideIndex = 0;
		for (int seriesIndex = 0; seriesIndex < snapshot.seriesCount; seriesIndex++)
		{
			SeriesObject seriesInfo = snapshot.seriesList.get(seriesIndex);
			CombinedDataItemType type = seriesInfo.type;
			// A single series always gets markers. With several series, only side-by-side series
			// get them.
			if (!seriesInfo.isSideBySideSeries() && snapshot.seriesCount > 1)
			{
				continue;
			}
			for (int index = snapshot.startIndex; index <= snapshot.endIndex; index += snapshot.valueInterval)
			{	
				// series color for this data point
				int color = seriesInfo.colors[0];
				
				//Skip the indices that the interval does not hit
				if (index % snapshot.valueInterval != 0)
				{
					continue;
				}
				
				// The normalized index places the marker, while the raw index reads the value.
				int normalizedIndex = snapshot.adjustIndexForInterval(index);
				
				double value = snapshot.valueForItem(index, seriesIndex);
				
				// skip nan stuff
				if (Double.isNaN(value))
					continue;
				
				// sideBySideIndex counts the side-by-side series already seen, which selects this
				// series' bar slot.
				snapshot.calculateValueBounds(label, normalizedIndex, seriesIndex, 0, sideBySideIndex, seriesInfo);
				// Bar bounds (CATEGORY_YNUMERIC_X) hold the left offset in x and lack the top one in y.
				if (snapshot.mode == ChartAxisMode.CATEGORY_YNUMERIC_X)
				{
					label.boundsX -= xOffset;
					label.boundsY += yOffset;
				}
				
				float valueTop = label.boundsY;
				float valueBottom = label.boundsY + label.boundsHeight;
				
				int txtColor = color;
				int strokeColor = markerColor;
				boolean useReverseColor = false;
				float x = 0;
				float y = 0;
				
				switch (type)
				{
				case WATERFALL:
				case COLUMN:
				case STEP_AREA:
				case STEP_LINE:
					
					// place text in the middle just above
					// the marker
					textInstructions.strokeWidth = 0;
					x = label.boundsX + xOffset + label.boundsWidth / 2;
					
					if (value < 0)
					{
						// If the bar is taller than the text plus the gap, the label goes inside
						// the bar's end. Otherwise it goes outside.
						if (label.boundsHeight > textHeight + space)
						{
							y = valueBottom - (textHeight + space);
							// swap colors for the marker and text
							if (type != CombinedDataItemType.STEP_LINE)
							{
								txtColor = markerColor;
								strokeColor = color;
							}
							else
							{
								txtColor = color;
							}		
						}
						else
						{
							y = valueBottom + space;
							txtColor = color;							
						}
					}
					else
					{
						if (label.boundsHeight > textHeight + space)
						{
							y = valueTop + space;
							// swap colors for the marker and text
							if (type != CombinedDataItemType.STEP_LINE)
							{
								txtColor = markerColor;
								strokeColor = color;
							}
							else
							{
								txtColor = color;							
							}							
						}
						else
						{
							y = valueTop - textHeight - space;
							txtColor = color;
							
						}
					}
					// This flags a column-like placement, which limits the label width below.
					useReverseColor = true;
					break;
					
				case POINT:
				case LINE:
				case AREA:
				case SPLINE:
				case SPLINE_AREA:
					x = label.valueLocationX + xOffset;
					
					strokeColor = snapshot.markerStrokeColor;
					
					txtColor = color ;
				
					
					// if this value goes below the start of scale
					// put the text above the marker instead
					if (value < 0)
					{
						// A negative value puts the label below the point, unless less than text
						// height plus gap remains above the bottom.
						if ((height - valueBottom) < (textHeight + space ))
						{
						//dont let text marker go past bounds
						y = valueBottom - (textHeight + space );
						}
						else
						{
							y = valueBottom + space  ;
						}
						
					}
					else
					{
						// A positive value puts the label above the point, unless it is closer
						// than text height plus gap to the top offset.
						if (valueTop - yOffset < (textHeight + space))
						{
							//dont let text marker go past bounds
							y = valueTop + space; 
						}
						else
						{
							y = valueTop - (textHeight + space);
						}
					}
					break;
				// Other series types draw their label at 0,0.
				default:
					x=0;
					y=0;
				}
			
				boolean isPercent = snapshot.primaryAxisValueFormatUseMKFormatting;
				FormatSettingsNegativeNumberMode negFormat = snapshot.primaryAxisValueFormatNegativeMode;
				FormatSettingsNumberType format = snapshot.primaryAxisValueFormatType;
				int precision = snapshot.primaryAxisValueFormatFractionDigits;
				String currencySymbol = snapshot.primaryAxisValueFormatCurrencySymbol;
				boolean showGroupingSeparator = snapshot.primaryAxisValueFormatShowGroupingSeparator;
				
				
				textInstructions.x = x;
				textInstructions.y = y;
				textInstructions.text = ChartsUtility.labelForValue(value, isPercent, negFormat, format, precision, showGroupingSeparator, currencySymbol, snapshot.primaryAxisValueFormatLocale);
				textInstructions.textColor = txtColor;
				textInstructions.strokeColor = strokeColor;
				
				// column-like series limit the label to the width of the bar
				float maxWidth = useReverseColor ? label.boundsWidth - NativeUtility.utility().getScreenDensity()  * TEXT_STROKE_THICKNESS : -1;
				
				// Column-like labels wider than the bar minus stroke thickness times density are
				// skipped. For example, density 2 and a 40-wide bar leave 32.
				textInstructions.draw(view, c, maxWidth, -1.0f);
				
			}
			
			// if any of the series is side-by-side, other series must have grouped.
			if (seriesInfo.isSideBySideSeries())
			{
				sideBySideIndex++;
			}
		}
		
	
	}
}
