/*
 * List visualization for the tasks overview widget, with a fixed list visualization type, a
 * localized name and an icon. It builds list view-type specs and adds filter, group-by, sort-by
 * and field settings. The expanded state uses a secondary document provider. Visible columns and
 * sort order are copied in both directions between the primary and secondary specs, on top of the
 * base syncing, so both views show the same columns in the same order.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksListVisualizationItem extends SPEvoOverviewVisualizationTaskItem
{	
	public SPEvoOverviewTasksListVisualizationItem(String contextId)
	{
		super(contextId);
	}
	
	@Override
	public String getVisType()
	{
		return EMOverviewWidgetWithVisualization.visTypeList;
	}
	
	@Override
	public String getName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list); 
	}
	
	@Override
	public PathIcon getIcon()
	{
		return EMIcons.icons().getTasksListIcon();
	}
	
	@Override
	public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// The specs get this item as their visualization item, together with the editor flag and
		// view info.
		return new SPEvoTasksListDocumentProviderViewTypeSpecs(getContextId(), null, docId, docType, isInEditor, this, viewInfo);
	}
	
	@Override
	public ArrayList resolveSettingsItems(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		// The settings are ordered as the base items, then filter, a separator, group-by, sort-by
		// and the field picker.
		ArrayList settingsItems = super.resolveSettingsItems(widget, editorProvider);
		
		EMOverviewDocumentsWidgetFilterDropDownItem item = new EMOverviewDocumentsWidgetFilterDropDownItem(getContextId());
		settingsItems.add(item);
		settingsItems.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
		settingsItems.add(new EMOverviewLinkedDocumentWidgetGroupByDropDownItem(getContextId()));
		settingsItems.add(new EMOverviewLinkedDocumentWidgetSortByDropDownItem(getContextId()));
		settingsItems.add(new EMOverviewLinkedDocumentWidgetFieldsDropDownItem(getContextId()));
		
		return settingsItems;
	}
	
	@Override
	public void syncSettingsFromPrimaryToSecondaryViews(EMLinkedDocumentProvider primaryDocProvider, EMLinkedDocumentProviderViewTypeSpecs primaryViewTypeSpecs, EMLinkedDocumentProvider secondaryDocProvider, EMLinkedDocumentProviderViewTypeSpecs secondaryViewTypeSpecs)
	{
		super.syncSettingsFromPrimaryToSecondaryViews(primaryDocProvider, primaryViewTypeSpecs, secondaryDocProvider, secondaryViewTypeSpecs);
		// Copies the visible columns and both the sort key and the sort order, so the secondary
		// view matches the primary after the base sync.
		secondaryViewTypeSpecs.setVisibleColumns(primaryViewTypeSpecs.getVisibleColumns());
		secondaryViewTypeSpecs.setSort(primaryViewTypeSpecs.getSortKey(), primaryViewTypeSpecs.getSortOrder());
	}
	
	@Override public void syncSettingsFromSecondaryToPrimaryViews(EMLinkedDocumentProvider primaryDocProvider, EMLinkedDocumentProviderViewTypeSpecs primaryViewTypeSpecs, EMLinkedDocumentProvider secondaryDocProvider, EMLinkedDocumentProviderViewTypeSpecs secondaryViewTypeSpecs)
	{
		super.syncSettingsFromSecondaryToPrimaryViews(primaryDocProvider, primaryViewTypeSpecs, secondaryDocProvider, secondaryViewTypeSpecs);
		// The reverse direction copies the same two settings from the secondary specs back to the
		// primary specs.
		primaryViewTypeSpecs.setVisibleColumns(secondaryViewTypeSpecs.getVisibleColumns());
		primaryViewTypeSpecs.setSort(secondaryViewTypeSpecs.getSortKey(), secondaryViewTypeSpecs.getSortOrder());
	}
	
	@Override public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock completionBlock)
	{
		return new SPEvoOverviewTasksWidgetListThumbProvider(contextId, widget, completionBlock);
	}
	
	@Override
	public boolean getUsesSecondaryDocumentProviderForExpandedState()
	{
		return true;
	}
}
