/*
 * Describes one value that a series shows in the legend: the number itself, its kind, where it
 * came from (member path, label, symbol, unit), its position, and a set of formatting switches and
 * text affixes for positive and negative values. The constructor fixes defaults for the display
 * and formatting fields. The number, kind, indexes and member path, label and unit stay at Java
 * defaults until set. toString builds a short readable form from the path or label and the number.
 */
package com.lorvotor.mobile.controls;

/**
 *  Represents extra information about the series value.
 
 */
class DataLegendSeriesValueInfo {
	private boolean _allowLabels;
	private boolean _allowUnits;
	private boolean _formatAllowAbbreviation;
	private boolean _formatAllowCurrency;
	private boolean _formatAllowDecimal;
	private boolean _formatAllowInteger;
	private boolean _formatAllowPercent;
	private int _formatMaxFractions;
	private int _formatMinFractions;
	private boolean _formatUseNegativeColor;
	private boolean _formatUsePositiveColor;
	/**
	 * A Brush, not a flag, despite the format prefix; it starts null.
	 */
	private Brush _formatWithSeriesColor;
	private int _index;
	private boolean _isExcludeByDefault;
	private String _memberLabel;
	private String _memberPath;
	private String _memberSymbol;
	private String _memberUnit;
	private int _orderIndex;
	/**
	 * The raw number; toString prints it with Double.toString, so a whole number shows a trailing
	 * .0.
	 */
	private double _value;
	private String _valueNegativePrefix;
	private String _valueNegativeSuffix;
	private String _valuePositivePrefix;
	private String _valuePositiveSuffix;
	/**
	 * Not set by the constructor, so it is null until a caller assigns a kind;
	 * DataLegendSummaryColumn sets SUMMARY.
	 */
	private DataLegendSeriesValueType _valueType;
	/**
	 * Returns a new IgaDataLegendSeriesValueInfo on each call without storing it; _externalObject
	 * changes only via setExternalObject.
	 */
	Object _createExternal() {
	         return new IgaDataLegendSeriesValueInfo();
	       }
	      private Object _externalObject = null;
	/**
	 * Labels, units and every format-allow flag start true, and both colour flags start false, so
	 * each number kind is allowed and colouring is off until a caller changes them.
	 */
	public DataLegendSeriesValueInfo() {
		this.setAllowLabels(true);
		this.setAllowUnits(true);
		this.setIsExcludeByDefault(false);
		// Affixes start as empty strings rather than null, so joining one to a value's text adds
		// nothing, whereas a null joined with + would add the text null.
		this.setValueNegativePrefix("");
		this.setValueNegativeSuffix("");
		this.setValuePositivePrefix("");
		this.setValuePositiveSuffix("");
		// Member symbol also starts empty, unlike memberPath, memberLabel and memberUnit, which
		// stay null.
		this.setMemberSymbol("");
		// Both fraction limits start at -1, not at Java's default of 0.
		this.setFormatMinFractions(-1);
		this.setFormatMaxFractions(-1);
		this.setFormatUsePositiveColor(false);
		this.setFormatUseNegativeColor(false);
		this.setFormatAllowCurrency(true);
		this.setFormatAllowPercent(true);
		this.setFormatAllowDecimal(true);
		this.setFormatAllowInteger(true);
		this.setFormatAllowAbbreviation(true);
		// Passing null keeps the field at its default; the call only makes the starting value
		// explicit.
		this.setFormatWithSeriesColor(null);
	}
	
	/**
	 * Each setter stores its argument and returns it unchanged, so an assignment can be used
	 * inside an expression.
	 */
	public double setValue(double _set_value) {
		this._value = _set_value;
		return _set_value;
	}
	
	public double getValue() {
		return this._value;
	}
	
	public String setValueNegativePrefix(String _set_value) {
		this._valueNegativePrefix = _set_value;
		return _set_value;
	}
	
	public String getValueNegativePrefix() {
		return this._valueNegativePrefix;
	}
	
	public String setValueNegativeSuffix(String _set_value) {
		this._valueNegativeSuffix = _set_value;
		return _set_value;
	}
	
	public String getValueNegativeSuffix() {
		return this._valueNegativeSuffix;
	}
	
	public String setValuePositivePrefix(String _set_value) {
		this._valuePositivePrefix = _set_value;
		return _set_value;
	}
	
	public String getValuePositivePrefix() {
		return this._valuePositivePrefix;
	}
	
	public String setValuePositiveSuffix(String _set_value) {
		this._valuePositiveSuffix = _set_value;
		return _set_value;
	}
	
	public String getValuePositiveSuffix() {
		return this._valuePositiveSuffix;
	}
	
	public Brush setFormatWithSeriesColor(Brush _set_value) {
		this._formatWithSeriesColor = _set_value;
		return _set_value;
	}
	
	public Brush getFormatWithSeriesColor() {
		return this._formatWithSeriesColor;
	}
	
	public int setFormatMinFractions(int _set_value) {
		this._formatMinFractions = _set_value;
		return _set_value;
	}
	
	public int getFormatMinFractions() {
		return this._formatMinFractions;
	}
	
	public int setFormatMaxFractions(int _set_value) {
		this._formatMaxFractions = _set_value;
		return _set_value;
	}
	
	public int getFormatMaxFractions() {
		return this._formatMaxFractions;
	}
	
	public boolean setFormatUsePositiveColor(boolean _set_value) {
		this._formatUsePositiveColor = _set_value;
		return _set_value;
	}
	
	public boolean getFormatUsePositiveColor() {
		return this._formatUsePositiveColor;
	}
	
	public boolean setFormatUseNegativeColor(boolean _set_value) {
		this._formatUseNegativeColor = _set_value;
		return _set_value;
	}
	
	public boolean getFormatUseNegativeColor() {
		return this._formatUseNegativeColor;
	}
	
	public boolean setFormatAllowCurrency(boolean _set_value) {
		this._formatAllowCurrency = _set_value;
		return _set_value;
	}
	
	public boolean getFormatAllowCurrency() {
		return this._formatAllowCurrency;
	}
	
	public boolean setFormatAllowPercent(boolean _set_value) {
		this._formatAllowPercent = _set_value;
		return _set_value;
	}
	
	public boolean getFormatAllowPercent() {
		return this._formatAllowPercent;
	}
	
	public boolean setFormatAllowDecimal(boolean _set_value) {
		this._formatAllowDecimal = _set_value;
		return _set_value;
	}
	
	public boolean getFormatAllowDecimal() {
		return this._formatAllowDecimal;
	}
	
	public boolean setFormatAllowInteger(boolean _set_value) {
		this._formatAllowInteger = _set_value;
		return _set_value;
	}
	
	public boolean getFormatAllowInteger() {
		return this._formatAllowInteger;
	}
	
	public boolean setFormatAllowAbbreviation(boolean _set_value) {
		this._formatAllowAbbreviation = _set_value;
		return _set_value;
	}
	
	public boolean getFormatAllowAbbreviation() {
		return this._formatAllowAbbreviation;
	}
	
	public DataLegendSeriesValueType setValueType(DataLegendSeriesValueType _set_value) {
		this._valueType = _set_value;
		return _set_value;
	}
	
	public DataLegendSeriesValueType getValueType() {
		return this._valueType;
	}
	
	public int setIndex(int _set_value) {
		this._index = _set_value;
		return _set_value;
	}
	
	public int getIndex() {
		return this._index;
	}
	
	/**
	 * Separate from index; both start at 0 because the constructor sets neither.
	 */
	public int setOrderIndex(int _set_value) {
		this._orderIndex = _set_value;
		return _set_value;
	}
	
	public int getOrderIndex() {
		return this._orderIndex;
	}
	
	public boolean setIsExcludeByDefault(boolean _set_value) {
		this._isExcludeByDefault = _set_value;
		return _set_value;
	}
	
	public boolean getIsExcludeByDefault() {
		return this._isExcludeByDefault;
	}
	
	public boolean setAllowUnits(boolean _set_value) {
		this._allowUnits = _set_value;
		return _set_value;
	}
	
	public boolean getAllowUnits() {
		return this._allowUnits;
	}
	
	public boolean setAllowLabels(boolean _set_value) {
		this._allowLabels = _set_value;
		return _set_value;
	}
	
	public boolean getAllowLabels() {
		return this._allowLabels;
	}
	
	public String setMemberPath(String _set_value) {
		this._memberPath = _set_value;
		return _set_value;
	}
	
	public String getMemberPath() {
		return this._memberPath;
	}
	
	public String setMemberLabel(String _set_value) {
		this._memberLabel = _set_value;
		return _set_value;
	}
	
	public String getMemberLabel() {
		return this._memberLabel;
	}
	
	public String setMemberSymbol(String _set_value) {
		this._memberSymbol = _set_value;
		return _set_value;
	}
	
	public String getMemberSymbol() {
		return this._memberSymbol;
	}
	
	public String setMemberUnit(String _set_value) {
		this._memberUnit = _set_value;
		return _set_value;
	}
	
	public String getMemberUnit() {
		return this._memberUnit;
	}
	
	/**
	 * Builds "path: value" when memberPath is non-empty, otherwise "label: value" when memberLabel
	 * is non-empty, otherwise the value alone. Example: path null, label "High", value 12.5 gives
	 * "High: 12.5"; with both empty, a value of 3 gives "3.0".
	 */
	public String toString() {
		
		String str = "";
		// The label is consulted only when this check fails, so a path of "Close" hides any label
		// that is set.
		if ((StringHelper.isNullOrEmpty(this.getMemberPath()) == false)) {
			str += StringHelper.add(this.getMemberPath(), ": ");
		} else if (StringHelper.isNullOrEmpty(this.getMemberLabel()) == false) {
			str += StringHelper.add(this.getMemberLabel(), ": ");
		}
		
		// NaN or infinite values print as NaN or Infinity, since the number goes through
		// Double.toString without any check.
		return (str + Double.toString(this.getValue()));
	}
	
	public Object setExternalObject(Object _set_value) {
		this._externalObject = _set_value;
		return _set_value;
	}
	
	public Object getExternalObject() {
		return this._externalObject;
	}
	
}
