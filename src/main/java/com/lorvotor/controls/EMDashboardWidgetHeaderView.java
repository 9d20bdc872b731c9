/*
 * Widget header that uses the dashboard-specific title view, forwards AI header setup to it, and
 * keeps the title fully opaque while maximized.
 */
package com.lorvotor.controls;

public class EMDashboardWidgetHeaderView extends WidgetHeaderView
{
    public EMDashboardWidgetHeaderView(String contextId)
    {
        super(contextId);
    }

    @Override
    protected WidgetHeaderTitle createTitleView()
    {
        return new EMDashboardWidgetHeaderTitle(getContextId(), this.getSizingGuide());
    }
    
    public void initializeAIHeader(boolean initialize, ExecutionBlock saveBlock)
    {
        WidgetHeaderTitle headerTitle = this.getWidgetTitle();
        // If the title is some other WidgetHeaderTitle, the request is ignored.
        if (headerTitle instanceof EMDashboardWidgetHeaderTitle)
        {
            EMDashboardWidgetHeaderTitle dashboardHeaderTitle = (EMDashboardWidgetHeaderTitle)headerTitle;
            dashboardHeaderTitle.initializeAIHeader(initialize, saveBlock);
        }
    }
    
    @Override
    protected double getTitleOpacity()
    {
        // A maximized widget always shows its title at full opacity, whatever the base would
        // return.
        if (this.getIsMaximized())
            return 1.0;
            
        return super.getTitleOpacity();
    }
}
