package com.lorvotor.mobile.controls;

/**
Event arguments used when formatting a row of a data legend. 
*/
public class IgaDataLegendRowFormatEventArgs {
	// Implementation reference and create method.
	DataLegendRowFormatEventArgs _implementation;
	/**
	 * Called from the constructor before any subclass field initializer has run, so an override
	 * must not depend on subclass fields.
	 */
	protected DataLegendRowFormatEventArgs createImplementation() {
		return new DataLegendRowFormatEventArgs();
	}

	// Read-only implementation getter.
	protected DataLegendRowFormatEventArgs getDataLegendRowFormatEventArgs_i() {
		// Every property below reads and writes through this object. The wrapper itself keeps no
		// property state.
		return _implementation;
	}

	/**
	DataLegendRowFormatEventArgs()
	Creates a new instance of the {@link IgaDataLegendRowFormatEventArgs} class */

	public IgaDataLegendRowFormatEventArgs()
	{
		// Order matters: the implementation must exist before it can be linked back to this
		// wrapper, and the hook runs only once that link is in place.
		_implementation = createImplementation();
		// The back-link lets code holding only the implementation find this wrapper again.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	// _provideImplementation method.
	protected void _provideImplementation(Object implementation) {
		// Replaces the implementation made in the constructor. The cast throws ClassCastException
		// for any other type, and the object is re-linked to this wrapper the same way.
		_implementation = (DataLegendRowFormatEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/** IsBadgeVisible read/write property. */
	/**
	Gets or sets whether to display a badge in front of the row. 
	*/
	   public boolean getIsBadgeVisible() {
		// Pure delegation. Getters return exactly what the implementation holds after any change
		// made by a setter.
		return getDataLegendRowFormatEventArgs_i().getIsBadgeVisible();
	}
	/**
	Gets or sets whether to display a badge in front of the row. 
	*/
	public void setIsBadgeVisible(boolean value) {
		getDataLegendRowFormatEventArgs_i().setIsBadgeVisible(value);
	}

	/** IsRowVisible read/write property. */
	/**
	Gets or sets whether the row is visible or not. 
	*/
	   public boolean getIsRowVisible() {
		return getDataLegendRowFormatEventArgs_i().getIsRowVisible();
	}
	/**
	Gets or sets whether the row is visible or not. 
	*/
	public void setIsRowVisible(boolean value) {
		getDataLegendRowFormatEventArgs_i().setIsRowVisible(value);
	}

	/** ActualValue read/write property. */
	/**
	Gets or sets the actual value. 
	*/
	   public double getActualValue() {
		return getDataLegendRowFormatEventArgs_i().getActualValue();
	}
	/**
	Gets or sets the actual value. 
	*/
	public void setActualValue(double value) {
		getDataLegendRowFormatEventArgs_i().setActualValue(value);
	}

	/** TitleText read/write property. */
	/**
	Gets or sets the formatted title to be displayed. 
	*/
	   public String getTitleText() {
		return getDataLegendRowFormatEventArgs_i().getTitleText();
	}
	/**
	Gets or sets the formatted title to be displayed. 
	*/
	public void setTitleText(String value) {
		getDataLegendRowFormatEventArgs_i().setTitleText(value);
	}

	/** ValueText read/write property. */
	/**
	Gets or sets the formatted value to be displayed. 
	*/
	   public String getValueText() {
		return getDataLegendRowFormatEventArgs_i().getValueText();
	}
	/**
	Gets or sets the formatted value to be displayed. 
	*/
	public void setValueText(String value) {
		getDataLegendRowFormatEventArgs_i().setValueText(value);
	}

	/** UnitsText read/write property. */
	/**
	Gets or sets the formatted units to be displayed. 
	*/
	   public String getUnitsText() {
		return getDataLegendRowFormatEventArgs_i().getUnitsText();
	}
	/**
	Gets or sets the formatted units to be displayed. 
	*/
	public void setUnitsText(String value) {
		getDataLegendRowFormatEventArgs_i().setUnitsText(value);
	}

	/** SeriesIndex read/write property. */
	/**
	Gets or sets the index of the series. 
	*/
	   public int getSeriesIndex() {
		return getDataLegendRowFormatEventArgs_i().getSeriesIndex();
	}
	/**
	Gets or sets the index of the series. 
	*/
	public void setSeriesIndex(int value) {
		getDataLegendRowFormatEventArgs_i().setSeriesIndex(value);
	}

	/** TitleTextColor read/write property. */
	/**
	Gets or sets the brush to use on the title text. 
	*/
	   public IgaBrush getTitleTextColor() {
		// Each access converts between the wrapper IgaBrush and the internal brush type, in both
		// directions.
		return ComponentUtil.fromBrush(getDataLegendRowFormatEventArgs_i().getTitleTextColor());
	}
	/**
	Gets or sets the brush to use on the title text. 
	*/
	public void setTitleTextColor(IgaBrush value) {
		getDataLegendRowFormatEventArgs_i().setTitleTextColor(ComponentUtil.toBrush(value));
	}

	/** UnitsTextColor read/write property. */
	/**
	Gets or sets the brush to use on the units text. 
	*/
	   public IgaBrush getUnitsTextColor() {
		return ComponentUtil.fromBrush(getDataLegendRowFormatEventArgs_i().getUnitsTextColor());
	}
	/**
	Gets or sets the brush to use on the units text. 
	*/
	public void setUnitsTextColor(IgaBrush value) {
		getDataLegendRowFormatEventArgs_i().setUnitsTextColor(ComponentUtil.toBrush(value));
	}

	/** ValueTextColor read/write property. */
	/**
	Gets or sets the brush to use on the value text. 
	*/
	   public IgaBrush getValueTextColor() {
		return ComponentUtil.fromBrush(getDataLegendRowFormatEventArgs_i().getValueTextColor());
	}
	/**
	Gets or sets the brush to use on the value text. 
	*/
	public void setValueTextColor(IgaBrush value) {
		getDataLegendRowFormatEventArgs_i().setValueTextColor(ComponentUtil.toBrush(value));
	}

	/** UnitsFontFamily read/write property. */
	/**
	Gets or sets the font family name of the units text. 
	*/
	   public String getUnitsFontFamily() {
		// "Verdana" is the fallback handed to the converter. It must match the family default the
		// size and style setters pass.
		return AndroidAPIConverter.getFontFamily(getDataLegendRowFormatEventArgs_i().getUnitsTextFont(), "Verdana");
	}
	/**
	Gets or sets the font family name of the units text. 
	*/
	public void setUnitsFontFamily(String value) {
		// Read-modify-write on the units font: only the family changes. 11 and 0 are the size and
		// style fallbacks and must match the getters' defaults, or a set-then-get round trip
		// reports different values.
		getDataLegendRowFormatEventArgs_i().setUnitsTextFont(AndroidAPIConverter.setFontFamily(getDataLegendRowFormatEventArgs_i().getUnitsTextFont(), value, 11, 0));
	}

	/** UnitsFontSize read/write property. */
	/**
	Gets or sets the font size of the units text. 
	*/
	   public double getUnitsFontSize() {
		// 11 is the size fallback. It matches the value passed by the family and style setters.
		return AndroidAPIConverter.getFontSize(getDataLegendRowFormatEventArgs_i().getUnitsTextFont(), 11);
	}
	/**
	Gets or sets the font size of the units text. 
	*/
	public void setUnitsFontSize(double value) {
		// Keeps the current family and style; "Verdana" and 0 fill in through the converter as
		// fallbacks.
		getDataLegendRowFormatEventArgs_i().setUnitsTextFont(AndroidAPIConverter.setFontSize(getDataLegendRowFormatEventArgs_i().getUnitsTextFont(), value, "Verdana", 0));
	}

	/** UnitsFontStyle read/write property. */
	/**
	Gets or sets the font style of the units text. 
	*/
	   public int getUnitsFontStyle() {
		// 0 is the style fallback, kept in step with the family and size setters.
		return AndroidAPIConverter.getFontStyle(getDataLegendRowFormatEventArgs_i().getUnitsTextFont(), 0);
	}
	/**
	Gets or sets the font style of the units text. 
	*/
	public void setUnitsFontStyle(int value) {
		// Only the style changes; "Verdana" and 11 are the shared fallbacks.
		getDataLegendRowFormatEventArgs_i().setUnitsTextFont(AndroidAPIConverter.setFontStyle(getDataLegendRowFormatEventArgs_i().getUnitsTextFont(), value, "Verdana", 11));
	}

	/** ValueFontFamily read/write property. */
	/**
	Gets or sets the font family name of the value text. 
	*/
	   public String getValueFontFamily() {
		// The value font uses the same "Verdana"/11/0 fallbacks as the units and title fonts.
		return AndroidAPIConverter.getFontFamily(getDataLegendRowFormatEventArgs_i().getValueTextFont(), "Verdana");
	}
	/**
	Gets or sets the font family name of the value text. 
	*/
	public void setValueFontFamily(String value) {
		// Read-modify-write on the value font. Family, size and style each live in one font
		// object, so every setter rebuilds it from the current one.
		getDataLegendRowFormatEventArgs_i().setValueTextFont(AndroidAPIConverter.setFontFamily(getDataLegendRowFormatEventArgs_i().getValueTextFont(), value, 11, 0));
	}

	/** ValueFontSize read/write property. */
	/**
	Gets or sets the font size of the value text. 
	*/
	   public double getValueFontSize() {
		return AndroidAPIConverter.getFontSize(getDataLegendRowFormatEventArgs_i().getValueTextFont(), 11);
	}
	/**
	Gets or sets the font size of the value text. 
	*/
	public void setValueFontSize(double value) {
		getDataLegendRowFormatEventArgs_i().setValueTextFont(AndroidAPIConverter.setFontSize(getDataLegendRowFormatEventArgs_i().getValueTextFont(), value, "Verdana", 0));
	}

	/** ValueFontStyle read/write property. */
	/**
	Gets or sets the font style of the value text. 
	*/
	   public int getValueFontStyle() {
		return AndroidAPIConverter.getFontStyle(getDataLegendRowFormatEventArgs_i().getValueTextFont(), 0);
	}
	/**
	Gets or sets the font style of the value text. 
	*/
	public void setValueFontStyle(int value) {
		getDataLegendRowFormatEventArgs_i().setValueTextFont(AndroidAPIConverter.setFontStyle(getDataLegendRowFormatEventArgs_i().getValueTextFont(), value, "Verdana", 11));
	}

	/** TitleFontFamily read/write property. */
	/**
	Gets or sets the font family name of the title text. 
	*/
	   public String getTitleFontFamily() {
		// The title font follows the same pattern. A new default must change here and in the five
		// title accessors below together.
		return AndroidAPIConverter.getFontFamily(getDataLegendRowFormatEventArgs_i().getTitleTextFont(), "Verdana");
	}
	/**
	Gets or sets the font family name of the title text. 
	*/
	public void setTitleFontFamily(String value) {
		// Only the family changes; 11 and 0 stand in for the size and style.
		getDataLegendRowFormatEventArgs_i().setTitleTextFont(AndroidAPIConverter.setFontFamily(getDataLegendRowFormatEventArgs_i().getTitleTextFont(), value, 11, 0));
	}

	/** TitleFontSize read/write property. */
	/**
	Gets or sets the font size of the title text. 
	*/
	   public double getTitleFontSize() {
		return AndroidAPIConverter.getFontSize(getDataLegendRowFormatEventArgs_i().getTitleTextFont(), 11);
	}
	/**
	Gets or sets the font size of the title text. 
	*/
	public void setTitleFontSize(double value) {
		getDataLegendRowFormatEventArgs_i().setTitleTextFont(AndroidAPIConverter.setFontSize(getDataLegendRowFormatEventArgs_i().getTitleTextFont(), value, "Verdana", 0));
	}

	/** TitleFontStyle read/write property. */
	/**
	Gets or sets the font style of the title text. 
	*/
	   public int getTitleFontStyle() {
		return AndroidAPIConverter.getFontStyle(getDataLegendRowFormatEventArgs_i().getTitleTextFont(), 0);
	}
	/**
	Gets or sets the font style of the title text. 
	*/
	public void setTitleFontStyle(int value) {
		getDataLegendRowFormatEventArgs_i().setTitleTextFont(AndroidAPIConverter.setFontStyle(getDataLegendRowFormatEventArgs_i().getTitleTextFont(), value, "Verdana", 11));
	}


//Init
private void onImplementationCreated() {



}
}
