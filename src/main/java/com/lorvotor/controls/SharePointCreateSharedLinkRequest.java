/*
 * Asks the server to create a sharing link for a resource with a verbose-OData POST to the base
 * URL plus "/ShareLink", then pulls the link URL out of the reply.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class SharePointCreateSharedLinkRequest extends SharePointRequestBase
{
	private String _baseUrl;
	public String setBaseUrl(String value)
	{
		_baseUrl = value;
		return value;
	}
	public String getBaseUrl()
	{
		return _baseUrl;
	}

	private String _linkKind;
	public String setLinkKind(String value)
	{
		_linkKind = value;
		return value;
	}
	public String getLinkKind()
	{
		return _linkKind;
	}

	private String _role;
	public String setRole(String value)
	{
		_role = value;
		return value;
	}
	public String getRole()
	{
		return _role;
	}



    public SharePointCreateSharedLinkRequest(TokenState accountState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("SharePointCreateSharedLinkRequest", accountState, successBlock, errorBlock);
        this.setSitePath(accountState.getToken().getEndPoint());
    }

    @Override
    public String resolveBaseURL()
    {
        return this.getBaseUrl();
    }

    @Override
    public String resolveAction()
    {
        return "/ShareLink";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
    	HashMap headers = new HashMap();
		headers.put("Accept", "application/json;odata=verbose");
		headers.put("Content-Type", "application/json;odata=verbose");
		return headers;
    }

    /**
     * The link kind and the role are inserted as raw JSON text without quotes, so they must
     * already be valid JSON values; for example linkKind "2" and role "1" give "linkKind":2 and
     * "role":1. Expiration, password and the other settings are fixed.
     */
    @Override
    public String resolvePostContent()
    {
        String value = "{\"request\":{\"createLink\":true,\"settings\":{\"linkKind\":" + this.getLinkKind() + ",";
        value += "\"expiration\":null,";
        value += "\"role\":" + this.getRole() + ",";
        value += "\"restrictShareMembership\":false,";
        value += "\"updatePassword\":false,";
        value += "\"password\":\"\"";
        value += "}}}";
        return value;
    }

    /**
     * Walks d, then ShareLink, then sharingLinkInfo, then Url; if any level is missing the result
     * is null, and success still receives that null.
     */
    @Override
    public Object processJSONResponse(CPJSONObject json) {
        String result = null;

        CPJSONObject dictionary = json.resolveJSONForKey("d");
        if (dictionary != null)
        {
            CPJSONObject shareLink = dictionary.resolveJSONForKey("ShareLink");
            if (shareLink != null)
            {
                CPJSONObject sharingLinkInfo = shareLink.resolveJSONForKey("sharingLinkInfo");
                if (sharingLinkInfo != null)
                {
                    result = sharingLinkInfo.resolveStringForKey("Url");
                }
            }
        }

        return result;
    }

}
