/*
 * Collects, for one summary column, the numbers of every contributing series plus the distinct
 * labels and units seen, and exposes each as an array. It inherits all value-info defaults and
 * marks its kind as SUMMARY.
 */
package com.lorvotor.mobile.controls;

/**
 *  Represents a summary column during styling events.
 
 */
class DataLegendSummaryColumn extends DataLegendSeriesValueInfo {
	private DoubleList _seriesValues = new DoubleList();
	private List__1<String> _seriesLabels = new List__1<String>(new TypeInfo(String.class));
	private List__1<String> _seriesUnits = new List__1<String>(new TypeInfo(String.class));
	private HashSet__1<String> _labelSet = new HashSet__1<String>(new TypeInfo(String.class));
	private HashSet__1<String> _unitsSet = new HashSet__1<String>(new TypeInfo(String.class));
	Object _createExternal() {
	         return new IgaDataLegendSummaryColumn();
	       }
	public DataLegendSummaryColumn() {
		super();
		
		// Set after super(), so it replaces the null kind that the parent leaves.
		this.setValueType(DataLegendSeriesValueType.SUMMARY);
	}
	
	public double[] getSeriesValues() {
		return _seriesValues.toArray();
	}
	
	/**
	 *  Adds a value to the summary column.
	 
	 */
	public void addValue(double value) {
		// Duplicates and insertion order are kept, unlike labels and units.
		_seriesValues.add(value);
	}
	
	public void addLabel(String label) {
		// The set rejects repeats and the list keeps first-seen order: adding "kg", "lb", "kg"
		// yields [kg, lb].
		if (_labelSet.contains(label) == false) {
			_labelSet.add(label);
			_seriesLabels.add(label);
		}
	}
	
	public void addUnits(String units) {
		if (_unitsSet.contains(units) == false) {
			_unitsSet.add(units);
			_seriesUnits.add(units);
		}
	}
	
	public String[] getSeriesLabels() {
		return _seriesLabels.toArray();
	}
	
	public String[] getSeriesUnits() {
		return _seriesUnits.toArray();
	}
	
}
