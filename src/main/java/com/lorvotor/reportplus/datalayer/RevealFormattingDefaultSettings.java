/*
 * Fills the inherited formatting defaults with fixed values when constructed. These are zero
 * decimal places, grouping separator on, a dollar currency symbol and Mk format off. Date, time
 * and per-level date aggregation patterns are also set, from year down to minute.
 */
package com.lorvotor.reportplus.datalayer;

/**
 * Formatting default settings
 */
public class RevealFormattingDefaultSettings extends FormattingDefaultSettingsBase
{
    public RevealFormattingDefaultSettings()
    {
        this.setDefaultDecimalPlaces(0);

        this.setDefaultGroupingSeparator(true);

        this.setDefaultCurrencySymbol("$");

        this.setDefaultMkFormat(false);

        this.setDefaultDateTimeFormat("dd-MMM-yyyy HH:mm");

        this.setDefaultDateFormat("dd-MMM-yyyy");

        this.setDefaultTimeFormat("HH:mm:ss");

        this.setDefaultAggregationYearFormat("yyyy");

        this.setDefaultAggregationSemesterFormat("yyyy-WW");

        this.setDefaultAggregationQuarterFormat("yyyy-QQ");

        this.setDefaultAggregationMonthFormat("MMM-yyyy");

        this.setDefaultAggregationDayFormat("dd-MMM-yyyy");

        // At hour level the minutes part is the literal 00, so every value within one hour shares
        // a label: 14:37 and 14:05 both show as 14:00.
        this.setDefaultAggregationHourFormat("dd-MMM-yyyy HH:00");

        this.setDefaultAggregationMinuteFormat("dd-MMM-yyyy HH:mm");

        this.setDefaultAggregationTimeHourFormat("HH:00");

        this.setDefaultAggregationTimeMinuteFormat("HH:mm");
    }
}
