/*
 * Adds two treemap rows to the base settings list: a boolean row for showing values and a colour
 * row for the start colour. Each row pairs a setup callback, which loads the current value from
 * TreeMapVisualizationSettings into the row, with a change callback, which writes the row's value
 * back and calls notifySettingsUpdated. The start colour is stored as an index into the dashboard
 * theme's chart colours, not as a colour value. setupStartColor brings that index into range
 * before handing the row the theme's palette.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RPEditorTreemapSettingsProvider extends RPEditorBaseSettingsProvider {

    public RPEditorTreemapSettingsProvider(
            CPViewBase settingsView,
            VisualizationDataSpec dataSpec,
            VisualizationSettings settings)
    {
        super(settingsView, dataSpec, settings);
    }

    @Override
    public ArrayList resolveSettingsList() {
        ArrayList<RPEditorSettingsInfo> properties = super.resolveSettingsList();

        properties.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.showValues, "",
                RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock() {
            @Override
            public void invoke(Object settingsObj) {
                showValuesValueChanged((RPEditorSettingsInfo) settingsObj);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object settingsObj) {
                setupShowValues((RPEditorSettingsInfo) settingsObj);
            }
        }));

        properties.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.startColor, "",
                RPEditorSettingsDisplayValueType.COLOR, new ObjectBlock() {
            @Override
            public void invoke(Object settingsObj) {
                startColorChanged((RPEditorSettingsInfo) settingsObj);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object settingsObj) {
                setupStartColor((RPEditorSettingsInfo) settingsObj);
            }
        }));

        return properties;
    }

    /**
     * Narrows the inherited _settings by a cast, so the provider must be built with
     * TreeMapVisualizationSettings or every row callback throws ClassCastException.
     */
    public TreeMapVisualizationSettings getSettings() {
        return (TreeMapVisualizationSettings) _settings;
    }

    private void setupShowLegend(RPEditorSettingsInfo settings) {
        settings.displayBool = getSettings().getShowLegend();
    }

    private void legendValueChanged(RPEditorSettingsInfo settings) {
        getSettings().setShowLegend(settings.displayBool);
        notifySettingsUpdated(false);
    }

    private void setupShowValues(RPEditorSettingsInfo settings) {
        settings.displayBool = getSettings().getShowValues();
    }

    private void showValuesValueChanged(RPEditorSettingsInfo settings) {
        getSettings().setShowValues(settings.displayBool);
        notifySettingsUpdated(true);
    }

    private void setupStartColor(RPEditorSettingsInfo settings) {
        // The theme is looked up by the widget's themeId. Its chart colours are both the palette
        // given to the row and the range the stored index is wrapped into.
        DashboardTheme theme = DashboardThemeManager.getTheme(widgetProxy.themeId);

        TreeMapVisualizationSettings treeSettings = getSettings();
        // Defaults to the first chart colour when no brush offset is stored.
        int brushOffset = 0;

        if (!NativeDataLayerUtility.isNullInt(treeSettings.getBrushOffsetIndex())) {
            brushOffset = NativeDataLayerUtility.unwrapInt(treeSettings.getBrushOffsetIndex());
        }

        // An index past the end of the palette wraps around; for example, an offset of 7 with 5
        // colours becomes 7 % 5 = 2.
        if (brushOffset >= theme.getChartColors().length) {
            brushOffset = brushOffset % theme.getChartColors().length;
        }
        // A stored offset of -1 is shown as the first colour.
        if (brushOffset == -1) {
            brushOffset = 0;
        }

        settings.colorIndex = brushOffset;
        settings.colors = theme.getChartColors();
    }

    private void startColorChanged(RPEditorSettingsInfo settings) {
        // Stores the row's chosen colorIndex as the new brush offset; setupStartColor wraps it
        // again the next time the row is loaded.
        getSettings().setBrushOffsetIndex(settings.colorIndex);
        notifySettingsUpdated(true);
    }

}
