/*
 * Accessors for a date range choice: a rule type plus a custom range and a custom rule, with
 * include-today exposed read-only.
 */
package com.lorvotor.reportplus.dashboardmodel;

public interface IDateRangeSpec {

	DateRange getCustomDateRange();

	DateRule getCustomRule();

	boolean getIncludeToday();

	DashboardDateRuleType getRuleType();

	DateRange setCustomDateRange(DateRange value);

	DateRule setCustomRule(DateRule value);

	DashboardDateRuleType setRuleType(DashboardDateRuleType value);
}
