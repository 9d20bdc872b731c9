/*
 * Grid view for the by-status members widget. Each registration id gets a by-status cell, and
 * every row has a fixed density-scaled height.
 */
package com.lorvotor.controls;

public class SPEvoOverviewMembersWidgetByStatusView extends SPEvoOverviewMembersWidgetViewBase
{
    // region Initialization
    public SPEvoOverviewMembersWidgetByStatusView(String contextId)
    {
        super(contextId);
    }
    // endregion
    
    // region Triggers
    protected SPEvoOverviewMembersWidgetCellViewBase createCell(String regId)
    {
        return new SPEvoOverviewMembersWidgetByStatusCellView(getContextId(), regId);
    }
    
    public static int resolveHeight(boolean isSmall)
    {
        // Small mode is taller (195 vs 175) because the cell stacks a 72-unit member area above
        // the chart.
        int height = NativeUIUtility.utility().densify(isSmall ? 195 : 175);
        return height;
    }
    
    protected int resolveRowHeight(boolean isSmall)
    {
        return resolveHeight(isSmall);
    }
    // endregion
}
