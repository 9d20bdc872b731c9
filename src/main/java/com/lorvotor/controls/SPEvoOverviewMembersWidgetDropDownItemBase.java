/*
 * Common base for members widget drop-downs. It gets the document provider from the view provider
 * that the editor provider holds for the widget, and subclasses receive it in handleClick and
 * updateUIWithDocProvider.
 */
package com.lorvotor.controls;

abstract class SPEvoOverviewMembersWidgetDropDownItemBase extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase {

	public SPEvoOverviewMembersWidgetDropDownItemBase(String contextId)
	{
		super(contextId);
	}
	protected EMLinkedDocumentProvider resolveDocumentProvider(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		// No readiness check is made here. The date field item checks getIsReady itself before
		// using the provider.
		SPEvoOverviewMembersWidgetViewProvider viewProvider = (SPEvoOverviewMembersWidgetViewProvider)editorProvider.resolveViewProvider(widget);
		EMLinkedDocumentProvider provider = viewProvider.getProvider();
		return provider;
	}

}
