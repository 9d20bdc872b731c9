/*
 * Carries the per-column styling data of a data-legend event as get/set pairs, each forwarding
 * straight to the DataLegendStylingColumnEventArgs held in _implementation. The constructor builds
 * one through createImplementation, while _provideImplementation adopts one supplied from
 * elsewhere, and both register this wrapper on it through setExternalObject. The three color
 * properties convert between IgaBrush and the implementation's brush through ComponentUtil; the
 * rest pass values unchanged, so a handler's writes land directly in the implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaDataLegendStylingColumnEventArgs  {
	
	/**
	 * Package-private and first set by the constructor; every accessor dereferences it directly.
	 */
	DataLegendStylingColumnEventArgs _implementation;
	
	protected DataLegendStylingColumnEventArgs createImplementation() {
		return new DataLegendStylingColumnEventArgs();
	}
	
	protected DataLegendStylingColumnEventArgs getDataLegendStylingColumnEventArgs_i() {
		return _implementation;
	}
	
	
	/**
	 * Order matters here: the implementation must exist before setExternalObject is called on it.
	 */
	public IgaDataLegendStylingColumnEventArgs() {
		_implementation = createImplementation();
        this._implementation.setExternalObject(this);			

		onImplementationCreated();
	}
	
	/**
	 * The cast throws ClassCastException for any other type; after this call every accessor reads
	 * and writes the supplied object.
	 */
	protected void _provideImplementation(Object obj) {
		this._implementation = (DataLegendStylingColumnEventArgs)obj;
		this._implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	



	/**
	 * Indexes are plain ints forwarded without range checks, so a negative value reaches the
	 * implementation exactly as given.
	 */
	public int getColumnIndex() {		
		return this.getDataLegendStylingColumnEventArgs_i().getColumnIndex();
	}

	public void setColumnIndex(int newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setColumnIndex(newValue);
	}
	
	


	public int getSeriesIndex() {		
		return this.getDataLegendStylingColumnEventArgs_i().getSeriesIndex();
	}

	public void setSeriesIndex(int newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setSeriesIndex(newValue);
	}	



	public String getSeriesTitle() {		
		return this.getDataLegendStylingColumnEventArgs_i().getSeriesTitle();
	}

	public void setSeriesTitle(String newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setSeriesTitle(newValue);
	}	


	/**
	 * ValueOriginal is a double kept apart from ValueText, and this wrapper does not reformat one
	 * when the other is set.
	 */
	public double getValueOriginal() {		
		return this.getDataLegendStylingColumnEventArgs_i().getValueOriginal();
	}

	public void setValueOriginal(double newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setValueOriginal(newValue);
	}	



	public String getValueMemberPath() {		
		return this.getDataLegendStylingColumnEventArgs_i().getValueMemberPath();
	}

	public void setValueMemberPath(String newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setValueMemberPath(newValue);
	}	


	public String getValueMemberLabel() {		
		return this.getDataLegendStylingColumnEventArgs_i().getValueMemberLabel();
	}

	public void setValueMemberLabel(String newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setValueMemberLabel(newValue);
	}	



	public DataAbbreviationMode getValueAbbreviation() {		
		return this.getDataLegendStylingColumnEventArgs_i().getValueAbbreviation();
	}

	public void setValueAbbreviation(DataAbbreviationMode newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setValueAbbreviation(newValue);
	}	


	/**
	 * LabelText, UnitsText and ValueText are three independent strings, each paired with one of
	 * the color properties below.
	 */
	public String getLabelText() {		
		return this.getDataLegendStylingColumnEventArgs_i().getLabelText();
	}

	public void setLabelText(String newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setLabelText(newValue);
	}	



	public String getUnitsText() {		
		return this.getDataLegendStylingColumnEventArgs_i().getUnitsText();
	}

	public void setUnitsText(String newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setUnitsText(newValue);
	}	



	public String getValueText() {		
		return this.getDataLegendStylingColumnEventArgs_i().getValueText();
	}

	public void setValueText(String newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setValueText(newValue);
	}	


	/**
	 * Each color getter converts the implementation's brush with ComponentUtil.fromBrush, and each
	 * setter converts back with toBrush before storing it.
	 */
	public IgaBrush getLabelTextColor() {
		
		return ComponentUtil.fromBrush(this.getDataLegendStylingColumnEventArgs_i().getLabelTextColor());
	}
	public void setLabelTextColor(IgaBrush brush) {
			this.getDataLegendStylingColumnEventArgs_i().setLabelTextColor(ComponentUtil.toBrush(brush));
	}
	


	public IgaBrush getUnitsTextColor() {
		
		return ComponentUtil.fromBrush(this.getDataLegendStylingColumnEventArgs_i().getUnitsTextColor());
	}
	public void setUnitsTextColor(IgaBrush brush) {
			this.getDataLegendStylingColumnEventArgs_i().setUnitsTextColor(ComponentUtil.toBrush(brush));
	}
	



	public IgaBrush getValueTextColor() {
		
		return ComponentUtil.fromBrush(this.getDataLegendStylingColumnEventArgs_i().getValueTextColor());
	}
	public void setValueTextColor(IgaBrush brush) {
			this.getDataLegendStylingColumnEventArgs_i().setValueTextColor(ComponentUtil.toBrush(brush));
	}
	



	public String getGroupName() {		
		return this.getDataLegendStylingColumnEventArgs_i().getGroupName();
	}

	public void setGroupName(String newValue) {		
		this.getDataLegendStylingColumnEventArgs_i().setGroupName(newValue);
	}	



	/**
	 * Runs after every attachment; it has no body, so construction finishes once the back-link is
	 * set.
	 */
	private void onImplementationCreated() {

		
	}			
}
