/*
 * Builds the editor settings for a timeline visualization in an overview widget, and backs its
 * legend and weekends checkboxes with reads and toggles on the widget's SPEvoTimelineSpecs.
 * addSettingsItems always adds the zoom dropdown and both checkboxes. It adds the color-field
 * dropdown plus a separator only when the specs report more than one color field, and
 * areSettingsValid checks the editor's items against that same rule. The checkbox blocks cast
 * their arguments and delegate to private methods, each reaching the specs through
 * editorProvider.resolveViewProvider(widget).getProvider().getViewTypeSpecs().
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTimelineOverviewVisualizationItemHelper
	{
	/**
	 * Passed to every settings item this helper creates.
	 */
	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}

	public SPEvoTimelineOverviewVisualizationItemHelper(String contextID)
	{
		_contextId = contextID;
	}

	public String getVisType()
	{
		return EMOverviewWidgetWithVisualization.visTypeTimeline;
	}

	public String getName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeline);
	}

	public PathIcon getIcon()
	{
		return EMIcons.icons().getTasksTimelineIcon();
	}

	public boolean areSettingsValid(EMOverviewVisualizationItem item, EMOverviewWidgetEditorProvider editorProvider, SPEvoTimelineSpecs timeLineSpecs)
	{
		// Valid only when the color-field dropdown's presence matches whether the specs have more
		// than one color field: both present or both absent.
		return (editorProvider.containsItem(SPEvoOverviewColorFieldsDropDownItem.defaultLookupId)) == (timeLineSpecs.resolveColorFieldCount() > 1);
	}

	public void addSettingsItems(ArrayList settingsItems, SPEvoTimelineSpecs timeLineSpecs)
	{
		settingsItems.add(new SPEvoOverviewTimelineZoomDropDownItem(getContextId()));
		if (timeLineSpecs.resolveColorFieldCount() > 1)
		{
			settingsItems.add(new SPEvoOverviewColorFieldsDropDownItem(getContextId()));
			settingsItems.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
		}

		// Each checkbox takes a getter block for its checked state and then a block run on toggle;
		// both receive the widget and editor provider as Object and cast them.
		settingsItems.add(new EMOverviewWidgetSettingsCheckBoxItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showLegend), new BoolForDoubleObjectBlock() {

			@Override
            public boolean invoke(Object widget, Object editorProvider)
			{
				return showLegend((EMOverviewWidget) widget, (EMOverviewWidgetEditorProvider) editorProvider);
			}
		}, new DoubleObjectBlock() {

			@Override
            public void invoke(Object widget, Object editorProvider)
			{
				toggleShowLegend((EMOverviewWidget) widget, (EMOverviewWidgetEditorProvider) editorProvider);
			}
		}));

		settingsItems.add(new EMOverviewWidgetSettingsCheckBoxItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showWeekends), new BoolForDoubleObjectBlock() {
			@Override
            public boolean invoke(Object widget, Object editorProvider)
			{
				return showWeekends((EMOverviewWidget) widget, (EMOverviewWidgetEditorProvider) editorProvider);
			}
		}, new DoubleObjectBlock() {
			@Override
            public void invoke(Object widget, Object editorProvider)
			{
				toggleShowWeekends((EMOverviewWidget) widget, (EMOverviewWidgetEditorProvider) editorProvider);
			}
		}));
	}

	/**
	 * Reports unchecked when the view provider yields no specs.
	 */
	private boolean showLegend(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider) editorProvider.resolveViewProvider(widget);
		SPEvoTimelineSpecs specs = (SPEvoTimelineSpecs) viewProvider.getProvider().getViewTypeSpecs();

		return specs != null ? specs.getShowLegend() : false;
	}

	/**
	 * Writes back the inverse of the current value; unlike the getter it does not check for null
	 * specs, so the specs must exist when the checkbox is toggled.
	 */
	private void toggleShowLegend(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider) editorProvider.resolveViewProvider(widget);
		SPEvoTimelineSpecs specs = (SPEvoTimelineSpecs) viewProvider.getProvider().getViewTypeSpecs();

		specs.setShowLegend(!specs.getShowLegend());
	}

	/**
	 * The checkbox shows the inverse of hideWeekends, so checked means weekends are shown; without
	 * specs it reports false.
	 */
	private boolean showWeekends(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider) editorProvider.resolveViewProvider(widget);
		SPEvoTimelineSpecs specs = (SPEvoTimelineSpecs) viewProvider.getProvider().getViewTypeSpecs();

		return specs != null ? !specs.getHideWeekends() : false;
	}

	/**
	 * Flipping hideWeekends flips what the checkbox displays, because showWeekends reads the
	 * negated flag.
	 */
	private void toggleShowWeekends(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider) editorProvider.resolveViewProvider(widget);
		SPEvoTimelineSpecs specs = (SPEvoTimelineSpecs) viewProvider.getProvider().getViewTypeSpecs();

		specs.setHideWeekends(!specs.getHideWeekends());
	}
	}
