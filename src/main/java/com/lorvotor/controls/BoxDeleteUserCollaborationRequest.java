/*
 * Issues a DELETE against "collaborations/<id>", where the collaboration id is fixed in the
 * constructor rather than set afterwards.
 */
package com.lorvotor.controls;

public class BoxDeleteUserCollaborationRequest extends BoxRequestBase {
	/**
	 * This is the collaboration to remove. It is assigned once in the constructor and only read
	 * when the action path is built.
	 */
	private String collaborationId;

	public BoxDeleteUserCollaborationRequest(String collaborationId, TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("BoxDeleteUserCollaborationRequest", state, success, error);
		
		this.collaborationId = collaborationId;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.DELETE;
	}

	@Override
	public String resolveAction()
	{
		return (new StringBuilder("collaborations/")).append(this.collaborationId).toString();
	}
}
