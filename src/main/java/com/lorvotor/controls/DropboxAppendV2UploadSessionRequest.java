/*
 * Builds one append call for a chunked upload session. The constructor fixes the session id and
 * byte offset, the caller attaches the chunk through setData or setChunk, and the base class then
 * asks this object for the method, headers, body and URL. The session cursor travels as JSON in
 * the Dropbox-API-Arg header, because the body carries only the raw chunk. The parsed JSON reply
 * is passed on unchanged.
 */
package com.lorvotor.controls;

import java.util.HashMap;

/** @exclude */ 
public class DropboxAppendV2UploadSessionRequest extends DropboxRequestBase
{
    
    /**
     * Both private setters are called only from the constructor, so session id and offset are
     * fixed for the life of the request.
     */
    private String _sessionId;
	private String setSessionId(String value)
	{
    _sessionId = value;
	return value;
	}
	public String getSessionId()
	{
		return _sessionId;
	}

    private int _offset;
	private int setOffset(int value)
	{
    _offset = value;
	return value;
	}
	public int getOffset()
	{
		return _offset;
	}

    /**
     * Raw chunk bytes returned as the body by resolvePostContentData; _chunk below is the
     * alternative body handed out by resolvePostContentAsObject.
     */
    private byte[] _data;
	public byte[] setData(byte[] value)
	{
    _data = value;
	return value;
	}
	public byte[] getData()
	{
		return _data;
	}

	// Object chunk agnostic to platform abstraction
	private Object _chunk;
	public Object setChunk(Object value)
	{
	_chunk = value;
	return value;
	}
	public Object getChunk()
	{
		return _chunk;
	}
	
    public DropboxAppendV2UploadSessionRequest(TokenState tokenState, 
    String sessionId, 
    int offset, 
    RequestSuccessBlock success, 
    RequestErrorBlock error)
    {
        super("DropBox_AppendV2UploadSession", tokenState, success, error);
        setSessionId(sessionId);
        setOffset(offset);
    }
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    @Override
    public SessionContentType resolveContentType()
    {
        return SessionContentType.NONE;
    }
    
    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
        
        // The header value has the form {"cursor": {"session_id": id, "offset": n}}; for example,
        // n is 4194304 when one 4 MiB chunk has already been sent.
        CPJSONObject cursor = new CPJSONObject();
        CPJSONObject cursorComponent = new CPJSONObject();
        cursor.setJSONForKey("cursor", cursorComponent);
        
        cursorComponent.setValueForKey("session_id", getSessionId());
        cursorComponent.setValueForKey("offset", getOffset());
        
        HashMap dict = new HashMap();
        dict.put("Dropbox-API-Arg", cursor.convertToString());
        // The body type is set in this header map because resolveContentType returns NONE.
        dict.put("Content-Type", "application/octet-stream");
        
        return dict;
    }

    @Override
    public byte[] resolvePostContentData()
    {
        return getData();
    }

	// Object chunk agnostic from platform abstraction
	@Override
	public Object resolvePostContentAsObject()
	{
		return getChunk();
	}
	
	@Override
	public Object processJSONResponse(CPJSONObject JSONString)
	{
        return JSONString;
	}
    
    @Override
    public String resolveAction()
    {
        return "files/upload_session/append_v2";
    }
    
    @Override
    public String resolveBaseURL()
    {
        // Uploads go to the content host, not the API host.
        return "https://content.dropboxapi.com/2/";
    }
    
}
