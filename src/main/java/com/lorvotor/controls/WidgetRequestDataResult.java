package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataTableResult;

/**
 * Result of a widget data request, which carries a resource, table or an error.
 *
 */
public class WidgetRequestDataResult{

    ///**
	// Initializes a new instance of the <see cref="WidgetRequestDataResult"/> class.
	// */

	public WidgetRequestDataResult()
	{
	}

    ///**
	// Gets or sets the resulting data table.
	// */
    public DataTableResult setResultTable(DataTableResult propertyValue){
        _resultTable = propertyValue;
        return propertyValue;
    }
    public DataTableResult getResultTable(){
        return _resultTable;
    }
    /**
     * Setting one result does not clear the others. All three start null, so a consumer must
     * decide whether the table, the resource or the error applies.
     */
    private DataTableResult _resultTable;

    ///**
	// Gets or sets the resulting resource.
	// */
    public ReportPlusResourceResult setResultResource(ReportPlusResourceResult propertyValue){
        _resultResource = propertyValue;
        return propertyValue;
    }
    public ReportPlusResourceResult getResultResource(){
        return _resultResource;
    }
    private ReportPlusResourceResult _resultResource;

    ///**
    //Gets or sets the error of the data request.
    //*/
    public ReportPlusGetDataError setError(ReportPlusGetDataError propertyValue){
        // An error may be set alongside a table or resource; nothing here keeps them exclusive.
        _error = propertyValue;
        return propertyValue;
    }
    public ReportPlusGetDataError getError(){
        return _error;
    }
    private ReportPlusGetDataError _error;
}
