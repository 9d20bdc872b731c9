/*
 * Builds the POST body for a RetrieveMultiple call and asks for the reply as a STRING. The body is
 * a SOAP envelope: a header made from the base URL and the authorization's key identifier and two
 * tokens, then a request body that wraps the query XML, with the query-expression flag passed
 * along.
 */
package com.lorvotor.controls;

/**
 * Runs a fetch query against the online organization service and hands back the raw response
 * text.
 */
public class DynamicsSoapFetchRequest extends DynamicsSoapRequestBase
{
	private String _queryXml;
	/**
	 * Both setters return the value they just stored.
	 */
	public String setQueryXml(String value)
	{
		_queryXml = value;
		return _queryXml;
	}
	public String getQueryXml()
	{
		return _queryXml;
	}

	private boolean _useQueryExpression;
	public boolean setUseQueryExpression(boolean value)
	{
		_useQueryExpression = value;
		return _useQueryExpression;
	}
	public boolean getUseQueryExpression()
	{
		return _useQueryExpression;
	}

	public DynamicsSoapFetchRequest(String name, DynamicsSoapAuthorization authorization, String baseURL, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super(name, authorization, baseURL, successBlock, errorBlock);
		// Starts the query as an empty string rather than null, so resolvePostContent has a value
		// to pass if the caller never sets one.
		setQueryXml("");
	}

	@Override
	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.STRING;
	}

	@Override
	public String resolvePostContent()
	{
		String envelope = "";
		// The header and request strings are appended between this opening tag and the closing tag
		// below, so they end up inside the envelope; the closing tag has to be appended last.
		envelope += "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\" xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">";
		envelope += DynamicsSoapBodies.getAuthorizationHeader(_baseURL, _authorization.getKeyIdentifier(), _authorization.getToken0(), _authorization.getToken1(), "RetrieveMultiple");
		// The flag goes through as set; it is false unless a caller sets it, since a boolean field
		// starts false.
		envelope += DynamicsSoapBodies.getRetrieveMultipleRequest(getQueryXml(), getUseQueryExpression());
		envelope += "</s:Envelope>";
		return envelope;
	}
}
