/*
 * Reads one chat log with a GET to chat type/chat id/log id and wraps the JSON reply in an
 * EMChatLog. It also holds a callback block that callers can store and read back.
 */
package com.lorvotor.controls;

public class LorvotorGetChatLogRequest extends LorvotorAPIRequestBase
{
	String _chatId;
	String _logId;
	
	/**
	 * Only stored and returned here; nothing in this class calls it.
	 */
	private ObjectBlock _callbackBlock;
	
	public LorvotorGetChatLogRequest(String chatId, String logId, RequestSuccessBlock success, 
			RequestErrorBlock error)
	{
		super("GetChatLog", success, error);
		
		_chatId = chatId;
		_logId = logId;
	}

	public String getChatId() 
	{
		return _chatId;
	}	
	
	public ObjectBlock setCallbackBlock(ObjectBlock value)
	{
		_callbackBlock = value;
		return value;
	}

	public ObjectBlock getCallbackBlock()
	{
		return _callbackBlock;
	}	
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}	
	
	/**
	 * For example, chat "c1" and log "l2" give the chat document type followed by "/c1/l2". A null
	 * log id would be written as the text "null".
	 */
	@Override
	public String resolveAction() {
		return DocumentLink.documentTypeChat + "/" + _chatId + "/" + _logId;
	}

	@Override
	public Object processJSONResponse(CPJSONObject json) {
		return new EMChatLog(json);
	}
	
	@Override
	public void error(CloudError error)
	{
		super.error(error);
	}	
}
