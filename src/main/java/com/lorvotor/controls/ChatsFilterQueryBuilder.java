/*
 * Filter query builder for chat documents, starting from empty JSON and tagged with the chat
 * document type.
 */
package com.lorvotor.controls;

class ChatsFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{
	public ChatsFilterQueryBuilder()
	{
		super(new CPJSONObject());
		
		this.setDocumentType(DocumentLink.documentTypeChat);
	}
}
