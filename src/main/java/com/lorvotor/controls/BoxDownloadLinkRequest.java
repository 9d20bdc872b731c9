/*
 * Reads a Box file's metadata with a GET on "files/<path>" and extracts its shared-link download
 * URL. It returns null when the reply has no "shared_link" object. Automatic redirects are turned
 * off for this request.
 */
package com.lorvotor.controls;

public class BoxDownloadLinkRequest extends BoxRequestBase
{
	public BoxDownloadLinkRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Box_DownloadLink", state, success, error);
	}

	private String _path;

	public String setPath(String value)
	{
		_path = value;
		return value;
	}

	public String getPath()
	{
		return _path;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	@Override
	public String resolveAction()
	{
		return (new StringBuilder("files/")).append(this.getPath()).toString();
	}

	@Override
	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.JSON;
	}

	@Override
	public Object processJSONResponse(CPJSONObject json)
	{
		// The URL is nested inside the shared link, so {"shared_link":{"download_url":"u"}} yields
		// "u". A shared link without that key yields whatever resolveStringForKey returns for a
		// missing key.
		CPJSONObject jObjSharedLink = json.resolveJSONForKey("shared_link");
		if(jObjSharedLink != null)
			return jObjSharedLink.resolveStringForKey("download_url");
		else
			return null;
	}

	@Override
	public boolean resolveAllowAutoRedirect()
	{
		return false;
	}
}
