/*
 * Filter item that matches dashboard files by the "modified" seconds value, passing a long
 * operator to the builder's modified-date criterion. No "no date" choice is offered, so its text
 * is empty.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterItemModifiedDate extends EMFilterItemDateBase
{
	public EMRevealFileFilterItemModifiedDate()
	{
		super(DocumentLink.documentTypeDashboardFile);
	}

	public EMRevealFileFilterItemModifiedDate(CPJSONObject jsonObject)
	{
		super(DocumentLink.documentTypeDashboardFile, jsonObject);
	}

	@Override
	protected String resolveType()
	{
		return "modified";
	}

	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator op)
	{
		((RevealFileFilterQueryBuilder)builder).setModifiedDate(op);
	}

	@Override
	protected String getNoDateText()
	{
		return "";
	}
    
    @Override
    public boolean getSupportsNoDate() { return false; }
}
