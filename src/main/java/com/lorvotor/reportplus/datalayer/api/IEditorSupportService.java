/*
 * Contract for editor-side support, combining the data layer service with the XMLA editor
 * operations. Connection checks, schema and query retrieval, widget creation and field-value
 * loading run asynchronously: each returns a TaskHandle and reports through a success block or an
 * error block. The expression helpers are mixed. Some return directly, while
 * getEditorExpressionInfo and getExpressionResultType report only through callbacks and return no
 * handle.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerFieldsSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerNewWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuerySuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuickFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerService;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;

import java.util.ArrayList;

public interface IEditorSupportService extends IDataLayerService, IXmlaEditorSupport {

	/**
	 * The outcome goes to completionBlock on success and to errorHandler on failure; the returned
	 * handle refers to the started task.
	 */
	TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);
	
	/**
	 * Schema fields for the provider request are delivered through a fields success block.
	 */
	TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, DataLayerFieldsSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);
	
	
	/**
	 * Builds the query for the given data source, item and data spec in the user's context,
	 * passing it to a query success block.
	 */
	TaskHandle getQuery(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, DataSpec dataSpec, DataLayerQuerySuccessBlock completionBlock, DataLayerErrorBlock errorHandler);
	

	
	/**
	 * Takes the item and expiration separately; the overload below takes them bundled in a
	 * CreateWidgetRequest.
	 */
	TaskHandle createWidget(IDataLayerContext context, RequestContext requestContext, BaseDataSourceItem item, BaseDataSourceItem baseDataSourceItem, ArrayList<BaseDataSource> dataSources, int expiration, DataLayerNewWidgetSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);


	/**
	 * Same operation as the overload above, with the item and expiration carried inside a
	 * CreateWidgetRequest.
	 */
	TaskHandle createWidget(IDataLayerContext context, CreateWidgetRequest request, BaseDataSourceItem baseDataSourceItem, ArrayList<BaseDataSource> dataSources, DataLayerNewWidgetSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);


	

	/**
	 * The widget field values arrive through the quick-filter success block.
	 */
	TaskHandle getWidgetFieldValues(IDataLayerContext context,WidgetFieldDataRequest request, DataLayerQuickFilterSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);

	
	/**
	 * Synchronous, returning a raw list whose element type the signature does not fix.
	 */
	ArrayList getExpressionFunctions();

	
	/**
	 * The expression, current field, fields, global variables and available functions match the
	 * contents of GetExpressionInfoRequest, so a parsed request can be passed member by member.
	 */
	void getEditorExpressionInfo(String expression, Field currentField, ArrayList fields, ArrayList globalVariables, ArrayList<String> availableFunctions, DataLayerObjectSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);
	
	
	/**
	 * Synchronous counterpart that turns an expression into its editor form using the given field
	 * list.
	 */
	String getEditorExpression(String expression, ArrayList fields);
	
	
	/**
	 * Overload without a current field; otherwise the arguments match the next declaration.
	 */
	void getExpressionResultType(String expression, ArrayList fields, ArrayList globalVariables, ArrayList<String> availableFunctions, DataLayerObjectSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);
	void getExpressionResultType(String expression, Field currentField, ArrayList fields, ArrayList globalVariables, ArrayList<String> availableFunctions, DataLayerObjectSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);
	
	/**
	 * Returns a ReportPlusError directly instead of reporting through an error block.
	 */
	ReportPlusError validateExpression(String expression);
	
	
	
	/**
	 * Works together with supportsUrlBinding, and takes the same data source and item pair.
	 */
	String getDefaultUrlBindingExpression(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem);
	
	
	/**
	 * Tells whether URL binding applies to this data source and item pair.
	 */
	boolean supportsUrlBinding(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem);

	
}
