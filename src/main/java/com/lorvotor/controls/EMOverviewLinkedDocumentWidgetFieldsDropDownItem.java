/*
 * Adds a "fields" entry to an overview widget's settings drop-down. A click opens the provider's
 * field picker and registers the caller's notify block to run when that popup closes, rather than
 * calling it directly. updateUIWithDocProvider labels the entry from the provider's visible
 * columns.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewLinkedDocumentWidgetFieldsDropDownItem extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase
{
    public EMOverviewLinkedDocumentWidgetFieldsDropDownItem(String contextId) {
        super(contextId);
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields);
    }

    @Override
    protected void handleClick(CPViewBase viewDropDownItemShouldShowFrom, EMOverviewWidget widget, EMLinkedDocumentProvider docProvider, ExecutionBlock notifyBlock) {

        String popupIdentifier = docProvider.showFieldPicker(viewDropDownItemShouldShowFrom);

        // here's where we do something in case the selected fields have changed
        CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(popupIdentifier,
                                                                                    notifyBlock);
    }

    protected void updateUIWithDocProvider(EMOverviewWidget widget,
                                           EMLinkedDocumentProvider docProvider,
                                           EMOverviewWidgetEditorSettingsDropDownView dropDownView) {

        ArrayList<String> visibleColumns = docProvider.getVisibleColumns();

        // One column shows that field's name, or clears the label if the field can't be resolved.
        // Two or more, for example 4, put "4" into the nFields template. None clears the label.
        if (visibleColumns.size() == 1) {

            EMDocumentField field = docProvider.resolveField(visibleColumns.get(0));
            if (field != null) {
                dropDownView.setTextAndStyle(field.getName());
            }
            else {
                dropDownView.setTextAndStyle(null);
            }
        }
        else if (visibleColumns.size() > 1) {

            dropDownView.setTextAndStyle(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nFields),
                                                                                Integer.toString(visibleColumns.size())));
        }
        else {
            dropDownView.setTextAndStyle(null);
        }

    }
}
