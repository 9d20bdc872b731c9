/*
 * Describes the line chart option within the category chart family, reporting the line vis type, a
 * localized name, a line-chart icon and a LINE thumbnail chart type.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;

class SPEvoLineChartVisDescriptor extends SPEvoCategoryChartVisDescriptor {
    public SPEvoLineChartVisDescriptor(String uniqueId) {
        super(uniqueId);
    }

    @Override
    public String getVisType() {
        return EMOverviewWidgetWithVisualization.visTypeLine;
    }

    @Override
    public String getName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.line);
    }

    @Override
    public PathIcon getIcon() {
        return EMIcons.icons().getLinechartIcon();
    }

    @Override
    protected DashboardChartType getThumbnailChartType() {
        return DashboardChartType.LINE;
    }

    /**
     * Returns true, so this chart type accepts several aggregate properties at once.
     */
    @Override
    public boolean getSupportsMultipleAggregateProperties() {
        return true;
    }
}
