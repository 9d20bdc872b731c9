/*
 * Implements start-and-count paging. The first request gets a start offset of 0 and the page size.
 * After each response, the next page is requested only while the rows received fill every page so
 * far. The class also acts as its own configuration factory.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class RestApiStartAndCountPagination implements IRestApiRequestPreparer, IRestApiResponseProcessor, IConfigurationObjectFactory {
    private int pageSize;
    private String startParameterName;
    private String pageSizeParameterName;

    public RestApiStartAndCountPagination()
    {
    }

    public RestApiStartAndCountPagination(HashMap jsonObject)
    {
        this.pageSize = JsonUtility.loadInt(jsonObject, "pageSize");
        this.startParameterName = JsonUtility.loadString(jsonObject, "startParameterName");
        this.pageSizeParameterName = JsonUtility.loadString(jsonObject, "pageSizeParameterName");
    }

    @Override
    public void prepare(RestApiExecution restApiExecution)
    {
        // Only the first page sets both parameters here; later start offsets are set by process.
        if (restApiExecution.getPageCount() == 0)
        {
            restApiExecution.setCurrentPageUrlQueryParam(this.startParameterName, NativeStringUtility.toString(0));
            restApiExecution.setCurrentPageUrlQueryParam(this.pageSizeParameterName, NativeStringUtility.toString(this.pageSize));
        }
    }

    @Override
    public void process(RestApiExecution restApiExecution)
    {
        // For example, with pageSize 50 after the first page (page count 0), a row count of 50
        // continues with start 50, while 37 ends paging by clearing the next URL.
        if (this.pageSize * (restApiExecution.getPageCount() + 1) != restApiExecution.getRowCount())
        {
            restApiExecution.setNextPageRequestURL(null);
        }
        else
        {
            restApiExecution.setNextPageRequestURL(restApiExecution.getCurrentPageUrl());
            restApiExecution.setCurrentPageUrlQueryParam(this.startParameterName, NativeStringUtility.toString((restApiExecution.getPageCount() + 1) * this.pageSize));
        }
    }

    @Override
    public Object create(HashMap configuration) {
        return new RestApiStartAndCountPagination(configuration);
    }
}
