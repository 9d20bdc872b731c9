/*
 * Reuses the start-date filter's task date handling but targets the due-date field with its own
 * localized no-date label. It also turns on the overdue option.
 */
package com.lorvotor.controls;

class SPEvoTaskFilterItemDueDate extends SPEvoTaskFilterItemStartDate
{
	/// #region Constructor

	public SPEvoTaskFilterItemDueDate()
	{
		super();
	}

	public SPEvoTaskFilterItemDueDate(CPJSONObject json)
	{
		super(json);
	}

	/// #endregion

	/// #region Overrides

	@Override
	protected String getNoDateText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDueDate);
	}

	@Override
	protected String resolveType()
	{
		return SPEvoTaskFilter.field_DueDate;
	}

	/**
	 * Without this override, due-date conditions would be written to the inherited start-date
	 * slot.
	 */
	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator operator)
	{
		((TasksFilterQueryBuilder)builder).setDueDate(operator);
	}

	@Override
	public boolean getSupportsOverdue()
	{
		return true;
	}

	/// #endregion
}
