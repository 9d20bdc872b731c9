/*
 * Adds a Zoom entry to an overview widget's settings dropdown for timeline views. Clicking it
 * shows a popup with days, weeks and months, where the current level is marked as selected.
 * Choosing a level writes it into the provider's timeline specs and runs the supplied block, which
 * saves the settings and refreshes the UI. The dropdown label shows the caption of the current
 * level.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTimelineZoomDropDownItem extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase {
    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom);
    }

    @Override
    protected void handleClick(CPViewBase refView, EMOverviewWidget widget, EMLinkedDocumentProvider docProvider, ExecutionBlock editSettingsAndRefreshUI) {
        // Both here and in updateUIWithDocProvider the view type specs are cast to timeline specs,
        // so the provider must hold timeline specs or the cast throws.
        SPEvoTimelineSpecs specs = (SPEvoTimelineSpecs)docProvider.getViewTypeSpecs();
        ArrayList<CPPopupListItemBase> items = new ArrayList<CPPopupListItemBase>();

        items.add(createItem(SPEvoTimelineZoomLevel.DAYS, specs, editSettingsAndRefreshUI));
        items.add(createItem(SPEvoTimelineZoomLevel.WEEKS, specs, editSettingsAndRefreshUI));
        items.add(createItem(SPEvoTimelineZoomLevel.MONTHS, specs, editSettingsAndRefreshUI));

        CPPopupManager.showList(refView, refView, items, CPPopupPosition.BELOW, null, null);
    }

    private CPPopupListItem createItem(final SPEvoTimelineZoomLevel zoomLevel, final SPEvoTimelineSpecs specs, final ExecutionBlock editSettingsAndRefreshUI) {
        // An item is marked selected when its level matches the specs' current zoom level, and the
        // level is also stored as the item's data.
        CPPopupListItem item = new CPPopupListItem(getContextId(), null, 0, SPEvoTimelineSpecs.getZoomCaption(zoomLevel), specs.getZoomLevel() == zoomLevel, zoomLevel, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object data) {
                zoomLevelChanged(zoomLevel, specs, editSettingsAndRefreshUI);
                return true;
            }
        });

        return item;
    }

    private void zoomLevelChanged(SPEvoTimelineZoomLevel zoomLevel, SPEvoTimelineSpecs specs, ExecutionBlock editSettingsAndRefreshUI) {
        // The specs change first, so the refresh block sees the new zoom level.
        specs.setZoomLevel(zoomLevel);
        editSettingsAndRefreshUI.invoke();
    }

    @Override
    protected void updateUIWithDocProvider(EMOverviewWidget widget, EMLinkedDocumentProvider docProvider, EMOverviewWidgetEditorSettingsDropDownView tv) {
        SPEvoTimelineSpecs specs = (SPEvoTimelineSpecs)docProvider.getViewTypeSpecs();

        tv.setTextAndStyle(SPEvoTimelineSpecs.getZoomCaption(specs.getZoomLevel()));
    }

    public SPEvoOverviewTimelineZoomDropDownItem(String contextId) {
        super(contextId);
    }
}
