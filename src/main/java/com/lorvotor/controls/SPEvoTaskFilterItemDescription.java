/*
 * Filters tasks by description text. The string filter base builds a string operator, and this
 * class places it in the description slot of the tasks query builder. The title filter extends
 * this class and redirects the slot.
 */
package com.lorvotor.controls;

class SPEvoTaskFilterItemDescription extends EMFilterItemStringBase
{
	/// #region Constructor

	public SPEvoTaskFilterItemDescription()
	{
		super(DocumentLink.documentTypeTask);
	}

	public SPEvoTaskFilterItemDescription(CPJSONObject json)
	{
		super(DocumentLink.documentTypeTask, json);
	}

	/// #endregion

	/// #region Methods

	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator)
	{
		((TasksFilterQueryBuilder)builder).setDescription(operator);
	}

	/// #endregion

	/// #region Overrides

	@Override
	protected String resolveType()
	{
		return SPEvoTaskFilter.field_Description;
	}

	/// #endregion
}
