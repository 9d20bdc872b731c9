/*
 * Answers highlighting questions for a series: cross-series highlighting applies only to the
 * fade-others and grayscale-others selection modes.
 */
package com.lorvotor.mobile.controls;

class SeriesSelectionHighlightingManager extends HighlightingManager
{	
	@Override
	public boolean isCrossSeriesHighlight(Series context)
	{
		Series series = context;

	    return series.getActualSelectionMode() == SeriesSelectionMode.FADE_OTHERS
	           || series.getActualSelectionMode() == SeriesSelectionMode.GRAYSCALE_OTHERS;
	}
	
	
	public boolean isContextValid(Object context)
	{
	    // A context that is not a Series throws ClassCastException, and null yields false.
	    Series series = (Series)context;
	    return (series != null && series.getSeriesViewer() != null);
	    
	}
	
}
