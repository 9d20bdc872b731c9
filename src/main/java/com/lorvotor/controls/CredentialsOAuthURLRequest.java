/*
 * POST to Credentials/oauth/url/ asking for an OAuth URL for a data source. The body carries the
 * redirect to use after authorization completes, the data source id, the provider type as a
 * number, and the subsite URL. The reply is returned as a raw string.
 */
package com.lorvotor.controls;

public class CredentialsOAuthURLRequest extends CredentialsRequestBase {
	String _datasourceId;
	int _providerType;
	String _redirectUrl;
	String _subsiteUrl;
	
	public CredentialsOAuthURLRequest(String datasourceId, int providerType, String redirectUrl, String subsiteUrl, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
		super("OAuthUrl", onSuccess, onError);
		_datasourceId = datasourceId;
		_providerType = providerType;
		_redirectUrl = redirectUrl;
		_subsiteUrl = subsiteUrl;
	}
	
	@Override
	public String resolveAction() {
		// The trailing slash is part of the path, giving Credentials/oauth/url/.
		return super.resolveAction() + "oauth/url/";
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.STRING;
	}

	@Override
	public String resolvePostContent() {
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("authCompleteRedirect", _redirectUrl);
		json.setValueForKey("datasourceId", _datasourceId);
        json.setValueForKey("providerType", _providerType);
        json.setValueForKey("subsiteUrl", _subsiteUrl);
		return json.convertToString();
	}

	@Override
	public Object processStringResponse(String result) {
		return result;
	}
}
