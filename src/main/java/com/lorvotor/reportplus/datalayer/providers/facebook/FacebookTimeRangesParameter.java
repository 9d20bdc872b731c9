/*
 * Builds the time-related query parameters of a Facebook REST request from the date filter and the
 * fields being fetched. process first settles on a date filter. It uses the filter on the date
 * field if there is one, otherwise a custom range built from the item's start and end date
 * parameters. With neither available, it adds a maximum date preset, unless the item is flagged as
 * a pivot-table source request. It then picks a date aggregation from the fetched fields and
 * writes one time range, a range plus a time increment, or a list of per-period ranges into the
 * context's URL parameter map. buildUrl later copies whichever of those entries exist into the
 * final parameter values.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.DateHelpers;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.XmlaGaDataService;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameterFactory;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FacebookTimeRangesParameter extends RestApiRequestParameter implements RestApiRequestParameterFactory {

    /**
     * Built once from the date field name. Its keys are the field names that request a date
     * aggregation, and RestApiUtils.dateAggregation resolves the aggregation from it.
     */
    private static HashMap fieldNameToAggregation = RestApiUtils.fieldNameToAggregation(FacebookProviderModel.DATE_FIELD);

    private static boolean isDateAggregationField(String name) {
        return fieldNameToAggregation.containsKey(name);
    }

    public FacebookTimeRangesParameter() {
    }

    public FacebookTimeRangesParameter(HashMap map) {
        super(map);
    }

    @Override
    public RestApiRequestParameter restApiRequestParameter(HashMap map) {
        return new FacebookTimeRangesParameter(map);
    }

    @Override
    public boolean process(BuildUrlContext context, DataLayerErrorBlock errorBlock) {

        // Filters are keyed by field name; only a filter on the date field drives the time range.
        Filter dateFilter = (Filter) context.getFiltersByFieldName().get(FacebookProviderModel.DATE_FIELD);

        if (dateFilter != null) {
            // ok
        } else {
            NativeTypedDictionary parameters = context.getDataSourceItem().getParameters();
            Calendar startDate = (Calendar)parameters.getObjectValue(XmlaGaDataService.START_DATE);
            Calendar endDate = (Calendar)parameters.getObjectValue(XmlaGaDataService.END_DATE);
            // If either bound is missing, the item's other date is ignored too.
            if (NativeNullableUtility.isNullDateTime(startDate) || NativeNullableUtility.isNullDateTime(endDate)) {
                // A pivot-table request leaves dateFilter null here, so without a date filter it
                // ends in the missing-filter error below.
                if (FacebookProviderModel.getPivotTableSourceDataRequestFlag(context.getDataSourceItem())) {
                    // ok, pivot table request should not set the date_preset parameter
                } else {
                    // use the maximum preset for the date range when there is no date specified for the queries
                    context.getUrlParameterValues().put(FacebookApiHelper.DATE_PRESET, "maximum");
                    // this is ok but date_preset is applied and no time_range or time_inc specified
                    return true;
                }
            } else {
                // Wraps the item's start and end dates in a custom-range rule filter, so the code
                // below treats them like a range the user chose.
                DateTimeFilter dtf = new DateTimeFilter();
                dtf.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
                dtf.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
                dtf.setCustomDateRange(new DateRange());
                dtf.getCustomDateRange().setFrom(startDate);
                dtf.getCustomDateRange().setTo(endDate);
                dateFilter = dtf;
            }
        }
        // Reached only for a pivot-table request that has no date filter and no complete pair of
        // start/end dates.
        if (dateFilter == null) {
            errorBlock.invoke(new ReportPlusError("The Date filter is required but missing."));
            return false;
        }

        //
        // find the date aggregation requested by the fields to fetch, then build the time range parameters
        //
        boolean hasDateAggregationField = false;
        // DAY is only a default and is used only once hasDateAggregationField is set; otherwise a
        // plain time range is written.
        DashboardDateAggregationType aggregation = DashboardDateAggregationType.DAY;
        // Only the first fetched field that names an aggregation counts; if two such fields are
        // fetched, the break means the earlier one in the list wins.
        for (String fieldName : context.getNamesOfFieldsToFetch()) {
            if (isDateAggregationField(fieldName)) {
                // date aggregation
                hasDateAggregationField = true;
                aggregation = RestApiUtils.dateAggregation(fieldNameToAggregation, fieldName);
                break;
            }
        }
        // Results go into the context's URL parameter map, where buildUrl picks them up later.
        process(dateFilter, context.getUrlParameterValues(), hasDateAggregationField, aggregation, context.getDataLayerContext());

        return true;
    }

    private void process(
                         Filter dateFilter, HashMap timeRangeUrlParameters, boolean hasDateAggregationField, DashboardDateAggregationType aggregation, IDataLayerContext context) {

        // Nothing is written unless this parameter is declared with the DATE type and the filter
        // is rule-based; in other cases the map is left untouched, yet the caller still returns
        // true.
        if (this.getType() == DashboardDataType.DATE && dateFilter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE) {

            // The cast requires every rule-based filter that reaches this point to be a
            // DateTimeFilter, as the one built from the start/end dates is.
            DateTimeFilter dtf = (DateTimeFilter)dateFilter;
            // Resolves the filter's rule into concrete from/to dates through the data layer
            // context.
            Calendar from = dtf.filterByRuleDateRangeFrom(context);
            Calendar to = dtf.filterByRuleDateRangeTo(context);

            if (!hasDateAggregationField) {

                timeRangeUrlParameters.put(FacebookApiHelper.TIME_RANGE, FacebookApiHelper.formatDateRangeParam(from, to));

            } else if (aggregation == DashboardDateAggregationType.DAY || aggregation == DashboardDateAggregationType.MONTH) {

                // Day aggregation sends an increment of "1" and month sends "monthly", both over
                // the one overall range.
                timeRangeUrlParameters.put(FacebookApiHelper.TIME_INCREMENT, aggregation == DashboardDateAggregationType.DAY ? "1" : "monthly");
                timeRangeUrlParameters.put(FacebookApiHelper.TIME_RANGE, FacebookApiHelper.formatDateRangeParam(from, to));

            } else {
                // one range per period, from the start date up to the end date
                ArrayList result = new ArrayList();
                // Walks the range one period at a time. For example, with from on the 3rd and to
                // on the 10th, if lastDateForPeriod gives the 7th for the 3rd and a date after the
                // 10th for the 8th, the ranges are 3–7 and 8–10.
                while (NativeDataLayerUtility.compareDates(from, to) <= 0) {

                    Calendar periodEnd = DataLayerUtility.lastDateForPeriod(from, aggregation);
                    // Caps the last period at the requested end date, so no range runs past to.
                    if (DateHelpers.greaterThan(periodEnd, to)) {
                        periodEnd = to;
                    }
                    result.add(FacebookApiHelper.formatDateRangeParam(from, periodEnd));

                    // next period starts the day after this period ends
                    from = NativeDateUtility.addToUTCDate(periodEnd, 0, 0, 1, 0, 0, 0);
                }

                // Stored under this parameter's own name as a bracketed, comma-joined list; if
                // from starts after to, the loop adds nothing and the value is "[]".
                timeRangeUrlParameters.put(this.getParameterName(), "[" + ArrayUtility.join(result, ",") + "]");
            }
        }
    }

    @Override
    public void buildUrl(HashMap params, HashMap paramValues) {

        // Copies only the entries that process actually set, so options it skipped never reach
        // paramValues.
        addIfNotNull(params, paramValues, getParameterName());

        addIfNotNull(params, paramValues, FacebookApiHelper.TIME_INCREMENT);

        // range
        addIfNotNull(params, paramValues, FacebookApiHelper.TIME_RANGE);

        addIfNotNull(params, paramValues, FacebookApiHelper.DATE_PRESET);
    }

    private static void addIfNotNull(HashMap params, HashMap paramValues, String name) {

        // A key that is present with a null value is treated the same as a missing key.
        Object value = params.get(name);
        if (value == null) {
            return;
        }
        paramValues.put(name, value);
    }
}
