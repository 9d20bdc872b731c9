/*
 * Filter item that matches dashboard files by creator, turning the chosen member and operator into
 * a created-by user criterion on the builder.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterItemCreatedBy extends EMFilterItemMemberBase
{
	public EMRevealFileFilterItemCreatedBy()
	{
		super(DocumentLink.documentTypeDashboardFile);
	}

	public EMRevealFileFilterItemCreatedBy(CPJSONObject jsonObject)
	{
		super(DocumentLink.documentTypeDashboardFile, jsonObject);
	}

    @Override
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		String id = this.getMember().getIdentifier();
		StringQueryOperator op = new StringQueryOperator();
		// Only the Equals and NotEqual operators set a condition. Any other operator leaves op
		// without one.
		if (this.getOperator().equals(EMFilter.filterOperator_Equals))
			op.setEqual(id);
		else if (this.getOperator().equals(EMFilter.filterOperator_NotEqual))
			op.setNotEqual(id);
		// The typed builder is cast to RevealFileFilterQueryBuilder to reach setCreatedBy.
		RevealFileFilterQueryBuilder b = (RevealFileFilterQueryBuilder)this.createTypedBuilder();
		UserInfoFilterQueryBuilder u = new UserInfoFilterQueryBuilder();
		u.setId(op);
		b.setCreatedBy(u);
		return b;
	}

    @Override
    protected String resolveType()
    {
        return "createdByUser";
    }
	
	@Override
	protected boolean getIncludeUnassignedMember()
    {
    	// No unassigned-member option is offered for the creator filter.
    	return false;
    }
}
