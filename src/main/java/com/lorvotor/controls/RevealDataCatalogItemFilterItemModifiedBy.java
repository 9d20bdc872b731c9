/*
 * Filter condition that matches catalog items by the user who last modified them and turns it into
 * a query on that user's id.
 */
package com.lorvotor.controls;

public class RevealDataCatalogItemFilterItemModifiedBy extends EMFilterItemMemberBase
{
	public RevealDataCatalogItemFilterItemModifiedBy()
	{
		super(DocumentLink.documentTypeRevealDataCatalogItem);

	}

	public RevealDataCatalogItemFilterItemModifiedBy(com.lorvotor.controls.CPJSONObject jobject)
	{
		super(DocumentLink.documentTypeRevealDataCatalogItem, jobject);

	}

	/**
	 * Builds the same id test as the creator condition but sets it as the modified-by part of the
	 * query: Equals gives an equal test, NotEqual a not-equal test, and any other operator leaves
	 * it empty. A missing member or a builder of another type makes this throw.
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

		((RevealDataCatalogItemFilterQueryBuilder)builder).setModifiedBy(uiBobBuilder);

		return builder;
	}

	protected String resolveType()
	{
		return "modifiedByUser";
	}

	protected boolean getIncludeUnassignedMember()
	{
		return false;
	}
}
