/*
 * Adds paired high and low value lists to ValuesHolder.
 */
package com.lorvotor.mobile.controls;

class HighLowValuesHolder extends ValuesHolder {

	private IList__1<Double> _highValues;

	public IList__1<Double> setHighValues(IList__1<Double> value) {
		_highValues = value; return value; 
	}
	public IList__1<Double> getHighValues() { 
		return _highValues; 
	}


	private IList__1<Double> _lowValues;

	public IList__1<Double> setLowValues(IList__1<Double> value) {
		_lowValues = value; return value; 
	}
	public IList__1<Double> getLowValues() { 
		return _lowValues; 
	}
	
	/**
	 * The count is the shorter list's length, so unpaired trailing values are ignored; for
	 * example, 5 highs and 3 lows give 3, and a null list gives 0.
	 */
	public int getCount() {
		return (getHighValues() != null && getLowValues() != null) 
				? Math.min(getHighValues().getCount(), getLowValues().getCount())
				: 0;
	}
}
