/*
 * Fetches a linked document by posting its id, plus optional modifiers, select statement and
 * excluded properties, to whatever API path the caller passes. The JSON reply goes to the success
 * block unparsed.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorGetLinkedDocumentRequest extends LorvotorAPIRequestBase
{
	/**
	 * Used directly as the action path, so the caller chooses the endpoint.
	 */
	String _api;
	String _documentId;
	CPJSONObject _selectStmt;
	ArrayList _modifiers;
	ArrayList _propsToExclude;
	
	public LorvotorGetLinkedDocumentRequest(String api, String documentId, ArrayList modifiers, CPJSONObject selectStatement, ArrayList excludeProps, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("GetDocument", success, error);
		
		_api = api;
		_documentId = documentId;
		_selectStmt = selectStatement;
		_modifiers = modifiers;
		_propsToExclude = excludeProps;
	}

	/**
	 * Builds the request with the main constructor first, then sets the inherited context id.
	 */
	public LorvotorGetLinkedDocumentRequest(String contextId, String api, String documentId, ArrayList modifiers, CPJSONObject selectStatement, ArrayList excludeProps, RequestSuccessBlock success, RequestErrorBlock error)
	{
		this(api, documentId, modifiers, selectStatement, excludeProps, success, error);
		_contextId = contextId;
	}

	@Override
	public String resolveAction() 
	{
		return _api;
	}
	
	/**
	 * The id is always sent. Modifiers, select and exclude keys are added only when non-null, so
	 * passing null leaves the key out entirely rather than sending an empty value.
	 */
	@Override
	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("id", _documentId);
		
		if (_modifiers != null)
			json.setValueForKey(DocumentLink.modiferKey, _modifiers);

		if (_selectStmt != null)
			json.setJSONForKey(DocumentLink.selectKey, _selectStmt);

		if (_propsToExclude != null)
			json.setValueForKey(DocumentLink.excludeKey, _propsToExclude);

		return json.convertToString();
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}
	
	/**
	 * The reply is returned as the raw JSON object, so callers parse the document themselves.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json)
	{
	    return json;
	}	
}
