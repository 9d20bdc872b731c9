/*
 * Uploads one chunk of a Box upload session. The caller sets the session id, the chunk bytes,
 * their byte range and the total file size. The request PUTs the raw bytes to
 * files/upload_sessions/{id} on the upload host, with a SHA-1 digest and a Content-Range header
 * computed from those values. The JSON reply is returned unparsed, and cancelling also runs an
 * optional callback given at construction.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class BoxPartUploadSessionRequest extends BoxRequestBase
{
    /**
     * Optional hook run after the base cancel. It may be null.
     */
    ExecutionBlock _cancel;

    public BoxPartUploadSessionRequest(TokenState tokenState, RequestSuccessBlock completionBlock, RequestErrorBlock errorBlock, ExecutionBlock cancel)
    {
        super("Box_PartUploadSession", tokenState, completionBlock, errorBlock);
        _cancel = cancel;
    }

    private String _sessionId;
    public String setSessionId(String Value)
    {
        return _sessionId = Value;
    }
    public String getSessionId()
    {
        return _sessionId;
    }

    private int _rangeStart;
    public int setRangeStart(int Value)
    {
        return _rangeStart = Value;
    }
    public int getRangeStart()
    {
        return _rangeStart;
    }

    private int _rangeEnd;
    public int setRangeEnd(int Value)
    {
        return _rangeEnd = Value;
    }
    public int getRangeEnd()
    {
        return _rangeEnd;
    }

    private int _totalSize;
    public int setTotalSize(int Value)
    {
        return _totalSize = Value;
    }
    public int getTotalSize()
    {
        return _totalSize;
    }

    private byte[] _data;
    public byte[] setData(byte[] Value)
    {
        return _data = Value;
    }
    public byte[] getData()
    {
        return _data;
    }

    @Override
    public String resolveAction()
    {
        return "files/upload_sessions/" + getSessionId();
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.PUT;
    }

	@Override
	public String resolveBaseURL()
	{
		return "https://upload.box.com/api/2.0/";
	}

	@Override
	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap map = new HashMap();

		// The digest is computed from the current data, so setData must be called before the
		// headers are resolved.
		byte[] hash = NativeRequestUtility.utility().hashSHA1(getData());
		map.put("Digest", "sha=" + NativeRequestUtility.utility().toBase64String(hash));
		map.put("Content-Type", "application/octet-stream");
		// Uses the HTTP Content-Range form start-end/total, whose end is inclusive. For example,
		// start 0, end 1023 and total 5000 give bytes 0-1023/5000.
		map.put("Content-Range", "bytes " + Integer.toString(getRangeStart()) + "-" + Integer.toString(getRangeEnd()) + "/" + Integer.toString(getTotalSize()));
		return map;
	}

	@Override
	public byte[] resolvePostContentData()
	{
		return getData();
	}

	@Override
	public SessionContentType resolveContentType()
	{
		// NONE replaces the JSON type the base class declares, so the body stays the raw octet
		// stream.
		return SessionContentType.NONE;
	}

    @Override
    public void cancel()
    {
        super.cancel();

        if (_cancel != null)
            _cancel.invoke();
    }

    @Override
	public Object processJSONResponse(CPJSONObject responseJson)
	{
		return responseJson;
	}
}
