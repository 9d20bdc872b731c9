/*
 * Looks up files with a given name directly inside one Drive folder, skipping trashed items, with
 * a GET on the Drive v3 files list. Callers set the file name and the parent folder id before the
 * request runs. resolveParams builds the query from those two values. processJSONResponse turns
 * each entry of the returned "files" array into a GoogleFile, so success receives a list that may
 * hold zero, one or several matches.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleGetFileRequest extends GoogleRequestBase
{
	private String _fileName;
	public String getFileName()
	{
		return _fileName;
	}
	public String setFileName(String value )
	{
		_fileName = value;
		return value;
	}

	private String _parentFolderId;
	public String getParentFolderId()
	{
		return _parentFolderId;
	}
	public String setParentFolderId(String value )
	{
		_parentFolderId = value;
		return value;
	}

	public GoogleGetFileRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error )
	{
		super("GoogleGetFileRequest", state, success, error);

	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	public HashMap resolveParams()
	{
		HashMap ret = super.resolveParams();

		// The name is escaped because it sits between single quotes, so a name of O'Neil is sent
		// as O\'Neil.
		String query = "name = '" + escapeQueryValue(getFileName()) + "' AND '" + getParentFolderId() + "' IN parents AND trashed=false";
		ret.put("q", NativeRequestUtility.utility().uRLEncodeString(query));

		setFilesQueryFields(ret);

		return ret;
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		ArrayList result = new ArrayList();
		ArrayList files = json.resolveListForKey("files");
		int count = files.size();
		for (int c = 0; c < count; c++)
		{
			CPJSONObject rd = CPJSONObject.createFromJSONObject(files.get(c));
			result.add(new GoogleFile(rd, getTokenState().getAdditionalIdentifier()));
		}
		return result;
	}

	public void error(CloudError cloudError)
	{
		super.error(cloudError);

	}

	@Override
	public String resolveAction()
	{
		return "drive/v3/files";
	}
}
