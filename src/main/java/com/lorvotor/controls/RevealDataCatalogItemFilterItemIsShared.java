/*
 * Filter condition that matches catalog items on whether they are shared, keeping a boolean under
 * "val" and producing a boolean query.
 */
package com.lorvotor.controls;

public class RevealDataCatalogItemFilterItemIsShared extends EMFilterItemBase
{
	public RevealDataCatalogItemFilterItemIsShared()
	{
		super(DocumentLink.documentTypeRevealDataCatalogItem);
	}

	public RevealDataCatalogItemFilterItemIsShared(CPJSONObject jobject)
	{
		super(DocumentLink.documentTypeRevealDataCatalogItem, jobject);
	}

	public boolean setValue(boolean value)
	{
		this.setValueForKey("val", value);
		return value;
	}
	public boolean getValue()
	{
		return this.resolveBoolForKey("val");
	}

	protected String getDefaultOperator()
	{
		return EMFilter.filterOperator_Equals;
	}

	public String getEmptyValueDisplayText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.typeWithEllipsis);
	}

	/**
	 * Reports a value in every case, whatever "val" holds.
	 */
	public boolean getHasValue()
	{
		return true;
	}

	/**
	 * NotEqual becomes equality with the negated value, so a stored true with NotEqual turns into
	 * an equal-to-false test. Any other operator leaves the boolean operator unset, and the cast
	 * requires createTypedBuilder to return a catalog item query builder.
	 */
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		BooleanQueryOperator boolMemberOperator = new BooleanQueryOperator();

		if (this.getOperator().equals(EMFilter.filterOperator_Equals))
		{
			boolMemberOperator.setEqual(this.getValue());
		}
		else if (this.getOperator().equals(EMFilter.filterOperator_NotEqual))
		{
			boolMemberOperator.setEqual(!this.getValue());
		}

		LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();

		((RevealDataCatalogItemFilterQueryBuilder)builder).setIsShared(boolMemberOperator);

		return builder;
	}

	protected String resolveType()
	{
		return "isShared";
	}

	/**
	 * Display text is a single letter, Y or N, rather than a localized word.
	 */
	public String resolveDisplayValue()
	{
		return this.getValue() ? "Y" : "N";
	}

	public boolean getIsStringField()
	{
		return false;
	}

	/**
	 * No editor is shown for this condition; null is returned straight away.
	 */
	public String showEditor(CPViewBase actor, CPView hostView, String initialValue, ExecutionBlock completion)
	{
		return null;

	}

	public void resetCachedContent()
	{

	}
}
