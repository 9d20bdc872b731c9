package com.lorvotor.controls;

/**
 * Sends a POST to "collaborations" that gives the user the editor role on the item of the given
 * type and id. The response is returned as raw JSON.
 */
public class BoxCreateCollaborationRequest extends BoxRequestBase {

	private String itemId;
	private String type;
	private String userId;

	
	public BoxCreateCollaborationRequest(String itemId, String type, String userId, TokenState tokensState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("CreateCollaboration", tokensState, successBlock, errorBlock);
		this.itemId = itemId;
		this.type = type;
		this.userId = userId;
	}

	public SessionHTTPMethod resolveHTTPMethod() {
	    return SessionHTTPMethod.POST;
	}

	public String resolvePostContent() {
	    // The JSON body is built by joining strings, with the three constructor values placed
	    // directly inside the quotes.
	    return "{\"accessible_by\": {\"type\": \"user\", \"id\": \""+userId+"\"}, \"role\": \"editor\", \"item\": {\"type\": \""+type+"\", \"id\": \""+itemId+"\"}}";
	}
	public Object processJSONResponse(CPJSONObject json) {
	    return json;
	}
	
	public String resolveAction()
	{
		return "collaborations";
	}

}
