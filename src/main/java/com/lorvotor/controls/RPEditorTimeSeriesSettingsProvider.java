/*
 * Extends the category chart settings list with one boolean row for compact labels, added after
 * all the rows the superclass returns. The setup callback copies getUseCompactLabels into the
 * row's displayBool. The change callback writes displayBool back into the settings and calls
 * notifySettingsUpdated.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

public class RPEditorTimeSeriesSettingsProvider extends RPEditorCategoryChartSettingsProvider {

    public RPEditorTimeSeriesSettingsProvider(
            CPViewBase settingsView,
            VisualizationDataSpec dataSpec,
            VisualizationSettings settings)
    {
        super(settingsView, dataSpec, settings);
    }

    @Override
    public ArrayList resolveSettingsList() {
        // The list comes from the superclass, so the compact labels row always follows the
        // inherited rows.
        ArrayList<RPEditorSettingsInfo> properties = super.resolveSettingsList();

        properties.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.compactLabels, "",
                RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock() {
            @Override
            public void invoke(Object settingsObj) {
                showCompactLabels((RPEditorSettingsInfo) settingsObj);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object settingsObj) {
                setupShowCompactLabels((RPEditorSettingsInfo) settingsObj);
            }
        }));

        return properties;
    }

    private void setupShowCompactLabels(RPEditorSettingsInfo settings) {
        // Called to load the row's current value before the user changes it.
        settings.displayBool = getSettings().getUseCompactLabels();
    }

    private void showCompactLabels(RPEditorSettingsInfo settings) {
        getSettings().setUseCompactLabels(settings.displayBool);
        // Passes true to notifySettingsUpdated, as the treemap provider does for its value and
        // colour rows.
        notifySettingsUpdated(true);
    }
}
