/*
 * Indicator view that keeps its value, previous value, variation, colors, notice texts and number
 * format in an RPIndicatorSnapshot, and draws through an RPIndicatorLayer added at setup. It
 * extends AnimatedSnapshotView directly rather than RPGaugeBase, so it repeats the gauge's format
 * accessors against its own snapshot type. Each accessor casts _lastSnapshot, which relies on
 * createNewSnapshot producing that type. Setters only assign and return their argument; none of
 * them validates, clamps or redraws.
 */
package com.lorvotor.mobilechart;

import android.graphics.Typeface;

import com.lorvotor.controls.ColorUtility;

public class RPIndicator extends AnimatedSnapshotView {

    /**
     * initialize is passed straight to the snapshot constructor.
     */
    protected SnapshotBase createNewSnapshot(boolean initialize) {
        // Must match the casts below; any other snapshot type makes every accessor throw
        // ClassCastException.
        return new RPIndicatorSnapshot(initialize);
    }

    public void setup()
    {
        super.setup();
        // Base setup runs first, then a new layer is added, one per setup call.
        canvas.layers.add(new RPIndicatorLayer()) ;
    }

    //Value
    public  double setValue(double newValue) {
        ((RPIndicatorSnapshot)_lastSnapshot).value = newValue;
        // Stored as given; value, prevValue and variation are independent fields, and no setter
        // here derives one from the others.
        return  newValue ;

    }
    public  double getValue() {
        return ((RPIndicatorSnapshot)_lastSnapshot).value;
    }

    //PrevValue
    public  double setPrevValue(double newPrevValue) {
        ((RPIndicatorSnapshot)_lastSnapshot).prevValue = newPrevValue;
        // Kept separately; setValue never moves the old value into prevValue.
        return  newPrevValue;
    }
    public  double getPrevValue() {
        return ((RPIndicatorSnapshot)_lastSnapshot).prevValue;
    }

    //Variation
    public  double setVariation(double newVariation) {
        ((RPIndicatorSnapshot)_lastSnapshot).variation = newVariation;
        return  newVariation;
    }
    public  double getVariation () {
        return ((RPIndicatorSnapshot)_lastSnapshot).variation;

    }

    //ValueColor
    public int setValueColor (int newValueColor) {
        ((RPIndicatorSnapshot)_lastSnapshot).valueColor = ColorUtility.convertToInt(newValueColor);
        // Written through convertToInt and read through convertToNative; the setter returns the
        // raw argument, not the stored form.
        return  newValueColor;
    }
    public int getValueColor () {
        return ColorUtility.convertToNative(((RPIndicatorSnapshot)_lastSnapshot).valueColor);
    }

     //NoticeColor
    public  int setNoticeColor (int newColor) {
        ((RPIndicatorSnapshot)_lastSnapshot).noticeColor = ColorUtility.convertToInt(newColor);
        // Uses the same conversion pair as the value color.
        return  newColor ;
    }
     public int getNoticeColor () {
        return ColorUtility.convertToNative(((RPIndicatorSnapshot)_lastSnapshot).noticeColor);
     }

    //TextColor
    public  int setTextColor (int newTextColor) {
        ((RPIndicatorSnapshot)_lastSnapshot).textColor = ColorUtility.convertToInt(newTextColor);
        // The text color goes through the same convertToInt/convertToNative pair.
        return  newTextColor ;
    }
    public  int getTextColor  () {
        return ColorUtility.convertToNative(((RPIndicatorSnapshot)_lastSnapshot).textColor);
    }

    //Font
    public Typeface setFontName (Typeface newFontName) {
        ((RPIndicatorSnapshot)_lastSnapshot).fontName = newFontName;
        // The Typeface reference itself is stored, so the getter returns that same object.
        return  newFontName ;
    }
    public Typeface getFontName () {
        return ((RPIndicatorSnapshot)_lastSnapshot).fontName;
    }

    //ValueFormatType
    public FormatSettingsNumberType setValueFormatType (FormatSettingsNumberType newValueFormatType) {
        ((RPIndicatorSnapshot) _lastSnapshot).valueFormatType = newValueFormatType;
        // The format settings from here on mirror RPGaugeBase and are written without validation.
        return  newValueFormatType;
    }
    public  FormatSettingsNumberType getValueFormatType () {
        return ((RPIndicatorSnapshot) _lastSnapshot).valueFormatType;

    }

    //ValueFormatFractionDigits
    public  int setValueFormatFractionDigits (int newValueFractionDigits)
    {
        ((RPIndicatorSnapshot)_lastSnapshot).valueFormatFractionDigits = newValueFractionDigits;
        // Stored as given, with no range check.
        return  newValueFractionDigits ;
    }
    public  int getValueFormatFractionDigits  ()
    {
        return ((RPIndicatorSnapshot)_lastSnapshot).valueFormatFractionDigits;
    }



    //ValueNegativeType
    public  FormatSettingsNegativeNumberMode setValueFormatNegativeMode  (FormatSettingsNegativeNumberMode newValueNegativeType)
    {
        ((RPIndicatorSnapshot)_lastSnapshot).valueFormatNegativeMode = newValueNegativeType;
        return  newValueNegativeType ;
    }

    public  FormatSettingsNegativeNumberMode getValueFormatNegativeMode   () {
        return ((RPIndicatorSnapshot)_lastSnapshot).valueFormatNegativeMode;

    }

    //ValueformatUseMKformatting
    public  boolean setValueFormatUseMKFormatting (boolean newValueformatUseMKformatting) {
        ((RPIndicatorSnapshot)_lastSnapshot).valueFormatUseMKFormatting = newValueformatUseMKformatting;
        return newValueformatUseMKformatting;
    }
    public  boolean  getValueFormatUseMKFormatting () {
        return ((RPIndicatorSnapshot)_lastSnapshot).valueFormatUseMKFormatting;
    }

    //ValueformatShowGroupingSeparator
    public  boolean setValueFormatShowGroupingSeparator (boolean newValueFormatShowGroupingSeparator) {
        ((RPIndicatorSnapshot)_lastSnapshot).valueFormattingShowGroupingSeparator = newValueFormatShowGroupingSeparator ;
        return  newValueFormatShowGroupingSeparator;

    }
    public  boolean getValueFormatShowGroupingSeparator  () {
        return   ((RPIndicatorSnapshot)_lastSnapshot).valueFormattingShowGroupingSeparator;
    }

     //ValueformatCurrencySymbol
    public  String setValueFormatCurrencySymbol (String newValueformatCurrencySymbol)
    {
        ((RPIndicatorSnapshot)_lastSnapshot).valueFormatCurrencySymbol = newValueformatCurrencySymbol;
        // Stored by reference; null is accepted.
        return  newValueformatCurrencySymbol ;
    }
    public  String getValueFormatCurrencySymbol () {
        return  ((RPIndicatorSnapshot)_lastSnapshot).valueFormatCurrencySymbol;
    }

    public  String setValueFormatLocale (String newValueformatLocale)
    {
        ((RPIndicatorSnapshot)_lastSnapshot).valueFormatLocale = newValueformatLocale;
        return  newValueformatLocale ;
    }
    public  String getValueFormatLocale () {
        return  ((RPIndicatorSnapshot)_lastSnapshot).valueFormatLocale;
    }




    //Shape
    public GaugeShape setShape (GaugeShape newShape)
    {
        ((RPIndicatorSnapshot)_lastSnapshot).shape = newShape;
        // Stored as given, null included.
        return  newShape;
    }
    public GaugeShape getShape () {
        return  ((RPIndicatorSnapshot)_lastSnapshot).shape;
    }

    //NoticeTextFirstLine
    public  String setNoticeTextFirstLine (String newNoticeTextFirstLine)
    {
        ((RPIndicatorSnapshot)_lastSnapshot).noticeTextFirstLine = newNoticeTextFirstLine;
        // The two notice lines are separate fields, with no joining or length limit here.
        return  newNoticeTextFirstLine ;
    }
    public  String getNoticeTextFirstLine () {
        return  ((RPIndicatorSnapshot)_lastSnapshot).noticeTextFirstLine;
    }

    //NoticeTextSecondLine
    public  String setNoticeTextSecondLine (String newNoticeTextSecondLine)
    {
        ((RPIndicatorSnapshot)_lastSnapshot).noticeTextSecondLine = newNoticeTextSecondLine;
        return  newNoticeTextSecondLine ;
    }
    public  String getNoticeTextSecondLine () {
        return  ((RPIndicatorSnapshot)_lastSnapshot).noticeTextSecondLine;
    }

    //NoDataText
    public  String setNoDataText (String newNoDataText)
    {
        ((RPIndicatorSnapshot)_lastSnapshot).noDataText = newNoDataText;
        // Only stored; nothing in this class decides when it is shown.
        return  newNoDataText ;
    }
    public  String getNoDataText () {
        return  ((RPIndicatorSnapshot)_lastSnapshot).noDataText;
    }

    //DifferenceMode
    public IndicatorDifferenceMode setDifferenceMode (IndicatorDifferenceMode newDifferenceMode)
    {
        ((RPIndicatorSnapshot)_lastSnapshot).differenceMode = newDifferenceMode;
        // Stored as given, with no check against prevValue or variation.
        return  newDifferenceMode ;
    }
    public IndicatorDifferenceMode getDifferenceMode () {
        return  ((RPIndicatorSnapshot)_lastSnapshot).differenceMode ;
    }

}
