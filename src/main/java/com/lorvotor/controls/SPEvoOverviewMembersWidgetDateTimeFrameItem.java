/*
 * Adapts the shared time frame setting to the members widget. As with the grouping item, a
 * document provider and specs are supplied only once the members view provider exists and its
 * schemas are ready, or null otherwise. resolveGroupByFieldId ties the time frame to whatever
 * field the group by drop-down stored on the widget.
 */
package com.lorvotor.controls;

class SPEvoOverviewMembersWidgetDateTimeFrameItem extends EMOverviewWidgetSettingsDateTimeFrameItem {

	public SPEvoOverviewMembersWidgetDateTimeFrameItem(String contextId) {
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
			return (EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs)EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(documentProvider);
		}
		return null;
	}
	/**
	 * The group by field comes from the widget itself, so the time frame applies to the field
	 * chosen in the group by setting.
	 */
	protected String resolveGroupByFieldId(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
	{
		return ((SPEvoOverviewMembersWidget)widget).getGroupByFieldId();
	}

}
