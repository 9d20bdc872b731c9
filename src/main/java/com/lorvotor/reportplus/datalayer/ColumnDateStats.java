/*
 * Tracks the earliest and latest dates added to a column, ordering them with
 * NativeDataLayerUtility.compareDates.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

public class ColumnDateStats extends BaseColumnStats {

	public boolean isEmpty = true;
	public Calendar minDate;
	public Calendar maxDate;

	public void addValue(Calendar date)
	{
	    // The first value sets both bounds. A later value replaces a bound only when it is
	    // strictly earlier or later, so on a tie the first Calendar instance is kept.
	    if(isEmpty)
	    {
	        isEmpty = false;
	        this.minDate = date;
	        this.maxDate = date;
	    }
	    else
	    {
	        if(NativeDataLayerUtility.compareDates(date, this.minDate) < 0)
	            this.minDate = date;
	        if(NativeDataLayerUtility.compareDates(date, this.maxDate) > 0)
	            this.maxDate = date;
	    }
	}
}
