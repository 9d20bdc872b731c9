/*
 * Holds a chart snapshot's legend, crosshair and highlight settings and computes where legend
 * items go. calculateLegendSizeInfo measures each series' labels and writes per-item positions
 * into arrays that subclasses supply. It then sizes the legend frame and the offsets the rest of
 * the layout uses, and LegendLayer later draws from those stored values. Item counts, labels,
 * position arrays, icon shape, axis side and split mode come from overridable hooks that here
 * return empty or fixed defaults, so with these defaults every series yields no items and the
 * legend gets zero size. copyTo and transition carry fields between snapshots, and the resolve
 * methods turn highlight indices and alphas into per-point colours.
 */
package com.lorvotor.mobilechart;

import android.graphics.Typeface;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ThemeManager;

public class LegendSnapshotBase extends SnapshotBase {
	public LegendLocation legendLocation;
    public float legendLocationFrameX;
    public float legendLocationFrameY;
    public float legendLocationFrameWidth;
    public float legendLocationFrameHeight;
    public float legendLeftOffset;
    public float legendTopOffset;
    public float legendMarkerSize;
    public float legendItemSpacing;
    public Typeface legendFontName;
    public float legendFontSize;
    public float densifiedLegendFontSize;

    public int legendLabelColor;

    /**
     * When true, slot k of a series' positions array holds the label at index count-1-k.
     */
    public boolean flipIndexOrder = false;
    public float legendSmallPadding;
    /**
     * (-1, -1) marks no touch; transition interpolates only when both snapshots hold a real point.
     */
    public CPPoint touchPoint;
    /**
     * Data index being highlighted, or -1 for none; resolveHighlightColor divides it by the value
     * interval to get a point index.
     */
    public int highlightFadeInDataIndex;
    public int highlightFadeInSeriesIndex;
    
    public int nonHighlightedAlpha;

    public int highlightFadeOutDataIndex;
    public int highlightFadeOutSeriesIndex;
    public int highlightFadeOutAlpha;
    public int highlightFadeInAlpha;
	public String categoryLabel;
	public boolean displayTooltips;
	public int crosshairsAnnotationBackColor;

	public int crosshairsAnnotationForeColor;
	public int crosshairsThickness;

	public CrosshairsVisibility crosshairsVisibility;
	public boolean usingClickAdorners;
	/**
	 * Space the legend takes from the chart height (top/bottom) or width (left/right); zero when
	 * the legend is NONE or dropped for size.
	 */
	protected float legendHeighToRemove;
	protected float legendWidthToRemove;

    /**
     * With setDefaults false, the fields here stay at Java defaults, so legendLocation is null
     * rather than NONE.
     */
    public LegendSnapshotBase(boolean setDefaults) {
		super(setDefaults);
		
		if (setDefaults) 
        {
			legendLocation = LegendLocation.NONE;
			// A negative size means the legend follows the chart font size; see
			// calculateLegendSizeInfo.
			legendFontSize = -1;
			
			touchPoint = new CPPoint(-1, -1);
			categoryLabel = "";
			crosshairsAnnotationBackColor = ColorUtility.createColor(0xe1, 0, 0, 0);
			crosshairsAnnotationForeColor = ColorUtility.createColor(0xe1, 255, 255, 255);
			crosshairsThickness = 0x01;
			crosshairsVisibility = CrosshairsVisibility.BOTH;
			resetHighlighting();
		}
		
		
		
	}
    /**
     * Copies the legend fields onto the target after the base fields; the target must be a
     * LegendSnapshotBase. touchPoint is assigned by reference, so both snapshots share one
     * CPPoint.
     */
    public void copyTo(SnapshotBase snapshot)
    {
        super.copyTo(snapshot);
        LegendSnapshotBase legendSnapshot = (LegendSnapshotBase)snapshot;
        
        legendSnapshot.legendLocation = this.legendLocation;
        legendSnapshot.legendLocationFrameX = this.legendLocationFrameX;
        legendSnapshot.legendLocationFrameY = this.legendLocationFrameY;
        legendSnapshot.legendLocationFrameWidth = this.legendLocationFrameWidth;
        legendSnapshot.legendLocationFrameHeight = this.legendLocationFrameHeight;
        legendSnapshot.legendLeftOffset = this.legendLeftOffset;
        legendSnapshot.legendTopOffset = this.legendTopOffset;
        legendSnapshot.legendMarkerSize = this.legendMarkerSize;
        legendSnapshot.legendItemSpacing = this.legendItemSpacing;
        legendSnapshot.legendFontName = this.legendFontName;
        legendSnapshot.legendFontSize = this.legendFontSize;
        legendSnapshot.densifiedLegendFontSize = this.densifiedLegendFontSize;
        legendSnapshot.legendLabelColor = this.legendLabelColor;
        legendSnapshot.flipIndexOrder = this.flipIndexOrder;
        legendSnapshot.legendSmallPadding = this.legendSmallPadding;
        legendSnapshot.touchPoint = this.touchPoint;
        legendSnapshot.highlightFadeInDataIndex = this.highlightFadeInDataIndex;
        legendSnapshot.highlightFadeInSeriesIndex = this.highlightFadeInSeriesIndex;
        legendSnapshot.categoryLabel = this.categoryLabel;
        legendSnapshot.crosshairsAnnotationBackColor = this.crosshairsAnnotationBackColor;
        legendSnapshot.crosshairsAnnotationForeColor = this.crosshairsAnnotationForeColor;
        legendSnapshot.crosshairsThickness = this.crosshairsThickness;
        legendSnapshot.crosshairsVisibility = this.crosshairsVisibility;
        
        legendSnapshot.nonHighlightedAlpha = this.nonHighlightedAlpha;
        legendSnapshot.displayTooltips = this.displayTooltips;
        legendSnapshot.usingClickAdorners = this.usingClickAdorners;
        legendSnapshot.highlightFadeOutDataIndex = this.highlightFadeOutDataIndex;
        legendSnapshot.highlightFadeOutSeriesIndex = this.highlightFadeOutSeriesIndex;
        legendSnapshot.highlightFadeOutAlpha = this.highlightFadeOutAlpha;
        legendSnapshot.highlightFadeInAlpha = this.highlightFadeInAlpha;
        
    }

    /**
     * Lays out legend items and sizes the legend frame, so fontSize, density, width and height
     * must already be set. Positions are written in place into each series' array, four floats per
     * item (x, y, width, text height), relative to the legend frame origin.
     */
    public void calculateLegendSizeInfo()
    {
    	// Reset first, so a NONE or oversized legend removes no space.
    	legendHeighToRemove = 0;
    	legendWidthToRemove = 0;
        if (legendLocation != LegendLocation.NONE)
        {
            // For example, legendFontSize 12 at density 2 gives 24, while a negative size takes
            // fontSize as it is.
            if (this.legendFontSize < 0)
                this.densifiedLegendFontSize = this.fontSize;
            else
                this.densifiedLegendFontSize = this.legendFontSize * this.density;

            this.legendLabelColor = this.fontColor;
            this.legendFontName = this.fontName;

            this.legendItemSpacing = ThemeManager.theme().getPadding15();
            this.legendMarkerSize = this.density * 9;
            this.legendSmallPadding = ThemeManager.theme().getPadding5();
            float padding = this.density * 2;
            int itemCount = this.getSeriesCount(),
            	totalLegendItemCount = 0,
            	numberOfItems, k, index, adjustedAdvance;
            // Top and bottom legends flow items in rows across the width; left and right legends
            // stack them down the height in columns.
            boolean topLegend = this.legendLocation ==  LegendLocation.TOP  || legendLocation ==LegendLocation.BOTTOM;
            boolean legendSplit = this.isLegendSplit();

            // Right edge of the right-hand column when the legend is split
            float rightColumnEdge = this.width - padding;

            // The available extent is the width for rows or the height for columns; a split legend
            // halves it, minus one item spacing, per side.
            float currentWidth = topLegend ? this.width : this.height;
            if (legendSplit)
                currentWidth = currentWidth / 2 - this.legendItemSpacing;

            float currentRowX = padding;
            // tallestItem is never reset per row; in column mode it tracks the widest item
            // instead.
            float tallestItem = 0, currentRowY = 0, rightColumnY = 0;
            float itemWidth, itemX;
            CPSize legendMarkerSize;
            CPSize stringSize;
            float[] legendPositions;

			for (int i = 0; i < itemCount; i++)
			{
				legendPositions = this.getLegendPositions(i);
				legendMarkerSize = getLegendIconSize(this.getLegendIconShape(i));
				
				k = 0;
				numberOfItems = getNumberOfLegendItemsInSeries(i);
				totalLegendItemCount += numberOfItems;
				

				while (k < numberOfItems)
				{
					adjustedAdvance = 4 * k;
					// Only the label index is flipped; the positions slot stays k.
					index = flipIndexOrder ? numberOfItems - (k + 1) : k;
					String labels = getLabelForLegend(i, index);

					// Empty labels get NaN in all four slots, so LegendLayer skips them and they
					// take no room.
					if (ChartsUtility.stringIsNullOrEmpty(labels))
					{
						legendPositions[adjustedAdvance] = Float.NaN;
						legendPositions[adjustedAdvance + 1] = Float.NaN;
						legendPositions[adjustedAdvance + 2] = Float.NaN;
						legendPositions[adjustedAdvance + 3] = Float.NaN;
					}
					else
					{
						stringSize = NativeUtility.utility().measureTextIgnoreBaseline(labels, fontName, densifiedLegendFontSize);
						
						// For example, icon 16, padding 10 and text 41.3 wide give ceil(67.3) =
						// 68.
						itemWidth = (float)Math.ceil(legendMarkerSize.width + this.legendSmallPadding + stringSize.width);

						legendPositions[adjustedAdvance + 2] = itemWidth;
						legendPositions[adjustedAdvance + 3] = stringSize.height;

						if (legendSplit)
						{
							if (this.getSeriesYAxisLocation(i) == YAxisLocation.LEFT)
							{
								legendPositions[adjustedAdvance] = currentRowX;
								legendPositions[adjustedAdvance + 1] = currentRowY;

								tallestItem = Math.max(tallestItem, Math.max(this.legendMarkerSize, stringSize.height));

								currentRowX += itemWidth + this.legendItemSpacing;

								// An item is moved only after placing it pushes the row end past
								// the half width; it then starts the next row at padding.
								if (currentRowX > currentWidth)
								{
									currentRowY += this.legendSmallPadding + tallestItem;
									legendPositions[adjustedAdvance] = padding;
									legendPositions[adjustedAdvance + 1] = currentRowY;
									currentRowX = padding + (itemWidth + this.legendItemSpacing);
								}
							}
							else
							{
								// Items on the right axis are laid out from the right edge towards the center
								itemX = rightColumnEdge - itemWidth;
								legendPositions[adjustedAdvance] = itemX;
								legendPositions[adjustedAdvance + 1] = rightColumnY;

								tallestItem = Math.max(tallestItem, Math.max(this.legendMarkerSize, stringSize.height));

								// Wraps when the run from the right edge to this item is wider
								// than one half. The wrapped item sits flush right on the next
								// row, and later items continue leftwards from it.
								if (this.width - itemX > currentWidth)
								{
									float wrappedX = this.width - itemWidth - padding;
									rightColumnY += this.legendSmallPadding + tallestItem;
									legendPositions[adjustedAdvance] = wrappedX;
									legendPositions[adjustedAdvance + 1] = rightColumnY;
									itemX = wrappedX;
								}

								rightColumnEdge = itemX - this.legendItemSpacing;
							}
						}
						else
						{
							legendPositions[adjustedAdvance] = currentRowX;
							legendPositions[adjustedAdvance + 1] = currentRowY;
							if (topLegend)
							{
								tallestItem = Math.max(tallestItem, Math.max(this.legendMarkerSize, stringSize.height));

								currentRowX += this.legendItemSpacing + itemWidth;

								// For example, with width 300, currentRowX 200, spacing 30 and
								// item 68, the item is placed at 200 and the end of 298 fits. The
								// next 68-wide item, placed at 298, pushes the end to 396. It
								// moves to x = padding on the row below, y grows by smallPadding
								// plus tallestItem, and currentRowX becomes padding + 98.
								if (currentRowX > this.width)
								{
									currentRowY += this.legendSmallPadding + tallestItem;
									legendPositions[adjustedAdvance] = padding;
									legendPositions[adjustedAdvance + 1] = currentRowY;
									currentRowX = padding + (itemWidth + this.legendItemSpacing);
								}
							}
							else
							{
								// In column mode tallestItem keeps the widest item, which later
								// becomes part of the legend width.
								tallestItem = Math.max(tallestItem, itemWidth);

								currentRowY += stringSize.height + this.legendItemSpacing;

								// Overflow starts a new column to the right, offset by this item's
								// width plus spacing. The item goes to y = spacing and the next
								// slot goes below it.
								if (currentRowY > this.height)
								{
									currentRowX += itemWidth + this.legendItemSpacing;
									legendPositions[adjustedAdvance] = currentRowX;
									legendPositions[adjustedAdvance + 1] = this.legendItemSpacing;
									currentRowY = this.legendItemSpacing + (stringSize.height + this.legendItemSpacing);
								}
							}
						}
					}

					k++;
				}
			}
			
			// Counts items including those with empty labels.
			boolean hasItems = totalLegendItemCount >= 1;	
			switch (legendLocation)
			{
				case TOP:
				case BOTTOM:
					legendLocationFrameWidth = this.width;
					// Height covers the last row (tallestItem) plus spacing, using the lower of
					// the two split columns.
					legendLocationFrameHeight = tallestItem + legendItemSpacing + Math.max(currentRowY, rightColumnY);

					// A legend taller than a quarter of the chart height, or one with no items, is
					// dropped: its height becomes 0 and nothing is removed. For example, height
					// 800, tallest 24, spacing 30 and the last row at 34 give 88, which is under
					// 200, so 88 is removed.
					if (legendLocationFrameHeight > this.height * .25||!hasItems)
					{
						legendLocationFrameHeight = 0;
					}
					else{
						legendHeighToRemove = legendLocationFrameHeight;
					}
					
					break;
				case LEFT:
				case RIGHT:
					// Width is the last column's x plus the widest item plus spacing, and the same
					// quarter rule applies against the chart width.
					legendLocationFrameWidth = tallestItem + currentRowX + this.legendItemSpacing;
					legendLocationFrameHeight = this.height;

					if (legendLocationFrameWidth > this.width * .25||!hasItems)
					{
						legendLocationFrameWidth = 0;
					}
					else{
						legendWidthToRemove = legendLocationFrameWidth;
					}
					
					break;
				default:
					break;
			}
        }


        // Set variables that are used for layout
        this.legendLeftOffset = this.legendLocation == LegendLocation.LEFT ?
            this.legendLocationFrameWidth : 0;
        // LEFT and TOP shift the plot by the legend size, while RIGHT and BOTTOM move the frame to
        // the far edge. These lines also run for NONE, giving zero offsets and a frame at 0, 0.
        this.legendTopOffset = this.legendLocation == LegendLocation.TOP ?
            this.legendLocationFrameHeight : 0;

        this.legendLocationFrameX = this.legendLocation == LegendLocation.RIGHT ?
            this.width - this.legendLocationFrameWidth : 0;
        this.legendLocationFrameY = this.legendLocation == LegendLocation.BOTTOM ?
            this.height - this.legendLocationFrameHeight : 0;
    }
    
    /**
     * Split mode is off here, so the left and right column branches run only when this is
     * overridden to return true.
     */
    public boolean isLegendSplit()
    {
    	
        return false;
    }
	
    /**
     * By default every series uses a circle icon.
     */
    public LegendIconShape getLegendIconShape(int seriesIndex){
    	return LegendIconShape.CIRCLE;
    }
    
    /**
     * Sizes scale with density: LINE is 9 by 3, and SQUARE and every other shape are 8 by 8.
     * Density 2 gives 18 by 6 or 16 by 16.
     */
    public CPSize getLegendIconSize(LegendIconShape shape){
    	
    	switch(shape){
    	case LINE:
    		return new CPSize(density * 9, density * 3);
    	case SQUARE:
    		return new CPSize(density * 8, density * 8);
    	case CIRCLE:
    	default:	
    		return new CPSize(density * 8, density * 8);
    	}
    }
    
    
	/**
	 * Zero items per series by default, so the null label and null positions array below are never
	 * reached during layout.
	 */
	public int getNumberOfLegendItemsInSeries(int series) {
		return 0;
	}
    
	public String getLabelForLegend(int series, int index)
    {
		return null;
    }
    
	public float[] getLegendPositions(int series) {
		return null;
	}

	/**
	 * Writes the interpolated alphas into the start snapshot rather than this one, after the base
	 * transition.
	 */
	@Override
	public void transition(SnapshotBase start, double progress){
		super.transition(start, progress);
		LegendSnapshotBase legendSnapshot = (LegendSnapshotBase) start;
		
		legendSnapshot.nonHighlightedAlpha =
				(int) CPMathUtility.transitionNativeNumber(this.nonHighlightedAlpha, legendSnapshot.nonHighlightedAlpha, progress);
		legendSnapshot.highlightFadeInAlpha =
				(int) CPMathUtility.transitionNativeNumber(this.highlightFadeInAlpha, legendSnapshot.highlightFadeInAlpha, progress);
		legendSnapshot.highlightFadeOutAlpha =
				(int) CPMathUtility.transitionNativeNumber(this.highlightFadeOutAlpha, legendSnapshot.highlightFadeOutAlpha, progress);
		
		// If either end lacks a real point, start keeps its own. A new CPPoint is created, so a
		// point shared through copyTo is not changed.
		if (legendSnapshot.touchPoint.x != -1 && legendSnapshot.touchPoint.y != -1 &&
				this.touchPoint.x != -1 && this.touchPoint.y != -1) {
			legendSnapshot.touchPoint = new CPPoint(
					CPMathUtility.transitionNativeNumber(this.touchPoint.x, legendSnapshot.touchPoint.x, progress),
					CPMathUtility.transitionNativeNumber(this.touchPoint.y, legendSnapshot.touchPoint.y, progress)
			);
		}
	}
		
	public YAxisLocation getSeriesYAxisLocation(int series){
		return com.lorvotor.mobilechart.YAxisLocation.LEFT;
	}
	
	/**
	 * Returns originalColor when nothing is highlighted (fade-in index -1). Otherwise data indices
	 * become point indices by dividing by the value interval, at least 1, so fade-in index 7 with
	 * interval 3 is point 2. Point 2 gets the fade-in alpha (default 128/255), the fade-out point
	 * gets the fade-out alpha, and every other point gets fadedOutColor. The fade-in check comes
	 * first, so it wins when both indices match.
	 */
	public int resolveHighlightColor(int originalColor, int fadedOutColor, int dataPointIndex){
    	int transitionColor = originalColor;
        
        if (highlightFadeInDataIndex != -1)
        {
        	int totalDataPointIndex;
        	
            int valueTransitionInterval = Math.max(
                this.getValueInterval(), 1);
            totalDataPointIndex = this.highlightFadeInDataIndex / 
                valueTransitionInterval;
            

            if (totalDataPointIndex == dataPointIndex)
            {
                return ColorUtility.transitionAlpha(originalColor, this.highlightFadeInAlpha / 255f); 
            }

            if (this.highlightFadeOutDataIndex != -1)
            {
                int fadeOutDataPointIndex = this.highlightFadeOutDataIndex /
                    valueTransitionInterval;

                if (fadeOutDataPointIndex == dataPointIndex)
                {
                    return ColorUtility.transitionAlpha(originalColor, this.highlightFadeOutAlpha / 255f);
                }
            }
            

            if (totalDataPointIndex != dataPointIndex)
            {
            	return fadedOutColor;
            }
        }
        
        return transitionColor;
    }
	
	/**
	 * Non-highlighted points get resolveFadedColor of the original.
	 */
	public int resolveHighlightColor(int originalColor, int dataPointIndex) {
		return resolveHighlightColor(originalColor, 
				resolveFadedColor(originalColor), dataPointIndex);
	}
	
	/**
	 * Applies nonHighlightedAlpha/255 through transitionAlpha; the default is 255.
	 */
	public int resolveFadedColor(int originalColor) {
        return ColorUtility.transitionAlpha(originalColor, this.nonHighlightedAlpha / 255f); 
    }
	
	/**
	 * Clears both highlight indices and series indices to -1 and restores the default alphas; the
	 * constructor calls this when setting defaults.
	 */
	public void resetHighlighting(){
		this.highlightFadeInDataIndex = -1;
		this.highlightFadeInSeriesIndex = -1;
		this.nonHighlightedAlpha = 255;
        this.highlightFadeOutDataIndex = -1;
        this.highlightFadeOutSeriesIndex = -1;
        this.highlightFadeInAlpha = 128;
        this.highlightFadeOutAlpha = 255;
    }
}
