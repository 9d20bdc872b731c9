/*
 * Downloads a single cloud file by id as raw bytes through a background download session, with
 * progress and completion reported through the blocks handed to the base class.
 */
package com.lorvotor.controls;

public class LorvotorDownloadCloudFileRequest extends LorvotorAPIRequestBase
{
	String _id;
	
	public LorvotorDownloadCloudFileRequest(String id, RequestSuccessBlock success,
			RequestErrorBlock error, SessionRequestProgressUpdateBlock updateProgressBlock,
            SessionRequestFileDownloadedBlock fileDownloadedBlock) 
	{
		super("DownloadCloudFile", success, error, updateProgressBlock, fileDownloadedBlock);
		
		_id = id;
	}

	/**
	 * For example, id "abc" gives "CloudFile/abc/download". The id is inserted exactly as given,
	 * without escaping.
	 */
	@Override
	public String resolveAction() 
	{
		return "CloudFile/" + _id + "/download";
	}

	@Override
	public com.lorvotor.controls.SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.GET;
	}
	
	@Override
	public com.lorvotor.controls.SessionTaskType resolveTaskType() 
	{
		return SessionTaskType.DOWNLOAD;
	}

	@Override 
	public com.lorvotor.controls.SessionType resolveSessionType() 
	{
		return SessionType.BACKGROUND;
	}

	@Override 
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.DATA;
	}	
	
	/**
	 * The success block gets the raw byte array.
	 */
	@Override
	public Object processDataResponse(byte[] data)
	{
		return data;
	}	
}
