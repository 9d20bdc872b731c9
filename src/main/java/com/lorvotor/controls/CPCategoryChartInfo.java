/*
 * Holds one chart point: a label, a numeric value, an optional date, and category and series
 * indexes. Each setter returns the value it was given.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class CPCategoryChartInfo extends CPChartDataInfoBase{
	private String _label;
	private double _value;
	private int _index;
	
	private int _seriesIndex;
	private Calendar _date;
	
	public String setLabel(String label1){
		_label = label1;
		return label1;
	}
	
	public String getLabel(){
		return _label;
	}
	
	public double setValue(double value1){
		_value = value1;
		return value1;		
	}

	public double getValue(){
		return _value;
	}
	
	/**
	 * The index and the series index stay 0 unless set; neither constructor sets them.
	 */
	public int setIndex(int index1){
		_index = index1;
		return index1;
	}
	
	public int getIndex(){
		return _index;
	}
	
	public int setSeriesIndex (int seriesIndex1){
		_seriesIndex = seriesIndex1;
		return seriesIndex1;
	}
	
	public int getSeriesIndex (){
		return _seriesIndex;
	}
	
	/**
	 * With this constructor the date stays null.
	 */
	public CPCategoryChartInfo (String label, double value){
		setLabel(label);
		setValue(value);
		
	}
	public CPCategoryChartInfo (String label, Calendar date, double value){
		setLabel(label);
		setValue(value);
		setDate(date);
		
	}
	
	public Calendar setDate(Calendar date1){
		_date = date1;
		return date1;
	}
	
	public Calendar getDate(){
		return _date;
	}
}
