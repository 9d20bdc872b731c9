/*
 * Holds the parts of a dataset query: select nodes, condition nodes and result fields. The
 * constructor sets all three, and the setters are private, so they cannot be replaced later. Each
 * getter returns the stored list itself, so changes made through a getter change the query.
 */
package com.lorvotor.reportplus.datalayer.api.dataset;

import com.lorvotor.reportplus.datalayer.engine.DatasetField;

import java.util.ArrayList;

public class DatasetQuery {
    /**
     * Raw list type, so the compiler does not check what its elements are.
     */
    private ArrayList _selectNodes; 
    private ArrayList setSelectNodes(ArrayList value) {
        this._selectNodes = value;
        return value;
    } 
    public ArrayList getSelectNodes() { 
        return this._selectNodes; 
    } 
    private ArrayList _conditionNodes; 
    private ArrayList setConditionNodes(ArrayList value) {
        this._conditionNodes = value;
        return value;
    } 
    public ArrayList getConditionNodes() { 
        return this._conditionNodes; 
    } 
    private ArrayList<DatasetField> _resultFields; 
    private ArrayList<DatasetField> setResultFields(ArrayList<DatasetField> value) {
        this._resultFields = value;
        return value;
    } 
    public ArrayList<DatasetField> getResultFields() { 
        return this._resultFields; 
    } 
    public DatasetQuery(ArrayList selectNodes, ArrayList conditionNodes, ArrayList<DatasetField> resultFields) {
        this.setSelectNodes(selectNodes);
        this.setConditionNodes(conditionNodes);
        this.setResultFields(resultFields);
    } 
}
