/*
 * Lists XMLA hierarchies for the given unique name on a data source item. loadXmlaElement builds
 * an XmlaHierarchy from each JSON map it is given, and everything else is left to the shared XMLA
 * request base.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;

import java.util.Calendar;
import java.util.HashMap;

public class ReportPlusXmlaHierarchiesRequest extends ReportPlusXmlaRequestBase {
	public String resolveAction() {
		return "Dashboard/editor/xmla/hierarchies";
	}
	
	protected Object loadXmlaElement(HashMap json) {
		return new XmlaHierarchy(json);
	}
	
	public ReportPlusXmlaHierarchiesRequest(String contextId, String documentId, BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, Calendar calendar, String uniqueName, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(contextId, documentId, baseDataSource, baseDataSourceItem, calendar, uniqueName, successBlock, errorBlock);

	}
}
