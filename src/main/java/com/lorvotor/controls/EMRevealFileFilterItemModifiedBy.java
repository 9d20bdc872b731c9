/*
 * Filter item that matches dashboard files by last modifier, turning the chosen member and
 * operator into a modified-by user criterion. Unlike the created-by item, it keeps the base
 * unassigned-member behavior.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterItemModifiedBy extends EMFilterItemMemberBase
{
	public EMRevealFileFilterItemModifiedBy()
	{
		super(DocumentLink.documentTypeDashboardFile);
	}

	public EMRevealFileFilterItemModifiedBy(CPJSONObject jsonObject)
	{
		super(DocumentLink.documentTypeDashboardFile, jsonObject);
	}

    @Override
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		String id = this.getMember().getIdentifier();
		StringQueryOperator op = new StringQueryOperator();
		// Only Equals and NotEqual set a condition on op.
		if (this.getOperator().equals(EMFilter.filterOperator_Equals))
			op.setEqual(id);
		else if (this.getOperator().equals(EMFilter.filterOperator_NotEqual))
			op.setNotEqual(id);
		RevealFileFilterQueryBuilder b = (RevealFileFilterQueryBuilder)this.createTypedBuilder();
		UserInfoFilterQueryBuilder u = new UserInfoFilterQueryBuilder();
		u.setId(op);
		b.setModifiedBy(u);
		return b;
	}

    @Override
    protected String resolveType()
    {
        return "modifiedByUser";
    }
}
