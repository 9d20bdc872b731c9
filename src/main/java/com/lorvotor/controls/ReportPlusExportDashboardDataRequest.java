/*
 * POSTs dashboard data for export and returns the raw response bytes. The body is
 * {"dashboardData": ...} serialized through NativeDataLayerUtility. Serialization failures are
 * turned into a CloudError and reported through this request's own error method.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.HashMap;

public class ReportPlusExportDashboardDataRequest extends ReportPlusRequestBase {

    RPExportDashboardObject _dashboardData;

    public ReportPlusExportDashboardDataRequest(
        RPExportDashboardObject dashboardData,
        RequestSuccessBlock success,
        RequestErrorBlock error)
    {
        super("ExportDashboardData", success, error);
        _dashboardData = dashboardData;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent() {
        HashMap hmap = new HashMap();
        // The dashboard object is converted with toJson before serialization, so the map holds its
        // JSON form.
        hmap.put("dashboardData", _dashboardData.toJson());
        // Converts a ReportPlusError into a CloudError that carries both the message and the
        // native error, then routes it into this request's error path.
        DataLayerErrorBlock errorBlock = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                ReportPlusExportDashboardDataRequest.this.error(new CloudError(error.getErrorMessage(), error.getNativeError()));
            }
        };

        return NativeDataLayerUtility.serializeToJson(hmap, false, errorBlock);
    }

    @Override
    public SessionResponseType resolveResponseType() {
        // The DATA response type makes the response arrive as bytes through processDataResponse
        // instead of being parsed as JSON.
        return SessionResponseType.DATA;
    }

    @Override
    public void success(Object obj) {
        super.success(obj);
    }

    @Override
    public void error(CloudError error) {
        super.error(error);
    }

    @Override
    public Object processDataResponse(byte[] data) {
        // The bytes reach the success handler as-is, with no parsing.
        return data;
    }

    @Override
    public String resolveAction() {
        String path = "Dashboard/exportData";
        return path;
    }

}
