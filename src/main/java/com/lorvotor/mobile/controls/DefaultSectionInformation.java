package com.lorvotor.mobile.controls;

/**
* A default implementation of an ISectionInformation.
*/
public class DefaultSectionInformation implements ISectionInformation
{
	private int _startIndex;
	private int _endIndex;
	private String[] _groupKeyProperties;
	private Object[] _groupKeyValues;
	/**
	 * Package-private, unlike the other fields, so code in this package can read or replace the
	 * summaries directly.
	 */
	SummaryResult[] _summaryResults;
	
    /**
    * A default implementation of an ISectionInformation.
    * @param start_index
    * @param end_index
    * @param groupKeyProperties
    * @param groupKeyValues
    * @param summaryResults
    */
	public DefaultSectionInformation(int start_index, int end_index, String[] groupKeyProperties, Object[] groupKeyValues, SummaryResult[] summaryResults)
	{
		// Indices and arrays are stored as given, with no range check and no copy.
		_startIndex = start_index;
		_endIndex = end_index;
		_groupKeyProperties = groupKeyProperties;
		_groupKeyValues = groupKeyValues;
		_summaryResults = summaryResults;
	}
	
	/**
	* Returns the start index of this section
	*/
	public int getStartIndex()
	{
		return _startIndex;
	}
	
	/**
	* Returns the end index of this section
	*/
	public int getEndIndex()
	{
		return _endIndex;
	}
	
	/**
	* Returns the values that are mapped to KeyProperties for this section
	*/
	public Object[] getGroupKeyValues()
	{
		return _groupKeyValues;
	}
	
	/**
	* Returns the properties that are involved in the group by operands
	*/
	public String[] getGroupKeyProperties()
	{
		return _groupKeyProperties;
	}
	
	/**
	* Returns the summary results for this section
	*/
	public SummaryResult[] getSummaryResults()
	{
		return _summaryResults;
	}
}
