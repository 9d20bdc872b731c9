/*
 * Accepts the camel-case JSON shape of a widget-creation request and rewrites it in place into the
 * capitalized shape CreateWidgetRequest reads.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;

import java.util.HashMap;

public class CreateWidgetRequestDTO extends CreateWidgetRequest implements IJSONDeserializable {

	private static HashMap transform(HashMap json) {
		// For example, {"dataSources": d, "dataSpec": s} becomes {"Context": {"DataSources": d},
		// "DataSpec": s}; the caller's map is changed, not copied.
		DTOUtil.move(json,"dataSources", "Context", true);
		DTOUtil.capitalize(json,"dataSourceItem");
		DTOUtil.capitalize(json,"dataSpec");
		DTOUtil.capitalize(json,"expiration");
		return json;
	}

	public CreateWidgetRequestDTO(HashMap json){
		super(transform(json));
	}

}
