/*
 * The data provider for REST data sources, built on the web-resource provider. It supplies the
 * REST key and metadata provider, and adjusts three inherited steps: the authentication cache key,
 * the request URL and connection checking. Where the context has a REST URL resolver that returns
 * a URL, that URL takes precedence over the data source's own, both for the request and for the
 * cache key.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceParameterInfo;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceProvider;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceUtils;

import java.util.ArrayList;

public class RestApiProvider extends WebResourceProvider
{
    public RestApiProvider()
    {
    }

    public String getProviderKey()
    {
        return ProviderKeys.rESTProviderKey;
    }

    public IMetadataProvider getMetadataProvider()
    {
        // A new metadata provider is created on every call.
        return new RestApiMetadataProvider();
    }

    public void getCacheKeyForDataSourceAuthentication(IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource dataSource, final BaseDataSourceItem dataSourceItem, final DataLayerStringSuccessBlock handler, DataLayerErrorBlock errorBlock)
    {
        String url = context.getRestUrlResolver() == null ? null : context.getRestUrlResolver().resolveRestUrl(context, userContext, dataSource, dataSourceItem);
        if (url == null)
        {
            // With no resolver, or a resolver returning null, the inherited key is used unchanged.
            super.getCacheKeyForDataSourceAuthentication(context, userContext, dataSource, dataSourceItem, handler, errorBlock);
            return;
        }
        final String urlCacheKey = "au:" + url;
        super.getCacheKeyForDataSourceAuthentication(context, userContext, dataSource, dataSourceItem, new DataLayerStringSuccessBlock() {
            @Override
            public void invoke(String key) {
                if (key == null)
                    handler.invoke(urlCacheKey);
                else
                    handler.invoke(urlCacheKey + "_" + key);
            }
        }, errorBlock);
    }

    protected String getUrlForRequest(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
    {
        String baseUrl = context.getRestUrlResolver() == null ? null : context.getRestUrlResolver().resolveRestUrl(context, userContext, dataSource, dataSourceItem);
        // The inherited URL is used only when no resolver is present or the resolver returns null.
        if (baseUrl == null)
            baseUrl = super.getUrlForRequest(context, userContext, dataSource, dataSourceItem);
        if (StringHelper.isNullOrEmpty(baseUrl)) {
            // A null or empty URL is returned as is, without adding parameters.
            return baseUrl;
        }
        // Otherwise the data source item's parameters are merged into the base URL.
        return WebResourceUtils.addURLParameters(baseUrl, WebResourceUtils.getParametersAsDictionary(dataSourceItem.getParameters()));
    }

    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        String url = (String) request.getDataSource().getProperties().getObjectValue("Url");
        if (StringHelper.isNullOrEmpty(url))
        {
            errorBlock.invoke(new ReportPlusError("No Url specified for web resource"));
            return new TaskHandle();
        }
        ArrayList<WebResourceParameterInfo> parameters = WebResourceUtils.getURLPlaceHolders(url);
        // A URL containing placeholders is reported as connected at once, with no request made;
        // only URLs without placeholders go through the inherited check.
        if (parameters != null && parameters.size() > 0)
        {
            successBlock.invoke();
            return new TaskHandle();
        }
        else
        {
            return super.verifyConnection(context, request, successBlock, errorBlock);
        }
    }
}
