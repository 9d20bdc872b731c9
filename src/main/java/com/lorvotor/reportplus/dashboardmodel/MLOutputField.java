/*
 * Describes an output column: output, result, feature and reference column names, a data type, and
 * a boolean flag. It is built with defaults, copied (which is how clone works), or read from a
 * JSON map. toJson writes every field, with no "_type" entry.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class MLOutputField implements IDashboardModelObject {
    private String _outputColumnName;
    public String setOutputColumnName(String value) {
        _outputColumnName = value;
        return value;
    }

    public String getOutputColumnName() {
        return _outputColumnName;
    }

    private String _resultColumnName;
    public String setResultColumnName(String value) {
        _resultColumnName = value;
        return value;
    }

    public String getResultColumnName() {
        return _resultColumnName;
    }

    private DashboardDataType _dataType;
    public DashboardDataType setDataType(DashboardDataType value) {
        _dataType = value;
        return value;
    }

    public DashboardDataType getDataType() {
        return _dataType;
    }

    private String _featureName;
    public String setFeatureName(String value) {
        _featureName = value;
        return value;
    }

    public String getFeatureName() {
        return _featureName;
    }

    private boolean _isBoolean;
    public boolean setIsBoolean(boolean value) {
        _isBoolean = value;
        return value;
    }

    public boolean getIsBoolean() {
        return _isBoolean;
    }

    private String _referenceColumn;
    public String setReferenceColumn(String value) {
        _referenceColumn = value;
        return value;
    }

    public String getReferenceColumn() {
        return _referenceColumn;
    }

    public MLOutputField() {
        // The data type defaults to STRING1. The names stay null and IsBoolean stays false.
        this.setDataType(DashboardDataType.STRING1);
    }

    /**
     * Strings and the enum value are copied by reference, which is enough because neither can be
     * changed.
     */
    public MLOutputField(MLOutputField other) {
        this.setOutputColumnName(other.getOutputColumnName());
        this.setResultColumnName(other.getResultColumnName());
        this.setDataType(other.getDataType());
        this.setFeatureName(other.getFeatureName());
        this.setIsBoolean(other.getIsBoolean());
        this.setReferenceColumn(other.getReferenceColumn());
    }

    public MLOutputField(HashMap json) {

        this.setOutputColumnName(JsonUtility.loadString(json, "OutputColumnName"));
        this.setResultColumnName(JsonUtility.loadString(json, "ResultColumnName"));
        // DataType is stored as a string and converted through the enum deserialization helper.
        // toJson uses writeDataType, so the two form a round trip.
        this.setDataType(DashboardEnumDeserialization.readDataType(JsonUtility.loadString(json, "DataType")));
        this.setFeatureName(JsonUtility.loadString(json, "FeatureName"));
        // IsBoolean uses the overload that takes no default.
        this.setIsBoolean(JsonUtility.loadBool(json, "IsBoolean"));
        this.setReferenceColumn(JsonUtility.loadString(json, "ReferenceColumn"));
    }

    @Override
    public Object clone() {
        return new MLOutputField(this);
    }

    public HashMap toJson() {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "OutputColumnName", this.getOutputColumnName());
        JsonUtility.saveObject(json, "ResultColumnName", this.getResultColumnName());
        // The enum is written in its serialized string form, which is the form the JSON
        // constructor expects.
        JsonUtility.saveObject(json, "DataType", DashboardEnumSerialization.writeDataType(this.getDataType()));
        JsonUtility.saveObject(json, "FeatureName", this.getFeatureName());
        JsonUtility.saveBool(json, "IsBoolean", this.getIsBoolean());
        JsonUtility.saveObject(json, "ReferenceColumn", this.getReferenceColumn());
        return json;
    }

    /**
     * Equivalent to calling the map constructor.
     */
    public static MLOutputField fromJson(HashMap json) {
        return new MLOutputField(json);
    }


}
