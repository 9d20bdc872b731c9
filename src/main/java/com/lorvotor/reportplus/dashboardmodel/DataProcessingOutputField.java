/*
 * Holds one output column mapping of a data-processing step (output name, result name, data type,
 * feature name, a boolean flag and a reference column) and moves it between object form and a
 * HashMap JSON form. The HashMap constructor and toJson use the same six keys. The data type
 * passes through the dashboard enum reader and writer, so the map stores its string form. clone
 * and the static fromJson delegate to the copy and map constructors.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class DataProcessingOutputField implements IDashboardModelObject
{

    private String _outputColumnName;
    /**
     * Like every setter in these classes, returns the value it was given rather than this, so
     * calls cannot be chained on the object.
     */
    public String setOutputColumnName(String value)
    {
        _outputColumnName = value;
        return value;
    }
    public String getOutputColumnName()
    {
        return _outputColumnName;
    }

    private String _resultColumnName;
    public String setResultColumnName(String value)
    {
        _resultColumnName = value;
        return value;
    }
    public String getResultColumnName()
    {
        return _resultColumnName;
    }

    private DashboardDataType _dataType;
    public DashboardDataType setDataType(DashboardDataType value)
    {
        _dataType = value;
        return value;
    }
    public DashboardDataType getDataType()
    {
        return _dataType;
    }

    private String _featureName;
    public String setFeatureName(String value)
    {
        _featureName = value;
        return value;
    }
    public String getFeatureName()
    {
        return _featureName;
    }

    private boolean _isBoolean;
    public boolean setIsBoolean(boolean value)
    {
        _isBoolean = value;
        return value;
    }
    public boolean getIsBoolean()
    {
        return _isBoolean;
    }

    private String _referenceColumn;
    public String setReferenceColumn(String value)
    {
        _referenceColumn = value;
        return value;
    }
    public String getReferenceColumn()
    {
        return _referenceColumn;
    }

    public DataProcessingOutputField()
    {

        // Only the data type gets a default here; the string fields stay null and the flag stays
        // false until set.
        this.setDataType(DashboardDataType.STRING1);

    }

    /**
     * Each of the six fields is a String, an enum constant or a boolean, so plain assignment is
     * the whole copy.
     */
    public DataProcessingOutputField(DataProcessingOutputField other)
    {

        this.setOutputColumnName(other.getOutputColumnName());

        this.setResultColumnName(other.getResultColumnName());

        this.setDataType(other.getDataType());

        this.setFeatureName(other.getFeatureName());

        this.setIsBoolean(other.getIsBoolean());

        this.setReferenceColumn(other.getReferenceColumn());

    }

    /**
     * Every key is read without a containsKey check, so an absent entry gets whatever JsonUtility
     * returns for it; DataType comes from the map here instead of the STRING1 default.
     */
    public DataProcessingOutputField(HashMap json){

        this.setOutputColumnName(JsonUtility.loadString(json, "OutputColumnName"));

        this.setResultColumnName(JsonUtility.loadString(json, "ResultColumnName"));

        this.setDataType(DashboardEnumDeserialization.readDataType(JsonUtility.loadString(json, "DataType")));

        this.setFeatureName(JsonUtility.loadString(json, "FeatureName"));

        this.setIsBoolean(JsonUtility.loadBool(json, "IsBoolean"));

        this.setReferenceColumn(JsonUtility.loadString(json, "ReferenceColumn"));

    }

    public Object clone()
    {

        return new DataProcessingOutputField(this);

    }

    public HashMap toJson(){

        HashMap json = new HashMap();

        JsonUtility.saveObject(json, "OutputColumnName", this.getOutputColumnName());

        JsonUtility.saveObject(json, "ResultColumnName", this.getResultColumnName());

        JsonUtility.saveObject(json, "DataType", DashboardEnumSerialization.writeDataType(this.getDataType()));

        JsonUtility.saveObject(json, "FeatureName", this.getFeatureName());

        JsonUtility.saveBool(json, "IsBoolean", this.getIsBoolean());

        JsonUtility.saveObject(json, "ReferenceColumn", this.getReferenceColumn());

        return json;

    }

    public static DataProcessingOutputField fromJson(HashMap json){
        return new DataProcessingOutputField(json);
    }

}
