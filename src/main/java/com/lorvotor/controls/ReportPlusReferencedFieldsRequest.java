/*
 * Requests the fields that a widget references. The constructor replaces the inherited json with a
 * new object holding the widget's JSON under "selectedWidget". The reply's "values" list is turned
 * into Field objects.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPlusReferencedFieldsRequest extends ReportPlusFilterDataRequestBase {
	public String resolveAction() {
		return "dashboard/editor/getreferencedfields";
	}

	public ReportPlusReferencedFieldsRequest(String contextId, Widget targetWidget, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(contextId, "getReferencedFields", successBlock, errorBlock);
		
		// A fresh object discards anything the base constructor may have placed in json.
		json = new CPJSONObject();
        json.setValueForKey("selectedWidget", targetWidget.toJson());
	}
	
	public Object processJSONResponse(CPJSONObject json) {
		ArrayList result = new ArrayList();
		
		// A null reply yields an empty list. Each entry is converted to a map first because Field
		// is built from a map.
		if (json != null) {
			ArrayList values = json.resolveListForKey("values");
			
			for (int i = 0; i < values.size(); i++) {
				HashMap fieldValues = NativeJSONUtility.convertJsonObjectToDictionary(values.get(i));
				Field field = new Field(fieldValues);
				result.add(field);
			}
		}
		
		return result;
	}
}
