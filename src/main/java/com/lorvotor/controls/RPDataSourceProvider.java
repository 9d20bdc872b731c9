/*
 * Declares a way to swap the data source item behind a visualization or a dashboard filter,
 * reporting through a callback.
 */
package com.lorvotor.controls;

public interface RPDataSourceProvider
{
    public void changeVisualizationDataSourceItem(RVVisualization visualization, RVDataSourceItem dataSourceItem, RVDataSourceItemCallback callback);
    public void changeDashboardFilterDataSourceItem(RVDashboardFilter filter, RVDataSourceItem dataSourceItem, RVDataSourceItemCallback callback);
}
