/*
 * Formats numbers for display. It scales values down by thousand, million, billion or trillion and
 * adds a letter suffix, then applies percent, parentheses, plus-sign and currency options. Values
 * of SECONDS type are turned into hour and minute strings. Shared static state holds an optional
 * localizer for the suffix letters and the registered hour and minute unit names. The unit names
 * are read once, on the first duration call, so registerValidTimeStrings only has an effect if it
 * is called before then.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsPositiveNumberMode;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobilechart.FormatSettingsNumberType;

public class CPMKFormattingUtils
{
    static String _validHourValuesString;
    static String _validMinuteValuesString;

    /**
     * Takes a key and a locale and returns the localized text; it stays null until
     * registerMKFormattingLocalizer is called.
     */
    private static Func__3<String, String, String> __localizerToLocale;

    /**
     * Trillion is 1e12, billion is 1e9, million is 1e6, thousand is 1e3
     */
    public static CPMKFormattingType autoDetectMKFormatting(double value)
    {
        // The sign is ignored, so -2500 picks K. Each threshold is inclusive: 999.99 gives NONE
        // and 1000 gives K.
        double absDbl = Math.abs(value);
        if (absDbl >= 1000000000000.)
        {
            return CPMKFormattingType.T;
        }

        if (absDbl >= 1000000000.)
        {
            return CPMKFormattingType.B;
        }

        if (absDbl >= 1000000.)
        {
            return CPMKFormattingType.M;
        }

        if (absDbl >= 1000.)
        {
            return CPMKFormattingType.K;
        }
        return CPMKFormattingType.NONE;
    }

    /*
     *given a value, use the mkFormattingtype to determine the suffix to append, using auto detect if requested.
     */
    public static String autoDetectMKSuffixForValue(double value, CPMKFormattingType mkFormatting, String locale)
    {
        // AUTO is resolved from the value itself, so 5,000,000 becomes M.
        if (mkFormatting == CPMKFormattingType.AUTO)
        {
            // if they are using auto-detection, then must compute k/m suffix based on value.
            mkFormatting = autoDetectMKFormatting(value);
        }

        // A null return means no suffix; NONE never produces "None" here.
        if (mkFormatting != CPMKFormattingType.NONE && mkFormatting != CPMKFormattingType.AUTO)
        {
            return CPMKFormattingUtils.localizeCPMKFormattingType(mkFormatting, locale);
        }

        return null;
    }

    public static String localizeCPMKFormattingType(CPMKFormattingType mkFormat, String locale)
    {
        String str = null;
        switch (mkFormat)
        {
            case T:
                str = "T";
                break;
            case B:
                str = "B";
                break;
            case M:
                str = "M";
                break;
            case K:
                str = "K";
                break;
            case AUTO:
                str = "Auto";
                break;
            case NONE:
                str = "None";
                break;
        }

        // The localizer is only used when a locale and a localizer are both present; otherwise the
        // plain letter or word is returned. Its result replaces str even if that result is null.
        if (str != null && locale != null && get_localizerToLocale() != null)
        {
            str = get_localizerToLocale().invoke("CPMKFormattingType_" + str, locale);
        }

        return str;
    }

    /*
     *  given a value and the desired mkFormatting,
     *  return the value transformed as desired.
     */
    public static double mkValue(double zValue, CPMKFormattingType mkFormatting)
    {
        // AUTO is resolved the same way as in autoDetectMKSuffixForValue, so the scale always
        // matches the suffix chosen for the same value.
        if( mkFormatting == CPMKFormattingType.AUTO )
        {
            mkFormatting = autoDetectMKFormatting( zValue );
        }

        double divisor;
        if( mkFormatting == CPMKFormattingType.T )
            divisor = 1000000000000.;
        else if( mkFormatting == CPMKFormattingType.B )
            divisor = 1000000000.;
        else if( mkFormatting == CPMKFormattingType.M )
            divisor = 1000000;
        else if( mkFormatting == CPMKFormattingType.K )
            divisor = 1000;
        else
        {
            return zValue;
        }

        // Example: 2,500,000 with M gives 2.5; NONE or an unmatched type returns the value
        // unchanged.
        zValue /= divisor;
        return zValue;
    }

    /*
     *  Includes support for M/K formatting.
     *
     *  - Format a number as a string, with the desired formatting options provided,
     *  where the string will contain a suffix like K or M if the value warrants.
     *  Values of type SECONDS are formatted as a duration instead.
     */
    public static String formatValue(double value, CPMKFormattingType mkFormatting, FormatSettingsNegativeNumberMode negativeNumberMode, FormatSettingsPositiveNumberMode positiveNumberMode, FormatSettingsNumberType typeSpecifier, int precision, boolean includeGroupingSeparators, String currencySymbol, String locale)
    {
        // Defaults to a currency symbol that comes before the number.
        return formatValue(value, mkFormatting, negativeNumberMode, positiveNumberMode, typeSpecifier, precision, includeGroupingSeparators, currencySymbol, true, locale);
    }

    /*
     *  currencySymbolPrecedes places the currency symbol before the value instead of after it.
     */
    public static String formatValue(double value, CPMKFormattingType mkFormatting, FormatSettingsNegativeNumberMode negativeNumberMode, FormatSettingsPositiveNumberMode positiveNumberMode, FormatSettingsNumberType typeSpecifier, int precision, boolean includeGroupingSeparators, String currencySymbol, boolean currencySymbolPrecedes, String locale)
    {
        // durations are formatted as time spans
        if (typeSpecifier == FormatSettingsNumberType.SECONDS)
        {
            // The cast drops any fractional seconds. Seconds are not shown, and an empty result
            // becomes "0".
            return resolveDisplayStringForDuration((long)value, false, true);
        }

        // The sign is captured before scaling or abs, so the later parenthesis and plus decisions
        // use the original value.
        boolean isNegative = (value < 0);
        String mkSuffix = autoDetectMKSuffixForValue(value, mkFormatting, locale);
        if (mkSuffix != null)
        {
            // apply the compression
            value = mkValue(value, mkFormatting);
        }

        // In PARENS mode the digits are converted without a minus sign; for example -1,234,567
        // with AUTO is scaled to 1.234567, then converted and wrapped as (digitsM).
        if (negativeNumberMode == FormatSettingsNegativeNumberMode.PARENS && isNegative)
        {
            // if we're showing it as (value) use the absolute/positive value, so that we get rid of the neg sign
            value = Math.abs(value);
        }

        String resultValue = null;
        if (typeSpecifier == FormatSettingsNumberType.PERCENT)
        {
            // Percent scaling happens after any M/K scaling, so 0.25 becomes 25 before conversion.
            value = value * 100;
        }

        resultValue = NativeStringUtility.convertNumberToStringWithFormatEx(value, precision, includeGroupingSeparators);

        // are we punting?
        if (resultValue.equals("NaN"))
        {
            // A NaN result is returned bare, with none of the suffix or decorations below.
            return resultValue;
        }

        if (mkSuffix != null)
        {
            // append with no spaces              ie     123M      not        123 M
            resultValue += mkSuffix;
        }

        // The parentheses wrap the suffix too, giving (1.2M) rather than (1.2)M.
        if (negativeNumberMode == FormatSettingsNegativeNumberMode.PARENS && isNegative)
        {
            // if form is (value) then put the value in the parens
            resultValue = "(" + resultValue;
            resultValue += ")";
        }

        /* Prefix with a plus sign for positive numbers... */
        if (positiveNumberMode == FormatSettingsPositiveNumberMode.PLUS && !isNegative)
        {
            // just prefix with a plus sign, no negative nor space
            resultValue = "+" + resultValue;
        }

        // percent, suffix with percent sign
        if (typeSpecifier == FormatSettingsNumberType.PERCENT)
        {
            resultValue += "%";
        }
        else if (typeSpecifier == FormatSettingsNumberType.CURRENCY)
        {
            // The currency symbol is added last, so it sits outside any parentheses or plus sign,
            // as in $+5. A null symbol leaves the number bare.
            if (currencySymbol != null)
            {
                if (currencySymbolPrecedes)
                {
                    resultValue = currencySymbol + resultValue;
                }
                else
                {
                    resultValue += currencySymbol;
                }
            }
        }

        return resultValue;
    }
    
    public static void registerValidTimeStrings(String hourValNames, String minuteValNames)
    {
        // Each argument is a comma-separated list, and only its first entry is ever used.
        _validHourValuesString = hourValNames;
        _validMinuteValuesString = minuteValNames;        
    }

    /**
     * Cached unit labels, set on the first duration call and never recomputed.
     */
    static String _hrVal;
    static String _minVal;

    static Func__3<String, String, String> set_localizerToLocale(Func__3<String, String, String> localizerToLocale)
    {
        __localizerToLocale = localizerToLocale;
        return localizerToLocale;
    }
    static Func__3<String, String, String> get_localizerToLocale()
    {
        return __localizerToLocale;
    }
    
    public static void registerMKFormattingLocalizer(Func__3<String, String, String> localizerToLocale)
    {
        set_localizerToLocale(localizerToLocale);
    }


    public static String resolveDisplayStringForDuration(long numSeconds, boolean showSecondsInTimespanValue, boolean returnZeroInsteadOfNil)
    {
        // Example: 3725 seconds gives 62 minutes and 1 hour, so retMinutes is 2 and retSeconds is
        // 5.
        long numMinutes = (long)Math.floor(numSeconds / 60.0);
        long numHours = (long)Math.floor(numMinutes / 60.0);
        long retMinutes = numMinutes - (numHours * 60);
        long retHours = numHours;
        long retSeconds = numSeconds - (retHours * 60 * 60) - (retMinutes * 60);

        //pick some default hours and mins vals
        if ( _hrVal == null )
        {
            String[] _validHourValues = null;
            if (_validHourValuesString != null)
                _validHourValues = NativeStringUtility.split(_validHourValuesString, ",");

            if (_validHourValues != null && _validHourValues.length > 0)
                _hrVal = _validHourValues[0];
            else
                _hrVal = "h";

            String[] _validMinuteValues = null;
            if (_validMinuteValuesString != null)
                _validMinuteValues = NativeStringUtility.split(_validMinuteValuesString, ",");
            if (_validMinuteValues != null && _validMinuteValues.length > 0)
                _minVal = _validMinuteValues[0];
            else
                _minVal = "m";
        }

        String returnVal = null;
        if (showSecondsInTimespanValue == true)
        {
            // With seconds shown, each part is zero-padded to two digits, so 3725 gives 01:02:05.
            // Hours of 100 or more are printed in full.
            String retHoursVal = retHours <= 9 ? "0" + Long.toString(retHours) : Long.toString(retHours);
            returnVal = retHoursVal + ":";
            String retMinsVal = retMinutes <= 9 ? returnVal + "0" + Long.toString(retMinutes) : returnVal + Long.toString(retMinutes);
            returnVal = retMinsVal + ":";
            returnVal = retSeconds <= 9 ? returnVal + "0" + Long.toString(retSeconds) : returnVal + Long.toString(retSeconds);
        }
        else
        {
            // compose
            if (numSeconds > 0)
            {
                // Without seconds, 3725 gives "1h 2m" and exactly 3600 gives "1h"; any positive
                // value under 60 gives "< 1m".
                if (retHours > 0 || retMinutes > 0)
                {
                    returnVal = "";

                    if (retHours > 0)
                    {
                        returnVal = Long.toString(retHours) + _hrVal;
                    }
                    if (retMinutes > 0)
                    {
                        if (retHours > 0)
                        {
                            returnVal += " ";
                        }
                        returnVal = returnVal + Long.toString(retMinutes) + _minVal;
                    }
                }
                else
                {
                    returnVal = "< 1" + _minVal;
                }
            }
        }
        // Zero or negative input leaves returnVal null, which becomes "0" only when
        // returnZeroInsteadOfNil is set.
        if (CPStringUtility.isNullOrEmpty(returnVal) && returnZeroInsteadOfNil == true)
        {
            return "0";
        }
        return returnVal;
    }
}
