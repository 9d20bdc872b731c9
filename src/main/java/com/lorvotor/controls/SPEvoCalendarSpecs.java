/*
 * Describes a calendar view and keeps each of its settings as a keyed value in the inherited data,
 * through the updateIntValue/updateBoolValue and resolve helpers. Each setter writes under a fixed
 * key such as "calendarView" or "hideLegend" and returns the value it was given. The matching
 * getter reads the same key back, so a key changed in one must change in the other.
 * transferToCustom copies the six calendar settings from another spec onto this one. createView
 * builds a calendar view for the same context.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class SPEvoCalendarSpecs extends SPEvoEventSpecsBase {
	public SPEvoCalendarSpecs(String contextId, CPJSONObject data, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) {
		super(contextId, data, docId, docType, viewInfo);
	}
	public SPEvoCalendarSpecs(String contextId, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) {
		super(contextId, null, docId, docType, viewInfo);
	}
	public EMLinkedDocumentProviderViewTypeBase createView(String viewName)
	{
		// create the view.
		return new SPEvoDocumentsCalendarView(this.getContextId(), viewName);
	}
	public void transferToCustom(EMLinkedDocumentProviderViewTypeSpecs customSpecs)
	{
		// The cast throws ClassCastException unless the given specs are SPEvoCalendarSpecs, so
		// only calendar specs can be transferred.
		SPEvoCalendarSpecs customSpecs2 = (SPEvoCalendarSpecs)customSpecs;

		this.setCalendarViewType(customSpecs2.getCalendarViewType());
		this.setColorKey(customSpecs2.getColorKey());
		this.setDateKey(customSpecs2.getDateKey());
		this.setHideLegend(customSpecs2.getHideLegend());
		this.setHideWeekends(customSpecs2.getHideWeekends());
		this.setShowWeekNumbers(customSpecs2.getShowWeekNumbers());
	}




	public CPCalendarViewType setCalendarViewType(CPCalendarViewType viewType)
	{
		// A null viewType throws before anything is stored.
		this.updateIntValue("calendarView", viewType.getValue());

		return viewType;
	}


	public CPCalendarViewType getCalendarViewType()
	{
		// When no "calendarView" value is stored, MONTH's int value is used, so a fresh spec
		// reports MONTH.
		int sort = resolveIntegerForKey("calendarView", CPCalendarViewType.MONTH.getValue());

		return CPCalendarViewType.valueOf(sort);
	}



	
	protected String getDefaultGroupBy()
	{
		return SPEvoTasksViewUserState.KEY_NONE;
	}
	
	
	public static String getCalendarViewTypeCaption(CPCalendarViewType viewType)
	{
		// WEEK and MONTH get their own captions, and every other value falls to the day caption; a
		// null viewType throws in the enum switch.
		switch (viewType)
		{
		case WEEK:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.week);
		case MONTH:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.month);
		default:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.day);
		}
	}

	public String getDisplayName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.calendar);
	}

	public boolean setHideLegend(boolean hideLegend) {
		this.updateBoolValue("hideLegend", hideLegend);

		return hideLegend;
	}

	public boolean getHideLegend() {
		return this.resolveBoolForKey("hideLegend");
	}

	public boolean setHideWeekends(boolean hideWeekends) {
		this.updateBoolValue("hideWeekends", hideWeekends);

		return hideWeekends;
	}

	public boolean getHideWeekends() {
		return this.resolveBoolForKey("hideWeekends");
	}

	public PathIcon getIcon() {
		return EMIcons.icons().getCalendarIcon();
	}

	public void openItem(String itemId, boolean isiPadStyle) {
		// No-op.
	}

	public String getGoogleAnalyticsCategory() {
		return EMTaskGroupManager.manager(this.getContextId()).getDefaultGoogleAnalyticsCategory();
	}

	public String getGoogleAnalyticsLabel() {
		return EMGoogleAnalyticsConstants.labelCalendar;
	}

	public boolean setShowWeekNumbers(boolean showWeekNumbers) {
		this.updateBoolValue("showWeekNumbers", showWeekNumbers);

		return showWeekNumbers;
	}

	public boolean getShowWeekNumbers() {
		return this.resolveBoolForKey("showWeekNumbers");
	}

	public String getViewType() {
		return EMLinkedDocumentProviderUserState.VIEWTYPE_CALENDAR;
	}

	public ArrayList ensureSupportedGroupByOptions(ArrayList groupByProperties) {
		// A list with entries is replaced by a new empty list, so this view never keeps a
		// grouping; a null or empty list is returned unchanged.
		if (groupByProperties != null && groupByProperties.size() > 0)
		{
			return new ArrayList();
		}

		return groupByProperties;
	}

	/**
	 * Returns null, so this view offers no document to add.
	 */
	public EMLinkedDocument createDocumentToAdd(EMLinkedDocumentProvider provider, String folderId) {
		return null;
	}

	public String showNewDocumentDialog(EMLinkedDocumentProvider provider,  final EMLinkedDocument editingItem) {
		return null;
	}
}
