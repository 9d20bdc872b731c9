/*
 * Posts an access request for a file to Files/RequestAccess, telling the service whether the token
 * has expired and optionally passing an image URI.
 */
package com.lorvotor.controls;

public class LorvotorFileRequestAccessRequest extends LorvotorAPIRequestBase
{
	String _itemId;
	boolean _isTokenExpired;
	private String _imageUri;
	
	public LorvotorFileRequestAccessRequest(boolean isTokenExpired, String itemId, 
			RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("FileRequestAccess", success, error);
		
		_itemId = itemId;
		_isTokenExpired = isTokenExpired;
	}

	/**
	 * Must be called before the body is built; otherwise ImageUri is sent as null.
	 */
	public String setImageUri(String value)
	{
		_imageUri = value;
		return value;
	}

	public String getImageUri()
	{
		return _imageUri;
	}	
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	/**
	 * All three keys are always written. Since IsTokenExpired is fixed in the constructor,
	 * changing it means creating a new request.
	 */
	@Override
	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		
		json.setValueForKey("IsTokenExpired", _isTokenExpired);
		json.setValueForKey("ItemId", _itemId);
		json.setValueForKey("ImageUri", getImageUri());
		
		return json.convertToString();
	}	
	
	@Override
	public String resolveAction()
	{
		return "Files/RequestAccess";
	}
}
