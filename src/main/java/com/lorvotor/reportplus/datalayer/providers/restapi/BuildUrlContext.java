/*
 * Mutable holder that bundles what a REST API request needs when its URL or body is built: the
 * endpoint configuration, parameter values, filters, fields to fetch, data-layer and user
 * contexts, data source and item, token state and credentials. Every setter returns the value it
 * stored, so a set can sit inside an expression. The constructor sets nothing, so each property is
 * null until assigned. Callers must fill whatever the consumer reads, for example a request body
 * producer, before they pass the context on.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.RQCredentials;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;

import java.util.ArrayList;
import java.util.HashMap;

public class BuildUrlContext {

    public RestApiConfiguration setConfiguration(RestApiConfiguration configuration) { return _configuration = configuration; }
    public RestApiConfiguration getConfiguration() { return _configuration; }
    private RestApiConfiguration _configuration;
    
    /**
     * This is a raw map, and the class puts no rule on its key or value types, so readers must
     * cast the entries themselves.
     */
    public HashMap setUrlParameterValues(HashMap urlParameterValues) { return _urlParameterValues = urlParameterValues; }
    public HashMap getUrlParameterValues() { return _urlParameterValues; }
    private HashMap _urlParameterValues;
    
    /**
     * The map is stored by reference, so later changes the caller makes to it are seen through the
     * getter.
     */
    public HashMap setFiltersByFieldName(HashMap filtersByFieldName) { return _filtersByFieldName = filtersByFieldName; }
    public HashMap getFiltersByFieldName() { return _filtersByFieldName; }
    private HashMap _filtersByFieldName;
    
    public ArrayList<String> setNamesOfFieldsToFetch(ArrayList<String> namesOfFieldsToFetch) { return _namesOfFieldsToFetch = namesOfFieldsToFetch; }
    public ArrayList<String> getNamesOfFieldsToFetch() { return _namesOfFieldsToFetch; }
    private ArrayList<String> _namesOfFieldsToFetch;
    
    public IDataLayerContext setDataLayerContext(IDataLayerContext dataLayerContext) { return _dataLayerContext = dataLayerContext; }
    public IDataLayerContext getDataLayerContext() { return _dataLayerContext; }
    private IDataLayerContext _dataLayerContext;

    public IDataLayerUserContext setUserContext(IDataLayerUserContext userContext) { return _userContext = userContext; }
    public IDataLayerUserContext getUserContext() { return _userContext; }
    private IDataLayerUserContext _userContext;

    public BaseDataSource setDataSource(BaseDataSource dataSource) { return _dataSource = dataSource; }
    public BaseDataSource getDataSource() { return _dataSource; }
    private BaseDataSource _dataSource;

    public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem item) { return _dataSourceItem = item; }
    public BaseDataSourceItem getDataSourceItem() { return _dataSourceItem; }
    private BaseDataSourceItem _dataSourceItem;

    public TokenState setTokenState(TokenState tokenState) { return _tokenState = tokenState; }
    public TokenState getTokenState() { return _tokenState; }
    private TokenState _tokenState;

    public RQCredentials setCredentials(RQCredentials credentials) { return _credentials = credentials; }
    public RQCredentials getCredentials() { return _credentials; }
    private RQCredentials _credentials;
    
}
