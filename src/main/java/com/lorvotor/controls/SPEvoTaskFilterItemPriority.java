/*
 * Lets the user pick a task priority in a popup, stores it under the "value" key, shows it as a
 * pill, and turns it into an equal or not-equal condition on the priority field. showEditor keeps
 * the caller's update callback only while its popup is open. Picking a value stores it and fires
 * the callback, and closing the popup clears the callback. The display-cell pill is built once and
 * reused until resetCachedContent drops it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskFilterItemPriority extends EMFilterItemBase
{
	/// #region Member Variables

	SPEvoTasksPriorityPillView _priorityPill;
	/**
	 * Set by showEditor and cleared when the popup closes; while it is null, a pick only stores
	 * the value.
	 */
	ExecutionBlock _updatedBlock;

	/// #endregion

	/// #region Constructor

	public SPEvoTaskFilterItemPriority()
	{
		super(DocumentLink.documentTypeTask);
	}

	public SPEvoTaskFilterItemPriority(CPJSONObject json)
	{
		super(DocumentLink.documentTypeTask, json);
	}

	/// #endregion

	/// #region Methods

	@Override
	public String showEditor(CPViewBase prevViewController, CPView senderView, String currentValue, ExecutionBlock updatedBlock)
	{
		_updatedBlock = updatedBlock;

		final String popupId = SPEvoTasksPopupManager.
			showPriorityPicker(prevViewController, senderView, this.getPriority(), new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object x)
				{
					valuePicked((String)x);
					return true;
				}
			});

		// The subscription needs the popup id returned by the picker, so it can only be made after
		// the picker is shown.
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				popupClosed();
			}
		});

		return popupId;
	}

	private void popupClosed()
	{
		_updatedBlock = null;
	}

	private void valuePicked(String priority)
	{
		this.setPriority(priority);

		if (_updatedBlock != null)
		{
			_updatedBlock.invoke();
		}
	}

	/// #endregion

	/// #region Overrides

	@Override
	protected String resolveType()
	{
		return SPEvoTaskFilter.field_Priority;
	}

	public String setPriority(String priority)
	{
		this.setValueForKey("value", priority);
		return priority;
	}

	public String getPriority()
	{
		return this.resolveStringForKey("value");
	}

	@Override
	public boolean getHasValue()
	{
		return this.getPriority() != null;
	}

	@Override
	public void updateDisplayCell(EMFilterDropDownCell cell)
	{
		if (_priorityPill == null)
		{
			// Styled from the first cell this runs for; later cells reuse the same pill until
			// resetCachedContent clears it.
			_priorityPill = new SPEvoTasksPriorityPillView(cell.getSizingGuide().getButtonStyleName());

			_priorityPill.disable();
			_priorityPill.setIgnoreDisabledOpacity(true);
			_priorityPill.setCursor(CPCursors.CLICKABLE);
		}

		// Set on every call so that the cached pill follows the current priority.
		_priorityPill.setPriority(this.getPriority(), false);
		cell.setCustomContent(_priorityPill);
	}

	@Override
	public void resetCachedContent()
	{
		_priorityPill = null;
	}

	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		StringQueryOperator operator = new StringQueryOperator();
		// Any other operator leaves the string operator empty.
		if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_Equals))
		{
			operator.setEqual(this.getPriority());
		}
		else if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_NotEqual))
		{
			operator.setNotEqual(this.getPriority());
		}

		LinkedDocumentFilterQueryBuilder builder = this.createTypedBuilder();
		((TasksFilterQueryBuilder)builder).setPriority(operator);

		return builder;
	}

	@Override
	public void addToDescription(int index, CPButtonLayoutGuide sizingGuide, ArrayList container)
	{
		// A not view goes before the pill only for NotEqual; Equals shows the pill alone.
		if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_NotEqual))
		{
			container.add(createNotDescriptionView(sizingGuide));
		}

		// Unlike the cached cell pill, a fresh pill is built on each call and styled from the
		// guide name rather than the button style name.
		SPEvoTasksPriorityPillView pill = new SPEvoTasksPriorityPillView(sizingGuide.getName());
		pill.setPriority(this.getPriority(), false);
		pill.disable();
		pill.setIgnoreDisabledOpacity(true);
		pill.setRestOpacity(1);

		container.add(pill);
	}

	/// #endregion
}
