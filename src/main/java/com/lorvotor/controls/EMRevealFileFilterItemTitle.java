/*
 * Filter item that matches dashboard files by title, using the "title" type key and the builder's
 * title criterion.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterItemTitle extends EMFilterItemStringBase
{
	public static String titleGroup = "title";

	public EMRevealFileFilterItemTitle()
	{
		super(DocumentLink.documentTypeDashboardFile);
	}

	public EMRevealFileFilterItemTitle(CPJSONObject jsonObject)
	{
		super(DocumentLink.documentTypeDashboardFile, jsonObject);
	}

    @Override
    protected String resolveType()
    {
        return EMRevealFileFilterItemTitle.titleGroup;
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator op)
    {
        ((RevealFileFilterQueryBuilder)builder).setTitle(op);
    }
}
