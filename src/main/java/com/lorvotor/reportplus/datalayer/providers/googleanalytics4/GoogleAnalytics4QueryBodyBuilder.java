/*
 * Builds the JSON body of a GA4 report request from a URL build context: paging limits, a single
 * date range, the dimensions and metrics to fetch, and an optional dimension filter.
 * GoogleAnalytics4Pagination has body called again for later pages after storing the next offset
 * in the context's URL parameters, so each page's body reflects that page's offset.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.IRequestBodyProducer;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GoogleAnalytics4QueryBodyBuilder implements IRequestBodyProducer {
	private NativeSqlBaseDateTimeFormatter _dateTimeFormatter;
	
	public GoogleAnalytics4QueryBodyBuilder() {
		// Dates are written with the yyyy-MM-dd pattern.
		this._dateTimeFormatter = new NativeSqlBaseDateTimeFormatter(null, "yyyy-MM-dd", null);
	}
	
	@Override
	public String body(BuildUrlContext context) {
		CPJSONObject queryBody = new CPJSONObject();
		this.buildPaging(context, queryBody);
		this.buildDateRange(context, queryBody);
		this.buildDimensions(context, queryBody);
		this.buildFilters(context, queryBody);
		// keepEmptyRows is always set to true.
		queryBody.setValueForKey("keepEmptyRows", true);
		return queryBody.convertToString();
	}
	
	private void buildPaging(BuildUrlContext context , CPJSONObject queryBody) {
		// The offset defaults to 0 for the first page; later pages read the value the pagination
		// stored, for example 10000 on the second page, while the limit stays at pageSize.
		int offset = 0;
		if (context.getUrlParameterValues().containsKey(GoogleAnalytics4Pagination.offsetParam)) {
			offset = (int) context.getUrlParameterValues().get(GoogleAnalytics4Pagination.offsetParam);
		}
		
		queryBody.setValueForKey("limit", GoogleAnalytics4Pagination.pageSize);
		queryBody.setValueForKey("offset", offset);
	}
	
	private void buildDateRange(BuildUrlContext context, CPJSONObject queryBody) {				
		// The start date is cast directly from the parameters, while the end date may be a
		// nullable wrapper and is unwrapped first.
		Calendar dateRangeStart = (Calendar) context.getUrlParameterValues().get(GoogleAnalytics4ProviderModel.DATE_RANGE_START);
		Calendar dateRangeEnd = (Calendar) NativeNullableUtility.unwrapNull(context.getUrlParameterValues().get(GoogleAnalytics4ProviderModel.DATE_RANGE_END));
		
		HashMap dateRange = new HashMap();		
		dateRange.put("startDate", this._dateTimeFormatter.formatDate(dateRangeStart));
		
		// With no end date, the literal "today" is sent in its place.
		if (NativeNullableUtility.isNullDateTime(dateRangeEnd)) {
			dateRange.put("endDate", "today");
		}
		else {
			dateRange.put("endDate", this._dateTimeFormatter.formatDate(NativeNullableUtility.unwrapDateTime(dateRangeEnd)));
		}
		
		ArrayList dateRanges = new ArrayList();
		dateRanges.add(dateRange);
		
		queryBody.setValueForKey("dateRanges", dateRanges);
	}
	
	private void buildDimensions(BuildUrlContext context, CPJSONObject queryBody) {
		ArrayList dimensions = new ArrayList();
		ArrayList metrics = new ArrayList();
		
		ArrayList<String> fieldNamesToFetch = context.getNamesOfFieldsToFetch();
		// Each requested field is looked up by its internal name. Fields not included in the
		// projection are skipped, and the rest go to dimensions or metrics by isDimension, each as
		// a name-only object holding the projection name.
		for (int i = 0; i < fieldNamesToFetch.size(); i++) {
			String internalFieldName = fieldNamesToFetch.get(i);
			RestApiProviderField field = context.getConfiguration().fieldByInternalName(internalFieldName);
			if (field.getIncludeInProjection()) {
				if (field.getIsDimension()) {
					HashMap prop = new HashMap();
                    prop.put("name", field.getProjectionName());
                    dimensions.add(prop);
				}
				else {
					HashMap prop = new HashMap();
                    prop.put("name", field.getProjectionName());
                    metrics.add(prop);
				}
			}
		}
		
		// Empty lists are left out of the body rather than sent as empty arrays.
		if (dimensions.size() > 0) {
            queryBody.setValueForKey("dimensions", dimensions);
        }
        
        if (metrics.size() > 0) {
            queryBody.setValueForKey("metrics", metrics);
        }
	}
	
	private void buildFilters(BuildUrlContext context, CPJSONObject queryBody) {
		GoogleAnalytics4FilterBuilder filterBuilder = new GoogleAnalytics4FilterBuilder();
		filterBuilder.processFilters(context.getFiltersByFieldName());
		
		HashMap dimensionFilterJson = filterBuilder.getDimensionFilterJson();
		// The dimension filter is added only when the filter builder produced one.
		if (dimensionFilterJson != null) {
			queryBody.add("dimensionFilter", dimensionFilterJson);
		}
	}
}
