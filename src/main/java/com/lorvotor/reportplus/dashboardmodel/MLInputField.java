/*
 * Pairs a result column name with an input column name as two plain strings. It can be copied,
 * cloned, and read from or written to a JSON map through the constructor, fromJson or toJson, with
 * no "_type" entry.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class MLInputField implements IDashboardModelObject {
    private String _resultColumnName;
    public String setResultColumnName(String value) {
        _resultColumnName = value;
        return value;
    }

    public String getResultColumnName() {
        return _resultColumnName;
    }

    private String _inputColumnName;
    public String setInputColumnName(String value) {
        _inputColumnName = value;
        return value;
    }

    public String getInputColumnName() {
        return _inputColumnName;
    }

    public MLInputField() {
    }

    public MLInputField(MLInputField other) {
        this.setResultColumnName(other.getResultColumnName());
        this.setInputColumnName(other.getInputColumnName());
    }

    /**
     * The keys read here match those written by toJson, so a round trip keeps both names.
     */
    public MLInputField(HashMap json) {

        this.setResultColumnName(JsonUtility.loadString(json, "ResultColumnName"));
        this.setInputColumnName(JsonUtility.loadString(json, "InputColumnName"));
    }

    @Override
    public Object clone() {
        return new MLInputField(this);
    }

    /**
     * Null names are passed through to saveObject unchanged. How they are stored is up to
     * JsonUtility.
     */
    public HashMap toJson() {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "ResultColumnName", this.getResultColumnName());
        JsonUtility.saveObject(json, "InputColumnName", this.getInputColumnName());
        return json;
    }

    /**
     * Equivalent to calling the map constructor.
     */
    public static MLInputField fromJson(HashMap json) {
        return new MLInputField(json);
    }


}
