/*
 * Uploads the contents of a local file as the new content of a remote file, using an HTTP PUT. The
 * request URL is the URL set with setUrl plus "/$value", so setUrl and setFilePath must both be
 * called before the request runs. The body is the file at the given path, sent as
 * application/octet-stream, and the response body is ignored.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class SharePointUpdateFileRequest extends SharePointRequestBase   {
    private String _filePath;
    public String setFilePath(String filePath) {
        this._filePath = filePath;
        return filePath;
    }

    public String getFilePath() {
        return _filePath;
    }

    private String _url;
    public String setUrl(String url) {
        this._url = url;
        return url;
    }
    public String getUrl() {
        return _url;
    }

    public SharePointUpdateFileRequest(TokenState token,
                               RequestSuccessBlock successBlock,
                               RequestErrorBlock errorBlock,
                               SessionRequestProgressUpdateBlock progressUpdateBlock
    )
    {
        super("SharePointUpdateFile", token, successBlock, errorBlock, progressUpdateBlock, null);
        // The site path is taken from the endpoint of the token's token, as in the other
        // SharePoint requests.
        this.setSitePath(token.getToken().getEndPoint());
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.PUT;
    }

    @Override
    public SessionContentType resolveContentType()
    {
        // No content type is resolved here; the Content-Type header below declares the raw
        // octet-stream body instead.
        return SessionContentType.NONE;
    }

    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
        HashMap headerValues = new HashMap();
        headerValues.put("Accept", "application/json");
        headerValues.put("Content-Type", "application/octet-stream");

        return headerValues;
    }

    @Override
    public String resolvePostContentFilePath()
    {
        return getFilePath();
    }

    @Override
    public Object processJSONResponse(CPJSONObject jsonObj)
    {
        return null;
    }

    public String resolveAction()
    {
        // No action path is returned; the target address is built by resolveBaseURL.
        return null;
    }

    @Override
    public String resolveBaseURL()
    {
        // For a URL "U", the request goes to "U/$value"; an unset URL yields "null/$value".
        return getUrl() + "/$value";
    }
}
