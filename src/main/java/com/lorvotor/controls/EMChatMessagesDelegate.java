/*
 * Callback through which a chat message reports that it was updated.
 */
package com.lorvotor.controls;

interface EMChatMessagesDelegate {
    public void chatMessageUpdated (EMChatMessage message);
}
