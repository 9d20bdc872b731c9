/*
 * Turns dates and numbers into display strings for dashboards. The date methods take the format
 * from the spec, or the default for the data type or aggregation when the spec has none. They run
 * it through the special date processing and print with a SimpleDateFormat that is cached per
 * format and locale and set to UTC. formatNumber uses the default spec when given none, scales
 * percents and prints with a DecimalFormat cached per grouping, digits, negative style and locale.
 * It can abbreviate to K or M, then adds a currency symbol or percent sign. Both caches are shared
 * across calls, so map access and each formatter's use are synchronized.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.LocaleUtils;

public class DefaultFormattingService extends BaseFormattingService {
    /**
     * Every cached date formatter gets this zone, so the calendar's own time zone is ignored and
     * the instant is printed as UTC time.
     */
    private static TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");

    /**
     * Date formatter cache, keyed by the format alone or by the escaped format plus locale, and
     * guarded by synchronizing on the map itself.
     */
    private Map<String, SimpleDateFormat> dateFormatters = new HashMap<>();
    /**
     * Number formatter cache keyed by the four spec settings that shape a DecimalFormat; entries
     * are added but never removed.
     */
    private final Map<String, DecimalFormat> decimalFormatters = new HashMap<>();


    @Override
    public String formatAggregatedDate(Calendar date, DashboardDataType type, DashboardDateAggregationType aggregation, DateFormattingSpec formatting) {
        String format = null;
        // A missing spec, or a spec without a format, falls back to the default for this data type
        // and aggregation level.
        format = formatting == null ? null : formatting.getDateFormat();
        if (format == null)
            format = getDefaultDateAggregationFormat(type, aggregation);
        // The format is rewritten using the date before the formatter lookup, so the rewritten
        // string is what the cache is keyed on.
        format = DashboardModelUtils.processSpecialDateFormatting(format, date);
        // A null locale ends with a formatter built for Locale.US.
        String locale = formatting != null ? formatting.getLocale() : null;
        return formatDate(date, format, locale);
    }

    @Override
    public String formatDate(Calendar date, DashboardDataType type, DateFormattingSpec formatting, boolean applyMkFormat) {
        String format = null;
        format = formatting == null ? null : formatting.getDateFormat();
        if (format == null)
            format = getDefaultDateFormatForType(type);
        format = DashboardModelUtils.processSpecialDateFormatting(format, date);
        String locale = formatting != null ? formatting.getLocale() : null;
        return formatDate(date, format, locale);
    }

    @Override
    public String formatFiscalYear(int year) {
        return NativeExprUtility.formatFiscalYearResult(year);
    }

    @Override
    public String formatFiscalQuarter(int year, int quarter) {
        return NativeExprUtility.formatFiscalQuarterResult(year, quarter);
    }

    @Override
    public String formatFiscalSemester(int year, int semester) {
        return NativeExprUtility.formatFiscalSemesterResult(year, semester);
    }

    @Override
    public String formatNumber(double value, NumberFormattingSpec formatInfo, boolean ignoreMkFormat) {
        if (formatInfo == null) {
            // A null spec is replaced by the default number spec, so the later reads of formatInfo
            // never see null.
            formatInfo = (NumberFormattingSpec) getDefaultFormattingSpec(DashboardDataType.NUMBER);
        }
        DashboardNumberFormattingType formatType = formatInfo.getFormatType();
        if (formatType == DashboardNumberFormattingType.PERCENT) {
            // Percent values are treated as fractions: 0.125 becomes 12.5 here and later gets a
            // trailing "%", giving "12.50%" with two decimal digits.
            value = value * 100;
        }
        DecimalFormat formatter = ensureNumberFormatter(formatInfo);
        String result = null;
        // The formatter is shared through the cache and DecimalFormat is not thread-safe, so
        // formatting happens under its monitor.
        synchronized (formatter) {
            if (ignoreMkFormat || formatInfo.getApplyMkFormat() == false) {
                result = formatter.format(value);
            } else {
                // The value picks its own unit; with two digits 1,234,567 prints as "1.23M", and
                // the currency step below then makes it "$1.23M".
                result = getUnitsFormattedValue(value, formatter, value);
            }
        }

        // The currency symbol is a plain prefix, "$" when the spec has none, placed before any
        // negative prefix, so -5 in parenthesis style becomes "$(5.00)".
        if (formatType == DashboardNumberFormattingType.CURRENCY) {
            String duration = formatInfo.getCurrencySymbol();
            if (duration == null)
                duration = "$";
            result = duration + result;
        } else if (formatType == DashboardNumberFormattingType.PERCENT) {
            result = result + "%";
        }
        return result;
    }

    //region Helpers
    /// Formats the value, scaled to millions ("M") or thousands ("K") depending on valueForUnits.
    public static String getUnitsFormattedValue(double value, DecimalFormat formatter, double valueForUnits) {
        String sign;
        String unit = null;
        // Scaling works on the magnitude and the sign is restored afterwards, so the formatter's
        // negative prefix and suffix wrap the scaled number: -2500 in parenthesis style gives
        // "(2.50)K".
        boolean isNegative = value < 0;
        value = Math.abs(value);
        double absVforUnits = Math.abs(valueForUnits);
        // Zero never gets a unit; otherwise the thresholds test valueForUnits, which may differ
        // from value, and are inclusive: exactly 1000 becomes 1 with "K", while 999 stays
        // unscaled.
        if (value != 0) {
            if (absVforUnits >= (1d * 1000 * 1000)) {
                value = value / (1d * 1000 * 1000);
                unit = "M";
            } else if (absVforUnits >= (1d * 1000)) {
                value = value / (1d * 1000);
                unit = "K";
            } else {
                unit = null;
            }
        }
        if (isNegative) {
            value = -value;
        }
        if (unit != null) {
            sign = formatter.format(value) + unit;
        } else {
            sign = formatter.format(value);
        }
        return sign;
    }

    private DecimalFormat ensureNumberFormatter(NumberFormattingSpec formatting) {
        String locale = formatting.getLocale();
        // The key is a plain concatenation of grouping flag, digit count, negative format and
        // locale (a null locale appends "null"), so specs that agree on these four share one
        // formatter.
        String key = "" + formatting.getShowGroupingSeparator()
                + formatting.getDecimalDigits()
                + formatting.getNegativeFormat()
                + locale;

        DecimalFormat formatter = null;
        synchronized (decimalFormatters) {
            formatter = decimalFormatters.get(key);
            if (formatter == null) {
                // A null locale goes straight to Locale.US; an unparseable one also ends as
                // Locale.US inside createLocale.
                Locale theLocale = locale != null ? createLocale(locale) : Locale.US;
                NumberFormat numFormat = DecimalFormat.getNumberInstance(theLocale);
                formatter = (DecimalFormat) numFormat;
                formatter.setGroupingUsed(formatting.getShowGroupingSeparator());
                // Equal minimum and maximum fix the fraction digits, so with 2 the value 3 prints
                // as "3.00" and 3.456 as "3.46".
                formatter.setMaximumFractionDigits(formatting.getDecimalDigits());
                formatter.setMinimumFractionDigits(formatting.getDecimalDigits());
                // EMPTY drops the sign entirely, so -7 and 7 print the same; PARENTHESIS wraps
                // negatives; any other value gets a leading minus.
                switch (formatting.getNegativeFormat()) {
                    case EMPTY:
                        formatter.setNegativePrefix("");
                        formatter.setNegativeSuffix("");
                        break;
                    case PARENTHESIS:
                        formatter.setNegativePrefix("(");
                        formatter.setNegativeSuffix(")");
                        break;
                    default:
                        formatter.setNegativeSuffix("");
                        formatter.setNegativePrefix("-");
                        break;
                }
                decimalFormatters.put(key, formatter);
            }
            return formatter;
        }

    }

    private static Locale createLocale(String locale) {
        Locale numFormat = null;
        if (locale != null) {
            try {
                // Hyphenated tags are converted to underscore form, e.g. "en-GB" to "en_GB", for
                // LocaleUtils; a value it rejects is logged and falls back to Locale.US, as does
                // null.
                numFormat = LocaleUtils.toLocale(locale.replace("-", "_"));
            } catch (IllegalArgumentException e) {
                LoggerFactory.getInstance().getLogger()
                        .debug("Failed to createLocale {}, cause: {}", locale, e);
            }
        }
        if (numFormat == null) {
            numFormat = Locale.US;
        }
        return numFormat;
    }

    private String formatDate(Calendar date, String format, String locale) {
        SimpleDateFormat formatter = ensureFormatter(format, locale);
        String result = null;
        // Shared SimpleDateFormat instances are not thread-safe, so each format call holds the
        // formatter's monitor.
        synchronized (formatter) {
            try {
                result = formatter.format(date.getTime());
            } catch (Exception err) {
                NativeDataLayerUtility.logMessage("Failed to format aggregated date: " + err);
                return null;
            }
        }
        return result;
    }

    private SimpleDateFormat ensureFormatter(String format, String locale) {
        synchronized (dateFormatters) {
            String key;
            if (locale == null) {
                key = format;
            } else {
                // Ampersands in the format are doubled before it is joined to the locale with "&",
                // so an "&" inside a format cannot make two different format and locale pairs
                // share a key.
                key = format.replace("&", "&&") + "&" + locale;
            }
            SimpleDateFormat loadedFormatter = dateFormatters.get(key);
            // Stored patterns are converted into SimpleDateFormat syntax before a formatter is
            // built, while the cache key keeps the unconverted format.
            String formatToUse = NativeDateUtility.convertFormatString(format);
            if (loadedFormatter == null) {
                loadedFormatter = new SimpleDateFormat(formatToUse, createLocale(locale));
                loadedFormatter.setTimeZone(utcTimeZone);
                dateFormatters.put(key, loadedFormatter);
            }
            return loadedFormatter;
        }
    }
}
