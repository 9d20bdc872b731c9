/*
 * Holds what every Box request shares: a JSON content type, a Box OAuth provider built from the
 * token state's keys, a default field list, and an API root that can be redirected through a
 * system property. Subclasses supply the action, HTTP method and response parsing, and may read or
 * replace the field list.
 */
package com.lorvotor.controls;

/**
 * Abstract base class of Box API requests.
 */
public abstract class BoxRequestBase extends OAuthRequestBase
{
	public BoxRequestBase(String actionName, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock sessionerrorBlock)
	{
		this(actionName, tokenState, successBlock, sessionerrorBlock, null, null);
	}

	public BoxRequestBase(String actionName, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock sessionerrorBlock, SessionRequestProgressUpdateBlock updateProgressBlock, SessionRequestFileDownloadedBlock dataDownloadedBlock)
	{
		super(actionName, tokenState, successBlock, sessionerrorBlock, updateProgressBlock, dataDownloadedBlock);

		// Every subclass starts with this field list. Subclasses that send fields, such as the
		// folder listing, read it through getFields.
		setFields("path_collection,name,parent,owned_by,modified_at,size,shared_link");
	}

	@Override
	public SessionContentType resolveContentType()
	{
		return SessionContentType.JSON;
	}

	@Override
	protected OAuthProvider resolveProvider(TokenState tokenState)
	{
		return new BoxOAuthProvider(tokenState.getProviderKeys());
	}

	private String _fields;
	protected String setFields(String Value)
	{
		return _fields = Value;
	}
	protected String getFields()
	{
		return _fields;
	}

	public static String baseUrlProperty = "lorvotor.boxApiUrl";

	@Override
	public String resolveBaseURL()
	{
        // Upload requests override this with the upload host. The API root is the system property
        // baseUrlProperty, by default Box's.
        return System.getProperty(baseUrlProperty, "https://api.box.com/2.0/");
	}
}
