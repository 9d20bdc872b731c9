/*
 * Exposes the settings of one data-legend series value as get/set pairs that forward each call to
 * the DataLegendSeriesValueInfo held in _implementation, so the wrapper keeps no copy of any
 * value. The implementation comes from the overridable createImplementation in the constructor or
 * is swapped in later by _provideImplementation, and either way it receives this wrapper through
 * setExternalObject. Brush properties convert through ComponentUtil, while every other property is
 * handed over unchanged.
 */
package com.lorvotor.mobile.controls;

public class IgaDataLegendSeriesValueInfo  {
	
	/**
	 * Package-private so that subclasses in this package, such as IgaDataLegendSummaryColumn, can
	 * cast it to a more specific type; every accessor reads through it, so it must be non-null
	 * before any property is used.
	 */
	DataLegendSeriesValueInfo _implementation;
	
	/**
	 * Factory hook called from the constructor before any subclass field is initialised, so an
	 * override must return a DataLegendSeriesValueInfo subtype without depending on subclass
	 * state.
	 */
	protected DataLegendSeriesValueInfo createImplementation() {
		return new DataLegendSeriesValueInfo();
	}
	
	protected DataLegendSeriesValueInfo getDataLegendSeriesValueInfo_i() {
		return _implementation;
	}
	
	
	/**
	 * The implementation is created first, then given the back-link, then the hook runs; swapping
	 * the first two steps would call setExternalObject on a null field.
	 */
	public IgaDataLegendSeriesValueInfo() {
		_implementation = createImplementation();
        this._implementation.setExternalObject(this);			

		onImplementationCreated();
	}
	
	/**
	 * Replaces the implementation with one built elsewhere; the cast throws ClassCastException
	 * unless obj is a DataLegendSeriesValueInfo, and a null obj passes the cast but throws
	 * NullPointerException at setExternalObject.
	 */
	protected void _provideImplementation(Object obj) {
		this._implementation = (DataLegendSeriesValueInfo)obj;
		this._implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	


	public double getValue() {		
		return this.getDataLegendSeriesValueInfo_i().getValue();
	}

	public void setValue(double newValue) {		
		this.getDataLegendSeriesValueInfo_i().setValue(newValue);
	}

	

	/**
	 * The four prefix and suffix strings are kept separately for negative and positive values;
	 * this wrapper does not choose between them and only forwards each string.
	 */
	public String getValueNegativePrefix() {		
		return this.getDataLegendSeriesValueInfo_i().getValueNegativePrefix();
	}
	public void setValueNegativePrefix(String newValue) {		
			this.getDataLegendSeriesValueInfo_i().setValueNegativePrefix(newValue);
	}

	public String getValueNegativeSuffix() {		
		return this.getDataLegendSeriesValueInfo_i().getValueNegativeSuffix();
	}
	public void setValueNegativeSuffix(String newValue) {		
			this.getDataLegendSeriesValueInfo_i().setValueNegativeSuffix(newValue);
	}
	

	public String getValuePositivePrefix() {		
		return this.getDataLegendSeriesValueInfo_i().getValuePositivePrefix();
	}
	public void setValuePositivePrefix(String newValue) {		
			this.getDataLegendSeriesValueInfo_i().setValuePositivePrefix(newValue);
	}

	public String getValuePositiveSuffix() {		
		return this.getDataLegendSeriesValueInfo_i().getValuePositiveSuffix();
	}
	public void setValuePositiveSuffix(String newValue) {		
			this.getDataLegendSeriesValueInfo_i().setValuePositiveSuffix(newValue);
	}
	
	

	/**
	 * Reads go through ComponentUtil.fromBrush and writes through toBrush, so callers handle
	 * IgaBrush while the implementation keeps its own brush type.
	 */
	public IgaBrush getFormatWithSeriesColor() {
		return ComponentUtil.fromBrush(this.getDataLegendSeriesValueInfo_i().getFormatWithSeriesColor());
	}
	public void setFormatWithSeriesColor(IgaBrush newValue) {		
			this.getDataLegendSeriesValueInfo_i().setFormatWithSeriesColor(ComponentUtil.toBrush(newValue));
	}
	

	/**
	 * The minimum and maximum fraction counts are forwarded independently, and neither setter
	 * compares the two values.
	 */
	public int getFormatMinFractions() {		
		return this.getDataLegendSeriesValueInfo_i().getFormatMinFractions();
	}
	public void setFormatMinFractions(int value) {		
			this.getDataLegendSeriesValueInfo_i().setFormatMinFractions(value);
	}

	public int getFormatMaxFractions() {		
		return this.getDataLegendSeriesValueInfo_i().getFormatMaxFractions();
	}
	public void setFormatMaxFractions(int value) {		
			this.getDataLegendSeriesValueInfo_i().setFormatMaxFractions(value);
	}

	public boolean getFormatUsePositiveColor() {		
		return this.getDataLegendSeriesValueInfo_i().getFormatUsePositiveColor();
	}
	public void setFormatUsePositiveColor(boolean value) {		
			this.getDataLegendSeriesValueInfo_i().setFormatUsePositiveColor(value);
	}

	public boolean getFormatUseNegativeColor() {		
		return this.getDataLegendSeriesValueInfo_i().getFormatUseNegativeColor();
	}
	public void setFormatUseNegativeColor(boolean value) {		
			this.getDataLegendSeriesValueInfo_i().setFormatUseNegativeColor(value);
	}

	public boolean getFormatAllowCurrency() {		
		return this.getDataLegendSeriesValueInfo_i().getFormatAllowCurrency();
	}
	public void setFormatAllowCurrency(boolean value) {		
			this.getDataLegendSeriesValueInfo_i().setFormatAllowCurrency(value);
	}

	public boolean getFormatAllowPercent() {		
		return this.getDataLegendSeriesValueInfo_i().getFormatAllowPercent();
	}
	public void setFormatAllowPercent(boolean value) {		
			this.getDataLegendSeriesValueInfo_i().setFormatAllowPercent(value);
	}
	
	

	public boolean getFormatAllowDecimal() {		
		return this.getDataLegendSeriesValueInfo_i().getFormatAllowDecimal();
	}
	public void setFormatAllowDecimal(boolean value) {		
			this.getDataLegendSeriesValueInfo_i().setFormatAllowDecimal(value);
	}
	

	public boolean getFormatAllowInteger() {		
		return this.getDataLegendSeriesValueInfo_i().getFormatAllowInteger();
	}
	public void setFormatAllowInteger(boolean value) {		
			this.getDataLegendSeriesValueInfo_i().setFormatAllowInteger(value);
	}
	public boolean getFormatAllowAbbreviation() {		
		return this.getDataLegendSeriesValueInfo_i().getFormatAllowAbbreviation();
	}
	public void setFormatAllowAbbreviation(boolean value) {		
			this.getDataLegendSeriesValueInfo_i().setFormatAllowAbbreviation(value);
	}
	
	
	public DataLegendSeriesValueType getValueType() {		
		return this.getDataLegendSeriesValueInfo_i().getValueType();
	}
	public void setValueType(DataLegendSeriesValueType newValue) {		
			this.getDataLegendSeriesValueInfo_i().setValueType(newValue);
	}


	/**
	 * Index and OrderIndex are two distinct implementation properties, each forwarded without a
	 * range check.
	 */
	public int getIndex() {		
		return this.getDataLegendSeriesValueInfo_i().getIndex();
	}
	public void setIndex(int newValue) {		
			this.getDataLegendSeriesValueInfo_i().setIndex(newValue);
	}
	

	public int getOrderIndex() {		
		return this.getDataLegendSeriesValueInfo_i().getOrderIndex();
	}
	public void setOrderIndex(int newValue) {		
			this.getDataLegendSeriesValueInfo_i().setOrderIndex(newValue);
	}
	

	public boolean getIsExcludeByDefault() {		
		return this.getDataLegendSeriesValueInfo_i().getIsExcludeByDefault();
	}
	public void setIsExcludeByDefault(boolean newValue) {		
			this.getDataLegendSeriesValueInfo_i().setIsExcludeByDefault(newValue);
	}
	

	public boolean getAllowUnits() {		
		return this.getDataLegendSeriesValueInfo_i().getAllowUnits();
	}
	public void setAllowUnits(boolean newValue) {		
			this.getDataLegendSeriesValueInfo_i().setAllowUnits(newValue);
	}
	

	public boolean getAllowLabels() {		
		return this.getDataLegendSeriesValueInfo_i().getAllowLabels();
	}
	public void setAllowLabels(boolean newValue) {		
			this.getDataLegendSeriesValueInfo_i().setAllowLabels(newValue);
	}
		

	/**
	 * The four Member properties are plain strings forwarded exactly as given, null included.
	 */
	public String getMemberPath() {		
		return this.getDataLegendSeriesValueInfo_i().getMemberPath();
	}
	public void setMemberPath(String newValue) {		
			this.getDataLegendSeriesValueInfo_i().setMemberPath(newValue);
	}
	

	public String getMemberLabel() {		
		return this.getDataLegendSeriesValueInfo_i().getMemberLabel();
	}
	public void setMemberLabel(String newValue) {		
			this.getDataLegendSeriesValueInfo_i().setMemberLabel(newValue);
	}


	public String getMemberSymbol() {		
		return this.getDataLegendSeriesValueInfo_i().getMemberSymbol();
	}
	public void setMemberSymbol(String newValue) {		
			this.getDataLegendSeriesValueInfo_i().setMemberSymbol(newValue);
	}

	public String getMemberUnit() {		
		return this.getDataLegendSeriesValueInfo_i().getMemberUnit();
	}
	public void setMemberUnit(String newValue) {		
			this.getDataLegendSeriesValueInfo_i().setMemberUnit(newValue);
	}

	

	/**
	 * Delegates to the implementation, so this wrapper prints the same text as the object it
	 * wraps.
	 */
	@Override
	public String toString() {
		return this.getDataLegendSeriesValueInfo_i().toString();
	}
	
	/**
	 * Called after each attachment, from both the constructor and _provideImplementation; it has
	 * no body, so attaching ends once the back-link is set.
	 */
	private void onImplementationCreated() {

		
	}			
}
