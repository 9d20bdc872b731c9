/*
 * Number display settings layered on the base FormattingSpec: a format type, a decimal digit
 * count, a grouping separator flag, a currency symbol, a negative number style and an
 * ApplyMkFormat flag. Defaults come from the no-argument constructor, and the copy constructor
 * copies every own property after the base part. The JSON constructor and toJson use matching
 * keys; toJson also writes the inherited OverrideDefaultSettings and Locale.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

public class NumberFormattingSpec extends FormattingSpec implements IDashboardModelObject
{
    public DashboardNumberFormattingType setFormatType(DashboardNumberFormattingType value) {
        this._formatType = value;
        return value;
    }
    private DashboardNumberFormattingType _formatType;
    public DashboardNumberFormattingType getFormatType() { return this._formatType; }

    public int setDecimalDigits(int value) {
        this._decimalDigits = value;
        return value;
    }
    private int _decimalDigits;
    public int getDecimalDigits() { return this._decimalDigits; }

    public boolean setShowGroupingSeparator(boolean value) {
        this._showGroupingSeparator = value;
        return value;
    }
    private boolean _showGroupingSeparator;
    public boolean getShowGroupingSeparator() { return this._showGroupingSeparator; }

    public String setCurrencySymbol(String value) {
        this._currencySymbol = value;
        return value;
    }
    private String _currencySymbol;
    public String getCurrencySymbol() { return this._currencySymbol; }

    public DashboardNegativeFormatType setNegativeFormat(DashboardNegativeFormatType value) {
        this._negativeFormat = value;
        return value;
    }
    private DashboardNegativeFormatType _negativeFormat;
    public DashboardNegativeFormatType getNegativeFormat() { return this._negativeFormat; }

    public boolean setApplyMkFormat(boolean value) {
        this._applyMkFormat = value;
        return value;
    }
    private boolean _applyMkFormat;
    public boolean getApplyMkFormat() { return this._applyMkFormat; }

    
    /**
     * Initializes a new instance of <code>NumberFormattingSpec</code> class.
     */
    public NumberFormattingSpec()
    {
        // Defaults are NUMBER format, 2 decimal digits, currency symbol "$" and MINUS_SIGN
        // negatives; the grouping separator and ApplyMkFormat flags stay false as Java boolean
        // defaults.
        this.setFormatType(DashboardNumberFormattingType.NUMBER);
        this.setDecimalDigits(2);
        this.setCurrencySymbol("$");
        this.setNegativeFormat(DashboardNegativeFormatType.MINUS_SIGN);
    }

    public Object clone()
    {
        return new NumberFormattingSpec(this);
    }

    /**
     * Creates a new <code>NumberFormattingSpec</code> from another instance.
     * @param other Other instance to copy from.
     */
    public NumberFormattingSpec(NumberFormattingSpec other)
    {
        super(other);
        // Runs after super(other), so the base FormattingSpec state is in place before the number
        // properties are copied.
        this.setFormatType(other.getFormatType());
        this.setDecimalDigits(other.getDecimalDigits());
        this.setShowGroupingSeparator(other.getShowGroupingSeparator());
        this.setCurrencySymbol(other.getCurrencySymbol());
        this.setNegativeFormat(other.getNegativeFormat());
        this.setApplyMkFormat(other.getApplyMkFormat());
    }
    
    public NumberFormattingSpec(java.util.HashMap json)
    {
        super(json);
        // Enum properties are converted through DashboardEnumDeserialization here and through
        // DashboardEnumSerialization in toJson.
        this.setFormatType(DashboardEnumDeserialization.readNumberFormattingType(JsonUtility.loadString(json, "FormatType")));
        // DecimalDigits is read with 2 passed as the fallback, matching the no-argument
        // constructor.
        this.setDecimalDigits(JsonUtility.loadInt(json, "DecimalDigits", 2));
        // Both flags are read with loadBool and written back with saveBool, so they round-trip as
        // booleans.
        this.setShowGroupingSeparator(JsonUtility.loadBool(json, "ShowGroupingSeparator"));
        // Unlike DecimalDigits, the currency symbol gets no fallback here, so it takes whatever
        // loadString returns for a missing key instead of the "$" default.
        this.setCurrencySymbol(JsonUtility.loadString(json, "CurrencySymbol"));
        this.setNegativeFormat(DashboardEnumDeserialization.readNegativeFormatType(JsonUtility.loadString(json, "NegativeFormat")));
        this.setApplyMkFormat(JsonUtility.loadBool(json, "ApplyMkFormat"));
    }
    
    public java.util.HashMap toJson()
    {
        java.util.HashMap map = new java.util.HashMap();
        JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
        // OverrideDefaultSettings and Locale come from the base FormattingSpec and are written
        // here together with the number properties.
        JsonUtility.saveBool(map, "OverrideDefaultSettings", this.getOverrideDefaultSettings());
        JsonUtility.saveObject(map , "FormatType", DashboardEnumSerialization.writeNumberFormattingType(this.getFormatType()));
        JsonUtility.saveInt(map, "DecimalDigits", this.getDecimalDigits());
        JsonUtility.saveBool(map, "ShowGroupingSeparator", this.getShowGroupingSeparator());
        JsonUtility.saveObject(map , "CurrencySymbol", this.getCurrencySymbol());
        JsonUtility.saveObject(map , "NegativeFormat", DashboardEnumSerialization.writeNegativeFormatType(this.getNegativeFormat()));
        JsonUtility.saveBool(map, "ApplyMkFormat", this.getApplyMkFormat());
        JsonUtility.saveObject(map , "Locale", this.getLocale());
        return map;
    }
}
