/*
 * Fetches a file attached to a linked document at type/id/attachment/name and returns its raw
 * bytes, without the background download session or progress blocks of the download variant.
 */
package com.lorvotor.controls;

public class LorvotorGetAttachedFileFromLinkedDocumentRequest extends LorvotorAPIRequestBase
{
	String _docType;
	String _docId;
	String _fileName;
	
	public LorvotorGetAttachedFileFromLinkedDocumentRequest(String documentType, String documentId, String fileName, RequestSuccessBlock success,
			RequestErrorBlock error) 
	{
		super("GetAttachedFileChat", success, error);
		
		_docType = documentType;
		_docId = documentId;
		_fileName = fileName;

	}

	@Override
	public String resolveAction() 
	{
		// For example, "Chat", "42" and "a.png" give "Chat/42/attachment/a.png".
		return _docType + "/" + _docId + "/" + "attachment" + "/" + _fileName;
	}
	
	@Override 
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.DATA;
	}	
	
	/**
	 * Hands the response bytes to the success block unchanged.
	 */
	@Override
	public Object processDataResponse(byte[] data)
	{
		return data;
	}	
}
