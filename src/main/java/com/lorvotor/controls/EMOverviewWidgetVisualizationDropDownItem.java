/*
 * Settings drop-down entry that lets the user pick a widget's visualization. A click builds one
 * popup item for each visualization key the widget registered, in order, marking the current one.
 * Picking an item stores its vis type on the widget and then runs the notify block. The cell shows
 * the current visualization's name and icon. The widget must be an
 * EMOverviewWidgetWithVisualization, because every method casts to it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewWidgetVisualizationDropDownItem extends EMOverviewWidgetSettingsDropDownItem {
    public EMOverviewWidgetVisualizationDropDownItem(String contextId) {
        super(contextId);
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualization);
    }

    @Override
    public void dropdownButtonClicked(CPViewBase view, final EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider, final ExecutionBlock notifyBlock) {
        ArrayList popupItems = new ArrayList();
        // Returns true after applying the selection, for whichever popup item was picked.
        CancellableObjectBlock itemPicked = new CancellableObjectBlock() {
            public boolean invoke(Object selected) {
                itemSelected(widget, (EMOverviewVisualizationItem) selected, notifyBlock);
                return true;
            }
        };
        EMOverviewWidgetWithVisualization visWidget = (EMOverviewWidgetWithVisualization) widget;
        String currentVis = visWidget.getVisualization();
        // Keys come back in the order addVisItem registered them for this widget type. The list
        // exists only after the widget's visualization items are set up.
        ArrayList visKeys = visWidget.resolveVisKeysInOrder();
        for (int i = 0; i < visKeys.size(); i++) {
            EMOverviewVisualizationItem visItem = visWidget.resolveVisItem((String) visKeys.get(i));
            popupItems.add(visItem.createPopupItem(currentVis, itemPicked));
        }

        CPPopupListItemPickerView.show(view, view, popupItems);
    }

    /**
     * The visualization is stored before the block runs, so the block sees the new value.
     */
    private void itemSelected(EMOverviewWidget widget, EMOverviewVisualizationItem item, ExecutionBlock block) {
        ((EMOverviewWidgetWithVisualization) widget).setVisualization(item.getVisType());
        block.invoke();
    }

    @Override
    protected void updateUIWithEditorProvider(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider, EMOverviewWidgetEditorSettingsDropDownView view) {
        super.updateUIWithEditorProvider(widget, provider, view);
        EMOverviewWidgetWithVisualization visualization = (EMOverviewWidgetWithVisualization) widget;
        // A stored visualization that is not registered resolves to the fallback item, so the
        // label and icon show the fallback.
        EMOverviewVisualizationItem item = visualization.resolveVisItem(visualization.getVisualization());
        view.setTextAndStyle(item.getName());
        view.getDropDownCell().getIconView().setIcon(null, item.getIcon(), null);
    }

    @Override
    protected boolean getIsViewProviderADocumentProvider() {
        return false;
    }
}
