/*
 * Mutable holder of number formatting settings: large-number (MK) style, negative sign mode,
 * number type, fraction digits, grouping separator, currency symbol and locale. The constructor
 * first sets the enum fields to their __DEFAULT values. It then overwrites every setting through
 * the setters with explicit starting values: no MK formatting, minus sign, plain number, zero
 * fraction digits, empty currency symbol, grouping shown and null locale. Setters store values
 * without validation and return them unchanged.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;

public class CPFormattingSpecs {

    public CPFormattingSpecs() {
        this._mKFormattingType = CPMKFormattingType.__DEFAULT;
        this._negativeFormatting = FormatSettingsNegativeNumberMode.__DEFAULT;
        this._valueFormatType = FormatSettingsNumberType.__DEFAULT;
        this.setMKFormattingType(CPMKFormattingType.NONE);
        this.setNegativeFormatting(FormatSettingsNegativeNumberMode.MINUS);
        this.setValueFormatType(FormatSettingsNumberType.NUMBER);
        this.setFractionDigits(0);
        this.setCurrencySymbol("");
        this.setShowGroupingSeparator(true);
        // A null locale is kept as is, so getLocale returns null until a caller sets one.
        this.setLocale(null);
    }

    private CPMKFormattingType _mKFormattingType;

    public CPMKFormattingType setMKFormattingType(CPMKFormattingType value) {
        _mKFormattingType = value;
        return value;
    }

    public CPMKFormattingType getMKFormattingType() {
        return _mKFormattingType;
    }

    private FormatSettingsNegativeNumberMode _negativeFormatting;

    public FormatSettingsNegativeNumberMode setNegativeFormatting(FormatSettingsNegativeNumberMode value) {
        _negativeFormatting = value;
        return value;
    }

    public FormatSettingsNegativeNumberMode getNegativeFormatting() {
        return _negativeFormatting;
    }

    private FormatSettingsNumberType _valueFormatType;

    public FormatSettingsNumberType setValueFormatType(FormatSettingsNumberType value) {
        _valueFormatType = value;
        return value;
    }

    public FormatSettingsNumberType getValueFormatType() {
        return _valueFormatType;
    }

    private int _fractionDigits;

    /**
     * No range check: negative or very large digit counts are stored as given.
     */
    public int setFractionDigits(int value) {
        _fractionDigits = value;
        return value;
    }

    public int getFractionDigits() {
        return _fractionDigits;
    }

    private boolean _showGroupingSeparator;

    public boolean setShowGroupingSeparator(boolean value) {
        _showGroupingSeparator = value;
        return value;
    }

    public boolean getShowGroupingSeparator() {
        return _showGroupingSeparator;
    }

    private String _currencySymbol;

    public String setCurrencySymbol(String value) {
        _currencySymbol = value;
        return value;
    }

    public String getCurrencySymbol() {
        return _currencySymbol;
    }

    private String _locale;

    public String setLocale(String value) {
        _locale = value;
        return value;
    }

    public String getLocale() {
        return _locale;
    }
}
