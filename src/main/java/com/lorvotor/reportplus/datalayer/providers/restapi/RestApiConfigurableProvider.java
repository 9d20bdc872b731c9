/*
 * Acts as a table data provider for a REST source described by a RestApiConfiguration, sending
 * every data load through a connector built from that configuration. getSchema answers
 * synchronously from the connector's field list. loadData passes the request through the
 * interceptRequest hook and errors through the interceptError hook, and getFieldsAsXmlaHierarchies
 * exposes configured fields as XMLA hierarchies. Spec defaults, distinct values, preloading and
 * connection checks are not served: each reports an internal error at once.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ITableDataProvider;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;

public class RestApiConfigurableProvider extends RestApiProvider implements ITableDataProvider {
	private RestApiConfiguration _configuration;
	private RestApiConfiguration setConfiguration(RestApiConfiguration value) {
		return _configuration = value;
	}

	protected RestApiConfiguration getConfiguration() {
		return _configuration;
	}

	private RestApiConnector _connector;
	private RestApiConnector setConnector(RestApiConnector value) {
		return _connector = value;
	}

	protected RestApiConnector getConnector() {
		return _connector;
	}

	public RestApiConfigurableProvider(RestApiConfiguration configuration) {
		this.setConfiguration(configuration);
		this.setConnector(new RestApiConnector(this.getConfiguration()));
	}

	/**
	 * Returns a plain RestApiMetadataProvider, not the configurable one, and a new one on every
	 * call.
	 */
	public IMetadataProvider getMetadataProvider() {
		return new RestApiMetadataProvider();
	}

	/**
	 * The schema block runs before this method returns, so the work is done by the time the fresh
	 * handle is handed back.
	 */
	public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest providerSchemaRequest, DataLayerSchemaSuccessBlock schemaBlock, DataLayerErrorBlock errorBlock) {
		schemaBlock.invoke(EngineUtility.tableSchemaColumnList(this.getConnector().getAllFields()));
		return new TaskHandle();
	}

	public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader datasetWriter, DataLayerSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
		// The closure carries the caller's error block into the anonymous handler below.
		final LoadDataClosure closure = new LoadDataClosure();
		closure.errorHandler = errorBlock;
		// Subclasses can rewrite the request and reshape errors through the two hooks without
		// changing this connector call.
		return this.getConnector().loadData(context, this.interceptRequest(request), datasetWriter, successBlock, new DataLayerErrorBlock() {
			public void invoke(ReportPlusError error) {
				RestApiConfigurableProvider.this.interceptError(error, closure.errorHandler);
			}

		});
	}

	protected void interceptError(ReportPlusError error, DataLayerErrorBlock errorHandler) {
		errorHandler.invoke(error);
	}

	/**
	 * Like the three methods below, reports an internal error synchronously and never calls a
	 * success block.
	 */
	public TaskHandle loadDefaultsInDataSpec(IDataLayerContext context, RequestContext requestContext, TabularDataSpec spec, DataLayerObjectSuccessBlock objectSuccessBlock, DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Internal error: unexpected call to load spec defaults"));
		return new TaskHandle();
	}

	public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader datasetWriter, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Internal error: unexpected call to load distinct values"));
		return new TaskHandle();
	}

	public TaskHandle preLoadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader datasetWriter, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Internal error: unexpected call to pre load spec data"));
		return new TaskHandle();
	}

	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Internal error: unexpected call to verify connection"));
		return new TaskHandle();
	}

	/**
	 * These capability answers are fixed whatever the arguments: totals, column selection and
	 * filters are accepted, while distinct queries and aggregation are not.
	 */
	public boolean areTotalsSupported(BaseDataSource dataSource, TabularDataSpec tabularDataSpec, ArrayList<Field> fields, DataLayerErrorBlock errorBlock) {
		return true;
	}

	/**
	 * The schemaName argument acts as a case-insensitive caption filter: a field is kept only if
	 * its lower-cased provider label contains it, and null keeps all fields.
	 */
	public ArrayList<XmlaHierarchy> getFieldsAsXmlaHierarchies(String schemaName, String cubeName, String dateDimensionFieldName) {
		ArrayList<XmlaHierarchy> hierarchies = new ArrayList<XmlaHierarchy>();
		ArrayList<String> allFieldNames = this.getConfiguration().allFieldNames();
		String lowerCaseFilterCaption = schemaName != null ? StringHelper.toLowerCaseInvariant(schemaName) : null;
		for (String name : allFieldNames) {
			RestApiProviderField field = this.getConfiguration().field(name);

			if (schemaName != null) {
				String label = StringHelper.toLowerCaseInvariant(field.getProviderLabel());
				if (!NativeStringUtility.contains(label, lowerCaseFilterCaption)) {
					continue;
				}

			}

			// Dimensions are listed, except that date-typed ones are held back when a date
			// dimension field name is given. Example: with dateDimensionFieldName orderDate, a
			// date dimension named orderDate skips this branch and is added below with origin 1,
			// while a text dimension named region becomes a REGULAR hierarchy.
			boolean includeField = field.getIsDimension() && (dateDimensionFieldName == null || !DashboardModelUtils.isDateBasedDataType(field.getType()));
			if (includeField) {
				XmlaHierarchy h = new XmlaHierarchy();
				h.setCaption(field.getProviderLabel());
				h.setUniqueName(field.getProviderName());
				h.setDimensionType(DashboardModelUtils.isDateBasedDataType(field.getType()) ? DashboardXmlaDimensionEnumType.DATE : DashboardXmlaDimensionEnumType.REGULAR);
				// Only date hierarchies take the field's date aggregation type.
				if (h.getDimensionType() == DashboardXmlaDimensionEnumType.DATE) {
					h.setDateAggregationType(field.getDateAggregationType());
				}

				h.setDimensionUniqueName(cubeName);
				hierarchies.add(h);
				// Skips the date-dimension check below, so each field is added at most once.
				continue;
			}

			// Matches on provider name whatever the field's type or dimension flag, and always
			// adds a DATE hierarchy with origin 1.
			if (dateDimensionFieldName != null && field.getProviderName().equals(dateDimensionFieldName)) {
				XmlaHierarchy h = new XmlaHierarchy();
				h.setCaption(field.getProviderLabel());
				h.setUniqueName(field.getProviderName());
				h.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
				h.setDateAggregationType(field.getDateAggregationType());
				h.setDimensionUniqueName(cubeName);
				h.setOrigin(1);
				hierarchies.add(h);
			}

		}

		return hierarchies;
	}

	/**
	 * A field belongs to this provider exactly when the configuration can resolve its name.
	 */
	public boolean ownsField(String fieldUniqueName) {
		return this.getConfiguration().field(fieldUniqueName) != null;
	}

	public Field getField(String fieldUniqueName) {
		return this.getConnector().rVField(fieldUniqueName);
	}

	/**
	 * Hook for subclasses; the default forwards the request unchanged.
	 */
	protected ProviderDataRequest interceptRequest(ProviderDataRequest request) {
		return request;
	}

	public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		return true;
	}

	public boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		return false;
	}

	public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		return false;
	}

	public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter) {
		return true;
	}

	public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, SummarizationSpec summarizationSpec) {
		return false;
	}

	class LoadDataClosure {
		public DataLayerErrorBlock errorHandler;
	}

}
