/*
 * Serves Facebook Insights data through the shared REST hierarchy helper, keyed by the date field
 * and linked to campaigns, ad sets and ads through their id columns. The configuration comes from
 * two bundled JSON resources plus three objects supplied in code: time ranges, filtering and
 * cost-per-action expressions. Requests go through a dedicated request performer. The constructor
 * keeps the configuration's request parameter hierarchy, which requiresId uses to detect when the
 * chosen fields need an identity field. Facebook error bodies are rewritten into readable messages
 * before the base class handles them, while getData and the other data calls here only report Not
 * implemented.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGlobalFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuickFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionElementListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IOnPremDataService;
import com.lorvotor.reportplus.datalayer.IXmlaDataService;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceGlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.RequestParameterHierarchy;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;
import com.lorvotor.reportplus.datalayer.providers.restapi.SimpleXmlaHierarchyHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FacebookInsightsProvider extends SimpleXmlaHierarchyHelper implements IXmlaDataService {

    /**
     * Mutable box that lets the anonymous error callback in requiresId hand back a value, since a
     * captured local variable cannot be reassigned from inside it.
     */
    private class RequiredFieldHolder {

        public String requiredFieldName;
    }

    private static final String INSIGHTS_TITLE = "Insights";
    /**
     * First RequestParameterHierarchy among the configuration's request parameters, set once by
     * the constructor; it stays null if there is none.
     */
    private RequestParameterHierarchy requestParameterHierarchy;

    public FacebookInsightsProvider() {
        super(createConfiguration(), FacebookProviderModel.ENTITY_INSIGHTS, INSIGHTS_TITLE, FacebookProviderModel.DATE_FIELD, null, createEntityToFK());
        int index = 0;
        // The loop stops at the first hierarchy found, so any later ones are ignored.
        while (index < getConfiguration().getRestApiRequestParameters().size() && requestParameterHierarchy == null) {
            Object parameter = getConfiguration().getRestApiRequestParameters().get(index);
            if (parameter instanceof RequestParameterHierarchy) {
                requestParameterHierarchy = (RequestParameterHierarchy) parameter;
            }
            ++index;
        }
    }

    /**
     * Maps each parent entity to the foreign key column an insight row carries for it, such as
     * campaign_id for campaigns.
     */
    private static HashMap createEntityToFK() {
        HashMap entityToFk = new HashMap();
        entityToFk.put(FacebookProviderModel.ENTITY_CAMPAIGNS, "campaign_id");
        entityToFk.put(FacebookProviderModel.ENTITY_ADSETS, "adset_id");
        entityToFk.put(FacebookProviderModel.ENTITY_ADS, "ad_id");
        return entityToFk;
    }

    @Override
    public String getProviderKey() {
        return ProviderKeys.facebookProviderKey;
    }
    
    @Override
    public IMetadataProvider getMetadataProvider() {
        return new FacebookMarketingApiMetadataProvider();
    }
    

    private static RestApiConfiguration createConfiguration() {
        HashMap commons = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource("facebook-commons.json"));
        HashMap config = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource("facebook-insights.json"));
        HashMap externalParameters = new HashMap();
        // These objects are supplied in code rather than in the JSON and are handed to
        // RestApiConfiguration under these names. The filtering entry is the factory form of
        // FacebookFilteringParameter.
        externalParameters.put("time_ranges", new FacebookTimeRangesParameter());
        externalParameters.put("facebook_filtering", new FacebookFilteringParameter());
        externalParameters.put("cost_per_action_type_agg_expr_builder", new FacebookCostPerActionTypeAggExprBuilder());

        // Combines the shared commons settings with the insights settings in config before the
        // configuration is built from it.
        JsonUtility.merge(config, commons);

        RestApiConfiguration http = new RestApiConfiguration(config, externalParameters);
        // Insights requests are sent through FacebookInsightsRequestPerformer, which is set on the
        // configuration after it is built.
        http.setRequestPerformer(new FacebookInsightsRequestPerformer());
        return http;
    }

    /**
     * Returns the identity field the chosen fields need, or null when none is needed. maxLevel
     * runs over the names of the fields the connector would fetch. Only an
     * AGGREGATION_OF_NON_AGGREGATABLE_MEASURE error matters, and its tuple identity field name is
     * captured. The holder is read right after maxLevel returns, so this relies on the callback
     * firing during that call; if it fires more than once, the last name wins.
     */
    @Override
    public Field requiresId(ArrayList<Field> fields) {
        final FacebookInsightsProvider.RequiredFieldHolder holder = new FacebookInsightsProvider.RequiredFieldHolder();
        holder.requiredFieldName = null;
        requestParameterHierarchy.maxLevel(WebBasedProvidersUtility.getFieldNames(getConnector().createFieldsToFetchList(fields)), getConfiguration(), true, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (error.getErrorCode() == ReportPlusErrorCode.AGGREGATION_OF_NON_AGGREGATABLE_MEASURE) {
                    holder.requiredFieldName = error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_TUPLE_IDENTITY_FIELD_NAME);
                }

            }
        });

        return holder.requiredFieldName != null ? getField(holder.requiredFieldName) : null;
    }

    /**
     * These five calls report a Not implemented error through errorCallback and return a new
     * TaskHandle; successCallback is never called.
     */
    @Override
    public TaskHandle getData(IDataLayerContext context, XmlaDataServiceDataRequest request, DataLayerWidgetSuccessBlock successCallback, DataLayerErrorBlock errorCallback) {
        errorCallback.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle getFieldData(IDataLayerContext context, XmlaDataServiceFieldDataRequest request, DataLayerQuickFilterSuccessBlock successCallback, DataLayerErrorBlock errorCallback) {
        errorCallback.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle getGlobalFilterData(IDataLayerContext context, XmlaDataServiceGlobalFilterDataRequest request, DataLayerGlobalFilterSuccessBlock successCallback, DataLayerErrorBlock errorCallback) {
        errorCallback.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle loadMetadata(IDataLayerContext context, IDataLayerUserContext userLoginContext, BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, boolean forceRefresh, ArrayList<String> excludeSchemaTypes, ArrayList<String> includeSchemaTypes, DataLayerObjectSuccessBlock successCallback, DataLayerErrorBlock errorCallback) {
        errorCallback.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle getDimensionElementPath(IDataLayerContext context, XmlaDataServiceSchemaRequest request, XmlaDimensionElement currentElement, DataLayerXmlaDimensionElementListSuccessBlock successCallback, DataLayerErrorBlock errorCallback) {
        errorCallback.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    /**
     * Only errors with code OTHER whose message starts with { are parsed as JSON. If the error
     * object has code 100 and a message, the localized FacebookApiMessageCode100 text is used,
     * with %@ replaced by that message. Any other code with a message gives Facebook API call
     * failed. followed by a newline and the message. Without an error object or message the
     * original error is kept, and in every case the result goes on to the base class.
     */
    @Override
    protected void interceptError(ReportPlusError error, DataLayerErrorBlock errorCallback) {
        if (error.getErrorCode() == ReportPlusErrorCode.OTHER) {
            CPJSONObject errorJSON = null;
            if (error.getErrorMessage() != null && NativeStringUtility.startsWith(error.getErrorMessage(), "{")) {
                errorJSON = CPJSONObject.createFromString(error.getErrorMessage());
            }

            if (errorJSON != null) {
                CPJSONObject json = errorJSON.resolveJSONForKey("error");
                if (json != null) {
                    int errorCode = json.resolveIntegerForKey("code");
                    String errorMessage = json.resolveStringForKey("message");
                    // The code is tested first, so code 100 with no message falls through and the
                    // error stays unchanged.
                    if (100 == errorCode && errorMessage != null) {
                        String localized = NativeDataLayerLocalizeUtil.localize("FacebookApiMessageCode100");
                        localized = NativeStringUtility.replace(localized, "%@", errorMessage);
                        error = new ReportPlusError(ReportPlusErrorCode.OTHER, localized, null);
                    } else if (errorMessage != null) {
                        String localized = "Facebook API call failed.\n" + errorMessage;
                        error = new ReportPlusError(ReportPlusErrorCode.OTHER, localized, null);
                    }
                }
            }
        }

        super.interceptError(error, errorCallback);
    }

    /**
     * Does nothing, and successCallback is not invoked.
     */
    @Override
    public void clearCache(DataLayerSuccessBlock successCallback) {
    }

    /**
     * No on-prem service is kept: the getter returns null, and the setter returns its argument
     * without storing it.
     */
    @Override
    public IOnPremDataService getOnPremService() {
        return null;
    }

    @Override
    public IOnPremDataService setOnPremService(IOnPremDataService value) {
        return value;
    }

    /**
     * Adds a last-month date filter on the configured date field, using its provider name and
     * label, to the data spec's filters.
     */
    public void initializeDataSpec(XmlaDataSpec builder) {
        RestApiProviderField dateField = getConfiguration().field(FacebookProviderModel.DATE_FIELD);
        builder.getDataFilters().add(DashboardModelUtils.createXmlaDateFilter(dateField.getProviderName(), dateField.getProviderLabel(), DashboardDateRuleType.LAST_MONTH));
    }
}
