/*
 * Builds the download URL for a Drive file without fetching it: execute hands resolveURL's result
 * straight to success, so no HTTP request is sent. The path, export flag and MIME type shape that
 * URL the same way as in the file download request.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleDownloadLinkRequest extends GoogleRequestBase {

    private String _path;
    
    public String setPath(String value)
    {
        _path = value;
        return value;
    }
    
    public String getPath()
    {
        return _path;
    }

    private boolean _export;
    
    public boolean setExport(boolean value)
    {
        _export = value;
        return value;
    }
    
    public boolean getExport()
    {
        return _export;
    }

    private String _exportMimeType;
    
    public String setExportMimeType(String value)
    {
        _exportMimeType = value;
        return value;
    }
    
    public String getExportMimeType()
    {
        return _exportMimeType;
    }
    
    
    public GoogleDownloadLinkRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("Google_DownloadFile", tokenState, successBlock, errorBlock);
    }
    
    @Override
	public String resolveAction() {
		String action = "drive/v3/files/" + getPath();
        if (getExport())
        {
            action += "/export";
        }
        return action;	
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod()
    {
		return SessionHTTPMethod.GET;
	}

    @Override
	public HashMap resolveParams()
    {
    	HashMap params = super.resolveParams();

        // Export sends mimeType to the export endpoint; otherwise alt=media marks a content
        // download.
        if (getExport())
            params.put("mimeType", getExportMimeType());
        else
            params.put("alt", "media");
        
        return params;
    }

    /**
     * Replaces the base execute entirely: nothing is sent, and the result passed to success is the
     * URL string, not file bytes.
     */
    @Override
	public void execute()
    {
    	// Returns the download link instead of downloading
    	success(resolveURL());
    }
	
}
