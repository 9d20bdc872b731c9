/*
 * Editor provider for visualization widgets that rebuilds the settings list when the visualization
 * changes or its item reports the current settings invalid. _currentVisType holds the
 * visualization last seen by the check. updateSettingsItems registers the include item, the
 * visualization drop-down, and then the item's own settings, in that order.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMOverviewWidgetWithVisualizationEditorProvider extends EMOverviewWidgetEditorProvider {
    String _currentVisType;

    public EMOverviewWidgetWithVisualizationEditorProvider(String contextId, String overviewId) {
        super(contextId, overviewId);
    }

    protected boolean settingsItemNeedUpdated(EMOverviewWidget widget) {
        EMOverviewWidgetWithVisualization visualization = (EMOverviewWidgetWithVisualization) widget;
        EMOverviewVisualizationItem item = visualization.resolveVisItem(visualization.getVisualization());
        // The first check sees a null _currentVisType and so reports a change. Storing the new
        // type here makes later checks for the same type return true only when the item says its
        // settings are invalid.
        if (!CPStringUtility.areStringsEqual(visualization.getVisualization(), _currentVisType) || !item.areSettingsItemsValid(visualization, this)) {
            _currentVisType = visualization.getVisualization();
            return true;
        }
        return super.settingsItemNeedUpdated(widget);
    }

    protected void updateSettingsItems(EMOverviewWidget widget) {
        EMOverviewWidgetWithVisualization visualization = (EMOverviewWidgetWithVisualization) widget;
        EMOverviewVisualizationItem item = visualization.resolveVisItem(visualization.getVisualization());
        // When include-from is not supported this registers null.
        this.registerIncludeItem(resolveIncludeItem(widget));
        this.registerSettingsItem(new EMOverviewWidgetVisualizationDropDownItem(this.getContextId()));
        ArrayList settingsItems = item.resolveSettingsItems(widget, this);

        // A null or empty list leaves only the include and visualization entries.
        if (settingsItems != null && settingsItems.size() > 0) {
            for (int i = 0; i < settingsItems.size(); i++) {
                this.registerSettingsItem((EMOverviewWidgetSettingsItemBase) settingsItems.get(i));
            }
        }
    }

    protected EMOverviewWidgetSettingsDropDownItem resolveIncludeItem(EMOverviewWidget widget) {
        if (this.getSupportsIncludeFrom()) {
            return this.createLocationPickerDropDownItem(widget);
        }
        return null;
    }

    /**
     * Off by default; subclasses that return true get a location picker as the include item.
     */
    protected boolean getSupportsIncludeFrom() {
        return false;
    }
}
