/*
 * Opens a Dropbox upload session by POSTing raw bytes to files/upload_session/start on the content
 * host rather than the API host. The close flag is fixed at construction because its setter is
 * private, and it only decides whether the Dropbox-API-Arg header is added. Data and chunk are set
 * afterwards and passed on as the raw body bytes and as a body object. The response JSON is
 * returned as is.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class DropboxStartUploadSessionRequest extends DropboxRequestBase {

	private boolean _close;
	public boolean getClose () { return _close; }
	private boolean setClose (boolean value) { return _close = value; }

	private byte[] _data;
	public byte[] setData (byte[] value) { return _data = value; }
	public byte[] getData () { return _data; }


	private Object _chunk;
	public Object setChunk (Object value) { return _chunk = value; }
	public Object getChunk () { return _chunk; }
	
	public DropboxStartUploadSessionRequest( final TokenState tokenState, boolean close, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
		super("DropBox_StartUploadSession",tokenState, successBlock, errorBlock);
       
        
        this.setClose(close);
    }
	@Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

	@Override
    public String resolveAction()
    {
        return "files/upload_session/start";
    }

	@Override
    public String resolveBaseURL()
    {
        return "https://content.dropboxapi.com/2/";
    }

	@Override
	public SessionContentType resolveContentType () {
		// No session content type is resolved here; the octet-stream Content-Type goes into the
		// header map below instead.
		return SessionContentType.NONE;
	}
	
	@Override
    public HashMap resolveAdditionalHeaderFields()
    {
        HashMap dictionary = new HashMap();
        // When close is false, no Dropbox-API-Arg header is sent, and the map holds only
        // Content-Type.
        if (this.getClose())
        {
            dictionary.put("Dropbox-API-Arg", "{\"close\": true}");            
        }
        dictionary.put("Content-Type", "application/octet-stream");
        return dictionary;
    }
	
	@Override
	public byte[] resolvePostContentData () {
		return this.getData();
	}

	@Override
	public Object resolvePostContentAsObject () {
		return this.getChunk();
	}
	
	@Override
	public Object processJSONResponse (CPJSONObject responseJson) {
		return responseJson;
	}
}
