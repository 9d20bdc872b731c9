/*
 * Turns a list of dashboard fields with filters into the tail of a SOQL query: a WHERE clause, an
 * ORDER BY and a LIMIT. getSOQLForRequest walks the fields in order and passes each filter to the
 * selected-values or rule methods. Those methods pick a branch by both the filter's class and the
 * field's data type, and return one condition string or an empty one, which is then dropped.
 * Conditions are joined with AND. The numeric rule method also sets shared top/bottom state, which
 * the same loop reads right afterwards to replace the sort order, and dates and times all go
 * through one shared formatter.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTimeRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;

public class SalesForceSOQLFilterBuilder {

    IDataLayerContext _context;
    /**
     * Fields carrying the filters to apply, processed in list order; null or empty makes
     * getSOQLForRequest return an empty string.
     */
    ArrayList<Field> _filters;
    ArrayList<Field> _selectedFields;
    /**
     * Row cap; only a value above zero adds LIMIT and lets a top or bottom rule take over the
     * sorting.
     */
    int _recordLimit;

    /**
     * Set by processNumericFilter for TOP_ITEMS or BOTTOM_ITEMS and not reset anywhere in this
     * class, so once set it stays in effect for every later field of the loop.
     */
    boolean _filterTopOrBottomSet;
    /**
     * DESC for top items, ASC for bottom items; read only while the flag above is set.
     */
    String _filterTopOrBottomSetDirection;

    /// The date time formatter.
    NativeSqlBaseDateTimeFormatter _dateTimeFormatter;

    public SalesForceSOQLFilterBuilder(IDataLayerContext context, ArrayList<Field> filters, ArrayList<Field> selectedFields, int recordLimit) {
        _context = context;
        _filters = filters;
        _selectedFields = selectedFields;
        _recordLimit = recordLimit;

        // Three patterns: a date-time ending in a literal Z, a plain date, and hours with minutes;
        // the formatter's date-time and time calls draw on these.
        _dateTimeFormatter = new NativeSqlBaseDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd",
                "HH:mm"
        );
    }

    public String getSOQLForRequest() {
        // With no filters the result is empty, so even a positive record limit adds no LIMIT.
        if (_filters == null || _filters.size() == 0)
            return "";


        String soql = "";
        // orderBy carries its own leading space, while filterValues starts with WHERE and no
        // space; the result therefore begins with WHERE, or with a space when only sorting or a
        // limit applies.
        String orderBy = "";
        String filterValues = "";

        for (int i = 0; i < _filters.size(); i++) {
            Field filterEntry = _filters.get(i);
            String fieldName = filterEntry.getFieldName();

            // Fields set to all values add neither a condition nor a sort key.
            if (filterEntry.getFilter().getFilterType() == DashboardFilterEnumType.ALL_VALUES) {
                continue;
            }

            // Keeps only non-empty rows: the condition reads field != null.
            if (filterEntry.getFilter().getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES) {
                if (filterValues.length() != 0) {
                    filterValues += " AND ";
                } else {
                    filterValues += "WHERE ";
                }
                filterValues += getWhereCondition(fieldName, "!=", "null");
            } else {
                // One selected value gives an equality or like test, several give an IN list, and
                // none adds nothing.
                if (filterEntry.getFilter().getFilterType() == DashboardFilterEnumType.SELECTED_VALUES) {
                    if (filterEntry.getFilter().getSelectedValues().size() == 1) {
                        String condition = this.processSingleSelectedValue(filterEntry, filterEntry.getFilter(), fieldName, filterEntry.getFieldType());
                        if (condition.length() > 0) {
                            if (filterValues.length() != 0) {
                                filterValues += " AND ";
                            } else {
                                filterValues += "WHERE ";
                            }
                            filterValues += condition;
                        }
                    } else if (filterEntry.getFilter().getSelectedValues().size() > 1) {
                        String condition = this.processSelectedValues(filterEntry, filterEntry.getFilter(), fieldName, filterEntry.getFieldType());
                        if (condition.length() > 0) {
                            if (filterValues.length() != 0) {
                                filterValues += " AND ";
                            } else {
                                filterValues += "WHERE ";
                            }
                            filterValues += condition;
                        }
                    }
                    // Selected-values filters do not contribute to the ordering
                    continue;
                } else if (filterEntry.getFilter().getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE) {
                    // Empty conditions, such as those from a top or bottom rule, are skipped so
                    // that no stray AND appears.
                    String condition = this.processFilterRule(filterEntry, fieldName, filterEntry.getFieldType());
                    if (condition.length() > 0) {
                        if (filterValues.length() != 0) {
                            filterValues += " AND ";
                        } else {
                            filterValues += "WHERE ";
                        }
                        filterValues += condition;
                    }
                }
            }
            // In the normal case each sorted field is appended in filter order; for example,
            // Amount DESC followed by Name ASC gives ORDER BY Amount DESC, Name ASC.
            if (!(_filterTopOrBottomSet && this._recordLimit > 0)) {
                if (filterEntry.getSorting() != DashboardSortingType.NONE) {
                    String sortingOption = "ASC";
                    if (filterEntry.getSorting() == DashboardSortingType.DESC)
                        sortingOption = "DESC";
                    if (orderBy.length() == 0) {
                        orderBy += " ORDER BY ";
                    } else {
                        orderBy += ", ";
                    }
                    orderBy += fieldName + " " + sortingOption;
                }
            } else {
                // Once a top or bottom rule has set the flag and the limit is positive, the ORDER
                // BY is replaced by this field alone in that direction, so LIMIT keeps the highest
                // or lowest rows; for example, TOP_ITEMS on Amount with limit 10 ends in ORDER BY
                // Amount DESC LIMIT 10.
                orderBy = " ORDER BY " + fieldName + " " + this._filterTopOrBottomSetDirection;
            }

        }

        // Example: Amount ABOVE_VALUE 100 sorted ASC, then Name selected as Acme, with limit 50,
        // gives WHERE Amount > 100 AND Name like 'Acme' ORDER BY Amount ASC LIMIT 50; the
        // selected-values field adds no sort key.
        soql += filterValues + orderBy;
        if (this._recordLimit > 0) {
            soql += " LIMIT " + Integer.toString(this._recordLimit);
        }

        return soql;
    }

    //region Selected values processing
    private String processSelectedValues(Field field, Filter filter, String fieldName, DashboardDataType dataType) {
        // Builds field IN (v1, v2, ...) from the selected values, formatted per type as in
        // processSingleSelectedValue, except that numbers are never mapped to TRUE or FALSE;
        // returns an empty string when nothing was appended.
        String refString = "";
        String filterPattern = fieldName + " IN (";
        String selectedValues = "";

        for (int i = 0; i < filter.getSelectedValues().size(); i++) {
            FilterValue value = filter.getSelectedValues().get(i);

            if (selectedValues.length() > 0)
                selectedValues += ", ";
            if (filter instanceof NumberFilter && dataType == DashboardDataType.NUMBER) {
                // The value is truncated to int, so 2.9 is written as 2.
                int refInt = (int) NativeDataLayerUtility.unwrapDouble((Number) value.getValue());
                selectedValues += NativeDataLayerUtility.intToString(refInt);
            } else if (filter instanceof StringFilter && dataType == DashboardDataType.STRING1) {
                String refString1 = (String) value.getValue();
                // Strings are escaped and quoted, so O'Neil becomes 'O\'Neil'.
                selectedValues += "'" + escapeStringValue(refString1) + "'";
            } else if (filter instanceof DateTimeFilter && (dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME)) {
                boolean displayInLocalTimeZone = false;
                // The local-time-zone setting is read only when the field has date-time settings;
                // otherwise false is passed on.
                if (field != null && field.getSettings() instanceof DateTimeFieldSettings) {

                    displayInLocalTimeZone = ((DateTimeFieldSettings) field.getSettings()).getDisplayInLocalTimeZone();
                }
                selectedValues += serializeDateTimeValue(
                        NativeNullableUtility.<Calendar>unwrapDateTime((Calendar) value.getValue()), displayInLocalTimeZone);
            } else if (filter instanceof TimeFilter && dataType == DashboardDataType.TIME) {

                selectedValues += serializeDateTimeValue(
                        NativeNullableUtility.<Calendar>unwrapDateTime((Calendar) value.getValue()));
            }
        }
        if (selectedValues.length() > 0) {
            refString = filterPattern + selectedValues + ")";
        }

        return refString;

    }

    /**
     * Builds one condition from the first selected value; the first branch whose filter class and
     * data type both match returns, and if none matches the result is an empty string.
     */
    private String processSingleSelectedValue(Field field, Filter filter, String fieldName, DashboardDataType dataType) {
        String refString = "";

        if (filter instanceof NumberFilter && dataType == DashboardDataType.NUMBER) {
            // Truncated to int before the comparison, so 4.6 becomes 4.
            int intValue = (int) NativeDataLayerUtility.unwrapDouble((Number) (filter.getSelectedValues().get(0)).getValue());

            // Fields whose SOAP type is xsd:boolean get a boolean literal: 0 means FALSE and any
            // other value means TRUE.
            if (SalesForceUtility.getEntityFieldSoapType(field).equals("xsd:boolean")) {
                if (intValue == 0) {
                    refString = getWhereCondition(fieldName, "=", "FALSE");
                } else {
                    refString = getWhereCondition(fieldName, "=", "TRUE");
                }
            } else {
                refString = getWhereCondition(fieldName, "=", NativeDataLayerUtility.intToString(intValue));
            }

            return refString;
        }
        if (filter instanceof StringFilter && dataType == DashboardDataType.STRING1) {
            // A null string value tests for NULL; otherwise like without wildcards acts as a match
            // on the whole escaped value.
            if (filter.getSelectedValues().get(0).getValue() == null)
                refString = getWhereCondition(fieldName, "=", "NULL");
            else
                refString = getWhereCondition(fieldName, "like", "'" + escapeStringValue((String) (filter.getSelectedValues().get(0)).getValue()) + "'");

            return refString;
        }
        if (filter instanceof DateTimeFilter && (dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME)) {
            boolean displayInLocalTimeZone = false;
            if (field != null && field.getSettings() instanceof DateTimeFieldSettings) {

                displayInLocalTimeZone = ((DateTimeFieldSettings) field.getSettings()).getDisplayInLocalTimeZone();
            }
            refString = getWhereCondition(fieldName, "=", serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime((Calendar) (filter.getSelectedValues().get(0)).getValue()), displayInLocalTimeZone));
            return refString;
        }
        if (filter instanceof TimeFilter && dataType == DashboardDataType.TIME) {

            // Time values use the one-argument overload, which formats through the formatter's
            // time form.
            refString = getWhereCondition(fieldName, "=", serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime((Calendar) (filter.getSelectedValues().get(0)).getValue())));
            return refString;
        }

        return "";
    }
    //endregion

    //region FilterRule processing
    private String processFilterRule(Field field, String fieldName, DashboardDataType dataType) {
        // Dispatches on filter class and field data type together; a filter whose class does not
        // fit the data type adds no condition.
        Filter filter = field.getFilter();

        if (filter instanceof NumberFilter && dataType == DashboardDataType.NUMBER) {
            return this.processNumericFilter((NumberFilter) filter, fieldName);

        }
        if (filter instanceof StringFilter && dataType == DashboardDataType.STRING1) {
            return this.processStringFilter((StringFilter) filter, fieldName);

        }
        if (filter instanceof DateTimeFilter && (dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME)) {
            return this.processDateFilter(field, (DateTimeFilter) filter, fieldName);

        }
        if (filter instanceof TimeFilter && dataType == DashboardDataType.TIME) {
            return this.processTimeFilter((TimeFilter) filter, fieldName);

        }


        return "";
    }

    private String processNumericFilter(NumberFilter filter, String fieldName) {


        // A null number gives no condition.
        if (NativeDataLayerUtility.isNullDouble(filter.getValue()))
            return "";
        // Truncated to int, so a rule of above 9.5 becomes Amount > 9.
        int value = (int) NativeDataLayerUtility.unwrapDouble(filter.getValue());

        switch (filter.getRuleType()) {
            case ABOVE_VALUE :
                return getWhereCondition(fieldName, ">", NativeDataLayerUtility.intToString(value));
            case ABOVE_EQUALS_VALUE :
                return getWhereCondition(fieldName, ">=", NativeDataLayerUtility.intToString(value));
            case BELOW_VALUE :
                return getWhereCondition(fieldName, "<", NativeDataLayerUtility.intToString(value));
            case BELOW_EQUALS_VALUE :
                return getWhereCondition(fieldName, "<=", NativeDataLayerUtility.intToString(value));
            // Top and bottom rules add no WHERE condition; they only record the sort direction
            // that getSOQLForRequest then applies together with LIMIT.
            case TOP_ITEMS :
               this._filterTopOrBottomSet = true;
               this._filterTopOrBottomSetDirection = "DESC";
                return "";
            case BOTTOM_ITEMS :
                this._filterTopOrBottomSet = true;
                this._filterTopOrBottomSetDirection = "ASC";
                return "";
            default :
                return "";
        }


    }

    private String processStringFilter(StringFilter filter, String fieldName) {

        // A null value adds no condition.
        if (filter.getValue() == null)
            return "";
        // The value is escaped once here, before any wildcards are placed around it.
        String value = escapeStringValue(filter.getValue());
        switch (filter.getRuleType()) {
            case EQUALS :
                return getWhereCondition(fieldName, "like", "'" + value + "'");
            case STARTS_WITH :
                // Wildcards are written as %25, the percent-encoded form of %; for example,
                // STARTS_WITH Ac gives Name like 'Ac%25'.
                return getWhereCondition(fieldName, "like", "'" + value + "%25'");
            case ENDS_WITH :
                return getWhereCondition(fieldName, "like", "'%25" + value + "'");
            case CONTAINS :
                return getWhereCondition(fieldName, "like", "'%25" + value + "%25'");
            case NOT_CONTAINS :
                // Negated rules are wrapped in parentheses so that each stays a self-contained
                // term when joined with AND.
                return "(NOT " + getWhereCondition(fieldName, "like", "'%25" + value + "%25'") + ")";
            case NOT_EQUALS :
                return "(NOT " + getWhereCondition(fieldName, "like", "'" + value + "'") + ")";
            default :
                return "";
        }

    }

    private String processDateFilter(Field field, DateTimeFilter filter, String fieldName) {
        boolean isCustomRange = filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE;

        // No rule, all time, or a custom range with no range set means no condition.
        if ((filter.getRuleType() == DashboardDateRuleType.NONE) || 
            (filter.getRuleType() == DashboardDateRuleType.ALL_TIME) || 
            (isCustomRange && filter.getCustomDateRange() == null))
            return "";

        // The bounds come from FilterUtility, computed from the field, the filter and the
        // data-layer context; either bound may be null.
        Calendar from = FilterUtility.computeDateTimeFilterFromDate(field , filter, this._context );
        Calendar to = FilterUtility.computeDateTimeFilterToDate(field , filter, this._context );

        boolean displayInLocalTimeZone = FilterUtility.computeDisplayInLocalTimeZone(field);

        String fromString = "";
        String toString = "";
        String resultString = "";
        if (!NativeNullableUtility.isNullDateTime(from)) {
            fromString = serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime(from),
			   displayInLocalTimeZone);
        }

        if (!NativeNullableUtility.isNullDateTime(to)) {
            toString = serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime(to),
			   displayInLocalTimeZone);
        }

        // From is inclusive and to is exclusive: with both bounds the result is field >= from AND
        // field < to, with one bound it is a single test, and with neither it is an empty string.
        if (!NativeNullableUtility.isNullDateTime(from) && !NativeNullableUtility.isNullDateTime(to)) {
            resultString = getWhereCondition(fieldName, ">=", fromString);
            resultString += " AND " + getWhereCondition(fieldName, "<", toString);
        } else if (!NativeNullableUtility.isNullDateTime(from)) {
            resultString = getWhereCondition(fieldName, ">=", fromString);
        } else if (!NativeNullableUtility.isNullDateTime(to)) {
            resultString = getWhereCondition(fieldName, "<", toString);
        }

        return resultString;
    }

    private String processTimeFilter(TimeFilter filter, String fieldName) {

        // Only custom ranges produce a condition; every other time rule returns an empty string.
        if (filter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE) {
            if (filter.getCustomTimeRange() == null)
                return "";

            Calendar from = filter.getCustomTimeRange().getFrom();
            // The range end passes through adjustTimeRangeEnd before it is used as the exclusive
            // upper bound.
            Calendar to = NativeDateFilterUtility.adjustTimeRangeEnd(filter.getCustomTimeRange().getTo());

            String fromString = "";
            String toString = "";
            String resultString = "";
            if (!NativeNullableUtility.isNullDateTime(from)) {
                fromString = serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime(from));
            }

            if (!NativeNullableUtility.isNullDateTime(to)) {
                toString = serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime(to));
            }

            // Uses the same bound rules as dates: >= from, < to, or one side only.
            if (!NativeNullableUtility.isNullDateTime(from) && !NativeNullableUtility.isNullDateTime(to)) {
                resultString = getWhereCondition(fieldName, ">=", serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime(from)));
                resultString += " AND " + getWhereCondition(fieldName, "<", serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime(to)));
            } else if (!NativeNullableUtility.isNullDateTime(from)) {
                resultString = getWhereCondition(fieldName, ">=", serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime(from)));
            } else if (!NativeNullableUtility.isNullDateTime(to)) {
                resultString = getWhereCondition(fieldName, "<", serializeDateTimeValue(NativeNullableUtility.<Calendar>unwrapDateTime(to)));
            }

            return resultString;
        }

        return "";
    }
    //endregion

    //region Utility methods
    private String getWhereCondition(String fieldName, String operation, String fieldValue) {
        // Joins the parts with single spaces, so (Amount, >, 100) gives Amount > 100.
        return fieldName + " " + operation + " " + fieldValue;
    }

    /// Escapes backslashes and single quotes so the value stays inside a SOQL string literal, and
    /// writes % as %25, as the wildcards are written.
    private String escapeStringValue(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
    }

    /// Serializes a date value for use in the SOQL query.
    /// <param name="dateTime">Date time.</param>
    /// <returns>Date serialized as string.</returns>
    private String serializeDateTimeValue(Calendar dateTime) {
        String dateTimeRef = "";
        dateTimeRef = _dateTimeFormatter.formatTime(dateTime);
        return dateTimeRef;
    }

    /**
     * Used for DATE and DATE_TIME values; formats through the formatter's date-time form.
     */
    private String serializeDateTimeValue(Calendar dateTime, boolean displayInLocalTimeZone) {



        String dateTimeRef = "";
        dateTimeRef = _dateTimeFormatter.formatDateTime(dateTime);
        return dateTimeRef;

    }

//endregion

}
