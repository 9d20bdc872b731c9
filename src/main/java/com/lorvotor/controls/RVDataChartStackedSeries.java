/*
 * Applies marker styling to a series whose element, from getSeriesElement, is cast to
 * IgaStackedFragmentSeries on every call, so any other element type fails with a
 * ClassCastException. Colour ints are wrapped in new solid-colour brushes before they are handed
 * to the native series.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;
import com.lorvotor.mobile.controls.MarkerType;

public class RVDataChartStackedSeries extends RVDataChartSeries {
	public void setMarkerBrush(int brushColor) {
		IgaStackedFragmentSeries stackedSeries = (IgaStackedFragmentSeries)getSeriesElement();
		stackedSeries.setMarkerBrush(new IgaSolidColorBrush(brushColor));	
	}
	
	public void setMarkerOutline (int outlineColor) {
		IgaStackedFragmentSeries stackedSeries = (IgaStackedFragmentSeries)getSeriesElement();
		stackedSeries.setMarkerOutline(new IgaSolidColorBrush(outlineColor));		
	}
	
	public void setMarkerThickness (double thickness) {
		IgaStackedFragmentSeries stackedSeries = (IgaStackedFragmentSeries)getSeriesElement();
		stackedSeries.setMarkerThickness(thickness);		
	}	
	
	/**
	 * LINE has no marker of its own and is drawn as CIRCLE. With no default branch, any shape not
	 * listed leaves the marker type unchanged, and a null shape throws NullPointerException from
	 * the enum switch.
	 */
	public void setMarkerType(RVDataChartMarkerShape markShape) {
		IgaStackedFragmentSeries stackedSeries = (IgaStackedFragmentSeries)getSeriesElement();
		
		switch (markShape) {
			case NONE:
				stackedSeries.setMarkerType(MarkerType.NONE);
				break;
			case LINE:
			case CIRCLE:
				stackedSeries.setMarkerType(MarkerType.CIRCLE);
				break;
			case SQUARE:
				stackedSeries.setMarkerType(MarkerType.SQUARE);
				break;
			case TRIANGLE:
				stackedSeries.setMarkerType(MarkerType.TRIANGLE);
				break;
			case DIAMOND:
				stackedSeries.setMarkerType(MarkerType.DIAMOND);
				break;			
			case PYRAMID:
				stackedSeries.setMarkerType(MarkerType.PYRAMID);
				break;
			case PENTAGON:
				stackedSeries.setMarkerType(MarkerType.PENTAGON);
				break;
			case HEXAGON:
				stackedSeries.setMarkerType(MarkerType.HEXAGON);
				break;
			case TETRAGRAM:
				stackedSeries.setMarkerType(MarkerType.TETRAGRAM);
				break;
			case PENTAGRAM:
				stackedSeries.setMarkerType(MarkerType.PENTAGRAM);
				break;
			case HEXAGRAM:
				stackedSeries.setMarkerType(MarkerType.HEXAGRAM);
				break;	
		}		
	}
}
