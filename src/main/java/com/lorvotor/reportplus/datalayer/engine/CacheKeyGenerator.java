/*
 * Builds string cache keys for dashboard data requests. It serializes each model setting that can
 * change a result into one delimited string: data-source and item properties, field lists,
 * filters, summarization, XMLA dimensions and measures, formatting, and global-filter state.
 * Public entry points start with a data-source part from getDataSourceCacheKey and add
 * request-specific parts from the private get/append helpers. Most then hand the key to
 * associateCacheKeyWithUser, which asynchronously appends the provider's authentication key and
 * may look up a cached download date. The three XMLA entry points call the provider's
 * getCacheKeyForDataSourceAuthentication directly, and only the getCacheKey overloads taking plain
 * arguments return synchronously.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTimeRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.FieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariableBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaNumberFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.DashboardContext;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerCacheKeySuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IProviderBase;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TabularDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.TabularDataServiceGlobalFilterRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceGlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Every member is static and the class keeps no per-call state; the logger is the only shared
 * field. Keys are built purely by string concatenation, so two requests map to the same cache
 * entry exactly when every appended part produces the same text. Callers must not assume a key is
 * reusable when a lookup fails, because several failure paths append a freshly generated unique
 * value instead of a stable one.
 */
public class CacheKeyGenerator {
    /**
     * Used to report data sources that cannot be found, data spec and filter classes that are not
     * handled, and enum values outside the known cases; in each of those cases key generation
     * continues rather than failing.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("CacheKeyGenerator");

    /**
     * Builds the key used for downloaded resource files and reports it as a plain string through
     * successBlock. It does not include the data source id, so two data sources with the same
     * provider and properties share download keys. associateCacheKeyWithUser calls this method
     * itself when it needs the cached download date of a resource item.
     */
    public static void getDownloadCacheKey(IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource dataSource,
            final BaseDataSourceItem dataSourceItem, final DataLayerStringSuccessBlock successBlock, final DataLayerErrorBlock errorBlock)
    {
        // The ProviderId property is removed before the properties dictionary is serialized, so
        // the key depends on the provider name plus the remaining properties only.
        String dsKey = dataSource.getProvider() + "_" + getCacheKey(dataSource.getProperties().getValuesDictionary(), CacheKeyGenerator.getDsPropertiesToSkip());
        // The item's properties are serialized without EngineConstants.publicLinkId, while its
        // parameters are serialized in full.
        String dsItemKey = getDataSourceItemCacheKey(dataSourceItem, CacheKeyGenerator.getDownloadDsItemPropertiesToSkip());

        String partialCacheKey = dsKey + "_" + dsItemKey;
        // dataSources is null and includeDownloadDate is false here, so no nested download-date
        // lookup starts from this call; the adapter below drops the lastModified value and
        // forwards only the key string.
        associateCacheKeyWithUser(partialCacheKey, context, userContext, dataSource, dataSourceItem, null, false /* includeDownloadDate */,
            new DataLayerCacheKeySuccessBlock() {
                @Override
                public void invoke(String result, Calendar lastModifiedDate) {
                    successBlock.invoke(result);
                }
            }, errorBlock);
    }

    /**
     * Builds a key for a data source item plus two field lists and an optional row limit, then
     * completes it asynchronously through associateCacheKeyWithUser with the download date
     * included. The item part repeats the logic of getDataSourceCacheKey without its "DS:" and
     * "DSI" prefixes.
     */
    public static void getCacheKeyWithFilters(IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource dataSource,
            final BaseDataSourceItem dataSourceItem, final ArrayList<BaseDataSource> dataSources, ArrayList<Field> filters,
            ArrayList<Field> parameters, boolean forWidget, boolean forDataService, Number rowLimit, DataLayerCacheKeySuccessBlock successBlock,
            DataLayerErrorBlock errorBlock)
    {
        String dsKey = getCacheKey(context, dataSource, dataSources);
        // The item id is concatenated directly, then the serialized properties and parameters
        // dictionaries; an empty dictionary contributes "", giving for example "7__" for item 7
        // with neither.
        String dsItemKey = "" + dataSourceItem.getId() + "_" + getCacheKey(dataSourceItem.getProperties().
                getValuesDictionary()) + "_" + getCacheKey(dataSourceItem.getParameters().getValuesDictionary());
        // When the item wraps a resource item, that item's properties and parameters are appended
        // too, so changing the wrapped resource produces a different key.
        if (dataSourceItem.getResourceItem() != null) {
            BaseDataSourceItem resItem = dataSourceItem.getResourceItem();
            dsItemKey += "_" + getCacheKey(resItem.getProperties().getValuesDictionary()) + "_" + getCacheKey(resItem.getParameters().
                    getValuesDictionary());
        }

        // The filters list is serialized with includeFilter false, so filter settings on these
        // fields are left out, while the parameters list below is serialized with includeFilter
        // true. Both parts always start with "F" and are appended right after dsItemKey with no
        // separator.
        String parameterKey = getFieldListCacheKey(context, filters, false, forWidget, forDataService);

        String paramKeys = parameterKey;
        String filterKey = getFieldListCacheKey(context, parameters, true, forWidget, forDataService);

        // A null row limit adds nothing; a limit of 500, for example, adds "_mr:500", so requests
        // with different limits never share an entry.
        String rowKey = NativeDataLayerUtility.isNullInt(rowLimit) ? "" : "_mr:" + NativeDataLayerUtility.unwrapInt(rowLimit);
        String fullKey = dsKey + "_" + dsItemKey + paramKeys + filterKey + rowKey;

        // The assembled string is still partial: the authentication key and the resource download
        // date are resolved asynchronously before successBlock receives the final value.
        associateCacheKeyWithUser(fullKey, context, userContext, dataSource, dataSourceItem, dataSources, true /* includeDownloadDate */,
            successBlock, errorBlock);
    }

    /**
     * Synchronous key made only of the data-source part and the item id, properties and
     * parameters. Unlike the asynchronous entry points it adds no resource-item properties, no
     * authentication key and no download date.
     */
    public static String getCacheKey(IDataLayerContext context, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem,
        ArrayList<BaseDataSource> dataSources)
    {
        String dsKey = getCacheKey(context, dataSource, dataSources);
        String dsItemKey = "" + dataSourceItem.getId() + "_" + getCacheKey(dataSourceItem.getProperties().
                getValuesDictionary()) + "_" + getCacheKey(dataSourceItem.getParameters().getValuesDictionary());
        return dsKey + "_" + dsItemKey;
    }

    /**
     * Shared data-source part: id, provider name, properties without ProviderId and, for a
     * composite data source, the description of every inner data set. Because
     * getCompositeDataSourceCacheKeyPart calls back into getDataSourceCacheKey, nested composites
     * are described recursively.
     */
    private static String getCacheKey(IDataLayerContext context, BaseDataSource dataSource, ArrayList<BaseDataSource> dataSources) {
        String cacheKey = dataSource.getId() + "_" + dataSource.getProvider() + "_" + getCacheKey(dataSource.getProperties().getValuesDictionary(),
                CacheKeyGenerator.getDsPropertiesToSkip());
        // Non-composite data sources contribute "" here, so their key ends right after the
        // properties dictionary.
        cacheKey += getCompositeDataSourceCacheKeyPart(context, dataSource, dataSources);
        return cacheKey;
    }

    /**
     * Builds the key for a tabular data request: data-source part, data spec part, parameter field
     * list, and optional row and column limits. The result goes through associateCacheKeyWithUser,
     * so successBlock also receives the cached download date when the item has a resource item.
     */
    public static void getCacheKey(final IDataLayerContext context, final IDataLayerUserContext userContext, BaseDataSource dataSource,
            BaseDataSourceItem dataSourceItem, TabularDataSpec dataSpec, ArrayList<BaseDataSource> dataSources, ArrayList<Field> parameters,
            boolean forWidget, boolean forDataService, Number rowLimit, Number columnLimit, final DataLayerCacheKeySuccessBlock successBlock,
            final DataLayerErrorBlock errorBlock)
    {
        String dataSourceKey = getDataSourceCacheKey(context, dataSource, dataSourceItem, dataSources);
        // forWidget controls whether calculated fields are included and forDataService controls
        // whether formatting is included, so the same spec can produce different keys for a widget
        // and for a data service request.
        String dataSpecKey = getTabularDataSpecCacheKey(context, dataSpec, forWidget, forDataService);
        String parameterKey = getFieldListCacheKey(context, parameters, true, forWidget, forDataService);

        // The limit suffixes are only present when set; with a null rowLimit and a columnLimit of
        // 20 the key ends in "_mc:20".
        String rowKey = NativeDataLayerUtility.isNullInt(rowLimit) ? "" : "_mr:" + NativeDataLayerUtility.unwrapInt(rowLimit);
        String columnKey = NativeDataLayerUtility.isNullInt(columnLimit) ? "" : "_mc:" + NativeDataLayerUtility.unwrapInt(columnLimit);
        String fullKey = dataSourceKey + "_" + dataSpecKey + "_" + parameterKey + rowKey + columnKey;

        associateCacheKeyWithUser(fullKey, context, userContext, dataSource, dataSourceItem, dataSources, true /* includeDownloadDate */,
            successBlock, errorBlock);
    }

    /**
     * Completes a partial key asynchronously. It resolves the data source used for authentication,
     * which is the resource item's data source when there is one, asks that provider for an
     * authentication key, and optionally looks up the cached download date of the resource item.
     * successBlock receives the final key and that date, or null for the date when no lookup ran.
     */
    private static void associateCacheKeyWithUser(final String partialCacheKey, final IDataLayerContext context,
        final IDataLayerUserContext userContext, final BaseDataSource dataSource, final BaseDataSourceItem dataSourceItem,
        ArrayList<BaseDataSource> dataSources, boolean includeDownloadDate, final DataLayerCacheKeySuccessBlock successBlock,
        final DataLayerErrorBlock errorBlock)
    {
        // For a wrapped resource item, authentication is done against the data source that owns
        // the resource, looked up by id in dataSources rather than taken from the dataSource
        // argument.
        BaseDataSourceItem resourceItem = dataSourceItem.getResourceItem();
        BaseDataSource resourceDataSource;
        if (resourceItem != null)
            resourceDataSource = DashboardModelUtils.getDataSource(dataSources, resourceItem.getDataSourceId());
        else
            resourceDataSource = dataSource;
        // If the owning data source cannot be found, a unique UID is appended so the key cannot
        // match any earlier entry; the lastModified value is null and errorBlock is not called.
        if (resourceDataSource == null)
        {
            logger.error("DataSource for authentication not found. Cache will NOT be hit.");
            String cacheKey = partialCacheKey + "_" + NativeStringUtility.generateUID();
            successBlock.invoke(cacheKey, null);
            return;
        }
        // The provider is resolved by the provider name of the authenticating data source; a
        // missing provider is the only case here that ends in errorBlock.
        final IProviderBase provider = context.getProvider(resourceDataSource.getProvider());
        if (provider == null) {
            errorBlock.invoke(new ReportPlusError("Provider not found: " + resourceDataSource.getProvider()));
            return;
        }
        final BaseDataSource finalResourceDataSource = resourceDataSource;
        // Final step shared by both branches below; lastModified is whatever the download-cache
        // lookup produced, or null when that lookup was skipped.
        final DataLayerObjectSuccessBlock finalBlock = new DataLayerObjectSuccessBlock() {
            @Override
            public void invoke(final Object lastModified) {
                // Authentication is requested for the resource item when there is one, otherwise
                // for the item itself, matching the data source chosen above.
                provider.getCacheKeyForDataSourceAuthentication(context, userContext, finalResourceDataSource, 
                    dataSourceItem.getResourceItem() != null ? dataSourceItem.getResourceItem() : dataSourceItem,
                    new DataLayerStringSuccessBlock() {
                    @Override
                    public void invoke(String authCacheKey) {
                        // A null authentication key leaves the key unchanged; a key such as "u1"
                        // turns "K" into "K_u1", so users with different credentials get separate
                        // entries.
                        String cacheKey = authCacheKey == null ? partialCacheKey : partialCacheKey + "_" + authCacheKey;
                        // The object from the download cache is cast to Calendar here, so
                        // getCachedResourceDate must supply a Calendar or null.
                        successBlock.invoke(cacheKey, (Calendar) lastModified);
                    }
                }, errorBlock);
            }
        };
        // The download date is looked up only for items with a resource item; callers that pass
        // includeDownloadDate as false, such as getDownloadCacheKey, skip this branch.
        if (includeDownloadDate && resourceItem != null && resourceDataSource != null)
        {
            // The download key for the resource is computed first, because the cached resource
            // date is stored under that key.
            getDownloadCacheKey(context, userContext, resourceDataSource, resourceItem, new DataLayerStringSuccessBlock() {
                @Override
                public void invoke(String result) {
                    context.getCache().getDownloadCache().getCachedResourceDate(result, finalBlock, errorBlock);
                }
            }, errorBlock);
        } else {
            // Without a download lookup the final step runs immediately with a null date.
            finalBlock.invoke(null);
        }
    }

    /**
     * Builds the key for an XMLA data request. It includes the data-source part, the XMLA spec
     * part, the global filters bound to the spec and an optional column limit. Unlike the tabular
     * path it calls the provider's authentication method directly, so it neither resolves resource
     * items nor returns a modification date.
     */
    public static void getCacheKey(final IDataLayerContext context, final DashboardContext dashboardContext, final BaseDataSource dataSource,
            final BaseDataSourceItem dataSourceItem, XmlaDataSpec dataSpec, Number columnLimit, boolean forWidget, boolean forDataService,
            final DataLayerStringSuccessBlock successBlock, final DataLayerErrorBlock errorBlock)
    {
        String dataSourceKey = getDataSourceCacheKey(context, dataSource, dataSourceItem, dashboardContext.getDataSources());
        String dataSpecKey = getXmlaDataSpecCacheKey(context, dataSpec, forWidget, forDataService);
        // Reads the dashboard's current global filter, date filter and variable state, so the key
        // changes whenever a bound global selection changes.
        String globalFiltersKey = getGlobalFiltersCacheKey(context, dashboardContext, dataSpec.getBindings());
        String columnKey = NativeDataLayerUtility.isNullInt(columnLimit) ? "" : "_mc:" + NativeDataLayerUtility.unwrapInt(columnLimit);
        final String fullKey = dataSourceKey + "_" + dataSpecKey + "_" + globalFiltersKey + columnKey;

        final IDataLayerUserContext userContext = dashboardContext.getUserContext();
        // The provider comes from context.getDataProvider, unlike associateCacheKeyWithUser which
        // uses getProvider, and the absence of a provider is not checked here.
        context.getDataProvider(dataSource.getProvider()).getCacheKeyForDataSourceAuthentication(context,
                userContext, dataSource, dataSourceItem, new DataLayerStringSuccessBlock() {
            @Override
            public void invoke(String authCacheKey) {
                String cacheKey = authCacheKey == null ? fullKey : fullKey + "_" + authCacheKey;
                successBlock.invoke(cacheKey);
            }
        }, errorBlock);
    }

    /**
     * Builds the key for loading the values of a tabular global filter. It combines the
     * data-source part, the filter's own data spec, the search term, required fields, and either
     * its current selection or the selections of the earlier filters it depends on. It then
     * completes asynchronously through associateCacheKeyWithUser.
     */
    public static void getTabularGlobalFilterCacheKey(final IDataLayerContext context, final TabularDataServiceGlobalFilterRequest request, 
            final DataLayerCacheKeySuccessBlock successBlock, final DataLayerErrorBlock errorBlock)
    {
        TabularGlobalFilter globalFilter = request.getGlobalFilter();

        BaseDataSource dataSource = request.getDataSource();
        // The item comes from the global filter's data spec, while the data source comes from the
        // request.
        BaseDataSourceItem dataSourceItem = globalFilter.getDataSpec().getDataSourceItem();
        ArrayList<BaseDataSource> dataSources = request.getRequestContext().getDataSources();
        String dataSourceKey = getDataSourceCacheKey(context, dataSource, dataSourceItem, dataSources);

        // Calculated fields and formatting are always left out of this spec key, because both
        // flags are false.
        String dataSpecKey = getTabularDataSpecCacheKey(context, globalFilter.getDataSpec(), false /* forWidget */, false /* forDataService */);

        StringBuilder sb = new StringBuilder();
        // A null selected field name and a null search term both contribute "", so they produce
        // the same key as empty values.
        sb.append(globalFilter.getSelectedFieldName() == null ? "" : globalFilter.getSelectedFieldName());
        sb.append("_st:");
        sb.append(request.getSearchTerm() != null ? request.getSearchTerm() : "");
        sb.append("_rf:");
        appendStringListCacheKey(request.getRequiredFields(), sb);
        sb.append("_");
        // When the request returns selected values, only the filter's own selection is keyed;
        // otherwise a dynamic filter is keyed by the selections of the earlier compatible filters,
        // whose values limit its list.
        if (request.getReturnSelectedValues()) {
            appendSelectedItems(sb, globalFilter.getSelectedItems());
        }
        else if (globalFilter.getIsDynamic()) {
            // Each earlier filter adds "pf_" plus its id and a colon; only data-source based
            // filters also add their selected items, so other filter kinds contribute just the id.
            ArrayList<GlobalFilter> previousFilters = DashboardModelUtils.getPreviousCompatibleGlobalFilters(request.getGlobalFilters(), 
                globalFilter);
            for (GlobalFilter filter : previousFilters) {
                sb.append("pf_");
                sb.append(filter.getId());
                sb.append(":");
                if (filter instanceof DataSourceBasedGlobalFilter) {
                    DataSourceBasedGlobalFilter dsFilter = (DataSourceBasedGlobalFilter) filter;
                    appendSelectedItems(sb, dsFilter.getSelectedItems());
                }
            }
        }
        // Each expansion path entry adds its serialized values dictionary followed by "_", so
        // different expansion levels produce different keys.
        if (request.getExpansionPath() != null && request.getExpansionPath().size() > 0) {
            sb.append("_xp:");
            for (GlobalFilterValue value : request.getExpansionPath()) {
                sb.append(getCacheKey(value.getValues().getValuesDictionary()));
                sb.append("_");
            }
        }

        // The sort-by-label flag is always appended last, as "SBL:T" or "SBL:F".
        sb.append("SBL:");
        sb.append(globalFilter.getSortByLabel() ? "T" : "F");      

        final String globalFilterKey = NativeDataLayerUtility.getStringFromBuilder(sb);

        String fullKey = dataSourceKey + "_" + dataSpecKey + globalFilterKey;
        associateCacheKeyWithUser(fullKey, context, request.getRequestContext().getUserContext(), dataSource, dataSourceItem, dataSources,
            true /* includeDownloadDate */, successBlock, errorBlock);
    }

    /**
     * Similar to getTabularGlobalFilterCacheKey, but for quick filters.
     */
    public static void getTabularQuickFilterCacheKey(final IDataLayerContext context, final TabularDataServiceFieldDataRequest request, 
            final DataLayerCacheKeySuccessBlock successBlock, final DataLayerErrorBlock errorBlock)
    {
        // The data-source part uses the item from the request's data spec, and the whole key is
        // prefixed with "qfr:" below so it cannot collide with a data key built from the same
        // source.
        BaseDataSource dataSource = request.getDataSource();
        BaseDataSourceItem dataSourceItem = request.getDataSpec().getDataSourceItem();
        ArrayList<BaseDataSource> dataSources = request.getRequestContext().getDataSources();
        String dataSourceKey = getDataSourceCacheKey(context, dataSource, dataSourceItem, dataSources);

        String parentFilterKey = "";
        // For a dynamic quick filter, the binding fields, including their filters, become part of
        // the key, because they can narrow the values the filter lists.
        boolean isDynamic = isDynamicQuickFilterRequest(request);
        if (isDynamic) {
            ArrayList<Field> fields = request.getBindingFields();
            parentFilterKey = getFieldListCacheKey(context, fields, true, true, false);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("_f:");
        sb.append(request.getFieldName());
        sb.append("_st:");
        sb.append(request.getSearchTerm() != null ? request.getSearchTerm() : "");
        sb.append("_tp:");
        // The transposed flag becomes "T" or "F".
        sb.append(boolToString(request.getDataSpec().getIsTransposed()));

        // The field is searched among the spec's active fields; for a calculated field its
        // expression is appended, so editing the formula invalidates the cached values.
        Field field = DashboardModelUtils.getField(DashboardModelUtils.getActiveFields(request.getDataSpec()), request.getFieldName());
        if (field != null && field.getIsCalculated())
            sb.append("_xp:" + field.getExpression());
        
        if (isDynamic) {
            // The other quick filters that can narrow this one are reduced to those with active
            // filters by FilterUtility.getFilteredFields before serializing; an empty candidate
            // list adds no "_pv:" part.
            ArrayList<Field> previousFilters = TabularQueryPlanner.getQuickFilterCandidateFilters(request.getDataSpec(), request.getFieldName());
            if (previousFilters.size() > 0) {
                String filterKey = getFieldListCacheKey(context, FilterUtility.getFilteredFields(previousFilters), true, true, false);
                sb.append("_pv:");
                sb.append(filterKey);
            }  
        }

        final String quickFilterKey = NativeDataLayerUtility.getStringFromBuilder(sb);

        // Example shape: "qfr:" + data-source part + "_" + binding field list (empty when not
        // dynamic) + "_f:Region_st:_tp:F" for field Region with no search term on a spec that is
        // not transposed.
        String fullKey = "qfr:" + dataSourceKey + "_" + parentFilterKey + quickFilterKey;
        associateCacheKeyWithUser(fullKey, context, request.getRequestContext().getUserContext(), dataSource, dataSourceItem, dataSources, 
            true /* includeDownloadDate */, successBlock, errorBlock);
    }

    /**
     * Returns false when the field has no quick filter in the spec, that is when
     * getQuickFilterIndex returns a negative index; otherwise returns that quick filter's dynamic
     * flag.
     */
    private static boolean isDynamicQuickFilterRequest(TabularDataServiceFieldDataRequest dataServiceRequest) {
        int index = TabularQueryPlanner.getQuickFilterIndex(dataServiceRequest.getDataSpec().getQuickFilters(), dataServiceRequest.getFieldName());
        if (index < 0)
            return false;
        return dataServiceRequest.getDataSpec().getQuickFilters().get(index).getIsDynamic();
    }

    /**
     * Builds the key for loading the members of an XMLA element used as a quick filter, prefixed
     * with "xqfr:". The spec and global filter parts are only included when the element's filter
     * is dynamic. Authentication is requested directly from the request's data provider.
     */
    public static void getXmlaQuickFilterCacheKey(final IDataLayerContext context, final XmlaDataServiceFieldDataRequest request,
            final DataLayerStringSuccessBlock successBlock, final DataLayerErrorBlock errorBlock)
    {
        BaseDataSource dataSource = request.getDataSource();
        BaseDataSourceItem dataSourceItem = request.getDataSourceItem();
        ArrayList<BaseDataSource> dataSources = request.getRequestContext().getDataSources();
        String dataSourceKey = getDataSourceCacheKey(context, dataSource, dataSourceItem, dataSources);

        // An element without an XmlaFilter is treated as not dynamic.
        boolean isDynamic = request.getXmlaElement().getXmlaFilter() != null && request.getXmlaElement().getXmlaFilter().getIsDynamic();
        String xmlaSpecKey = "";
        // Non-dynamic filters leave both parts empty, so the key contains "__" between the
        // data-source part and the quick filter part.
        if (isDynamic)
            xmlaSpecKey += getXmlaDataSpecCacheKey(context, request.getDataSpec(), false /* forWidget */, false /* forDataService */);
        String globalFiltersKey = "";
        if (isDynamic)
            globalFiltersKey = getGlobalFiltersCacheKey(context, request.getRequestContext(),
                request.getDataSpec().getBindings()); 
        
        StringBuilder sb = new StringBuilder();
        sb.append("_xf:");
        sb.append(request.getXmlaElement().getUniqueName());
        sb.append("_st:");
        sb.append(request.getSearchTerm() == null ? "" : request.getSearchTerm());
        sb.append("_xp:");
        sb.append(request.getUniqueNameToExpand() != null ? request.getUniqueNameToExpand() : "");
        // Only requests that return selected values add the "_sv:" part; "n" marks an element with
        // no filter, otherwise the filter itself is serialized.
        if (request.getReturnSelectedValues()) {
            sb.append("_sv:");
            XmlaFilter xmlaFilter = request.getXmlaElement().getXmlaFilter();
            if (xmlaFilter == null || xmlaFilter.getFilter() == null)
                sb.append("n");
            else
                appendFilterCacheKey(context, xmlaFilter.getFilter(), sb);
        }

        final String quickFilterKey = NativeDataLayerUtility.getStringFromBuilder(sb);

        // Example with no dynamic parts: "xqfr:" + data-source part + "__" + "_xf:" + element
        // unique name + "_st:" + search term + "_xp:" + the unique name to expand.
        final String fullKey = "xqfr:" + dataSourceKey + "_" + xmlaSpecKey + "_" + globalFiltersKey + quickFilterKey;
        request.getDataProvider()
        .getCacheKeyForDataSourceAuthentication(context, request.getRequestContext().getUserContext(), dataSource, dataSourceItem,
                new DataLayerStringSuccessBlock() {
            @Override
            public void invoke(String authCacheKey) {
                String cacheKey = authCacheKey == null ? fullKey : fullKey + "_" + authCacheKey;
                successBlock.invoke(cacheKey);
            }
        }, errorBlock);
    }

    /**
     * Builds the key for loading values of an XMLA global filter. It records dimension, hierarchy,
     * level and measure names, the expansion and search inputs, and either the current selection
     * or earlier filter selections, then appends the provider's authentication key when one is
     * returned.
     */
    public static void getXmlaGlobalFilterCacheKey(final IDataLayerContext context, final XmlaDataServiceGlobalFilterDataRequest request,
            final DataLayerStringSuccessBlock successBlock, final DataLayerErrorBlock errorBlock)
    {
        XmlaGlobalFilter xmlaGlobalFilter = request.getGlobalFilter();

        BaseDataSource dataSource = request.getDataSource();
        // The data-source part uses the global filter's own data source item.
        BaseDataSourceItem dataSourceItem = xmlaGlobalFilter.getDataSourceItem();
        ArrayList<BaseDataSource> dataSources = request.getRequestContext().getDataSources();
        String dataSourceKey = getDataSourceCacheKey(context, dataSource, dataSourceItem, dataSources);

        StringBuilder sb = new StringBuilder();
        sb.append("d:");
        sb.append(xmlaGlobalFilter.getDimensionUniqueName() == null ? "" : xmlaGlobalFilter.getDimensionUniqueName());
        sb.append("_h:");
        sb.append(xmlaGlobalFilter.getHierarchyUniqueName() == null ? "" : xmlaGlobalFilter.getHierarchyUniqueName());
        sb.append("_l:");
        sb.append(xmlaGlobalFilter.getLevelUniqueName() == null ? "" : xmlaGlobalFilter.getLevelUniqueName());
        sb.append("_m:");
        // A missing measure name is written as "nm" rather than "", unlike the other names in this
        // part.
        sb.append(xmlaGlobalFilter.getMeasureUniqueName() == null ? "nm" : xmlaGlobalFilter.getMeasureUniqueName());
        sb.append("_xp:");
        sb.append(request.getUniqueNameToExpand() == null ? "" : request.getUniqueNameToExpand());
        sb.append("_st:");
        sb.append(request.getSearchTerm() != null ? request.getSearchTerm() : "");
        sb.append("_sv:");
        // The selected-values flag is always written, so a request for selected values and one for
        // the value list never share a key even when no items are selected.
        sb.append(boolToString(request.getReturnSelectedValues()));
        if (request.getReturnSelectedValues()) {
            sb.append("_");
            appendSelectedItems(sb, xmlaGlobalFilter.getSelectedItems());
        }
        else if (xmlaGlobalFilter.getIsDynamic() && request.getGlobalFilterContext() != null &&
            request.getGlobalFilterContext().getGlobalFilters() != null) {
            // Earlier filters are only considered when the request carries a global filter context
            // with a filter list; without one a dynamic filter contributes no "pf_" entries.
            ArrayList<GlobalFilter> previousFilters = DashboardModelUtils.getPreviousCompatibleGlobalFilters(
                request.getGlobalFilterContext().getGlobalFilters(), xmlaGlobalFilter);
            for (GlobalFilter filter : previousFilters) {
                sb.append("pf_");
                sb.append(filter.getId());
                sb.append(":");
                if (filter instanceof DataSourceBasedGlobalFilter) {
                    DataSourceBasedGlobalFilter dsFilter = (DataSourceBasedGlobalFilter) filter;
                    appendSelectedItems(sb, dsFilter.getSelectedItems());
                }
            }
        }

        // Sort-by-label is written as "_sbl:T" or "_sbl:F".
        sb.append("_sbl:");
        sb.append(xmlaGlobalFilter.getSortByLabel() ? "T" : "F");

        final String globalFilterKey = NativeDataLayerUtility.getStringFromBuilder(sb);

        final String fullKey = dataSourceKey + "_" + globalFilterKey;
        // Authentication is requested for request.getDataSourceItem(), while the data-source part
        // above uses the global filter's item.
        request.getDataProvider()
        .getCacheKeyForDataSourceAuthentication(context, request.getRequestContext().getUserContext(), dataSource, request.getDataSourceItem(),
                new DataLayerStringSuccessBlock() {
            @Override
            public void invoke(String authCacheKey) {
                String cacheKey = authCacheKey == null ? fullKey : fullKey + "_" + authCacheKey;
                successBlock.invoke(cacheKey);
            }
        }, errorBlock);
    }

    /**
     * Serializes the current state of every global filter, date filter and global variable bound
     * to a spec. An absent bindings object or list gives "", and a list of bindings gives "GF"
     * followed by one part per binding whose target has state in the dashboard context.
     */
    private static String getGlobalFiltersCacheKey(IDataLayerContext context, DashboardContext dashboardContext, DataSpecBindings bindings) {
        if (bindings == null || bindings.getBindings() == null)
            return "";

        StringBuilder sb = new StringBuilder();
        sb.append("GF");

        for (Binding binding : bindings.getBindings()) {
            // Each binding's source must be a FieldBindingSource, because this cast runs before
            // the target type is examined.
            FieldBindingSource fieldBindingSource = (FieldBindingSource) binding.getSource();
            if (binding.getTarget() instanceof DataBasedGlobalFilterBindingTarget) {
                DataBasedGlobalFilterBindingTarget dataBasedFilterBinding = (DataBasedGlobalFilterBindingTarget) binding.getTarget();
                // A data-based binding contributes only when the global filter context holds an
                // entry for its filter id; otherwise it adds nothing.
                if (dashboardContext.getGlobalFiltersContext().containsKey(dataBasedFilterBinding.getGlobalFilterId())) {
                    sb.append("_");
                    sb.append(dataBasedFilterBinding.getGlobalFilterId());
                    sb.append("_gfn:");
                    sb.append(dataBasedFilterBinding.getGlobalFilterFieldName());
                    sb.append("_fn:");
                    sb.append(fieldBindingSource.getFieldName());
                    sb.append("_op:");
                    sb.append(getOperatorName(binding.getOperator()));

                    sb.append("_v:");
                    // The context entry for the filter id is read as a list of
                    // GlobalFilterSelectedItem, and each item's value for the bound field name is
                    // appended after "_".
                    ArrayList<GlobalFilterSelectedItem> items = (ArrayList<GlobalFilterSelectedItem>) dashboardContext.getGlobalFiltersContext()
                            .get(dataBasedFilterBinding.getGlobalFilterId());
                    for (GlobalFilterSelectedItem item : items) {
                        // Items without a value for the bound field are skipped, so they do not
                        // change the key.
                        if (!item.getFieldValues().containsKey(dataBasedFilterBinding.getGlobalFilterFieldName()))
                            continue; // This item has no value for the filter field

                        sb.append("_");
                        sb.append(NativeStringUtility.toString(item.getFieldValues().getObjectValue(dataBasedFilterBinding.getGlobalFilterFieldName())));
                    }
                }
            } else if (binding.getTarget() instanceof DateGlobalFilterBindingTarget) {
                DateGlobalFilterBindingTarget dateBasedFilterBinding = (DateGlobalFilterBindingTarget) binding.getTarget();
                if (dashboardContext.getDateGlobalFilter() != null) {
                    // Date bindings contribute only when the dashboard has a date global filter.
                    // The rule name embeds the formatted current day for relative rules, so such
                    // keys differ from day to day.
                    sb.append("date");

                    sb.append("_gfn:");
                    sb.append(dateBasedFilterBinding.getGlobalFilterFieldName());
                    sb.append("_fn:");
                    sb.append(fieldBindingSource.getFieldName());
                    sb.append("_op:");
                    sb.append(getOperatorName(binding.getOperator()));

                    sb.append("_v:");
                    sb.append(getDateTimeRuleName(context, dashboardContext.getDateGlobalFilter().getRuleType()));
                    
                    sb.append("_");
                    // For a custom range both ends are appended, giving "__from_to" because a
                    // separator was already written before this check.
                    if (dashboardContext.getDateGlobalFilter().getRuleType() == DashboardDateRuleType.CUSTOM_RANGE &&
                            dashboardContext.getDateGlobalFilter().getCustomDateRange() != null)  {
                        sb.append("_");
                        sb.append(NativeDataLayerUtility.filterValueToString(dashboardContext.getDateGlobalFilter().getCustomDateRange().getFrom()));
                        sb.append("_");
                        sb.append(NativeDataLayerUtility.filterValueToString(dashboardContext.getDateGlobalFilter().getCustomDateRange().getTo()));
                    }

                    // The include-today flag always follows, as "_T_" or "_F_".
                    sb.append(dashboardContext.getDateGlobalFilter().getIncludeToday() ? "_T_" : "_F_");
                }
            }

            else if (binding.getTarget() instanceof GlobalVariableBindingTarget) {
                GlobalVariableBindingTarget globalVariableBinding = (GlobalVariableBindingTarget) binding.getTarget();
                // A variable binding is written whenever the variables context exists; "_v:" stays
                // empty when the variable has no entry, and otherwise the value is serialized with
                // valueToString.
                if (dashboardContext.getGlobalVariablesContext() != null) {
                    sb.append("_gvn:");

                    sb.append(globalVariableBinding.getGlobalVariableName());
                    sb.append("_fn:");
                    sb.append(fieldBindingSource.getFieldName());
                    sb.append("_op:");
                    sb.append(getOperatorName(binding.getOperator()));

                    sb.append("_v:");
                    if (dashboardContext.getGlobalVariablesContext().containsKey(globalVariableBinding.getGlobalVariableName())) {
                        sb.append(valueToString(dashboardContext.getGlobalVariablesContext().get(globalVariableBinding.getGlobalVariableName())));
                    }
                }
            }
            
            
        }

        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * Appends "_si:" for each selected item, followed by "_" and each field value in getAllKeys
     * order; the keys themselves are not written. An item with two values, such as 1 and "A",
     * gives "_si:_1_A", and an item without field values gives only "_si:".
     */
    private static void appendSelectedItems(StringBuilder sb,
            ArrayList<GlobalFilterSelectedItem> selectedItems)
    {
        for (GlobalFilterSelectedItem item : selectedItems) {
            sb.append("_si:");
            if (item.getFieldValues() == null || item.getFieldValues().getCount() == 0) {
                // nothing: the item has no field values
            }
            else {
                for (String key : item.getFieldValues().getAllKeys()) {
                    sb.append("_");
                    sb.append(NativeStringUtility.toString(item.getFieldValues().getObjectValue(key)));
                }
            }
        }
    }

    /**
     * Produces "DS:" + id_provider_properties and any composite part, then "_DSI" + item id + "_"
     * + item properties + "_" + item parameters. When the item wraps a resource item, that item's
     * properties and parameters follow, each after "_".
     */
    private static String getDataSourceCacheKey(IDataLayerContext context, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, ArrayList<BaseDataSource> dataSources) {
        String dsKey = "DS:" + getCacheKey(context, dataSource, dataSources);
        String dsItemKey = "DSI" + dataSourceItem.getId() + "_" + getCacheKey(dataSourceItem.getProperties().
                getValuesDictionary()) + "_" + getCacheKey(dataSourceItem.getParameters().getValuesDictionary());
        if (dataSourceItem.getResourceItem() != null) {
            BaseDataSourceItem resItem = dataSourceItem.getResourceItem();
            dsItemKey += "_" + getCacheKey(resItem.getProperties().getValuesDictionary()) + "_" + getCacheKey(resItem.getParameters().
                    getValuesDictionary());
        }
        return dsKey + "_" + dsItemKey;
    }

    /**
     * Returns "" for ordinary data sources. A composite adds "_CDS:" + join expression + "(" and,
     * for each data set item, its alias, the full data-source key of its inner data source and its
     * data spec key, then ")".
     */
    private static String getCompositeDataSourceCacheKeyPart(IDataLayerContext context, BaseDataSource dataSource, ArrayList<BaseDataSource> dataSources) {
        if (!(dataSource instanceof CompositeDataSource))
            return "";

        CompositeDataSource compositeDS = (CompositeDataSource) dataSource;
        String key = "_CDS:" + compositeDS.getJoinExpression() + "(";

        ArrayList<DataSetItem> dataSetItems = compositeDS.getDataSetItems();
        for (int i = 0; i < dataSetItems.size(); i++) {
            DataSetItem item = dataSetItems.get(i);

            // Inner data sources are looked up by id in dataSources, so that list must contain
            // every data source the composite refers to.
            BaseDataSource innerDS = DashboardModelUtils.getDataSource(dataSources, item.getDataSpec().getDataSourceItem().getDataSourceId());
            if (innerDS == null) {
                logger.error("DataSource {} not found. Cache will NOT be hit.", item.getDataSpec().getDataSourceItem().getDataSourceId());
                // A missing inner data source replaces the whole composite part with a new UUID,
                // so the resulting key cannot match any earlier one.
                return NativeDataLayerUtility.newUuid();
            }
            // The recursive getDataSourceCacheKey call also handles inner data sources that are
            // themselves composites.
            key += "_" + item.getAlias() + "_" + getDataSourceCacheKey(context, innerDS, item.getDataSpec().getDataSourceItem(), dataSources) + "_";
            if (item.getDataSpec() instanceof TabularDataSpec) {
                // Inner specs are keyed with forWidget true and forDataService false, so
                // calculated fields and hidden-field handling follow the widget rules and
                // formatting is left out.
                key += getTabularDataSpecCacheKey(context, (TabularDataSpec) item.getDataSpec(), true, false);
            }
            else if (item.getDataSpec() instanceof XmlaDataSpec) { 
                key += getXmlaDataSpecCacheKey(context, (XmlaDataSpec) item.getDataSpec(), true, false);
            }
            else {
                logger.error("Don't know dataSpec of class {}. Cache will NOT be hit.", item.getDataSpec().getClass());
                // For a spec class that is not handled, a new UUID is appended instead, so this
                // key also cannot match an earlier one.
                key += NativeDataLayerUtility.newUuid();
            }
        }

        key += ")";
        return key;
    }

    /**
     * Concatenates "transpose:" + T or F + "_", the field list, the transposed field list, the
     * quick filter list and the summarization part, with no separators between them. Each part
     * begins with its own marker ("F", "F", "QF:", "SS:"), and the last two are "" when absent.
     */
    private static String getTabularDataSpecCacheKey(IDataLayerContext context, TabularDataSpec dataSpec, boolean forWidget, boolean forDataService) {
        String fieldKey = getFieldListCacheKey(context, dataSpec.getFields(), true, forWidget, forDataService);
        String transposeFieldKey = getFieldListCacheKey(context, dataSpec.getTransposedFields(), true, forWidget, forDataService);
        // forDataService is passed to the summarization helper, where it decides whether
        // formatting is included.
        String summarizationKey = getSummarizationSpecCacheKey(context, dataSpec.getSummarizationSpec(), forDataService);
        String quickFiltersKey = getQuickFiltersCacheKey(dataSpec.getQuickFilters());

        String transpose = "transpose:" + boolToString(dataSpec.getIsTransposed()) + "_";

        return transpose + fieldKey + transposeFieldKey + quickFiltersKey + summarizationKey;
    }

    /**
     * Returns "F" followed by "_" and the serialization of each field, or just "F" for a null or
     * empty list. Calculated fields are skipped unless forWidget is true. includeFilter controls
     * whether each field's filter is written, and forDataService whether its formatting is
     * written.
     */
    private static String getFieldListCacheKey(IDataLayerContext context, ArrayList<Field> fields, boolean includeFilter, boolean forWidget,
            boolean forDataService)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("F");

        if (fields != null && fields.size() > 0) {
            for (Field field : fields) {
                if (field.getIsCalculated() && !forWidget)
                    // calculated fields are only part of the key when building it for a widget
                    continue;

                sb.append("_");
                appendFieldCacheKey(context, field, sb, includeFilter, forDataService);
            }

            return NativeDataLayerUtility.getStringFromBuilder(sb);
        }
        else {
            return NativeDataLayerUtility.getStringFromBuilder(sb);
        }
    }

    /**
     * Returns "" for a null or empty list; otherwise "QF:" followed by each field name, "_" and
     * "d" or "nd". No separator is written between filters, so Region (dynamic) then City (not
     * dynamic) gives "QF:Region_dCity_nd".
     */
    private static String getQuickFiltersCacheKey(ArrayList<QuickFilter> filters) {
        if (filters == null || filters.size() <= 0)
            return "";

        StringBuilder sb = new StringBuilder();

        sb.append("QF:");

        for (QuickFilter filter : filters) {
            sb.append(filter.getFieldName());
            sb.append("_");
            sb.append(filter.getIsDynamic() ? "d" : "nd");
        }

        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * Returns "" for a null spec. For a spec with no rows, columns or values, no ad hoc fields and
     * all totals shown without optional totals, the result is "SS:_R:_C:_V:_nadh_tctrnot". The
     * forWidget parameter only decides whether date and value formatting is written.
     */
    private static String getSummarizationSpecCacheKey(IDataLayerContext context, SummarizationSpec spec, boolean forWidget) {
        if (spec == null)
            return "";

        StringBuilder sb = new StringBuilder();
        sb.append("SS:");

        appendSummarizationFields("R:", spec.getRows(), sb, forWidget);
        appendSummarizationFields("C:", spec.getColumns(), sb, forWidget);
        appendSummarizationValues(context,"V:", spec.getValues(), sb, forWidget);
        sb.append("_");
        // The ad hoc field count is written only when it is set; a null count is written as
        // "nadh", so it stays distinct from any number.
        if (! NativeDataLayerUtility.isNullInt(spec.getAdHocFields()))
            sb.append("adh:").append(NativeDataLayerUtility.intToString(NativeDataLayerUtility.unwrapInt(spec.getAdHocFields())));
        else
            sb.append("nadh");
        sb.append("_").append(spec.getHideGrandTotalCol() ? "ntc" : "tc")
        .append(spec.getHideGrandTotalRow() ? "ntr" : "tr")
        .append(spec.getOptionalTotals() ? "ot" : "not");
        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * Concatenates the row and column dimension parts (both marked "d:"), the filter part ("f:"),
     * the measure part ("m:") and the grand total and optional total flags. Empty lists add "", so
     * only the two flag suffixes are always present.
     */
    private static String getXmlaDataSpecCacheKey(IDataLayerContext context, XmlaDataSpec spec, boolean forWidget, boolean forDataService) {
        String dimensionKey = getDimensionListCacheKey(context, spec.getRows());
        String columnKey = getDimensionListCacheKey(context, spec.getColumns());
        String filterKey = getFilterListCacheKey(context, spec.getFilters());
        String measureKey = getMeasureListCacheKey(spec.getMeasures(), forWidget, forDataService);

        String gts = "_gt:" + boolToString(spec.getShowGrandTotals());
        String ots = "_ot:" + boolToString(spec.getOptionalTotals());

        return dimensionKey + columnKey + filterKey + measureKey + gts + ots;
    }

    /**
     * Returns "" for an empty list. For each dimension it writes the unique name, expanded items,
     * drill-down members, an optional user caption, an optional filter, the sorting code and the
     * sort-by-label flag, so any change to how the dimension is laid out changes the key.
     */
    private static String getDimensionListCacheKey(IDataLayerContext context, ArrayList<XmlaDimensionElement> dimensionList) {
        if (dimensionList == null || dimensionList.size() <= 0)
            return "";

        StringBuilder sb = new StringBuilder();
        sb.append("d:");

        for (XmlaDimensionElement dimension : dimensionList) {
            sb.append("_");
            sb.append(dimension.getUniqueName());
            sb.append("_ex:");

            // Expanded items and drill-down members are joined with "_", and empty lists leave
            // "_ex:" and "_dd:" with nothing after them.
            appendStringListCacheKey(dimension.getExpandedItems(), sb);

            sb.append("_dd:");

            appendXmlaMemberListCacheKey(dimension.getDrillDownMembers(), sb);

            sb.append("_");
            if (dimension.getUserCaption() != null) {
                sb.append(dimension.getUserCaption());
                sb.append("_");
            }

            // Only dimensions whose XmlaFilter carries a Filter add a filter part; the others go
            // straight to the sorting code.
            if (dimension.getXmlaFilter() != null && dimension.getXmlaFilter().getFilter() != null) {
                appendFilterCacheKey(context, dimension.getXmlaFilter().getFilter(), sb);
                sb.append("_");
            }

            sb.append(getSortingName(dimension.getSorting()));

            sb.append("_");
            sb.append(boolToString(dimension.getFieldSortingByLabel()));
        }

        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * Like the dimension list but only the unique name and, when present, the filter are written.
     * A dimension without a filter adds just "_" and its name.
     */
    private static String getFilterListCacheKey(IDataLayerContext context, ArrayList<XmlaDimensionElement> dimensionList) {
        if (dimensionList == null || dimensionList.size() <= 0)
            return "";

        StringBuilder sb = new StringBuilder();
        sb.append("f:");

        for (XmlaDimensionElement dimension : dimensionList) {
            sb.append("_");
            sb.append(dimension.getUniqueName());

            if (dimension.getXmlaFilter() == null || dimension.getXmlaFilter().getFilter() == null)
                continue;

            sb.append("_");
            appendFilterCacheKey(context, dimension.getXmlaFilter().getFilter(), sb);
        }

        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * Returns "" for an empty list. For a widget, hidden measures are skipped; otherwise
     * calculated measures are skipped. The && operators bind before ||, so the test reads as
     * (forWidget and hidden) or (not forWidget and calculated).
     */
    private static String getMeasureListCacheKey(ArrayList<XmlaMeasure> measureList, boolean forWidget, boolean forDataService) {
        if (measureList == null || measureList.size() <= 0)
            return "";

        StringBuilder sb = new StringBuilder();
        sb.append("m:");

        for (XmlaMeasure measure : measureList) {
            if (forWidget && measure.getIsHidden() || !forWidget && measure.getIsCalculated())
                continue;

            sb.append("_");
            sb.append(measure.getUniqueName());
            sb.append("_");

            if (measure.getUserCaption() != null) {
                sb.append(measure.getUserCaption());
                sb.append("_");
            }

            // A calculated measure writes "calc:" plus its expression, with a null expression
            // written as "", so editing the formula changes the key.
            if (measure.getIsCalculated())
                sb.append("calc:").append(measure.getExpression() == null ? "" : measure.getExpression());
            else
                sb.append("ncalc");

            // Formatting and conditional formatting are written only for data service requests;
            // null values become "fmt:n" and "cfmt:n".
            if (forDataService) {
                if (measure.getFormatting() == null)
                    sb.append("fmt:n");
                else
                    appendFormattingCacheKey(measure.getFormatting(), sb);

                sb.append("_");
                if (measure.getConditionalFormatting() == null)
                    sb.append("cfmt:n");
                else
                    appendConditionalFormattingCacheKey(measure.getConditionalFormatting(), sb);
            }
        }

        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * Writes "_" + prefix, then for each field its name, drill-down elements, expanded items, the
     * date aggregation code for date fields and the sort-by field. A null or empty list leaves
     * just the prefix, such as "_R:".
     */
    private static void appendSummarizationFields(String prefix, ArrayList<SummarizationDimensionField> fields, StringBuilder sb,
            boolean includeFormatting)
    {
        sb.append("_").append(prefix);
        if (fields == null || fields.size() == 0)
            // nothing to do
            return;

        for (SummarizationDimensionField field : fields) {
            sb.append(field.getFieldName());
            sb.append("_");
            appendStringListCacheKey(field.getDrillDownElements(), sb);
            sb.append("_");
            appendStringListCacheKey(field.getExpandedItems(), sb);
            sb.append("_");

            boolean isDateField = (field instanceof SummarizationDateField);
            // Only SummarizationDateField instances carry a date aggregation. A YEAR field, for
            // example, adds "yy_" before "sbf:".
            if (isDateField) {
                SummarizationDateField dateField = (SummarizationDateField) field;
                sb.append(getDateAggregationName(dateField.getDateAggregationType()));
                sb.append("_");
            }
            
            sb.append("sbf:");
            sb.append(field.getSortByField() == null ? "" : field.getSortByField());

            // Date formatting is written only when includeFormatting is set, and then only for
            // date fields; a null formatting is written as "fmt:n".
            if (includeFormatting && isDateField) {
                SummarizationDateField dateField = (SummarizationDateField) field;
                sb.append("_");
                if (dateField.getDateFormatting() == null)
                    sb.append("fmt:n");
                else
                    appendFormattingCacheKey(dateField.getDateFormatting(), sb);
            }

            sb.append("_");
        }
    }


    /**
     * Writes "_" + prefix, then for each value field its name, label, user caption, calculated
     * expression, aggregation code, filter, hidden flag and sorting. Formatting is added when
     * includeFormatting is set. Fields follow each other with no separator between them.
     */
    private static void appendSummarizationValues(IDataLayerContext context, String prefix, ArrayList<SummarizationValueField> fields, StringBuilder sb,
            boolean includeFormatting) {
        sb.append("_").append(prefix);
        if (fields == null || fields.size() == 0)
            // nothing to do
            return;

        for (SummarizationValueField field : fields) {
            sb.append(field.getFieldName());
            sb.append("_lb:");
            // A null label writes nothing after "_lb:", while a user caption is only written
            // together with its "_uc:" marker.
            if (field.getFieldLabel() != null)
                sb.append(field.getFieldLabel());
            if (field.getUserCaption() != null)
                sb.append("_uc:").append(field.getUserCaption());
            sb.append("_");
            if (field.getIsCalculated())
                sb.append("calc:").append(field.getExpression() == null ? "" : field.getExpression());
            else
                sb.append("ncalc");
            sb.append("_");
            sb.append(getAggregationName(field.getAggregationType()));
            sb.append("_");
            // A value field with no filter writes nothing between the aggregation code's trailing
            // "_" and "_h:".
            if (field.getFilter() != null) {
                appendFilterCacheKey(context, field.getFilter(), sb);
            }
            sb.append("_h:");
            sb.append(boolToString(field.getIsHidden()));
            sb.append("_");
            sb.append(getSortingName(field.getSorting()));

            if (includeFormatting) {
                sb.append("_");
                if (field.getFormatting() == null)
                    sb.append("fmt:n");
                else
                    appendFormattingCacheKey(field.getFormatting(), sb);

                sb.append("_");
                if (field.getConditionalFormatting() == null)
                    sb.append("cfmt:n");
                else
                    appendConditionalFormattingCacheKey(field.getConditionalFormatting(), sb);
            }
        }
    }

    /**
     * Writes name, type code, sorting code and hidden flag, then optional parts. A NUMBER field
     * named Amount, sorted DESC, not hidden and with no other settings gives
     * "Amount_number_desc_h:f".
     */
    private static void appendFieldCacheKey(IDataLayerContext context, Field field, StringBuilder sb, boolean includeFilter,
            boolean includeFormatting) {
        sb.append(field.getFieldName());
        sb.append("_");
        sb.append(getTypeName(field.getFieldType()));
        sb.append("_");
        sb.append(getSortingName(field.getSorting()));

        sb.append("_h:");
        sb.append(field.getIsHidden() ? "t" : "f");

        // Label, user caption and metadata label are each written only when non-null; the caption
        // and metadata label carry their own markers ("_uc:", "_mc:") so they cannot be confused
        // with the label.
        if (field.getFieldLabel() != null) // the label itself
            sb.append("_").append(field.getFieldLabel());
        if (field.getUserCaption() != null)
            sb.append("_uc:").append(field.getUserCaption());
        if (field.getMetadata() != null && field.getMetadata().getLabel() != null)
            sb.append("_mc:").append(field.getMetadata().getLabel());

        // The filter is written only when includeFilter is true, so callers choose whether field
        // filters take part in the key.
        if (field.getFilter() != null && includeFilter) {
            sb.append("_");
            appendFilterCacheKey(context, field.getFilter(), sb);
        }

        if (field.getExpression() != null)
            sb.append("_ex:").append(field.getExpression());

        // With formatting included, absent specs still write "fmt:n" and "cfmt:n", which keeps a
        // field without formatting distinct from one whose formatting is present.
        if (includeFormatting) {
            sb.append("_");
            if (field.getFormatting() == null)
                sb.append("fmt:n");
            else
                appendFormattingCacheKey(field.getFormatting(), sb);

            sb.append("_");
            if (field.getConditionalFormatting() == null)
                sb.append("cfmt:n");
            else
                appendConditionalFormattingCacheKey(field.getConditionalFormatting(), sb);
        }

        // Field settings are written only when present; only DateTimeFieldSettings add content
        // beyond "st:".
        if (field.getSettings() != null) {
            sb.append("_");
            appendFieldSettingsCacheKey(field.getSettings(), sb);
        }
    }

    /**
     * Serializes a filter according to its filter type. ALL_VALUES gives "_all",
     * FILTER_EMPTY_VALUES gives "_empty", SELECTED_VALUES gives "_svalues" plus each value's name
     * and value, and FILTER_BY_RULE gives "_rule_" plus a rule part chosen by the filter's class.
     * Any other filter type appends nothing.
     */
    private static void appendFilterCacheKey(IDataLayerContext context, Filter filter, StringBuilder sb) {
        if (filter.getFilterType() == DashboardFilterEnumType.ALL_VALUES)
            sb.append("_all");
        else if (filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES)
            sb.append("_empty");
        else if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES) {
            sb.append("_svalues");
            // A selected-values filter with no values writes only "_svalues".
            if (filter.getSelectedValues() == null || filter.getSelectedValues().size() <= 0)
                return;
            for (FilterValue value : filter.getSelectedValues()) {
                sb.append("_");
                sb.append(value.getName() == null ? "" : value.getName());
                sb.append("_");
                sb.append(NativeDataLayerUtility.filterValueToString(value.getValue()));
            }
        }
        else if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE) {
            // Each rule part starts with a class marker (number_, string_, dtime_, time_, xmla_,
            // xdate_), so rules of different filter classes cannot produce the same text.
            sb.append("_rule_");
            if (filter instanceof NumberFilter) {
                sb.append("number_");
                NumberFilter numberFilter = (NumberFilter) filter;
                sb.append(getNumberRuleName(numberFilter.getRuleType()));
                sb.append("_");
                // A NumberFilter with ABOVE_VALUE adds "number_av_" followed by
                // filterValueToString of its value.
                sb.append(NativeDataLayerUtility.filterValueToString(numberFilter.getValue()));
            }
            else if (filter instanceof StringFilter) {
                sb.append("string_");
                StringFilter stringFilter = (StringFilter) filter;
                sb.append(getStringRuleName(stringFilter.getRuleType()));

                sb.append("_");
                sb.append(NativeDataLayerUtility.filterValueToString(stringFilter.getValue() == null ? null :
                        StringHelper.toLowerCaseInvariant(stringFilter.getValue()))); // Lower-cased so the key does not depend on letter case
            }
            else if (filter instanceof DateTimeFilter) {
                sb.append("dtime_");
                DateTimeFilter dateFilter = (DateTimeFilter) filter;
                // Relative date rules embed the formatted current day through getDateTimeRuleName,
                // so their keys change when that day changes.
                sb.append(getDateTimeRuleName(context, dateFilter.getRuleType()));

                // Range ends are written only for CUSTOM_RANGE with a range present; the
                // include-today flag is always written afterwards.
                if (dateFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE &&
                    dateFilter.getCustomDateRange() != null)
                {
                    sb.append("_");
                    sb.append(NativeDataLayerUtility.filterValueToString(dateFilter.getCustomDateRange().getFrom()));
                    sb.append("_");
                    sb.append(NativeDataLayerUtility.filterValueToString(dateFilter.getCustomDateRange().getTo()));
                }
                sb.append(dateFilter.getIncludeToday() ? "_T_" : "_F_");
            }
            else if (filter instanceof TimeFilter) {
                sb.append("time_");
                TimeFilter timeFilter = (TimeFilter) filter;
                sb.append(getTimeRuleName(timeFilter.getRuleType()));

                // Time filters write range ends only for CUSTOM_RANGE and, unlike date filters, no
                // include-today flag.
                if (timeFilter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE &&
                    timeFilter.getCustomTimeRange() != null)
                {
                    sb.append("_");
                    sb.append(NativeDataLayerUtility.filterValueToString(timeFilter.getCustomTimeRange().getFrom()));
                    sb.append("_");
                    sb.append(NativeDataLayerUtility.filterValueToString(timeFilter.getCustomTimeRange().getTo()));
                }
            } 

            else if (filter instanceof XmlaRegularFilter) {
                sb.append("xmla_");
                XmlaRegularFilter xmlaFilter = (XmlaRegularFilter) filter;
                // An XMLA filter with no rule writes just "xmla_" and returns.
                if (xmlaFilter.getFilterRule() == null)
                    // nothing
                    return;
                if (xmlaFilter.getFilterRule() instanceof XmlaStringFilterRule) {
                    XmlaStringFilterRule stringFilterRule = (XmlaStringFilterRule) xmlaFilter.getFilterRule();
                    sb.append("str_");
                    sb.append(getStringRuleName(stringFilterRule.getRuleType()));
                    sb.append("_");
                    sb.append(NativeDataLayerUtility.filterValueToString(stringFilterRule.getValue() == null ? null :
                            StringHelper.toLowerCaseInvariant(stringFilterRule.getValue()))); // Lower-cased so the key does not depend on letter case
                }
                else if (xmlaFilter.getFilterRule() instanceof XmlaNumberFilterRule) {
                    sb.append("num_");
                    XmlaNumberFilterRule numberFilterRule = (XmlaNumberFilterRule) xmlaFilter.getFilterRule();
                    sb.append(getNumberRuleName(numberFilterRule.getRuleType()));
                    sb.append("_");
                    sb.append(NativeDataLayerUtility.filterValueToString(numberFilterRule.getValue()));
                }
                else {
                    // Rule classes other than the string and number rules write only "xmla_" and
                    // are logged.
                    logger.error("Invalid XMLA filter rule {}", xmlaFilter.getFilterRule());
                }
            } 
            else if (filter instanceof XmlaDateFilter) {
                sb.append("xdate_");
                XmlaDateFilter xDateFilter = (XmlaDateFilter) filter;

                // XMLA date filters follow the same pattern as DateTimeFilter, except that "_" is
                // always written after the rule name, so a custom range gives "__from_to".
                sb.append(getDateTimeRuleName(context, xDateFilter.getRuleType()));
                sb.append("_");
                if (xDateFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE &&
                        xDateFilter.getCustomDateRange() != null)
                {
                    sb.append("_");
                    sb.append(NativeDataLayerUtility.filterValueToString(xDateFilter.getCustomDateRange().getFrom()));
                    sb.append("_");
                    sb.append(NativeDataLayerUtility.filterValueToString(xDateFilter.getCustomDateRange().getTo()));
                }
                sb.append(xDateFilter.getIncludeToday() ? "_T_" : "_F_");
            }              
            else {
                // A rule-based filter of any other class writes only "_rule_" and is logged.
                logger.error("Invalid filter type {}", filter);
            }
        }
    }

    /**
     * Always writes "st:"; DateTimeFieldSettings add "fy:" with the fiscal year start month and
     * "_tz:" with t or f for the local time zone flag, and other settings classes add nothing
     * more.
     */
    private static void appendFieldSettingsCacheKey(FieldSettings fieldSettings, StringBuilder sb) {
        sb.append("st:");
        if (fieldSettings instanceof DateTimeFieldSettings) {
            DateTimeFieldSettings dateSettings = (DateTimeFieldSettings) fieldSettings;
            sb.append("fy:");
            sb.append(NativeDataLayerUtility.intToString(dateSettings.getDateFiscalYearStartMonth()));
            sb.append("_tz:");
            sb.append(dateSettings.getDisplayInLocalTimeZone() ? "t" : "f");
        }
    }

    /**
     * Writes "fmt:" then a number or date part chosen by class, then the locale when one is set. A
     * NUMBER spec with 2 decimal digits, no Mk format, a grouping separator and MINUS_SIGN gives
     * "fmt:n_n_2FT-", with 2 being intToString of the digit count.
     */
    private static void appendFormattingCacheKey(FormattingSpec spec, StringBuilder sb) {
        sb.append("fmt:");
        if (spec instanceof NumberFormattingSpec) {
            sb.append("n_");
            NumberFormattingSpec numberSpec = (NumberFormattingSpec) spec;

            sb.append(getFormattingTypeName(numberSpec.getFormatType()));
            sb.append("_");
            // Only currency formats write the symbol, placed straight before the digit count; a
            // null or empty symbol becomes "_".
            if (numberSpec.getFormatType() == DashboardNumberFormattingType.CURRENCY) {
                sb.append(StringHelper.isNullOrEmpty(numberSpec.getCurrencySymbol()) ? "_" : numberSpec.getCurrencySymbol());
            }

            sb.append(NativeDataLayerUtility.intToString(numberSpec.getDecimalDigits()));
            sb.append(numberSpec.getApplyMkFormat() ? "T" : "F");
            sb.append(numberSpec.getShowGroupingSeparator() ? "T" : "F");
            sb.append(getNegativeFormatTypeName(numberSpec.getNegativeFormat()));
        }
        else if (spec instanceof DateFormattingSpec) {
            sb.append("d_");
            DateFormattingSpec dateSpec = (DateFormattingSpec) spec;
            sb.append(StringHelper.isNullOrEmpty(dateSpec.getDateFormat()) ? "_" : dateSpec.getDateFormat());
        }
        // The null check on spec lets the locale step run even though callers already pass a
        // non-null spec; specs of other classes write only "fmt:" and the locale.
        if (spec != null && spec.getLocale() != null) {
            sb.append("_locale_").append(spec.getLocale());
        }
    }

    /**
     * Writes "cfmt:min:" and the minimum bound, "_max:" and the maximum bound, then "bands:" and
     * each band's shape, color, type and value, every one preceded by "_". Without bands the key
     * ends after the maximum bound.
     */
    private static void appendConditionalFormattingCacheKey(ConditionalFormattingSpec spec, StringBuilder sb) {
        sb.append("cfmt:");

        sb.append("min:");
        appendBound(spec.getMinimum(), sb);

        sb.append("_max:");
        appendBound(spec.getMaximum(), sb);

        if (spec.getBands() != null) {
            sb.append("bands:");
            for (ConditionalFormattingBand band : spec.getBands()) {
                sb.append("_");
                sb.append(getShapeTypeName(band.getShape()));
                sb.append("_");
                sb.append(getColorName(band.getColor()));
                sb.append("_");
                sb.append(getBandTypeName(band.getType()));
                sb.append("_");

                // A null band value is written as "n"; otherwise the value is formatted with
                // formatDecimal using the arguments 0 and 2, so values that format to the same
                // text share a key.
                Number value = band.getValue();
                if (NativeDataLayerUtility.isNullDouble(value))
                    sb.append("n");
                else
                    sb.append(NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.unwrapDouble(value), 0, 2));
            }
        }
    }

    /**
     * Maps each shape to a short code, with "n" for any other value; a null shape makes the switch
     * throw NullPointerException.
     */
    private static String getShapeTypeName(DashboardShapeType shape) {
        switch (shape) {
            case ARROW_DOWN:
                return "ad";
            case ARROW_RIGHT:
                return "ar";
            case ARROW_LEFT:
                return "al";
            case ARROW_UP:
                return "au";
            case CIRCLE:
                return "c";
            case DASH:
                return "d";
            default:
                return "n";

        }
    }

    /**
     * Maps each band color to a short code, with "n" for any other value.
     */
    private static String getColorName(DashboardBandColorType color) {
        switch (color) {
            case GRAY:
                return "g";
            case GREEN:
                return "gr";
            case RED:
                return "r";
            case YELLOW:
                return "y";
            case BLUE:
                return "b";
            case WHITE:
                return "w";
            default:
                return "n";

        }
    }

    /**
     * Maps band types to "n" or "p", and any other type to "_".
     */
    private static String getBandTypeName(DashboardBandType type) {
        switch (type) {
            case NUMBER_VALUE:
                return "n";
            case PERCENTAGE:
                return "p";
            default:
                return "_";

        }
    }

    /**
     * Writes "n" for a null bound, "h" or "l" for the highest and lowest value types, and the
     * formatted number or "n" for NUMBER_VALUE.
     */
    private static void appendBound(Bound bound, StringBuilder sb) {
        if (bound == null)
            sb.append("n");
        else {
            switch (bound.getValueType()) {
                case HIGHEST_VALUE: sb.append("h"); break;
                case LOWEST_VALUE: sb.append("l"); break;
                case NUMBER_VALUE: 
                    Number value = bound.getValue();
                    if (NativeDataLayerUtility.isNullDouble(value))
                        sb.append("n");
                    else
                        sb.append(NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.unwrapDouble(value), 0, 2));
                    break;
                // Any other bound value type writes nothing, leaving "min:" or "_max:" empty.
                default: break;
            }
        }
    }

    /**
     * Maps the negative number format to "-" or "()" and anything else to "_".
     */
    private static String getNegativeFormatTypeName(DashboardNegativeFormatType type) {
        switch (type) {
            case MINUS_SIGN:
                return "-";
            case PARENTHESIS:
                return "()";
            default:
                return "_";
        }
    }

    /**
     * Maps each aggregation type to a short code; an unknown type is logged and written as "?", so
     * keys are still produced.
     */
    private static String getAggregationName(DashboardAggregationType type) {
        switch (type) {
            case AVG:
                return "a";
            case COUNT_DISTINCT:
                return "cd";
            case MAX:
                return "ma";
            case MIN:
                return "mi";
            case COUNT_ROWS:
                return "c";
            case SUM:
                return "s";
            case ST_DEV:
                return "sd";
            case VARIANCE:
                return "v";
            case AUTO:
                return "au";
            case COUNT_NON_EMPTY:
                return "cne";
            default:
                logger.error("Invalid aggregation type {}", type);
                return "?";
        }
    }

    /**
     * Maps each date aggregation level to a fixed two-letter code; an unknown level is logged and
     * written as "?".
     */
    private static String getDateAggregationName(DashboardDateAggregationType type) {
        switch (type) {
            case DAY:
                return "dd";
            case HOUR:
                return "hh";
            case MINUTE:
                return "mm";
            case MONTH:
                return "MM";
            case QUARTER:
                return "QQ";
            case SEMESTER:
                return "WW";
            case YEAR:
                return "yy";
            default:
                logger.error("Invalid date aggregation type {}", type);
                return "?";
        }
    }

    /**
     * Maps sorting to "nsort", "asc" or "desc"; an unknown value is logged and written as "?".
     */
    private static String getSortingName(DashboardSortingType sorting) {
        switch (sorting) {
            case NONE: return "nsort";
            case ASC: return "asc";
            case DESC: return "desc";
            default:
                logger.error("Unexpected sorting type {}", sorting);
                return "?";
        }
    }

    /**
     * Maps the field data type to a readable name; an unknown type is logged and written as "?".
     */
    private static String getTypeName(DashboardDataType type) {
        switch (type) {
            case STRING1: return "string";
            case NUMBER: return "number";
            case DATE: return "date";
            case DATE_TIME: return "datetime";
            case TIME: return "time";
            default:
                logger.error("Unexpected data type {}", type);
                return "?";
        }
    }

    /**
     * Maps number format types to "c", "n" or "%", and any other type to "_".
     */
    private static String getFormattingTypeName(DashboardNumberFormattingType formatType) {
        switch (formatType) {
            case CURRENCY: return "c";
            case NUMBER: return "n";
            case PERCENT: return "%";
            default: return "_";
        }
    }

    /**
     * Returns a short code for the date rule. Every rule except CUSTOM_RANGE, ALL_TIME and NONE,
     * and any unknown rule, also carries the formatted value of the context's getToday(), so their
     * keys differ on each value of getToday().
     */
    private static String getDateTimeRuleName(IDataLayerContext context,
            DashboardDateRuleType ruleType)
    {
        // The current day is formatted on every call, even for rules that do not use it.
        String todayStr = NativeDataLayerUtility.formatDate(context.getDateTime().getToday());
        switch (ruleType) {
            case TODAY: return "t_" + todayStr;
            case PREVIOUS_YEAR: return "py_" + todayStr;
            case PREVIOUS_QUARTER: return "pq_" + todayStr;
            case PREVIOUS_MONTH: return "pm_" + todayStr;
            case THIS_QUARTER: return "tq_" + todayStr;
            case THIS_YEAR: return "ty_" + todayStr;
            case YESTERDAY: return "y_" + todayStr;
            case MONTH_TO_DATE: return "mtd_" + todayStr;
            case QUARTER_TO_DATE: return "qtd_" + todayStr;
            // Custom ranges are keyed by their range ends, which callers append after this code,
            // so no day is needed here.
            case CUSTOM_RANGE: return "cr";
            case LAST_MONTH: return "lm_" + todayStr;
            case LAST_WEEK: return "lw_" + todayStr;
            case YEAR_TO_DATE: return "ytd_" + todayStr;
            case LAST_YEAR: return "ly_" + todayStr;
            case ALL_TIME: return "all";
            case THIS_MONTH: return "tm_" + todayStr;
            case NEXT_MONTH: return "nm_" + todayStr;
            case NEXT_YEAR: return "ny_" + todayStr;
            case NEXT_QUARTER: return "nq_" + todayStr;
            case TRAILING_TWELVE_MONTHS: return "ttm_" + todayStr;
            case NONE: return "none";
            default:
                logger.error("Invalid date rule type {}", ruleType);
                return "?";       
        }
    }

    /**
     * Maps the global filter binding operator to "BW", "CT" or "EQ"; any other operator writes "",
     * leaving "_op:" empty.
     */
    private static String getOperatorName(
            DashboardGlobalFilterBindingOperatorType operator) {
        switch (operator) {
        case BETWEEN: return "BW";
        case CONTAINS: return "CT";
        case EQUALS: return "EQ";
        default: return "";
        }
    }

    /**
     * Maps number rule types to short codes; an unknown rule is logged and written as "?".
     */
    private static String getNumberRuleName(DashboardNumberRuleType ruleType) {
        switch (ruleType) {
            case ABOVE_AVERAGE: return "aavg";
            case ABOVE_EQUALS_VALUE: return "aev";
            case ABOVE_VALUE: return "av";
            case BELOW_AVERAGE: return "bavg";
            case BELOW_EQUALS_VALUE: return "bev";
            case BELOW_VALUE: return "bv";
            case BOTTOM_ITEMS: return "bi";
            case BOTTOM_PERCENT: return "bp";
            case TOP_ITEMS: return "ti";
            case TOP_PERCENT: return "tp";
            case NONE: return "none";
            default:
                logger.error("Invalid number rule type {}", ruleType);
                return "?";
        }
    }

    /**
     * Maps string rule types to short codes; NONE is written as "nn", and an unknown rule is
     * logged and written as "?".
     */
    private static String getStringRuleName(DashboardStringRuleType ruleType) {
        switch (ruleType) {
            case CONTAINS: return "cnt";
            case ENDS_WITH: return "ew";
            case EQUALS: return "eq";
            case NOT_CONTAINS: return "nc";
            case NOT_EQUALS: return "ne";
            case STARTS_WITH: return "sw";
            case NONE: return "nn";
            default:
                logger.error("Invalid string rule type {}", ruleType);
                return "?";
        }
    }

    /**
     * Maps time rule types to short codes; an unknown rule is logged and written as "?".
     */
    private static String getTimeRuleName(DashboardTimeRuleType ruleType) {
        switch (ruleType) {
            case CUSTOM_RANGE: return "cr";
            case ALL_TIME: return "all";
            case NONE: return "none";
            default:
                logger.error("Invalid time rule type {}", ruleType);
                return "?";
        }
    }

    /**
     * Delegates with no properties skipped.
     */
    private static String getDataSourceItemCacheKey(BaseDataSourceItem dataSourceItem) {
        return getDataSourceItemCacheKey(dataSourceItem, null);
    }

    /**
     * Serializes the item's properties, minus any names in propertiesToSkip, then "_" and its
     * parameters in full; two empty dictionaries give "_".
     */
    private static String getDataSourceItemCacheKey(BaseDataSourceItem dataSourceItem, @SuppressWarnings("rawtypes") ArrayList propertiesToSkip) {
        return getCacheKey(dataSourceItem.getProperties().getValuesDictionary(), propertiesToSkip) + "_" +
            getCacheKey(dataSourceItem.getParameters().getValuesDictionary());
    }

    /**
     * Joins the list with "_" and writes nothing for a null or empty list; ["a", "b"] becomes
     * "a_b".
     */
    private static void appendStringListCacheKey(
            ArrayList<String> list, StringBuilder sb)
    {
        if (list == null || list.size() == 0)
            return;

        boolean first = true;
        for (String s : list) {
            if (first)
                first = false;
            else
                sb.append("_");
            sb.append(s);
        }
    }

    /**
     * Joins the members' unique names with "_" and writes nothing for a null or empty list.
     */
    private static void appendXmlaMemberListCacheKey(
            ArrayList<XmlaMember> members, StringBuilder sb) {
        if (members == null || members.size() == 0)
            return;

        boolean first = true;
        for (XmlaMember member : members) {
            if (first)
                first = false;
            else
                sb.append("_");
            sb.append(member.getUniqueName());
        }
    }

    /**
     * Serializes a dictionary without skipping any keys.
     */
    public static String getCacheKey(HashMap dict)
    {
      return getCacheKey(dict, null);
    }

    /**
     * Returns "" for a null or empty dictionary. Otherwise it writes "key:value" pairs joined by
     * "_" in sorted key order, so dictionaries that hold the same entries give the same string
     * whatever their insertion order. If the comparator puts "a" before "b", {b: 2, a: 1} gives
     * "a:1_b:2".
     */
    public static String getCacheKey(HashMap dict, ArrayList propertiesToSkip)
    {
      if (dict == null || dict.size() == 0)
        return "";

      StringBuilder sb = new StringBuilder();

      // The key list is obtained from NativeDataLayerUtility.getKeysList and then changed by
      // removeAll and sortList.
      ArrayList<String> keys = NativeDataLayerUtility.getKeysList(dict);
      if (propertiesToSkip != null) {
        // Skipped names are removed before sorting; a skip list naming keys that are not present
        // changes nothing.
        keys.removeAll(propertiesToSkip);
      }

      // Make sure to order the keys!
      NativeDataLayerUtility.sortList(keys, new DataLayerCompareBlock() {
        @Override
        public int invoke(Object v1, Object v2) {
          // Keys are ordered by compareLiteralCaseInsensitive, and each key is expected to be a
          // String because of this cast.
          return NativeDataLayerUtility.compareLiteralCaseInsensitive((String) v1, (String) v2);
        }
      });

      for (int i = 0; i < keys.size(); i++) {
        String key = keys.get(i);

        if (i > 0)
          sb.append("_");

        Object val = dict.get(key);
        sb.append(key);
        sb.append(":");
        // A null value is written as "<null>", as is a key whose value is missing from the
        // dictionary.
        sb.append(val == null ? "<null>" : valueToString(val));
      }

      return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    /**
     * Turns a dictionary or variable value into text. Model objects go through toJson() and are
     * formatted again by these same rules, dictionaries are serialized to JSON, Calendars are
     * formatted as date-times and string lists become "[a,b]". Anything else uses toString(), and
     * null gives "<null>".
     */
    private static String valueToString(Object val) {
        if (val instanceof IDashboardModelObject) {
            IDashboardModelObject modelObject = (IDashboardModelObject) val;
            // The toJson() result is passed back into this method, so it is formatted by whichever
            // branch matches it.
            return valueToString(modelObject.toJson());
        }
        else if (val instanceof HashMap) {
            @SuppressWarnings("unchecked")
            HashMap<String,Object> dict = (HashMap<String,Object>) val;
            String res = NativeDataLayerUtility.serializeToJson(dict, new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError error) {
                    logger.error("Failed to serialize to JSON in the cache key generation: {}", error);
                }
            });
            // If JSON serialization returns null the error block only logs, and the dictionary
            // falls through to its toString() at the end.
            if (res != null)
                return res;
        }
        else if (val instanceof Calendar) {
            return NativeDataLayerUtility.formatDateTime((Calendar) val);
        }
        else if (NativeDataLayerUtility.isStringList(val)) {
            // String lists are written in list order between brackets with "," between entries, so
            // ["x", "y"] becomes "[x,y]".
            ArrayList<String> list = (ArrayList<String>) val;
            int count = list.size();
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(list.get(i));
            }

            return NativeDataLayerUtility.getStringFromBuilder(sb.append("]"));
        }
        // The final fallback also covers dictionaries whose JSON serialization returned null.
        return val == null ? "<null>" : val.toString();
    }

    /**
     * Returns a new list on each call holding only "ProviderId", the data source property left out
     * of data-source keys.
     */
    public static ArrayList getDsPropertiesToSkip() {
        ArrayList arr = new ArrayList();
        arr.add("ProviderId");
        return arr;
    }

    /**
     * Returns a new list on each call holding only EngineConstants.publicLinkId, the item property
     * left out of download keys.
     */
    public static ArrayList getDownloadDsItemPropertiesToSkip() {
        ArrayList arr = new ArrayList();
        arr.add(EngineConstants.publicLinkId);
        return arr;
    }

    /**
     * Writes "T" for true and "F" for false, matching the flag letters used elsewhere in the keys.
     */
    private static String boolToString(boolean b) {
        return b ? "T" : "F"; 
    }
}
