/*
 * Asks the XMLA editor endpoint for the path of a dimension element. The parent element's unique
 * name is passed to the base, and the element itself is saved under "item" in the base's request
 * JSON. loadXmlaElement turns each JSON map it receives into an XmlaDimensionElement through
 * fromJson.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.Calendar;
import java.util.HashMap;

public class ReportPlusXmlaDimensionElementPathRequest extends ReportPlusXmlaRequestBase {
	public String resolveAction() {
		return "Dashboard/editor/xmla/dimensionelementpath";
	}
	
	protected Object loadXmlaElement(HashMap json) {
		return XmlaDimensionElement.fromJson(json);
	}
	
	public ReportPlusXmlaDimensionElementPathRequest(String contextId, String documentId, BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, Calendar calendar, XmlaDimensionElement _parentDimensionElement, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		// The parent element must be non-null, because its unique name is read before the object
		// is built.
		super(contextId, documentId, baseDataSource, baseDataSourceItem, calendar, _parentDimensionElement.getUniqueName(), successBlock, errorBlock);

		// Runs after super so that _json already exists to receive the item.
		JsonUtility.saveObject(_json.getJSONObject(), "item", _parentDimensionElement);
	}
}
