/*
 * Describes how a date field behaves when grouping, filtering, sorting, charting and editing
 * documents. Dates are stored on a document as a long of UTC seconds, and a value of zero or less
 * counts as no date. Grouping sorts each document into fixed time-frame buckets taken from
 * getDateGroupByOrder, with "None" always last. Filters for a bucket or grouping are
 * EMFilterDateRangeItem instances whose from/to come from EMFilterItemDateBase ranges. The static
 * helpers list the date columns available across views, build combined "from;to" keys, and open
 * the shared month-view picker that the editors and cell providers use.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMDocumentDateFieldBase extends EMDocumentField
{
	public EMDocumentDateFieldBase(String contextId, CPJSONObject data) {
		super(contextId, data);
	}
	
	/*
	 * Group/Filter by helpers
	 */
	
	public String getFieldTypeCatagory() {
		return EMDocumentField.fieldTypeDate;
	}
	
	public String getFieldPropertyType() {
		return EMDocumentField.propertyTypeLong;
	}
	
	public PathIcon getFieldIcon() {
		return EMIcons.icons().getCalendarIcon();
	}
	
	public boolean getAlwaysUsePredefinedGroupIds()
	{
		return true;
	}
	
	public boolean getShouldUseGroupByNoneWhenGeneratingThumbnails()
	{
		return true;
	}
	
	public boolean getSupportsDisplayingZeroValuesInCharts()
	{
		return true;
	}
	
	public boolean getProvidesPredefinedAggregateItemIds()
	{
		return true;
	}
	
	public ArrayList resolvePredefinedAggregateItemIds(String providerViewKey)
	{
		return getDateGroupByOrder(providerViewKey);
	}
	
	public boolean getSupportAddWhenGroupBy() {
		return false;
	}
	
	public String resolveAltFieldIdForField(String fieldId) {
		return fieldId;
	}
	
	protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo view)
	{
		// Only with Overviews V2 and a known view does the view's supportsGroupByDates flag
		// decide; otherwise, including when view is null, the superclass rule applies.
		if(EMApplicationInfo.appInfo(getContextId()).getSupportsOverviewsV2() && view != null)
		{
			return view.supportsGroupByDates;
		}
		return super.resolveGroupable(view);
	}
	
	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo fieldRef)
	{
		return true;
	}
	
	public boolean supportsOverdue(String providerViewKey)
	{
		return false;
	}
	
	public boolean isPastDue(EMLinkedDocument doc)
	{
		// Returns false here, so no document counts as past due unless a subclass overrides this.
		return false;
	}
	
	public boolean supportsDisplayingNoDate(String providerViewKey)
	{
		return true;
	}
	
	public String resolveDisplayNameForGroupByItem(ArrayList allGroupIds, String groupByItem, boolean shortName)
	{
		// Group ids are time-frame ids, so their titles come from the date filter's fixed titles
		// and allGroupIds and shortName are not used.
		return EMFilterItemDateBase.titleForDateTimeFrame(groupByItem);
	}
	
	public boolean styleGroupByHeaderCell(ArrayList allGroupIds, String groupByItem, EMLinkedDocumentProviderGroupBySectionHeaderCell cell)
	{
		cell.setColorAndTitle(null, EMFilterItemDateBase.titleForDateTimeFrame(groupByItem));
		return true;
	}
	
	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo view)
	{
		// view is dereferenced without a check, so it must be non-null; template views get a wider
		// fixed column (170 against 135 before densify scaling).
		if(view.isTemplate)
		{
			return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(170));
		}
		
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135));
	}
	
	public boolean shouldRestrictGroupIdsToAggregatesThatHaveACount(EMLinkedDocumentProvider provider)
	{
		return true;
	}
	
	public boolean getPreselectedForTemplate() {
		return false;
	}
	
	/*
	 * Field helpers
	 */
	
	protected boolean hasDateHelper(EMLinkedDocument doc, String fieldKey)
	{
		long timeInSeconds = getTimeInSeconds(doc, fieldKey);
		
		// Zero and negative values both mean "no date", which matches the from-1 aggregate filter
		// in createBuilderForAggregate.
		return timeInSeconds > 0;
	}
	
	protected long getTimeInSeconds(EMLinkedDocument doc, String fieldKey)
	{
		return doc.resolveLongForKey(fieldKey);
	}
	
	protected CPDateTime getDateHelper(EMLinkedDocument doc, String fieldKey)
	{
		long timeInSeconds = getTimeInSeconds(doc, fieldKey);
		
		return CPDateTime.createFromUTCSeconds(timeInSeconds);
	}
	
	protected void setDateHelper(EMLinkedDocument doc, String fieldKey, CPDateTime value)
	{
		// The new value is cut to midnight UTC before storing, so only the day is kept; the old
		// stored value is normalised the same way so the activity compares like with like.
		long convertToTimeInSeconds = CPDateTime.convertToTimeInSeconds(CPDateTime.cloneAsMidnightUTC(value));
		
		doc.setLongProperty(fieldKey, convertToTimeInSeconds, buildActivityForDateWithKey(doc, fieldKey, CPDateTime.convertToTimeInSeconds(CPDateTime.ensureMidnightUTC(getDateHelper(doc, fieldKey), false)), convertToTimeInSeconds));
	}
	
	protected BackingStoreActivity buildActivityForDateWithKey(EMLinkedDocument doc, String fieldKey, long origTime, long currentTime)
	{
		// fieldKey is not used for the label; the activity is named by resolveNameForActivity.
		return buildActivityForDateWithName(doc, resolveNameForActivity(), origTime, currentTime);
	}
	
	protected BackingStoreActivity buildActivityForDateWithName(EMLinkedDocument doc, String fieldName, long origTime, long currentTime)
	{
		// A current time of 0 means the date is being cleared. Example: orig 0, current 0 gives no
		// activity; orig 1700000000, current 0 gives a "cleared" activity; any non-zero current
		// gives a "set to value" activity.
		boolean isCleared = currentTime == 0;
		boolean isBeingClearedFromOrigValNone = isCleared && origTime == 0;
		
		if (isBeingClearedFromOrigValNone)
		{
			// If its already cleared, don't add an activity.
			return null;
		}
		
		String template = isCleared ? EMLocalizationKeys.fieldCleared : EMLocalizationKeys.fieldSetToValue; 
		
		BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, template);
		
		activity.overrideUserId = doc.getOverrideActivityUserId();
		
		activity.localizationParams.add(fieldName);
		
		// Only a set date carries a value; the placeholder parameter is added after the field name
		// so the date takes the second slot of the template.
		if (!isCleared)
		{
			activity.activtyDateValue = currentTime;
			activity.localizationParams.add(BackingStoreActivity.localizationParameterDatePlaceHolder);
		}
		
		return activity;
	}
	
	/*
	 * Group by helpers
	 */
	
	public EMDocumentTemplateSupport getSupportsTemplating()
	{
		return EMDocumentTemplateSupport.SUPPORTED;
	}
	
	public ArrayList getDateGroupByOrder(String providerViewKey)
	{
		// Bucket order here is the display order of groups: optional Overdue, then nearest to
		// farthest future frames, then Old and None.
		ArrayList timeFrames = new ArrayList();
		
		// supportsOverdue returns false in this class, so Overdue is added only when a subclass
		// overrides it.
		if (this.supportsOverdue(providerViewKey))
		{
			timeFrames.add(EMFilterItemDateBase.dateTimeFrame_Overdue);
		}
		timeFrames.add(EMFilterItemDateBase.dateTimeFrame_Today);
		timeFrames.add(EMFilterItemDateBase.dateTimeFrame_Tomorrow);
		timeFrames.add(EMFilterItemDateBase.dateTimeFrame_RestWeek);
		timeFrames.add(EMFilterItemDateBase.dateTimeFrame_NextWeek);
		timeFrames.add(EMFilterItemDateBase.dateTimeFrame_2WeeksPlus);
		timeFrames.add(EMFilterItemDateBase.dateTimeFrame_Old);
		
		// "None" goes last
		timeFrames.add(EMFilterItemDateBase.dateTimeFrame_None);
		 
		return timeFrames;
	}
	
	public ArrayList resolveOrderedGroupByIds(EMDocumentSchema schema, EMSearchGroupingInfo groupingInfos, EMLinkedDocumentProvider rootProvider)
	{
		// The root provider's group-by key is passed as the provider view key that
		// getDateGroupByOrder forwards to supportsOverdue.
		return this.getDateGroupByOrder(rootProvider.getGroupBy());
	}
	
	/*
	 * Filter helpers
	 */
	
	public LinkedDocumentFilterQueryBuilder resolveFilterAggregateForItemId(ArrayList schemaIds, String groupById, String predefinedId)
	{
		// The actual field id is the field key when groupById is this field's lookup key; the
		// alternate id is groupById unchanged.
		EMFilterDateRangeItem filter = new EMFilterDateRangeItem(this.getContextId(), this.getFieldDocType(), this.resolveActualFieldIdForAlternate(groupById), this.resolveAltFieldIdForField(groupById));
		
		filter.setDateType(predefinedId);
		
		// predefinedId is both the filter's date type and the key for its from/to range, so it
		// must be one of the time-frame ids.
		CPDateRange dateRange = EMFilterItemDateBase.resolveDateRange(predefinedId);
		filter.setFrom(dateRange.getFromTimeInSeconds());
		filter.setTo(dateRange.getToTimeInSeconds());
		
		LinkedDocumentFilterQueryBuilder query = filter.createBuilder(schemaIds);
		
		return query;
	}
	
	public String getValueForGroupId(String groupById, EMLinkedDocument doc)
	{
		long time = getTimeInSeconds(doc, groupById);
		
		// The document's stored seconds are matched against the same bucket list used for
		// ordering, so every document lands in one of those ids.
		String dateType = EMFilterItemDateBase.getDateTypeForDate(time, this.getDateGroupByOrder(groupById));
		
		return dateType;
	}
	
	public LinkedDocumentFilterQueryBuilder createBuilderForAggregate(String groupById, ArrayList schemaIds)
	{
		EMFilterDateRangeItem filterItem = new EMFilterDateRangeItem(this.getContextId(), this.getFieldDocType(), this.resolveActualFieldIdForAlternate(groupById), this.resolveAltFieldIdForField(groupById));
		
		filterItem.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
		// A custom filter with from 1 and operator greater-or-equal matches every document with a
		// stored time of at least one second, which is any set date.
		filterItem.setFrom(1);
		filterItem.setOperator(EMFilter.filterOperator_GreaterThanOrEqualTo);
		
		return filterItem.createBuilder(schemaIds);
	}
	
	public CPPopupListItemBase createPopupItem(EMLinkedDocumentProvider rootProvider, String groupByItem, boolean isGroupBy, CancellableObjectBlock executionBlock)
	{
		String dateGrouping = rootProvider.getDateAggregateGrouping();
		
		String dateString = null;
		
		// Labels are tried in order: the provider's date aggregate grouping label, then the
		// time-frame title, then groupByItem read as raw UTC seconds.
		if (dateGrouping != null)
		{
			dateString = EMFilterItemDateBase.resolveDateLabel(dateGrouping, groupByItem, false);
		}
		
		if (dateString == null)
		{
			dateString = this.resolveDisplayNameForGroupByItem(rootProvider.getSchemaIds(), groupByItem, false); 
		}
		
		if (dateString != null)
		{
			CPPopupListItem listItem = new CPPopupListItem(this.getContextId(), null, 0, dateString, isGroupBy, groupByItem, executionBlock);
			return listItem;
		}
		else
		{
			// A group id that is not a number becomes 0, and 0 or less yields no popup item, so
			// the method returns null.
			int rawDate = NativeStringUtility.convertToInt(groupByItem, 0);
			
			if (rawDate > 0)
			{
				CPDateTime dateTime = CPDateTime.createFromUTCSeconds(rawDate);
				
				dateString = dateTime.getDisplayDate(false);
				
				CPPopupListItem listItem = new CPPopupListItem(this.getContextId(), null, 0, dateString, isGroupBy, groupByItem, executionBlock);
				return listItem;
			}
		}
		
		return null;
	}
	
	/*
	 * Filter helpers
	 */
	
	public EMFilterItemBase createFilterItem(String groupByItem, String dateAggregateGrouping)
	{
		EMFilterDateRangeItem filterItem = new EMFilterDateRangeItem(this.getContextId(), this.getFieldDocType(), this.resolveActualFieldIdForAlternate(groupByItem), this.resolveAltFieldIdForField(groupByItem));
		
		// All Time is kept as its own date type with no range; any other grouping becomes a custom
		// type with the resolved from/to bounds.
		if (CPStringUtility.areStringsEqual(dateAggregateGrouping, EMFilterItemDateBase.dateTimeFrame_AllTime))
		{
			filterItem.setDateType(dateAggregateGrouping);
		}
		else
		{
			filterItem.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
			
			CPDateRange dateRange = EMFilterItemDateBase.resolveDateRange(dateAggregateGrouping);
			filterItem.setFrom(dateRange.getFromTimeInSeconds());
			filterItem.setTo(dateRange.getToTimeInSeconds());
		}
		
		return filterItem;
	}
	
	public String resolveActualFieldIdForAlternate(String groupById)
	{
		// A lookup key is mapped back to the stored field key; any other id passes through
		// unchanged.
		String fieldId = this.getLookupKey();
		
		return CPStringUtility.areStringsEqual(groupById, fieldId) ? this.getFieldKey() : groupById;
	}
	
	/*
	 * Column helpers
	 */
	
	public static ArrayList resolveDateFields(String contextId, ArrayList viewKeys, String docType, boolean onlyIncludeToDate)
	{
		// Keyed by field lookup key so a field shared by several views is listed once; only fields
		// that added keys are marked.
		HashMap processedKeys = new HashMap(); // for tracking the actual field key
		
		// A null viewKeys list returns null, while views with no schema or no date fields give an
		// empty list.
		if (viewKeys != null)
		{
			ArrayList fields = new ArrayList();
			
			for (int i = 0; i < viewKeys.size(); i++)
			{
				String viewKey = (String) viewKeys.get(i);
				
				EMDocumentSchema schema = EMDocumentSchemaManager.manager(contextId).resolveSchema(docType, viewKey);
				
				if (schema != null)
				{
					ArrayList orderedFieldIds = schema.resolveOrderedIds();
					
					for (int c = 0; c < orderedFieldIds.size(); c++)
					{
						String fieldId = (String) orderedFieldIds.get(c);
						
						EMDocumentField field = schema.getFieldThatSupportsFieldKey(fieldId);
						
						if (field != null && !NativeDictionaryUtility.containsKey(processedKeys, field.getLookupKey()))
						{
							// Without Overviews V2, only default fields are offered.
							if (EMApplicationInfo.appInfo(contextId).getSupportsOverviewsV2() || field.getIsDefaultField())
							{
								String fromDateFieldKey = field.getFromDateLookupKey();
								String toDateFieldKey = field.getToDateLookupKey();
								
								// Fields with no to-date key add nothing and are not marked as
								// processed.
								if (toDateFieldKey != null)
								{
									processedKeys.put(field.getLookupKey(), field.getLookupKey());
									
									// In to-date mode, a field with a distinct from key contributes the
									// combined "from;to" key ahead of its to key.
									if (onlyIncludeToDate)
									{
										// add the full date range when there is a distinct from date, then the to date
										
										if (fromDateFieldKey != null && !CPStringUtility.areStringsEqual(fromDateFieldKey, toDateFieldKey))
										{
											// Example: from "start" and to "due" gives "start;due"
											// then "due" in this mode, while the other branch
											// gives "start" then "due".
											String fullFieldKey = getDateFieldKey(fromDateFieldKey, toDateFieldKey);
											fields.add(fullFieldKey);
										}
										fields.add(toDateFieldKey);
									}
									else
									{
										// When from equals to, or from is null, only the to key is
										// added, so a single-date field adds one entry.
										if (!CPStringUtility.areStringsEqual(fromDateFieldKey, toDateFieldKey))
										{
											if (fromDateFieldKey != null)
											{
												fields.add(fromDateFieldKey);
											}
										}
										
										fields.add(toDateFieldKey);
									}
								}
							}
						}
					}
				}
			}
			
			return fields;
		}
		
		return null;
	}
	
	/*
	 * Date field keys: multi field support
	 */
	
	public static String dateFieldSeparator = ";";
	
	public static String getDateFieldKey(String fromFieldKey, String toFieldKey)
	{
		// Example: (null, "due") gives "due", ("due", "due") gives "due", and ("start", "due")
		// gives "start;due".
		if (CPStringUtility.isNullOrEmpty(fromFieldKey))
		{
			return toFieldKey;
		}
		
		if (CPStringUtility.isNullOrEmpty(toFieldKey))
		{
			return fromFieldKey;
		}
		
		if (CPStringUtility.areStringsEqual(fromFieldKey, toFieldKey))
		{
			return fromFieldKey;
		}
		
		return fromFieldKey + EMDocumentDateFieldBase.dateFieldSeparator + toFieldKey;
	}
	
	/*
	 * Picker helpers
	 */
	
	public static String showDatePicker(final CPViewBase parentView, final CPViewBase anchoredView, final CPDateTime selectedDate, final CPDateTime minDate, final CPDateTime maxDate, final CPPopupPosition position, final String clearButtonTitle, final ExecutionBlock dateCleared, final CPDateTimeBlock dateSelected)
	{
		// A clear button appears only when a clear callback is given.
		boolean showClearButton = dateCleared != null;
		
		CPCompactMonthView monthView = new CPCompactMonthView(showClearButton, ThemeManager.theme(parentView.getContextId()).getPadding20());
		
		// A null title falls back to the localized "clear" text.
		if (clearButtonTitle == null)
		{
			String localizedClearText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear);
			
			monthView.setClearText(localizedClearText);
		}
		else
		{
			monthView.setClearText(clearButtonTitle);
		}
		
		String localizedTodayText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.today);
		monthView.setTodayText(localizedTodayText);
		
		boolean isNullDate = selectedDate == null;
		
		// With no selected date the calendar opens at minDate; with neither, the month view's own
		// default is used.
		if (!isNullDate)
		{
			monthView.selectDate(selectedDate);
		}
		else if (minDate != null)
		{
			// no date set: start at the min date
			monthView.selectDate(minDate);
		}
		
		monthView.setMinMaxRange(minDate, maxDate);
		
		// The clear callback is attached only when a date is selected or a custom clear title was
		// given.
		if (!isNullDate || clearButtonTitle != null)
		{
			monthView.dateCleared = dateCleared;
		}
		monthView.setDateSelected(dateSelected);
		
		// Sizing must happen before showing, because the popup is created with the calculated
		// width and height.
		monthView.calculateSizeToFit();
		
		String popupId = CPPopupManager.showContentPopup(parentView, anchoredView, monthView, monthView.getCalculatedWidth(), monthView.getCalculatedHeight(), position, null, null);
		
		// The month view is given the popup id after it is shown, and the same id is returned so
		// callers can close the popup.
		monthView.setPopupId(popupId);
		
		return popupId;
	}
}
