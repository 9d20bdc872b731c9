/*
 * Filters tasks by creation timestamp on top of the shared date filter base. The base hands a long
 * operator to setPropertyOnBuilder, which stores it as the created-on value. The no-date choice is
 * turned off here, so no text is supplied for it.
 */
package com.lorvotor.controls;

class SPEvoTaskFilterItemCreationDate extends EMFilterItemDateBase
{
	/// #region Constructor

	public SPEvoTaskFilterItemCreationDate()
	{
		super(DocumentLink.documentTypeTask);
	}

	/**
	 * The context id is not stored, so this behaves the same as the no-argument constructor.
	 */
	public SPEvoTaskFilterItemCreationDate(String contextId)
	{
		this();
	}

	public SPEvoTaskFilterItemCreationDate(CPJSONObject json)
	{
		super(DocumentLink.documentTypeTask, json);
	}

	public SPEvoTaskFilterItemCreationDate(String contextId, CPJSONObject json)
	{
		this(json);
	}

	/// #endregion

	/// #region Methods

	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator operator)
	{
		((TasksFilterQueryBuilder)builder).setCreatedOn(operator);
	}

	/// #endregion

	/// #region Overrides

	@Override
	protected String resolveType()
	{
		return SPEvoTaskFilter.field_CreatedOn;
	}

	@Override
	protected String getNoDateText()
	{
		// Null is paired with getSupportsNoDate returning false below.
		return null;
	}

	@Override
	public boolean getSupportsNoDate()
	{
		return false;
	}

	/// #endregion
}
