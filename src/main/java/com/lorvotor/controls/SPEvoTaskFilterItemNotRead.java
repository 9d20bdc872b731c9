/*
 * Filters tasks whose not-read value contains a member id, which is stored under the "value" key.
 * No editor, display cell or cached content exists here, so the id must be set in code.
 * createBuilder combines two task conditions with and: the not-read value is present, and a text
 * search for the id matches it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// Filter item with no editor and no description view.
class SPEvoTaskFilterItemNotRead extends EMFilterItemBase
{
	/// #region Constructor

	public SPEvoTaskFilterItemNotRead()
	{
		super(DocumentLink.documentTypeTask);
	}

	public SPEvoTaskFilterItemNotRead(CPJSONObject json)
	{
		super(DocumentLink.documentTypeTask, json);
	}

	/// #endregion

	/// #region Overrides

	@Override
	protected String resolveType()
	{
		return SPEvoTaskFilter.field_NotRead;
	}

	/**
	 * Returns its argument so the caller can assign or chain the stored value.
	 */
	public String setMemberId(String value)
	{
		this.setValueForKey("value", value);
		return value;
	}

	public String getMemberId()
	{
		return this.resolveStringForKey("value");
	}

	@Override
	public boolean getHasValue()
	{
		// Only a null id counts as no value; an empty string still counts as set.
		return this.getMemberId() != null;
	}

	@Override
	protected String getDefaultOperator()
	{
		return SPEvoTaskFilter.filterOperator_Contains;
	}

	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		/*
		{"and":[
		{
		"notRead":{
		"isNull":false
		}
		},{
		"notRead":{
		"text":{
		"search":"(guid)"
		}
		}
		}
		]}
		 */
		LinkedDocumentFilterQueryBuilder builder = this.createTypedBuilder();

		// Holds the serialized JSON of each sub-builder rather than the builders themselves;
		// setAnd receives this list.
		ArrayList array = new ArrayList();

		//builder 1
		{
			LinkedDocumentFilterQueryBuilder builder1 = this.createTypedBuilder();

			StringQueryOperator operator = new StringQueryOperator();
			// Requiring a non-null value excludes tasks that have no not-read data at all, on top
			// of the text search.
			operator.setIsNull(false);
			((TasksFilterQueryBuilder)builder1).setNotReadValue(operator);
			array.add(builder1.getJSONObject());
		}

		//builder 2
		{
			LinkedDocumentFilterQueryBuilder builder2 = this.createTypedBuilder();

			StringQueryOperator operator = new StringQueryOperator();
			operator.setText(new TextProperties());
			operator.getText().add("search", this.getMemberId());
			((TasksFilterQueryBuilder)builder2).setNotReadValue(operator);
			array.add(builder2.getJSONObject());
		}

		//both
		builder.setAnd(array);

		return builder;
	}

	@Override
	public String showEditor(CPViewBase prevViewController, CPView senderView, String currentValue, ExecutionBlock updatedBlock)
	{
		// Returns null because no popup opens, so the caller gets no popup id to track.
		return null;
	}

	@Override
	public void addToDescription(int index, CPButtonLayoutGuide sizingGuide, ArrayList container)
	{
		// noop
	}

	@Override
	public void updateDisplayCell(EMFilterDropDownCell cell)
	{
		// noop
	}

	@Override
	public void resetCachedContent()
	{
	}
	/// #endregion
}
