/*
 * Adapts the shared date grouping setting to the members widget. It hands over a document provider
 * only when the members view provider exists and its schemas are ready. Otherwise
 * resolveDocumentProvider returns null, and resolveSpecs returns null as well.
 */
package com.lorvotor.controls;

class SPEvoOverviewMembersWidgetDateGroupingItem extends EMOverviewWidgetSettingsDateGroupingItem {

	public SPEvoOverviewMembersWidgetDateGroupingItem(String contextId) {
		super(contextId);
	}
	
	protected EMLinkedDocumentProvider resolveDocumentProvider(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		SPEvoOverviewMembersWidgetViewProvider viewProvider = (SPEvoOverviewMembersWidgetViewProvider)editorProvider.resolveViewProvider(widget);
		if (viewProvider != null && viewProvider.getAreSchemasReady())
		{
			return viewProvider.getProvider();
		}
		return null;
	}
	protected EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs resolveSpecs(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		EMLinkedDocumentProvider documentProvider = resolveDocumentProvider(widget, editorProvider);
		if (documentProvider != null)
		{
			// The cast expects the provider's specs to be the date-capable kind that the grouping
			// setting needs.
			return (EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs)EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(documentProvider);
		}
		return null;
	}
	
}
