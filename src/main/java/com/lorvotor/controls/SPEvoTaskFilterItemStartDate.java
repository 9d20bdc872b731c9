/*
 * Filters tasks by start date. The date filter base builds a long operator, which this class
 * writes to the start-date slot of the tasks query builder. It also supplies a localized label for
 * the no-start-date choice. The due-date filter extends this class.
 */
package com.lorvotor.controls;

class SPEvoTaskFilterItemStartDate extends EMFilterItemDateBase
{
	/// #region Constructor

	public SPEvoTaskFilterItemStartDate()
	{
		super(DocumentLink.documentTypeTask);
	}

	public SPEvoTaskFilterItemStartDate(CPJSONObject json)
	{
		super(DocumentLink.documentTypeTask, json);
	}

	/// #endregion

	/// #region Methods

	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator operator)
	{
		((TasksFilterQueryBuilder)builder).setStartDate(operator);
	}

	/// #endregion

	/// #region Overrides

	@Override
	protected String getNoDateText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noStartDate);
	}

	@Override
	protected String resolveType()
	{
		return SPEvoTaskFilter.field_StartDate;
	}

	/// #endregion
}
