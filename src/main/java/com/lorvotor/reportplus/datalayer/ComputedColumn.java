/*
 * A field-based table column that also records the data type of its computed result, read from and
 * written to JSON under "ResultType"; its expression comes from the source field.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;

import java.util.HashMap;

public class ComputedColumn extends FieldTableColumn {
	private DashboardDataType _resultType;
	
	public DashboardDataType setResultType(DashboardDataType value_) {
		_resultType = value_;
		return _resultType;
	}
	public DashboardDataType getResultType() {
		return _resultType;
	}
	
	public ComputedColumn() {}
	
	/**
	 * The base constructor reads the shared keys first; ResultType is then mapped from its string
	 * form by DashboardEnumDeserialization.
	 */
	public ComputedColumn(HashMap jsonObj) {		
		super(jsonObj);
		
		setResultType(DashboardEnumDeserialization.readDataType(JsonUtility.loadString(jsonObj, "ResultType")));
	}
	
	/**
	 * Reads the expression through getSourceField on every call, so a null source field makes this
	 * throw a NullPointerException.
	 */
	public String getExpression() {
		return this.getSourceField().getExpression();
	}
    
    /**
     * Adds ResultType on top of the base JSON, matching the key that the map constructor reads.
     */
    @Override
    public HashMap toJson() {
    	HashMap json = super.toJson();
    	json.put("ResultType", DashboardEnumSerialization.writeDataType(this.getResultType()));
    	return json;
    }
}
