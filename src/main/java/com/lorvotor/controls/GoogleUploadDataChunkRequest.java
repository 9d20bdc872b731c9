/*
 * Sends one byte range of a resumable upload by PUT to a session URL the caller already holds. The
 * constructor fixes the URL, range, total size and bytes, and their setters are private, so each
 * chunk needs a new request. The URL replaces the base address and the action is empty, so the
 * request targets that URL exactly.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleUploadDataChunkRequest extends GoogleRequestBase {
	
	private String _uploadUrl;
	private long _rangeStart;
	private long _rangeEnd;
	private long _totalSize;
	private byte[] _data;
	
	public GoogleUploadDataChunkRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, String uploadUrl, long start, long end, long totalSize, byte[] data) {
		super("GoogleUploadDataChunkRequest", tokenState, successBlock, errorBlock);
		setUploadUrl(uploadUrl);
		setRangeStart(start);
		setRangeEnd(end);
		setTotalSize(totalSize);
		setData(data);
	}
	
	private String setUploadUrl(String value) {
		_uploadUrl = value;
		return value;
	}
	
	public String getUploadUrl() {
		return _uploadUrl;
	}
	
	private long setRangeStart(long value) {
		_rangeStart = value;
		return value;
	}
	
	public long getRangeStart() {
		return _rangeStart;
	}
	
	private long setRangeEnd(long value) {
		_rangeEnd = value;
		return value;
	}
	
	public long getRangeEnd() {
		return _rangeEnd;
	}
	
	private long setTotalSize(long value) {
		_totalSize = value;
		return value;
	}
	
	public long getTotalSize() {
		return _totalSize;
	}
	
	private byte[] setData(byte[] value) {
		_data = value;
		return value;
	}
	
	public byte[] getData() {
		return _data;
	}
	
	public Object setChunk(Object value) {
		_chunk = value;
		return value;
	}
	
	private Object _chunk;
	
	public Object getChunk() {
		return _chunk;
	}
	
	/**
	 * The range end is inclusive, so the chunk is last once it reaches the final byte. Example:
	 * total 1000 with range 900-999 gives 1000 <= 1000, true; range 0-499 gives false.
	 */
	public boolean getIsLast() {
		return getTotalSize() <= (getRangeEnd() + 1);
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.PUT;
	}
	
	@Override
	public String resolveBaseURL() {
		return getUploadUrl();
	}
	
	@Override
	public String resolveAction() {
		return "";
	}
	
	@Override
	public byte[] resolvePostContentData() {
		return getData();
	}
	
	@Override
	public Object resolvePostContentAsObject() {
		// The chunk object is set separately through setChunk and stays null otherwise.
		return getChunk();
	}
	
	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.JSON;
	}
	
	@Override
	public HashMap resolveAdditionalHeaderFields() {
		HashMap map = new HashMap();
		// Example: start 0, end 499 and total 1000 give "bytes 0-499/1000". A total of zero or
		// less sends no range header.
		if (getTotalSize() > 0) {
			map.put("Content-Range", "bytes " + Long.toString(getRangeStart()) + "-" + Long.toString(getRangeEnd()) + "/" + Long.toString(getTotalSize()));
		}
		return map;
	}
	
	@Override
	public Object processJSONResponse(CPJSONObject jsonObject) {
		return jsonObject;
	}
	
	@Override
	public Object processDataResponse(byte[] data) {
		// Raw response bytes pass through unchanged.
		return data;
	}
}
