/*
 * Describes a PUT request named updateSchema. Its action path is the document type followed by
 * /updateSchema. Its body is a JSON string that holds the schema id, the child schema id as
 * subTaskSchemaId and the parent id as listId.
 */
package com.lorvotor.controls;

public class EMUpdateSchemaRequest extends LorvotorAPIRequestBase 
{
	
	String _docType;
	String _schemaId;
	String _parentId;
	String _childSchemaId;

	public EMUpdateSchemaRequest(String contextId, String docType, String schemaId, String childSchemaId, String parentId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super(contextId, "updateSchema", successBlock, errorBlock);

		_docType = docType;
		_schemaId = schemaId;
		_parentId = parentId;
		_childSchemaId = childSchemaId;
	}

	public String resolveAction()
	{
		// For a docType of "task" this gives "task/updateSchema".
		return _docType + "/updateSchema";
	}
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.PUT;
	}
	public String resolvePostContent()
	{
		CPJSONObject requestObject = new CPJSONObject();

		requestObject.setValueForKey("schemaId", _schemaId);
		requestObject.setValueForKey("subTaskSchemaId", _childSchemaId);
		requestObject.setValueForKey("listId", _parentId);

		return requestObject.convertToString();
	}
}
