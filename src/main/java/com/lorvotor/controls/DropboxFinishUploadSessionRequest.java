package com.lorvotor.controls;

import java.util.HashMap;

/** A class which describes a request to complete an upload in the Dropbox API using an upload session
	*/
public class DropboxFinishUploadSessionRequest extends DropboxRequestBase
{
// region Properties

// region SessionId
	private String _sessionId;
	/** The Dropbox session identifier
		*/
	private String setSessionId(String value)
	{
		return _sessionId = value;
	}
	/** The Dropbox session identifier
		*/
	public String getSessionId()
	{
		return _sessionId;
	}
// endregion

// region Offset
	private int _offset;
	/** The end-byte range indicator which indicates the last byte of the upload range
		*/
	private int setOffset(int value)
	{
		return _offset = value;
	}
	/** The end-byte range indicator which indicates the last byte of the upload range
		*/
	public int getOffset()
	{
		return _offset;
	}
// endregion

// region Path
	private String _path;
	/** The Dropbox upload path for the session
		*/
	private String setPath(String value)
	{
		return _path = value;
	}
	/** The Dropbox upload path for the session
		*/
	public String getPath()
	{
		return _path;
	}
// endregion

// region Mode
	/** The write mode to use
		*/
	private DropboxWriteMode _mode;
	private DropboxWriteMode setMode(DropboxWriteMode value)
	{
		return _mode = value;
	}
	/** The write mode to use
		*/
	public DropboxWriteMode getMode()
	{
		return _mode;
	}

// endregion

// region Data

	private byte[] _data;

/** The data to send in the chunk
		*/
	public byte[] setData(byte[] value)
	{
		return _data = value;
	}
	/** The data to send in the chunk
		*/
	public byte[] getData()
	{
		return _data;
	}

// endregion

// region Chunk

	private Object _chunk;

	/** The chunk to send in the data component
		*/
	public Object setChunk(Object value)
	{
		return _chunk = value;
	}
	/** The chunk to send in the data component
		*/
	public Object getChunk()
	{
		return _chunk;
	}

// endregion

// endregion

// region Constructor
/** Creates and initializes an instance of DropboxFinishUploadSessionRequest
		* @param tokenState the token state to use for the requet
		* @param sessionId The session identifier
		* @param offset The end-byte range indicator which indicates the last byte of the upload range
		* @param path The path to upload the data
		* @param mode The write mode to use
		* @param onSuccess Called when the operation is completed successfully which returns the strongly typed response
		* @param onError Called when an error occurs during the operation
		*/
	public DropboxFinishUploadSessionRequest(TokenState tokenState, String sessionId, int offset, String path, DropboxWriteMode mode, RequestSuccessBlock onSuccess, RequestErrorBlock onError)
	{
		// Only the session, offset, path and mode are set here. The bytes come from setData or
		// setChunk before sending.
		super("DropBox_FinishUploadSession", tokenState, onSuccess, onError);
		this.setSessionId(sessionId);
		this.setOffset(offset);
		this.setPath(path);
		this.setMode(mode);
	}
// endregion

// region Overrides
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionContentType resolveContentType()
	{
		// NONE, because resolveAdditionalHeaderFields sets Content-Type to octet-stream by hand.
		// The body is raw bytes, not JSON.
		return SessionContentType.NONE;
	}

	@Override
	public HashMap resolveAdditionalHeaderFields()
	{
		// The arguments go in the Dropbox-API-Arg header, because the body carries file bytes. For
		// example:
		// {"cursor":{"session_id":"s1","offset":1024},"commit":{"path":"/a.txt","mode":"add"}}.
		CPJSONObject json = new CPJSONObject();
		CPJSONObject cursor = new CPJSONObject();
		json.setJSONForKey("cursor", cursor);
		cursor.setValueForKey("session_id", this.getSessionId());
		// offset is an int, so it can hold at most 2147483647.
		cursor.setValueForKey("offset", this.getOffset());

		CPJSONObject commit = new CPJSONObject();
		json.setJSONForKey("commit", commit);
		commit.setValueForKey("path", this.getPath());
		commit.setValueForKey("mode", this.dropboxWriteModeString());

		HashMap fields = new HashMap();
		fields.put("Dropbox-API-Arg", json.convertToString());
		fields.put("Content-Type", "application/octet-stream");
		return fields;
	}

	/** Obtains the write mode as a string
		* @return The string containg the Dropbox write mode
		*/
	private String dropboxWriteModeString()
	{
		// Any mode other than ADD, including null, is sent as "overwrite".
		if (this.getMode() == DropboxWriteMode.ADD)
		{
			return "add";
		}
		else
		{
			return "overwrite";
		}
	}

	@Override
	public byte[] resolvePostContentData()
	{
		return this.getData();
	}

	@Override
	public Object resolvePostContentAsObject()
	{
		return this.getChunk();
	}

/** Called when a successfuly JSON response is received from the API
		* @param json The JSON representing the resulf of the request per the API documentation
		*/
	public Object processJSONResponse(CPJSONObject json)
	{
		// The finish call answers with the new file's metadata, which is wrapped as a DropboxFile.
		return new DropboxFile(json, this.getTokenState().getAdditionalIdentifier());
	}

	public String resolveAction()
	{
		return "files/upload_session/finish";
	}

	@Override
	public String resolveBaseURL()
	{
		// Upload endpoints use the content host, not the API host that the base class defaults to.
		return "https://content.dropboxapi.com/2/";
	}
// endregion
}
