/*
 * Sends one report query as a JSON POST to the reports:batchGet action of the v4 reporting API,
 * taking the body from the data object given at construction.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class GoogleAnalyticsDataRequest extends GoogleAnalyticsRequestBase
{
	protected GoogleAnalyticsDataObject _dataObject;

	public GoogleAnalyticsDataRequest(String name, TokenState state, GoogleAnalyticsDataObject dataObject, String quotaUser,
						  RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(name, state, quotaUser, successBlock, errorBlock);
		_dataObject = dataObject;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionContentType resolveContentType() {
		return SessionContentType.JSON;
	}

	@Override
	public String resolvePostContent() {
		// The body is rebuilt from _dataObject on every call, so changes made to that object after
		// construction are included.
		return _dataObject.dataObjectToJSON();
	}

	@Override
	public String resolveAction() {
		return "reports:batchGet";
	}

	@Override
	public String resolveBaseURL() {
		return "https://analyticsreporting.googleapis.com/v4/";
	}
}
