/*
 * Downloads a file attached to a linked document as raw bytes in a background download session,
 * reporting progress and completion through the blocks passed to the base class.
 */
package com.lorvotor.controls;

public class LorvotorDownloadAttachedFileFromLinkedDocumentRequest extends LorvotorAPIRequestBase
{
	String _docType;
	String _docId;
	String _fileName;
	
	public LorvotorDownloadAttachedFileFromLinkedDocumentRequest(String documentType, String documentId, String fileName, RequestSuccessBlock success,
			RequestErrorBlock error, SessionRequestProgressUpdateBlock updateProgressBlock, SessionRequestFileDownloadedBlock fileDownloadedBlock) 
	{
		super("GetAttachedFileChat", success, error, updateProgressBlock, fileDownloadedBlock);
		
		_docType = documentType;
		_docId = documentId;
		_fileName = fileName;
	}

	/**
	 * Builds type/id/attachment/name; for example, type "Chat", id "42" and file "a.png" give
	 * "Chat/42/attachment/a.png". None of the parts is escaped or checked for null.
	 */
	@Override
	public String resolveAction() 
	{
		return _docType + "/" + _docId + "/" + "attachment" + "/" + _fileName;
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
	 * Returns the downloaded bytes unchanged, so the success block receives a byte array.
	 */
	@Override
	public Object processDataResponse(byte[] data)
	{
		return data;
	}
	
}
