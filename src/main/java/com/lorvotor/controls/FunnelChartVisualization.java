/*
 * Builds a funnel chart for the slice visualization base and anchors its tooltips to slice
 * geometry instead of the pointer. Hover updates go straight to showHoverAdorners, while touch-up
 * shows a tooltip only when instant hover interactions are on. Both tooltip origins share
 * getOriginPoint and differ only in which edge of the slice they use; tooltips prefer to open
 * below.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FunnelChart;
import com.lorvotor.mobilechart.FunnelChartDisplayMode;
import com.lorvotor.mobilechart.FunnelChartLabelLocation;
import com.lorvotor.mobilechart.SliceChartBase;
import com.lorvotor.mobilechart.TooltipItem;

import java.util.ArrayList;

public class FunnelChartVisualization extends SliceBaseVisualization
{
	/**
	 * FunnelChart that displays the data.
	 */
	private FunnelChart _funnelChart;

	/**
	 * Constructor.
	 */
	public FunnelChartVisualization()
	{
		
	}
	
	@Override
	protected SliceChartBase createChart()
	{
		this._funnelChart = new FunnelChart();
		this._funnelChart.setDisplayMode(FunnelChartDisplayMode.UNIFORM_SLOPE);
		this._funnelChart.setLabelLocation(FunnelChartLabelLocation.OUTSIDE_LEFT);
		
		this._funnelChart.addUpdateAdornmentsHandler(new PointBoolExecutionBlock(){			
			/**
			 * @see com.lorvotor.controls.PointBoolExecutionBlock#invoke(int, int, boolean)
			 */
			@Override
			public void invoke(int arg0, int arg1, boolean showRegardless)
			{
				FunnelChartVisualization.this.showHoverAdorners(arg0, arg1, showRegardless);
			}
		});

		this._funnelChart.addUpdateAdornmentsOnTouchUpHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				// On touch-up the tooltip items at the point are gathered and null entries are
				// dropped before the adorners are displayed. With instant hover interactions off,
				// touch-up does nothing here.
				if (FunnelChartVisualization.this._useInstantHoverInteractions)
				{
					ArrayList tooltipData = FunnelChartVisualization.this.getTooltipItemsAtPoint(x, y);
					FunnelChartVisualization.this.removeNullTooltipObjects(tooltipData);
					FunnelChartVisualization.this.createAndDisplayAdorners(tooltipData, x, y, true, true);
				}
			}
		});
		
		return this._funnelChart;
	}

	@Override
	protected CPPoint getTooltipOriginPoint(Object nativeTooltipItems, int x, int y)
	{
		return this.getOriginPoint(nativeTooltipItems, x, y, false);
	}
	
	@Override
	protected CPPoint getSecondaryTooltipOriginPoint(Object nativeTooltipItems, int x, int y)
	{
		return this.getOriginPoint(nativeTooltipItems, x, y, true);
	}
	
	private CPPoint getOriginPoint(Object nativePieChartToolTipItems, int x, int y, boolean secondary)
	{
		float offsetX;
		float offsetY;
		
		// Only a non-empty ArrayList is used, and only its first item's slice matters; any other
		// object, or an empty list, falls back to the raw pointer position.
		if (nativePieChartToolTipItems instanceof ArrayList)
		{
			ArrayList pieChartTipItems = (ArrayList)nativePieChartToolTipItems;
			
			if (pieChartTipItems.size() > 0)
			{
				TooltipItem item = (TooltipItem) pieChartTipItems.get(0);
				
				CPRect sliceBounds = this._funnelChart.getSliceBounds(item.index);
				// Example: a slice at x 100 with width 80, y 20 and height 30 gives x 140. The
				// primary tooltip gets y 50 (bottom edge) and the secondary gets y 20 (top edge),
				// each plus the densified offset.
				offsetX = sliceBounds.x + sliceBounds.width / 2;
				if (secondary) 
				{ 
					offsetY = sliceBounds.y; 
				} 
				else 
				{ 
					offsetY = sliceBounds.y + sliceBounds.height;
				}

				// Half of TOOLTIP_OFFSET is passed through densify before it is added to y.
				float extra = NativeUIUtility.utility().densify(BaseVisualization.TOOLTIP_OFFSET / 2);

				offsetY += extra;
				
				return new CPPoint(offsetX, offsetY);
			}
		}
		
		return new CPPoint(x, y);
	}
	
	@Override
	protected CPPopupPosition toolTipPreferredPopupLocation()
	{
		return CPPopupPosition.BELOW;
	}
}
