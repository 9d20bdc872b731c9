/*
 * Requests a security token from a fixed login endpoint and turns the XML reply into a
 * DynamicsSoapAuthorization. The constructor keeps the caller's CRM address only to build the
 * envelope, while resolveBaseURL always returns the login endpoint. processXMLResponse then
 * gathers the reply's cipher values, key identifier and validity times, and returns null as soon
 * as any of them is absent.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicsSoapAuthorizationRequest extends SessionRequestBase
{
	public DynamicsSoapAuthorizationRequest(String name, String crmBaseOriginal, String username, String password, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super(name, successBlock, errorBlock);
		_crmBaseOriginal = crmBaseOriginal;
		_crmBase = "https://login.microsoftonline.com/RST2.srf/";
		_username = username;
		_password = password;

		this.setExecuteCallbacksOnMainThread(false);
	}

	String _crmBase;
	String _crmBaseOriginal;
	String _password;
	String _username;

	@Override
	public Object processXMLResponse(NativeXmlProxy xml)
	{
		DynamicsSoapAuthorization result = new DynamicsSoapAuthorization();
		ArrayList cipherValues = xml.findElementTextByName("CipherValue");
		// Exactly two CipherValue elements are required, so one, three or none gives null; the
		// first becomes token0 and the second token1.
		if (cipherValues.size() != 2)
		{
			return null;
		}
		result.setToken0((String)cipherValues.get(0));
		result.setToken1((String)cipherValues.get(1));

		ArrayList elements = xml.findElementTextByName("wsse:KeyIdentifier");
		if (elements.size() == 0)
		{
			return null;
		}
		result.setKeyIdentifier((String)elements.get(0));

		elements = xml.findElementTextByName("wsu:Created");
		if (elements.size() == 0)
		{
			return null;
		}
		result.setCreated((String)elements.get(0));

		elements = xml.findElementTextByName("wsu:Expires");
		if (elements.size() == 0)
		{
			return null;
		}
		result.setExpire((String)elements.get(0));

		HashMap arguments = new HashMap();
		arguments.put("{0:s}", this._username);
		arguments.put("{1:s}", this._password);

		// The bearer is base64Encode of "username:password". For example, user "u" and password
		// "p" give the encoding of "u:p", which DynamicsSoapRequestBase.resolveAuthorization later
		// sends after "Basic ".
		String authorization = NativeStringUtility.format("{0:s}:{1:s}", arguments);
		result.setAuthorizationBearer(NativeRequestUtility.utility().base64Encode(authorization));
		return result;
	}

	@Override
	public String resolveBaseURL()
	{
		return this._crmBase;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionContentType resolveContentType()
	{
		return SessionContentType.XML;
	}

	@Override
	public String resolvePostContent()
	{
		return DynamicsSoapBodies.getAuthorizationEnvelope(this._crmBaseOriginal, this._username, this._password);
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
	public String resolveAction()
	{
		return "";
	}
}
