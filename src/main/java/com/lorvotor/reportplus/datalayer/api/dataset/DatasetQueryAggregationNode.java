/*
 * Query node that holds an aggregation function name as a string, set once in the constructor and
 * not checked.
 */
package com.lorvotor.reportplus.datalayer.api.dataset;

public class DatasetQueryAggregationNode extends DatasetQueryNode {
    private String _function; 
    private String setFunction(String value) {
        this._function = value;
        return value;
    } 
    public String getFunction() { 
        return this._function; 
    } 
    public DatasetQueryAggregationNode(String function) {
        this.setFunction(function);
    } 
}
