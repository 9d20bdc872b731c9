package com.lorvotor.controls;

import com.lorvotor.mobilechart.LegendLocation;

/**
 * Member cell that shows a doughnut chart with its legend on the right.
 */
public class SPEvoOverviewMembersWidgetByStatusCellView extends SPEvoOverviewMembersWidgetCellViewBase
{
    // region Members
    SPEvoOverviewPieView _pieChart;
    // endregion
    
    // region Initialization
    public SPEvoOverviewMembersWidgetByStatusCellView(String contextId, String registrationId)
    {
        super(contextId, registrationId);
        
        // Chart
        _pieChart = new SPEvoOverviewPieView(getContextId(), EMOverviewWidgetWithVisualization.visTypeDoughnut, true);
        _pieChart.setBackgroundColor(CPTheme.clearColor().getNative());
        // Aggregates are pushed explicitly from updateUIWithData through aggregatesDataReady after
        // updateUI.
        _pieChart.setIgnoreAggregateUpdates(true);
        _pieChart.setLegendLocation(LegendLocation.RIGHT);
        getContentContainer().addView(_pieChart);
        _pieChart.registerChartClickedBlock(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                handleClick(x, y);
            }
        });
    }
    // endregion
    
    // region Triggers
    protected boolean updateUIWithData(int state, SPEvoOverviewMemberWidgetData data)
    {
        // Pie Chart
        _pieChart.setHasRenderedInitialData(data.getHasLoaded());
        
        // Chart
        if (data.getIsLoading())
        {
            // While loading, the progress view takes the chart's place.
            _pieChart.setIsHidden(true);
            startProgress();
        }
        else
        {
            stopProgress();
            _pieChart.setIsHidden(false);
        }
        
        // Provider Key
        _pieChart.setProviderKey(data.getProviderKey());
        
        // Update the UI
        _pieChart.updateUI();
        
        _pieChart.aggregatesDataReady();
        // True hides the no-data label. This happens while loading or once the chart has data.
        return data.getIsLoading() || _pieChart.getHasData();
    }
    
    protected void cleanup()
    {
        super.cleanup();
        
        // Cleanup
        _pieChart.setProviderKey(null);
    }
    
    protected void layoutOtherContent(int x, int y, int width, int height, boolean isSmall)
    {
        if (isSmall)
        {
            // In this situation the Pie Chart takes up the entire area
            getContentContainer().measureView(_pieChart, x, y, width, height, 1f);
        }
        else
        {
            // The chart is as wide as the available height plus the legend width, aligned to the right
            _pieChart.calculateLegendSizeToFit(width);
            // The chart is as wide as the height plus the legend. For example, height 150 and
            // legend 80 give 230 px, ending at x + width.
            int legendWidth = height + _pieChart.getCalculatedLegendWidth();
            
            // Pie Chart
            getContentContainer().measureView(_pieChart, (x + width) - legendWidth, y, legendWidth, height, 1f);
        }
    }
    // endregion
}
