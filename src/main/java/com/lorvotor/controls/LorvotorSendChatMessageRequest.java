/*
 * Sends a chat message by POST with the serialized message as the body. The _isUpdate flag picks
 * between posting a new message and editing an existing one.
 */
package com.lorvotor.controls;

public class LorvotorSendChatMessageRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorSendChatMessageRequest(String chatId,
                                              boolean isUpdate,
                                              EMChatMessage message,
                                              RequestSuccessBlock success,
                                              RequestErrorBlock error)
    {
        super("SendChatMessage", success, error);

        _chatId = chatId;
        _isUpdate = isUpdate;
        _message = message;
    }

    // endregion

    // region Private Members

    String _chatId;
    EMChatMessage _message;
    boolean _isUpdate;

    // endregion

    // region Properties

    public EMChatMessage getMessage() { return _message; }

    // endregion

    // region IURLRequest

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public String resolveAction()
    {
        // Edits go to "<chat type>/<chatId>[/<log id>]/editmessage"; for example, chat "c1" with
        // known log id "42" gives "<chat type>/c1/42/editmessage", and without a log id that
        // segment is skipped.
        if (_isUpdate)
        {
            String action = DocumentLink.documentTypeChat + "/" + _chatId;
            if (getMessage().getLogId() != null) {
                action += "/" + getMessage().getKnownLogId();
            }
            action += "/editmessage";

            return action;
        }

        // New messages go to "<chat type>/<chatId>/message".
        return DocumentLink.documentTypeChat + "/" + _chatId + "/message";
    }

    public String resolvePostContent()
    {
        return _message.convertToString();
    }

    // endregion
}
