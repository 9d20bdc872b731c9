/*
 * Holds a column name and start and end date strings, stored as given, for a parameter whose name
 * is always "standardDateFilter". Each setter returns the value it stored, so a call can be used
 * inline as an expression.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForceStandardDateFilter extends SalesForceParam {

    private String _column;
    private String _endDate;
    private String _startDate;

    public String setColumn(String column) {
        return this._column = column;
    }

    public String getColumn() {
        return this._column;
    }

    public String setStartDate(String startDate) {
        return this._startDate = startDate;
    }

    public String getStartDate() {
        return this._startDate;
    }

    public String setEndDate(String endDate) {
        return this._endDate = endDate;
    }

    public String getEndDate() {
        return this._endDate;
    }

    @Override
    public String getName() {
        return "standardDateFilter";
    }
}
