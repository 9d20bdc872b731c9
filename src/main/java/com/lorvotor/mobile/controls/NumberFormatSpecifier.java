package com.lorvotor.mobile.controls;

/**
 * Holds number formatting options as plain values. NumberPlatformFormatterImpl compares the string
 * options against exact, case-sensitive values such as "currency", "percent", "always",
 * "exceptZero" and "never"; any other value keeps the platform default.
 */
class NumberFormatSpecifier extends FormatSpecifier {

    private String _locale;
    private String _notation;
    private String _signDisplay;
    private String _style;
    private boolean _useGrouping;
    private int _minimumIntegerDigits;
    private int _minimumFractionDigits;
    private int _maximumFractionDigits;

    /**
     * Initializes a new instance of the `NumberFormatSpecifier` class.
     */
    public NumberFormatSpecifier() {
        super();
        // Grouping is on by default, so 1234567 renders with grouping separators unless this is
        // turned off.
        this.setUseGrouping(true);
        // -1 marks a digit count as unset. The formatter applies only values of 0 or more, so
        // unset counts keep the locale and style defaults.
        this.setMinimumIntegerDigits(-1);
        this.setMinimumFractionDigits(-1);
        this.setMaximumFractionDigits(-1);
 
    }

    /**
     * @hidden
     * Converts current format specifier to corresponding platform formatter instance.
     */
    @Override
    public Object toPlatform() {
        // A new formatter is built on every call and reads the options once, at construction, so
        // later setter calls do not affect formatters already returned.
        return new NumberPlatformFormatter(this);
    }

    /**
     * Gets or sets the locale property of the format specifier.
     */
    public String setLocale(String value) {
        // Setters return the stored value. The locale is read as a language tag such as "de-DE";
        // null means the default locale.
        _locale = value; return _locale;
    }

    /**
     * Gets or sets the locale property of the format specifier.
     */
    public String getLocale() {
        return _locale;
    }

    /**
     * Gets or sets the notation property of the format specifier.
     */
    public String setNotation(String value) {
        _notation = value; return _notation;
    }

    /**
     * Gets or sets the notation property of the format specifier.
     */
    public String getNotation() {
        return _notation;
    }

    /**
     * Gets or sets the signDisplay property of the format specifier.
     */
    public String setSignDisplay(String value) {
        _signDisplay = value; return _signDisplay;
    }

    /**
     * Gets or sets the signDisplay property of the format specifier.
     */
    public String getSignDisplay() {
        return _signDisplay;
    }

    /**
     * Gets or sets the style property of the format specifier.
     */
    public String setStyle(String value) {
        _style = value; return _style;
    }

    /**
     * Gets or sets the style property of the format specifier.
     */
    public String getStyle() {
        return _style;
    }

    /**
     * Gets or sets the useGrouping property of the format specifier.
     */
    public boolean setUseGrouping(boolean value) {
        _useGrouping = value; return _useGrouping;
    }

    /**
     * Gets or sets the useGrouping property of the format specifier.
     */
    public boolean getUseGrouping() {
        return _useGrouping;
    }

    /**
     * Gets or sets the minimumIntegerDigits property of the format specifier.
     */
    public int setMinimumIntegerDigits(int value) {
        _minimumIntegerDigits = value; return _minimumIntegerDigits;
    }

    /**
     * Gets or sets the minimumIntegerDigits property of the format specifier.
     */
    public int getMinimumIntegerDigits() {
        return _minimumIntegerDigits;
    }

    /**
     * Gets or sets the minimumFractionDigits property of the format specifier.
     */
    public int setMinimumFractionDigits(int value) {
        _minimumFractionDigits = value; return _minimumFractionDigits;
    }

    /**
     * Gets or sets the minimumFractionDigits property of the format specifier.
     */
    public int getMinimumFractionDigits() {
        return _minimumFractionDigits;
    }

    /**
     * Gets or sets the maximumFractionDigits property of the format specifier.
     */
    public int setMaximumFractionDigits(int value) {
        _maximumFractionDigits = value; return _maximumFractionDigits;
    }

    /**
     * Gets or sets the maximumFractionDigits property of the format specifier.
     */
    public int getMaximumFractionDigits() {
        return _maximumFractionDigits;
    }

    @Override
    Object _createExternal() {
        return new IgaNumberFormatSpecifier();
    }
}
