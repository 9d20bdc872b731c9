/*
 * Shared behaviour for task chart items. It adjusts linked view info, builds the ordered editor
 * settings list, and checks that a rendered list still matches the group-by field. Whether that
 * field is a date decides both whether the date items are added and whether an existing list is
 * valid, so the two checks must stay in step.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class SPEvoOverviewTasksChartBaseVisualizationItem extends SPEvoOverviewVisualizationTaskItem
{
	protected SPEvoOverviewTasksChartBaseVisualizationItem(String contextId) 
	{
		super(contextId);
	}

	@Override
	public void updateViewInfo(EMLinkedDocumentProviderViewInfo linkedDocumentProviderViewInfo, boolean allowsMergedTeams)
	{
		
		super.updateViewInfo(linkedDocumentProviderViewInfo, allowsMergedTeams);
		// Assumes the caller passes an SPEvoTasksSupportedViewInfo; any other type throws
		// ClassCastException.
		SPEvoTasksSupportedViewInfo chartViewInfo = (SPEvoTasksSupportedViewInfo)linkedDocumentProviderViewInfo;

		// Without merged teams, group-by-none is disabled and only aggregates load; otherwise the
		// superclass's settings stand.
		if (!allowsMergedTeams)
        {
            chartViewInfo.supportsGroupByNone = false;
            linkedDocumentProviderViewInfo.onlyLoadAggregates = true;
        }
	}
	
	
	@Override
	public boolean areSettingsItemsValid(final EMOverviewWidget overviewWidget, final EMOverviewWidgetEditorProvider overviewWidgetEditorProvider)
	{
		ArrayList widgetSettingsItems = overviewWidgetEditorProvider.getItems();
		boolean isDateGroupingItemRendered = overviewWidgetEditorProvider.containsItem(EMOverviewWidgetSettingsDateGroupingItem.dateGroupingKey);
		boolean shouldDateGroupingItemBeRendered = isGroupByADateField(overviewWidget, overviewWidgetEditorProvider);
		// The date-grouping item must be present exactly when the group-by field is a date; a
		// mismatch either way returns false before the superclass checks run.
		if (isDateGroupingItemRendered != shouldDateGroupingItemBeRendered)
		{
			return false;
		}
		
		return super.areSettingsItemsValid(overviewWidget, overviewWidgetEditorProvider);
	}
	
	@Override
	public ArrayList resolveSettingsItems(final EMOverviewWidget overviewWidget, final EMOverviewWidgetEditorProvider overviewWidgetEditorProvider)
	{
		// Order with swap off: filter, separator, group-by, [time frame, date grouping],
		// separator, numeric axis, legend. With swap on, the numeric axis moves before group-by,
		// and the second separator follows the date items.
		ArrayList widgetSettingsItems = super.resolveSettingsItems(overviewWidget, overviewWidgetEditorProvider);
				
		widgetSettingsItems.add(new SPEvoOverviewTasksWidgetFilterDropDownItem(getContextId())); 
		widgetSettingsItems.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
		
		boolean isGroupByADateField = isGroupByADateField(overviewWidget, overviewWidgetEditorProvider);

		if (getSwapGroupByAndValue())
		{
			widgetSettingsItems.add(new EMOverviewWidgetSettingsNumericAxisItem(getContextId(), getValueName()));
			widgetSettingsItems.add(new SPEvoOverviewTasksWidgetGroupByDropDownItem(getContextId(), getGroupByName()));
			if (isGroupByADateField)
			{
				widgetSettingsItems.add(new EMOverviewWidgetSettingsDateTimeFrameItem(getContextId()));
				widgetSettingsItems.add(new EMOverviewWidgetSettingsDateGroupingItem(getContextId()));
			}
			widgetSettingsItems.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
		}
		else
		{
			widgetSettingsItems.add(new SPEvoOverviewTasksWidgetGroupByDropDownItem(getContextId(), getGroupByName()));
			
			if (isGroupByADateField)
			{
				widgetSettingsItems.add(new EMOverviewWidgetSettingsDateTimeFrameItem(getContextId()));
				widgetSettingsItems.add(new EMOverviewWidgetSettingsDateGroupingItem(getContextId()));
			}
			
			widgetSettingsItems.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
			widgetSettingsItems.add(new EMOverviewWidgetSettingsNumericAxisItem(getContextId(), getValueName()));
		}
				
		// The checkbox reads through showLegend and flips through toggleShowLegend; the blocks
		// cast their Object arguments back to widget and editor provider.
		widgetSettingsItems.add(new EMOverviewWidgetSettingsCheckBoxItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showLegend),
		
				new BoolForDoubleObjectBlock()
				{
					@Override
					public boolean invoke(Object r1, Object r2)
					{
						return showLegend((EMOverviewWidget)r1, (EMOverviewWidgetEditorProvider)r2);
					}
				},
				
				
				new DoubleObjectBlock()
				{
					@Override
					public void invoke(Object r1, Object r2)
					{
						toggleShowLegend((EMOverviewWidget)r1, (EMOverviewWidgetEditorProvider)r2);
					}
				}
				));
		
		return widgetSettingsItems;
	}
	
	
	/**
	 * Assumes the resolved view provider is an EMOverviewWidgetViewProviderWithDocumentProvider;
	 * without a linked document provider this reports false.
	 */
	private boolean isGroupByADateField(final EMOverviewWidget overviewWidget, final EMOverviewWidgetEditorProvider overviewWidgetEditorProvider)
	{
		EMOverviewWidgetViewProviderWithDocumentProvider viewProviderWithDocumentProvider = (EMOverviewWidgetViewProviderWithDocumentProvider)overviewWidgetEditorProvider.resolveViewProvider(overviewWidget);
		EMLinkedDocumentProvider linkedDocumentProvider = viewProviderWithDocumentProvider.getProvider();
		if (linkedDocumentProvider != null)
		{
			return linkedDocumentProvider.isGroupByFieldADateField();
		}
		return false;
	}
	
	
	private boolean showLegend(final EMOverviewWidget overviewWidget, final EMOverviewWidgetEditorProvider overviewWidgetEditorProvider)
	{
		SPEvoTasksChartBaseDocumentProviderViewTypeSpecs specs = (SPEvoTasksChartBaseDocumentProviderViewTypeSpecs)EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(overviewWidget, overviewWidgetEditorProvider);
		
		if (specs != null)
		{
			// Shown means hideLegend is false; with no resolved specs, the checkbox reads as
			// unchecked.
			return !specs.getHideLegend();
		}
		
		return false;
	}
	
	private void toggleShowLegend(final EMOverviewWidget overviewWidget, final EMOverviewWidgetEditorProvider overviewWidgetEditorProvider)
	{
		SPEvoTasksChartBaseDocumentProviderViewTypeSpecs specs = (SPEvoTasksChartBaseDocumentProviderViewTypeSpecs)EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(overviewWidget, overviewWidgetEditorProvider);
		// Needs resolveSpecs to return specs; a null here throws NullPointerException.
		specs.setHideLegend(!specs.getHideLegend());
	}
	
	public EMOverviewWidgetViewProvider createViewProvider(String overviewId, EMOverviewWidget overviewWidget)
	{
		return new SPEvoOverviewTasksChartWidgetViewProvider(getContextId(), overviewId, getVisType(), overviewWidget);
	}
	
	
	@Override
	public EMOverviewWidgetThumbProvider createThumbProvider(String overviewWidgetContextId, EMOverviewWidget widget, ExecutionBlock onFinish)
	{
		return new EMOverviewWidgetIconOnlyThumbProvider(widget, getIcon(), onFinish);
	}

	@Override
	public boolean getDisplaysSideBySideDocumentProvidersWhileExpanded()
	{
		return true;
	}
	
	@Override
	public boolean  getUsesSecondaryDocumentProviderForExpandedState()
	{
		return true;
	}
	
	/**
	 * Default puts group-by first; subclasses return true to reverse the order.
	 */
	protected boolean getSwapGroupByAndValue(){return false;}
	protected abstract String getGroupByName();
	protected abstract String getValueName();
}
