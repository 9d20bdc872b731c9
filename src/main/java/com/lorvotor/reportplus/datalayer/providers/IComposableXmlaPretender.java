/*
 * Declares what a provider must offer so it can load query data and also expose dimension and
 * measure metadata through IXmlaDimensionsAndMeasures, letting callers treat it like an XMLA
 * source. Besides asynchronous loading, it answers per-field questions about ownership and
 * aggregation. It names its entity, id field and foreign keys, and reports which column selection,
 * distinct and filter operations a given data source and item allow.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IXmlaDimensionsAndMeasures;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public interface IComposableXmlaPretender extends IXmlaDimensionsAndMeasures 
{
	/**
	 * Results and failures are delivered through the two blocks rather than through the return
	 * value.
	 */
	TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader dataLoader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
	boolean ownsField(String fieldName);
	FieldAggregationInfo getFieldAggregationInfo(String fieldName);
	Field requiresTupleId(ArrayList<Field> fields);
	Field idField();
	String getEntityName();
	Field foreignKeyFieldForEntity(String entityName);
	boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem);
	boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field);
	boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem);
	boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter);
}
