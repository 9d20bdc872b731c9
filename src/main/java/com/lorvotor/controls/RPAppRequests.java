/*
 * Asks a data agent for its version by running a one-off widget data request against a dashboard
 * built just for it. getDataAgentStatus sets up one data source for the data agent info provider
 * and a widget whose tabular spec points at that data source, then returns the request.
 * processDataAgentInfoResponse handles the result: it passes the version, or "unknown", to the
 * success block. Errors from the request itself, or errors carried inside the result, go to the
 * error block instead.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RPAppRequests {

    public static Request getDataAgentStatus(String contextId, String dataAgentId, final StringBlock successWithVersionHandler, final DataLayerErrorBlock errorHandler)
    {
        DashboardDocument dashboard = new DashboardDocument(contextId);

        // The widget's item refers to this data source only by id, so the data source is added to
        // the dashboard sent with the request.
        DataSource dataAgentDataSource = new DataSource();
        dataAgentDataSource.setProvider(ProviderKeys.dataAgentInfoProviderKey);
        // The agent id serves as both the data source id and its "agentId" property.
        dataAgentDataSource.setId(dataAgentId);
        dataAgentDataSource.getProperties().setObjectValue("agentId", dataAgentId);

        // No credentials are supplied for this query.
        dataAgentDataSource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);

        dashboard.getDataSources().add(dataAgentDataSource);

        Widget widget = new Widget();
        TabularDataSpec dataSpec = new TabularDataSpec();
        DataSourceItem dataSourceItem = new DataSourceItem();
        dataSourceItem.setDataSourceId(dataAgentDataSource.getId());
        dataSourceItem.setHasTabularData(true);
        dataSpec.setDataSourceItem(dataSourceItem);
        widget.setDataSpec(dataSpec);

        return new ReportPlusGetWidgetDataRequest(
        dashboard,
        widget,
        true,
        null,
        null,
        new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase request, Object response) {
                processDataAgentInfoResponse(response, successWithVersionHandler, errorHandler);
            }
        },
        new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase requestBase, CloudError error) {
                // Request-level failures reach the caller as a ReportPlusError that keeps only the
                // message text.
                errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
            }
        }
    );
    }

    private static void processDataAgentInfoResponse(Object response, StringBlock successWithVersionHandler, DataLayerErrorBlock errorHandler)
    {
        WidgetRequestDataResult widgetRequestDataResult = (WidgetRequestDataResult)response;

        // An error inside the result goes to the error block, and the success block is not called.
        if (widgetRequestDataResult.getError() != null) {
            errorHandler.invoke(widgetRequestDataResult.getError().getError());
            return;
        }

        // Kept when the table is null or has no "VERSION" row.
        String version = "unknown";

        // the first column holds the keys, the second one their values
        IDataTable table = widgetRequestDataResult.getResultTable().getTable();
        if (table != null) {
            Object[] columnValues = table.getDataColumn(0).labels;
            // Column 0 is scanned for an exact "VERSION" match, and the value sits at the same
            // index in column 1; if "VERSION" is at index 1, the version is column 1's label at
            // index 1. The first match wins.
            for (int i = 0 ; i < columnValues.length ; i++) {
                String value = (String)columnValues[i];

                if (value.equals("VERSION")) {
                    value = (String)table.getDataColumn(1).labels[i];

                    version = value;
                    break;
                }
            }
        }

        // Reached on every path that did not return early, so success gets either the found value
        // or "unknown".
        successWithVersionHandler.invoke(version);
    }

}
