/*
 * Posts a list of cloud file ids to CloudFile/Batch as JSON and hands the parsed JSON reply to the
 * success block unchanged.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorDownloadBatchCloudFilesRequest extends
		LorvotorAPIRequestBase 
{
	ArrayList<String> _ids;
	
	public LorvotorDownloadBatchCloudFilesRequest(ArrayList<String> ids, RequestSuccessBlock success,
			RequestErrorBlock error) 
	{
		super("DownloadBatchCloudFiles", success, error);
		_ids = ids;
	}

	public ArrayList<String> getIds()
	{
		return _ids;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	/**
	 * Copies each stored id, in order, into a new list that is sent under the "ids" key. An empty
	 * id list gives an empty array, and a null one throws at size().
	 */
	@Override
	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		
		ArrayList<String> ids = new ArrayList<String>();
		json.setValueForKey("ids", ids);
		
		int count = _ids.size();
		for (int i = 0; i < count; i++) {
			ids.add(_ids.get(i));
		}
		
		return json.convertToString();
	}	
	
	@Override 
	public com.lorvotor.controls.SessionContentType resolveContentType() 
	{
		return SessionContentType.JSON;
	};
	
	/**
	 * The reply is passed through without conversion, so callers read the batch result from the
	 * raw JSON object.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json) { 
		return json;
	}	
	
	public com.lorvotor.controls.SessionResponseType resolveResponseType() 
	{
		return SessionResponseType.JSON;
	}	 
	
	@Override
	public String resolveAction()
	{
		return "CloudFile/Batch";
	}
}
