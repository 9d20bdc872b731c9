/*
 * Filter condition that matches catalog items by the user who created them and turns it into a
 * query on that user's id.
 */
package com.lorvotor.controls;

public class RevealDataCatalogItemFilterItemCreatedBy extends EMFilterItemMemberBase
{
	public RevealDataCatalogItemFilterItemCreatedBy()
	{
		super(DocumentLink.documentTypeRevealDataCatalogItem);

	}

	public RevealDataCatalogItemFilterItemCreatedBy(com.lorvotor.controls.CPJSONObject jobject)
	{
		super(DocumentLink.documentTypeRevealDataCatalogItem, jobject);

	}

	/**
	 * Equals maps to an equal-id test and NotEqual to a not-equal test; any other operator leaves
	 * the id operator empty. A member must be set, and createTypedBuilder must return a
	 * RevealDataCatalogItemFilterQueryBuilder, or the cast throws.
	 */
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		EMMember mem = this.getMember();
		String identifier = mem.getIdentifier();
		StringQueryOperator memberOperator = new StringQueryOperator();

		if (this.getOperator().equals(EMFilter.filterOperator_Equals))
		{
			memberOperator.setEqual(identifier);
		}
		else if (this.getOperator().equals(EMFilter.filterOperator_NotEqual))
		{
			memberOperator.setNotEqual(identifier);
		}

		LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();

		UserInfoFilterQueryBuilder uiBobBuilder = new UserInfoFilterQueryBuilder();
		uiBobBuilder.setId(memberOperator);

		((RevealDataCatalogItemFilterQueryBuilder)builder).setCreatedBy(uiBobBuilder);

		return builder;
	}

	protected String resolveType()
	{
		return "createdByUser";
	}

	protected boolean getIncludeUnassignedMember()
	{
		return false;
	}
}
