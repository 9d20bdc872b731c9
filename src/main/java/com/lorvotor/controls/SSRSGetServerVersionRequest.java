/*
 * Builds a SOAP request that lists the children of the catalog root, not recursively, and reads
 * the server version from the reply. The is2005 flag picks the XML namespace and the service
 * endpoint, so the header, body and action stay in step. Credentials and the success and error
 * blocks go to the base class.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class SSRSGetServerVersionRequest extends SSRSNTLMAuthenticationBase
{
	/**
	 * Read by resolveAction and resolvePostContent to choose between the 2005 and 2010 message
	 * shapes.
	 */
	boolean _is2005;
	String _namespace;

	public SSRSGetServerVersionRequest(String action, String baseUrl, String userName, String password, String domain,
			boolean is2005, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super(action, baseUrl, userName, password, domain, successBlock, errorBlock);

		_is2005 = is2005;
		if (_is2005)
		{
			_namespace = "http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices";
		}
		else
		{
			_namespace = "http://schemas.microsoft.com/sqlserver/reporting/2010/03/01/ReportServer";
		}

	}

	public String resolveAction()
	{
		return _is2005 ? "ReportService2005.asmx" : "ReportService2010.asmx";
	}

	public String resolveBaseURL()
	{
		return _url;
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap headers = super.resolveAdditionalHeaderFields();

		if (headers == null)
		{
			headers = new HashMap();

		}
		// HashMap.put replaces any SOAPAction the base class already set.
		headers.put("SOAPAction", _namespace + "/ListChildren");

		return headers;

	}

	public String resolvePostContent()
	{
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		content += "<soap:Body>";

		content += "<ListChildren xmlns=" + "\"" + _namespace + "\"" + ">";

		// The 2005 schema names the path element Item and the 2010 schema names it ItemPath; both
		// send the root path "/".
		if (_is2005)
		{
			content += "<Item>" + "/" + "</Item>";
			content += "<Recursive>" + "false" + "</Recursive>";
		}
		else
		{
			content += "<ItemPath>" + "/" + "</ItemPath>";
			content += "<Recursive>" + "false" + "</Recursive>";
		}

		content += "</ListChildren>";

		content += "</soap:Body>";

		content += "</soap:Envelope>";

		return content;
	}

	public SessionContentType resolveContentType()
	{
		return SessionContentType.XML;
	}

	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.XML;
	}

	public Object processXMLResponse(NativeXmlProxy xml)
	{
		String serverVersion = "";

		// Returns the text of the first ReportServerVersionNumber element, or the empty string
		// when there is none.
		if (xml.findElementsByName("ReportServerVersionNumber").size() > 0)
		{
			serverVersion = ((NativeXmlElementProxy) xml.findElementsByName("ReportServerVersionNumber").get(0))
					.getElementText();

		}

		return serverVersion;
	}

	public void error(CloudError error)
	{
		super.error(error);
	}
}
