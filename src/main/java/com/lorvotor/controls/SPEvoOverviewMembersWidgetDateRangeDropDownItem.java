/*
 * Shows a fixed, grouped list of time frames for a summary members widget and stores the chosen
 * one as its date range. One shared selection block routes every pick through valueSelected, which
 * sets the range and fires the notify block. updateUIWithDocProvider shows the title of the stored
 * range. Unlike the date field item, the list never depends on the document provider.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewMembersWidgetDateRangeDropDownItem extends SPEvoOverviewMembersWidgetDropDownItemBase
{

	public SPEvoOverviewMembersWidgetDateRangeDropDownItem(String contextId) {
		super(contextId);
	}

	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeFrame);
	}
	@Override
	protected void handleClick(CPViewBase button, EMOverviewWidget widget, EMLinkedDocumentProvider provider, final ExecutionBlock notifyBlock)
	{
		ArrayList<CPPopupListItemBase> list = new ArrayList<CPPopupListItemBase>();
		
		final SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget)widget;
		// Every item shares this block, and the item's value, a time frame constant, comes back as
		// the argument that is cast to String.
		CancellableObjectBlock selectionBlock = new CancellableObjectBlock()
		{
			public boolean invoke(Object item) {
				valueSelected(membersWidget, (String)item, notifyBlock);
				return true;
			}
		};
		
		// Each item compares its own value to this stored range, so at most the matching entry is
		// ticked.
		String selectedOpts = membersWidget.getDateRange();
		// All time comes first. Spacers then separate the groups: single days, rolling 7/30/365
		// days, weeks, months, quarters, years, and trailing 12 months. Reordering these lines
		// reorders the popup.
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_AllTime, selectedOpts, selectionBlock));
		list.add(createSpacer());
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_Today, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_Tomorrow, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_Yesterday, selectedOpts, selectionBlock));
		list.add(createSpacer());
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_Last7Days, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_Last30Days, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_Last365Days, selectedOpts, selectionBlock));
		list.add(createSpacer());
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_ThisWeek, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_NextWeek, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_LastWeek, selectedOpts, selectionBlock));
		list.add(createSpacer());
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_ThisMonth, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_NextMonth, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_LastMonth, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_MonthToDate, selectedOpts, selectionBlock));
		list.add(createSpacer());
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_ThisQuarter, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_NextQuarter, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_LastQuarter, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_QuarterToDate, selectedOpts, selectionBlock));
		list.add(createSpacer());
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_ThisYear, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_NextYear, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_LastYear, selectedOpts, selectionBlock));
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_YearToDate, selectedOpts, selectionBlock));
		list.add(createSpacer());
		list.add(createItem(EMFilterItemDateBase.dateTimeFrame_Trailing12Months, selectedOpts, selectionBlock));

		// The popup opens even when the provider is null or not ready, because nothing here reads
		// it.
		CPPopupManager.showList(button, button, list, CPPopupPosition.AUTO, null, null);
	}

	/**
	 * Spacers have no separator, so groups are set apart by a gap instead of a line.
	 */
	private CPPopupListItemSpacer createSpacer()
	{
		return new CPPopupListItemSpacer(getContextId(), false);
	}
	/**
	 * Builds one entry titled by titleForDateTimeFrame and ticked when value equals selectedValue.
	 * For example, with a stored range of Last30Days only that entry is ticked.
	 */
	private CPPopupListItem createItem(String value, String selectedValue, CancellableObjectBlock completion)
	{
		CPPopupListItem item = new CPPopupListItem(getContextId(), null, 0, EMFilterItemDateBase.titleForDateTimeFrame(value), CPStringUtility.areStringsEqual(value, selectedValue), value, completion);
		return item;
	}
	private void valueSelected(SPEvoOverviewMembersWidget widget, String dateRangeOpt, ExecutionBlock notifyBlock)
	{
		// The widget keeps the raw time frame constant, the same string later fed to
		// titleForDateTimeFrame for display.
		widget.setDateRange(dateRangeOpt);
		if (notifyBlock != null)
		{
			notifyBlock.invoke();
		}
	}
	protected void updateUIWithDocProvider(EMOverviewWidget widget, EMLinkedDocumentProvider provider, EMOverviewWidgetEditorSettingsDropDownView dropDownView)
	{
		super.updateUIWithDocProvider(widget, provider, dropDownView);
		String selectedDateRangeOpt = ((SPEvoOverviewMembersWidget)widget).getDateRange();
		// The displayed text is always derived from the stored constant, not cached, so it follows
		// any change to the widget's range.
		dropDownView.setTextAndStyle(EMFilterItemDateBase.titleForDateTimeFrame(selectedDateRangeOpt));
	}
	
}
