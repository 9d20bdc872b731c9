/*
 * Lets the user pick a task status in a popup, stores it under the "value" key, shows it as a
 * pill, and builds an equal or not-equal condition on the task state field. The update callback
 * passed to showEditor is held only until the popup closes. Each pick stores the status and then
 * fires the callback. The display-cell pill is cached until resetCachedContent is called.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskFilterItemStatus extends EMFilterItemBase
{
	/// #region Member Variables

	SPEvoTasksStatusPillView _statusPill;
	/**
	 * Null outside an open popup, so a pick then only stores the status.
	 */
	ExecutionBlock _updatedBlock;

	/// #endregion

	/// #region Constructor

	public SPEvoTaskFilterItemStatus()
	{
		super(DocumentLink.documentTypeTask);
	}

	public SPEvoTaskFilterItemStatus(CPJSONObject json)
	{
		super(DocumentLink.documentTypeTask, json);
	}

	/// #endregion

	/// #region Methods

	@Override
	public String showEditor(CPViewBase prevViewController, CPView senderView, String currentValue, ExecutionBlock updatedBlock)
	{
		_updatedBlock = updatedBlock;

		// The popup position is left to the picker through AUTO, which the priority picker does
		// not receive.
		final String popupId = SPEvoTasksPopupManager.
			showStatePicker(prevViewController, senderView, this.getStatus(), CPPopupPosition.AUTO, new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object x)
			{
				valuePicked((String)x);
				return true;
			}
		});

		// The close subscription is keyed by the id returned by the picker, so it must follow the
		// call to showStatePicker.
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

	private void valuePicked(String status)
	{
		this.setStatus(status);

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
		return SPEvoTaskFilter.field_Status;
	}

	public String setStatus(String state)
	{
		this.setValueForKey("value", state);
		return state;
	}

	public String getStatus()
	{
		return this.resolveStringForKey("value");
	}

	@Override
	public boolean getHasValue()
	{
		return this.getStatus() != null;
	}

	@Override
	public void updateDisplayCell(EMFilterDropDownCell cell)
	{
		if (_statusPill == null)
		{
			// Created once from the first cell's button style; later calls only update its status.
			_statusPill = new SPEvoTasksStatusPillView(cell.getSizingGuide().getButtonStyleName());

			_statusPill.disable();
			_statusPill.setIgnoreDisabledOpacity(true);
			_statusPill.setCursor(CPCursors.CLICKABLE);
		}

		// Refreshed each time so that a reused pill shows the status currently stored.
		_statusPill.setStatus(this.getStatus(), false);
		cell.setCustomContent(_statusPill);
	}

	@Override
	public void resetCachedContent()
	{
		_statusPill = null;
	}

	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		StringQueryOperator operator = new StringQueryOperator();
		// The status is written to the state slot. Operators other than Equals or NotEqual produce
		// an empty string operator.
		if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_Equals))
		{
			operator.setEqual(this.getStatus());
		}
		else if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_NotEqual))
		{
			operator.setNotEqual(this.getStatus());
		}

		LinkedDocumentFilterQueryBuilder builder = this.createTypedBuilder();
		((TasksFilterQueryBuilder)builder).setState(operator);

		return builder;
	}

	@Override
	public void addToDescription(int index, CPButtonLayoutGuide sizingGuide, ArrayList container)
	{
		// NotEqual adds a not view in front of the pill; Equals adds the pill alone.
		if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_NotEqual))
		{
			container.add(createNotDescriptionView(sizingGuide));
		}

		// A separate pill is created for each description call, styled by the guide name, and it
		// is not cached.
		SPEvoTasksStatusPillView pill = new SPEvoTasksStatusPillView(sizingGuide.getName());
		pill.setStatus(this.getStatus(), false);
		pill.disable();
		pill.setIgnoreDisabledOpacity(true);
		pill.setRestOpacity(1);

		container.add(pill);
	}

	/// #endregion
}
