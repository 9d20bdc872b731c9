package com.lorvotor.mobile.controls;

/**
 * Base for chart types that holds the data tooltip formatting and layout settings. Every setter
 * here follows one pattern. It stores the new value, then calls onPropertyUpdated with the old and
 * new values only when they differ, and returns the argument it was given. No setter validates or
 * copies its input, so null and out-of-range values are kept as passed.
 */
abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike {
	private DataAbbreviationMode _dataToolTipValueFormatAbbreviation = DataAbbreviationMode.AUTO;

	/// <summary>
	/// Gets the abbreviation mode used when formatting values.
	/// The default is Auto.
	/// </summary>
	public DataAbbreviationMode getDataToolTipValueFormatAbbreviation() {
		return this._dataToolTipValueFormatAbbreviation;
	}

	/**
	 * Starts at -1. The setter takes any int without a range check and does not compare it with
	 * the minimum fraction count, so a minimum above the maximum is stored as given.
	 */
	private int _dataToolTipValueFormatMaxFractions = -1;

	/// <summary>
	/// Gets or sets the maximum number of decimal places to put in the value string.
	/// </summary>
	public int getDataToolTipValueFormatMaxFractions() {
		return this._dataToolTipValueFormatMaxFractions;
	}

	/// <summary>
	/// Gets or sets the maximum number of decimal places to put in the value string.
	/// </summary>
	public int setDataToolTipValueFormatMaxFractions(int value) {
		int oldValue = this._dataToolTipValueFormatMaxFractions;
		// The field is assigned before the notification, so a handler that reads the getter during
		// onPropertyUpdated already sees the new value. Moving the assignment after the call would
		// give listeners the previous state.
		this._dataToolTipValueFormatMaxFractions = value;
		// Setting the same number again raises no update.
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatMaxFractions", oldValue, this._dataToolTipValueFormatMaxFractions);
			}
		// Returns the argument, not the previous value. A caller that needs the old value must
		// read the getter before setting.
		return value;
	}

	/**
	 * Also starts at -1. There is the same lack of range check and no comparison against the
	 * maximum fraction count.
	 */
	private int _dataToolTipValueFormatMinFractions = -1;

	/// <summary>
	/// Gets or sets the minimum number of decimal places to put in the value string.
	/// </summary>
	public int getDataToolTipValueFormatMinFractions() {
		return this._dataToolTipValueFormatMinFractions;
	}

	/// <summary>
	/// Gets or sets the minimum number of decimal places to put in the value string.
	/// </summary>
	public int setDataToolTipValueFormatMinFractions(int value) {
		int oldValue = this._dataToolTipValueFormatMinFractions;
		this._dataToolTipValueFormatMinFractions = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatMinFractions", oldValue, this._dataToolTipValueFormatMinFractions);
			}
		return value;
	}

	private DataLegendValueMode _dataToolTipValueFormatMode = DataLegendValueMode.AUTO;

	/// <summary>
	/// Gets or sets the data legend value mode which specifies the base behavior for formatting values.
	/// The default is Auto.
	/// </summary>
	public DataLegendValueMode getDataToolTipValueFormatMode() {
		return this._dataToolTipValueFormatMode;
	}

	/// <summary>
	/// Gets or sets the data legend value mode which specifies the base behavior for formatting values.
	/// The default is Auto.
	/// </summary>
	public DataLegendValueMode setDataToolTipValueFormatMode(DataLegendValueMode value) {
		DataLegendValueMode oldValue = this._dataToolTipValueFormatMode;
		this._dataToolTipValueFormatMode = value;
		// Enum constants are single instances, so != is a correct equality test for this mode and
		// the other enum-typed settings below.
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatMode", oldValue, value);
			}
		return value;
	}

	/**
	 * Starts as an empty string rather than null, though the setter will store null if given one.
	 */
	private String _dataToolTipValueFormatCulture = "";

	/// <summary>
	/// Gets or sets the culture name to use for formatting.
	/// </summary>
	public String getDataToolTipValueFormatCulture() {
		return this._dataToolTipValueFormatCulture;
	}

	/// <summary>
	/// Gets or sets the culture name to use for formatting.
	/// </summary>
	public String setDataToolTipValueFormatCulture(String value) {
		String oldValue = this._dataToolTipValueFormatCulture;
		this._dataToolTipValueFormatCulture = value;
		// Strings go through StringHelper.areNotEqual rather than !=, because != on Java strings
		// compares references. With != alone, two equal texts held in different objects could be
		// reported as a change.
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipValueFormatCulture", oldValue, this._dataToolTipValueFormatCulture);
			}
		return value;
	}

	private boolean _dataToolTipValueFormatUseGrouping = true;

	/// <summary>
	/// Gets or sets whether grouping separators (for example, "1,000,000") may be used
	/// when formatting numbers.
	/// The default is true.
	/// </summary>
	public boolean getDataToolTipValueFormatUseGrouping() {
		return this._dataToolTipValueFormatUseGrouping;
	}

	/// <summary>
	/// Gets or sets whether grouping separators (for example, "1,000,000") may be used
	/// when formatting numbers.
	/// The default is true.
	/// </summary>
	public boolean setDataToolTipValueFormatUseGrouping(boolean value) {
		boolean oldValue = this._dataToolTipValueFormatUseGrouping;
		this._dataToolTipValueFormatUseGrouping = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatUseGrouping", oldValue, this._dataToolTipValueFormatUseGrouping);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the data legend value format string, such as "{0:N2}" or "c".
	/// </summary>
	private String _dataToolTipValueFormatString = null;

	/// <summary>
	/// Gets or sets the data legend value format string, such as "{0:N2}" or "c".
	/// </summary>
	public String getDataToolTipValueFormatString() {
		return this._dataToolTipValueFormatString;
	}

	/// <summary>
	/// Gets or sets the data legend value format string, such as "{0:N2}" or "c".
	/// </summary>
	public String setDataToolTipValueFormatString(String value) {
		String oldValue = this._dataToolTipValueFormatString;
		this._dataToolTipValueFormatString = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipValueFormatString", oldValue, this._dataToolTipValueFormatString);
			}
		return value;
	}

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data legend item formatting string.
	/// </summary>
	private Object[] _dataToolTipValueFormatSpecifiers = null;

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data legend item formatting string.
	/// </summary>
	public Object[] getDataToolTipValueFormatSpecifiers() {
		return this._dataToolTipValueFormatSpecifiers;
	}

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data legend item formatting string.
	/// </summary>
	public Object[] setDataToolTipValueFormatSpecifiers(Object[] value) {
		// The array is kept by reference, and the getter hands back that same array. Changes a
		// caller makes to its elements never reach onPropertyUpdated.
		Object[] oldValue = this._dataToolTipValueFormatSpecifiers;
		this._dataToolTipValueFormatSpecifiers = value;
		// Arrays are compared by reference here. Filling the current array in place and setting it
		// again raises no update, while a new array with the same elements does raise one.
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueFormatSpecifiers", oldValue, value);
			}
		return value;
	}

	/**
	 * Built once per instance when the field is initialized. The 5.0 is passed through
	 * DeviceUtils.toPixelUnits, so the stored default is that method's result, not the raw 5.0.
	 * The header, group and summary row margins start from the same converted 5.0.
	 */
	private Thickness _dataToolTipValueRowMargin = new Thickness(DeviceUtils.toPixelUnits(5.0));

	/// <summary>
	/// Gets or sets the margin of the data legend value row.
	/// </summary>
	public Thickness getDataToolTipValueRowMargin() {
		return this._dataToolTipValueRowMargin;
	}

	/// <summary>
	/// Gets or sets the margin of the data legend value row.
	/// </summary>
	public Thickness setDataToolTipValueRowMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipValueRowMargin;
		this._dataToolTipValueRowMargin = value;
		// Thickness is compared with !=, which compares references. A new Thickness with the same
		// sides still raises an update, and any in-place change to the held instance does not.
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueRowMargin", oldValue, value);
			}
		return value;
	}

	private boolean _dataToolTipValueRowVisible = true;

	/// <summary>
	/// Gets or sets whether the value row is shown.
	/// </summary>
	public boolean getDataToolTipValueRowVisible() {
		return this._dataToolTipValueRowVisible;
	}

	/// <summary>
	/// Gets or sets whether the value row is shown.
	/// </summary>
	public boolean setDataToolTipValueRowVisible(boolean value) {
		boolean oldValue = this._dataToolTipValueRowVisible;
		this._dataToolTipValueRowVisible = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueRowVisible", oldValue, this._dataToolTipValueRowVisible);
			}
		return value;
	}

	/**
	 * This is the default fallback text. The setter also accepts null or an empty string and
	 * stores it unchanged.
	 */
	private String _dataToolTipValueTextWhenMissingData = "N/A";

	/// <summary>
	/// Gets or sets the text to use when the data legend item is for a value which does not exist.
	/// The default is "N/A".
	/// </summary>
	public String getDataToolTipValueTextWhenMissingData() {
		return this._dataToolTipValueTextWhenMissingData;
	}

	/// <summary>
	/// Gets or sets the text to use when the data legend item is for a value which does not exist.
	/// The default is "N/A".
	/// </summary>
	public String setDataToolTipValueTextWhenMissingData(String value) {
		String oldValue = this._dataToolTipValueTextWhenMissingData;
		this._dataToolTipValueTextWhenMissingData = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipValueTextWhenMissingData", oldValue, this._dataToolTipValueTextWhenMissingData);
			}
		return value;
	}

	private boolean _dataToolTipValueTextUseSeriesColors = false;

	/// <summary>
	/// Gets or sets whether to use series colors for the value text.
	/// </summary>
	public boolean getDataToolTipValueTextUseSeriesColors() {
		return this._dataToolTipValueTextUseSeriesColors;
	}

	/// <summary>
	/// Gets or sets whether to use series colors for the value text.
	/// </summary>
	public boolean setDataToolTipValueTextUseSeriesColors(boolean value) {
		boolean oldValue = this._dataToolTipValueTextUseSeriesColors;
		this._dataToolTipValueTextUseSeriesColors = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueTextUseSeriesColors", oldValue, this._dataToolTipValueTextUseSeriesColors);
			}
		return value;
	}

	/**
	 * The four sides are 2, 0, 2, 0 in the order the Thickness constructor takes them, each
	 * converted with DeviceUtils.toPixelUnits. The header, group and summary title text margins
	 * use 2, 0, 0, 0 instead.
	 */
	private Thickness _dataToolTipValueTextMargin = new Thickness(DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0));

	/// <summary>
	/// Gets or sets the margin of the value text.
	/// </summary>
	public Thickness getDataToolTipValueTextMargin() {
		return this._dataToolTipValueTextMargin;
	}

	/// <summary>
	/// Gets or sets the margin of the value text.
	/// </summary>
	public Thickness setDataToolTipValueTextMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipValueTextMargin;
		this._dataToolTipValueTextMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueTextMargin", oldValue, value);
			}
		return value;
	}

	/**
	 * Starts null. Setting null again is not reported, since oldValue != value is false when both
	 * are null.
	 */
	private Brush _dataToolTipValueTextColor = null;

	/// <summary>
	/// Gets or sets the color of the value text.
	/// </summary>
	public Brush getDataToolTipValueTextColor() {
		return this._dataToolTipValueTextColor;
	}

	/// <summary>
	/// Gets or sets the color of the value text.
	/// </summary>
	public Brush setDataToolTipValueTextColor(Brush value) {
		Brush oldValue = this._dataToolTipValueTextColor;
		this._dataToolTipValueTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text style of the value text.
	/// </summary>
	private FontInfo _dataToolTipValueTextStyle = null;

	/// <summary>
	/// Gets or sets the text style of the value text.
	/// </summary>
	public FontInfo getDataToolTipValueTextStyle() {
		return this._dataToolTipValueTextStyle;
	}

	/// <summary>
	/// Gets or sets the text style of the value text.
	/// </summary>
	public FontInfo setDataToolTipValueTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipValueTextStyle;
		this._dataToolTipValueTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipValueTextStyle", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the data tooltip header format string.
	/// </summary>
	private String _dataToolTipHeaderFormatString = null;

	/// <summary>
	/// Gets or sets the data tooltip header format string.
	/// </summary>
	public String getDataToolTipHeaderFormatString() {
		return this._dataToolTipHeaderFormatString;
	}

	/// <summary>
	/// Gets or sets the data tooltip header format string.
	/// </summary>
	public String setDataToolTipHeaderFormatString(String value) {
		String oldValue = this._dataToolTipHeaderFormatString;
		this._dataToolTipHeaderFormatString = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipHeaderFormatString", oldValue, this._dataToolTipHeaderFormatString);
			}
		return value;
	}

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data tooltip header formatting string.
	/// </summary>
	private Object[] _dataToolTipHeaderFormatSpecifiers = null;

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data tooltip header formatting string.
	/// </summary>
	public Object[] getDataToolTipHeaderFormatSpecifiers() {
		return this._dataToolTipHeaderFormatSpecifiers;
	}

	/// <summary>
	/// Gets a collection of additional parameters to supply to the data tooltip header formatting string.
	/// </summary>
	public Object[] setDataToolTipHeaderFormatSpecifiers(Object[] value) {
		// This uses the same reference comparison as the value specifiers. Only a different array
		// instance counts as a change, and edits to the elements of the stored array raise
		// nothing.
		Object[] oldValue = this._dataToolTipHeaderFormatSpecifiers;
		this._dataToolTipHeaderFormatSpecifiers = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderFormatSpecifiers", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the culture name to use for formatting.
	/// </summary>
	private String _dataToolTipHeaderFormatCulture = "";

	/// <summary>
	/// Gets/sets the culture name to use for formatting.
	/// </summary>
	public String getDataToolTipHeaderFormatCulture() {
		return this._dataToolTipHeaderFormatCulture;
	}

	/// <summary>
	/// Gets/sets the culture name to use for formatting.
	/// </summary>
	public String setDataToolTipHeaderFormatCulture(String value) {
		String oldValue = this._dataToolTipHeaderFormatCulture;
		this._dataToolTipHeaderFormatCulture = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipHeaderFormatCulture", oldValue, this._dataToolTipHeaderFormatCulture);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the date mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	private DataLegendHeaderDateMode _dataToolTipHeaderFormatDate = DataLegendHeaderDateMode.AUTO;

	/// <summary>
	/// Gets/sets the date mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	public DataLegendHeaderDateMode getDataToolTipHeaderFormatDate() {
		return this._dataToolTipHeaderFormatDate;
	}

	/// <summary>
	/// Gets/sets the date mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	public DataLegendHeaderDateMode setDataToolTipHeaderFormatDate(DataLegendHeaderDateMode value) {
		DataLegendHeaderDateMode oldValue = this._dataToolTipHeaderFormatDate;
		this._dataToolTipHeaderFormatDate = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderFormatDate", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the time mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	private DataLegendHeaderTimeMode _dataToolTipHeaderFormatTime = DataLegendHeaderTimeMode.AUTO;

	/// <summary>
	/// Gets or sets the time mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	public DataLegendHeaderTimeMode getDataToolTipHeaderFormatTime() {
		return this._dataToolTipHeaderFormatTime;
	}

	/// <summary>
	/// Gets or sets the time mode for the data tooltip header.
	/// The default is Auto.
	/// </summary>
	public DataLegendHeaderTimeMode setDataToolTipHeaderFormatTime(DataLegendHeaderTimeMode value) {
		DataLegendHeaderTimeMode oldValue = this._dataToolTipHeaderFormatTime;
		this._dataToolTipHeaderFormatTime = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderFormatTime", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets text which is shown in the data tooltip header.
	/// </summary>
	private String _dataToolTipHeaderText = null;

	/// <summary>
	/// Gets or sets text which is shown in the data tooltip header.
	/// </summary>
	public String getDataToolTipHeaderText() {
		return this._dataToolTipHeaderText;
	}

	/// <summary>
	/// Gets or sets text which is shown in the data tooltip header.
	/// </summary>
	public String setDataToolTipHeaderText(String value) {
		String oldValue = this._dataToolTipHeaderText;
		this._dataToolTipHeaderText = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipHeaderText", oldValue, this._dataToolTipHeaderText);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the text color for the data tooltip header text.
	/// </summary>
	private Brush _dataToolTipHeaderTextColor = null;

	/// <summary>
	/// Gets/sets the text color for the data tooltip header text.
	/// </summary>
	public Brush getDataToolTipHeaderTextColor() {
		return this._dataToolTipHeaderTextColor;
	}

	/// <summary>
	/// Gets/sets the text color for the data tooltip header text.
	/// </summary>
	public Brush setDataToolTipHeaderTextColor(Brush value) {
		Brush oldValue = this._dataToolTipHeaderTextColor;
		this._dataToolTipHeaderTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the margin for the data tooltip header text.
	/// </summary>
	private Thickness _dataToolTipHeaderTextMargin = new Thickness(DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0));

	/// <summary>
	/// Gets/sets the margin for the data tooltip header text.
	/// </summary>
	public Thickness getDataToolTipHeaderTextMargin() {
		return this._dataToolTipHeaderTextMargin;
	}

	/// <summary>
	/// Gets/sets the margin for the data tooltip header text.
	/// </summary>
	public Thickness setDataToolTipHeaderTextMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipHeaderTextMargin;
		this._dataToolTipHeaderTextMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderTextMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the row margin for the data tooltip header text.
	/// </summary>
	private Thickness _dataToolTipHeaderRowMargin = new Thickness(DeviceUtils.toPixelUnits(5.0));

	/// <summary>
	/// Gets/sets the row margin for the data tooltip header text.
	/// </summary>
	public Thickness getDataToolTipHeaderRowMargin() {
		return this._dataToolTipHeaderRowMargin;
	}

	/// <summary>
	/// Gets/sets the row margin for the data tooltip header text.
	/// </summary>
	public Thickness setDataToolTipHeaderRowMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipHeaderRowMargin;
		this._dataToolTipHeaderRowMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderRowMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets whether the header row is displayed for the data tooltip.
	/// </summary>
	private boolean _dataToolTipHeaderRowVisible = true;

	/// <summary>
	/// Gets/sets whether the header row is displayed for the data tooltip.
	/// </summary>
	public boolean getDataToolTipHeaderRowVisible() {
		return this._dataToolTipHeaderRowVisible;
	}

	/// <summary>
	/// Gets/sets whether the header row is displayed for the data tooltip.
	/// </summary>
	public boolean setDataToolTipHeaderRowVisible(boolean value) {
		boolean oldValue = this._dataToolTipHeaderRowVisible;
		this._dataToolTipHeaderRowVisible = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderRowVisible", oldValue, this._dataToolTipHeaderRowVisible);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets the text style for the data tooltip header text.
	/// </summary>
	private FontInfo _dataToolTipHeaderTextStyle = null;

	/// <summary>
	/// Gets/sets the text style for the data tooltip header text.
	/// </summary>
	public FontInfo getDataToolTipHeaderTextStyle() {
		return this._dataToolTipHeaderTextStyle;
	}

	/// <summary>
	/// Gets/sets the text style for the data tooltip header text.
	/// </summary>
	public FontInfo setDataToolTipHeaderTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipHeaderTextStyle;
		this._dataToolTipHeaderTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipHeaderTextStyle", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip group text.
	/// </summary>
	private Brush _dataToolTipGroupTextColor = null;

	/// <summary>
	/// Gets or sets the text color for the data tooltip group text.
	/// </summary>
	public Brush getDataToolTipGroupTextColor() {
		return this._dataToolTipGroupTextColor;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip group text.
	/// </summary>
	public Brush setDataToolTipGroupTextColor(Brush value) {
		Brush oldValue = this._dataToolTipGroupTextColor;
		this._dataToolTipGroupTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets margin for the data tooltip group text.
	/// </summary>
	private Thickness _dataToolTipGroupTextMargin = new Thickness(DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0));

	/// <summary>
	/// Gets or sets margin for the data tooltip group text.
	/// </summary>
	public Thickness getDataToolTipGroupTextMargin() {
		return this._dataToolTipGroupTextMargin;
	}

	/// <summary>
	/// Gets or sets margin for the data tooltip group text.
	/// </summary>
	public Thickness setDataToolTipGroupTextMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipGroupTextMargin;
		this._dataToolTipGroupTextMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupTextMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets group row margin for the data tooltip group text.
	/// </summary>
	private Thickness _dataToolTipGroupRowMargin = new Thickness(DeviceUtils.toPixelUnits(5.0));

	/// <summary>
	/// Gets or sets group row margin for the data tooltip group text.
	/// </summary>
	public Thickness getDataToolTipGroupRowMargin() {
		return this._dataToolTipGroupRowMargin;
	}

	/// <summary>
	/// Gets or sets group row margin for the data tooltip group text.
	/// </summary>
	public Thickness setDataToolTipGroupRowMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipGroupRowMargin;
		this._dataToolTipGroupRowMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupRowMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets/sets whether the group row is displayed for the data tooltip.
	/// </summary>
	private boolean _dataToolTipGroupRowVisible = false;

	/// <summary>
	/// Gets/sets whether the group row is displayed for the data tooltip.
	/// </summary>
	public boolean getDataToolTipGroupRowVisible() {
		// Unlike the header and value rows, which start visible, the group row starts hidden
		// because its field defaults to false.
		return this._dataToolTipGroupRowVisible;
	}

	/// <summary>
	/// Gets/sets whether the group row is displayed for the data tooltip.
	/// </summary>
	public boolean setDataToolTipGroupRowVisible(boolean value) {
		boolean oldValue = this._dataToolTipGroupRowVisible;
		this._dataToolTipGroupRowVisible = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupRowVisible", oldValue, this._dataToolTipGroupRowVisible);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip group text.
	/// </summary>
	private FontInfo _dataToolTipGroupTextStyle = null;

	/// <summary>
	/// Gets or sets the text style for the data tooltip group text.
	/// </summary>
	public FontInfo getDataToolTipGroupTextStyle() {
		return this._dataToolTipGroupTextStyle;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip group text.
	/// </summary>
	public FontInfo setDataToolTipGroupTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipGroupTextStyle;
		this._dataToolTipGroupTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipGroupTextStyle", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary title text.
	/// </summary>
	private Brush _dataToolTipSummaryTitleTextColor = null;

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary title text.
	/// </summary>
	public Brush getDataToolTipSummaryTitleTextColor() {
		return this._dataToolTipSummaryTitleTextColor;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary title text.
	/// </summary>
	public Brush setDataToolTipSummaryTitleTextColor(Brush value) {
		Brush oldValue = this._dataToolTipSummaryTitleTextColor;
		this._dataToolTipSummaryTitleTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryTitleTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary title text.
	/// </summary>
	private FontInfo _dataToolTipSummaryTitleTextStyle = null;

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary title text.
	/// </summary>
	public FontInfo getDataToolTipSummaryTitleTextStyle() {
		return this._dataToolTipSummaryTitleTextStyle;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary title text.
	/// </summary>
	public FontInfo setDataToolTipSummaryTitleTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipSummaryTitleTextStyle;
		this._dataToolTipSummaryTitleTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryTitleTextStyle", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the summary data legend summary type
	/// </summary>
	private DataLegendSummaryType _dataToolTipSummaryType = DataLegendSummaryType.AUTO;

	/// <summary>
	/// Gets or sets the summary data legend summary type
	/// </summary>
	public DataLegendSummaryType getDataToolTipSummaryType() {
		return this._dataToolTipSummaryType;
	}

	/// <summary>
	/// Gets or sets the summary data legend summary type
	/// </summary>
	public DataLegendSummaryType setDataToolTipSummaryType(DataLegendSummaryType value) {
		DataLegendSummaryType oldValue = this._dataToolTipSummaryType;
		this._dataToolTipSummaryType = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryType", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the summary title text for the data tooltip.
	/// </summary>
	private String _dataToolTipSummaryTitleText = null;

	/// <summary>
	/// Gets or sets the summary title text for the data tooltip.
	/// </summary>
	public String getDataToolTipSummaryTitleText() {
		return this._dataToolTipSummaryTitleText;
	}

	/// <summary>
	/// Gets or sets the summary title text for the data tooltip.
	/// </summary>
	public String setDataToolTipSummaryTitleText(String value) {
		String oldValue = this._dataToolTipSummaryTitleText;
		this._dataToolTipSummaryTitleText = value;
		if (StringHelper.areNotEqual(oldValue, value)) {
			this.onPropertyUpdated("DataToolTipSummaryTitleText", oldValue, this._dataToolTipSummaryTitleText);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the margin for the data tooltip summary title text, if any.
	/// </summary>
	private Thickness _dataToolTipSummaryTitleTextMargin = new Thickness(DeviceUtils.toPixelUnits(2.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0));

	/// <summary>
	/// Gets or sets the margin for the data tooltip summary title text, if any.
	/// </summary>
	public Thickness getDataToolTipSummaryTitleTextMargin() {
		return this._dataToolTipSummaryTitleTextMargin;
	}

	/// <summary>
	/// Gets or sets the margin for the data tooltip summary title text, if any.
	/// </summary>
	public Thickness setDataToolTipSummaryTitleTextMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipSummaryTitleTextMargin;
		this._dataToolTipSummaryTitleTextMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryTitleTextMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the row margin for the data tooltip summary text.
	/// </summary>
	private Thickness _dataToolTipSummaryRowMargin = new Thickness(DeviceUtils.toPixelUnits(5.0));

	/// <summary>
	/// Gets or sets the row margin for the data tooltip summary text.
	/// </summary>
	public Thickness getDataToolTipSummaryRowMargin() {
		return this._dataToolTipSummaryRowMargin;
	}

	/// <summary>
	/// Gets or sets the row margin for the data tooltip summary text.
	/// </summary>
	public Thickness setDataToolTipSummaryRowMargin(Thickness value) {
		Thickness oldValue = this._dataToolTipSummaryRowMargin;
		this._dataToolTipSummaryRowMargin = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryRowMargin", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary value text, if any.
	/// </summary>
	private Brush _dataToolTipSummaryValueTextColor = null;

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary value text, if any.
	/// </summary>
	public Brush getDataToolTipSummaryValueTextColor() {
		return this._dataToolTipSummaryValueTextColor;
	}

	/// <summary>
	/// Gets or sets the text color for the data tooltip summary value text, if any.
	/// </summary>
	public Brush setDataToolTipSummaryValueTextColor(Brush value) {
		Brush oldValue = this._dataToolTipSummaryValueTextColor;
		this._dataToolTipSummaryValueTextColor = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryValueTextColor", oldValue, value);
			}
		return value;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary value text, if any.
	/// </summary>
	private FontInfo _dataToolTipSummaryValueTextStyle = null;

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary value text, if any.
	/// </summary>
	public FontInfo getDataToolTipSummaryValueTextStyle() {
		return this._dataToolTipSummaryValueTextStyle;
	}

	/// <summary>
	/// Gets or sets the text style for the data tooltip summary value text, if any.
	/// </summary>
	public FontInfo setDataToolTipSummaryValueTextStyle(FontInfo value) {
		FontInfo oldValue = this._dataToolTipSummaryValueTextStyle;
		this._dataToolTipSummaryValueTextStyle = value;
		if (oldValue != value) {
			this.onPropertyUpdated("DataToolTipSummaryValueTextStyle", oldValue, value);
			}
		return value;
	}
}
