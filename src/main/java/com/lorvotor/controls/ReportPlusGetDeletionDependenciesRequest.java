/*
 * Asks the server which elements depend on a widget, data source or other element of the given
 * type. The constructor wraps the targets in a DeletionDependenciesRequest, whose JSON is
 * serialized as the POST body sent to the getdeletiondependencies action. The JSON reply is read
 * into a DeletionDependenciesResponse, and its dependency list becomes the request's result.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DeletionDependenciesRequest;
import com.lorvotor.reportplus.datalayer.DeletionDependenciesResponse;
import com.lorvotor.reportplus.datalayer.api.DashboardElementType;

public class ReportPlusGetDeletionDependenciesRequest extends ReportPlusRequestBase {
	/**
	 * Built once in the constructor and serialized again on each resolvePostContent call.
	 */
	private DeletionDependenciesRequest request;
	
	public ReportPlusGetDeletionDependenciesRequest(String contextId, Widget targetWidget, String targetDatasourceId, DashboardElementType targetType, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(contextId, "GetDeletionDependencies", successBlock, errorBlock);
		
		this.request = new DeletionDependenciesRequest(targetWidget, targetDatasourceId, targetType);
	}
	
	public String resolveAction() {
		return "dashboard/editor/getdeletiondependencies";
	}
	
	public SessionHTTPMethod resolveHTTPMethod() {	
	       return SessionHTTPMethod.POST;
	}
	
	public Object processJSONResponse(CPJSONObject json) {
		DeletionDependenciesResponse response = new DeletionDependenciesResponse(json.getJSONObject());
        return response.getdependenciesList();
	}
	
	public String resolvePostContent() {
        return NativeJSONUtility.serialize(this.request.toJson());
    }
	
	public SessionResponseType resolveResponseType() {
        return SessionResponseType.JSON;
    }
}
