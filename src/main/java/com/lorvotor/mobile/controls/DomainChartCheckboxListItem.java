/*
 * Plain holder for one checkbox list entry: a key, a label and a selected flag; each setter stores
 * its argument and returns it unchanged.
 */
package com.lorvotor.mobile.controls;

public class DomainChartCheckboxListItem
{
	private String _key;
	private boolean _isSelected;
	private String _label;
	
	
	public String setkey(String value){
		_key = value;
		return value;
	}
	
	public String getkey(){
		return _key;
	}
	
	public boolean setisSelected(boolean value){
		_isSelected = value;
		return value;
	}
	
	public boolean getisSelected(){
		return _isSelected;
	}
	
	public String setlabel(String value){
		_label = value;
		return value;
	}
	
	public String getlabel(){
		return _label;
	}
}
