/*
 * Fetches the tasks for a path identifier from Task/<identifier> and returns the raw response
 * bytes instead of parsed JSON.
 */
package com.lorvotor.controls;

public class LorvotorGetAttachedFileTasksRequest extends LorvotorAPIRequestBase
{
	String _pathIdentifier;
	
	public LorvotorGetAttachedFileTasksRequest(String pathIdentifier, RequestSuccessBlock success,
			RequestErrorBlock error) 
	{
		super("GetAttachedFileTasks", success, error);
		
		_pathIdentifier = pathIdentifier;
	}

	@Override
	public String resolveAction() 
	{
		// The identifier is appended as given, so a composed identifier such as "u1__f9" gives
		// "Task/u1__f9".
		return "Task/" + _pathIdentifier;
	}
	
	@Override 
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.DATA;
	}	
	
	@Override
	public Object processDataResponse(byte[] data)
	{
		return data;
	}
}
