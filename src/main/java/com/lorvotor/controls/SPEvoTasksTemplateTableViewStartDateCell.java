/*
 * Table cell whose button shows and edits a task template's start-date offset. updateTaskUI reads
 * the task's group parameters to learn whether weekends count and whether the group is scheduled
 * from a start date, then sets the button's text, opacity and enabled state. A click opens the
 * template date picker with the current offset and with bounds taken from the due-date offset.
 * Picking or clearing a value writes the template parameters and then calls updateDocument. The
 * flags cached by updateTaskUI are read by buttonClicked, so the UI update has to have run before
 * a click gives the right popup.
 */
package com.lorvotor.controls;

public class SPEvoTasksTemplateTableViewStartDateCell extends SPEvoTasksTableViewCellBase
{
	boolean _canEdit;
	boolean _includeWeends;
	protected boolean _isStartDateSchedule;
	
	public SPEvoTasksTemplateTableViewStartDateCell(String contextId, String style, String identifier)
	{
		super(contextId, style, identifier);
	}
	
	@Override
	protected int getCellContentType()
	{
		return CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}
	
	@Override
	protected void buttonClicked()
	{
		super.buttonClicked();
		
		boolean isStartDate = getIsStartDate();
		Number offset = getOffsetValue();
		// The returned popup id is kept on the cell; the int callback receives the chosen offset
		// and the second callback runs when the user clears it.
		setCellPopupId(SPEvoTaskTemplateDatePicker.showPopup(getContextId(), getContentButton(), getContentButton(), _isStartDateSchedule, isStartDate, _includeWeends, offset, getMinimumConstraint(), getMaximumConstraint(), new IntBlock()
		{

			@Override
			public void invoke(int value)
			{
				offsetPicked(value);
			}
			
		}, new ExecutionBlock()
		{

			@Override
			public void invoke()
			{
				offsetCleared();
			}
			
		}));
	}
	
	protected SPEvoTaskTemplateParameters getParameters()
	{
		return (SPEvoTaskTemplateParameters)getTask().getTemplateParameters();
	}
	
	private void offsetCleared()
	{
		clearOffset();
		updateDocument();
	}

	private void offsetPicked(int value)
	{
		setOffset(value);
		updateDocument();
	}
	
	protected boolean hasOffsetValue()
	{
		SPEvoTaskTemplateParameters parameters = getParameters();
		return parameters.getHasStartDateOffset();
	}
	
	/**
	 * Boxes the stored offset into a Number, or returns null when no offset is set; the date
	 * picker receives this as its current value.
	 */
	protected Number getOffsetValue()
	{
		if (hasOffsetValue() == true)
		{
			SPEvoTaskTemplateParameters parameters = getParameters();
			return NativeNullableUtility.wrapInt(parameters.getStartDateOffset()); 
		}
		return null;
	}
	
	@Override
	protected void updateTaskUI(EMTask task, boolean canEdit)
	{
		super.updateTaskUI(task, canEdit);
		
		_canEdit = canEdit;
		
		EMTaskGroupManager manager = EMTaskGroupManager.manager(getContextId());
		
		String listId = task.getListIdFromPath();
		EMTaskGroup group = manager.resolveTaskGroup(listId);
		
		// The flag is the negation of the group's exclude-weekends setting, so a group that
		// excludes weekends passes false to the picker.
		_includeWeends = !((SPEvoTaskGroupTemplateParameters)group.getTemplateParameters()).getExcludeWeekends();
		// The schedule type is compared with the start-date localization key itself, not with a
		// localized string.
		_isStartDateSchedule = CPStringUtility.areStringsEqual(EMLocalizationKeys.startDate, ((SPEvoTaskGroupTemplateParameters)group.getTemplateParameters()).getScheduleType());
		
		CPIconLabelButton indicatorButton = (CPIconLabelButton)getContentButton();
		indicatorButton.setIgnoreDisabledOpacity(true);
		
		if (hasOffsetValue() == true)
		{
			indicatorButton.setRestOpacity(getRestOpacity());
			
			// Only the magnitude is shown, e.g. a stored offset of -3 displays as 3; the direction
			// wording comes from getFriendlyOffsetDisplay via _isStartDateSchedule.
			int offsetValue = NativeNullableUtility.unwrapInt(getOffsetValue());
			offsetValue = Math.abs(offsetValue);
			
			indicatorButton.setText(SPEvoTaskTemplateParameters.getFriendlyOffsetDisplay(_isStartDateSchedule, offsetValue));
		}
		else
		{
			// With no offset the button shows the default text and rests at zero opacity.
			indicatorButton.setRestOpacity(0.0);
			indicatorButton.setText(getResolveDefaultText());
		}
		
		if (_canEdit == true)
		{
			indicatorButton.enable();
		}
		else
		{
			indicatorButton.disable();
		}
	}
	
	protected String getResolveDefaultText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate);
	}
	
	/**
	 * On a due-date schedule the due offset is the lower bound for the start offset, while
	 * getMaximumConstraint makes it the upper bound on a start-date schedule; both return null
	 * when no due offset is stored.
	 */
	protected Number getMinimumConstraint()
	{
		if (_isStartDateSchedule == true)
		{
			return null;
		}
		else
		{
			SPEvoTaskTemplateParameters parameters = getParameters();
			if (parameters.getHasDueDateOffset() == true)
			{
				return NativeNullableUtility.wrapInt(parameters.getDueDateOffset());
			}
			else
			{
				return null;
			}
		}
	}
	
	protected Number getMaximumConstraint()
	{
		if (_isStartDateSchedule == false)
		{
			return null;
		}
		else
		{
			SPEvoTaskTemplateParameters parameters = getParameters();
			if (parameters.getHasDueDateOffset() == true)
			{
				return NativeNullableUtility.wrapInt(parameters.getDueDateOffset());
			}
			else
			{
				return null;
			}
		}
	}
	
	protected void setOffset(int offset)
	{
		SPEvoTaskTemplateParameters parameters = getParameters();
		parameters.setStartDateOffset(offset);
	}
	
	protected void clearOffset()
	{
		SPEvoTaskTemplateParameters parameters = getParameters();
		// Clearing removes the property instead of storing zero, so a cleared offset and an offset
		// of 0 are kept apart.
		parameters.removePropertyAndUpdate(SPEvoTaskTemplateParameters.startDateOffsetProperty, null);
	}
	
	/**
	 * Passed to the picker as its isStartDate argument; true here for the start-date cell.
	 */
	protected boolean getIsStartDate()
	{
		return true;
	}
}
