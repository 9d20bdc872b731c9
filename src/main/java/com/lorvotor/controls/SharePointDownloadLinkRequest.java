package com.lorvotor.controls;

/**
*   An internal service request class for retrieving a SharePoint file's download URL.
*/
public class SharePointDownloadLinkRequest extends SharePointRequestBase
{
    /**
    *   Initializes a new instance of the `SharePointDownloadLinkRequest` request object with the specified token state, success and error handling blocks.
    *
    *   @param token The token state produced by the authentication service.
    *   @param success The block to execute if the request is successful.
    *   @param error The block to execute if the request fails.
    */
    public SharePointDownloadLinkRequest(TokenState token, RequestSuccessBlock success, RequestErrorBlock error)
    {
        // No site path is set here. The request URL comes from resolveBaseURL, which reads the
        // path identifier given through setPath.
        super("SharePointDownloadLinkRequest", token, success, error);
    }

    private String _path;
    /**
     *   Sets the path to the file to get the download link for.
     */
    public String setPath(String value)
    {
    
        this._path = value;
        return value;
            
    }
    /**
     *   Gets the path to the file to get the download link for.
     */
    public String getPath()
    {
    
        return this._path;
            
    }

    /** @hide */
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

	@Override
	// @Internal method
	public String resolveBaseURL()
	{
        // Only the third "__" segment of the path identifier is used, and it is percent-encoded.
        // If the identifier has fewer than three segments, extractPath yields null.
        String path = NativeRequestUtility.utility().uRLStringByAddingPercentEncoding(SharePointFile.extractPath(this.getPath()));
		
		return path;
	}

	@Override
	// @Internal method
	public void execute()
	{
		// No HTTP request is sent. The success block gets the resolved URL string at once.
		success(this.resolveURL());
	}

    // @Hide
    // @internal method
    public String resolveAction()
    {
        // The OData "$value" segment addresses the raw file content rather than its metadata.
        return "/$value";
    }
}
