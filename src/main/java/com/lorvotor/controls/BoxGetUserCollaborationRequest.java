/*
 * Lists the collaborations on a Box item and turns each entry of the reply into a
 * BoxFileCollaborationPermissions object. The item id and type are fixed at construction.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class BoxGetUserCollaborationRequest extends BoxRequestBase
{
	public BoxGetUserCollaborationRequest(String itemId, String type, TokenState tokenState, RequestSuccessBlock completionBlock, RequestErrorBlock errorBlock)
	{
		super("GetUserCollaboration", tokenState, completionBlock, errorBlock);

		this.itemId = itemId;
		this.type = type;
	}

	private String itemId;
	private String type;

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    @Override
    public String resolveAction()
    {
        // The type is made plural by appending s, so type folder with id 7 gives
        // folders/7/collaborations. The type must therefore be the singular resource name.
        return this.type + "s/" + this.itemId + "/collaborations";
    }

	@Override
	public Object processJSONResponse(CPJSONObject responseJson) {
		ArrayList array = new ArrayList();
		ArrayList entries = responseJson.resolveListForKey("entries");
		int count = entries.size();

		for (int i = 0; i < count; i++) {
			CPJSONObject file = CPJSONObject.createFromJSONObject(entries.get(i));
            array.add(new BoxFileCollaborationPermissions(file));
		}
		
		return array;
	}
}
