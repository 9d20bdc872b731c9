/*
 * Reuses SSRSLoadReportResponse unchanged as the result type of the SetExecutionParameters
 * request.
 */
package com.lorvotor.controls;

public class SSRSSetExecutionParametersResponse extends SSRSLoadReportResponse {
    public SSRSSetExecutionParametersResponse(String executionId) {
        super(executionId);

    }

}
