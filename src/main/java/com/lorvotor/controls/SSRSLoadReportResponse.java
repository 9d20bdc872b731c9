/*
 * Holds the execution id of a report session and the report parameters parsed for it; the
 * constructor starts with an empty parameter list, and callers add parameters through the list
 * returned by getReportParameters.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SSRSLoadReportResponse {
    /**
     * Each setter returns the value it stored.
     */
    public String setExecutionId(String executionId) {
        _executionId = executionId;
        return _executionId;
    }

    private String _executionId;


    public String getExecutionId() {
        return _executionId;
    }
    public ArrayList setReportParameters(ArrayList reportParameters) {
        _reportParameters = reportParameters;
        return _reportParameters;
    }

    private ArrayList _reportParameters;


    public ArrayList getReportParameters() {
        return _reportParameters;
    }

    public SSRSLoadReportResponse(String executionId) {
        setReportParameters(new ArrayList());
        setExecutionId(executionId);

    }

}
