/*
 * Base for file types, with two static helpers: getParentWebUrl keeps the part of a URL before its
 * API segment, and getODataId reads an item id from either JSON layout.
 */
package com.lorvotor.controls;

public abstract class SharePointCloudFileBase extends CloudFile
{
	public SharePointCloudFileBase()
	{
		super();
	}

	public SharePointCloudFileBase(CPJSONObject jsonObject, String additionalIdentifier)
    {
        super(jsonObject, additionalIdentifier);
    }

	public static String getParentWebUrl(String url)
	{
		final String apiPathSegment = "/_api/";
		int nApiPathSegmentLocation = NativeStringUtility.indexOf(url.toLowerCase(), apiPathSegment);
		if (nApiPathSegmentLocation < 0)
		{
			return null;
		}
		return NativeStringUtility.substring(url, 0, nApiPathSegmentLocation);
	}

    public static String getODataId(CPJSONObject jsonObject)
    {
        if (jsonObject == null) {
            return null;
        }

        // Check version and use path accordingly
    	if (jsonObject.containsKey("__metadata"))
    	{
    		// verbose OData
    		return jsonObject.resolveJSONForKey("__metadata").resolveStringForKey("id");
    	}
        else
        {
            // light OData
            return jsonObject.resolveStringForKey("odata.id");
        }
    }
}
