/*
 * Query node for a function call that records the function name and how many parameters it takes.
 * It does not hold the arguments themselves.
 */
package com.lorvotor.reportplus.datalayer.api.dataset;

public class DatasetQueryFunctionNode extends DatasetQueryNode {
    private String _functionName; 
    private String setFunctionName(String value) {
        this._functionName = value;
        return value;
    } 
    public String getFunctionName() { 
        return this._functionName; 
    } 
    /**
     * Stored exactly as passed to the constructor, and never checked, so a zero or negative count
     * is accepted.
     */
    private int _parameterCount; 
    private int setParameterCount(int value) {
        this._parameterCount = value;
        return value;
    } 
    public int getParameterCount() { 
        return this._parameterCount; 
    } 
    public DatasetQueryFunctionNode(String functionName, int parameterCount) {
        this.setFunctionName(functionName);
        this.setParameterCount(parameterCount);
    } 
}
