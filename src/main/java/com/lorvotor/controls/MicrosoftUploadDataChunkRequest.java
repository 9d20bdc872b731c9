/*
 * Sends one slice of a file to an upload URL as a PUT whose body is the raw byte array. Its
 * Content-Range header states where that slice sits in the whole file. All chunk values are fixed
 * at construction through private setters, so one instance describes exactly one chunk. The upload
 * URL stands in for the base URL, the action is empty, and the parsed JSON reply is returned
 * unchanged. Cancelling runs the base cancel and then an optional cancel block supplied by the
 * caller.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class MicrosoftUploadDataChunkRequest extends MicrosoftRequestBase
{
	
	public MicrosoftUploadDataChunkRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, ExecutionBlock cancelBlock, String uploadUrl, long rangeStart, long rangeEnd, long totalSize, byte[] data)
	{
		super("OneDriveUploadDataChunk", tokenState, successBlock, errorBlock);
		
		_cancel = cancelBlock;
		
		setUploadUrl(uploadUrl);
		setRangeStart(rangeStart);
		setRangeEnd(rangeEnd);
		setTotalSize(totalSize);
		setData(data);
	}							
								
	/**
	 * Optional; it is invoked after the base cancel and skipped when it is null.
	 */
	ExecutionBlock _cancel;

	
	private String _uploadUrl;	
	private String setUploadUrl(String uploadUrl)
	{
		_uploadUrl = uploadUrl;
		return uploadUrl;
	}						
	public String getUploadUrl()
	{
		return _uploadUrl;
	}						
	
	private long _rangeStart;	
	private long setRangeStart(long rangeStart)
	{
		_rangeStart = rangeStart;
		return rangeStart;
	}						
	public long getRangeStart()
	{
		return _rangeStart;
	}						
	
	private long _rangeEnd;	
	private long setRangeEnd(long rangeEnd)
	{
		_rangeEnd = rangeEnd;
		return rangeEnd;
	}						
	public long getRangeEnd()
	{
		return _rangeEnd;
	}						
	
	private long _totalSize;	
	private long setTotalSize(long totalSize)
	{
		_totalSize = totalSize;
		return totalSize;
	}						
	public long getTotalSize()
	{
		return _totalSize;
	}						
	
	private byte[] _data;	
	private byte[] setData(byte[] data)
	{
		_data = data;
		return data;
	}						
	public byte[] getData()
	{
		return _data;
	}						
	
	private Object _chunk;	
	public Object setChunk(Object chunk)
	{
		_chunk = chunk;
		return chunk;
	}						
	public Object getChunk()
	{
		return _chunk;
	}						
	
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.PUT;
    }
    
	@Override
	public String resolveBaseURL()
	{
		return getUploadUrl();
	}
		
	@Override
	public byte[] resolvePostContentData()
	{
		return getData();
	}
	
	@Override
	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap headers = new HashMap();
		// Formats the header as "bytes start-end/total", with the end inclusive as the HTTP header
		// requires. For the first 1000 bytes of a 5000-byte file, the values 0, 999 and 5000 give
		// "bytes 0-999/5000".
		headers.put("Content-Range","bytes " + Long.toString(getRangeStart()) + "-" + Long.toString(getRangeEnd()) + "/" + Long.toString(getTotalSize()));
		return headers;
	}
	
	/**
	 * Only forwards to the base error handling.
	 */
	@Override
	public void error(CloudError error)
	{
		super.error(error);
	}

	@Override
	public void cancel()
	{
		super.cancel();
		if(_cancel != null)
		{
			_cancel.invoke();
		}
	}						
	
	@Override
	public Object processJSONResponse(CPJSONObject jsonResponse)
	{
		// Hands the parsed reply back as is, leaving its interpretation to whoever receives the
		// success result.
		return jsonResponse;
	}
	
	   @Override
	    public String resolveAction()
	    {
	        // No action segment is supplied; the full target comes from resolveBaseURL.
	        return "";
	    }									
}
