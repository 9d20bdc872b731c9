/*
 * Global filter data request that also names a single field. The filter and context go to the base
 * constructor, and the field name is stored afterwards. Its setter is private, so the name cannot
 * change after construction.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.datalayer.GlobalFilterContext;
import com.lorvotor.reportplus.datalayer.GlobalFilterDataRequest;

public class GlobalFilterFieldDataRequest extends GlobalFilterDataRequest {

	public GlobalFilterFieldDataRequest(DataSourceBasedGlobalFilter globalFilter, String fieldName, GlobalFilterContext context) {
		super(globalFilter, context);

		this.setFieldName(fieldName);
	}

	private String _fieldName;
	private String setFieldName(String value) {
		_fieldName = value;
		return value;
	}
	public String getFieldName() {
		return _fieldName;
	}
}
