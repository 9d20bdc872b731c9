/*
 * Base for authenticated service calls: each request POSTs SOAP XML to the resolveAction path
 * under a normalized base URL, with a Basic authorization value built from the stored
 * DynamicsSoapAuthorization. Responses come back unparsed, as the string or the XML proxy, for
 * callers to read.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class DynamicsSoapRequestBase extends SessionRequestBase
{
	public DynamicsSoapRequestBase(String name, DynamicsSoapAuthorization authorization, String baseURL, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super(name, successBlock, errorBlock);
		// A slash is appended only when missing, so "x" becomes "x/" and "x/" stays, leaving the
		// base with one trailing slash.
		if (!NativeStringUtility.endsWith(baseURL, "/"))
		{
			HashMap arguments = new HashMap();
			arguments.put("{0:s}", baseURL);
			baseURL = NativeStringUtility.format("{0:s}/", arguments);
		}
		this._authorization = authorization;
		this._baseURL = baseURL;
		this.setExecuteCallbacksOnMainThread(false);
	}

	protected DynamicsSoapAuthorization _authorization;

	protected String _baseURL;

	@Override
	public String resolveAuthorization()
	{
		String bearer = this._authorization.getAuthorizationBearer();
		// A missing bearer gives null instead of "Basic null".
		if (bearer == null)
		{
			return null;
		}
		HashMap arguments = new HashMap();
		arguments.put("{0:s}", bearer);
		return NativeStringUtility.format("Basic {0:s}", arguments);
	}

	@Override
	public String resolveBaseURL()
	{
		return this._baseURL;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionContentType resolveContentType()
	{
		return SessionContentType.SOAP_XML;
	}

	@Override
	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.XML;
	}

	@Override
	public void error(CloudError error)
	{
		super.error(error);
	}

	@Override
	public Object processStringResponse(String text)
	{
		return text;
	}

	@Override
	public Object processXMLResponse(NativeXmlProxy xml)
	{
		return xml;
	}

	@Override
	public String resolveAction()
	{
		return "XRMServices/2011/Organization.svc";
	}
}
