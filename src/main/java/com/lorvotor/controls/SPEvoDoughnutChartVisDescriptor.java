/*
 * Describes the doughnut variant of the pie-based chart visualization. It supplies the doughnut
 * vis type, the localized name and the icon, and it reports itself as a doughnut.
 */
package com.lorvotor.controls;

class SPEvoDoughnutChartVisDescriptor
    extends SPEvoPieBaseChartVisDescriptor
{
    public SPEvoDoughnutChartVisDescriptor(String contextId)
    {
        super(contextId);
    }

    public String getVisType()
    {
        return EMOverviewWidgetWithVisualization.visTypeDoughnut;
    }

    public String getName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.doughnut);
    }

    public PathIcon getIcon()
    {
        return EMIcons.icons().getDoughnutIcon();
    }

    public boolean getIsDoughnut()
    {
        return true;
    }
}
