/*
 * Adds chart rows to the base settings rows: a legend switch and a start color picker, both
 * skipped for financial charts. The start color is kept as a brush offset index into the theme's
 * chart colors. Setup reads the index back and a change writes it. Each change asks the widget to
 * refresh.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RPEditorChartSettingsProvider extends RPEditorBaseSettingsProvider
{
    public RPEditorChartSettingsProvider(CPViewBase parentView, VisualizationDataSpec vizSpec, VisualizationSettings settings)
    {
        super(parentView, vizSpec, settings);
    }
    
    /**
     * Rows go in the localized style group after the base rows, so a financial chart ends up with
     * only the base rows.
     */
    public ArrayList resolveSettingsList()
    {
        ArrayList items = super.resolveSettingsList();
        
        DashboardChartType chartType = getSettings().getChartType();
        
        String styleGroupName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.style);
        
        // Financial charts get no legend or start color settings
        boolean isFinancialChart = VisualizationHelper.isFinancialChart(chartType);
        if (!isFinancialChart)
        {
            items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.showLegend, 
                    styleGroupName, 
                    RPEditorSettingsDisplayValueType.BOOL,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object sender) {
                            legendValueChanged((RPEditorSettingsInfo)sender);
                        }
                    }, 
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object coloringItemInExecutionContext) {
                            setupShowLegend((RPEditorSettingsInfo)coloringItemInExecutionContext);
                        }
                    }
               ));


            items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.startColor, 
                    styleGroupName, 
                    RPEditorSettingsDisplayValueType.COLOR,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object sender) {
                            startColorChanged((RPEditorSettingsInfo)sender);
                        }
                    }, 
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object coloringItemInExecutionContext) {
                            setupStartColor((RPEditorSettingsInfo)coloringItemInExecutionContext);
                        }
                    }
               ));

        }
        return items;
    }
    
    /**
     * Casts the shared settings, so a provider built with non-chart settings throws
     * ClassCastException on first use.
     */
    public ChartVisualizationSettings getSettings()
    {
        return (ChartVisualizationSettings) _settings;
    }
    
    private void setupShowLegend(RPEditorSettingsInfo showLegendSetting)
    {
        showLegendSetting.displayBool = getSettings().getShowLegends();
    }
    
    private void legendValueChanged(RPEditorSettingsInfo legendSetting)
    {
        getSettings().setShowLegends(legendSetting.displayBool);
        notifySettingsUpdated(true); 
    }

    /**
     * A missing offset means 0, an offset at or past the end wraps around, and -1 maps to 0. For
     * example, with five chart colors an offset of 7 selects index 2.
     */
    private void setupStartColor(RPEditorSettingsInfo startColorSetting)
    {
        DashboardTheme theme = DashboardThemeManager.getTheme(widgetProxy.themeId);
        ChartVisualizationSettings chartSettings = getSettings();

        // Read the brush color offset index, wrapped to the theme's chart colors
        int brushOffsetIdx = 0;
        if(NativeDataLayerUtility.isNullInt(chartSettings.getBrushOffsetIndex())) {
            brushOffsetIdx = 0;
        } else {
            brushOffsetIdx = NativeDataLayerUtility.unwrapInt(chartSettings.getBrushOffsetIndex());
        }
        
        if(brushOffsetIdx >= theme.getChartColors().length)
            brushOffsetIdx = brushOffsetIdx % theme.getChartColors().length;
        
        int colorIdx = brushOffsetIdx == -1 ? 0 : brushOffsetIdx;

        startColorSetting.colorIndex = colorIdx;
        // The row gets the theme's chart colors as its palette, so the index picked on change
        // points into this same list.
        startColorSetting.colors = theme.getChartColors();
    }
    
    /**
     * Stores the row's chosen index as the new brush offset without wrapping it, then requests a
     * refresh.
     */
    private void startColorChanged(RPEditorSettingsInfo startColorSetting)
    {
        // Update the brush color offset index
        getSettings().setBrushOffsetIndex(startColorSetting.colorIndex);
        
        notifySettingsUpdated(true);
    }
}
