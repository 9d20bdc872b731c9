package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateRule;

/**
 * DateFilterOption represents a selectable option in the list of date options for date filter.
 */
public class DateFilterOption implements IDateFilterListElement {

    private DateRange _dateRange;

    private DateRule _dateRule;

    /**
     * Null means no explicit title, and getTitle then falls back to localized text.
     */
    public String _title = null;

    private DateRule setDateRule(DateRule value) {
        _dateRule = value;
        return value;
    }

    /**
     * DateRule represented by this DateFilterOption.
     */
    public DateRule getDateRule() {
        return _dateRule;
    }

    /**
     * Sets the DateRange property of this DateFilterOption.
     */
    private DateRange setDateRange(DateRange value) {
        _dateRange = value;
        return value;
    }

    /**
     * DateRange represented by this DateFilterOption.
     */
    public DateRange getDateRange() {
        return _dateRange;
    }

    /**
     * Initializes a new instance of DateFilterOption class with a passed on date range.
     */
    public DateFilterOption(DateRange dateRange) {
        this(dateRange, null);
    }

    public DateFilterOption(DateRule dateRule) {
        this(dateRule, null);
    }

    /**
     * Initializes a new instance of DateFilterOption class with a passed on date range and title.
     */
    public DateFilterOption(DateRange dateRange, String title) {

        setDateRange(dateRange);
        setTitle(title);
    }

    public DateFilterOption(DateRule dateRule, String title) {

        setDateRule(dateRule);
        setTitle(title);
    }

    private String setTitle(String value) {
        return _title = value;
    }

    /**
     * Title of this DateFilterOption, if specified; otherwise the localized representation of the DateRange or DateRule this DateFilterOption represents.
     */
    public String getTitle() {
        if (_title != null)
            return _title;

        // The rule is checked before the range. Each constructor sets only one of them, so at most
        // one is non-null.
        if (getDateRule() != null)
            return FiltersUtility.getLocalizedTextForDateRule(getDateRule());

        if (getDateRange() != null)
            return FiltersUtility.getLocalizedTextForDateRange(getDateRange());

        // Reached when neither a title nor a rule or range was given, for example new
        // DateFilterOption((DateRange) null).
        throw new RuntimeException("DateFilterOption doesn't have either DateRule or DateRange.");
    }

    @Override
	public String toString() {
		// Delegates to getTitle, so displaying an option that has no title, rule or range throws
		// here as well.
		return getTitle();
	}
}
