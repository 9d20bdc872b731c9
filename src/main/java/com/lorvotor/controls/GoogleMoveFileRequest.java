/*
 * Moves a Drive item by adding the destination as a parent and removing the current one, on top of
 * the parameters that GoogleFileRequest builds. Because filePath is sent as removeParents, it must
 * hold the id of the parent folder being left. The response is limited to id and parents.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleMoveFileRequest extends GoogleFileRequest
{
	private String _filePath;
	public String getFilePath()
	{
		return _filePath;
	}
	public String setFilePath(String value )
	{
		_filePath = value;
		return value;
	}

	public GoogleMoveFileRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error )
	{
		super("Google_MoveFile", state, success, error);

	}

	public HashMap resolveParams()
	{
		HashMap ret = super.resolveParams();
		ret.put("addParents", getDestinationPath());

		ret.put("removeParents", getFilePath());
		ret.put("fields", "id, parents");
		return ret;
	}
}
