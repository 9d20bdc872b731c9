/*
 * Drop-down item for the provider's sort key. A click lets the provider show its sort picker and
 * ties the notify block to that picker closing. updateUI shows the name of the current sort field.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksWidgetSortByDropDownItem extends SPEvoOverviewTasksWidgetDropDownItemBase
{
    public SPEvoOverviewTasksWidgetSortByDropDownItem(String contextId)
    {
        super(contextId);
    }

    @Override public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sortBy);
    }

    @Override protected void handleClick(
        CPViewBase prevView,
        EMOverviewWidget widget,
        final EMLinkedDocumentProvider provider,
        final ExecutionBlock notifyBlock)
    {
        // The returned key identifies the picker popup, so the notify block runs when that popup
        // closes, not here.
        String uniqueKey = provider.showSortPicker(prevView, null);

        CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(uniqueKey, notifyBlock);
    }

    @Override protected void updateUI(
        EMOverviewWidget widget,
        final EMLinkedDocumentProvider provider,
        EMOverviewWidgetEditorSettingsDropDownView view)
    {
        // the sort key can be null so provide "None"

        String sortName = provider.resolveNameForField(provider.getSortKey());
        // isNullOrEmpty also catches a key whose name resolves to an empty string, which then
        // shows the localized none text too.
        view.setTextAndStyle(CPStringUtility.isNullOrEmpty(sortName) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.none) : sortName);
    }
}
