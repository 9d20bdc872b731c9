/*
 * Describes the bar chart visualization, a category chart whose group-by label is the localized
 * y-axis text and whose value label is the localized x-axis text. It also supplies the bar vis
 * type, name, icon and thumbnail chart type.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;

class SPEvoBarChartVisDescriptor extends SPEvoCategoryChartVisDescriptor
{
    public SPEvoBarChartVisDescriptor(String contextId)
    {
        super(contextId);
    }
    public String getGroupByName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yAxis);
    }
    public String getValueName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.xAxis);
    }
    public String getVisType()
    {
        return EMOverviewWidgetWithVisualization.visTypeBar;
    }
    public String getName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bar);
    }
    public PathIcon getIcon()
    {
        return EMIcons.icons().getBarIcon();
    }
    protected DashboardChartType getThumbnailChartType()
    {
        return DashboardChartType.BAR;
    }
    /**
     * Returning true allows a bar chart to take more than one aggregate property.
     */
    public boolean getSupportsMultipleAggregateProperties()
    {
        return true;
    }
}
