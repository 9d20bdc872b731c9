/*
 * A settings drop-down item for a calendar overview widget that shows and changes the calendar
 * zoom level. A click opens a list below the clicked view with day, week and month entries, with
 * the current type marked. Choosing an entry writes that type into the provider's calendar specs,
 * then runs the caller's update callback. updateUIWithDocProvider shows the caption of the current
 * type. Both paths cast the provider's view-type specs to the calendar specs class, so they expect
 * a calendar document.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewCalendarTypeDropDownItem extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase {

    public SPEvoOverviewCalendarTypeDropDownItem(String contextId) {
        super(contextId);
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom);
    }

    @Override
    protected void handleClick(CPViewBase clickedDisplayView, EMOverviewWidget currentWidget, EMLinkedDocumentProvider currentDocProvider, ExecutionBlock notifyUpdateDelegate) {
        // Declared final so the item blocks built in createItem can capture it.
        final SPEvoCalendarSpecs calProvider = (SPEvoCalendarSpecs) currentDocProvider.getViewTypeSpecs();

        ArrayList popupItems = new ArrayList();

        popupItems.add(this.createItem(CPCalendarViewType.DAY, calProvider, notifyUpdateDelegate));
        popupItems.add(this.createItem(CPCalendarViewType.WEEK, calProvider, notifyUpdateDelegate));
        popupItems.add(this.createItem(CPCalendarViewType.MONTH, calProvider, notifyUpdateDelegate));

        // The popup list is anchored to the clicked view, which is passed for both view arguments.
        CPPopupManager.showList(clickedDisplayView, clickedDisplayView, popupItems, CPPopupPosition.BELOW, null, null);
    }

    private CPPopupListItem createItem(final CPCalendarViewType type, final SPEvoCalendarSpecs calProvider, final ExecutionBlock notify) {
        // Each entry carries its type as the item object and starts selected when it equals the
        // specs' current type. On a week view, only the WEEK entry is checked.
        return new CPPopupListItem(
                this.getContextId(),
                null,
                0,
                SPEvoCalendarSpecs.getCalendarViewTypeCaption(type),
                calProvider.getCalendarViewType() == type,
                type,
                new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                calendarTypeChanged(type, calProvider, notify);
                return true;
            }
        });
    }

    private void calendarTypeChanged(CPCalendarViewType view, SPEvoCalendarSpecs provider, ExecutionBlock notifyUpdate) {
        // The specs are updated before notifyUpdate runs, so the callback sees the new type.
        provider.setCalendarViewType(view);
        notifyUpdate.invoke();
    }

    @Override
    protected void updateUIWithDocProvider(EMOverviewWidget currentWidget, EMLinkedDocumentProvider currentDocProvider, EMOverviewWidgetEditorSettingsDropDownView editorViewToUpdate) {
        SPEvoCalendarSpecs calProvider = (SPEvoCalendarSpecs) currentDocProvider.getViewTypeSpecs();
        editorViewToUpdate.setTextAndStyle(SPEvoCalendarSpecs.getCalendarViewTypeCaption(calProvider.getCalendarViewType()));
    }
}
