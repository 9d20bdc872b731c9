/*
 * Turns the filters set on dashboard fields into one Google Ads query condition string.
 * processFilters clears the stored result, then walks the fields. For each field, the filter type
 * picks a builder method, which returns one condition or null. Non-null conditions are joined with
 * " AND " and stored for getFilterValue, so processFilters must run before that getter is read.
 * GoogleAdsValueSerializer formats numbers, dates and selected values, and FilterUtility works out
 * the date bounds using the context passed to the constructor.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class GoogleAdsFilterBuilder
{
  private IDataLayerContext _context;
  private String _filterValue;
  private GoogleAdsValueSerializer _valueSerializer;

  public GoogleAdsFilterBuilder(IDataLayerContext context)
  {
    this._context = context;
    this._valueSerializer = new GoogleAdsValueSerializer();
  }

  public String getFilterValue() {
    return this._filterValue; }

  public void processFilters(ArrayList<Field> fields, DataLayerErrorBlock errInfo)
  {
    // Cleared first so a result from an earlier call never survives; it stays null when fields is
    // null or when no field yields a condition.
    this._filterValue = null;
    if (fields == null) {
      return;
    }
    ArrayList filtersList = new ArrayList();
    for (Field field : fields)
    {
      Filter filter = field.getFilter();
      // A missing filter or ALL_VALUES puts no restriction on the field, so it adds no condition.
      if ((filter == null) || 
        (filter.getFilterType() == DashboardFilterEnumType.ALL_VALUES))
        continue;
      String fieldName = field.getFieldName();
      String dataType = (String)field.getProperties().getObjectValue(GoogleAdsField.dataTypeProperty);
      String filterRule = null;
      if (filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES)
      {
        filterRule = processEmptyValuesRule(fieldName, field.getFieldType(), dataType);
      }
      else if ((filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES) && (filter.getSelectedValues() != null))
      {
        filterRule = processSelectedValuesRule(filter.getSelectedValues(), fieldName, field.getFieldType(), errInfo);

      }
      else if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)
      {
        filterRule = processFilterRule(field, filter, fieldName, field.getFieldType());
      }

      // A null rule comes from an unhandled type or rule combination or from a missing value; it
      // is dropped while the other conditions are kept.
      if (filterRule != null) {
        filtersList.add(filterRule);
      }

    }

    if (filtersList.size() > 0)
    {
      // For example, conditions "Clicks > 5" and "Name IS NOT NULL" become "Clicks > 5 AND Name IS
      // NOT NULL".
      this._filterValue = appendConditions(filtersList, " AND ");
    }
  }

  private String appendConditions(ArrayList filterRules, String operator)
  {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < filterRules.size(); i++)
    {
      String str = (String)filterRules.get(i);

      // The operator goes only between items, so a single rule is returned as it is.
      if (i > 0)
        sb.append(operator);
      sb.append(str);
    }

    return NativeDataLayerUtility.getStringFromBuilder(sb);
  }

  /**
   * Builds the condition that keeps only non-empty values. STRING1 fields of enum or date type get
   * no condition. Resource names get only a null check. Other strings also exclude ''. Every field
   * type other than STRING1 gets a null check.
   */
  private String processEmptyValuesRule(String fieldName, DashboardDataType fieldType, String googleAdsDataType)
  {
    String ret = null;

    if (fieldType == DashboardDataType.STRING1)
    {
      if (googleAdsDataType.equals(GoogleAdsField.dataType_ENUM))
        return null;
      if (googleAdsDataType.equals(GoogleAdsField.dataType_DATE)) {
        return null;
      }
      if (googleAdsDataType.equals(GoogleAdsField.dataType_RESOURCE_NAME))
        return fieldName + " IS NOT NULL";
      ret = fieldName + " IS NOT NULL AND " + fieldName + " != ''"; } else {
      ret = fieldName + " IS NOT NULL";
    }
    return ret;
  }

  private String processSelectedValuesRule(ArrayList<FilterValue> selectedValues, String fieldName, DashboardDataType fieldType, DataLayerErrorBlock errInfo)
  {
    StringBuilder sb = new StringBuilder();

    sb.append(fieldName);
    sb.append(" IN (");
    // listStart marks the position just after "IN (", so a comma is added only once a value has
    // been written.
    int listStart = sb.length();

    for (int i = 0; i < selectedValues.size(); i++)
    {
      FilterValue filterValue = selectedValues.get(i);

      String strValue = this._valueSerializer.serializeValue(filterValue.getValue(), fieldType, errInfo);
      // Values the serializer returns as null are skipped; for example, values 1, (rejected), 3
      // give "f IN (1, 3)".
      if (strValue != null)
      {
        if (sb.length() > listStart)
        {
          sb.append(", ");
        }
        sb.append(strValue);
      }
    }

    // If no value was accepted, the method returns null instead of an empty "IN (".
    if (sb.length() == listStart) {
      return null;
    }
    sb.append(")");

    return NativeDataLayerUtility.getStringFromBuilder(sb);
  }

  private String processFilterRule(Field field, Filter filter, String fieldName, DashboardDataType fieldType)
  {
    String ret = null;

    // The filter subclass must match the field type; any other pairing falls through and returns
    // null.
    if (((filter instanceof NumberFilter)) && (fieldType == DashboardDataType.NUMBER))
    {
      ret = processNumericFilter((NumberFilter)filter, fieldName);
    }
    else if (((filter instanceof StringFilter)) && (fieldType == DashboardDataType.STRING1))
    {
      String googleAdsDataType = (String)field.getProperties().getObjectValue(GoogleAdsField.dataTypeProperty);
      ret = processStringFilter((StringFilter)filter, fieldName, googleAdsDataType);
    }
    else if (((filter instanceof DateTimeFilter)) && ((fieldType == DashboardDataType.DATE) || (fieldType == DashboardDataType.DATE_TIME)))
    {
      ret = processDateFilter(field, (DateTimeFilter)filter, fieldName);
    }

    return ret;
  }

  private String processNumericFilter(NumberFilter filter, String fieldName)
  {
    String ret = null;

    // Only these four comparison rules build a condition; any other rule leaves ret null.
    switch (filter.getRuleType())
    {
    case BELOW_VALUE:
    case BELOW_EQUALS_VALUE:
    case ABOVE_VALUE:
    case ABOVE_EQUALS_VALUE:
      ret = createNumberRuleTypeCondition(fieldName, filter.getRuleType(), filter.getValue());
    }

    return ret;
  }

  private String createNumberRuleTypeCondition(String fieldName, DashboardNumberRuleType ruleType, Number value)
  {
    String ret = null;

    // A null number gives no condition.
    if (!NativeDataLayerUtility.isNullDouble(value)) {
      // For example, BELOW_EQUALS_VALUE with 10 on Cost gives "Cost <= " followed by the
      // serializer's text for 10.
      ret = fieldName + " " + getOperandForNumberRuleType(ruleType) + " " + getFormatedDouble(value);
    }

    return ret;
  }

  private String getOperandForNumberRuleType(DashboardNumberRuleType ruleType)
  {
    switch (ruleType)
    {
    case BELOW_VALUE:
      return "<";
    case BELOW_EQUALS_VALUE:
      return "<=";
    case ABOVE_VALUE:
      return ">";
    case ABOVE_EQUALS_VALUE:
      return ">=";
    }
    return null;
  }

  private String getFormatedDouble(Number value)
  {
    return this._valueSerializer.serializeDoubleValue(NativeDataLayerUtility.unwrapDouble(value));
  }

  private String processStringFilter(StringFilter filter, String fieldName, String googleAdsDataType)
  {
    String ret = null;

    if (filter.getValue() == null)
    {
      return null;
    }

    // Enum and resource-name fields are compared exactly against a quoted literal; only EQUALS and
    // NOT_EQUALS are handled for them, and other rules return null.
    if ((googleAdsDataType.equals(GoogleAdsField.dataType_ENUM)) || (googleAdsDataType.equals(GoogleAdsField.dataType_RESOURCE_NAME)))
    {
      if (filter.getRuleType() == DashboardStringRuleType.EQUALS)
        ret = fieldName + " = '" + escapeStringLiteral(filter.getValue()) + "'";
      else if (filter.getRuleType() == DashboardStringRuleType.NOT_EQUALS) {
        ret = fieldName + " != '" + escapeStringLiteral(filter.getValue()) + "'";
      }
    }
    else {
      String value = filter.getValue();
      // escapeStringLiteral runs last, so every backslash and quote in the final text is escaped
      // for the single-quoted literal.
      value = escapeStringLiteral(escapeForRegexp(value));

      // The (?i) prefix makes the match case-insensitive. CONTAINS wraps the value in .* on both
      // sides, STARTS_WITH appends .*, and ENDS_WITH prepends it; for example, CONTAINS "ab" on
      // Name gives "Name REGEXP_MATCH '(?i).*ab.*'".
      switch (filter.getRuleType())
      {
      case EQUALS:
        ret = fieldName + " REGEXP_MATCH '(?i)" + value + "'";
        break;
      case NOT_EQUALS:
        ret = fieldName + " NOT REGEXP_MATCH '(?i)" + value + "'";
        break;
      case CONTAINS:
        ret = fieldName + " REGEXP_MATCH '(?i).*" + value + ".*'";
        break;
      case NOT_CONTAINS:
        ret = fieldName + " NOT REGEXP_MATCH '(?i).*" + value + ".*'";
        break;
      case STARTS_WITH:
        ret = fieldName + " REGEXP_MATCH '(?i)" + value + ".*'";
        break;
      case ENDS_WITH:
        ret = fieldName + " REGEXP_MATCH '(?i).*" + value + "'";
      }

    }

    return ret;
  }

  private String processDateFilter(Field field, DateTimeFilter filter, String fieldName)
  {
    boolean customRangeType = filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE;
    String ret = null;

    // NONE, ALL_TIME, and a custom range with no range set give no condition.
    if ((filter.getRuleType() == DashboardDateRuleType.NONE) || (filter.getRuleType() == DashboardDateRuleType.ALL_TIME) || ((customRangeType) && (filter.getCustomDateRange() == null)))
    {
      return ret;
    }

    Calendar fromDate = FilterUtility.computeDateTimeFilterFromDate(field, filter, this._context);
    Calendar toDate = FilterUtility.computeDateTimeFilterToDate(field, filter, this._context);
    // This flag is passed to the serializer for both bounds, so both are written in the same time
    // zone.
    boolean useLocalTimeZone = FilterUtility.computeDisplayInLocalTimeZone(field);

    String strFromDate = null;
    String strToDate = null;

    if (!NativeNullableUtility.isNullDateTime(fromDate)) {
      strFromDate = serializeDateToDateType(NativeNullableUtility.unwrapDateTime(fromDate), useLocalTimeZone);
    }

    if (!NativeNullableUtility.isNullDateTime(toDate)) {
      strToDate = serializeDateToDateType(NativeNullableUtility.unwrapDateTime(toDate), useLocalTimeZone);
    }

    // The range is half-open: the from date is inclusive and the to date exclusive. When only one
    // bound is present, a one-sided condition is built.
    if ((strFromDate != null) && (strToDate != null))
    {
      ret = fieldName + " >= " + strFromDate + " AND " + fieldName + " < " + strToDate;
    }
    else {
      if (strFromDate != null) {
        ret = fieldName + " >= " + strFromDate; return ret;
      }
      if (strToDate != null) {
        ret = fieldName + " < " + strToDate;
      }
    }
    return ret;
  }

  private String serializeDateToDateType(Calendar date, boolean useLocalTimeZone)
  {
    return this._valueSerializer.serializeDateValue(date, useLocalTimeZone);
  }

  // Values are passed through to the regular expression unchanged.
  private String escapeForRegexp(String text) {
    return text;
  }

  /**
   * Puts a backslash before each backslash and single quote so the value stays inside its
   * single-quoted literal; for example, O'Neil becomes O\'Neil.
   */
  private String escapeStringLiteral(String text) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((c == '\\') || (c == '\'')) {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }
}
