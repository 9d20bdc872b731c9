/*
 * Fetches one Drive item's metadata by id with a GET on drive/v3/files/{id}, asking for a fixed
 * field list with shared-drive support, and wraps the response in a GoogleFile. execute first
 * checks whether the id belongs to a special file. If it does, that file goes straight to success
 * and no request is sent.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleGetMetadataRequest extends GoogleRequestBase
{
	// Inputs
	private String _fileId;
	public String getFileId()
	{
		return _fileId;
	}
	public String setFileId(String value )
	{
		_fileId = value;
		return value;
	}
	public GoogleGetMetadataRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error )
	{
		super("Google_GetMetadata", state, success, error);

	}

	public String resolveAction()
	{
		// The id is appended directly to the path, so it must be set before execute runs.
		return "drive/v3/files/" + getFileId();

	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;

	}


	public HashMap resolveParams()
	{
		HashMap ret = super.resolveParams();
		ret.put("supportsAllDrives",  "true");
		ret.put("fields", "mimeType,name,id,size,modifiedTime,webViewLink,parents,owners,shared,trashed,webContentLink,version,driveId");
		return ret;
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		return new GoogleFile(json, getTokenState().getAdditionalIdentifier());

	}
	public void execute()
	{
			GoogleFile specialFile = GoogleFile.specialFileForId(getFileId());
            if (specialFile != null)
            {
                success(specialFile);
            } else
            {
                super.execute();
            }
	}


}
