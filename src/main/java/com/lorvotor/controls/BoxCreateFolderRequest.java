package com.lorvotor.controls;

/**
 * Creates a folder with a POST to "folders". Set the name and parent id first, because the body is
 * built from them when it is sent.
 */
public class BoxCreateFolderRequest extends BoxRequestBase {

	public BoxCreateFolderRequest(TokenState tokensState, RequestSuccessBlock  successBlock, RequestErrorBlock  errorBlock)
	{
		super("Box_CreateFolder", tokensState, successBlock, errorBlock);
	}

	public String setName(String value)

	{
		_name = value;
		return value;
	}
	public String getName()	{
		return _name;
	}

	public String setParentId(String value)
	{
		_parentId = value;
		return value;
	}
	public String getParentId() {
		return _parentId;
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	public String resolvePostContent()
	{
		// For name "Reports" and parent "123", the body holds parent.id "123" and name "Reports".
		CPJSONObject parentJson = new CPJSONObject();
		parentJson.setValueForKey("id", getParentId());

		CPJSONObject json = new CPJSONObject();
		json.setJSONForKey("parent", parentJson);
		json.setValueForKey("name", getName());

		return json.convertToString();
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		// The response is wrapped as a BoxFile that carries the token state's additional
		// identifier.
		BoxFile fileData = new BoxFile(json, getTokenState().getAdditionalIdentifier());
		return fileData;
	}

	private String _name;
	private String _parentId;

	public String resolveAction()
	{
		return "folders";
	}

}
