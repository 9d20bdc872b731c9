/*
 * Lets an implementer supply the chat area view it is tied to.
 */
package com.lorvotor.controls;

interface EMChatEditorDelegate
{
    EMChatAreaView getChatAreaView();
}
