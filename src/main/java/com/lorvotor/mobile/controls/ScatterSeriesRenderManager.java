/*
 * Scatter version of the series render manager. The creation overrides build scatter-specific
 * override argument objects, keeping each in a public field as well as returning it. The init
 * methods pass straight to the base, and populateArgsBounds sets the index range an override
 * covers.
 */
package com.lorvotor.mobile.controls;

class ScatterSeriesRenderManager extends SeriesRenderManager 
{
	@Override
	protected AssigningSeriesStyleEventArgsBase createMarkerOverrideArgs() 
	{
		this.scatterMarkerOverrideArgs = new AssigningScatterMarkerStyleEventArgs();
		return this.scatterMarkerOverrideArgs;
	}


	@Override
	protected AssigningSeriesShapeStyleEventArgsBase createShapeStyleOverrideArgs() 
	{
        this.scatterOverrideArgs = new AssigningScatterStyleEventArgs();
        return this.scatterOverrideArgs;
		
	}

	public void initScatterMarkerRenderSettings(ScatterBase series, boolean shouldOverrideStyle, GetCategoryItemsHandler getItems)
	{
		super.initMarkerRenderSettings(series, shouldOverrideStyle, getItems);
	}


	public void initScatterRenderSettings(Series series, boolean shouldOverrideStyle, GetCategoryItemsHandler getItems)
	{
		super.initRenderSettings(series, shouldOverrideStyle, getItems);
	}



	public  void populateArgsBounds(
			AssigningSeriesStyleEventArgsBase results, 
			int index,
			int count,
			boolean isWholeItem)
	{
		// whole series
		if (index == -1)
		{
			// Index -1 means the whole series: for count 5 the range is 0 to 4, and a count of 0
			// gives an end index of -1.
			results.setHasDateRange(false);
			results.setStartIndex(0);
			results.setEndIndex(count - 1);
		}
		else // single item
		{
			if (isWholeItem)
			{
				// A whole single item leaves the date-range flag as it was, while a partial item
				// clears it; both cover only that one index.
				results.setStartIndex(index);
				results.setEndIndex(index);
			}
			else
			{
				// no date range for a partial item
				results.setHasDateRange(false);
				results.setStartIndex(index);
				results.setEndIndex(index);
			}
		}
	}	

	public AssigningScatterStyleEventArgs scatterOverrideArgs;
	public AssigningScatterMarkerStyleEventArgs scatterMarkerOverrideArgs;
}
