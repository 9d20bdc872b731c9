/*
 * Describes one group section as a start and end row index, its group key names and values in two
 * parallel lists, and its summary results. Each getter returns a fresh array built from the
 * backing list.
 */
package com.lorvotor.mobile.controls;

class GenericSectionInformation implements ISectionInformation {
	
	public int setStartIndex(int value) {
		_startIndex = value;
		return value;
	}

	public int getStartIndex() {
		return _startIndex;
	}

	private int _startIndex;

	public int setEndIndex(int value) {
		_endIndex = value;
		return value;
	}

	public int getEndIndex() {
		return _endIndex;
	}

	private int _endIndex;
	
	public String[] getGroupKeyProperties() {
		return _groupKeyProperties.toArray();
	}

	private List__1<String> _groupKeyProperties = new List__1<String>((new TypeInfo(String.class)));
	
	public Object[] getGroupKeyValues() {
		return _groupKeyValues.toArray();
	}

	private List__1<Object> _groupKeyValues = new List__1<Object>((new TypeInfo(Object.class)));

	public SummaryResult[] getSummaryResults() {
		return _summaryResults.toArray();
	}

	private List__1<SummaryResult> _summaryResults = new List__1<SummaryResult>((new TypeInfo(SummaryResult.class)));

	/**
	 * Appends a name and its value together, so index i of the key names matches index i of the
	 * key values.
	 */
	public void addGroup(String propertyName, Object value) {
		_groupKeyProperties.add(propertyName);
		_groupKeyValues.addObject(value);
	}

	public void addSummary(SummaryResult summary) {
		_summaryResults.add(summary);
	}
}
