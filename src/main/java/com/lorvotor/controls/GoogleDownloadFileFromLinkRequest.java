/*
 * Fetches file bytes from a ready-made download link, either as stored content or exported to
 * another MIME type. The link serves as the whole base URL with an empty action, and the raw
 * response bytes are returned unchanged as the result.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleDownloadFileFromLinkRequest extends GoogleRequestBase {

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
    
    String _downloadLink;
	
	public GoogleDownloadFileFromLinkRequest(String downloadLink, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("Google_DownloadFile", tokenState, successBlock, errorBlock);
        
        _downloadLink = downloadLink;
    }
	
	 @Override
		public String resolveBaseURL()
	    {
	        return _downloadLink;
	    }
	    
	    @Override
		public SessionHTTPMethod resolveHTTPMethod()
	    {
	        return SessionHTTPMethod.GET;
	    }

	    @Override
		public SessionTaskType resolveTaskType()
	    {
	        // Task and response are both DATA, so the bytes come back in memory rather than
	        // through a download task.
	        return SessionTaskType.DATA;
	    }
	    
	    @Override
		public SessionResponseType resolveResponseType()
	    {
	        return SessionResponseType.DATA;
	    }

	    @Override
		public HashMap resolveParams()
	    {
	    	HashMap params = super.resolveParams();
	        
	        // Export sends mimeType with the target format; otherwise alt=media asks for the file
	        // content instead of its metadata.
	        if (getExport())
	            params.put("mimeType", getExportMimeType());
	        else
	            params.put("alt", "media");

	        return params;
	    }
	    
	    @Override
		public Object processDataResponse(byte[] data)
	    {
	        return data;
	    }
	    
	    @Override
		public String resolveAction() {
			// Empty because the link already names the file.
			return "";
		}
	
}
