/*
 * Builds a PieChart to serve as this visualization's slice chart and places tooltips beside the
 * slice under the pointer. createChart creates the chart and routes its hover and touch-up
 * callbacks into the shared adorner methods. applySettings sets the start angle after the base
 * settings are applied. The tooltip overrides pick a side from the slice centre and compute an
 * origin on that side. _pieChart is assigned only in createChart, so applySettings and the tooltip
 * methods depend on createChart having run first.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ExplodedDisplayStyle;
import com.lorvotor.mobilechart.PieChart;
import com.lorvotor.mobilechart.PieChartLabelLocation;
import com.lorvotor.mobilechart.SliceChartBase;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

// @hide
public class PieChartVisualization extends SliceBaseVisualization
{

	PieChart _pieChart;
	
	@Override
	protected SliceChartBase createChart()
	{
		_pieChart = new PieChart();
		_pieChart.setLabelLocation(PieChartLabelLocation.OUTSIDE_CORNER);
	    // An explosion extent of zero keeps exploded slices flush with the rest of the pie.
	    _pieChart.setExplosionExtent(0);
	    _pieChart.setExplodedSliceDisplayStyle(ExplodedDisplayStyle.AWAY_FROM_CENTER);
	    
	    _pieChart.addUpdateAdornmentsHandler(new PointBoolExecutionBlock()
	    {
			@Override
			public void invoke(int x, int y, boolean p)
			{
				PieChartVisualization.this.showHoverAdorners(x, y, p);			
			}
		});
	    _pieChart.addUpdateAdornmentsOnTouchUpHandler(new PointExecutionBlock()
	    {		
			@Override
			public void invoke(int x, int y)
			{	
				
				// Touch-up shows a tooltip only in instant-hover mode. Otherwise the release adds
				// nothing beyond the hover handler above.
				if (_useInstantHoverInteractions)				
				{
					ArrayList tooltipData = getTooltipItemsAtPoint(x, y);
					removeNullTooltipObjects(tooltipData);
								
					createAndDisplayAdorners(tooltipData, x, y, true, true);
				}
			}
		});
	    
		return _pieChart;
	}
	
	@Override
	public void applySettings()
	{
		super.applySettings(); 
		
		if (!NativeDataLayerUtility.isNullInt(getSettings().getPieStartPosition()))
		{			
			_pieChart.setAngleOffset(NativeDataLayerUtility.unwrapInt(getSettings().getPieStartPosition()));
		}
		else 
		{
			// With no stored start position, the pie starts at an angle offset of 270.
			_pieChart.setAngleOffset(270);
		}
	}
	
	@Override
	protected CPPopupPosition toolTipPreferredPopupLocation()
	{
		return CPPopupPosition.RIGHT;
	}
	 
	@Override
	protected CPPoint getTooltipOriginPoint(Object tooltipData,
			int x, int y)
	{
			if (tooltipData instanceof ArrayList)
			{
				ArrayList data = (ArrayList)tooltipData;
				if (data.size() > 0)
				{
					// Uses the override below, so the origin is taken on the side opposite the
					// slice's half of the pie.
					CPPopupPosition preferredPopupPosition = getTooltipPreferredPopupLocation(tooltipData, x, y);
					CPPoint centerPoint = _pieChart.getTooltipPointForLocation(preferredPopupPosition);
					
					int index = ((TooltipItem)data.get(0)).index;

					
					// Negative indices are scaled to their magnitude times 100 so they keep a
					// positive offset distinct from the small positive ones. For example, -2
					// becomes 200.
					if (index < 0)
					{
						index = Math.abs(index) * 100;
					}

					// Small per-slice offset keeps tooltip origins of different slices distinct
					double offset = .0001 * (double)index;
					
					// The x value is rounded before the offset is added. For example, x 120.4 with
					// index 3 gives 120 + 0.0003 = 120.0003, and index -2 (scaled to 200) gives
					// 120.02.
					centerPoint = new CPPoint((float)(Math.round((double)centerPoint.x) + offset), centerPoint.y);
						
					
					return centerPoint;
				}
			}
		
		return new CPPoint(0, 0);
	}
	 
	 @Override
		protected CPPopupPosition getTooltipPreferredPopupLocation(Object tooltipData,
				int x, int y)
	 {
			if (tooltipData instanceof ArrayList)
			{
				ArrayList data = (ArrayList)tooltipData;
				ArrayList resolvedTooltipData = new ArrayList();
				if (data.size() > 0)
				{
					TooltipItem item = (TooltipItem)data.get(0);
					
					CPPoint centerOfSlice = sliceChart.getCenterOfSliceAtIndex(item.index);
										
					// A slice whose centre lies left of the pie centre gets its tooltip on the
					// RIGHT. A slice on the right half, or one at the centre, gets it on the LEFT.
					if (_pieChart.getCenterPoint().x > centerOfSlice.x)
					{
						return CPPopupPosition.RIGHT;
					}
					
					return CPPopupPosition.LEFT;
				}
			}
		
		// Non-list data and empty lists fall back to the base class choice.
		return super.getTooltipPreferredPopupLocation(tooltipData, x, y);
	}

	
}
