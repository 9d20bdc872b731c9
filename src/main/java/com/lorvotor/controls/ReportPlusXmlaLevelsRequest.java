/*
 * Lists the levels of an XMLA hierarchy named by the given unique name on a data source item.
 * loadXmlaElement builds an XmlaHierarchyLevel from each JSON map it is given, and the shared base
 * does the rest.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;

import java.util.Calendar;
import java.util.HashMap;

public class ReportPlusXmlaLevelsRequest extends ReportPlusXmlaRequestBase {
	public String resolveAction() {
		return "Dashboard/editor/xmla/hierarchylevels";
	}
	
	protected Object loadXmlaElement(HashMap json) {
		return new XmlaHierarchyLevel(json);
	}
	
	public ReportPlusXmlaLevelsRequest(String contextId, String documentId, BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, Calendar calendar, String uniqueName, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(contextId, documentId, baseDataSource, baseDataSourceItem, calendar, uniqueName, successBlock, errorBlock);

	}
}
