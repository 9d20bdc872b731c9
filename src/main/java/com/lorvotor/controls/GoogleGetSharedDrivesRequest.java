/*
 * Lists non-hidden shared drives through drive/v3/drives and returns each one as a GoogleFile.
 * Before wrapping each entry, processJSONResponse writes a custom marker mime type into it, so
 * every resulting GoogleFile is flagged as a shared drive rather than a plain file or folder.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleGetSharedDrivesRequest extends GoogleRequestBase
{
	public GoogleGetSharedDrivesRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Google_GetSharedDrives", state, success, error);

	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	public HashMap resolveParams()
	{
		HashMap ret = super.resolveParams();
		ret.put("q", "hidden=false");
		// Only one page is read and no nextPageToken is followed, so at most 100 drives are
		// returned.
		ret.put("pageSize", 100);

		return ret;
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		ArrayList result = new ArrayList();
		ArrayList files = json.resolveListForKey("drives");
		int count = files.size();
		for (int c = 0; c < count; c++)
		{
			CPJSONObject rd = CPJSONObject.createFromJSONObject(files.get(c));
			// setting fake mime type marking the entry as a shared drive
			rd.setValueForKey("mimeType", "application/vnd.lorvotor-file-providers.sharedDrives");
			result.add(new GoogleFile(rd, getTokenState().getAdditionalIdentifier()));
		}
		return result;
	}

	public void error(CloudError cloudError)
	{
		super.error(cloudError);
	}

	public String resolveAction()
	{
		return "drive/v3/drives";
	}
}
