/*
 * Fills in Google Ads fields that a tabular spec lacks when an XMLA widget is converted.
 * createAndAddFieldsToSpec resolves the widget's data source, fetches its OAuth token state, then
 * loads the customer's schema columns through the metadata parser. It appends one Field per
 * missing name, typed by and given the properties of the matching column. The success handler runs
 * only after every missing field is added, and both asynchronous steps are registered on the
 * returned task handle.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.XmlaToTabularDataSpecConverter;

import java.util.ArrayList;

public class GoogleAdsXmlaToTabularDataSpecConverter extends XmlaToTabularDataSpecConverter {

	private GoogleAdsMetadataParser _metadataParser;
	
	public GoogleAdsXmlaToTabularDataSpecConverter() {
		this._metadataParser = new GoogleAdsMetadataParser();
	}
	
	@Override
    protected TaskHandle createAndAddFieldsToSpec(
            final IDataLayerContext context,
            final WidgetDataRequest request,
            final ArrayList<String> missingFields,
            final TabularDataSpec spec,
            final DataLayerSuccessBlock handler,
            final DataLayerErrorBlock errorHandler
    ) {   
		final XmlaDataSpec dataSpec = (XmlaDataSpec) request.getWidget().getDataSpec();
        dataSpec.getDataSourceItem().getDataSourceId();
        final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dataSpec.getDataSourceItem(), request.getContext());
        
        // With no data source, the error handler is called and an empty handle is returned, so
        // nothing is fetched and the success handler never runs.
        if (dataSource == null) {
        	errorHandler.invoke(new ReportPlusError("DataSource not found: " + dataSpec.getDataSourceItem().getDataSourceId()));
        	return new TaskHandle();
        }

        final TaskHandle mainTask = new TaskHandle();        
        
        mainTask.addInternalTask(WebBasedProvidersUtility.getTokenState(context, request.getContext().getUserContext(), dataSource, GoogleAdsProvider.PROVIDER_NAME,
				new DataLayerObjectSuccessBlock() {
					
					@Override
					public void invoke(Object responseObj) {
						final TokenState tokenState = (TokenState)responseObj;
						// The customer ID passed to the metadata parser comes from the data source
						// item's itemId property.
						final String customerId = (String) dataSpec.getDataSourceItem().getProperties().getObjectValue("itemId");
						
						// The metadata task is added to the same main handle from inside the token
						// callback, since it can only start once the token state is known.
						mainTask.addInternalTask(_metadataParser.getMetadata(context, request.getCacheSettings(), customerId, dataSource.getId(), tokenState, new ObjectBlock() {
		            				
		    				@Override
		    				public void invoke(Object responseObj) {
		    					
		    					ArrayList<TableSchemaColumn> columns =  (ArrayList<TableSchemaColumn>) responseObj;
		    					
		    					// Fields are appended in missingFields order; a name with no
		    					// schema column still gets a field, as a string with no
		    					// properties.
		    					for (int i = 0; i < missingFields.size(); i++) {
		    						String fieldName = missingFields.get(i);
		    						TableSchemaColumn column = getSchemaColumn(fieldName, columns);
		    						Field field = createFieldWithName(fieldName, column);
		    						spec.getFields().add(field);
		    					}
		            					    						
		            			handler.invoke();
		    				}
		    				
		    			}, errorHandler));
					}
				}, errorHandler));
        	
        return mainTask;
    }
	
	private Field createFieldWithName(String fieldName, TableSchemaColumn column) {
		Field field = new Field();
        
        DashboardDataType dataType = DashboardDataType.STRING1;

        // DATE is used only when a matching column counts as a date column to the data service;
        // every other case, including names with no column, stays STRING1.
        if (column != null && XmlaGoogleAdsDataService.isDateSchemaColumn(column)){
        	dataType = DashboardDataType.DATE;
        }

        field.setFieldType(dataType);
        field.setFieldName(fieldName);
        if (column != null) {
        	// The field gets a cloned dictionary of the column's properties rather than the
        	// column's own one.
        	field.setProperties(CloneUtils.<Object>cloneDictionary(column.getProperties()));
        }
        
        return field;
	}
	
	private TableSchemaColumn getSchemaColumn(String fieldName, ArrayList<TableSchemaColumn> columns) {
        // A linear scan with an exact, case-sensitive name match; the first match wins, and null
        // means the name is not in the schema.
        for (TableSchemaColumn column : columns) {
            if (column.getName().equals(fieldName)) 
                return column;
        }
        
        return null;
    }


	
}
