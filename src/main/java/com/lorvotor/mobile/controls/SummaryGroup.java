/*
 * Holds an array of summary rows; the setter stores the given array and returns it.
 */
package com.lorvotor.mobile.controls;

class SummaryGroup  {

	private DataSourceSpecialRow[] _rhs;

	public DataSourceSpecialRow[] setSummaries(DataSourceSpecialRow[] value){ 
		 _rhs = value;
		 return value;
	}
	
	public DataSourceSpecialRow[] getSummaries() { return _rhs; }
}
