package com.lorvotor.controls;

/**
 * Describe a report by ID
 *
 */
public class SalesForceDescribeReportRequest extends SalesForceRequestBase
{    
    /**
     * Constructor of the describe report request
     * @param name Logging name of the request
     * @param tokens Token state to user to authorize the request
     * @param baseURL Base URL of the service
     * @param reportId The report ID you're trying to describe
     */
    public SalesForceDescribeReportRequest(String name, 
                                                TokenState tokens, 
                                                String baseURL, 
                                                String  reportId, 
                                                RequestSuccessBlock success, 
                                                RequestErrorBlock error) 
    {
        super(name, tokens, success, error);
        // This overwrites the instance_url taken from the token, so the base URL passed in is the
        // one used.
        _baseURL = baseURL;
        _reportId = reportId;
    }

    private String _reportId;
    
    @Override
    public String resolveAction() {
        // Report endpoints live under analytics, not sobjects. For report ID R the path is
        // /analytics/reports/R/describe.
        return "/analytics/reports/" + _reportId + "/describe";
    }
}
