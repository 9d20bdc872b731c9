/*
 * Timeline view-type settings: view type, localized name, icon and analytics labels, plus four
 * persisted options, which are hide weekends, collapsed table, legend and zoom level. Each option
 * is kept as a keyed property through base-class helpers and read back with the resolve calls. The
 * weekend, table and zoom setters follow each write with updateWithDelay, while the legend setter
 * goes through updateBoolValue instead. transferToCustom copies the color key and all four options
 * from another timeline specs object. The zoom level is stored as its integer and turned back into
 * the enum with SPEvoTimelineZoomLevel.valueOf.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class SPEvoTimelineSpecs extends SPEvoEventSpecsBase
{
	public SPEvoTimelineSpecs(String contextId, CPJSONObject vtSpecsJSON, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(contextId, vtSpecsJSON, docId, docType, viewInfo);
	}
	
	public String openDocument(String docType, String providerId)
	{
		return null;
	}
	
	/**
	 * Convenience constructor that passes null for the specs JSON to the full constructor.
	 */
	public SPEvoTimelineSpecs(String contextId, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		this(contextId, null, docId, docType, viewInfo);
	}
	
	@Override
	public String getViewType()
	{
		return SPEvoTasksViewUserState.VIEWTYPE_TIMELINE;
	}
	
	@Override
	public String getDisplayName() 
	{ 
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeline); 
	}
	
	@Override
	public PathIcon getIcon()
	{
		return EMIcons.icons().getTimelineIcon();
	}
	
	public String getGoogleAnalyticsCategory()
	{
		// The category is not fixed per view but comes from the task group manager of this spec's
		// context.
		return EMTaskGroupManager.manager(getContextId()).getDefaultGoogleAnalyticsCategory();
	}
	
	@Override
	public String getGoogleAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelTimeline;
	}
	
	/**
	 * Only MONTHS and WEEKS have their own cases, so DAYS falls to the default branch; a null
	 * zoomLevel throws NullPointerException at the switch.
	 */
	public static String getZoomCaption(SPEvoTimelineZoomLevel zoomLevel)
	{
		switch (zoomLevel)
		{
			case MONTHS: return NativeEMLocalizeUtil.localize(EMLocalizationKeys.months);
			
			case WEEKS: return NativeEMLocalizeUtil.localize(EMLocalizationKeys.weeks);
			
			default: return NativeEMLocalizeUtil.localize(EMLocalizationKeys.days);
		}
	}
	
	/*---------------------------------------------------------------------------------------------*/
	/* #region OVERRIDES                                                                           */
	/*---------------------------------------------------------------------------------------------*/
	
	public void transferToCustom(EMLinkedDocumentProviderViewTypeSpecs vtSpecs)
	{
		 // The cast below throws ClassCastException unless the source is also a timeline specs
		 // object.
		 SPEvoTimelineSpecs timelineSpecs = (SPEvoTimelineSpecs)vtSpecs;
		
		 // The hide-weekends, table-collapsed and zoom setters each call updateWithDelay, so a
		 // transfer schedules those updates as it copies.
		 this.setColorKey(timelineSpecs.getColorKey());
		 this.setHideWeekends(timelineSpecs.getHideWeekends());
		 this.setIsTableCollapsed(timelineSpecs.getIsTableCollapsed());
		 this.setShowLegend(timelineSpecs.getShowLegend());
		 this.setZoomLevel(timelineSpecs.getZoomLevel());
	}
	
	@Override
	public boolean getSupportsSortingForFields() 
	{ 
		return true; 
	}
	
	@Override
	public ArrayList supportedVisibleColumns()
	{
		// An empty list leaves the timeline with no columns to pick.
		ArrayList result = new ArrayList();
		
		// no column picking for the timeline
		
		return result;
	}
	
	/*---------------------------------------------------------------------------------------------*/
	/* #endregion OVERRIDES                                                                        */
	/*---------------------------------------------------------------------------------------------*/
	
	/*---------------------------------------------------------------------------------------------*/
	/* #region PROPERTY ACCESSORS                                                                  */
	/*---------------------------------------------------------------------------------------------*/
	public boolean setHideWeekends(boolean newValue)
	{
		// The write comes before updateWithDelay so the delayed refresh sees the new value; the
		// argument is returned unchanged.
		setBoolProperty("hideWeekends", newValue, null);
		
		updateWithDelay();
		
		return newValue;
	}
	
	public boolean getHideWeekends()
	{
		return resolveBoolForKey("hideWeekends");
	}
	
	public boolean setIsTableCollapsed(boolean newValue)
	{
		setBoolProperty("isTableCollapsed", newValue, null);
		
		updateWithDelay();
		
		return newValue;
	}
	
	public boolean getIsTableCollapsed()
	{
		return resolveBoolForKey("isTableCollapsed");
	}
	
	public boolean setShowLegend(boolean newValue)
	{
		// Unlike the other setters, this writes through updateBoolValue and makes no
		// updateWithDelay call of its own.
		updateBoolValue("showLegend", newValue);
		
		return newValue;
	}
	
	public boolean getShowLegend()
	{
		return resolveBoolForKey("showLegend");
	}
	
	public SPEvoTimelineZoomLevel setZoomLevel(SPEvoTimelineZoomLevel newValue)
	{
		// Stored as the enum's integer, with WEEKS' value 1 passed as the default; a null newValue
		// throws NullPointerException at getValue().
		setIntProperty("zoomLevel", newValue.getValue(), null, SPEvoTimelineZoomLevel.WEEKS.getValue());
		
		updateWithDelay();
		
		return newValue;
	}
	
	public SPEvoTimelineZoomLevel getZoomLevel()
	{
		// An unset key resolves to 1, which gives WEEKS, while a stored number outside 0–2, such
		// as 7, falls through valueOf to DAYS.
		return SPEvoTimelineZoomLevel.valueOf(resolveIntegerForKey("zoomLevel", SPEvoTimelineZoomLevel.WEEKS.getValue()));
	}
	/*---------------------------------------------------------------------------------------------*/
	/* #endregion PROPERTY ACCESSORS                                                               */
	/*---------------------------------------------------------------------------------------------*/
}
