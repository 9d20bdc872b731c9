/*
 * Lists the measures of an XMLA data source item. A null unique name is passed since no parent
 * element applies, and loadXmlaElement builds an XmlaMeasure from each JSON map it is given.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;

import java.util.Calendar;
import java.util.HashMap;

public class ReportPlusXmlaMeasuresRequest extends ReportPlusXmlaRequestBase {
	public String resolveAction() {
		return "Dashboard/editor/xmla/measures";
	}
	
	protected Object loadXmlaElement(HashMap json) {
		return new XmlaMeasure(json);
	}
	
	public ReportPlusXmlaMeasuresRequest(String contextId, String documentId, BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, Calendar calendar, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(contextId, documentId, baseDataSource, baseDataSourceItem, calendar, null, successBlock, errorBlock);

	}
}
