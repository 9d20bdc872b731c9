/*
 * Issues a DELETE against "folders/<id>" and always adds a "recursive" parameter built from the
 * caller's flag.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class BoxDeleteFolderRequest extends BoxRequestBase
{
	public BoxDeleteFolderRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Box_DeleteFolder", state, success, error);
	}

	private String _folderId;

	public String setFolderId(String value)
	{
		_folderId = value;
		return value;
	}

	public String getFolderId()
	{
		return _folderId;
	}
	
	private boolean _recursive;

	public boolean setRecursive(boolean value)
	{
		_recursive = value;
		return value;
	}

	public boolean getRecursive()
	{
		return _recursive;
	}

	@Override
	public String resolveAction()
	{
		return (new StringBuilder()).append("folders/").append(this.getFolderId()).toString(); 
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.DELETE;
	}
	
	@Override
	public HashMap resolveParams()
	{
		// The parameter is sent on every call as the string "true" or "false". If setRecursive was
		// never called, the field keeps its default of false, so "false" is sent.
		HashMap dictionary = new HashMap();
		dictionary.put("recursive", this.getRecursive() ? "true" : "false");
		return dictionary;
	}
}
