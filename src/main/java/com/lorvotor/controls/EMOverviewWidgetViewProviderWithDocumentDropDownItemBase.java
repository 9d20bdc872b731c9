/*
 * Settings dropdown item that passes a click on to the subclass's handleClick only when a document
 * provider resolves for the widget and reports ready; otherwise the click is ignored.
 */
package com.lorvotor.controls;

abstract class EMOverviewWidgetViewProviderWithDocumentDropDownItemBase extends EMOverviewWidgetSettingsDropDownItem
{
	public EMOverviewWidgetViewProviderWithDocumentDropDownItemBase(String contextId)
	{
		super(contextId);
	}
	
	@Override
	public void dropdownButtonClicked(CPViewBase triggeringView, EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider,
			ExecutionBlock showSettings)
	{
		EMLinkedDocumentProvider provider = resolveDocumentProvider(widget, editorProvider);
		if (provider != null && provider.getIsReady())
		{
			handleClick(triggeringView, widget, provider, showSettings);
		}
	}
	
	protected abstract void handleClick(CPViewBase triggeringView, EMOverviewWidget widget, EMLinkedDocumentProvider provider, ExecutionBlock showSettings);
	
	/**
	 * Marks this item's view provider as a document provider.
	 */
	@Override
	protected boolean getIsViewProviderADocumentProvider()
	{
		return true;
	}
}
