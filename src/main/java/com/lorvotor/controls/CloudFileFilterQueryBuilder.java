/*
 * Builds a linked-document filter query for cloud files, starting from an empty JSON object with
 * the document type set to cloud file. Each setter stores a query operator under a fixed key
 * (type, modifiedDate, author or sectionKey) and returns the value passed in. Each getter resolves
 * the operator back from the same key, so a setter and its getter must use matching key strings.
 */
package com.lorvotor.controls;

class CloudFileFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{
	public CloudFileFilterQueryBuilder()
	{
		super(new CPJSONObject());
		this.setDocumentType(DocumentLink.documentTypeCloudFile);
	}
	public StringQueryOperator setType(StringQueryOperator value)
	{
		this.setQueryOperatorValueForKey("type", value);
		return value;
	}
	public StringQueryOperator getType()
	{
		return this.resolveStringQueryOperator("type");
	}
	public LongQueryOperator setModifiedDate(LongQueryOperator value)
	{
		this.setQueryOperatorValueForKey("modifiedDate", value);
		return value;
	}
	public LongQueryOperator getModifiedDate()
	{
		return this.resolveLongQueryOperator("modifiedDate");
	}
	public StringQueryOperator setAuthor(StringQueryOperator value)
	{
		this.setQueryOperatorValueForKey("author", value);
		return value;
	}
	public StringQueryOperator getAuthor()
	{
		return this.resolveStringQueryOperator("author");
	}
	public StringQueryOperator setSectionKey(StringQueryOperator value)
	{
		this.setQueryOperatorValueForKey("sectionKey", value);
		return value;
	}
	public StringQueryOperator getSectionKey()
	{
		return this.resolveStringQueryOperator("sectionKey");
	}
}
