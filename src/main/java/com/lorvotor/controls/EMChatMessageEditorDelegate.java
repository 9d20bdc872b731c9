/*
 * Callbacks that the chat message editor's owner receives for sending, text, shadow and card
 * changes.
 */
package com.lorvotor.controls;

interface EMChatMessageEditorDelegate
{
	public void shadowChanged(boolean hasShadow);
	public void sendMessage();
	public void textChanged();
	public void addCard(EMDataCard addedCard);
	public void deleteCard(String uniqueId);
	public void notifyCardsChanged();

}
