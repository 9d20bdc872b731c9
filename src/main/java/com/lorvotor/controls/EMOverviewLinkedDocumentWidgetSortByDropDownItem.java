/*
 * Adds a sort-by entry to an overview widget's settings drop-down. A click opens the provider's
 * sort picker and registers the caller's notify block to run when that popup closes. The label
 * shows the name of the provider's current sort field.
 */
package com.lorvotor.controls;

class EMOverviewLinkedDocumentWidgetSortByDropDownItem extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase
{
    public EMOverviewLinkedDocumentWidgetSortByDropDownItem(String contextId) {
        super(contextId);
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sortBy);
    }

    @Override
    protected void handleClick(CPViewBase viewDropDownItemShouldShowFrom, EMOverviewWidget widget, EMLinkedDocumentProvider docProvider, ExecutionBlock notifyBlock) {

        String popupIdentifier = docProvider.showSortPicker(viewDropDownItemShouldShowFrom, null);

        // here's where we do something in case the selected sort has changed
        CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(popupIdentifier,
                                                                                    notifyBlock);
    }

    protected void updateUIWithDocProvider(EMOverviewWidget widget,
                                           EMLinkedDocumentProvider docProvider,
                                           EMOverviewWidgetEditorSettingsDropDownView dropDownView) {

        String nameForField = docProvider.resolveNameForField(docProvider.getSortKey());

        // A null or empty name, as when no sort key resolves to a field, shows the localized
        // "none" text instead of a blank label.
        dropDownView.setTextAndStyle(CPStringUtility.isNullOrEmpty(nameForField) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.none) : nameForField);

    }
}
