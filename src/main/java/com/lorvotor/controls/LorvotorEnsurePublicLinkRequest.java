/*
 * Posts a cloud file's document JSON to the ensureLink action for cloud files and expects a plain
 * string reply, which it also stores back onto that same file object.
 */
package com.lorvotor.controls;

public class LorvotorEnsurePublicLinkRequest extends LorvotorAPIRequestBase
{
	GenericCloudFile _cloudFile;
	
	public LorvotorEnsurePublicLinkRequest(GenericCloudFile file, 
			RequestSuccessBlock success, 
			RequestErrorBlock error)
	{
		super("EnsurePublicLink", success, error);
		
		_cloudFile = file;
	}
		
	@Override
	public String resolveAction()
	{
		return DocumentLink.documentTypeCloudFile + "/ensureLink";
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	/**
	 * The body is whatever the file serialises itself to.
	 */
	@Override
	public String resolvePostContent()
	{
		return _cloudFile.getDocumentJSON();
	}
	
	@Override
	public SessionContentType resolveContentType()
	{
		return SessionContentType.JSON;
	}
	
	@Override
	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.STRING;
	}
	
	/**
	 * A non-empty reply becomes the file's new identifier, which changes the caller's object. A
	 * null or empty reply leaves the file as it was. The reply is returned either way.
	 */
	@Override
	public Object processStringResponse(String response)
	{
		if (response != null && response.length() > 0)
			_cloudFile.setIdentifier(response);
		
		return response;
	}
}
