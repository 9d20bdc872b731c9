/*
 * A table data provider that also exposes an IXmlaDataService adapter, aggregation info per field
 * key, initialization of an Xmla data spec and conversion of a widget request into a tabular data
 * spec.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import java.util.ArrayList;

public interface IXmlaDataServicePretender extends ITableDataProvider
{
	IXmlaDataService xmlaDataServiceAdapter();

	FieldAggregationInfo getFieldAggregationInfo(String fieldKey);

	/**
	 * Returns a list of Field for the request, not a boolean.
	 */
	ArrayList<Field> requiresId(ProviderDataRequest widgetRequest);

	TaskHandle initializeDataSpec(IDataLayerContext context, RequestContext requestContext, XmlaDataSpec spec, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle toTabularDataSpec(IDataLayerContext context, WidgetDataRequest request, boolean includeSpec, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler);
}
