/*
 * Builds a filter query for discussion documents. It starts from a new CPJSONObject and fixes the
 * document type, and the title is stored and read under the key "name".
 */
package com.lorvotor.controls;

class DiscussionFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{
	public DiscussionFilterQueryBuilder()
	{
		super(new CPJSONObject());
		setDocumentType(DocumentLink.documentTypeDiscussion);
	}

	public StringQueryOperator setTitle(StringQueryOperator value)
	{
		this.setQueryOperatorValueForKey("name", value);
		return value;
	}

	public StringQueryOperator getTitle()
	{
		return this.resolveStringQueryOperator("name");
	}
}
