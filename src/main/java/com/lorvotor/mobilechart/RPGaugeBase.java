/*
 * Holds the value and number-format settings shared by gauge views, and keeps each one in the
 * inherited _lastSnapshot. createNewSnapshot builds RPGaugeSnapshot objects, and every accessor
 * casts _lastSnapshot to that type, so a snapshot of any other type fails the cast. Setters only
 * assign a field and return their argument. Nothing here redraws, animates or clamps the value
 * into the gauge range.
 */
package com.lorvotor.mobilechart;

import android.graphics.Typeface;

import com.lorvotor.controls.ColorUtility;

public abstract class RPGaugeBase extends AnimatedSnapshotView {
    /**
     * initialize is passed straight on. Only an initialized snapshot gets the default range, colors, font
     * and format settings.
     */
    @Override
    protected SnapshotBase createNewSnapshot(boolean initialize) {
        return new RPGaugeSnapshot(initialize);
    }

    //Value
    public  double setValue (double newValue) {
        ((RPGaugeSnapshot) _lastSnapshot).value = newValue;
        // Stored unchecked; a value outside min..max is kept, and RPGaugeLayer then skips the
        // value arc and marker but still prints the number.
        return  newValue;
    }
    public  double getValue () {
        return ((RPGaugeSnapshot) _lastSnapshot).value;
    }

    //ValueColor
    public int setValueColor (int newValueColor) {
        ((RPGaugeSnapshot)_lastSnapshot).valueColor = ColorUtility.convertToInt(newValueColor);
        // Stored through ColorUtility.convertToInt and read back through convertToNative, so the
        // setter returns the raw argument while the getter returns the converted-back form.
        return  newValueColor;
    }
    public int getValueColor () {
        return ColorUtility.convertToNative(((RPGaugeSnapshot)_lastSnapshot).valueColor);
    }

    //TextColor
    public  int setTextColor (int newTextColor) {
        ((RPGaugeSnapshot)_lastSnapshot).textColor = ColorUtility.convertToInt(newTextColor);
        return  newTextColor ;
    }
    public  int getTextColor  () {
        return ColorUtility.convertToNative(((RPGaugeSnapshot)_lastSnapshot).textColor);
    }

    //Font

    public Typeface setFontName (Typeface newFontName) {
        ((RPGaugeSnapshot)_lastSnapshot).fontName = newFontName;
        // The Typeface reference is kept as is; RPGaugeLayer uses it both to measure and to draw
        // every label.
        return  newFontName ;
    }
    public Typeface getFontName () {
        return ((RPGaugeSnapshot)_lastSnapshot).fontName;
    }

    //ValueFormatType
    public FormatSettingsNumberType setValueFormatType (FormatSettingsNumberType newValueFormatType) {
        ((RPGaugeSnapshot) _lastSnapshot).valueFormatType = newValueFormatType;
        // This and the following format fields all go to ChartsUtility.labelForValue for the
        // value, min and max labels.
        return  newValueFormatType;
    }
    public  FormatSettingsNumberType getValueFormatType () {
        return ((RPGaugeSnapshot) _lastSnapshot).valueFormatType;

    }

    //ValueFractionDigits
    public  int setValueFormatFractionDigits (int newValueFractionDigits) {
        ((RPGaugeSnapshot)_lastSnapshot).valueFormatFractionDigits = newValueFractionDigits;
        // Stored as given, with no range check.
        return  newValueFractionDigits ;
    }
    public  int getValueFormatFractionDigits  () {
        return ((RPGaugeSnapshot)_lastSnapshot).valueFormatFractionDigits;
    }

    //ValueNegativeType
    public  FormatSettingsNegativeNumberMode setValueFormatNegativeMode  (FormatSettingsNegativeNumberMode newValueNegativeType) {
        ((RPGaugeSnapshot)_lastSnapshot).valueFormatNegativeMode = newValueNegativeType;
        return  newValueNegativeType ;
    }

    public  FormatSettingsNegativeNumberMode getValueFormatNegativeMode   () {
        return ((RPGaugeSnapshot)_lastSnapshot).valueFormatNegativeMode;

    }

    //ValueformatUseMKformatting
    public  boolean setValueFormatUseMKFormatting (boolean newValueformatUseMKformatting) {
        ((RPGaugeSnapshot)_lastSnapshot).valueFormatUseMKFormatting = newValueformatUseMKformatting;
        // An initialized snapshot starts with this set to true.
        return newValueformatUseMKformatting;
    }
    public  boolean  getValueFormatUseMKFormatting () {
        return ((RPGaugeSnapshot)_lastSnapshot).valueFormatUseMKFormatting;
    }

    //ValueformatShowGroupingSeparator
    public  boolean setValueFormatShowGroupingSeparator (boolean newValueFormatShowGroupingSeparator) {
        ((RPGaugeSnapshot)_lastSnapshot).valueFormattingShowGroupingSeparator = newValueFormatShowGroupingSeparator ;
        return  newValueFormatShowGroupingSeparator;

    }

    public  boolean getValueFormatShowGroupingSeparator  () {
        return   ((RPGaugeSnapshot)_lastSnapshot).valueFormattingShowGroupingSeparator;
    }

    public  String setValueFormatLocale (String format)
    {
        ((RPGaugeSnapshot)_lastSnapshot).valueFormatLocale = format;
        // Null is accepted, and an initialized snapshot also leaves the locale null.
        return  format;
    }

    public  String getValueFormatLocale ()
    {
        return ((RPGaugeSnapshot)_lastSnapshot).valueFormatLocale;
    }

    public String setValueFormatCurrencySymbol(String format)
    {
        ((RPGaugeSnapshot)_lastSnapshot).valueFormatCurrencySymbol = format;
        return format;
    }

    public String getValueFormatCurrencySymbol()
    {
        return ((RPGaugeSnapshot)_lastSnapshot).valueFormatCurrencySymbol;
    }
}
