/*
 * Reuses the description filter's string handling for the task title. It overrides the slot
 * written on the tasks query builder and the field type, so title and description filters stay
 * distinct.
 */
package com.lorvotor.controls;

class SPEvoTaskFilterItemTitle extends SPEvoTaskFilterItemDescription
{
	/// #region Constructor

	public SPEvoTaskFilterItemTitle()
	{
		super();
	}

	public SPEvoTaskFilterItemTitle(CPJSONObject json)
	{
		super(json);
	}

	/// #endregion

	/// #region Methods

	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator)
	{
		((TasksFilterQueryBuilder)builder).setTitle(operator);
	}

	/// #endregion

	/// #region Overrides

	@Override
	protected String resolveType()
	{
		return SPEvoTaskFilter.field_Title;
	}

	/// #endregion
}
