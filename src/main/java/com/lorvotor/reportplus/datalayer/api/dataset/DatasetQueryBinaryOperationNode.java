/*
 * Query node that holds an operation string. Its operands are not stored on the node, and the
 * string is set only once.
 */
package com.lorvotor.reportplus.datalayer.api.dataset;

public class DatasetQueryBinaryOperationNode extends DatasetQueryNode {
    private String _operation; 
    private String setOperation(String value) {
        this._operation = value;
        return value;
    } 
    public String getOperation() { 
        return this._operation; 
    } 
    public DatasetQueryBinaryOperationNode(String operation) {
        this.setOperation(operation);
    } 
}
