/*
 * Requests the loadable resource behind a widget by posting the dashboard id, every data source
 * (each passed through RPDatasourceHelper), the selected widget and the refresh flag. The JSON
 * reply is wrapped in a ReportPlusResourceResult. Unlike the widget data request, it extends
 * LorvotorAPIRequestBase directly and sends no limits or global filters. Success and failure both
 * come back as a ReportPlusResourceResult, holding either the resource fields or an error.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPlusGetWidgetResourceRequest extends LorvotorAPIRequestBase {

    DashboardDocument _dashboard;
    Widget _widget;
    private boolean _refresh;

    public ReportPlusGetWidgetResourceRequest(DashboardDocument dashboard, Widget widget, boolean refresh, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("ReportPlusGetWidgetResourceRequest", successBlock, errorBlock);

        _dashboard = dashboard;
        _widget = widget;
        _refresh = refresh;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }
    
    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.JSON;
    }

    @Override
    public String resolvePostContent() {

        CPJSONObject postJson = new CPJSONObject();

        ArrayList<Object> dataSources = new ArrayList<Object>();
        // Data sources are read from the dashboard when the body is built, not when the request is
        // constructed.
        for (int i = 0, dsCount = _dashboard.getDataSources().size(); i < dsCount; i++) {
            BaseDataSource ds = (BaseDataSource)_dashboard.getDataSources().get(i);
            BaseDataSource dataSource = RPDatasourceHelper.generateDataSourceWithProviderId(ds);
            dataSources.add(dataSource.toJson());
        }

        // Here "dashboardId" is filled from getIdentifier(), as in the widget data request.
        postJson.setValueForKey("dashboardId", _dashboard.getIdentifier());
        postJson.setValueForKey("dataSources", dataSources);
        postJson.setValueForKey("selectedWidget", _widget.toJson());
        postJson.setValueForKey("refresh", _refresh);
        
        return postJson.convertToString();

    }

    /**
     * An "error" object becomes a ReportPlusResourceResult holding a ReportPlusError built from
     * "errorCode" and "errorMessage", plus "additionalInfo" when that key exists. Without an
     * error, the "value" object supplies WidgetId, Url and ContentType.
     */
    @Override
    public Object processJSONResponse(CPJSONObject response) {
        if (response != null) {
            CPJSONObject jsonError = response.containsKey("error") ? response.resolveJSONForKey("error") : null;

            if (jsonError != null) {
                ReportPlusError error;

                int errorCode = com.lorvotor.reportplus.datalayer.JsonUtility.loadInt(jsonError.getJSONObject(), "errorCode");
                // The five-argument constructor is used only when "additionalInfo" is present;
                // otherwise the three-argument form leaves it out.
                if (com.lorvotor.reportplus.datalayer.JsonUtility.containsKey(jsonError.getJSONObject(), "additionalInfo")) {
                    String message = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(jsonError.getJSONObject(), "errorMessage");
                    HashMap<String, Object> additionalInfoJson = (HashMap<String, Object>) com.lorvotor.reportplus.datalayer.JsonUtility.loadObject(jsonError.getJSONObject(), "additionalInfo");
                    error = new ReportPlusError(com.lorvotor.reportplus.datalayer.ReportPlusErrorCode.valueOf(errorCode), message, null, additionalInfoJson, null);
                } else {
                    String message = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(jsonError.getJSONObject(), "errorMessage");
                    error = new ReportPlusError(com.lorvotor.reportplus.datalayer.ReportPlusErrorCode.valueOf(errorCode), message, null);
                }

                return new ReportPlusResourceResult(error);

            }
        }

        // Reached when there is no "error" object; the reply must then contain a "value" object.
        return new ReportPlusResourceResult(response.resolveJSONForKey("value").getJSONObject());
    }

    /**
     * Adds nothing to the base-class behaviour.
     */
    @Override
    public void error(CloudError error) {
        super.error(error);
    }

    @Override
    public String resolveAction() {
        return "dashboard/editor/widget/loadresource";
    }
}
