/*
 * Builds and pages SharePoint list and people-search requests on top of the streaming JSON client.
 * createRequest assembles each HTTP request from the SharePointRequestInfo set through setInfo. It
 * adds a body from createBody and, for on-premises servers, a request-digest header obtained
 * through the session manager before the request runs. As rows stream in, a wrapped success block
 * records the last row's paging-field values in lastRowPagingInfo; getNextPageParameter then
 * decides whether another page follows. The next createBody call turns the recorded values into a
 * PagingInfo string, while without post content the accumulated totalRows is returned as the
 * offset. setInfo must be called before any request is built, because these methods read getInfo()
 * without a null check.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.GenericRequest;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestErrorInterceptorBlock;
import com.lorvotor.controls.RequestPreExecuteBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SharePointField;
import com.lorvotor.controls.SharePointFileManager;
import com.lorvotor.controls.SharePointOnPremSessionInfo;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ITaskExecutionService;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.providers.json.JSONClient;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathElement;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProperty;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPushEventHandlerWithInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web client for sharepoint.
 */
public class SharePointClient extends JSONClient
{
    /**
     * Site URL that every request starts from; SharePointFileManager.encodeSharePointListUrl
     * encodes it before the suffix and query parameters are appended.
     */
    private String _baseUrl;
    /**
     * Supplies the on-premises flag, the JSON request builder and the session key that the digest
     * header and the retry logic rely on.
     */
    private SharePointFileManager _fileManager;
    private SharePointRequestInfo _info;
    /**
     * Set only in the constructor; it selects the search-result iteration path and makes
     * getRequestParameters write rowlimit and startrow.
     */
    private boolean isRequestForPeople;
    /**
     * SharePointField list whose titles are matched against mapped property names; it must be set
     * before a paged request with post content, because getPagingInfoString reads its size without
     * a null check.
     */
    private ArrayList _pagingFields;
    private ITaskExecutionService _taskExecSrv;
    /**
     * Running sum of the row counts of full pages seen so far; it starts at 0 and is not reset
     * within this instance.
     */
    private int totalRows;
    
    /**
     * Maps a paging property name to its value in the last streamed row; an entry is removed when
     * that row lacks a value, so an older token is never sent in the next PagingInfo.
     */
    private HashMap lastRowPagingInfo;

    private static ILogger logger = LoggerFactory.getInstance().getLogger("SharePointClient");

    public SharePointRequestInfo setInfo(SharePointRequestInfo info)
    {
        _info = info;
        return info;
    }

    public SharePointRequestInfo getInfo()
    {
        return _info;
    }

    public ArrayList setPagingFields(ArrayList value)
    {
        _pagingFields = value;
        return value;
    }

    public ArrayList getPagingFields()
    {
        return _pagingFields;
    }

    public SharePointClient(String baseUrl, boolean isRequestForPeople, SharePointFileManager fileManager, ITaskExecutionService taskExecSrv)
    {
        this._baseUrl = baseUrl;
        this.isRequestForPeople = isRequestForPeople;
        _fileManager = fileManager;
        _taskExecSrv = taskExecSrv;
        // 5000 rows per page; the same number becomes rowlimit for people requests and replaces
        // {PAGE_SIZE} in post bodies.
        setPageSize(5000);
        setLimitParameterName("top");
        setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        setDateFormat(getDateTimeFormat());

        lastRowPagingInfo = new HashMap();

        if (isRequestForPeople)
        {
            // The depth equals the segment count of the path chosen below: seven for the
            // on-premises form, from d through results, and four for the other form.
            setIterationDepth(fileManager.getIsOnPrem() ? 7 : 4);
            
            if (fileManager.getIsOnPrem()) {
            	ArrayList<String> toList = ArrayUtility.toList(NativeStringUtility.split("d:query:PrimaryQueryResult:RelevantResults:Table:Rows:results", ":"));
            	setIterationPath(toList);
            }
            else
            {
            	ArrayList<String> toList = ArrayUtility.toList(NativeStringUtility.split("PrimaryQueryResult:RelevantResults:Table:Rows", ":"));
            	setIterationPath(toList);
			}
        }
        else
        {
            // List requests set no explicit path, only a depth: 2 on premises and 1 otherwise.
            setIterationDepth(fileManager.getIsOnPrem() ? 2 : 1);
        }
    }
    
    /**
     * Mutable holder that lets the anonymous blocks below share the success callback and later
     * fill in the request and completion handler; each createRequest call gets its own instance.
     */
    class CreateRequestClosure {
    	public GenericRequest request;
    	public ExecutionBlock completionHandler;
    	public JSONPushEventHandlerWithInfo jsonPushEventHandler;
    	public RequestSuccessBlock successBlock;    	
    }

    /**
     * Creates the request
     * @param position
     * @param urlSuffix
     * @param queryParameters
     * @param jsonPushEventHandler
     * @param successBlock
     * @param errorBlock
     */
    @Override
    protected IRequest createRequest(final String position, String urlSuffix, HashMap queryParameters, JSONPushEventHandlerWithInfo jsonPushEventHandler, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        final CreateRequestClosure closure = this.new CreateRequestClosure();
        closure.jsonPushEventHandler = jsonPushEventHandler;
        closure.successBlock = successBlock;
        // The wrapper keeps lastRowPagingInfo current by the time the caller continues paging;
        // otherwise createBody would build PagingInfo from an earlier page.
        final RequestSuccessBlock successBlockWrapper = new RequestSuccessBlock() {

	
			public void invoke(RequestBase request, Object response)
			{
                // Save the paging info of the last row before passing the response on
                storePagingInfo(closure.jsonPushEventHandler.getLastContainer());
                closure.successBlock.invoke(request, response);
				
			} 
		
        };
        HttpRequestBuilder builder = _fileManager.createRequestBuilderWithAcceptJson();
        // The method comes from the request info; position affects only the body, while urlSuffix
        // and queryParameters shape the URL. Callbacks are kept off the main thread.
        builder.setHttpMethod(getInfo().getHttpMethod())
                .setURL(SharePointFileManager.encodeSharePointListUrl(_baseUrl))
                .appendStringToURL(urlSuffix)
                .setQueryParametersToURL(queryParameters)
                .setContentType("application/json;odata=verbose")
                .expectJSONAndStreamParse(closure.jsonPushEventHandler)
                .setBody(createBody(position))
                .setRequestSuccessBlock(successBlockWrapper)
                .setRequestErrorBlock(errorBlock)
                .disableCallbacksOnMainThread();


        // Only on-premises servers get the digest pre-execute step and the one-time retry
        // interceptor.
        if (_fileManager.getIsOnPrem())
        {
            builder.setPreExecuteBlock(new RequestPreExecuteBlock() {

            	
                public Object invoke(final GenericRequest request, final ExecutionBlock completionHandler)
                {
                	 // Stored in the closure so the session callbacks, which run later, can add
                	 // the header and resume this request.
                	 closure.request = request;
                	 closure.completionHandler  = completionHandler;
                    // The session manager reuses or refreshes the on-premises session through
                    // SharePointSessionManagerDelegate. Both callbacks invoke completionHandler,
                    // so the request goes ahead whether or not a session was obtained.
                    return RequestTaskHandleAdapter.adapt(SessionManagerLocator.getSessionManager().executeWithSession(
                    		_taskExecSrv,
                            new SharePointSessionManagerDelegate(_fileManager), new ObjectBlock() {

								public void invoke(Object value)
								{
									 SharePointOnPremSessionInfo spSessionInfo = (SharePointOnPremSessionInfo) value;
					                 logger.debug("Using requestDigest expiring at {}", spSessionInfo.getExpirationTS());
					                 closure.request.addHeader("X-RequestDigest", spSessionInfo.getRequestDigestHeaderValue());
					                 closure.completionHandler.invoke();
								}
							

								
                        
                    }, new ObjectBlock() {

						public void invoke(Object value)
						{
							// On failure the request still runs, only without the X-RequestDigest
							// header.
							logger.info("Failed to authenticate with error {}", value);
	                        closure.completionHandler.invoke();

							
						}
						}));

                }
            }).setRequestErrorInterceptorBlock(new RequestErrorInterceptorBlock() {

		
				public boolean invoke(GenericRequest request, CloudError error)
				{
                    // Retries at most once: only on the first attempt, and only for errors
                    // accepted by isInvalidPageSecurityError.
                    if (request.getRetries() == 0 && isInvalidPageSecurityError(error))
                    {
                        logger.debug("SharePoint request failed, but will retry: {}", error);
                        // Clearing the stored session data means the retry's pre-execute step
                        // cannot reuse the session that was just rejected.
                        SessionManagerLocator.getSessionManager().setSessionData(_fileManager.getSessionKey(), null);
                        request.retry();
                        // false after scheduling the retry; true for every other error.
                        return false;
                    }
                    return true;
					
				}
			

            });
        }
        
        


        return builder.build();
    }

    /**
     * Stores the paging info for current request.
     * @param container
     */
    private void storePagingInfo(Object container)
    {
        // A null last container or a row that is not a map leaves the stored paging info
        // unchanged.
        HashMap map = (HashMap)Caster.dynamicCast(container, HashMap.class);
        if (map == null)
        {
            return;
        }

        ArrayList props = getPropertiesMapping().getAllProperties();
        
        for (int i = 0; i < props.size(); i++)
        {
        	JSONProperty prop = (JSONProperty) props.get(i);
            // The row map is keyed by the last element of each property's JSON path (a path Author
            // then Title reads key Title), while the stored entry uses the mapped property name.
            String fieldName = ((JSONPathElement) prop.getPath().get(prop.getPath().size() - 1)).getName();
            if (fieldName == null)
            {
                continue;
            }

            Object value = map.get(fieldName);

            // Only properties whose name equals a paging field's title are recorded.
            if (isPagingField(prop.getName()))
            {
            	
                if (value == null)
                {
                    lastRowPagingInfo.remove(prop.getName());
                }
                else
                {
                    lastRowPagingInfo.put(prop.getName(), value);
                }
            }

        }

    }

    /**
     * Checks if error is invalid page security error
     * @param error
     */
    private boolean isInvalidPageSecurityError(CloudError error)
    {
        // Only 403 responses are inspected, and their message must be a JSON body carrying
        // error.code.
        if (error.getErrorCode() != 403)
        {
            return false;
        }

        // Any parse failure, including a missing error object, ends in the empty catch and yields
        // false.
        try
        {
            CPJSONObject jsonObj = CPJSONObject.createFromString(error.getErrorMessage());
            if (jsonObj == null)
            {
                return false;
            }
            CPJSONObject innerObj = jsonObj.resolveJSONForKey("error");
            String code = innerObj.resolveStringForKey("code");
            if (code == null)
            {
                return false;
            }
            // The code may have comma-separated parts; only the first part is compared with the
            // two known values.
            String[] nums = NativeStringUtility.split(code, ",");
            if ("-2130575252".equals(nums[0]))
            {
            	// page security exception
                return true;
            }

            if ("-2130575251".equals(nums[0]))
            {
            	// the provided digest value is not valid
                logger.error("The X-RequestDigest value sent 'is not the same as the one generated by the protocol server'. This shouldn't happen, but was, at least in Mac 10.13. If happening too often, should be investigated. Details: {}", error.getErrorMessage());
                return true;
            }

            return false;
        }
        catch (Exception ex)
        {
        }

        return false;
    }

    /**
     * Creates body.
     * @param position
     */
    private String createBody(String position)
    {
        // With no post content no body is sent.
        if (getInfo().getPostContent() != null)
        {
            CPJSONObject jsonObj = getInfo().getPostContent();

            // add the list item position to the json object
            if (position != null)
            {
            	// A non-null position marks a follow-up page: the query object gains
            	// ListItemCollectionPosition carrying the PagingInfo string built from the last
            	// row.
            	CPJSONObject queryJson = jsonObj.resolveJSONForKey("query");
            	CPJSONObject listItemCollPosInfo = new CPJSONObject();
            	listItemCollPosInfo.setValueForKey("PagingInfo", getPagingInfoString());
                queryJson.setJSONForKey("ListItemCollectionPosition", listItemCollPosInfo);
            }
            
            // The {PAGE_SIZE} placeholder is filled with the current page size, which is 5000 with
            // the constructor's default.
            return NativeStringUtility.replace(jsonObj.convertToString(), "{PAGE_SIZE}", NativeDataLayerUtility.intToString(getPageSize()));
        }
        return null;
    }
    
        /**
         * Example: paging fields with titles and static names ID and Title, and last-row values 42
         * and abc, give Paged=TRUE&p_ID=42&p_Title=abc; the token lookup uses each field's title
         * and the p_ name uses its static name.
         */
        private String getPagingInfoString()
    {
        StringBuilder pagingInfo = new StringBuilder();

        // add specific paging fields
        int count = getPagingFields().size();
        pagingInfo.append("Paged=TRUE&");
        
        for (int i = 0; i < count; i++)
        {
            SharePointField field = (SharePointField)getPagingFields().get(i);
            
            Object token = null;
            if (lastRowPagingInfo.containsKey(field.getTitle()))
            {            
            	token = lastRowPagingInfo.get(field.getTitle());
            }

            if (token != null)
            {
                // format must be values separated by & 
            	if(i > 0)
            		pagingInfo.append("&");
            	
            	pagingInfo.append("p_");
                pagingInfo.append(field.getStaticName());
                pagingInfo.append("=");
                pagingInfo.append(token.toString());
            }
        }
        return NativeDataLayerUtility.getStringFromBuilder(pagingInfo);
    }

    /**
     * Gets next page parameter.
     * @param responseHeaders
     * @param pageSize
     * @param rowCount total rows 
     */
    @Override
    protected String getNextPageParameter(HashMap responseHeaders, int rowCount, int pageSize)
    {
        // A page shorter than the configured size is the last one: with a page size of 5000, a
        // page of 3200 rows returns null and paging stops. The comparison uses getPageSize(), not
        // the pageSize argument.
        if (rowCount < getPageSize())
        {
            return null;
        }
        
        // After two full pages of 5000 rows, totalRows is 10000, and that string is the next
        // offset.
        totalRows += rowCount;
        
        // Without post content the row offset is the next page; otherwise paging goes through the body
        if (getInfo().getPostContent() == null)
        {
            return NativeDataLayerUtility.intToString(totalRows);
        }
        else
        {
            // This class never reads the string's content; the next body's PagingInfo is built
            // from lastRowPagingInfo.
            return "dummy";
        }
    }


    /**
     * Gets filled request parameters.
     * @param fields
     * @param orderBy
     * @param offset
     * @return parameters
     */
    @Override
    protected HashMap getRequestParameters(NativeTypedDictionary fields, ArrayList<String> orderBy, String offset)
    {
        // People searches page by rowlimit and startrow, written into the request info's own
        // parameter map; other requests get that map back as it is.
        if (isRequestForPeople)
        {
            getInfo().getParameters().put("rowlimit", getPageSize());
            if (!StringHelper.isNullOrEmpty(offset))
            {
                getInfo().getParameters().put("startrow", offset);
            }
        }
        return getInfo().getParameters();
    }

    /**
     * Check if the specified field is paging field.
     */
    private boolean isPagingField(String name)
    {
        // A null or empty paging-field list means storePagingInfo records nothing.
        if (getPagingFields() == null || getPagingFields().size() == 0)
        {
            return false;
        }
        int count = getPagingFields().size();
        for (int i = 0; i < count; i++)
        {
            SharePointField field = (SharePointField)getPagingFields().get(i);
            // Matching is by exact, case-sensitive title.
            if (field.getTitle().equals(name))
            {
                return true;
            }
        }
        return false;
    }

	/**
	 * Create error from cloud error.
	 */
	@Override
	protected ReportPlusError createError(com.lorvotor.controls.CloudError cloudError)
	{
        String errorMessage = cloudError.getErrorMessage();
        
        if(errorMessage != null)
        {
        	errorMessage = NativeDataLayerUtility.trim(errorMessage);
        }
        
        // Only a trimmed message that looks like a JSON object is parsed; parse errors are
        // discarded by the empty error block and fall through to the base mapping.
        if (errorMessage != null && errorMessage.startsWith("{") && errorMessage.endsWith("}"))
        {
            HashMap jsonObject = NativeDataLayerUtility.deserializeFromJson(errorMessage, new DataLayerErrorBlock() {

				
				public void invoke(ReportPlusError error)
				{
				}
			});
            if (jsonObject != null)
            {
                Object error = JsonUtility.loadObject(jsonObject, "error");
                // An invalid_grant error becomes AUTHENTICATION_FAILED, with error_description or,
                // when that is absent, the untrimmed original message.
                if (error != null && error instanceof String && ((String) error).equals("invalid_grant"))
                {
                    String errorDescription = JsonUtility.loadString(jsonObject, "error_description");
                    if (errorDescription == null)
                    {
                        errorDescription = cloudError.getErrorMessage();
                    }
                    return new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, errorDescription, null);
                }
            }
        }
        // Every other case uses JSONClient's default error mapping.
        return super.createError(cloudError);
	}
}
