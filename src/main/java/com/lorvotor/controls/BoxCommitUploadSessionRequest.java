/*
 * Commits a chunked upload session by sending a JSON POST to files/upload_sessions/<id>/commit on
 * the upload host. The caller must set the session id, local file path and uploaded parts before
 * sending: the action URL, Digest header and body are all built from them. The response's first
 * entry becomes a BoxFile. Cancelling also runs the file-read abort block passed to the
 * constructor.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class BoxCommitUploadSessionRequest extends BoxRequestBase
{
	public BoxCommitUploadSessionRequest(TokenState tokensState, RequestSuccessBlock  successBlock, RequestErrorBlock  errorBlock, ExecutionBlock fileReadAbort)
	{
		super("Box_CommitUploadSession", tokensState, successBlock, errorBlock);
		_cancel = fileReadAbort;
	}

	public String setSessionId(String value)
	{
		_sessionId = value;
		return value;
	}
	
	public String getSessionId()
	{
		return _sessionId;
	}

	public String setLocalFilePath(String value)
	{
		_localFilePath = value;
		return value;
	}
	
	public String getLocalFilePath()
	{
		return _localFilePath;
	}

	public ArrayList setUploadedParts(ArrayList value)
	{
		_uploadedParts = value;
		return value;
	}
	
	public ArrayList getUploadedParts()
	{
		return _uploadedParts;
	}

	public String resolveAction()
	{
		return "files/upload_sessions/" + getSessionId() + "/commit";
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	public SessionContentType resolveContentType()
	{
		return SessionContentType.JSON;
	}

	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap fields = new HashMap();
		// The whole local file is read into memory to compute its SHA-1. The Base64 of that hash
		// goes into a Digest header as "sha=<value>".
		long size = NativeFileUtility.getFileSize(this.getLocalFilePath());

		byte[] fileData = NativeFileUtility.readFile(this.getLocalFilePath(), 0, size);

		// If the file cannot be read, the request is sent with no Digest header.
		if (fileData != null)
		{
			String value = NativeRequestUtility.utility().toBase64String(NativeRequestUtility.utility().hashSHA1(fileData));
			fields.put("Digest", "sha=" + value);
		}

		return fields;
	}

	public String resolvePostContent()
	{
		final ArrayList partsJson = new ArrayList();

		// getUploadedParts must be non-null. Each part's own JSON is added in list order under
		// "parts".
		for (int i = 0; i < getUploadedParts().size(); i++) {
			UploadedPart part = (UploadedPart)getUploadedParts().get(i);
			partsJson.add(part.getJSONObject());
		}

		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("parts", partsJson);

		return json.convertToString();
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		ArrayList entries = json.resolveListForKey("entries");
		// Only the first entry of the "entries" list is used. It is tagged with the token state's
		// additional identifier.
		BoxFile fileData = new BoxFile(CPJSONObject.createFromJSONObject(entries.get(0)), getTokenState().getAdditionalIdentifier());
		return fileData;
	}

	public void cancel()
	{
		super.cancel();

		// The abort block is optional and runs after the base cancel.
		if (_cancel != null)
		{
			_cancel.invoke();
		}
	}

	private String _localFilePath;
	private String _sessionId;
	private ArrayList _uploadedParts;
	ExecutionBlock _cancel;

	public String resolveBaseURL()
	{
		return "https://upload.box.com/api/2.0/";
	}

}
