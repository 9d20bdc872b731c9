/*
 * Pairs a chat id with the id of a message in that chat.
 */
package com.lorvotor.controls;

class EMChatMessagePath {
    public String chatId;
    public String messageId;

    public EMChatMessagePath(String _chatId, String _messageId)
    {
        chatId = _chatId;
        messageId = _messageId;
    }
}
