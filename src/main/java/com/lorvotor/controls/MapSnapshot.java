/*
 * Holds the state and layout maths for a map's legend, covering category, value-range and
 * size-scale legends. invalidate calculates font information and then lays the legend out, but
 * only once the view has a non-zero size. calculateLegendSizeInfo places the legend items left to
 * right, wrapping to a new row when needed. It writes four floats per item into legendPositions
 * and sets the frame height taken from the top of the view. For category grouping, the same pass
 * fills includedIndices and each item's colour index, and the colour lookups depend on these.
 * copyTo passes the arrays and lists by reference, so both snapshots then share them.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.mobilechart.LegendIconShape;
import com.lorvotor.mobilechart.LegendLocation;
import com.lorvotor.mobilechart.LegendSnapshotBase;
import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.mobilechart.SnapshotBase;

import java.util.ArrayList;

public class MapSnapshot extends LegendSnapshotBase {
	
	/**
	 * Number of colour swatches drawn between the min and max value labels in a range or
	 * interpolation legend, and part of that legend's width.
	 */
	public static final int NUMBER_OF_BUCKETING_SHADES = 7;
	
	public double minValue, maxValue;
	
	public String minValueText, maxValueText;
	
	public float minValueTextWidth, maxValueTextWidth;
	
	public boolean valueUseMKFormat;
	
	public FormatSettingsNumberType valueFormatType;
	
	public String valueCurrencySymbol;
	
	public FormatSettingsNegativeNumberMode valueNegativeNumberMode;
	
	public String legendTitle;
	
	/**
	 * Title box as x, y, width, height, filled by calculateLegendSizeInfo when legendTitle is not
	 * empty.
	 */
	public float[] legendTitlePositions = new float[4];
	
	/**
	 * One entry per legend series, so a series index is an index into this list.
	 */
	public ArrayList<MapLegendItemData> legendItems = new ArrayList<MapLegendItemData>();
	
	/**
	 * Four floats per legend item (x, y, width, height), set to NaN for items that are not drawn;
	 * replaced by a new array on every getLegendPositions call.
	 */
	public float[] legendPositions;
	
	public MapColorizationType colorizationType;
	
	public int[] colors;
	
	/**
	 * Under category grouping, the legendItems indices that are included and not the no-data item;
	 * an entry's position in this list is its colour slot.
	 */
	public ArrayList<Integer> includedIndices = new ArrayList<Integer>();
	
	public MapLegendItemData noDataItem;
	
	public MapLegendItemData tieDataItem;
	
	public double minRadiusValue, maxRadiusValue;
	
	public String legendSizeScaleTitle;
	
	/**
	 * Size-scale title box as x, y, width, height, filled only when the size scale is shown.
	 */
	public float[] legendSizeScaleTitlePositions = new float[4];
	
	public float legendItemBaseLine;
	
	/**
	 * Fill used for regions and items without a colour slot; recomputed from the theme by
	 * setMapType.
	 */
	public int noDataColor;
	
	public float minRadiusValueTextWidth, maxRadiusValueTextWidth;
	
	public String minRadiusText, maxRadiusText;
	
	public FormatSettingsNumberType radiusValueFormatType;
	
	public String radiusValueCurrencySymbol;
	
	public FormatSettingsNegativeNumberMode radiusValueNegativeNumberMode;
	
	public boolean useDifferentMarkerShapes;
	
	/**
	 * SCATTER makes legend icons circles; every other type uses squares unless category marker
	 * shapes apply.
	 */
	public MapType mapType = MapType.CHOROPLETH;
	
	public boolean valueUseGroupingSeperator;
	
	public int valueDecimalDigits;
	
	public String valueFormatLocale;
	
	public boolean radiusValueUseGroupingSeperator;
	
	public int radiusValueDecimalDigits;
	
	public boolean radiusValueUseMKFormat;
	
	public String radiusValueLocale;
	
	
	public MapSnapshot(boolean createDefaults)
	{
		super(createDefaults);
		
		// setMapType also derives noDataColor from the theme, so a snapshot made without defaults
		// keeps noDataColor at 0 until setMapType is called.
		if (createDefaults)
		{
			setMapType(MapType.CHOROPLETH);
		}
		
	}
	
	
	@Override
	public void invalidate()
	{
		// Layout wraps against width and limits the legend to a quarter of height, so nothing is
		// computed for a zero-sized view.
		if (this.width == 0 || this.height == 0)
			return;
		
		this.calculateFontInfo();
		this.calculateLegendSizeInfo();
	}
	
	@Override
	public boolean isValid()
	{
		return true;
	}
	
	
	@Override
	public void copyTo(SnapshotBase target)
	{
		super.copyTo(target);
		
		// target must be a MapSnapshot, or the cast throws ClassCastException.
		MapSnapshot snap = (MapSnapshot)target;
		
		snap.minValue = this.minValue;
		snap.maxValue = this.maxValue;
		
		snap.minValueText = this.minValueText;
		snap.maxValueText = this.maxValueText;
		snap.minValueTextWidth = this.minValueTextWidth;
		snap.maxValueTextWidth = this.maxValueTextWidth;
		
		snap.valueUseMKFormat = this.valueUseMKFormat;
		snap.valueFormatType = this.valueFormatType;
		snap.valueCurrencySymbol = this.valueCurrencySymbol;
		snap.valueNegativeNumberMode = this.valueNegativeNumberMode;
		
		snap.legendTitle = this.legendTitle;
		// Arrays and the legendItems list are assigned, not copied, so a later layout pass on
		// either snapshot changes what the other one sees.
		snap.legendTitlePositions = this.legendTitlePositions;
		snap.legendItemBaseLine = this.legendItemBaseLine;
		
		snap.legendItems = this.legendItems;
		snap.legendPositions = this.legendPositions;
		
		snap.colorizationType = this.colorizationType;
		snap.colors = this.colors;
		snap.includedIndices = this.includedIndices;
		
		snap.noDataItem = this.noDataItem;
		snap.tieDataItem = this.tieDataItem;
		
		snap.minRadiusValue = this.minRadiusValue;
		snap.maxRadiusValue = this.maxRadiusValue;
		
		snap.legendSizeScaleTitle = this.legendSizeScaleTitle;
		snap.legendSizeScaleTitlePositions = this.legendSizeScaleTitlePositions;
		
		snap.minRadiusValueTextWidth = this.minRadiusValueTextWidth;
		snap.maxRadiusValueTextWidth = this.maxRadiusValueTextWidth;
		
		snap.minRadiusText = this.minRadiusText;
		snap.maxRadiusText = this.maxRadiusText;
		
		snap.radiusValueFormatType = this.radiusValueFormatType;
		snap.radiusValueCurrencySymbol = this.radiusValueCurrencySymbol;
		
		snap.radiusValueNegativeNumberMode = this.radiusValueNegativeNumberMode;
		
		snap.radiusValueDecimalDigits = this.radiusValueDecimalDigits;
		
		snap.noDataColor = this.noDataColor;
		
		snap.useDifferentMarkerShapes = this.useDifferentMarkerShapes;
		
		snap.mapType = this.mapType;
		
		snap.valueUseGroupingSeperator = this.valueUseGroupingSeperator;
		snap.valueDecimalDigits = this.valueDecimalDigits;
		snap.valueFormatLocale = this.valueFormatLocale;
		
		snap.radiusValueUseGroupingSeperator = this.radiusValueUseGroupingSeperator;
		snap.radiusValueUseMKFormat = this.radiusValueUseMKFormat;
		snap.radiusValueLocale = this.radiusValueLocale;
	}
	
	@Override
	public void calculateLegendSizeInfo()
	{
		// Resets the legend's claim on the view, so a legend that ends up hidden or too tall takes
		// no space.
		legendWidthToRemove = 0;
		legendHeighToRemove = 0;
		
		legendLocationFrameHeight = 0;
		
		if (colorizationType == MapColorizationType.CATEGORY_GROUPING)
		{
			// Rebuilds the colour slots in order; for example, items [A included, B excluded, C
			// included] give A slot 0, C slot 1 and includedIndices [0, 2].
			includedIndices.clear();
			
			for (int i = 0; i < legendItems.size(); i++)
			{
				MapLegendItemData item = legendItems.get(i);
				
				if (item.getIncludedInVisualization() && !item.getIsNoDataItem())
				{
					item.setColorIndex(includedIndices.size());
					includedIndices.add(i);
				}
			}
		}
		
		if (legendLocation == LegendLocation.NONE)
		{
			// nothing to do here
		}
		else
		{
			// A negative legendFontSize means fontSize is used as it is; otherwise the legend size
			// is scaled by density.
			if (legendFontSize < 0)
				densifiedLegendFontSize = fontSize;
			else
				densifiedLegendFontSize = legendFontSize * density;
			
			legendLabelColor = fontColor;
			legendFontName = fontName;
			legendItemSpacing = ThemeManager.theme().getPadding15();
			legendMarkerSize = 9 * density;
			legendSmallPadding = ThemeManager.theme().getPadding5();
			
			// x and y are the cursor for the next cell; rowHeight keeps the tallest height met so
			// far and is not reset per row.
			float x = 0;
			float y = 0;
			float rowHeight = 0;
			
			int seriesCount = getSeriesCount();
			boolean showSizeScale = false;
			int legendItemCount = 0;
			
			if (!ChartsUtility.stringIsNullOrEmpty(legendTitle))
			{
				String text = legendTitle+":";
				
				CPSize titleSize = NativeUtility.utility().measureTextIgnoreBaseline(text, fontName, densifiedLegendFontSize);
				
				legendTitlePositions[0] = 0;
				legendTitlePositions[1] = 0;
				legendTitlePositions[2] = titleSize.width;
				legendTitlePositions[3] = titleSize.height;
				
				rowHeight = Math.max(rowHeight, titleSize.height);
				
				// The title is followed by two small paddings before the first cell.
				x += titleSize.width + legendSmallPadding + legendSmallPadding;
			}
			
			if (colorizationType == MapColorizationType.RANGE_OF_VALUES || colorizationType == MapColorizationType.INTERPOLATION)
			{
				// Equal min and max draw no range strip and add no width.
				if (minValue != maxValue)
				{
					calculateMinMaxValueStrings();
					
					CPSize minValueSize = NativeUtility.utility().measureTextIgnoreBaseline(minValueText, fontName, densifiedLegendFontSize);
					minValueTextWidth = minValueSize.width;
					rowHeight = Math.max(rowHeight, minValueSize.height);
					
					CPSize maxValueSize = NativeUtility.utility().measureTextIgnoreBaseline(maxValueText, fontName, densifiedLegendFontSize);
					maxValueTextWidth = maxValueSize.width;
					rowHeight = Math.max(rowHeight, maxValueSize.height);
					
					// Strip width is both labels plus 7 swatches of (icon width + 1), plus item
					// spacing and two paddings; at density 2 the swatches take 7 × 21 = 147.
					x += minValueTextWidth + maxValueTextWidth + (this.getNumberOfShades() * (this.getLegendIconSize(LegendIconShape.SQUARE).width + 1)) + 
							legendItemSpacing + (2*legendSmallPadding);
				}
			}
			
			float[] positions = this.getLegendPositions(0);
			CPSize markerSize = this.getLegendIconSize(LegendIconShape.SQUARE);
			
			// Counts only the items that make the legend worth showing; under range or
			// interpolation this is just the no-data item.
			legendItemCount = 0;
			
			for (int i = 0; i < seriesCount; i++)
			{
				legendItemCount += this.getNumberOfLegendItemsInSeries(i);
				
				int posIndex = i * 4;
				
				String label = this.getLabelForLegend(i, 0);
				
				// Excluded items get a null label, so each skipped item is marked NaN and the
				// renderer can tell it apart from a placed cell.
				if (ChartsUtility.stringIsNullOrEmpty(label) || !this.isIncluded(i))
				{
					positions[posIndex] = Float.NaN;
					positions[posIndex + 1] = Float.NaN;
					positions[posIndex + 2] = Float.NaN;
					positions[posIndex + 3] = Float.NaN;
				}
				else
				{
					CPSize labelSize = NativeUtility.utility().measureTextIgnoreBaseline(label, fontName, densifiedLegendFontSize);
					
					// Cell holds the marker, a small padding and the label, rounded up to whole
					// units.
					float cellWidth = (float) Math.ceil(markerSize.width + legendSmallPadding + labelSize.width);
					
					positions[posIndex + 2] = cellWidth;
					positions[posIndex + 3] = labelSize.height;
					
					positions[posIndex] = x;
					positions[posIndex + 1] = y;
					
					rowHeight = Math.max(rowHeight, Math.max(legendMarkerSize, labelSize.height));
					
					x += cellWidth + legendItemSpacing;
					
					// If the cursor passes the view width, this cell moves to the start of a new
					// row, indented past the title when there is one, and the cursor advances past
					// it.
					if ( x > width)
					{
						x = 0;
						
						if (!ChartsUtility.stringIsNullOrEmpty(legendTitle))
						{
							x = this.legendTitlePositions[0] + this.legendTitlePositions[2] + legendSmallPadding;
							x += legendSmallPadding;
						}
						
						y += legendSmallPadding + rowHeight;
						
						positions[posIndex] = x;
						positions[posIndex + 1] = y;
						
						x += cellWidth + legendItemSpacing;
					}
				}
			}
			
			// The size scale needs both radius bounds and a title; otherwise showSizeScale stays
			// false.
			if (!Double.isNaN(minRadiusValue) && !Double.isNaN(maxRadiusValue) && !ChartsUtility.stringIsNullOrEmpty(legendSizeScaleTitle))
			{
				this.calculateMinMaxRadiusStrings();
				
				// SINGLE colorization skips this extra row, so the size scale stays on the current
				// row.
				if (colorizationType != MapColorizationType.SINGLE)
					y += (2 * legendSmallPadding) + rowHeight;
				
				String text = legendSizeScaleTitle + ":";
				
				CPSize titleSize = NativeUtility.utility().measureTextIgnoreBaseline(text, fontName, densifiedLegendFontSize);
				
				// Lines up with the legend title when there is one; otherwise it starts at the
				// current cursor x.
				legendSizeScaleTitlePositions[0] = !ChartsUtility.stringIsNullOrEmpty(legendTitle) ? legendTitlePositions[0] : x;
				legendSizeScaleTitlePositions[1] = y;
				legendSizeScaleTitlePositions[2] = titleSize.width;
				legendSizeScaleTitlePositions[3] = titleSize.height;
				
				calculateMinMaxRadiusStrings();
				
				CPSize minValueSize = NativeUtility.utility().measureTextIgnoreBaseline(minRadiusText, fontName, densifiedLegendFontSize);
				minRadiusValueTextWidth = minValueSize.width;
				rowHeight = Math.max(rowHeight, minValueSize.height);
				
				CPSize maxValueSize = NativeUtility.utility().measureTextIgnoreBaseline(maxRadiusText, fontName, densifiedLegendFontSize);
				maxRadiusValueTextWidth = maxValueSize.width;
				rowHeight = Math.max(rowHeight, maxValueSize.height);
				
				showSizeScale = true;
			}
			
			legendLocationFrameWidth = width;
			// Frame height is the last row's top, plus the tallest row height, plus item spacing.
			legendLocationFrameHeight = y + rowHeight + legendItemSpacing;
			
			// The legend is dropped when it would take more than a quarter of the view (for
			// example, over 200 on an 800-high view) or has no title, size scale or counted item.
			if (legendLocationFrameHeight > (double)height * 0.25 || 
					(!showSizeScale && CPStringUtility.isNullOrEmpty(legendTitle) && legendItemCount < 1))
			{
				legendLocationFrameHeight = 0;
			}
			else
			{
				legendHeighToRemove = legendLocationFrameHeight;
			}
			
		}
		
		// The legend sits at the top, so content is offset down by the frame height, which is 0
		// when there is no legend.
		legendLeftOffset = 0;
		legendTopOffset = legendLocationFrameHeight;
		
		legendLocationFrameX = 0;
		legendLocationFrameY = 0;
	}
	
	public void calculateMinMaxValueStrings()
	{
		// A NaN bound gives a null label; otherwise the value is formatted with the value format
		// settings.
		minValueText = !Double.isNaN(minValue) ? ChartsUtility.labelForValue(minValue, true, valueNegativeNumberMode, valueFormatType, 0, valueUseGroupingSeperator, valueCurrencySymbol, valueFormatLocale) : null;
		maxValueText = !Double.isNaN(maxValue) ? ChartsUtility.labelForValue(maxValue, true, valueNegativeNumberMode, valueFormatType, 0, valueUseGroupingSeperator, valueCurrencySymbol, valueFormatLocale) : null;
	}
	
	private void calculateMinMaxRadiusStrings()
	{
		// Same as the value labels, but uses the radius format settings.
		minRadiusText = !Double.isNaN(minRadiusValue) ? ChartsUtility.labelForValue(minRadiusValue, true, radiusValueNegativeNumberMode, radiusValueFormatType, 0, radiusValueUseGroupingSeperator, radiusValueCurrencySymbol, radiusValueLocale) : null;
		maxRadiusText = !Double.isNaN(maxRadiusValue) ? ChartsUtility.labelForValue(maxRadiusValue, true, radiusValueNegativeNumberMode, radiusValueFormatType, 0, radiusValueUseGroupingSeperator, radiusValueCurrencySymbol, radiusValueLocale) : null;
	}
	
	@Override
	public int getSeriesCount()
	{
		return legendItems.size();
	}
	
	@Override
	public String getLabelForLegend(int seriesIndex, int itemIndex)
	{
		// Returns null for an out-of-range index or an excluded item, which is what the layout
		// pass treats as hidden.
		if (seriesIndex < legendItems.size())
		{
			MapLegendItemData item = legendItems.get(seriesIndex);
			
			if (this.isIncluded(seriesIndex))
				return item.getCaption();
		}
		
		return null;
	}
	
	@Override
	public float[] getLegendPositions(int seriesIndex)
	{
		// seriesIndex is ignored; each call replaces legendPositions with a new array sized 4
		// floats per legend item.
		this.legendPositions = new float[this.legendItems.size() * 4];
		
		return this.legendPositions;
	}
	
	@Override
	public int getNumberOfLegendItemsInSeries(int seriesIndex)
	{
		MapLegendItemData item = legendItems.get(seriesIndex);
		
		// Under range or interpolation, values are shown by the swatch strip, so only the no-data
		// item counts as a legend item.
		return (colorizationType == MapColorizationType.RANGE_OF_VALUES || colorizationType == MapColorizationType.INTERPOLATION) && !item.getIsNoDataItem() ? 0 : 1;
	}
	
	@Override
	public LegendIconShape getLegendIconShape(int seriesIndex)
	{
		// Per-index marker shapes apply only with useDifferentMarkerShapes under category
		// grouping.
		if (useDifferentMarkerShapes && colorizationType == MapColorizationType.CATEGORY_GROUPING)
		{
			MarkerSymbol data = VisualizationHelper.getMarkerSymbolForIndex(seriesIndex);
			
			switch (data)
			{
				case DIAMOND:
					return LegendIconShape.DIAMOND;
					
				case HEXAGON:
					return LegendIconShape.HEXAGON;
					
				case HEXAGRAM:
					return LegendIconShape.HEXAGRAM;
					
				case PENTAGON:
					return LegendIconShape.PENTAGON;
					
				case PENTAGRAM:
					return LegendIconShape.PENTAGRAM;
					
				case PYRAMID:
					return LegendIconShape.PYRAMID;
					
				case SQUARE:
					return LegendIconShape.SQUARE;
					
				case TETRAGRAM:
					return LegendIconShape.TETRAGRAM;
					
				case TRIANGLE:
					return LegendIconShape.TRIANGLE;
					
				default:
					// everything else is drawn as a circle
					return LegendIconShape.CIRCLE;
			}
		}
		
		return this.mapType == MapType.SCATTER ? LegendIconShape.CIRCLE : LegendIconShape.SQUARE;
	}
	
	
	@Override
	public CPSize getLegendIconSize(LegendIconShape iconShape)
	{
		// All shapes use the same square box of 10 units scaled by density.
		return new CPSize(10 * density, 10 * density);
	}
	
	public int getColorForColumnIndex(int columnIndex)
	{
		// Uses the slots built by calculateLegendSizeInfo, so under other colorization types or
		// before a layout pass a column falls back to noDataColor.
		int colorIndex = includedIndices.indexOf(columnIndex);
		
		if (colorIndex < 0)
			return noDataColor;
		
		// Slots wrap around the palette; with 5 colours, slot 7 takes colors[2].
		return colors[colorIndex % colors.length];
	}
	
	public int getColorForLegend(int seriesIndex)
	{
		if (seriesIndex < legendItems.size())
		{
			return this.getColorForLegendItem(legendItems.get(seriesIndex));
		}
		
		// An out-of-range index yields 0, not a palette colour.
		return 0;
	}
	
	public int getColorForLegendItem(MapLegendItemData data)
	{
		int colorIndex = data.getColorIndex();
		
		if (colorIndex == -1)
			return noDataColor;
		
		// The tie item takes the last legend index as its slot; with 4 items and 3 colours, 3 % 3
		// gives colors[0].
		if (colorIndex == -2)
			colorIndex = legendItems.size() - 1;	// tie item
		
		return colors[colorIndex % colors.length];
	}
	
	public boolean isNoDataItem(int seriesIndex)
	{
		if (seriesIndex < legendItems.size())
			return legendItems.get(seriesIndex).getIsNoDataItem();
		
		return false;
	}
	
	public boolean isIncluded(int seriesIndex)
	{
		if (seriesIndex < legendItems.size())
			return legendItems.get(seriesIndex).getIncludedInVisualization();
		
		return false;
	}
	
	public void addLegendItem(String label, int color, boolean includedInViz, boolean insertFirst)
	{
		MapLegendItemData item = new MapLegendItemData(label, color);
		item.setIncludedInVisualization(includedInViz);
		
		// The new item decides whether it is the no-data or tie item, and the latest such item
		// replaces any earlier one.
		if (item.getIsNoDataItem())
		{
			noDataItem = item;
		}
		else if (item.getIsTieItem())
		{
			tieDataItem = item;
		}
		
		// Inserting first shifts every existing series index by one, so includedIndices and
		// positions hold until the next layout pass.
		if (insertFirst)
		{
			legendItems.add(0, item);
		}
		else
		{
			legendItems.add(item);
		}
	}
	
	
	public void setMapType(MapType type)
	{
		this.mapType = type;
		
		// The no-data fill is the theme's item background shifted by 0.1, so it follows the theme
		// active at this call.
		noDataColor = ColorUtility.lightenOrDarkenColor(ThemeManager.theme().getItemBackgroundColor().getColor(), 0.1d);
	}
	
	
	public static int getNumberOfShades() {
		return NUMBER_OF_BUCKETING_SHADES;
	}
	
	
}
