/*
 * A string filter item whose operator is applied as the title condition of a discussion query
 * builder, typed by the discussion default name key.
 */
package com.lorvotor.controls;

class EMDiscussionFilterItemTitle extends EMFilterItemStringBase
{
	public EMDiscussionFilterItemTitle(String pDocType)
	{
		super(pDocType);
	}

	public EMDiscussionFilterItemTitle(String pType, CPJSONObject pInfo)
	{
		super(pType, pInfo);
	}


    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator opr)
{
	((DiscussionFilterQueryBuilder)builder).setTitle(opr);
}

	protected String resolveType()
	{
		return EMDiscussion.defaultNameKey;
	}
}
