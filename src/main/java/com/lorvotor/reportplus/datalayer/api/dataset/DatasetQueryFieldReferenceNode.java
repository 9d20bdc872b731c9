/*
 * Query node that names a field by string. The name is set once in the constructor and cannot
 * change.
 */
package com.lorvotor.reportplus.datalayer.api.dataset;

public class DatasetQueryFieldReferenceNode extends DatasetQueryNode {
    private String _fieldName; 
    private String setFieldName(String value) {
        this._fieldName = value;
        return value;
    } 
    public String getFieldName() { 
        return this._fieldName; 
    } 
    public DatasetQueryFieldReferenceNode(String fieldName) {
        this.setFieldName(fieldName);
    } 
}
