/*
 * Observable list of automatic series requests whose change events make the manager refresh.
 */
package com.lorvotor.mobile.controls;

/** @hide 
*/ class AutomaticSeriesRequestCollection extends ObservableCollection__1<AutomaticSeriesRequest> {
	public AutomaticSeriesRequestCollection()
	{
		super(new TypeInfo(AutomaticSeriesRequest.class));
	}
}
