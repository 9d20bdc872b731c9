/*
 * Reads a socket connection's settings as strings from a CPJSONObject store by key. It builds the
 * socket address from those values: base URL, then the connection id, then the access token as
 * query parameters.
 */
package com.lorvotor.controls;

class WebSocketToken extends BackingStoreObjectBase {

	public WebSocketToken(CPJSONObject store) {
		super(store);
	}

	public String resolveSocketURL()
	{
        // With baseURL "B", connectionId "7" and access_token "T", this gives "B?id=7&" and then
        // "B?id=7&access_token=T". Neither value is URL-encoded.
        String url = appendParam(getBaseUrl() + "?", "id", getConnectionId(), false, false);
        url = appendParam(url, "access_token", getAccessToken(), false, true);
        return url;
	}
	
	public String getBaseUrl()
	{
		return resolveStringForKey("baseURL");
	}
	
	public String getAction()
    {
    	return resolveStringForKey("Url");
    }

	public String getData()
    {
		return resolveStringForKey("data");
    }

	public String getProtocolVersion()
	{
		return resolveStringForKey("ProtocolVersion");
	}
	
	public String getAccessToken()
	{
		return resolveStringForKey("access_token");
	}

	public String getConnectionId()
	{
		return resolveStringForKey("connectionId");
	}
	
	/**
	 * Appends name=value and then an ampersand unless omitAmpersand is set. The value is
	 * URL-encoded first only when encode is true.
	 */
	public String appendParam(String url, String paramName, String paramValue, boolean encode, boolean omitAmpersand) {
		
		if (encode) {
			NativeRequestUtility nru = NativeRequestUtility.utility();
			paramValue = nru.uRLEncodeString(paramValue);
		}
		
		String result = url + paramName + "=" + paramValue;

        if (!omitAmpersand) result += "&";

		return result;
	}
}
