/*
 * Asks the server to preload one widget's data. The body mirrors the widget data request:
 * dashboard id, every data source passed through RPDatasourceHelper, the selected widget and an
 * optional cell limit. It sends no refresh flag, row limit or global filters, and targets the
 * preloaddata action. The reply is mapped the same way, to a resource, a data table or a
 * widget-tagged error inside a WidgetRequestDataResult.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataTableResult;

import java.util.ArrayList;

public class ReportPlusPreLoadWidgetDataRequest extends ReportPlusDataRequestBase {

    /**
     * Captured in the constructor; data sources are read later, when the body is built.
     */
    private String _id;
    private DashboardDocument _dashboard;
    private Widget _widget;
    private Number _maxCells;

    public ReportPlusPreLoadWidgetDataRequest(DashboardDocument dashboard, Widget widget, Number maxCells, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("ReportPlusPreLoadWidgetDataRequest", successBlock, errorBlock);

        _id = dashboard.getIdentifier();
        _dashboard = dashboard;
        _widget = widget;        
        _maxCells = maxCells;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public SessionContentType resolveContentType() {
        return SessionContentType.JSON;
    }

    @Override
    public String resolvePostContent() {

        CPJSONObject postJson = new CPJSONObject();

        postJson.setValueForKey("dashboardId", _id);
        ArrayList<Object> dataSources = new ArrayList<Object>();
        for (int i = 0, dsCount = _dashboard.getDataSources().size(); i < dsCount; i++) {
            BaseDataSource ds = (BaseDataSource)_dashboard.getDataSources().get(i);
            BaseDataSource dataSource = RPDatasourceHelper.generateDataSourceWithProviderId(ds);
            dataSources.add(dataSource.toJson());
        }

        postJson.setValueForKey("dataSources", dataSources);
        postJson.setValueForKey("selectedWidget", _widget.toJson());

        // maxCells is omitted when NativeNullableUtility.isNull reports it as null.
        if (!NativeNullableUtility.isNull(_maxCells)) {
            postJson.setValueForKey("maxCells", _maxCells);
        }

        return postJson.convertToString();

    }

    /**
     * Expects a non-null response. A "value" with a "Url" key gives a resource result and any
     * other "value" a data table. "error" is read only when "value" is absent; with neither key
     * the result stays empty.
     */
    @Override
    public Object processJSONResponse(CPJSONObject response) {
        WidgetRequestDataResult requestResult = new WidgetRequestDataResult();
		CPJSONObject jsonResult = response.containsKey("value") ? response.resolveJSONForKey( "value" ) : null;

		if (jsonResult != null) {
            if (jsonResult.containsKey("Url")) {
                requestResult.setResultResource(new ReportPlusResourceResult(jsonResult.getJSONObject()));
            } else {
                requestResult.setResultTable(new DataTableResult(jsonResult.getJSONObject()));
            }
        } else {
			CPJSONObject jsonError = response.containsKey("error") ? response.resolveJSONForKey( "error" ) : null;
			if( jsonError != null )
			{
				// The widget id is stored with the error alongside the server's error JSON.
				ReportPlusGetDataError error = new ReportPlusGetDataError(_widget.getId(), jsonError.getJSONObject());
				requestResult.setError(error);
			}
			
        }
        
        return requestResult;
    }

    @Override
    public String resolveAction() {
        return "dashboard/editor/widget/preloaddata";
    }

}
