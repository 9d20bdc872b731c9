/*
 * Lists the dimensions of an XMLA data source item. No unique name is passed, so the request is
 * not narrowed to a parent element, and loadXmlaElement builds an XmlaDimension from each JSON map
 * it is given.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;

import java.util.Calendar;
import java.util.HashMap;

public class ReportPlusXmlaDimensionsRequest extends ReportPlusXmlaRequestBase {
	public String resolveAction() {
		return "Dashboard/editor/xmla/dimensions";
	}
	
	protected Object loadXmlaElement(HashMap json) {
		return new XmlaDimension(json);
	}
	
	public ReportPlusXmlaDimensionsRequest(String contextId, String documentId, BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, Calendar calendar, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(contextId, documentId, baseDataSource, baseDataSourceItem, calendar, null, successBlock, errorBlock);

	}
}
