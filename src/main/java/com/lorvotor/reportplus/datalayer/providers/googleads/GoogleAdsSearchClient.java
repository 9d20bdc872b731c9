/*
 * Runs a Google Ads search for one customer through the generic JSON client. The constructor sets
 * the paging names so each page is requested with page_size and page_token, and
 * getNextPageParameter feeds the response's nextPageToken back as the next token. createRequest
 * builds an authenticated POST to customers/{id}/googleAds:search whose body is the search query,
 * and adds the manager account as login-customer-id when one is given. createError turns the
 * service's JSON error payloads into a readable ReportPlusError and otherwise defers to the base
 * client.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.GoogleAdsRequestBase;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.JsonPushEventHandler;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.SessionResponseType;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.json.JSONClient;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPushEventHandlerWithInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleAdsSearchClient extends JSONClient {
	
	private String _customerId;
	private String _managerCustomerId;
	private AuthenticationToken _authToken;
	/**
	 * Sent unchanged as the request body of every page's POST.
	 */
	private String _searchQuery;
	
	public GoogleAdsSearchClient(String customerId, String managerCustomerId, AuthenticationToken authToken, String searchQuery) {
		this._customerId = customerId;
		this._managerCustomerId = managerCustomerId;
		_authToken = authToken;
		_searchQuery = searchQuery;
		
		setLimitParameterName("page_size");
		setOffsetParameterName("page_token");
		setOffsetResultAttributeName("nextPageToken");
		// The paging info list holds only nextPageToken, the same attribute that
		// getNextPageParameter reads back.
		setJSONKeysForPagingInfo(new ArrayList<String>());
		getJSONKeysForPagingInfo().add(getOffsetResultAttributeName());
		
		setSupportsPropertySelection(false);
		setIterationDepth(1);		
	}

	@Override
	protected IRequest createRequest(String url, String query, HashMap queryParameters, JSONPushEventHandlerWithInfo queryResultsHandler,
			RequestSuccessBlock requestSuccessBlock, RequestErrorBlock requestErrorBlock) {

		HttpRequestBuilder httpRequestBuilder = createHttpRequestBuilder("customers/" + _customerId + "/googleAds:search",
				SessionResponseType.JSON, _authToken, queryParameters,
				queryResultsHandler, _searchQuery, requestSuccessBlock, requestErrorBlock);
		
		// A null manager ID leaves the login-customer-id header out.
		if (_managerCustomerId != null) {
			httpRequestBuilder.addHeader("login-customer-id", _managerCustomerId);
		}
		
		return httpRequestBuilder.build();	
	}
	
	@Override
	protected String getNextPageParameter(HashMap data, int responseCount, int limit) {
		// The token is read from the page's top-level object and converted to a string, or null
		// when the page has none; the count and limit are unused because paging here follows
		// tokens, not offsets.
		Object nextPageToken = data.get(getOffsetResultAttributeName());
		return nextPageToken != null ? NativeStringUtility.toString(nextPageToken) : null;
	}
	
	private HttpRequestBuilder createHttpRequestBuilder(String url, SessionResponseType responseType, AuthenticationToken authToken,
			HashMap queryParameters, JsonPushEventHandler handler, String requestJson, RequestSuccessBlock requestSuccessBlock, RequestErrorBlock requestErrorBlock) {		
		
		// The OAuth provider and the token state both come from the same authentication token; the
		// path is appended to the fixed Google Ads base URL, and the query parameters go on the
		// URL, not in the body.
		HttpRequestBuilder builder = HttpRequestBuilder.create(ProvidersHelper.createGenericOAuthProvider(authToken),
																	authToken.getTokenState())
										.setURL(GoogleAdsRequestBase.BASE_URL)
										.appendStringToURL(url)
										.setHttpMethod(SessionHTTPMethod.POST)
										.setResponseType(responseType)
										.expectJSONAndStreamParse(handler)
										.setQueryParametersToURL(queryParameters)
										.setRequestSuccessBlock(requestSuccessBlock)
										.setRequestErrorBlock(requestErrorBlock);
		
		builder.addHeader("developer-token", GoogleAdsRequestBase.DEVELOPER_TOKEN);
		
		// createRequest always passes JSON, so the Accept header is set on every search request
		// this class makes.
		if (responseType == SessionResponseType.JSON || responseType== SessionResponseType.JSON_STREAMING) {
			builder.setAccept("application/json");
		}

		if (requestJson != null) 
        	builder.setBody(requestJson);
        
		return builder;
	}
	
	
	@Override
    protected ReportPlusError createError(CloudError requestErrorInfo) {
        // Trimming keeps surrounding whitespace from defeating the bracket and brace checks below.
        String message = requestErrorInfo.getErrorMessage();
        
        if (message != null) {
            message = NativeDataLayerUtility.trim(message);
        }
        
        Object jsonError = null;
        
        if (message != null) {
            if (message.startsWith("[") && message.endsWith("]")) {
            	// A bracketed message is a JSON array; the code reads it back under the "root" key
            	// and keeps the "error" object of its first element. The empty callback ignores
            	// parse failures, so an unparsable message ends up with the base error.
            	jsonError = NativeDataLayerUtility.deserializeFromJson(message, new DataLayerErrorBlock() {
					@Override
					public void invoke(ReportPlusError error) {
					}
				});
            	
            	if (jsonError != null) {
            		ArrayList arrErrors = NativeDataLayerUtility.getJsonList((HashMap)jsonError, "root");
            		if (arrErrors != null && arrErrors.size() > 0 && arrErrors.get(0) != null && NativeDataLayerUtility.isJsonObject(arrErrors.get(0))) {
            			HashMap jInnerError = NativeDataLayerUtility.getJsonObject(arrErrors.get(0));
            			jsonError = JsonUtility.loadObject(jInnerError, "error");
            		}
            		else
            		{
            			// An empty array or a first element that is not an object discards the
            			// parse result, so the base error is used.
            			jsonError = null;
            		}
            	}
            	
            } else if (message.startsWith("{") && message.endsWith("}")) {
            	// A single JSON object carries its error directly under "error".
            	jsonError = NativeDataLayerUtility.deserializeFromJson(message, new DataLayerErrorBlock() {
					@Override
					public void invoke(ReportPlusError error) {
					}
				});
            	
            	if (jsonError != null)
            		jsonError = JsonUtility.loadObject((HashMap)jsonError, "error");
            }            
        }
        
        if (jsonError != null && NativeDataLayerUtility.isJsonObject(jsonError)) {
            HashMap jsonDictError = NativeDataLayerUtility.getJsonObject(jsonError);
            String errorMessage = JsonUtility.loadString(jsonDictError, "message");
            
            // Only the first details entry and its first errors entry are read; that message is
            // joined to the top-level one with a newline, e.g. "Request contains an invalid
            // argument." and "Invalid customer ID" come out on two lines, and an inner message
            // alone is used by itself.
            ArrayList detailsList = NativeDataLayerUtility.getJsonList(jsonDictError, "details");
            if (detailsList != null && detailsList.size() > 0) {
            	HashMap detail = NativeDataLayerUtility.getJsonObject(detailsList.get(0));
            	ArrayList errorsList = NativeDataLayerUtility.getJsonList(detail, "errors");
            	if (errorsList != null && errorsList.size() > 0) {
            		HashMap innerError = NativeDataLayerUtility.getJsonObject(errorsList.get(0));
            		String innerMessage = JsonUtility.loadString(innerError, "message");
            		if (innerMessage != null) {
	            		if (errorMessage != null) {
	            			errorMessage += "\n" + innerMessage;
	            		}
	            		else {
	            			errorMessage = innerMessage;
	            		}
            		}
            	}
            }
            
            // With no message at either level, the base client's error is returned instead.
            if (errorMessage != null) {
                return new ReportPlusError(ReportPlusErrorCode.OTHER, errorMessage, null);
            }
        }
        
        return super.createError(requestErrorInfo);
    }
}
