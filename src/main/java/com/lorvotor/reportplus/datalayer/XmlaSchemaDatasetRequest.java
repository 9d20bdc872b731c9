/*
 * Groups the inputs of an XMLA schema dataset query: the user context, data source, schema name
 * and a restrictions map. Every setter is private, so the constructor fixes the values and they
 * can only be read afterwards. The restrictions map is stored by reference, so later changes the
 * caller makes to that map show through getRestrictions.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.HashMap;

public class XmlaSchemaDatasetRequest {

	private BaseDataSource _dataSource;
	private BaseDataSource setDataSource(BaseDataSource value) {
		return _dataSource = value;
    }
	public BaseDataSource getDataSource() {
		return _dataSource;
	}

	private String _schemaName;
	private String setSchemaName(String value) {
		return _schemaName = value;
    }
	public String getSchemaName() {
		return _schemaName;
	}

	private HashMap _restrictions;
	private HashMap setRestrictions(HashMap value) {
		return _restrictions = value;
    }
	public HashMap getRestrictions() {
		return _restrictions;
	}

	private IDataLayerUserContext _userContext;
	private IDataLayerUserContext setUserContext(IDataLayerUserContext value) {
		return _userContext = value;
    }
	public IDataLayerUserContext getUserContext() {
		return _userContext;
	}

	public XmlaSchemaDatasetRequest(IDataLayerUserContext userContext, BaseDataSource dataSource, String schemaName, HashMap restrictions) {
		super();

		this.setUserContext(userContext);
		this.setDataSource(dataSource);
		this.setSchemaName(schemaName);
		this.setRestrictions(restrictions);
	}
}
