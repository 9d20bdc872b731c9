/*
 * Calendar visualization for the tasks overview widget. It hands the visualization type, name,
 * icon, settings validation and calendar-specific settings items to a helper created per item. It
 * builds tasks calendar specs for the provider and a calendar thumb provider for previews.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksCalendarVisualizationItem extends SPEvoOverviewVisualizationTaskItem
{
	SPEvoCalendarOverviewVisualizationItemHelper _helper;
	
	public SPEvoOverviewTasksCalendarVisualizationItem(String contextId)
	{
		super(contextId);
		
		_helper = new SPEvoCalendarOverviewVisualizationItemHelper(contextId);
	}
	
	@Override
	public String getVisType()
	{
		return _helper.getVisType();
	}
	
	@Override
	public String getName()
	{
		return  _helper.getName();
	}
	
	@Override
	public PathIcon getIcon()
	{
		return _helper.getIcon();
	}
	
	@Override
	public boolean areSettingsItemsValid(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		// The calendar specs are reached through the editor's view provider for this widget; the
		// helper's checks run first and can reject the settings before the base validation runs.
		SPEvoCalendarSpecs specs = (SPEvoCalendarSpecs)((EMOverviewWidgetViewProviderWithDocumentProvider)editorProvider.resolveViewProvider(widget)).getProvider().getViewTypeSpecs();
		if (!_helper.areSettingsValid(this, editorProvider, specs))
		{
			return false;
		}
		
		return super.areSettingsItemsValid(widget, editorProvider);
	}
	
	@Override
	public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		return new SPEvoTasksCalendarSpecs(getContextId(), docId, docType, viewInfo); 
	}
	
	@Override
	public ArrayList resolveSettingsItems(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		ArrayList settingsItems = super.resolveSettingsItems(widget, editorProvider);
		
		// The settings are ordered as the base items, then the filter drop-down and a separator,
		// then the helper's calendar items built from the current specs.
		SPEvoCalendarSpecs specs = (SPEvoCalendarSpecs)((EMOverviewWidgetViewProviderWithDocumentProvider)editorProvider.resolveViewProvider(widget)).getProvider().getViewTypeSpecs();
		
		EMOverviewDocumentsWidgetFilterDropDownItem item = new EMOverviewDocumentsWidgetFilterDropDownItem(getContextId());
		settingsItems.add(item);
		settingsItems.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
		
		_helper.addSettingsItems(settingsItems, specs);
				
		return settingsItems;
	}
	
	@Override
	public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock completionBlock)
	{
		// The widget's previews are drawn by the tasks calendar thumbnail provider.
		return new SPEvoOverviewTasksWidgetCalendarThumbProvider(contextId, widget, completionBlock);
	}
}
