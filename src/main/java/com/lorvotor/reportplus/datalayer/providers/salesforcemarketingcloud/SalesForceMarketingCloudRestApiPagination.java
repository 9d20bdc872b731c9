/*
 * Drives page-by-page fetching for the Marketing Cloud query. prepare rebuilds the body from the
 * shared builder before each later page, and process decides whether another page follows. The
 * next page number passes between them through the build context's URL parameter map under
 * pageParam.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.reportplus.datalayer.providers.restapi.IRequestBodyProducer;
import com.lorvotor.reportplus.datalayer.providers.restapi.IRestApiRequestPreparer;
import com.lorvotor.reportplus.datalayer.providers.restapi.IRestApiResponseProcessor;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;

public class SalesForceMarketingCloudRestApiPagination implements IRestApiRequestPreparer , IRestApiResponseProcessor
{
    static public String pageParam = "page";
    static public int pageSize = 500;
    
    private IRequestBodyProducer requestBodyProducer;
    
    public SalesForceMarketingCloudRestApiPagination(IRequestBodyProducer requestBodyProducer)
    {
        this.requestBodyProducer = requestBodyProducer;
    }
    
    public void prepare(RestApiExecution execution)
    {
        // At page count 0 the existing body is kept; only later pages get a body rebuilt with the
        // stored page number.
        if (execution.getPageCount()>0)
        {
            execution.setBodyString(this.requestBodyProducer.body(execution.getBuildUrlContext()));
        }
    }

    public void process(RestApiExecution execution)
    {  
        // Another page is requested only when the row count equals 500 times one more than the
        // page count, e.g. 500 at count 0; any other count ends paging.
        if (SalesForceMarketingCloudRestApiPagination.pageSize*(execution.getPageCount()+1) != execution.getRowCount())
        {
            execution.setNextPageRequestURL(null);
        }
        else
        {
            execution.setNextPageRequestURL(execution.getCurrentPageUrl());
            int pageNumber = execution.getPageCount()+1;
            // At page count 0 this stores page 2, one past the page just read.
            execution.getBuildUrlContext().getUrlParameterValues().put(SalesForceMarketingCloudRestApiPagination.pageParam, pageNumber+1);
        }
    }
}
