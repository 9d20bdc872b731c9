/*
 * POSTs with no body to a path naming a chat, a source item and a target document, and returns the
 * server's raw string reply.
 */
package com.lorvotor.controls;

/** @hidden @internal */
public class LorvotorCopyChatAttachmentRequest extends LorvotorAPIRequestBase {
    
    String _chatId;
    String _sourceId;
    String _targetDocType;
    String _targetOwnerId;
    String _targetId;
    
    public LorvotorCopyChatAttachmentRequest(String chatId, String sourceId, String targetDocType, String targetOwnerId, String targetId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("copyAttachment", successBlock, errorBlock);
        
        _chatId = chatId;
        _sourceId = sourceId;
        _targetDocType = targetDocType;
        _targetOwnerId = targetOwnerId;
        _targetId = targetId;
    }
    
    @Override
    public String resolveAction()
    {
        // With chat "c1", source "s", type "t", owner "o" and target "x" this gives
        // "chat/c1/copy/s/t/o/x"; no segment is encoded.
        return "chat/" + _chatId + "/copy" + "/" + _sourceId + "/" + _targetDocType + "/" + _targetOwnerId + "/" + _targetId;
    }
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }
    
    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }
    
    @Override
    public Object processStringResponse(String response) {
        return response;
    }
}
