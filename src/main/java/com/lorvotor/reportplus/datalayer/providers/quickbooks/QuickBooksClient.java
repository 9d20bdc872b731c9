/*
 * Adapts the JSON paging loader in JSONClient to the QuickBooks query endpoint. The constructor
 * stores token, realm, minor version, page size, base query and datasource id, and later calls
 * read them back through private accessors. For each page, getRequestParameters appends a start
 * position and page size to the base query. createRequest sends that text through
 * QuickBooksDataLayerRequests.query, with rows streamed to the push handler. getNextPageParameter
 * then uses the returned row count to decide whether another page follows, and cloud errors become
 * ReportPlusError values tagged with the datasource id.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.QuickBooksRequests;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONClient;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPushEventHandlerWithInfo;
import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class for QuickBooks provider. {@link JSONClient} represents the base class
 */
public class QuickBooksClient extends JSONClient {
    /**
     * Every value is stored before any request is built, because getRequestParameters and
     * createRequest read them back; the date format uses the shared tabular default.
     */
    public QuickBooksClient(TokenState tokenState, String minorVersion,  int pageSize, String query, String datasourceId, String realmId) {
        setTokenState(tokenState);
        setRealmId(realmId);
        setMinorVersion(minorVersion);
        setPageSize(pageSize);
        setQuery(query);
        setDatasourceId(datasourceId);
        setDateTimeFormat(TabularDataSourceConfig.DEFAULT_DATE_TIME_PATTERN);
        this.setIterationDepth(2);
    }

    @Override
    protected  HashMap getRequestParameters(NativeTypedDictionary iterators, ArrayList<String> columns, String nextPage) {
        HashMap parameters = new HashMap();
        // Only the query key is set, and iterators and columns are ignored. With base query SELECT
        // * FROM Invoice, page size 100 and nextPage null, the text becomes SELECT * FROM Invoice
        // STARTPOSITION 1 MAXRESULTS 100; with nextPage 101 it starts at 101 instead.
        parameters.put(QuickBooksRequests.QUERY, getQuery() + " STARTPOSITION " + (nextPage == null ? "1" : nextPage) + " MAXRESULTS " + getPageSize());
        return parameters;
    }

    protected IRequest createRequest(String host, String path, HashMap parameters, JSONPushEventHandlerWithInfo pushHandler, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler) {
        // Host and path are not used, because the realm-scoped builder forms the request; only the
        // query text is read back from the parameters map.
        return QuickBooksDataLayerRequests.query(getTokenState(), getRealmId(), getMinorVersion(), (String)parameters.get(QuickBooksRequests.QUERY), pushHandler, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                // Rows reach the loader through the push handler while the response streams, so
                // completion passes no value and the object given here is dropped.
                successHandler.invoke(null, null);
            }
        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {
                errorHandler.invoke(null, error);
            }
        });
    }

    /**
     * The page size must not be zero, or the remainder throws. page holds the rows read so far
     * (JSONClient passes the total), so with page size 100: 100 rows gives "101", the 1-based
     * start position of the next page, while 37 rows gives null.
     */
    protected String getNextPageParameter(HashMap parameters, int returnedRowCount, int page) {
        // no more pages when returnedRowCount is not a multiple of the page size
        return returnedRowCount % getPageSize() != 0 ? null : NativeStringUtility.toString(Integer.valueOf(page + 1));
    }

    @Override
    protected ReportPlusError createError(CloudError cloudError) {
        return WebBasedProvidersUtility.createReportPlusError(cloudError, getDatasourceId());
    }

    private String setMinorVersion(String minorVersion) {
        this._minorVersion = minorVersion;
        return minorVersion;
    }

    private String getMinorVersion() {
        return _minorVersion;
    }

    private String _minorVersion;

    private String setQuery(String query) {
        this._query = query;
        return query;
    }

    private String getQuery() {
        return _query;
    }

    /**
     * Holds the SELECT text without paging clauses, and getRequestParameters appends those clauses
     * on every page.
     */
    private String _query;

    private String setDatasourceId(String datasourceId) {
        this._datasourceId = datasourceId;
        return datasourceId;
    }

    private String getDatasourceId() {
        return _datasourceId;
    }

    private String _datasourceId;

    private String setRealmId(String realmId) {
        this._realmId = realmId;
        return realmId;
    }

    private String getRealmId() {
        return _realmId;
    }

    /**
     * Passed with the token to the realm-scoped builder for each request.
     */
    private String _realmId;
}
