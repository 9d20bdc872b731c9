package com.lorvotor.controls;

import java.util.HashMap;

/** @hide
*   An internal POST request class for SharePoint file operations.
*/
public class SharePointFileRequest extends SharePointRequestBase
{
    // @internal method
    // @override
    public HashMap resolveAdditionalHeaderFields()
    {
        HashMap fields = new HashMap();
        // This uses the verbose OData Accept, unlike the plain "application/json" of the other
        // requests here.
        fields.put("Accept", "application/json;odata=verbose");

        return fields;
    }

    private String _filePath;
    /** 
    *   The file path.
    */
    public String setFilePath(String value)
    {
    
        this._filePath = value;
        return value;
            
    }
    /** 
    *   The file path.
    */
    public String getFilePath()
    {
    
        return this._filePath;
            
    }

    private String _destinationPath;
    /** 
    *   The path of the destination file.
    */
    public String setDestinationPath(String value)
    {
    
        this._destinationPath = value;
        return value;
            
    }
    /** 
    *   The path of the destination file.
    */
    public String getDestinationPath()
    {
    
        return this._destinationPath;
            
    }


    /** @hide */
    public SharePointFileRequest(String name, TokenState token, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(name, token, success, error);

        // The site path is the endpoint of the token, so the token must hold a token object.
        String foldersEndPoint = token.getToken().getEndPoint();

        this.setSitePath(foldersEndPoint);
    }

    // @Internal method
    // @override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    // @Internal method
    // @override
    public Object processJSONResponse(CPJSONObject json)
    {
        // The response body is ignored. Callers only learn whether the request succeeded or
        // failed.
        return null;
    }

    // @Internal method
    // @override
    public void error(CloudError error)
    {
        super.error(error);
    }

    // @Internal method
    // @override
    public String resolveAction()
    {
        // No action suffix is added to the URL.
        return "";
    }

    /**
    *   The path for a single-quoted segment of the action, with any apostrophes doubled.
    */
    protected static String quoteSegment(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
