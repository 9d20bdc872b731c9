/*
 * Loads Google Search Analytics data through the REST API machinery, configured from the bundled
 * googlesearch-analytics.json plus named extensions. When the request selects a date field whose
 * aggregation ranks below DAY, loadData drops that column, wraps the loader in GSDataLoaderWrapper
 * and walks the date filter's range period by period. processNextRange narrows the cloned date
 * filter to one period and runs the base query. From that query's success callback it advances to
 * the next period, so periods run strictly one after another under one shared TaskHandle.
 * Otherwise the base class loads the request unchanged.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiStartAndCountPagination;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiUtils;
import com.lorvotor.reportplus.datalayer.providers.restapi.SimpleXmlaHierarchyHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GoogleSearchAnalyticsProvider extends SimpleXmlaHierarchyHelper {
	private static String ROOT_DIMENSION_NAME = "All";

	/**
	 * Maps date field names to their aggregation, used both to find the date field and to size
	 * each period.
	 */
	private static HashMap fieldNameToAggregation = RestApiUtils.fieldNameToAggregation(GoogleSearchProviderModel.DATE_FIELD);

	public GoogleSearchAnalyticsProvider()
	{
		super(createConfiguration(), "googleSearchAnalytics", ROOT_DIMENSION_NAME, GoogleSearchProviderModel.DATE_FIELD, null, null);
	}

	private static RestApiConfiguration createConfiguration()
	{
		HashMap prototypes = new HashMap();
		prototypes.put("query-body-builder", new GoogleSearchAnalyticsQueryBodyBuilder());
		prototypes.put("dimension-reader", new GoogleSearchAnalyticsDimensionReader());
		HashMap extensionsConfiguration = new HashMap();
		extensionsConfiguration.put("configurationExtensionsPrototypes", prototypes);
		extensionsConfiguration.put("date-range", new GoogleSearchDateRangeParameter());
		extensionsConfiguration.put("start-and-count", new RestApiStartAndCountPagination());

		HashMap mapConfiguration = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource("googlesearch-analytics.json"));
		return new RestApiConfiguration(mapConfiguration, extensionsConfiguration);
	}

	public void initializeDataSpec(XmlaDataSpec spec)
	{
		RestApiProviderField f = getConfiguration().field(GoogleSearchProviderModel.DATE_FIELD);
		// New specs get a last-month date filter, and loadData reports an error when the date
		// filter is missing.
		spec.getDataFilters().add(DashboardModelUtils.createXmlaDateFilter(f.getProviderName(), f.getProviderLabel(), DashboardDateRuleType.LAST_MONTH));
	}

	protected void interceptError(ReportPlusError error, DataLayerErrorBlock block)
	{
		// Errors pass through GoogleSearchApiHelper.processError before the base class handles
		// them.
		super.interceptError(new GoogleSearchApiHelper().processError(error), block);
	}

	private static Field dateField(ArrayList fields, DashboardDateAggregationType aggregationLimit) {
		if (fields == null) {
			return null;
		}
		Field field = RestApiUtils.dateField(fields, fieldNameToAggregation);

		if (field == null) {
			return null;
		}
		DashboardDateAggregationType fieldAggregation = RestApiUtils.dateAggregation(fieldNameToAggregation, field.getFieldName());
		// Aggregations whose ordinal is at or beyond the limit return null, so loadData takes the
		// plain path.
		if (NativeDataLayerUtility.ordinal(fieldAggregation) >= NativeDataLayerUtility.ordinal(aggregationLimit)) {
			return null;
		}
		return field;
	}

	public TaskHandle loadData(IDataLayerContext engine, ProviderDataRequest dataRequest, IDataLoader dataLoader, final DataLayerSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
		final Field dateField = dateField(dataRequest.getSelectedFields(), DashboardDateAggregationType.DAY);

		if (dateField != null) {
			int dateFieldIndex = DashboardModelUtils.getFieldIndex(dataRequest.getSelectedFields(), dateField.getFieldName());

			final GSDataLoaderWrapper customLoader = new GSDataLoaderWrapper(dataLoader, dateFieldIndex, new TableSchemaColumn(dateField.getFieldName(), dateField.getFieldLabel(), DashboardModelUtils.getField(dataRequest.getSelectedFields(), dateField.getFieldName()).getFieldType()));

			final TaskHandle taskHandle = new TaskHandle();

			// The list is cloned so the caller's request keeps its date field; the removed slot is
			// the one GSDataLoaderWrapper refills.
			ArrayList newSelectedFields = DashboardModelUtils.cloneFieldList(dataRequest.getSelectedFields());
			newSelectedFields.remove(dateFieldIndex);

			// Filters are cloned because the date filter is rewritten for every period.
			ArrayList newFilters = DashboardModelUtils.cloneFieldList(dataRequest.getFilters());

			final ProviderDataRequest customRequest = new ProviderDataRequest(dataRequest.getRequestContext(), null, dataRequest.getDataSource(), dataRequest.getDataSourceItem(), null, newSelectedFields, newFilters);

			customRequest.setMaxRows(dataRequest.getMaxRows());
			Field field = DashboardModelUtils.getField(customRequest.getFilters(), GoogleSearchProviderModel.DATE_FIELD);

			// Without a date filter there is no range to split, so the error is reported and the
			// handle is returned with no task.
			if (field == null) {
				errorBlock.invoke(new ReportPlusError("The date filter is missing"));

				return taskHandle;
			}
			final DateTimeFilter dateFilter = (DateTimeFilter) field.getFilter();

			// The bounds are read from the rule before it is replaced by CUSTOM_RANGE, which from
			// then on holds each period's own range.
			Calendar fromRangeValue = dateFilter.filterByRuleDateRangeFrom(engine);
			Calendar toRangeValue = dateFilter.filterByRuleDateRangeTo(engine);

			dateFilter.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
			dateFilter.setCustomDateRange(new DateRange());

			// The start is moved back a day because processNextRange adds a day before using it,
			// so a range starting on the 1st begins its first period on the 1st.
			processNextRange(engine, NativeDateUtility.addToUTCDate(NativeNullableUtility.unwrapDateTime(fromRangeValue), 0, 0, -1, 0, 0, 0), NativeNullableUtility.unwrapDateTime(toRangeValue),	RestApiUtils.dateAggregation(fieldNameToAggregation, dateField.getFieldName()), customLoader, customRequest, taskHandle, successBlock, errorBlock);

			return taskHandle;
		}
		return super.loadData(engine, dataRequest, dataLoader, successBlock, errorBlock);
	}

	private void processNextRange(final IDataLayerContext engine, Calendar rangeStart, final Calendar fullRangeTo, final DashboardDateAggregationType dateAggregationType, final GSDataLoaderWrapper customLoader, final ProviderDataRequest customRequest, final TaskHandle taskHandle, final DataLayerSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {

		// Each later period starts the day after the previous period's end, which is passed in as
		// rangeStart.
		rangeStart = NativeDateUtility.addToUTCDate(rangeStart, 0, 0, 1, 0, 0, 0);

		// Once the start reaches or passes the overall end, the loop stops and success is reported
		// unless the wrapper's finished returns false.
		if (NativeDataLayerUtility.compareDates(rangeStart, fullRangeTo) >= 0) {
			if (!customLoader.finished(false, errorBlock)) return;

			successBlock.invoke();

			return;
		}
		// Every row of this period gets the period's start date as its date value.
		customLoader.setDateDimensionValue(rangeStart);

		Calendar rangeTo = DataLayerUtility.lastDateForPeriod(rangeStart, dateAggregationType);

		// The last period is clamped so it never runs beyond the overall end.
		if (NativeDataLayerUtility.compareDates(rangeTo, fullRangeTo) >= 0) {
			rangeTo = fullRangeTo;
		}

		// When a row limit is set, it is reduced after each period by the rows that period added.
		final int rowCountBefore = customLoader.getWrappedLoader().getRowCount();

		// A final copy is needed for the anonymous callback.
		final Calendar currentRangeTo = rangeTo;

		Field field = DashboardModelUtils.getField(customRequest.getFilters(), GoogleSearchProviderModel.DATE_FIELD);
		((DateTimeFilter)field.getFilter()).getCustomDateRange().setFrom(rangeStart);
		((DateTimeFilter)field.getFilter()).getCustomDateRange().setTo(rangeTo);

		// Each period's task replaces the previous one in the shared handle; an error goes
		// straight to errorBlock and stops the chain.
		taskHandle.setInternalTask(super.loadData(engine, customRequest, customLoader, new DataLayerSuccessBlock() {
			public void invoke() {
				if (!NativeNullableUtility.isNullInt(customRequest.getMaxRows())) {
					// Example: with a limit of 100 and 30 rows added by this period, the next
					// period's request carries a limit of 70.
					customRequest.setMaxRows(NativeNullableUtility.unwrapInt(customRequest.getMaxRows()) - (customLoader.getWrappedLoader().getRowCount() - rowCountBefore));
				}
				processNextRange(engine, currentRangeTo, fullRangeTo,
								 dateAggregationType, customLoader,
								 customRequest, taskHandle, successBlock, errorBlock);
			}
		}, errorBlock));
	}

	/**
	 * Any filter is accepted.
	 */
	public boolean isFilterSupported(BaseDataSource datasource, BaseDataSourceItem dataSourceItem, Field field, Filter filter)
	{
		return true;
	}
}
