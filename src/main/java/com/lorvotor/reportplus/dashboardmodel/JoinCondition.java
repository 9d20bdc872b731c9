/*
 * Holds a left and a right field name as a plain pair of strings. It can be copied, cloned, and
 * read from or written to a JSON map through the constructor, fromJson or toJson.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class JoinCondition implements IDashboardModelObject {
    private String _leftFieldName;
    public String setLeftFieldName(String value) {
        _leftFieldName = value;
        return value;
    }

    public String getLeftFieldName() {
        return _leftFieldName;
    }

    private String _rightFieldName;
    public String setRightFieldName(String value) {
        _rightFieldName = value;
        return value;
    }

    public String getRightFieldName() {
        return _rightFieldName;
    }

    public JoinCondition() {
    }

    /**
     * The copy takes the same String references, and since strings are immutable the copy is
     * independent.
     */
    public JoinCondition(JoinCondition other) {
        this.setLeftFieldName(other.getLeftFieldName());
        this.setRightFieldName(other.getRightFieldName());
    }

    public JoinCondition(HashMap json) {

        this.setLeftFieldName(JsonUtility.loadString(json, "LeftFieldName"));
        this.setRightFieldName(JsonUtility.loadString(json, "RightFieldName"));
    }

    @Override
    public Object clone() {
        return new JoinCondition(this);
    }

    /**
     * Only the two names are written, with no "_type" entry. Reading is done directly through
     * fromJson or the map constructor rather than by type lookup.
     */
    public HashMap toJson() {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "LeftFieldName", this.getLeftFieldName());
        JsonUtility.saveObject(json, "RightFieldName", this.getRightFieldName());
        return json;
    }

    public static JoinCondition fromJson(HashMap json) {
        return new JoinCondition(json);
    }


}
