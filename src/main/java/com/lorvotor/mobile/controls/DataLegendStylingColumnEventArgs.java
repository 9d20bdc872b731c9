/*
 * Carries one legend column's data to styling handlers. It holds where the column sits (column and
 * series index, group name, series title), the original number with its member path and label, and
 * the label, units and value texts, each with its own brush and with an abbreviation mode for the
 * value. With no constructor, every field begins at Java's default of 0, 0.0 or null until the
 * code raising the event fills it.
 */
package com.lorvotor.mobile.controls;

/**
 *  Provides data for the styling column events.
 
 */
class DataLegendStylingColumnEventArgs {
	private int _columnIndex;
	private String _groupName;
	private String _labelText;
	private Brush _labelTextColor;
	private int _seriesIndex;
	private String _seriesTitle;
	private String _unitsText;
	private Brush _unitsTextColor;
	/**
	 * The abbreviation mode for the value; null until set.
	 */
	private DataAbbreviationMode _valueAbbreviation;
	private String _valueMemberLabel;
	private String _valueMemberPath;
	/**
	 * The number as given, kept apart from valueText, so the text can change while the source
	 * value stays readable.
	 */
	private double _valueOriginal;
	private String _valueText;
	private Brush _valueTextColor;
	/**
	 * Makes a new IgaDataLegendStylingColumnEventArgs on each call; nothing here stores it.
	 */
	Object _createExternal() {
	         return new IgaDataLegendStylingColumnEventArgs();
	       }
	      private Object _externalObject = null;
	/**
	 *  Sets the column index of the value in the group.
	 
	 */
	public int setColumnIndex(int _set_value) {
		this._columnIndex = _set_value;
		return _set_value;
	}
	
	public int getColumnIndex() {
		return this._columnIndex;
	}
	
	/**
	 * Like each setter here, assigns and returns its argument, so calls can nest inside
	 * expressions.
	 */
	public int setSeriesIndex(int _set_value) {
		this._seriesIndex = _set_value;
		return _set_value;
	}
	
	public int getSeriesIndex() {
		return this._seriesIndex;
	}
	
	public String setSeriesTitle(String _set_value) {
		this._seriesTitle = _set_value;
		return _set_value;
	}
	
	public String getSeriesTitle() {
		return this._seriesTitle;
	}
	
	public double setValueOriginal(double _set_value) {
		this._valueOriginal = _set_value;
		return _set_value;
	}
	
	public double getValueOriginal() {
		return this._valueOriginal;
	}
	
	public String setValueMemberPath(String _set_value) {
		this._valueMemberPath = _set_value;
		return _set_value;
	}
	
	public String getValueMemberPath() {
		return this._valueMemberPath;
	}
	
	public String setValueMemberLabel(String _set_value) {
		this._valueMemberLabel = _set_value;
		return _set_value;
	}
	
	public String getValueMemberLabel() {
		return this._valueMemberLabel;
	}
	
	public DataAbbreviationMode setValueAbbreviation(DataAbbreviationMode _set_value) {
		this._valueAbbreviation = _set_value;
		return _set_value;
	}
	
	public DataAbbreviationMode getValueAbbreviation() {
		return this._valueAbbreviation;
	}
	
	/**
	 * The label, units and value texts each pair with a brush field of the same prefix, so a
	 * handler can recolour one part without touching the others.
	 */
	public String setLabelText(String _set_value) {
		this._labelText = _set_value;
		return _set_value;
	}
	
	public String getLabelText() {
		return this._labelText;
	}
	
	public String setUnitsText(String _set_value) {
		this._unitsText = _set_value;
		return _set_value;
	}
	
	public String getUnitsText() {
		return this._unitsText;
	}
	
	public String setValueText(String _set_value) {
		this._valueText = _set_value;
		return _set_value;
	}
	
	public String getValueText() {
		return this._valueText;
	}
	
	public Brush setLabelTextColor(Brush _set_value) {
		this._labelTextColor = _set_value;
		return _set_value;
	}
	
	public Brush getLabelTextColor() {
		return this._labelTextColor;
	}
	
	public Brush setUnitsTextColor(Brush _set_value) {
		this._unitsTextColor = _set_value;
		return _set_value;
	}
	
	public Brush getUnitsTextColor() {
		return this._unitsTextColor;
	}
	
	public Brush setValueTextColor(Brush _set_value) {
		this._valueTextColor = _set_value;
		return _set_value;
	}
	
	public Brush getValueTextColor() {
		return this._valueTextColor;
	}
	
	/**
	 * The group name is plain text with no link to columnIndex; the two are set independently.
	 */
	public String setGroupName(String _set_value) {
		this._groupName = _set_value;
		return _set_value;
	}
	
	public String getGroupName() {
		return this._groupName;
	}
	
	public Object setExternalObject(Object _set_value) {
		this._externalObject = _set_value;
		return _set_value;
	}
	
	public Object getExternalObject() {
		return this._externalObject;
	}
	
}
