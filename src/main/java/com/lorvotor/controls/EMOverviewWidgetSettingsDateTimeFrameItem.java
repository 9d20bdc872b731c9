package com.lorvotor.controls;

/**
 * Drop-down row that opens a calendar to choose the time frame, including a custom from/to range.
 * _activeFilterItem holds the calendar state only while the popup is open.
 */
class EMOverviewWidgetSettingsDateTimeFrameItem extends EMOverviewWidgetSettingsDropDownItem
{
	//region Private Members
	EMFilterDateRangeItem _activeFilterItem;
	//endregion

	//region Constructor
	public EMOverviewWidgetSettingsDateTimeFrameItem(String contextId)
	{
		super(contextId);
	}
	//endregion

	//region Base Overrides
	@Override
	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeFrame);
	}
	protected EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs resolveSpecs(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
	{
		return (EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs)(EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(widget, provider));
	}
	protected String resolveGroupByFieldId(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
	{
		return resolveDocumentProvider(widget, provider).getGroupBy();
	}
	@Override
	public void dropdownButtonClicked(final CPViewBase uiView, final EMOverviewWidget widget, final EMOverviewWidgetEditorProvider provider, final ExecutionBlock completionCallback)
	{
		EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs currentViewSpecs = resolveSpecs(widget, provider);

		// If no specs resolve, the click does nothing.
		if(currentViewSpecs != null)
		{
			String dateGroupById = resolveGroupByFieldId(widget, provider);

			// Resolve the date-field.
			EMLinkedDocumentProvider docProvider = resolveDocumentProvider(widget, provider);
			// The cast assumes the group-by field is a date field.
			EMDocumentDateFieldBase docField = (EMDocumentDateFieldBase)(docProvider.resolveField(dateGroupById));

			// Presently if the field is null we just don't show the calendar. Maybe we should notify the user that something is wrong?
			if(docField != null)
			{
				// Kept in a field so handleCalendarClosed can read the user's choice after the
				// popup closes.
				_activeFilterItem = new EMFilterDateRangeItem(getContextId(), docProvider.getChildDocType(), docField.resolveActualFieldIdForAlternate(dateGroupById), docField.resolveAltFieldIdForField(dateGroupById));

				_activeFilterItem.setDateType(currentViewSpecs.getTimeFrame());
				_activeFilterItem.setEnableExtraTodayOptions(true);
				_activeFilterItem.setShouldDisableNoDateSupport(true);

				// A stored custom range preloads the calendar. Both ends are in seconds.
				CPDateTime startDate = currentViewSpecs.getCustomFromDate();
				if(startDate != null)
					_activeFilterItem.setFrom(startDate.getTimeInSeconds());

				CPDateTime stopDate = currentViewSpecs.getCustomToDate();
				if(stopDate != null)
					_activeFilterItem.setTo(stopDate.getTimeInSeconds());

				String popupId = EMCalendarFilterView.show(uiView, _activeFilterItem);

				// Nothing is saved while the user picks; the choice is applied only when the popup
				// closes.
				CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(popupId,
					new ExecutionBlock()
					{
						@Override
						public void invoke()
						{
							handleCalendarClosed(widget, provider, completionCallback);
						}
					});
			}
		}
	}

	private void handleCalendarClosed(final EMOverviewWidget widget, final EMOverviewWidgetEditorProvider provider, final ExecutionBlock completionCallback)
	{
		if(_activeFilterItem != null)
		{
			// Update our viewTypeSpecs.
			EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs specs = resolveSpecs(widget, provider);

			String value = _activeFilterItem.getDateType();
			long from = _activeFilterItem.getFrom();
			long to = _activeFilterItem.getTo();
			// Cleared before the checks, so a later close notification finds no item and does
			// nothing.
			_activeFilterItem = null;

			// We received nil as a date-type in situations where the user clicks a preset, then clears everything. For example, user could select "Today", then deselect "Today". This is a valid operation, but we could assume EM will generate a nil date. We don't want to save a nil date!
			if(value != null)
			{
				boolean needUIRefresh = false;

				// In the case of the custom date we need to store the different dates.
				if(CPStringUtility.areStringsEqual(value, EMFilterItemDateBase.dateTimeFrame_Custom))
				{
					// Note! If the from and to are both 0 that means the user made no selections. We need to ignore None (0, 0).
					if(from != 0 || to != 0)
					{
						specs.setTimeFrame(value);

						// Example: from 0 and to 500 become 500 and 500, a single-date range.
						if(from == 0)
							from = to;// In cases where from is 0 we set it to 'to'. This ensures a single date works correctly.

						if(to == 0)
							to = from;// In cases where to is 0 we set it to 'from'. This ensures a single date works correctly.

						// Validation, ensure from is older than to.
						if(from > to)
						{
							// Example: from 900 and to 300 are saved as 300 to 900.
							long tmpFrom = from;// just swap
							from = to;
							to = tmpFrom;
						}

						specs.setCustomFromDate(CPDateTime.createFromUTCSeconds(from));
						specs.setCustomToDate(CPDateTime.createFromUTCSeconds(to));

						needUIRefresh = true;
					}
				}
				else
				{
					specs.setTimeFrame(value);
					needUIRefresh = true;
				}

				// The callback runs only when the specs changed. A custom frame left at (0, 0)
				// changes nothing and calls nothing.
				if(needUIRefresh)
				{
					// Save
					if(completionCallback != null)
						completionCallback.invoke();
				}
			}
		}
	}
	/**
	 * Returns null when there is no from date, which clears the sub-text. The to date is appended
	 * only when it differs from the from date, so a single-date range shows one date.
	 */
	private String resolveCustomTimeFrameString(EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs viewTypeSpecs)
	{
		String dateString = null;

		CPDateTime fromDateTime = viewTypeSpecs.getCustomFromDate();
		if(fromDateTime != null)
		{
			dateString = fromDateTime.getDisplayDate(false);

			CPDateTime toDateTime = viewTypeSpecs.getCustomToDate();
			if((toDateTime != null) && (toDateTime.getTimeInSeconds() != fromDateTime.getTimeInSeconds()))
				dateString += " - " + toDateTime.getDisplayDate(false);
		}

		return dateString;
	}
	@Override
	protected boolean getIsViewProviderADocumentProvider()
	{
		return true;
	}
	@Override
	protected void updateUIWithDocProvider(EMOverviewWidget widget, EMLinkedDocumentProvider docProvider, EMOverviewWidgetEditorSettingsDropDownView view)
	{
		super.updateUIWithDocProvider(widget, docProvider, view);

		EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs viewTypeSpecs = (EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs)(docProvider.getProviderViewState().getViewTypeSpecs());

		// When the view state has no specs, the view is left as it is.
		if(viewTypeSpecs != null)
		{
			view.setTextAndStyle(EMFilterItemDateBase.titleForDateTimeFrame(viewTypeSpecs.getTimeFrame()));

			if(CPStringUtility.areStringsEqual(viewTypeSpecs.getTimeFrame(), EMFilterItemDateBase.dateTimeFrame_Custom))
			{
				view.getDropDownCell().getSubTextLabel().setText(resolveCustomTimeFrameString(viewTypeSpecs));
			}
			else
			{
				// Other time frames clear the sub-text, so no custom range is left showing.
				view.getDropDownCell().getSubTextLabel().setText(null);
			}
		}
	}
	//endregion
}
