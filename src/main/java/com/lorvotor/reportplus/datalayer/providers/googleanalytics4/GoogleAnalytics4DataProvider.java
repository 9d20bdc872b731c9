/*
 * Connects the reporting data layer to Google Analytics 4. It builds a REST API configuration from
 * a bundled runReport JSON resource plus custom query, reader, pagination and request-performer
 * pieces, and the inherited XMLA-pretender REST provider runs queries with it. A connection check
 * first obtains a token state, either from supplied token credentials or from the shared
 * web-provider token lookup. It then issues an account-info request whose callbacks report success
 * or a converted error. Errors returned by the API are reshaped before they reach the inherited
 * error path, so a JSON error body yields a readable message. Only date-time and string filters
 * are accepted for pushdown.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.CloudProviderTypeUtility;
import com.lorvotor.controls.GoogleGetAccountInfo;
import com.lorvotor.controls.GoogleOAuthProvider;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.XmlaPretenderRestApiProvider;

import java.util.HashMap;

public class GoogleAnalytics4DataProvider extends XmlaPretenderRestApiProvider
{
    /**
     * Every instance of this provider shares this one metadata provider, because it is static and
     * getMetadataProvider returns it as is.
     */
    private static GoogleAnalytics4MetadataProvider metadataProvider = new GoogleAnalytics4MetadataProvider();

    public GoogleAnalytics4DataProvider()
    {
        // The date-range parameter uses this same date field constant to find the date filter, and
        // the field reader uses it to attach the yyyyMMdd parser.
        super(createConfiguration(), null, GoogleAnalytics4ProviderModel.DATE_FIELD);
    }

    private static RestApiConfiguration createConfiguration()
    {
        // RestApiConfiguration
        HashMap configurationExtensionsPrototypes = new HashMap();
        // This single prototype instance is registered as the query body builder and is also
        // handed to the pagination below, so both hold the same object.
        GoogleAnalytics4QueryBodyBuilder queryBodyBuilderPrototype = new GoogleAnalytics4QueryBodyBuilder();
        configurationExtensionsPrototypes.put("query-body-builder", queryBodyBuilderPrototype);
        configurationExtensionsPrototypes.put("field-value-reader", new GoogleAnalytics4FieldValueReader());
        HashMap data = new HashMap();
        data.put("configurationExtensionsPrototypes", configurationExtensionsPrototypes);
        data.put("date-range", new GoogleAnalytics4DateRangeParameter());
        // The base request definition is read from a JSON resource stored next to this class. The
        // extension prototypes and the date-range parameter in data are passed alongside it, and
        // OAuth goes through a Google provider for the Analytics 4 provider type.
        HashMap configurationJson = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource(GoogleAnalytics4DataProvider.class, "googleAnalytics4-runReport.json"));
        RestApiConfiguration config = new RestApiConfiguration(configurationJson, data, new GoogleOAuthProvider(null, CloudProviderType.GOOGLE_ANALYTICS4));

        // custom features
        GoogleAnalytics4Pagination pagination = new GoogleAnalytics4Pagination(queryBodyBuilderPrototype);
        // Pagination is added both as a preparer and as a request processor, so it takes part in
        // both stages of the request cycle.
        config.getPreparers().add(pagination);
        config.getRequestProcessors().add(pagination);

        // replace the default implementation of request performer with custom one
        config.setRequestPerformer(new GoogleAnalytics4RequestPerformer());

        return config;
    }

    @Override
    public String getProviderKey()
    {
        return ProviderKeys.googleAnalytics4ProviderKey;
    }

    @Override
    public IMetadataProvider getMetadataProvider()
    {
        return metadataProvider;
    }

    @Override
    public TaskHandle verifyConnection(final IDataLayerContext context, ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // Local holder for the request, the callbacks and the in-flight account request, so the
        // anonymous callbacks below can read and reset them after verifyConnection has returned.
        class Closure
        {
            public ProviderVerifyConnectionRequest request;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public GoogleGetAccountInfo req;
        }
        final Closure closure = new Closure();
        closure.request = request;
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        return getTokenState(context, closure.request.getContext(), closure.request.getDataSource(), closure.request.getAuthenticationInfo(), CloudProviderTypeUtility.convertTypeToString(CloudProviderType.GOOGLE_ANALYTICS4), new DataLayerTaskObjectBlock() {
            @Override
            public TaskHandle invoke(Object oTokenState)
            {
                closure.req = null;
                // Verifying means fetching the Google account info with the obtained token state.
                // Success calls the plain success handler, and failure converts the cloud error
                // into a ReportPlusError tagged with the data source id.
                closure.req = new GoogleGetAccountInfo((TokenState)oTokenState, new RequestSuccessBlock() {
                    @Override
                    public void invoke(RequestBase request, Object data)
                    {
                        closure.handler.invoke();
                        // Clearing req after either outcome makes a later cancel through the
                        // returned handle do nothing.
                        closure.req = null;
                    }
                }, new RequestErrorBlock() {
                    @Override
                    public void invoke(RequestBase req, CloudError error)
                    {
                        closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, closure.request.getDataSource().getId()));
                        closure.req = null;
                    }
                });
                closure.req.execute();

                // The returned handle cancels the account request only while it is still pending.
                return new TaskHandle(new DataLayerAsyncBlock() {
                    @Override
                    public void invoke() { if (closure.req != null) closure.req.cancel(); }
                });
            }
        }, closure.errorHandler);
    }

    /**
     * Resolves a token state and passes it to innerHandler, returning whatever handle that
     * produces. Explicit credentials must be an AuthenticationToken, and any other credential type
     * fails at once with an error naming the provider key. With no credentials, the lookup is
     * delegated to the shared web-provider utility, which is given the data source.
     */
    private static TaskHandle getTokenState(IDataLayerContext context, IDataLayerRequestContext requestContext, BaseDataSource data, AuthenticationInfo authInfo, String providerKey, DataLayerTaskObjectBlock innerHandler, DataLayerErrorBlock errorHandler)
    {
        if (authInfo != null)
        {
            if (authInfo instanceof AuthenticationToken)
            {
                // A null token state means toTokenState has already reported the error.
                Object tokenState = WebBasedProvidersUtility.toTokenState(context, requestContext.getUserContext(), providerKey, (AuthenticationToken)authInfo, errorHandler);
                // When no token state comes back, an empty handle is returned and innerHandler
                // never runs.
                return tokenState == null ? new TaskHandle() : innerHandler.invoke(tokenState);
            }
            else
            {
                errorHandler.invoke(new ReportPlusError("Invalid credentials type for " + providerKey));
                return new TaskHandle();
            }
        }
        else
        {
            return WebBasedProvidersUtility.getTokenState(context, requestContext.getUserContext(), data, providerKey, innerHandler, errorHandler);
        }
    }

    @Override
    public boolean isFilterSupported(BaseDataSource data, BaseDataSourceItem dataSourceItem, Field field, Filter filter)
    {
        // Only date-time and string filters report as supported; every other type, and a null
        // filter, returns false.
        if (filter instanceof DateTimeFilter)
            return true;
        else if (filter instanceof StringFilter)
            return true;

        return false;
    }

    @Override
    protected void interceptError(ReportPlusError error, DataLayerErrorBlock errorHandler)
    {
        // Only errors with the OTHER code are inspected. Other errors pass to the base class
        // unchanged, as does any OTHER error whose message is not a JSON object holding an
        // error.message string.
        if (error.getErrorCode() == ReportPlusErrorCode.OTHER)
        {
            CPJSONObject jsonError = null;
            // Example: a message of {"error":{"message":"Quota exceeded"}} is replaced by a new
            // OTHER error reading "Google Analytics 4 API call failed." followed by a newline and
            // "Quota exceeded".
            if (error.getErrorMessage() != null && NativeStringUtility.startsWith(error.getErrorMessage(), "{"))
                jsonError = CPJSONObject.createFromString(error.getErrorMessage());

            if (jsonError != null)
            {
                jsonError = jsonError.resolveJSONForKey("error");
                if (jsonError != null)
                {
                    String message = jsonError.resolveStringForKey("message");
                    if (message != null)
                    {
                        error = new ReportPlusError(ReportPlusErrorCode.OTHER, "Google Analytics 4 API call failed.\n" + message, null);
                    }
                }
            }
        }

        super.interceptError(error, errorHandler);
    }
}
