/*
 * Query node that holds a single operation string. It is set only in the constructor and has no
 * operand field.
 */
package com.lorvotor.reportplus.datalayer.api.dataset;

public class DatasetQueryUnaryOperationNode extends DatasetQueryNode {
    private String _operation; 
    private String setOperation(String value) {
        this._operation = value;
        return value;
    } 
    public String getOperation() { 
        return this._operation; 
    } 
    public DatasetQueryUnaryOperationNode(String operation) {
        this.setOperation(operation);
    } 
}
