/*
 * Loads data from the AppFigures web service into the data layer's loader, and verifies AppFigures
 * connections. Public entry points first obtain an OAuth token state through
 * WebBasedProvidersUtility, then pass the token to getDataRequest. getDataRequest looks up the
 * requested path in AppFiguresConfiguration's "resources" and "tabularDataSources" lists, builds a
 * URL from the path, its segment parameters and the data source item's parameters, and issues an
 * HTTP request. Results come back either as CSV/TSV text, which CsvParser turns into rows, or as
 * JSON, which is mapped onto a preset schema row by row. Each async chain carries its captured
 * values in a small state object.
 */
package com.lorvotor.reportplus.datalayer.providers.appfigures;

import com.lorvotor.controls.AppFiguresAccountInfoRequest;
import com.lorvotor.controls.AppFiguresPathRequest;
import com.lorvotor.controls.AppFiguresProductsRequest;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.DateUtility;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.controls.TokenObject;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderBaseDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.csv.CsvParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data provider for AppFigures; the shared configuration is re-read through a new
 * AppFiguresConfiguration in each helper that needs it.
 */
public class AppFiguresProvider extends BaseDataProvider
{

    @Override
    public String getProviderKey()
    {
        return ProviderKeys.appFiguresProviderKey;
    }
	
	@Override
    public IMetadataProvider getMetadataProvider()
    {
		return new AppFiguresMetadataProvider();
    }

    @Override
    public TaskHandle loadData(final IDataLayerContext context, ProviderDataRequest request, IDataLoader loader,
                            DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        // Gathers the arguments into one object so the anonymous callbacks below can reach them
        // after this method has returned.
        final LoadDataState state = new LoadDataState();
        state.context = context;
        state.request = request;
        state.loader = loader;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.taskHandle = new TaskHandle();

        final String service = "AppFigures";
        // The token is resolved for the request's user and data source; on failure the caller's
        // error handler is invoked directly and no data request is made.
        WebBasedProvidersUtility.getTokenState(
        	state.context,
        	state.request.getRequestContext().getUserContext(),
        	state.request.getDataSource(),
        	service,
        	new DataLayerObjectSuccessBlock()
        	{
				@Override
				public void invoke(Object object) 
				{
				    // The success callback receives an untyped object; for this service it is a
				    // TokenState whose token authorizes the AppFigures requests.
				    TokenState tokenState = (TokenState)object;
					final TokenObject tokenObject = tokenState.getToken();
					// The outer handler is wrapped rather than passed straight through, so
					// completion always goes through state.handler once the loader has finished.
					AppFiguresProvider.this.getDataRequest(
		               	  state.loader,
				          state.context,
				          state.request,
				          tokenObject,
				          new DataLayerSuccessBlock()
				          {
				        	 @Override
				             public void invoke()
							 {
				        		state.handler.invoke();
							 }
				         },
				         state.errorHandler,
				         state.taskHandle);
	            }
			},
			state.errorHandler);
        
        // The same handle is also passed into getDataRequest.
        return state.taskHandle;
    }

    @Override
    public TaskHandle loadDistinctValues(final IDataLayerContext context, final ProviderFieldDataRequest request, final IDataLoader loader,
                                              final DataLayerSuccessBlock handler, final DataLayerErrorBlock block)
    {
    	// Only the handler is captured in state; the other arguments are final parameters and are
    	// used directly.
    	final LoadDistinctValuesState state = new LoadDistinctValuesState();
        state.handler = handler;
        final TaskHandle taskHandle = new TaskHandle();

       // Distinct values reuse the full data load, but no token is resolved first, so null is
       // passed as the token object.
       AppFiguresProvider.this.getDataRequest(
       	  loader,
          context,
          request,
          null,
          new DataLayerSuccessBlock()
          {
       	    @Override
            public void invoke()
			{
			  state.handler.invoke();		
			}
          },
          block,
          taskHandle);
        
        return taskHandle;    
    }
    

    @Override
    public TaskHandle verifyConnection(final IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock handler,
                                            DataLayerErrorBlock errorHandler)
    {    
    	// Holds the request, handlers and the task handle for use inside the nested request
    	// callbacks.
    	final VerifyConnectionState state = new VerifyConnectionState();
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.mainTask = new TaskHandle();
        
        // The service name must match the one used by loadData so both look up the same stored
        // token.
        WebBasedProvidersUtility.getTokenState(
        	context,
        	state.request.getContext().getUserContext(),
        	state.request.getDataSource(),
        	"AppFigures",
        	new DataLayerObjectSuccessBlock()
        	{
				@Override
				public void invoke(Object object) 
				{
				    TokenState tokenState = (TokenState)object;
				    
		                    // Verification fetches account info; any successful response counts as
		                    // a valid connection, and the returned object is ignored.
		                    AppFiguresAccountInfoRequest accountInfoRequest = new AppFiguresAccountInfoRequest(
				        		  "verification",
				            	  tokenState.getToken(),
				            	  new RequestSuccessBlock()
	        					  {
	        						 @Override
									 public void invoke(RequestBase rb,
										   Object object)
									 {
										state.handler.invoke();						
									 }
	        					  },
	        					  new RequestErrorBlock()
	        					  {
	        						 @Override
									 public void invoke(RequestBase request,
										CloudError error)
									 {
										// Errors are routed through the shared web-provider
										// handler with the data source id and the main task,
										// rather than being wrapped here.
										WebBasedProvidersUtility.handleError(
											error,
											state.request.getDataSource().getId(),
											state.errorHandler,
											state.mainTask);										
									 }
	        					  }
	        							  
	        					);
				        
				        // The request is only built inside the token callback, so it never runs
				        // when the token lookup fails.
				        AppFiguresProvider.this.executeReq(accountInfoRequest);  
				}
			},
			state.errorHandler
		);
        
        return state.mainTask;
    }

    
// ===========================================================================================================================
    //helper methods
    
    private ArrayList<TableSchemaColumn> filterSchema(ArrayList<TableSchemaColumn> schema, String column)
    {
    	// Returns a list holding at most one column: the first whose name equals the given one, or
    	// an empty list when none matches.
    	ArrayList<TableSchemaColumn> newSchema = new ArrayList<TableSchemaColumn>();
    	
    	for(TableSchemaColumn col : schema)
    	{
    		if(col.getName().equals(column))
    		{  			
    			newSchema.add(col);
    			break;
    		}
    	}
    	
    	return newSchema;
    }
    
    /**
     * Walks down a JSON tree through single-key objects to reach the record holding the actual
     * fields.
     */
    private CPJSONObject getDetectedDepthObject(CPJSONObject object)
    {
    	// An object with no keys skips the loop and is returned unchanged.
    	ArrayList<String> keys = object.getKeys();
    	CPJSONObject detectedObject = null; 
    	
    	
    	// Only the first key is inspected at each level. Example: {"a":{"b":{"x":1,"y":2}}}
    	// descends into {"b":...}, then sees a two-key object and returns {"x":1,"y":2}.
    	while (keys.size() > 0)
    	{
    	  Object value = object.resolveObjectForKey(keys.get(0));
    	  //check if it is CPJSONObject
    	  if(value instanceof CPJSONObject && ((CPJSONObject)value).getKeys().size() == 1)
    	  { 
    		// A single-key object becomes the new current level, and its keys replace the ones
    		// being examined.
    		detectedObject = (CPJSONObject)value;
    		// descend into the single-key object
    		object = detectedObject;
    		keys = object.getKeys();
    	  }
    	  else
    	  {
    		// A multi-key object value is returned as the record; a non-object value (e.g.
    		// {"x":1,"y":2}) stops the walk and the current object is returned.
    		if(value instanceof CPJSONObject)
    		  {
  			    detectedObject = (CPJSONObject)value;
    		  }
    		break;
    	  }
    	}
    	
    	if(detectedObject != null)
    	  return detectedObject;
    	else
    	  return object;
    }
    
	/**
	 * Finds how many JSON levels the response nests rows under, for a configured path or
	 * identifier.
	 */
	private int getIterationDepth(final String resourceName)
	{
		AppFiguresConfiguration config = new AppFiguresConfiguration();
		ArrayList<Object> resources = config.getAppFiguresSettings().resolveListForKey("resources");
		ArrayList<Object> tabularDataSources = config.getAppFiguresSettings().resolveListForKey("tabularDataSources");
		
		// Resources are matched by "path" first; a match without "iterationDepth" does not stop
		// the search, so a tabular data source with the same identifier can still supply it.
		for (int i = 0; i < resources.size(); i++)
		{ 
		  HashMap<String, Object> resource = (HashMap<String, Object>)resources.get(i);
		  String path = (String)resource.get("path");
		  
		  if(path.equals(resourceName))
		  {
			 if (resource.containsKey("iterationDepth"))
			 {
				// toInt falls back to 0 when the configured value cannot be converted.
				return NativeDataLayerUtility.toInt(resource.get("iterationDepth"), 0);
			 }
		  }
    	}
		
		for (int i = 0; i < tabularDataSources.size(); i++)
		{ 
		  HashMap<String, Object> tableDataSource = (HashMap<String, Object>)tabularDataSources.get(i);		  
		  String identifier = (String)tableDataSource.get("identifier");
		  
		  if(identifier.equals(resourceName))
		  {
			 if (tableDataSource.containsKey("iterationDepth"))
			 {
				return NativeDataLayerUtility.toInt(tableDataSource.get("iterationDepth"), 0);
			 }
		  }
    	}
		
    	// Zero means the response is read as one row per top-level key.
    	return 0;
	}
	
	/**
	 * Looks up the extra path text appended to a resource path before query parameters are added,
	 * using the same lookup order as getIterationDepth.
	 */
	private String getPathSegmentParameters(final String resourceName)
	{
		AppFiguresConfiguration config = new AppFiguresConfiguration();
		ArrayList<Object> resources = config.getAppFiguresSettings().resolveListForKey("resources");
		ArrayList<Object> tabularDataSources = config.getAppFiguresSettings().resolveListForKey("tabularDataSources");
		
		for (int i = 0; i < resources.size(); i++)
		{ 
		  HashMap<String, Object> resource = (HashMap<String, Object>)resources.get(i);
		  String path = (String)resource.get("path");
		  
		  if(path.equals(resourceName))
		  {
			 if (resource.containsKey("pathSegmentParameters"))
			 {
				return (String)resource.get("pathSegmentParameters");
			 }
		  }
    	}
		 
		for (int i = 0; i < tabularDataSources.size(); i++)
		{ 
		  HashMap<String, Object> tableDataSource = (HashMap<String, Object>)tabularDataSources.get(i);		  
		  String identifier = (String)tableDataSource.get("identifier");
		  
		  if(identifier.equals(resourceName))
		  {
			 if (tableDataSource.containsKey("pathSegmentParameters"))
			 {
				return (String)tableDataSource.get("pathSegmentParameters");
			 }
		  }
    	}
		
    	// An empty string lets callers concatenate the result without a null check.
    	return "";
	}
	
    
    /**
     * Trims a timestamp to its date portion by cutting at the first "T"; e.g. "abcTdef" becomes
     * "abc", and strings without "T" come back unchanged.
     */
    private String sanitizeDate(String date)
	{  
	  //keep only the date part before "T"
	  if (NativeStringUtility.contains(date,"T"))
	  {
        date = NativeStringUtility.substring(date, 0, NativeStringUtility.indexOf(date, "T"));
        
        return date;
	  }
	  else
		return date;
	}  	

	/**
	 * Builds the final request URL from the data source item's parameters and an optional response
	 * format.
	 */
	private String addParametersToUrl(final ProviderBaseDataRequest request, String filledUrl, String mode)
	{
        NativeTypedDictionary parameters = request.getDataSourceItem().getParameters();
        ArrayList<String> parameterKeys = parameters.getAllKeys();
        // Tracks whether a query string has been started, so the first appended parameter uses
        // "/?" and later ones use "&".
        boolean didAddSuffix = false;
       
        for(int i=0; i < parameterKeys.size(); i++)
        {
        	String key = parameterKeys.get(i);
        	String value = (String)parameters.getObjectValue(key);
        	
        	// Keys containing "date" in any case have their time part removed before substitution.
        	if(NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(key), "date"))
        	  {
        		  value = sanitizeDate(value);
        	  }
        	
        	// A key that appears as a {key} placeholder is substituted in place; any other key is
        	// appended as a query parameter. Example: "/ratings" with {products:"7"} and mode
        	// "json" gives "/ratings/?products=7&format=json".
        	if(NativeStringUtility.contains(filledUrl, "{" + key + "}"))
        	  {
        		filledUrl = NativeStringUtility.replace(filledUrl, "{" + key + "}", value);
        	  }
        	else
        	  {
        		filledUrl = filledUrl + (didAddSuffix ? "&" : "/?") + key + "=" + value;
        		
        		if(!didAddSuffix)
        		  didAddSuffix = true;
        	  }
         }
        
        // The format is appended after all parameters; a null mode adds nothing, so the URL may
        // end with no query string at all.
        if(didAddSuffix && mode != null)
          filledUrl = filledUrl + "&format=" + mode;
        else if(!didAddSuffix && mode != null)
          filledUrl = filledUrl + "/?format=" + mode;
        
        return filledUrl;
	}
	
	
	/**
	 * Turns a "columnsConfig" list into schema columns, using each entry's "key" as both name and
	 * title.
	 */
	private void addPresetSchema(final ArrayList<Object> columnsConfig, final ArrayList<TableSchemaColumn> schema)
	{
      for (int i = 0; i < columnsConfig.size(); i++)
      { 
		HashMap<String, Object> column = (HashMap<String, Object>)columnsConfig.get(i);
		
		// No "type" means a string column, "1" a number and "2" a date-time; any other type value
		// adds no column.
		if(!column.containsKey("type"))
		  schema.add(new TableSchemaColumn((String)column.get("key"), (String)column.get("key"), DashboardDataType.STRING1));
		else if(((String)column.get("type")).equals("1"))
		  schema.add(new TableSchemaColumn((String)column.get("key"), (String)column.get("key"), DashboardDataType.NUMBER));
		else if(((String)column.get("type")).equals("2"))
		  schema.add(new TableSchemaColumn((String)column.get("key"), (String)column.get("key"), DashboardDataType.DATE_TIME));
  	  }
	}
	
	/**
	 * Resolves the configured resource for the request, fetches it with the given token and feeds
	 * rows to the loader, then calls successBlock, or errorHandler on failure.
	 */
	private void getDataRequest(final IDataLoader loader, final IDataLayerContext context, final ProviderBaseDataRequest request, final TokenObject tokenObject,
               final DataLayerSuccessBlock successBlock, final DataLayerErrorBlock errorHandler, final TaskHandle taskHandle)
	{
		final GetDataRequestState state = new GetDataRequestState();
		state.loader = loader;
		state.context = context;
		state.request = request;
		state.successBlock = successBlock;
		state.errorHandler = errorHandler;

        // Filled only for preset-schema paths; the column index in this list is the column index
        // used on the prepared row.
        state.schema = new ArrayList<TableSchemaColumn>();
       
        AppFiguresConfiguration config = new AppFiguresConfiguration();
        ArrayList<Object> resources = config.getAppFiguresSettings().resolveListForKey("resources");
        ArrayList<Object> tabularDataSources = config.getAppFiguresSettings().resolveListForKey("tabularDataSources");
          
        // The data source item's path property names the resource, and it is also the key matched
        // against the configuration.
        String resource = (String)state.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.pathPropertyName);
               
        // All-time totals reuse the base path with its "\all-time-totals" suffix removed, covering
        // a fixed start date up to today.
        if(NativeStringUtility.contains(resource, "all-time-totals"))
		{
          resource = NativeStringUtility.replace(resource, "\\all-time-totals", "");
		  
		  String stringTime = DateUtility.getStringForLocalDate(NativeDateUtility.createDateForMonth(1, 1, 2012, 0, 0), "yyyy-MM-dd");
		  // These writes overwrite the data source item's own startDate and endDate parameters, so
		  // addParametersToUrl later picks them up.
		  state.request.getDataSourceItem().getParameters().setObjectValue("startDate", stringTime);

		  stringTime = DateUtility.getStringForLocalDate(NativeDateUtility.now(), "yyyy-MM-dd");
		  state.request.getDataSourceItem().getParameters().setObjectValue("endDate", stringTime);
		}
         
        // Segment parameters and iteration depth are looked up with the suffix-stripped path.
        String segmentParameters = getPathSegmentParameters(resource);
        state.iterationDepth = getIterationDepth(resource);
        
        // Resources are matched by exact "path"; the tabular data source loop below still runs
        // afterwards whether or not a resource matched.
        for (int i = 0; i < resources.size(); i++)
          { 
            HashMap<String, Object> resources_settings = (HashMap<String, Object>)resources.get(i);
            String path = (String)resources_settings.get("path");
            
            if(path.equals(resource))
            {
              // Without a column config the schema is inferred from a CSV/TSV response by
              // CsvParser instead of being preset.
              if (!resources_settings.containsKey("columnsConfig"))
                {
                  if(resource.equals("/products/mine/"))
            	    {
            	      executeReq(new AppFiguresProductsRequest(
            			 "products",
            			 tokenObject,
            			 "csv",
            			 new RequestSuccessBlock()
            			 {
            				@Override
							public void invoke(RequestBase rb,
								Object object)
							{
            				  // The response text is written to a temporary file and reopened as a
            				  // stream, because CsvParser reads from an InputStream.
            				  InputStream data = NativeDataLayerUtility.openFile(NativeDataLayerUtility.saveTempFile("appfiguresdata.csv",  (String)object, false, state.errorHandler), state.errorHandler);
            				  
            	              // The cast to ProviderDataRequest holds for loadData callers;
            	              // CsvParser then reports completion through the same success and
            	              // error blocks.
            	              new CsvParser().loadData(state.context, (ProviderDataRequest)state.request, data, state.loader, state.successBlock, state.errorHandler);
							}
            			 },
            			 new RequestErrorBlock()
           				 {
            				@Override
							public void invoke(RequestBase rb,
        						CloudError error)
        					{
            				  // Cloud errors are rewrapped as ReportPlusError carrying only the
            				  // message text.
            				  state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
        					}
           				 }
            	      ));
            	    }
            	  else
            	    {
            		  // "/iads" is served from the "/reports/ads" endpoint; the lookups above have
            		  // already used the original name.
            		  if(resource.equals("/iads"))
            			resource = "/reports/ads";
            		  
            		  // The "/events" endpoint is requested as TSV; every other path is requested
            		  // as CSV.
            		  String format = resource.equals("/events") ? "tsv" : "csv";
            		  
            		  String path_ = resource + segmentParameters;
					  path_ = addParametersToUrl(state.request, path_, format);
            		  
            		  executeReq(new AppFiguresPathRequest(
                        "schema",
                        tokenObject,
                        path_,
                        new RequestSuccessBlock()
                        {
        				  @Override
        				  public void invoke(RequestBase rb,
        					Object object)
        				  {
        					// Same temporary-file handoff as the products branch, with the same
        					// file name.
        					InputStream data = NativeDataLayerUtility.openFile(NativeDataLayerUtility.saveTempFile("appfiguresdata.csv", (String)object, false, state.errorHandler), state.errorHandler);
        					
                            new CsvParser().loadData(state.context, (ProviderDataRequest)state.request, data, state.loader, state.successBlock, state.errorHandler);
        				  }
        				},
        				new RequestErrorBlock()
        				{
        				  @Override
        				  public void invoke(RequestBase rb,
        					CloudError error)
        				  {
        					state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage())); 
        				  }
        				}));   
            	    }  
                }
              else
                {
            	  // The preset schema must be in place before prepare, since the loader sizes its
            	  // row from it.
            	  addPresetSchema((ArrayList<Object>)resources_settings.get("columnsConfig"), state.schema);     
                  // One row object is reused for all records; each appendRow call commits its
                  // current values.
                  state.resourceRow = state.loader.prepare(state.schema, state.context, state.errorHandler);
            	
                  if(resource.equals("/products/mine"))
            	  {
          		    // The product listing is requested as JSON and mapped by position.
          		    executeReq(new AppFiguresProductsRequest(
          			 "products",
          			 tokenObject,
          			 "json",
          			 new RequestSuccessBlock()
          			 {
          			  @Override
					  public void invoke(RequestBase rb,
						Object object)
					  {
          				CPJSONObject data = (CPJSONObject)object;
          				ArrayList<String> keys = data.getKeys();
          				
          				// Each top-level key is one product; column 0 receives its numeric "id"
          				// and column 1 its "name", so the column config must list them in that
          				// order.
          				for(int i=0; i < keys.size(); i++)
          				{
          				  CPJSONObject value = data.resolveJSONForKey(keys.get(i));
          				  
          				  state.resourceRow.setNumericValue(0, NativeDataLayerUtility.toDouble(value.resolveObjectForKey("id")));
          				  state.resourceRow.setStringValue(1, value.resolveStringForKey("name"));
          				  
          	              // A false result from appendRow stops processing without calling
          	              // finished or the success block.
          	              if (!state.loader.appendRow(state.errorHandler))
          	                return; 
          				} 
          				
          	            // finished is called once after all rows, and successBlock runs only when
          	            // it returns true.
          	            if (!state.loader.finished(false,state.errorHandler))
          	              return; 
          						
                        state.successBlock.invoke();
					  }
          			 },
          			 new RequestErrorBlock()
         				{
          				  @Override
          				  public void invoke(RequestBase rb,
      						CloudError error)
      					  {
          					state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage())); 
      					  }
         				}));
            	  }
                  else
            	  {
					// JSON is requested here because the rows are mapped onto the preset schema
					// instead of parsed as CSV.
					String path_ = resource + segmentParameters;
                    path_ = addParametersToUrl(state.request, path_, "json");

          		    executeReq(new AppFiguresPathRequest(
          		   	  "schema",
          			  tokenObject,
          			  path_,
          			  new RequestSuccessBlock()
          			  {
         			   @Override
					   public void invoke(RequestBase rb,
						   Object object)
					   {
         				 CPJSONObject data = (CPJSONObject)object;	
         				 ArrayList<String> keys = data.getKeys();
         				 
         				for(int i=0; i < keys.size(); i++)
         				{
         				  // Each top-level key is one record; single-key wrapper objects around
         				  // the fields are stepped through first.
         				  CPJSONObject value = getDetectedDepthObject(data.resolveJSONForKey(keys.get(i)));
         				  
         				  for(int col_index = 0; col_index < state.schema.size(); col_index++)
           				  {
        					 TableSchemaColumn col = state.schema.get(col_index);
                             // Number columns are always converted; other columns, date-time
                             // included, are set as strings when present and null when the key is
                             // missing.
                             if(col.getType() == DashboardDataType.NUMBER)
                               state.resourceRow.setNumericValue(col_index, NativeDataLayerUtility.toDouble(value.resolveObjectForKey(col.getName())));
             				 else if(value.containsKey(col.getName()))
                             {
                               state.resourceRow.setStringValue(col_index, value.resolveStringForKey(col.getName()));
               				 }
             				 else
             				 {
               					state.resourceRow.setNullValue(col_index);
             				 }
           				  }
         				  
         				 if (!state.loader.appendRow(state.errorHandler))
         	                return; 
         				} 
         				
         	            if (!state.loader.finished(false,state.errorHandler))
         	              return; 

         	           state.successBlock.invoke();
					   }
         			  },
         			  new RequestErrorBlock()
        				{
         				  @Override
         				  public void invoke(RequestBase rb,
     						CloudError error)
     					  {
         					state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage())); 
     					  }
        				}));
           		  }
                }
            }
          }   
        
        // Tabular data sources are matched by "identifier" against the same resource string.
        for (int i = 0; i < tabularDataSources.size(); i++)
          { 
            HashMap<String, Object> tabularDataSource_settings = (HashMap<String, Object>)tabularDataSources.get(i);
            String identifier = (String)tabularDataSource_settings.get("identifier");
            
            if(identifier.equals(resource))
            {
              if (!tabularDataSource_settings.containsKey("columnsConfig"))
                {
            	  // An identifier without a column config cannot be mapped to rows, so the request
            	  // fails with this message.
            	  state.errorHandler.invoke(new ReportPlusError("The path used is not yet supported."));
                }
              else
                {
               	  addPresetSchema((ArrayList<Object>)tabularDataSource_settings.get("columnsConfig"), state.schema);
            	  // A separate row object is prepared, so a resource and a tabular match do not
            	  // share row state.
            	  state.tabularRow = state.loader.prepare(state.schema, state.context, state.errorHandler);
            	  
            	  // The "/reviews\reviews" identifier is requested from the "/reviews" endpoint.
            	  if(resource.equals("/reviews\\reviews"))
            		resource = "/reviews";
            	  
            	  String path = resource + segmentParameters;
                  path = addParametersToUrl(state.request, path, "json");
            	  
            	  executeReq(new AppFiguresPathRequest(
           		   	  "schema",
           			  tokenObject,
           			  path,
           			  new RequestSuccessBlock()
           			  {
          				@Override
						public void invoke(RequestBase rb,
							Object object)
						{
          				  CPJSONObject data = (CPJSONObject)object;	
          				  
          				  // Depth 2 means rows are a "reviews" list inside the first top-level
          				  // entry, not one row per top-level key.
          				  if(state.iterationDepth == 2)
	        			   {
	        				   ArrayList<String> keys = data.getKeys();
	        				   // Only the first top-level key is used, and getDetectedDepthObject
	        				   // steps through any single-key wrappers to reach the object holding
	        				   // the list.
	        				   data = getDetectedDepthObject(data.resolveJSONForKey(keys.get(0)));
	        				    
		        			   ArrayList<Object> rowValues = data.resolveListForKey("reviews");		
		        			   		        			   
		        			   for (int j=0; j < rowValues.size(); j++)
		        				{
		        				 
		        				 // List elements are converted to CPJSONObject so they can be read
		        				 // with the same key lookups as the other branches.
		        				 CPJSONObject value = CPJSONObject.createFromJSONObject(rowValues.get(j));
		            				  
		          				 for(int col_index = 0; col_index < state.schema.size(); col_index++)
		            			 {
		         					TableSchemaColumn col = state.schema.get(col_index);
		                            // Unlike the other branches, date-time columns are parsed here
		                            // with the "dd-MMM-yyyy" pattern instead of being stored as
		                            // strings.
		                            if(col.getType() == DashboardDataType.NUMBER)
		                              state.tabularRow.setNumericValue(col_index, NativeDataLayerUtility.toDouble(value.resolveObjectForKey(col.getName())));
		                            else if(col.getType() == DashboardDataType.DATE_TIME)
		                              state.tabularRow.setDateValue(col_index, NativeDateUtility.parseString(value.resolveStringForKey(col.getName()), "dd-MMM-yyyy"));
		              				else if(value.containsKey(col.getName()))
		                            {
		                              state.tabularRow.setStringValue(col_index, value.resolveStringForKey(col.getName()));
		                			}
		              				else
		              				{
		                				state.tabularRow.setNullValue(col_index);
		              				}
		            			  }
		              				  
		              			// Returning here leaves the loader unfinished and skips the
		              			// success block.
		              			if (!state.loader.appendRow(state.errorHandler))
		              	             return; 
		              				
		        				}
	        			   }
	        			   else
		        		   {
          				    // Other depths read one record per top-level key, with the same column
          				    // mapping as the resource branch.
          				    ArrayList<String> keys = data.getKeys();
          				 
          				    for(int i=0; i < keys.size(); i++)
          				    {
          					  CPJSONObject value = getDetectedDepthObject(data.resolveJSONForKey(keys.get(i)));
          				  
          				      for(int col_index = 0; col_index < state.schema.size(); col_index++)
               				  {
            					 TableSchemaColumn col = state.schema.get(col_index);
                                 if(col.getType() == DashboardDataType.NUMBER)
                                   state.tabularRow.setNumericValue(col_index, NativeDataLayerUtility.toDouble(value.resolveObjectForKey(col.getName())));
                 				 else if(value.containsKey(col.getName()))
                                 {
                                   state.tabularRow.setStringValue(col_index, value.resolveStringForKey(col.getName()));
                   				 }
                 				 else
                 				 {
                   					state.tabularRow.setNullValue(col_index);
                 				 }
               				  }
          				
          				      if (!state.loader.appendRow(state.errorHandler))
          				        return; 
          				   }
		        		}
          				
          	              // Both depth branches finish the loader once and then report success.
          	              if (!state.loader.finished(false,state.errorHandler))
          	                return; 
          						
                          state.successBlock.invoke();
						}	
           			  },
           			  new RequestErrorBlock()
         				{
         				  @Override
         				  public void invoke(RequestBase rb,
     						CloudError error)
     					  {
         					state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage())); 
     					  }
         				}));
            	
                }
            }
          }
	}
	
	
	 //dummy overrides
    
	@Override
	public boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		// The provider reports no support for distinct values, filters, column selection or
		// distinct-with-extra-fields for any data source item.
		return false;
	}

	@Override
	public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter)
	{
		return false;
	}

	@Override
	public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		return false;
	}
	
	@Override
	public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		return false;
	}
	
	@Override
	public String getProviderId()
	{
		// A fixed identifier, separate from the key returned by getProviderKey.
		return "APPFIGURES";
	}
	
	/**
	 * Values captured by loadData's callbacks.
	 */
	class LoadDataState
    {
      public IDataLoader loader;
      public ProviderDataRequest request;
      public IDataLayerContext context;
      public DataLayerErrorBlock errorHandler;
      public DataLayerSuccessBlock handler;
      public TaskHandle taskHandle;
    }
	
	/**
	 * Holds only the handler, since the other loadDistinctValues arguments are final parameters.
	 */
	class LoadDistinctValuesState
    {
	  public DataLayerSuccessBlock handler;
    }
	
	/**
	 * Values captured by verifyConnection's callbacks; mainTask is returned to the caller and
	 * passed to the error handler.
	 */
	class VerifyConnectionState
	{
	  public ProviderVerifyConnectionRequest request;
	  public TaskHandle mainTask;
	  public DataLayerSuccessBlock handler;
	  public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * Shared by every callback of one getDataRequest call; the schema and prepared rows are
	 * written before any request is issued.
	 */
	class GetDataRequestState
	{
      public IDataLoader loader;
      public IDataLayerContext context;
      public ProviderBaseDataRequest request;
      public DataLayerSuccessBlock successBlock;
      public DataLayerErrorBlock errorHandler;
      public ArrayList<TableSchemaColumn> schema;
      /**
       * Row prepared for a matched resource with a column config.
       */
      public IDataRow resourceRow;
      /**
       * Row prepared for a matched tabular data source.
       */
      public IDataRow tabularRow;
      /**
       * Read from the configuration; 2 selects reading the nested "reviews" list.
       */
      public int iterationDepth;
	}
	
}
