/*
 * Reads one chat message with a GET to chat type/chat id/log id/message id and wraps the reply in
 * an EMChatMessage that records which chat and log it came from.
 */
package com.lorvotor.controls;

public class LorvotorGetChatMessageRequest extends LorvotorAPIRequestBase
{
	String _chatId;
	String _logId;
	String _messageId;
	
	private ObjectBlock _callbackBlock;
	
	public LorvotorGetChatMessageRequest(String chatId, String logId, String messageId,
			RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("GetChatLog", success, error);
		
		_chatId = chatId;
		_logId = logId;
		_messageId = messageId;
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
	 * A missing log id becomes the literal segment "null"; for example, chat "c1", no log and
	 * message "m2" give chat type + "/c1/null/m2".
	 */
	@Override
	public String resolveAction() {
		String chatLogId = _logId != null ? _logId : "null";
		return DocumentLink.documentTypeChat + "/" + _chatId + "/" + chatLogId + "/" + _messageId;
	}

	/**
	 * A null reply gives null. The message gets the original log id, which may be null, not the
	 * "null" text used in the URL.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json) {
		if (json == null)
			return null;
		
		return new EMChatMessage(_chatId, _logId, json);
	}
}
