/*
 * Requests the XMLA sets for a data-source item from the editor sets endpoint, using the shared
 * request body and response parsing. Each returned JSON object is wrapped in an XmlaSet.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;

import java.util.Calendar;
import java.util.HashMap;

public class ReportPlusXmlaSetsRequest extends ReportPlusXmlaRequestBase {

	public ReportPlusXmlaSetsRequest(String contextId, String documentId, BaseDataSource dataSource, 
			BaseDataSourceItem item, Calendar schemaVersion, String itemName, RequestSuccessBlock sbSuccess, 
			RequestErrorBlock sbError)
	{
		super(contextId, documentId, dataSource, item, schemaVersion, itemName, sbSuccess, sbError);
	}

	@Override
	public String resolveAction() {
		return "Dashboard/editor/xmla/sets";
	}
	
	/**
	 * Never returns null, so every entry in "values" appears in the result.
	 */
	@Override
	protected Object loadXmlaElement(HashMap<String, Object> hashMap) {
		return new XmlaSet(hashMap);
	}
}
