/*
 * Fetches a Box file's content as raw bytes with a GET on "files/<path>/content". It sends the
 * given download link in an extra "BoxApi" header. Both values are fixed at construction, the byte
 * reply is returned unchanged, and errors go to the base class.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class BoxDownloadFileFromLinkRequest extends BoxRequestBase
{
	String _path;
	String _downloadLink;
	
	public BoxDownloadFileFromLinkRequest(String path, String downloadLink, TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Box_DownloadFile", state, success, error);
		this._path = path;
		this._downloadLink = downloadLink;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	@Override
	public SessionTaskType resolveTaskType()
	{
		return SessionTaskType.DATA;
	}

	@Override
	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.DATA;
	}

	@Override
	public String resolveAction()
	{
		return (new StringBuilder("files/")).append(this._path).append("/content").toString();
	}

	@Override
	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap dict = new HashMap();
		// The link travels as a header rather than in the URL, so the action path stays the plain
		// content endpoint.
		dict.put("BoxApi", this._downloadLink);
		return dict;
	}

	@Override
	public void error(CloudError error)
	{
		super.error(error);
	}

	@Override
	public Object processDataResponse(byte[] data)
	{
		return data;
	}
}
