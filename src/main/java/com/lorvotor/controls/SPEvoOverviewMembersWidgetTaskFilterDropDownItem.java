/*
 * A drop-down item for the members widget's task filter. It reports a constant recycle key and a
 * localized display name, starts from the filter that resolveFilter returns, and takes its
 * document provider from the widget's members view provider.
 */
package com.lorvotor.controls;

class SPEvoOverviewMembersWidgetTaskFilterDropDownItem extends EMOverviewDocumentsWidgetFilterDropDownItem {
    public SPEvoOverviewMembersWidgetTaskFilterDropDownItem(String widgetId)
    {
        super(widgetId);
    }

    public static String taskFilterKey = "taskFilter";

    @Override
    public String getRecycleKey() {
        return taskFilterKey;
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskFilter);
    }

    @Override
    protected EMFilter startingFilter(EMOverviewWidget widget) {
        return resolveFilter(widget);
    }

    @Override
    protected EMLinkedDocumentProvider resolveDocumentProvider(EMOverviewWidget widget, EMOverviewWidgetEditorProvider widgetEditor) {
        // Assumes the editor returns a members widget view provider; when none is returned the
        // item has no document provider and yields null.
        SPEvoOverviewMembersWidgetViewProvider provider = (SPEvoOverviewMembersWidgetViewProvider)widgetEditor.resolveViewProvider(widget);
        return provider != null ? provider.getProvider() : null;
    }
}
