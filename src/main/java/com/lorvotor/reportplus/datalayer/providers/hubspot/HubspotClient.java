/*
 * Builds authenticated GET requests to the Hubspot API host and gives its JSONClient base the
 * paging and error settings that Hubspot needs. The constructor picks paging parameter names by
 * entity and records which response keys hold paging information. createRequest adds streaming
 * JSON parsing and callbacks on top of createBuilder. getNextPageParameter reads the next offset
 * from those paging keys, and createError turns a failed call into a ReportPlusError.
 */
package com.lorvotor.reportplus.datalayer.providers.hubspot;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.HubspotOAuthProvider;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.providers.json.JSONClient;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPushEventHandlerWithInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class HubspotClient extends JSONClient {
	public HttpRequestBuilder createBuilder(String resource, HashMap parameters) {
		// The OAuth provider is built from the token state's provider keys, and the same token
		// state goes to the builder. The resource is appended to the base URL, then the parameters
		// are added as a query string.
		HttpRequestBuilder builder = HttpRequestBuilder.create(new HubspotOAuthProvider(this.getTokenState().getProviderKeys()), this.getTokenState())
				.setHttpMethod(SessionHTTPMethod.GET)
				.setURL("https://api.hubapi.com/")
				.appendStringToURL(resource)
				.setQueryParametersToURL(parameters);
		return builder;
	}

	public HubspotClient(String entity) {
		super();
		// Default
		this.setPageSize(50);
		// Differences in parameter names
		this.setLimitParameterName(HubspotProviderModel.hubspotEntityItemContacts.equals(entity) ? "count" : "limit");
		this.setOffsetParameterName(HubspotProviderModel.hubspotEntityItemContacts.equals(entity) ? "vidOffset" : "offset");
		this.setOffsetResultAttributeName(HubspotProviderModel.hubspotEntityItemContacts.equals(entity) ? "vid-offset" : "offset");
		this.setHasMoreResultAttributeName("has-more");
		this.setDateIsUnixTimestamp(true);
		// Adjust JSON keys to use when paging info
		this.setJSONKeysForPagingInfo(new ArrayList<String>());
		this.getJSONKeysForPagingInfo().add(getOffsetResultAttributeName());
		this.getJSONKeysForPagingInfo().add(getHasMoreResultAttributeName());
	}

	protected IRequest createRequest(String entity, String fullPath, HashMap parameters, JSONPushEventHandlerWithInfo handler, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		// The response is parsed as a stream through the handler, and the success and error blocks
		// are attached before build.
		HttpRequestBuilder builder = this.createBuilder(fullPath, parameters)
				.setHttpMethod(SessionHTTPMethod.GET)
				.expectJSONAndStreamParse(handler)
				.setRequestSuccessBlock(successBlock)
				.setRequestErrorBlock(errorBlock);
		return builder.build();
	}

	/**
	 * info and responseLength are not used here. The result is null unless "has-more" is true and
	 * an offset is present. For example, {has-more: true, offset: 100} gives "100".
	 */
	protected String getNextPageParameter(HashMap paging, int info, int responseLength) {
		String value = null;
		Object hasMore = paging.get(this.getHasMoreResultAttributeName());
		// The value under "has-more" is cast to boolean, so it must be a Boolean when present. If
		// it is missing or false, paging stops.
		if (hasMore != null && (boolean) hasMore) {
			Object offsetObj = paging.get(this.getOffsetResultAttributeName());
			if (offsetObj != null) {
				value = NativeStringUtility.toString(offsetObj);
			}
		}
		return value;
	}

	/**
		Converts a Hubspot error into a ReportPlusError.
	*/
	protected ReportPlusError createError(CloudError cloudError) {
		// Special case
		if (cloudError.getErrorCode() == 403) {
			// A 403 is checked before any parsing, so the localized privileges message replaces
			// whatever body came back.
			return new ReportPlusError(NativeDataLayerLocalizeUtil.localizeWithContext(this, "INSUFFICIENT_PRIVILEGES_HUBSPOT_ERROR"));
		}
		try {
			// The body is read as a JSON object. If it parses to null or has no "message" key, the
			// raw error text is used; otherwise the value of "message" is cast to String.
			HashMap obj = NativeJSONUtility.deserialize(cloudError.getErrorMessage());
			if (obj == null || !obj.containsKey("message")) {
				return new ReportPlusError(cloudError.getErrorMessage());
			} 
			return new ReportPlusError((String)obj.get("message"));
		} catch (RuntimeException e) {
			LoggerFactory.getInstance().getLogger().info("Unable to parse error message from Hubspot: {}", e);
			return new ReportPlusError(cloudError.getErrorMessage());
		} 
	}
}
