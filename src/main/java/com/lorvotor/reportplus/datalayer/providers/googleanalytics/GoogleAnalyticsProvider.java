/*
 * Connects the dashboard data layer to the Google Analytics reporting service. It answers
 * capability questions about filters, distinct values and column selection, and it turns report,
 * profile and column requests into rows that are pushed into an IDataLoader. Each load first gets
 * a token state through WebBasedProvidersUtility, then builds and executes a service request. Its
 * success callback builds the schema once, prepares one row buffer, fills and appends rows, and
 * calls finished before the caller's handler. A GoogleAnalyticsDataRequestObject carries state
 * across these asynchronous steps and across pages: the schema, the dimension column names, the
 * prepared row, the distinct values seen so far and the next page token. Service errors go through
 * handleError, which unpacks JSON error bodies and maps 401 and 403 to authentication failures.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.GoogleAnalyticsAccountsRequest;
import com.lorvotor.controls.GoogleAnalyticsColumnsRequest;
import com.lorvotor.controls.GoogleAnalyticsDataObject;
import com.lorvotor.controls.GoogleAnalyticsDataRequest;
import com.lorvotor.controls.GoogleAnalyticsProfilesRequest;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.EditorSupportService;
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IXmlaDataService;
import com.lorvotor.reportplus.datalayer.IXmlaDataServicePretender;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderBaseDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.NativeDateTimeParser;
import com.lorvotor.reportplus.datalayer.engine.ProviderTotalResults;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.serverside.ServerSideSingleQueryBaseProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Supplies the ServerSideSingleQueryBaseProvider hooks, plus the IXmlaDataServicePretender hooks
 * xmlaDataServiceAdapter, initializeDataSpec and toTabularDataSpec, which let the editor work with
 * this source through an XMLA-style data spec.
 */
public class GoogleAnalyticsProvider extends ServerSideSingleQueryBaseProvider implements IXmlaDataServicePretender
  {
          /**
           * Maps a date dimension name to the parser for its text format. The constructor fills it
           * once and parseDate reads it. It is a raw HashMap, so values are cast back to
           * NativeDateTimeParser on each read.
           */
          private HashMap _dateTimeParsers ; 
          /**
           * getSchema delegates to this metadata provider, and quotaUser uses its static helper,
           * so metadata and data requests send the same quota user value.
           */
          private GoogleAnalyticsMetadataProvider _metadataProvider  = new GoogleAnalyticsMetadataProvider();
          /**
           * Adapter returned by xmlaDataServiceAdapter; the extra semicolon after the initializer
           * is an empty declaration and has no effect.
           */
          private XmlaGaDataService _dataService  = new XmlaGaDataService();;
  
      public  GoogleAnalyticsProvider()
      {
          // Must run before any load reaches parseDate, because parseDate reads the map without a
          // null check.
          initializeDateTimeParsers();
      } 
  
  
    public String getProviderKey()
    {
        return ProviderKeys.googleAnalyticsProviderKey;
    }
    public  IMetadataProvider getMetadataProvider()
    {
        return _metadataProvider;
    }
    
    /**
     * Checks the filter type in order: string, then number, then date-time. Any filter that is
     * none of these falls through to false. For a date-time filter the answer depends only on the
     * field name, so a date-time filter on any field other than ga:date is rejected.
     */
    public  boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem table, Field field, Filter filter)
    {
      if (filter instanceof StringFilter)
      {
        StringFilter stringFilter = (StringFilter)filter;
        // Only prefix and suffix matching are rejected. Every other string rule, including rules
        // added to the enum later, reaches the default branch and is reported as supported.
        switch (stringFilter.getRuleType())
        {
          case STARTS_WITH:
          case ENDS_WITH:
            return false;
          default:
            return true;
        }
      }
      else if (filter instanceof NumberFilter)
      {
        NumberFilter numbersFilter = (NumberFilter)filter;
        // The six rank, percent and average rules listed here are rejected. Any other number rule
        // goes to the default branch and is accepted.
        switch (numbersFilter.getRuleType())
        {
          //Not supported
          case TOP_ITEMS:
          case TOP_PERCENT:
          case ABOVE_AVERAGE:
          case BELOW_AVERAGE:
          case BOTTOM_ITEMS:
          case BOTTOM_PERCENT:
            return false;
          default:
          // Supported - return true
          return true;
        }
      }
      else if (filter instanceof DateTimeFilter)
      {
        //DateTime filter is only supported for ga:date
        return field.getFieldName().equals("ga:date");
      }
      return false;
    }
    /**
     * Always true. loadDistinctValues handles distinct loading for both report items and profile
     * items.
     */
    public  boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem table)
    {
        return true;
    }
    /**
     * Always false. getColumnsRequest replaces the item's dimensions with the requested field
     * alone, so a distinct load cannot carry extra fields.
     */
    public  boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem table)
    {
        return false;
    }
    public  boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem table)
    {
        return true;
    } 
    /**
     * Returns null for every request rather than an empty list, so no identity fields are
     * reported.
     */
    public  ArrayList<Field> requiresId(ProviderDataRequest request)

    {
        return null;
    }
    
    /**
     * Wraps the requested item and the data source resolved from the request's source list in a
     * MetadataItem, then lets the metadata provider fetch the columns. The TaskHandle returned is
     * the provider's own.
     */
    public TaskHandle getSchema(final IDataLayerContext context, ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    { 
      MetadataItem metadataItem = new MetadataItem(); 
      metadataItem.setDataSourceItem(request.getDataSourceItem()); 
      metadataItem.setDataSource(DashboardModelUtils.getDataSourceFromList(request.getDataSourceItem(), request.getDataSources()));
      return _metadataProvider.getSchemaColumns(context, request.getRequestContext().getUserContext(), metadataItem, handler, errorHandler); 
    }
    
    /**
     * Branches on the item's "Resource" property. A "report" item runs the paged data request with
     * the request's summarization, so totals can be computed on the last page. Any other value
     * loads the account's profile list and reports success with null totals.
     */
    public TaskHandle loadDataWithTotals(final IDataLayerContext context, ProviderDataRequest request, final IDataLoader loader, DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) 
    {
        // The closure object holds the handler so the anonymous callback below can reach it.
        final LoadDataWithTotalsClosure closure = new LoadDataWithTotalsClosure();
        closure.handler = handler;
        // Returned to the caller as is. The helper methods below build and return their own
        // handles, and this method does not keep them.
        TaskHandle ret = new TaskHandle();
        GoogleAnalyticsDataRequestObject dataRequestObject = new GoogleAnalyticsDataRequestObject();
        // Non-distinct mode appends every returned row, duplicates included. The schema stays null
        // here, so the first data response builds it.
        dataRequestObject.setIsDistinct(false);        
        
        final String resource = (String)request.getDataSourceItem().getProperties().getObjectValue("Resource");  
        
        // Send Data request
        if (resource.equals("report"))
        {
            // Row counting starts at 0. getDataRequest adds each page's row count when it calls
            // itself for the next page.
            getDataRequest(context, request, request.getSummarization(), loader, 0, dataRequestObject, closure.handler, errorHandler, ret);
        }
        else
        {
            // Profile loading produces no totals, so this callback adapts the plain success block
            // to the object handler by passing null.
            getProfilesRequest(context, request, loader, dataRequestObject, new DataLayerSuccessBlock() {
                @Override
                public void invoke() {
                    
                    closure.handler.invoke(null); 
                    return;}           
            }, errorHandler, ret);
        }
      return ret;

    }    
    
    /**
     * Loads the distinct values of one field. For a report item, getColumnsRequest runs first and
     * then starts a data request with that field as the only dimension. For any other item, the
     * profile list is loaded with only the id column or only the name column.
     */
    public TaskHandle loadDistinctValues(final IDataLayerContext context, ProviderFieldDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        final LoadDistinctValuesClosure closure = new LoadDistinctValuesClosure();
        closure.handler = handler;
        TaskHandle ret = new TaskHandle();
        GoogleAnalyticsDataRequestObject dataRequestObject = new GoogleAnalyticsDataRequestObject();
        // In distinct mode, getDataRequest skips any row whose value is already in the request
        // object's distinct map, and getProfilesRequest writes only the one requested column.
        dataRequestObject.setIsDistinct(true);
        // If schema was not set
        dataRequestObject.setSchema( new ArrayList<TableSchemaColumn>());  
        
        final String resource = (String)request.getDataSourceItem().getProperties().getObjectValue("Resource"); 
        if (resource.equals("report"))
        {
            getColumnsRequest(context, request, loader, dataRequestObject, new DataLayerSuccessBlock() {
                @Override
                public void invoke() {
                    
                    closure.handler.invoke(); 
                    return;}           
            }, errorHandler, ret); 
        }
        else
        {
            getProfilesRequest(context, request, loader, dataRequestObject, new DataLayerSuccessBlock() {
                @Override
                public void invoke() {
                    
                    closure.handler.invoke(); 
                    return;}           
            }, errorHandler, ret);
        }
       
        return ret;
    }    
    
    // <summary> 
    // Gets called to verify connection. Connection verification is done by GA authentication and 
    // sending account management request
    // <summary>    
    public TaskHandle verifyConnection(final IDataLayerContext context, ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
      // Gathers the context, request and handlers so the nested callbacks can read them. mainTask
      // is returned at once while the work continues asynchronously.
      final VerifyConnectionClosure closure = new VerifyConnectionClosure();
      closure.context = context;
      closure.request = request; 
      closure.handler = handler;
      closure.errorHandler = errorHandler;
      closure.mainTask = new TaskHandle(); 
      
      
      // The token lookup comes first, and errorHandler is passed along for a failed lookup. The
      // accounts request is built only inside the success callback, after a token state exists.
      WebBasedProvidersUtility.getTokenState(closure.context, closure.request.getContext().getUserContext(), closure.request.getDataSource(), "Google Analytics", new DataLayerObjectSuccessBlock() {
        @Override
        public void invoke(Object r) {

          // The token arrives as an untyped result and is cast. It then authorizes an accounts
          // request whose only job is to prove the credentials work.
          TokenState tokenState = (TokenState) r;
          // Send accounts management request
          GoogleAnalyticsAccountsRequest manageAccountsRequest = new GoogleAnalyticsAccountsRequest("verification", tokenState, quotaUser(closure.context, closure.request.getContext().getUserContext()), new RequestSuccessBlock() {
              @Override
              public void invoke(RequestBase rB, final Object o) {
                  
                  // The response body is not examined. Any successful reply counts as a verified
                  // connection.
                  closure.handler.invoke(); 
                  
                  return;

              }
          }, new RequestErrorBlock() {
              @Override
              public void invoke(RequestBase rB, CloudError requestError) {
                  // Passes the data source id so that authentication failures can be tagged with
                  // it in handleError.
                  handleError(requestError, closure.request.getDataSource().getId(), closure.errorHandler, closure.mainTask);
                  return;

              }
          });
          // Starts the request. The success or error block above runs when it completes, after
          // this method has already returned mainTask.
          executeReq(manageAccountsRequest);
        }
    }, closure.errorHandler);

      return closure.mainTask;
    }
    /**
     * Holds the values that the anonymous callbacks inside verifyConnection read.
     */
    static class VerifyConnectionClosure { 
      public IDataLayerContext context ; 
      public DataLayerErrorBlock errorHandler ; 
      public DataLayerSuccessBlock handler ; 
      public TaskHandle mainTask ; 
      public ProviderVerifyConnectionRequest request ;   
    }
      
    
   
    public  IXmlaDataService xmlaDataServiceAdapter()
    {
      return _dataService;
    }
    
    /**
     * Appends two default filters to the spec's existing data filters, first an empty segment
     * filter and then a last-month date filter on ga:date. The handler is invoked before the
     * method returns a fresh, unused handle, so completion is synchronous.
     */
    public TaskHandle initializeDataSpec(IDataLayerContext context, RequestContext requestContext, XmlaDataSpec dataSpec, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
      ArrayList<XmlaDimensionElement> dataFilters = dataSpec.getDataFilters(); 
      // A segment hierarchy whose selected-values filter starts with no values chosen.
      XmlaDimensionElement segmentFilter = GoogleAnalyticsProvider.createGoogleAnalyticsSegmentFilter("ga:segment", "Segment"); 
      dataFilters.add(segmentFilter); 
      // A last month date filter is applied by default
      XmlaDimensionElement dateFilter = EditorSupportService.createXmlaDateFilter("ga:date",  "Date",  DashboardDateRuleType.LAST_MONTH); 
      dataFilters.add(dateFilter);
      // Called synchronously, so callers see completion before this method returns.
      handler.invoke(); 
      return new TaskHandle();
    }


    public TaskHandle toTabularDataSpec(IDataLayerContext context, WidgetDataRequest request, boolean updatePlacements, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
      // The whole conversion is delegated to the static helper on XmlaGaDataService. The
      // updatePlacements flag is not passed on.
      return XmlaGaDataService.getTabularDataSpecForGaRequest(context, request, handler, errorHandler);

    }
    
    /**
     * Builds a regular-dimension hierarchy with the given unique name and caption. It carries a
     * selected-values filter with nothing selected yet. initializeDataSpec uses it for the segment
     * dimension.
     */
    private static XmlaDimensionElement createGoogleAnalyticsSegmentFilter(String uniqueName, String caption)
    {
        XmlaHierarchy hierarchy = new XmlaHierarchy();
        hierarchy.setDimensionType(DashboardXmlaDimensionEnumType.REGULAR);
        hierarchy.setUniqueName(uniqueName);
        hierarchy.setCaption(caption);

        XmlaRegularFilter filter = new XmlaRegularFilter();
        filter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);

        XmlaFilter xmlaFilter = new XmlaFilter();
        xmlaFilter.setFilter(filter);
        hierarchy.setXmlaFilter(xmlaFilter);
        return hierarchy;
    }
    /**
     * Delegates to the metadata provider's static helper, so every request built in this class
     * sends the same quota user as metadata requests.
     */
    private static String quotaUser(IDataLayerContext context, IDataLayerUserContext userContext)
    {
        return GoogleAnalyticsMetadataProvider.quotaUser(context, userContext);
    }
    // <summary> 
    // Profile request used to load the account profiles (id and name) as rows
    // <summary>   
    private TaskHandle getProfilesRequest(IDataLayerContext context, ProviderBaseDataRequest request, IDataLoader loader, final GoogleAnalyticsDataRequestObject dataRequestObject, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler, TaskHandle ret)
    {
        // The closure carries the parameters into the token and request callbacks. mainTask is a
        // new handle, and it is the one returned.
        final GetProfilesRequestClosure closure = new GetProfilesRequestClosure();
        closure.context = context;
        closure.request = request;
        closure.loader = loader;
        closure.dataRequestObject = dataRequestObject;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.mainTask = new TaskHandle(); 
     
        WebBasedProvidersUtility.getTokenState(closure.context, closure.request.getRequestContext().getUserContext(), closure.request.getDataSource(), "Google Analytics", new DataLayerObjectSuccessBlock() {
        @Override
        public void invoke(Object r) {

          TokenState tokenState = (TokenState)r; 
           // The account id is read from the item's properties under the engine's account id name.
           // It scopes which profiles the service returns.
           String accountId = (String)closure.request.getDataSourceItem().getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
          
            GoogleAnalyticsProfilesRequest profilesRequest = new GoogleAnalyticsProfilesRequest("profiles", tokenState, accountId, quotaUser(closure.context, closure.request.getRequestContext().getUserContext()), new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase r, final Object o) {
                final CPJSONObject jsonObject = (CPJSONObject) o;
                // "items" holds one map per profile. The loop below reads its "id" and "name"
                // keys.
                final ArrayList profiles = (ArrayList)jsonObject.resolveObjectForKey("items");
                ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>(); 
                
                // Picks the schema. A distinct request gets one column: id if the requested field
                // is "id", name for any other field name. A non-distinct request gets id then
                // name. For example, a distinct load of "name" gives the schema [name], and each
                // row has the profile name in column 0.
                if (closure.dataRequestObject.getIsDistinct()) 
                {
                    // This cast holds in distinct mode, because only loadDistinctValues sets
                    // isDistinct to true, and it passes a ProviderFieldDataRequest.
                    if (((ProviderFieldDataRequest)closure.request).getFieldName().equals("id"))                
                    {
                        schema.add(new TableSchemaColumn("id", "id", DashboardDataType.STRING1));    
                    }
                    else
                    {
                        schema.add(new TableSchemaColumn("name", "name", DashboardDataType.STRING1));    
                    }
                }
                else
                {
                    schema.add(new TableSchemaColumn("id", "id", DashboardDataType.STRING1));
                    schema.add(new TableSchemaColumn("name", "name", DashboardDataType.STRING1));      
                }
                
                // The schema is stored on the shared request object (the same object as
                // closure.dataRequestObject) before the loader is prepared with it.
                dataRequestObject.setSchema(schema);
                
                // prepare returns the single row buffer that is refilled for every profile. If it
                // returns null, processing stops here and the handler is never called. The error
                // handler was passed to prepare.
                dataRequestObject.setRow(closure.loader.prepare(schema, closure.context, closure.errorHandler));
                if (dataRequestObject.getRow() == null)
                {
                    return;
                }
                // The same row object is overwritten for each profile and then appended. If
                // appendRow returns false, the callback returns early and neither finished nor the
                // handler is called.
                for (int i = 0; i < profiles.size(); i++)
                {
                    HashMap currentColumn = (HashMap)profiles.get(i);
                    String id = (String) currentColumn.get("id");
                    // Only prepend "ga:" if it doesn't already exist
                    if (!NativeStringUtility.startsWith(id, "ga:"))
                    {
                    // For example, an id of "12345" becomes "ga:12345", while an id that already
                    // reads "ga:12345" is left unchanged.
                    id = "ga:" + id;
                    }
                    String name = (String) currentColumn.get("name");
                    if (dataRequestObject.getIsDistinct())
                    {
                        if (((ProviderFieldDataRequest)closure.request).getFieldName().equals("id") )               
                        {
                            // Distinct output always goes to column 0, matching the single-column
                            // schema chosen above.
                            dataRequestObject.getRow().setStringValue(0, id);
                        }
                        else
                        {
                            dataRequestObject.getRow().setStringValue(0, name);
                        }
                    }
                    else
                    {
                        // Column 0 holds the prefixed id and column 1 the name, matching the
                        // two-column schema.
                        dataRequestObject.getRow().setStringValue(0, id);
                        dataRequestObject.getRow().setStringValue(1, name);   
                    }

                    if (!closure.loader.appendRow(closure.errorHandler))
                    {
                        return;
                    }
                }
                // false means no row limit cut the list short. getDataRequest, by contrast, passes
                // whether its own limit was reached.
                if (!closure.loader.finished(false, closure.errorHandler))
                {
                    return;
                }
              
                // Called only after every profile was appended and the loader accepted finished.
                closure.handler.invoke(); 
                return;                
            }
                }, new RequestErrorBlock() {

            @Override
            public void invoke(RequestBase r, CloudError requestError) {
                        handleError(requestError, closure.request.getDataSource().getId(), closure.errorHandler, closure.mainTask);
                        return;

            }
        });
          
            // Starts the profiles request inside the token callback, so it is sent only after a
            // token state is available.
            executeReq(profilesRequest); 
                      
     }
    }, closure.errorHandler);

        
       return closure.mainTask;
    }
    
    /**
     * Holds the values used by the getProfilesRequest callbacks. request has the base type so that
     * both data and field requests fit, and it is cast to ProviderFieldDataRequest where the
     * distinct branch needs the field name.
     */
    static class GetProfilesRequestClosure { 
        public IDataLayerContext context ; 
        public GoogleAnalyticsDataRequestObject dataRequestObject ; 
        public DataLayerErrorBlock errorHandler ; 
        public DataLayerSuccessBlock handler ; 
        public IDataLoader loader ; 
        public TaskHandle mainTask ; 
        public ProviderBaseDataRequest request ;   
    }     
    
    // <summary> 
    // Used by LoadDistinctValues. Send data request with the requested field as the only dimension and
    // return the data with the distinct dimension.
    // <summary>   
    public TaskHandle getColumnsRequest(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader, final GoogleAnalyticsDataRequestObject dataRequestObject, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler, TaskHandle ret)
    {
        final GetColumnsRequestClosure closure = new GetColumnsRequestClosure();
        closure.context = context;
        closure.request = request;
        closure.loader = loader;
        closure.dataRequestObject = dataRequestObject;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.mainTask = new TaskHandle(); 
         
        WebBasedProvidersUtility.getTokenState(closure.context, closure.request.getRequestContext().getUserContext(), closure.request.getDataSource(), "Google Analytics", new DataLayerObjectSuccessBlock() {
        @Override
        public void invoke(Object r) {

          TokenState tokenState = (TokenState)r; 
          
            // The columns response is never read. Its success only allows the data request to
            // proceed, and its failure is reported through handleError.
            GoogleAnalyticsColumnsRequest columnsRequest = new GoogleAnalyticsColumnsRequest("columns", tokenState, quotaUser(closure.context, closure.request.getRequestContext().getUserContext()), new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase r, final Object o) {

                
                // Add field name to schema without prepending ga:
                closure.dataRequestObject.getSchema().add(new TableSchemaColumn(closure.request.getFieldName(), closure.request.getFieldName(), closure.request.getFieldType()));
                // Listing the field as a dimension column makes getDataRequest read its values
                // from each row's dimension list, not the metric values. For example, a field
                // "ga:country" gives the schema [ga:country] and the dimension columns
                // [ga:country].
                closure.dataRequestObject.getDimensionColumns().add(closure.request.getFieldName());

                // Add fieldname to the dimensions parameter of the data source item
                ArrayList dimensions = new ArrayList(); 
                dimensions.add(closure.request.getFieldName()); 
                // Replaces the "dimensions" parameter on the shared data source item in place,
                // with a list holding only the requested field. The change stays on the item after
                // this call.
                closure.request.getDataSourceItem().getParameters().setObjectValue("dimensions", dimensions);      
                // Passing a null summarization makes processTotals return null. totalRows starts
                // at 0, and the distinct map in dataRequestObject removes duplicates across all
                // pages.
                getDataRequest(closure.context, closure.request, null, closure.loader, 0, closure.dataRequestObject, new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke(Object u) {
                        
                        // The totals object passed to this callback is dropped, because the
                        // distinct handler takes no argument.
                        closure.handler.invoke(); 
                        return;                       
                        }           
                }, closure.errorHandler, closure.mainTask);   
         
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase r, CloudError requestError) {
                        handleError(requestError, closure.request.getDataSource().getId(), closure.errorHandler, closure.mainTask);
                        return;
            }
        });
            executeReq(columnsRequest); 
                            
    }
    }, closure.errorHandler);

        
       return closure.mainTask;
    }   
    
  /**
   * Holds the values that the getColumnsRequest callbacks read. request is typed as
   * ProviderFieldDataRequest because the field name and field type are needed.
   */
  static class GetColumnsRequestClosure { 
      public IDataLayerContext context ; 
      public GoogleAnalyticsDataRequestObject dataRequestObject ; 
      public DataLayerErrorBlock errorHandler ; 
      public DataLayerSuccessBlock handler ; 
      public IDataLoader loader ; 
      public TaskHandle mainTask ; 
      public ProviderFieldDataRequest request ;   
  } 
    
    
    // <summary> 
    // Sends data request and loads the returned rows, following next page tokens. 
    // <summary>   
    private TaskHandle getDataRequest(
            final IDataLayerContext context,
            final ProviderBaseDataRequest request,
            final SummarizationSpec summarization,
            final IDataLoader loader,   
            final long totalRows,
            final GoogleAnalyticsDataRequestObject dataRequestObject,   
            final DataLayerObjectSuccessBlock handler,
            final DataLayerErrorBlock errorHandler,
            final TaskHandle taskHandle)
    {
        // Copies every parameter into a closure for the nested callbacks. taskHandle is passed on
        // unchanged to the next page call, while mainTask is created fresh on each call and is
        // what this call returns.
        final GetDataRequestClosure closure = new GetDataRequestClosure();
        closure.context = context;
        closure.request = request;
        closure.summarization = summarization;
        closure.loader = loader;
        // Rows returned by earlier pages of the same load. The max-rows check adds the current row
        // index to it.
        closure.totalRows = totalRows;
        closure.dataRequestObject = dataRequestObject;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.taskHandle = taskHandle;
        closure.mainTask = new TaskHandle(); 
        WebBasedProvidersUtility.getTokenState(closure.context, closure.request.getRequestContext().getUserContext(), closure.request.getDataSource(), "Google Analytics", new DataLayerObjectSuccessBlock() {
        @Override
        public void invoke(Object r) {

          TokenState tokenState = (TokenState)r; 
          
        // Retrieve data object to send in the data request
        GoogleAnalyticsDataObjectBuilder dataObjectBuilder = new GoogleAnalyticsDataObjectBuilder();
        // Built fresh on every page from the request and the shared request object. If the builder
        // returns null, this callback stops without calling the handler itself. The error handler
        // was passed to the builder.
        closure.dataObject = dataObjectBuilder.buildDataObject(closure.request, closure.dataRequestObject, closure.errorHandler);
        if (closure.dataObject == null)
        {
            return;
        }
        // Add/retrieve nextpage token in case we already sent the request before
        if (closure.dataRequestObject.getNextPageToken() != null)
        {
            // Carries the token from the previous response, so this call asks for the next page of
            // the same query.
            closure.dataObject.setPageToken(closure.dataRequestObject.getNextPageToken());
        }

        // Send data request
        GoogleAnalyticsDataRequest dataRequest = new GoogleAnalyticsDataRequest("data",tokenState,  closure.dataObject, 
            quotaUser(closure.context, closure.request.getRequestContext().getUserContext()), new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase r, final Object o) {
                final CPJSONObject jsonObject = (CPJSONObject) o;
                ArrayList<TableSchemaColumn> schema;
                // The schema is null for report loads started by loadDataWithTotals. It is already
                // non-empty for distinct loads that went through getColumnsRequest. A new list is
                // used only when none exists, and the branches below store it back.
                if (closure.dataRequestObject.getSchema() == null)
                {
                    schema = new ArrayList<TableSchemaColumn>();
                }
                else
                {
                    schema = closure.dataRequestObject.getSchema();
                }

                // Get the reports
                ArrayList reports = (ArrayList)jsonObject.resolveObjectForKey("reports");
                // Only the first report is used
                HashMap firstReport = (HashMap)reports.get(0); 

                // Get the data inside the report
                HashMap columnHeader = (HashMap)firstReport.get("columnHeader");
                // Metric names come from columnHeader.metricHeader.metricHeaderEntries, where each
                // entry is a map with a "name" key.
                HashMap metricHeader = (HashMap)columnHeader.get("metricHeader");
                ArrayList columns = (ArrayList)metricHeader.get("metricHeaderEntries");

                ArrayList dimensions;
                // A report without dimensions has no "dimensions" key. The empty list keeps the
                // dimension loops below valid.
                if (columnHeader.containsKey("dimensions"))
                {
                    dimensions = (ArrayList)columnHeader.get("dimensions"); 
                }
                else
                {
                    dimensions = new ArrayList();
                }
                // The schema is built only while it is empty, that is on the first page. Later
                // pages find it filled and reuse it, so column order stays fixed across pages.
                // Selected fields come first, then a single distinct field, then every response
                // column.
                if (closure.request instanceof ProviderDataRequest && ((ProviderDataRequest)closure.request).getSelectedFields() != null && schema.size() == 0)
                {
                    // Add the selected fields that were selected by the user to the schema
                    ProviderDataRequest dataRequest = (ProviderDataRequest)closure.request; 
                    for (int i = 0; i < dataRequest.getSelectedFields().size(); i++)
                    {
                        Field field = dataRequest.getSelectedFields().get(i);
                        String displayName = DashboardModelUtils.getFieldDisplayName(field);
                        // For each selected field, a matching dimension is added before a matching
                        // metric, so schema order follows the user's selection. For example, the
                        // selection [ga:sessions, ga:country] gives the schema [ga:sessions,
                        // ga:country], with display names as captions.
                        for (int dim = 0; dim < dimensions.size(); dim++)
                        {
                            String currentDimensionName = (String)dimensions.get(dim);
                            if (field.getFieldName().equals(currentDimensionName))
                            {                 
                                TableSchemaColumn schemaColumn;
                                // Marks the segment as present in the query. If the user did not
                                // include a segment, the column is flagged for exclusion and left
                                // out of both the schema and the dimension list.
                                if (currentDimensionName.equals("ga:segment"))
                                {
                                    // If the dataobject does not include the segment in the data request,
                                    // then exclude the segment column from the data response (since it will be empty)
                                    closure.dataRequestObject.setIsSegmentInQuery(true);
                                    if (!closure.dataObject.getUserIncludedSegment())
                                    {
                                        closure.dataRequestObject.setShouldExcludeSegmentColumn(true);
                                        // Skips the dimension-list and schema additions below for
                                        // the segment column.
                                        continue;
                                    }
                                    schemaColumn = new TableSchemaColumn(currentDimensionName, displayName, DashboardDataType.STRING1);
                                }
                                else
                                {
                                    // Every other dimension takes the type that the data service
                                    // assigns to its name. A date type makes the row loop route
                                    // the value through parseDate.
                                    DashboardDataType type = XmlaGaDataService.getDataTypeForColumn(currentDimensionName);
                                    schemaColumn = new TableSchemaColumn(currentDimensionName, displayName, type);
                                }

                                closure.dataRequestObject.getDimensionColumns().add(currentDimensionName);
                                schema.add(schemaColumn);
                            }
                        }
                        for (int col = 0; col < columns.size(); col++)
                        {
                            HashMap tempColumn = (HashMap)columns.get(col); 
                            String currentColumnName = (String) tempColumn.get("name");
                            if (field.getFieldName().equals(currentColumnName))
                            {
                                // Every metric column matched by a selected field is typed NUMBER,
                                // with the field's display name as caption.
                                TableSchemaColumn metricSchemaColumn = new TableSchemaColumn(currentColumnName, displayName, DashboardDataType.NUMBER);
                                schema.add(metricSchemaColumn);
                            }
                        }
                    }

                    closure.dataRequestObject.setSchema(schema);
                }
                else if (closure.request instanceof ProviderFieldDataRequest && schema.size() == 0)
                {
                    // Distinct request: only the requested field is added to the schema
                    String distinctColumnName = ((ProviderFieldDataRequest)closure.request).getFieldName();

                    for (int dim = 0; dim < dimensions.size(); dim++)
                    {
                        String currentDimensionName = (String)dimensions.get(dim);
                        if (distinctColumnName.equals(currentDimensionName))
                        {
                            TableSchemaColumn schemaColumn;
                            // Count columns are marked as NUMBER
                            if (NativeStringUtility.endsWith(currentDimensionName, "Count"))
                            {
                                schemaColumn = new TableSchemaColumn(currentDimensionName, currentDimensionName, DashboardDataType.NUMBER);
                            }
                            else
                            {
                                schemaColumn = new TableSchemaColumn(currentDimensionName, currentDimensionName, DashboardDataType.STRING1);
                            }

                            schema.add(schemaColumn);
                        }
                    }

                    for (int col = 0; col < columns.size(); col++)
                    {
                        HashMap tempColumn = (HashMap)columns.get(col); 
                        String currentColumnName = (String) tempColumn.get("name");
                        if (distinctColumnName.equals(currentColumnName))
                        {
                            TableSchemaColumn metricSchemaColumn = new TableSchemaColumn(currentColumnName, currentColumnName, DashboardDataType.NUMBER);

                            schema.add(metricSchemaColumn);
                        }
                    }

                    closure.dataRequestObject.setSchema(schema);
                }
                // For the cases where the schema was not set yet
                else if (schema.size() == 0)
                {
                    // Fallback when there are no selected fields and no distinct field: every
                    // dimension in response order, then every metric typed NUMBER, with raw names
                    // as captions. The same segment exclusion rule applies.
                    for (int dim = 0; dim < dimensions.size(); dim++)
                    {
                        String currentDimensionName = (String)dimensions.get(dim);
                        TableSchemaColumn schemaColumn;
                        if (currentDimensionName.equals("ga:segment"))
                        {
                            closure.dataRequestObject.setIsSegmentInQuery(true);
                            if (!closure.dataObject.getUserIncludedSegment())
                            {
                                closure.dataRequestObject.setShouldExcludeSegmentColumn(true);
                                continue;
                            }
                            schemaColumn = new TableSchemaColumn(currentDimensionName, currentDimensionName, DashboardDataType.STRING1);
                        }
                        else
                        {
                            DashboardDataType type = XmlaGaDataService.getDataTypeForColumn(currentDimensionName);
                            schemaColumn = new TableSchemaColumn(currentDimensionName, currentDimensionName, type);
                        }

                        closure.dataRequestObject.getDimensionColumns().add(currentDimensionName);
                        schema.add(schemaColumn);
                    }

                    for (int col = 0; col < columns.size(); col++)
                    {
                        HashMap tempColumn = (HashMap)columns.get(col); 
                        String currentColumnName = (String) tempColumn.get("name");
                        TableSchemaColumn metricSchemaColumn = new TableSchemaColumn(currentColumnName, currentColumnName, DashboardDataType.NUMBER);

                        schema.add(metricSchemaColumn);
                    }

                    closure.dataRequestObject.setSchema(schema);
                }

                // Get the overall data
                HashMap data = (HashMap)firstReport.get("data");
                // The token is stored on the shared request object for the next call. null marks
                // the last page.
                if (firstReport.containsKey("nextPageToken"))
                {
                    closure.dataRequestObject.setNextPageToken((String)firstReport.get("nextPageToken"));
                }
                else
                {
                    closure.dataRequestObject.setNextPageToken(null);
                }

                // Handles an empty result with no more pages. The loader is prepared if no row
                // exists yet, so it still receives the schema, then it is finished. The handler
                // gets null totals, even when a summarization was given.
                if (!data.containsKey("rowCount") && closure.dataRequestObject.getNextPageToken() == null)
                {
                    if (closure.dataRequestObject.getRow() == null && closure.loader.prepare(schema, closure.context, closure.errorHandler) == null)
                    {
                        return;
                    }

                    if (!closure.loader.finished(false, closure.errorHandler))
                    {
                        return;
                    }
                               
                    closure.handler.invoke(null); 
                    return;   
                }

                NativeDataLayerUtility.toInt(data.get("rowCount"), 0);
                // Starts as true whenever a page token came back. Reaching the row limit below
                // turns it off.
                boolean moreRowsAvailable = closure.dataRequestObject.getNextPageToken() != null;

                // getting the rows
                ArrayList rows = (ArrayList)data.get("rows");
                // append row only works if a row was prepared
                if (closure.dataRequestObject.getRow() == null)
                {
                    // The loader is prepared once per load. Later pages reuse the row stored on
                    // the request object, so prepare is not called again.
                    closure.dataRequestObject.setRow(closure.loader.prepare(schema, closure.context, closure.errorHandler));

                    if (closure.dataRequestObject.getRow() == null)
                    {
                        return;
                    }
                }

                int numberOfRowsReturned = rows.size();
                // A null limit becomes 0, and 0 disables the limit check below. For example,
                // getMaxRows of 100 gives maxRows 100.
                int maxRows = NativeDataLayerUtility.isNullInt(closure.request.getMaxRows()) ? 0 : NativeDataLayerUtility.unwrapInt(closure.request.getMaxRows());
                boolean reachedMaxAllowedRows = false;

                for (int row = 0; row < numberOfRowsReturned; row++)
                {
                    HashMap currentRow = (HashMap)rows.get(row);
                    ArrayList currentDimensions;
                    if (currentRow.containsKey("dimensions"))
                    {
                        currentDimensions = (ArrayList)currentRow.get("dimensions");
                    }
                    else
                    {
                        currentDimensions = new ArrayList();
                    }
                    ArrayList currentMetrics;
                    if (currentRow.containsKey("metrics"))
                    {
                        currentMetrics = (ArrayList)currentRow.get("metrics");
                    }
                    else
                    {
                        currentMetrics = new ArrayList();
                    }
                    // Only the first entry of the row's metrics list is read. Its values list is
                    // indexed by metric position.
                    ArrayList currentValues = (ArrayList)((HashMap)currentMetrics.get(0)).get("values");
                    // Two cursors walk the response lists. dimensionsCount advances on every
                    // dimension column and metricsCount on every metric column. For example, the
                    // schema [ga:country, ga:sessions, ga:users] reads dimensions[0], values[0]
                    // and values[1].
                    int dimensionsCount = 0;
                    int metricsCount = 0;

                    boolean skipRowDueToDuplicatedDistinctValue = false;

                    for (int col = 0; col < schema.size(); col++)
                    {
                        String columnName = schema.get(col).getName();
                        DashboardDataType dataType = schema.get(col).getType();

                        // Check if this column is a dimension (as opposed to a metric)
                        boolean isDimensionColumn = false;
                        // Linear search over the registered dimension names. A column counts as a
                        // metric only if its name is missing from this list.
                        for (int dimensionsIndex = 0; dimensionsIndex < closure.dataRequestObject.getDimensionColumns().size(); dimensionsIndex++)
                        {
                            if (closure.dataRequestObject.getDimensionColumns().get(dimensionsIndex).equals(columnName))
                            {
                                isDimensionColumn = true;
                                break;
                            }
                        }

                        // A STRING1 column must be a dimension. A string metric sends an error
                        // naming the column and stops the whole load, with no finished call.
                        if (dataType == DashboardDataType.STRING1)
                        {
                            // String metrics aren't supported by Google Analytics.
                            if (!isDimensionColumn)
                            {
                                closure.errorHandler.invoke(new ReportPlusError("String metrics are not supported, remove the metric: " + columnName)); 
                                return;
                            }
                            // If this is a distinct request, then dont add duplicated distinct value
                            if (closure.dataRequestObject.getIsDistinct() && !closure.dataRequestObject.getDistinctValues().containsKey((String)currentDimensions.get(dimensionsCount)))
                            {
                                closure.dataRequestObject.getRow().setStringValue(col, (String)currentDimensions.get(dimensionsCount));
                                closure.dataRequestObject.getDistinctValues().put((String)currentDimensions.get(dimensionsCount), "true");
                            }
                            else if (!closure.dataRequestObject.getIsDistinct())
                            {
                                // If it is not a distinct request, just add the value
                                closure.dataRequestObject.getRow().setStringValue(col, (String)currentDimensions.get(dimensionsCount));
                            }
                            else // Do not add value
                            {
                                skipRowDueToDuplicatedDistinctValue = true;
                            }

                            ++dimensionsCount;
                        }
                        else if (isDimensionColumn && isDateType(dataType))
                        {
                            // Date dimensions are parsed by their registered format. This path has
                            // no distinct check, so a date value is never skipped as a duplicate.
                            parseDate(closure.dataRequestObject.getRow(), col, (String)currentDimensions.get(dimensionsCount), columnName, dataType);
                            ++dimensionsCount;
                        }
                        else if (isDimensionColumn)
                        {
                            if (closure.dataRequestObject.getIsDistinct() && !closure.dataRequestObject.getDistinctValues().containsKey((String)currentDimensions.get(dimensionsCount)))
                            {
                                // A numeric dimension arrives as text and is stored as a double.
                                // Its raw text is the key used for the duplicate check.
                                closure.dataRequestObject.getRow().setNumericValue(col, NativeDataLayerUtility.toDouble((String)currentDimensions.get(dimensionsCount)));
                                closure.dataRequestObject.getDistinctValues().put((String)currentDimensions.get(dimensionsCount), "true");
                            }
                            else if (!closure.dataRequestObject.getIsDistinct())
                            {
                                closure.dataRequestObject.getRow().setNumericValue(col, NativeDataLayerUtility.toDouble((String)currentDimensions.get(dimensionsCount)));
                            }
                            else // Do not add value
                            {
                                skipRowDueToDuplicatedDistinctValue = true;
                            }
                            ++dimensionsCount;
                        }
                        else // Metric
                        {
                            // Metric values are converted the same way and use the same distinct
                            // map, keyed by the metric's text value.
                            if (closure.dataRequestObject.getIsDistinct() && !closure.dataRequestObject.getDistinctValues().containsKey((String)currentValues.get(metricsCount)))
                            {
                                closure.dataRequestObject.getRow().setNumericValue(col, NativeDataLayerUtility.toDouble((String)currentValues.get(metricsCount)));
                                closure.dataRequestObject.getDistinctValues().put((String)currentValues.get(metricsCount), "true");
                            }
                            else if (!closure.dataRequestObject.getIsDistinct())
                            {
                                closure.dataRequestObject.getRow().setNumericValue(col, NativeDataLayerUtility.toDouble((String)currentValues.get(metricsCount)));
                            }
                            else // Do not add value
                            {
                                skipRowDueToDuplicatedDistinctValue = true;
                            }
                            ++metricsCount;
                        }
                    }

                    // A skipped row is not appended, but the row index still advances for the
                    // limit check below.
                    if (!skipRowDueToDuplicatedDistinctValue)
                    {
                        if (!closure.loader.appendRow(closure.errorHandler))
                        {
                            return;
                        }
                        // we need to check max rows in this loop as well since we can have distinct/duplicate values in the dimension filter
                        if (maxRows > 0 && (closure.totalRows + row + 1) >= maxRows)
                        {
                            reachedMaxAllowedRows = true;
                            moreRowsAvailable = false;
                            break;
                        }
                    }
                }

                // If there are no more rows available, process totals and then call finished
                if (!moreRowsAvailable)
                {
                    // Totals are taken from the last page's data only, and they are null without a
                    // summarization. finished receives whether the row limit ended the load, and
                    // then the handler receives the totals.
                    ProviderTotalResults totals = processTotals(data, closure.summarization);
                    if (!closure.loader.finished(reachedMaxAllowedRows, closure.errorHandler))
                    {
                        return;
                    }

                    closure.handler.invoke(totals);
                }
                else
                {
                    // more rows available, sending another data request
                    getDataRequest(closure.context, closure.request, closure.summarization, closure.loader, closure.totalRows + numberOfRowsReturned, closure.dataRequestObject, closure.handler, closure.errorHandler, closure.taskHandle);

                }

            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase r, CloudError requestError) {

                handleError(requestError, closure.request.getDataSource().getId(), closure.errorHandler, closure.mainTask);
                return;

            }
        });

            // Callbacks for data pages are not moved to the main thread, so the row loop above
            // runs on the thread that completes the request.
            dataRequest.setExecuteCallbacksOnMainThread(false);
            executeReq(dataRequest);
         }
    }, closure.errorHandler);

       return closure.mainTask;
    } 
    
    
       
  /**
   * Holds the state for one page call. dataObject is set in the token callback and read in the
   * response callback, which uses its user-included segment flag.
   */
  static class GetDataRequestClosure { 
      public IDataLayerContext context ; 
      public GoogleAnalyticsDataObject dataObject ; 
      public GoogleAnalyticsDataRequestObject dataRequestObject ; 
      public DataLayerErrorBlock errorHandler ; 
      public DataLayerObjectSuccessBlock handler ; 
      public IDataLoader loader ; 
      public TaskHandle mainTask ; 
      public ProviderBaseDataRequest request ; 
      public SummarizationSpec summarization ;
      public TaskHandle taskHandle ; 
      public long totalRows ;
  } 
    // <summary>
    // This method is used to process the responses that come back from the data queries and retrieve totals if specified.
    // <summary>
    private ProviderTotalResults processTotals(HashMap data, SummarizationSpec summarization)
    {
        // Without a summarization, no totals are built and callers receive null.
        if (summarization == null)
        {
            return null;
        }

        // Totals come from data.totals[0].values, one text value per metric. Each value is
        // converted to a wrapped double and then handed, together with the summarization, to
        // loadTotalResults.
        ArrayList tempTotals = (ArrayList)data.get("totals"); 
        ArrayList values = (ArrayList)((HashMap)tempTotals.get(0)).get("values");

        ArrayList totals = new ArrayList();
        for (int i = 0; i < values.size(); i++)
        {
            totals.add(NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(values.get(i))));
        }

        ProviderTotalResults ret = new ProviderTotalResults();
        loadTotalResults(ret, summarization, totals);
        return ret;
    }

    
    private boolean isDateType(DashboardDataType dataType)
    {
        // These three types are the ones routed to parseDate. parseDate picks the date, date-time
        // or time parse to match.
        return (dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME || dataType == DashboardDataType.TIME);
    }          
    
    private void initializeDateTimeParsers()
    {
        // Registers four formats. ga:date and ga:yearMonth pass their pattern in the second
        // argument, which parseDate uses for DATE columns. ga:dateHour and ga:dateHourMinute pass
        // it in the first argument, used for DATE_TIME columns.
        _dateTimeParsers = new HashMap();
        
        // yyyyMMdd expects eight digits in year, month and day order, with no separators.
        _dateTimeParsers.put("ga:date", new NativeDateTimeParser(null, "yyyyMMdd", null));
        _dateTimeParsers.put("ga:dateHour", new NativeDateTimeParser("yyyyMMddHH", null, null));
        _dateTimeParsers.put("ga:dateHourMinute", new NativeDateTimeParser("yyyyMMddHHmm", null, null));
        _dateTimeParsers.put("ga:yearMonth", new NativeDateTimeParser(null, "yyyyMM", null));
    }

    private void parseDate(IDataRow row, int col, String value, String columnName, DashboardDataType dataType)
    {
        // Looks up the parser by column name, so only the four dimensions registered in
        // initializeDateTimeParsers can be parsed.
        NativeDateTimeParser parser = (NativeDateTimeParser)_dateTimeParsers.get(columnName);

        Calendar parsedDate = null;
        if (dataType == DashboardDataType.DATE)
        {
            parsedDate = parser.parseDate(value);
        }
        else if (dataType == DashboardDataType.DATE_TIME)
        {
            parsedDate = parser.parseDateTime(value);
        }
        else if (dataType == DashboardDataType.TIME)
        {
            parsedDate = parser.parseTime(value);
        }
        
        // A value the parser cannot read becomes a null cell instead of an error, so one bad date
        // does not stop the load.
        if (NativeNullableUtility.isNullDateTime(parsedDate))
        {
            row.setNullValue(col);
        }
        else
        {
            row.setDateValue(col, NativeNullableUtility.unwrapDateTime(parsedDate));
        }
    }
    
    /**
     * Only a trimmed message wrapped in braces is treated as a JSON error body. Anything else,
     * including a null message, goes to the shared web provider handler. A body with an "error"
     * object and a message is reported directly. A 401 or 403 status becomes an authentication
     * failure tagged with the data source id.
     */
    public void handleError(CloudError error, String dsId, DataLayerErrorBlock errorBlock, TaskHandle mainHandle)
    {
        String errorMsg = error.getErrorMessage() ;

        if (errorMsg != null)
        {
            errorMsg = NativeDataLayerUtility.trim(errorMsg);
        }
        
        if (errorMsg == null || !errorMsg.startsWith("{") || !errorMsg.endsWith("}"))
        {
            WebBasedProvidersUtility.handleError(error, dsId, errorBlock, mainHandle);
            return;
        }
        // Parse errors go to a no-op block. A null result then falls through to the shared handler
        // in the else branch below.
        HashMap jObj = NativeDataLayerUtility.deserializeFromJson(errorMsg, new DataLayerErrorBlock() {
            public void invoke(ReportPlusError err) {
                //do nothing
            }
        }); 
        if (jObj != null)
        {
            Object jError = JsonUtility.loadObject(jObj, "error");
            if (jError != null)
            {
                HashMap jErrorObj = NativeDataLayerUtility.getJsonObject(jError);
                JsonUtility.loadInt(jErrorObj, "code", 0);
                String message = JsonUtility.loadString(jErrorObj, "message");
                if (message != null)
                {
                    ReportPlusError providerError = null;
                    if (error.getErrorCode() == 403 || error.getErrorCode() == 401)
                    {
                        // Fills the "ErrorFromProvider" template with the localized provider name
                        // and the service's message.
                        String laMsg = NativeDataLayerLocalizeUtil.localize("ErrorFromProvider", NativeDataLayerLocalizeUtil.localize(getProviderKey()), message);
                        providerError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, laMsg, null);
                        // Attaching the data source id lets the receiver of the error tell which
                        // source needs re-authentication.
                        providerError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dsId);
                    }
                    else
                    {
                        // Any other status code passes the service message through as a plain
                        // error.
                        providerError = new ReportPlusError(message);
                    }
                    errorBlock.invoke(providerError);
                }
            }
            else
            {
                WebBasedProvidersUtility.handleError(error, dsId, errorBlock, mainHandle);
                return;
            }
        }
        else
        {
            WebBasedProvidersUtility.handleError(error, dsId, errorBlock, mainHandle);
            return;
        }
    }



    public FieldAggregationInfo getFieldAggregationInfo(String fieldName)
    {
       // Returns the same settings for every field name, with no lookup per field.
       return new FieldAggregationInfo(fieldName, true, null);
    }


    public  String getProviderId()
    {
      // A fixed identifier string, separate from the provider key returned by getProviderKey.
      return "GOOGLE_ANALYTICS";
    }
    
    /**
     * Holds the loadDataWithTotals handler for its anonymous callback.
     */
    static class LoadDataWithTotalsClosure { 
        public DataLayerObjectSuccessBlock handler ;   
    }
     
    /**
     * Holds the loadDistinctValues handler for its two anonymous callbacks.
     */
    static class LoadDistinctValuesClosure { 
        public DataLayerSuccessBlock handler ;   
    }     
  }
