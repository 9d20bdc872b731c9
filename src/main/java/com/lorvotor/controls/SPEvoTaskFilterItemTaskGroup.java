/*
 * Filters tasks by membership in a single task group whose id is kept under the "tgid" key.
 * createBuilder puts the group, as a linked task-group document, into a parents any-of operator.
 * Equals applies it as the links condition, and NotEqual wraps it in a not builder. The display
 * name comes only from the task group manager's cache, and the editor writes the chosen id back
 * and notifies the caller.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskFilterItemTaskGroup extends EMFilterItemBase
{
	/// #region Constructor

	public SPEvoTaskFilterItemTaskGroup()
	{
		super(DocumentLink.documentTypeTask);
	}

	public SPEvoTaskFilterItemTaskGroup(CPJSONObject json)
	{
		super(DocumentLink.documentTypeTask, json);
	}

	public SPEvoTaskFilterItemTaskGroup(String contextId, CPJSONObject json)
	{
		// The context id is ignored.
		this(json);
	}

	/// #endregion

	/// #region Overrides

	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		LinkedDocumentInfo taskGroupInfo = new LinkedDocumentInfo(DocumentLink.documentTypeTaskGroup, this.getTaskGroupId());
		ParentsQueryOperator parentsOperator = new ParentsQueryOperator();

		ArrayList array = new ArrayList();
		// A one-element list, so the any-of test matches exactly this group.
		array.add(taskGroupInfo.getJSONObject());

		parentsOperator.setAny(array);

		LinkedDocumentFilterQueryBuilder builder = this.createTypedBuilder();

		// Any other operator returns the typed builder with no links or not condition.
		if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_Equals))
		{
			builder.setLinksOperator(parentsOperator);
		}
		else if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_NotEqual))
		{
			// setNot takes a whole builder, so the parents test gets its own builder; the result
			// matches tasks whose parents do not include the group.
			LinkedDocumentFilterQueryBuilder notBuilder = this.createTypedBuilder();
			notBuilder.setLinksOperator(parentsOperator);
			builder.setNot(notBuilder);
		}

		return builder;
	}

	@Override
	public String resolveDisplayValue()
	{
		// check to see if we have a cached task group
		EMTaskGroup cachedGroup = null;

		// With no id there is nothing to look up, and the display value stays null.
		if (this.getTaskGroupId() != null)
		{
			// The cast expects an EMTaskGroup for this id; a null result means the group is not
			// cached, and no name is returned.
			cachedGroup = (EMTaskGroup)
				EMTaskGroupManager.manager().getDocumentOrInfo(this.getTaskGroupId());
		}

		if (cachedGroup != null)
		{
			return resolveTaskGroupName(cachedGroup);
		}

		return null;
	}

	@Override
	public String showEditor(CPViewBase prevViewController, CPView senderView, String currentValue, final ExecutionBlock updatedBlock)
	{
		// Unlike the priority and status editors, the callback is captured as a final parameter,
		// so it stays live for every value the editor reports.
		return SPEvoTaskGroupEditorView.show(prevViewController, currentValue, new StringBlock()
		{
			@Override
			public void invoke(String value)
			{
				setTaskGroupId(value);

				if (updatedBlock != null)
				{
					updatedBlock.invoke();
				}
			}
		});
	}

	@Override
	protected String resolveType()
	{
		return SPEvoTaskFilter.field_Group;
	}

	public String setTaskGroupId(String value)
	{
		this.setValueForKey("tgid", value);
		return value;
	}

	public String getTaskGroupId()
	{
		return this.resolveStringForKey("tgid");
	}

	@Override
	public boolean getHasValue()
	{
		return this.getTaskGroupId() != null;
	}

	@Override
	public PathIcon getIcon()
	{
		// The group icon appears only after a group has been chosen.
		if (this.getTaskGroupId() == null)
		{
			return null;
		}
		return EMIcons.icons().getGroupIcon();
	}

	public static String resolveTaskGroupName(EMTaskGroup tg)
	{
		// Picks the group's own name if it has one, otherwise its default name, otherwise the
		// localized generic group label.
		return tg
			.getHasName() ? tg.getName() : (tg.getDefaultName() != null ? tg.getDefaultName() : NativeEMLocalizeUtil.localize(EMLocalizationKeys.group));
	}

	@Override
	public void addToDescription(int index, CPButtonLayoutGuide sizingGuide, ArrayList container)
	{
		addOpenContainerDescriptionView(index, sizingGuide, container);
		container.add(this.createLabelTypeDescription(sizingGuide));

		// For NotEqual, the not view sits between the type label and the group name.
		if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_NotEqual))
		{
			container.add(createNotDescriptionView(sizingGuide));
		}

		// The display value is null when the group is not cached, and that null becomes the label
		// text.
		container.add(this.createLabelForGuide(sizingGuide, this.resolveDisplayValue()));
		addCloseContainerDescriptionView(index, sizingGuide, container);
	}

	@Override
	public void resetCachedContent()
	{
	}

	/// #endregion
}
