/*
 * Builds a task filter condition that compares the task's creator with the selected member's
 * identifier. It reuses the assignee filter's member handling and description views, but writes to
 * the created-by slot of the tasks query builder. createBuilder turns the Equals or NotEqual
 * operator into a string operator on the user id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskFilterItemCreatedBy extends SPEvoTaskFilterItemAssignee
{
	/// #region Constructor

	public SPEvoTaskFilterItemCreatedBy()
	{
		super();
	}

	public SPEvoTaskFilterItemCreatedBy(CPJSONObject json)
	{
		super(json);
	}

	public SPEvoTaskFilterItemCreatedBy(String contextId, CPJSONObject json)
	{
		// The context id is ignored, and construction runs as if from JSON alone.
		this(json);
	}

	/// #endregion

	/// #region Methods

	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		String memberId = this.getMember().getIdentifier();

		StringQueryOperator idOperator = new StringQueryOperator();
		// Any operator other than Equals or NotEqual leaves idOperator with neither value set.
		if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_Equals))
		{
			idOperator.setEqual(memberId);
		}
		else if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_NotEqual))
		{
			idOperator.setNotEqual(memberId);
		}

		// The cast below expects the typed task builder to be a TasksFilterQueryBuilder; any other
		// type throws ClassCastException.
		LinkedDocumentFilterQueryBuilder builder = this.createTypedBuilder();

		// Created-by is a user object, so the id test is nested inside a user-info builder rather
		// than set directly.
		UserInfoFilterQueryBuilder userBuilder = new UserInfoFilterQueryBuilder();
		userBuilder.setId(idOperator);

		((TasksFilterQueryBuilder)builder).setCreatedBy(userBuilder);

		return builder;
	}

	/// #endregion

	/// #region Overrides

	@Override
	protected String resolveType()
	{
		return SPEvoTaskFilter.field_CreatedBy;
	}

	@Override
	public void addToDescription(int index, CPButtonLayoutGuide guide, ArrayList views)
	{
		addOpenContainerDescriptionView(index, guide, views);
		views.add(this.createLabelTypeDescription(guide));
		// The inherited assignee views sit between the type label and the closing view, so the
		// whole condition is grouped in one container.
		super.addToDescription(index, guide, views);
		addCloseContainerDescriptionView(index, guide, views);
	}

	@Override
	protected boolean getIncludeUnassignedMember()
	{
		return false;
	}

	/// #endregion
}
