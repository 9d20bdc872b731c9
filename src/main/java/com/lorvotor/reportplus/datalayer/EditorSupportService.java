/*
 * Serves the dashboard editor's data requests. OLAP schema lookups (dimensions, hierarchies,
 * levels, measure groups, measures, sets, element search and element paths) are passed to the XMLA
 * service chosen for the data source. Query-text, schema, field-value and connection requests go
 * through the same chain: find the data source, get its provider id, look up the provider and
 * check its interface before forwarding. New widgets are built from a data source item. Tabular
 * items take a spec from the schema, then provider defaults, then optional date-filter parameter
 * bindings. Calculated-field expressions are converted between label and internal form, typed, and
 * checked for circular references.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.datalayer.api.CreateWidgetRequest;
import com.lorvotor.reportplus.datalayer.api.IEditorSupportService;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.WidgetFieldDataRequest;
import com.lorvotor.reportplus.datalayer.engine.BindingSupport;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionFactory;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.util.DirectedGraph;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no instance fields of its own; the inherited helpers getXmlaService, getMetadataProvider,
 * digestibleRequest and tabularService supply the collaborators it delegates to.
 */
public class EditorSupportService extends DataLayerService implements IEditorSupportService {

    /**
     * Each XMLA schema method here follows one pattern: choose the XMLA service for the data
     * source, wrap the user context, data source and item in an XmlaDataServiceSchemaRequest, and
     * return that service's handle.
     */
    @Override
    public TaskHandle getDimensions(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem item, final DataLayerXmlaDimensionListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        IXmlaDataService xmlaService = getXmlaService(ds, dlContext);
        boolean skipProviderCheck = false;
        // The request is built with skipProviderCheck set to false, and the handlers pass through
        // unchanged.
        return xmlaService.getDimensions(dlContext, new XmlaDataServiceSchemaRequest(userContext, ds, item, skipProviderCheck), successHandler, errorHandler);
    }

    /**
     * Hierarchies are requested for one dimension, named by its unique name.
     */
    @Override
    public TaskHandle getHierarchies(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem item, String dimensionUniqueName, DataLayerXmlaHierarchyListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        IXmlaDataService xmlaService = getXmlaService(ds, dlContext);
        boolean skipProviderCheck = false;
        return xmlaService.getHierarchies(dlContext, new XmlaDataServiceSchemaRequest(userContext, ds, item, skipProviderCheck), dimensionUniqueName, successHandler, errorHandler);
    }

    /**
     * Levels are requested for one hierarchy, named by its unique name.
     */
    @Override
    public TaskHandle getHierarchyLevels(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem item, String hierarchyUniqueName, DataLayerXmlaLevelListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        IXmlaDataService xmlaService = getXmlaService(ds, dlContext);
        boolean skipProviderCheck = false;
        return xmlaService.getHierarchyLevels(dlContext, new XmlaDataServiceSchemaRequest(userContext, ds, item, skipProviderCheck), hierarchyUniqueName, successHandler, errorHandler);
    }

    /**
     * The filter-operator flag, case sensitivity and search text go to the XMLA service as given.
     */
    @Override
    public TaskHandle searchDimensionElements(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem item, boolean xmlaFilterOperator, boolean caseSensitive, String searchText, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        IXmlaDataService xmlaService = getXmlaService(ds, dlContext);
        boolean skipProviderCheck = false;
        return xmlaService.searchDimensionElements(dlContext, new XmlaDataServiceSchemaRequest(userContext, ds, item, skipProviderCheck), xmlaFilterOperator, caseSensitive, searchText, successHandler, errorHandler);
    }

    /**
     * Returns the measure groups of the item's cube through the same request shape as the other
     * schema calls.
     */
    @Override
    public TaskHandle getMeasureGroups(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem item, final DataLayerXmlaMeasureGroupListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        IXmlaDataService xmlaService = getXmlaService(ds, dlContext);
        boolean skipProviderCheck = false;
        return xmlaService.getMeasureGroups(dlContext, new XmlaDataServiceSchemaRequest(userContext, ds, item, skipProviderCheck), successHandler, errorHandler);
    }

    /**
     * Measures are scoped to the measure group given by its unique name.
     */
    @Override
    public TaskHandle getMeasures(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem item, String measureGroupUniqueName, DataLayerXmlaMeasureListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        IXmlaDataService xmlaService = getXmlaService(ds, dlContext);
        boolean skipProviderCheck = false;
        return xmlaService.getMeasures(dlContext, new XmlaDataServiceSchemaRequest(userContext, ds, item, skipProviderCheck), measureGroupUniqueName, successHandler, errorHandler);
    }

    /**
     * Asks for the chain of elements that leads to the selected element.
     */
    @Override
    public TaskHandle getDimensionElementPath(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem item, XmlaDimensionElement selectedElement, DataLayerXmlaDimensionElementListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        IXmlaDataService xmlaService = getXmlaService(ds, dlContext);
        boolean skipProviderCheck = false;
        return xmlaService.getDimensionElementPath(dlContext, new XmlaDataServiceSchemaRequest(userContext, ds, item, skipProviderCheck), selectedElement, successHandler, errorHandler);
    }

    /**
     * Works only for providers that implement ICustomQueryProvider. On any failed check the error
     * handler runs synchronously and a new TaskHandle, tied to no work, is returned.
     */
    @Override
    public TaskHandle getQuery(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem item, DataSpec dataSpec, DataLayerQuerySuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        if (ds == null) {
            // item must be non-null here, because its data source id goes into the message.
            errorHandler.invoke(new ReportPlusError("Data Source not found: " + item.getDataSourceId()));
            return new TaskHandle();
        }

        String providerId = ds.getProvider();
        IDataProvider provider = dlContext.getDataProvider(providerId);
        if (provider == null) {
            errorHandler.invoke(new ReportPlusError("No data provider found: " + providerId));
            return new TaskHandle();
        }

        if (!(provider instanceof ICustomQueryProvider)) {
            errorHandler.invoke(new ReportPlusError("DataProvider is not SSAS or SQL based provider"));
            return new TaskHandle();
        }

        ICustomQueryProvider customQueryProvider = (ICustomQueryProvider) provider;
        return customQueryProvider.getQuery(dlContext, ds, item, dataSpec, successHandler, errorHandler);
    }

    /**
     * The success block passed to the provider converts the provider's TableSchemaColumn list into
     * dashboard Field objects before calling the caller's handler, so callers never see raw schema
     * columns.
     */
    @Override
    public TaskHandle getSchema(IDataLayerContext dlContext, ProviderSchemaRequest request, final DataLayerFieldsSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        BaseDataSourceItem item = request.getDataSourceItem();
        // The data source is found in the request's own data source list, not in any context.
        BaseDataSource ds = DashboardModelUtils.getDataSourceFromList(item, request.getDataSources());
        if (ds == null) {
            errorHandler.invoke(new ReportPlusError("Data Source not found: " + item.getDataSourceId()));
            return new TaskHandle();
        }

        String providerId = ds.getProvider();
        IDataProvider provider = dlContext.getDataProvider(providerId);
        if (provider == null) {
            errorHandler.invoke(new ReportPlusError("No data provider found: " + providerId));
            return new TaskHandle();
        }

        if (!(provider instanceof ITableDataProvider)) {
            errorHandler.invoke(new ReportPlusError("DataProvider is not a table provider"));
            return new TaskHandle();
        }

        ITableDataProvider tableDataProvider = (ITableDataProvider) provider;
        return tableDataProvider.getSchema(dlContext, request, new DataLayerSchemaSuccessBlock() {
            @Override
            public void invoke(ArrayList<TableSchemaColumn> result) {
                ArrayList<Field> fields = DashboardModelUtils.getFieldsFromSchema(result);
                successHandler.invoke(fields);
            }
        }, errorHandler);
    }

    /**
     * Unpacks the request into the private overload. The request's TabularDataSpec may be null,
     * and then the spec is built from the schema.
     */
    @Override
    public TaskHandle createWidget(final IDataLayerContext dlContext, CreateWidgetRequest request, BaseDataSourceItem schemaItem, ArrayList<BaseDataSource> dataSources, final DataLayerNewWidgetSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        final RequestContext requestContext = request.getContext();
        final BaseDataSourceItem item = request.getDataSourceItem();
        final int expiration = request.getExpiration();
        final TabularDataSpec tabularDataSpec = request.getTabularDataSpec();

        return createWidget(dlContext, requestContext, item, schemaItem, dataSources, tabularDataSpec, expiration, successHandler, errorHandler);
    }

    /**
     * Passes a null spec, so a tabular item always gets its spec built from the schema of
     * schemaItem.
     */
    @Override
    public TaskHandle createWidget(final IDataLayerContext dlContext, final RequestContext requestContext, final BaseDataSourceItem item, BaseDataSourceItem schemaItem, ArrayList<BaseDataSource> dataSources, final int expiration, DataLayerNewWidgetSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        return createWidget(dlContext, requestContext, item, schemaItem, dataSources, null, expiration, successHandler, errorHandler);
    }

    /**
     * Branches are tried in order: tabular data, then asset, then XMLA, else an error. An item
     * that reports both tabular data and an asset therefore takes the tabular path.
     */
    private TaskHandle createWidget(final IDataLayerContext dlContext, final RequestContext requestContext, final BaseDataSourceItem item, BaseDataSourceItem schemaItem, ArrayList<BaseDataSource> dataSources, final TabularDataSpec tabularDataSpec, final int expiration, final DataLayerNewWidgetSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        if (item.getHasTabularData()) {
            TaskHandle th;

            // With no spec given, the schema is fetched asynchronously. The widget is built and
            // handed to addBindingsIfNeeded only inside the success block.
            if (tabularDataSpec == null) {
                th = createTabularDataSpec(dlContext, requestContext, item, schemaItem, dataSources, new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke(Object dataSpec) {
                        ((TabularDataSpec) dataSpec).setExpiration(expiration);
                        // Expiration is set on the spec before the widget is built. The widget
                        // keeps the spec, so later readers see the requested expiration.
                        final Widget widget = createWidgetWithSpec((TabularDataSpec) dataSpec);

                        // Localization is optional; without a localizer the widget keeps the item
                        // title set in createWidgetWithSpec.
                        if (dlContext.getWidgetLocalization() != null) {
                            dlContext.getWidgetLocalization().localizeWidget(widget);
                        }

                        addBindingsIfNeeded(dlContext, requestContext, widget, successHandler);
                    }
                }, errorHandler);
            } else {
                // A caller-supplied spec has its expiration overwritten and each transposed field
                // hidden before the widget is built.
                tabularDataSpec.setExpiration(expiration);

                if (tabularDataSpec.getTransposedFields() != null) {
                    for (int i = 0; i < tabularDataSpec.getTransposedFields().size(); i++) {
                        (tabularDataSpec.getTransposedFields().get(i)).setIsHidden(true);
                    }
                }

                addBindingsIfNeeded(dlContext, requestContext, createWidgetWithSpec(tabularDataSpec), successHandler);
                // addBindingsIfNeeded returns nothing, so any parameter lookup it starts is not
                // attached to this handle.
                th = new TaskHandle();
            }

            return th;
        } else if (item.getHasAsset()) {
            ResourceDataSpec dataSpec = new ResourceDataSpec();
            dataSpec.setDataSourceItem(item);
            dataSpec.setExpiration(expiration);

            successHandler.invoke(createWidgetWithSpec(dataSpec));
        } else if (isXmlaDataSourceItem(requestContext.getDataSources(), item, dlContext)) {
            final XmlaDataSpec xmlaDataSpec = new XmlaDataSpec();
            xmlaDataSpec.setExpiration(expiration);
            xmlaDataSpec.setDataSourceItem(item);

            // A provider that implements IXmlaDataServicePretender must fill in the spec first;
            // the widget is built only after its success block runs. Other XMLA providers get the
            // widget at once with the bare spec.
            IDataProvider provider = dlContext.getDataProvider(getProvider(requestContext.getDataSources(), item));
            if (provider instanceof IXmlaDataServicePretender) {
                IXmlaDataServicePretender pretender = (IXmlaDataServicePretender) provider;

                return pretender.initializeDataSpec(dlContext, requestContext, xmlaDataSpec, new DataLayerSuccessBlock() {
                    @Override
                    public void invoke() {
                        Widget widget = createWidgetWithSpec(xmlaDataSpec);
                        successHandler.invoke(widget);
                    }
                }, errorHandler);
            } else {
                successHandler.invoke(createWidgetWithSpec(xmlaDataSpec));
            }
        } else
            errorHandler.invoke(new ReportPlusError("Invalid data source item"));

        // The asset, plain-XMLA and invalid-item branches all end here with a new handle, because
        // their work has already finished synchronously.
        return new TaskHandle();
    }

    /**
     * Always ends by calling handler with the widget, whether the spec is tabular or not and
     * whether the parameter lookup succeeds or fails. Only tabular specs whose provider exposes
     * both date-filter parameters gain extra bindings.
     */
    private void addBindingsIfNeeded(IDataLayerContext dlContext, RequestContext requestContext, final Widget widget, final DataLayerNewWidgetSuccessBlock handler) {
        final DataSpec dataSpec = widget.getDataSpec();

        if (!(dataSpec instanceof TabularDataSpec)) {
            handler.invoke(widget);
            return;
        }

        BaseDataSourceItem item = dataSpec.getDataSourceItem();
        if (item.getResourceItem() != null) {
            // parameters are looked up on the wrapped resource item
            item = item.getResourceItem();
        }

        // The data source is resolved from the request context. The provider id read from it
        // selects the metadata provider that lists the item's parameters.
        BaseDataSource ds = DashboardModelUtils.getDataSource(item, requestContext);
        IMetadataProvider metadataProvider = getMetadataProvider(dlContext, ds.getProvider());
        MetadataProviderParametersRequest parReq = new MetadataProviderParametersRequest(ds, item);
        // The user context is copied onto the parameter request so the provider reads the
        // parameters on behalf of the same user.
        parReq.getContext().setUserContext(requestContext.getUserContext());

        metadataProvider.getParameters(dlContext, parReq, new DataLayerPropertyDescriptorListSuccessBlock() {
            @Override
            public void invoke(ArrayList<PropertyDescriptor> properties) {
                // Example: parameters named dateFilterFrom and dateFilterTo lead to two bindings
                // that tie the global date filter's from and to fields to those parameters.
                if (containsDateFilterParameters(properties))
                    addDateFilterParameterBindings((TabularDataSpec) dataSpec);

                handler.invoke(widget);
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                // A failed parameter lookup is only logged at info level; the widget is still
                // delivered, just without date bindings.
                LoggerFactory.getInstance().getLogger().info("Failed to get parameters for new widget: {}", error);
                handler.invoke(widget);
            }
        });
    }

    /**
     * True only when both the from and the to parameter names appear. getName is called on every
     * property until both are found, so each property needs a non-null name.
     */
    private static boolean containsDateFilterParameters(ArrayList<PropertyDescriptor> properties) {
        // With fewer than two properties both names cannot be present, so the scan is skipped.
        if (properties == null || properties.size() < 2)
            return false;

        boolean foundFrom = false;
        boolean foundTo = false;
        for (PropertyDescriptor property : properties) {
            if (property.getName().equals(EngineConstants.paramDateFilterFrom))
                foundFrom = true;
            else if (property.getName().equals(EngineConstants.paramDateFilterTo))
                foundTo = true;

            // Returns as soon as both are seen. For the names [from, x, to] the result is true on
            // the third item; repeated from names never satisfy the to side.
            if (foundFrom && foundTo)
                return true;
        }

        return false;
    }

    /**
     * Creates the bindings container when missing, then appends. Existing bindings are kept, and
     * each call adds two more without checking for ones already there.
     */
    private static void addDateFilterParameterBindings(TabularDataSpec dataSpec) {
        if (dataSpec.getBindings() == null)
            dataSpec.setBindings(new DataSpecBindings());

        dataSpec.getBindings().getBindings().add(createDateFilterParameterBinding("from", "$dateFilterFrom"));
        dataSpec.getBindings().getBindings().add(createDateFilterParameterBinding("to", "$dateFilterTo"));
    }

    /**
     * Builds an EQUALS binding whose target is a field of the global date filter and whose source
     * is a data source parameter.
     */
    private static Binding createDateFilterParameterBinding(String gfFieldName, String parameterName) {
        Binding result = new Binding();
        DateGlobalFilterBindingTarget target = new DateGlobalFilterBindingTarget();
        target.setGlobalFilterFieldName(gfFieldName);
        result.setTarget(target);
        result.setOperator(DashboardGlobalFilterBindingOperatorType.EQUALS);

        ParameterBindingSource source = new ParameterBindingSource();
        source.setParameterName(parameterName);
        result.setSource(source);

        return result;
    }

    /**
     * Runs in two asynchronous stages, schema fetch and then provider defaults. The outer handle
     * collects the internal handle of each stage, and the second stage is added only once the
     * schema arrives.
     */
    private TaskHandle createTabularDataSpec(final IDataLayerContext dlContext, final RequestContext requestContext, final BaseDataSourceItem item, BaseDataSourceItem schemaItem, ArrayList<BaseDataSource> dataSources, final DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        // The cache settings accept a cached schema no older than sixty minutes before now.
        RequestCacheSettings cacheSettings = RequestCacheSettings.createNotOlderThanSettings(NativeDataLayerUtility.getDateTimeWithMinutesFromNow(-60));
        // A separate context carries the dataSources argument and the caller's user context, so
        // schemaItem is resolved against that list. The later defaults step uses the original
        // requestContext.
        RequestContext tempContext = new RequestContext();
        tempContext.setDataSources(dataSources);
        tempContext.setUserContext(requestContext.getUserContext());
        ProviderSchemaRequest schemaRequest = new ProviderSchemaRequest(tempContext, schemaItem, cacheSettings);

        final TaskHandle th = new TaskHandle();
        final DataLayerErrorBlock implicitErrorHandler = errorHandler;

        th.addInternalTask(getSchema(dlContext, schemaRequest, new DataLayerFieldsSuccessBlock() {
            @Override
            public void invoke(ArrayList<Field> result) {
                // The spec is bound to item even though its fields come from schemaItem's schema.
                TabularDataSpec tds = new TabularDataSpec();
                tds.setDataSourceItem(item);
                tds.setFields(result);

                // new widgets start with all fields hidden
                int fieldsSize = (result == null) ? 0 : result.size();
                for (int i = 0; i < fieldsSize; i++) {
                    result.get(i).setIsHidden(true);
                }

                // The handle from the defaults stage is added to th from inside this callback,
                // after th has already been returned to the caller.
                th.addInternalTask(loadDefaultsInDataSpec(dlContext, requestContext, tds, item, successHandler, implicitErrorHandler));
            }
        }, implicitErrorHandler));

        return th;
    }

    /**
     * Same data source, provider and ITableDataProvider checks as getSchema, but the data source
     * comes from the request context's list. Failures return an unattached handle after calling
     * errorHandler.
     */
    private TaskHandle loadDefaultsInDataSpec(IDataLayerContext dlContext, RequestContext requestContext, TabularDataSpec tabularDataSpec, BaseDataSourceItem item, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        BaseDataSource ds = DashboardModelUtils.getDataSourceFromList(item, requestContext.getDataSources());
        if (ds == null) {
            errorHandler.invoke(new ReportPlusError("Data Source not found: " + item.getDataSourceId()));
            return new TaskHandle();
        }

        String providerId = ds.getProvider();
        IDataProvider provider = dlContext.getDataProvider(providerId);
        if (provider == null) {
            errorHandler.invoke(new ReportPlusError("No data provider found: " + providerId));
            return new TaskHandle();
        }

        if (!(provider instanceof ITableDataProvider)) {
            errorHandler.invoke(new ReportPlusError("DataProvider is not a table provider"));
            return new TaskHandle();
        }

        ITableDataProvider tableDataProvider = (ITableDataProvider) provider;
        return tableDataProvider.loadDefaultsInDataSpec(dlContext, requestContext, tabularDataSpec, successHandler, errorHandler);
    }

    /**
     * A provider that implements IXmlaDataServicePretender counts as XMLA whatever its key.
     * Otherwise the provider id must equal one of four fixed provider keys.
     */
    private static boolean isXmlaDataSourceItem(ArrayList<BaseDataSource> datasources, BaseDataSourceItem item, IDataLayerContext dlContext) {
        String dsProvider = getProvider(datasources, item);

        if ((dlContext.getDataProvider(dsProvider) instanceof IXmlaDataServicePretender)) {
            return true;
        }

        // The null check keeps a missing data source or provider id from reaching equals, and it
        // yields false.
        return (dsProvider != null && (
                dsProvider.equals(ProviderKeys.sSASProviderKey) ||
                        dsProvider.equals(ProviderKeys.azureAnalysisServicesKey) ||
                        dsProvider.equals(ProviderKeys.googleAnalyticsProviderKey) ||
                        dsProvider.equals(ProviderKeys.googleAdsProviderKey)));
    }

    /**
     * Null-safe match of the item's provider id against the Google Analytics key.
     */
    private static boolean isGoogleAnalytics(ArrayList<BaseDataSource> datasources, BaseDataSourceItem item) {
        String dsProvider = getProvider(datasources, item);
        return dsProvider != null && dsProvider.equals(ProviderKeys.googleAnalyticsProviderKey);
    }

    /**
     * Null-safe match of the item's provider id against the Google Ads key.
     */
    private static boolean isGoogleAds(ArrayList<BaseDataSource> datasources, BaseDataSourceItem item) {
        String dsProvider = getProvider(datasources, item);
        return dsProvider != null && dsProvider.equals(ProviderKeys.googleAdsProviderKey);
    }

    /**
     * Returns null when the list is null, when no data source matches the item, or when the match
     * has no provider.
     */
    private static String getProvider(ArrayList<BaseDataSource> datasources, BaseDataSourceItem item) {
        BaseDataSource ds = (datasources == null) ? null : DashboardModelUtils.getDataSourceFromList(item, datasources);
        String dsProvider = (ds != null) ? ds.getProvider() : null;

        return dsProvider;
    }

    /**
     * The value returned is an XmlaHierarchy marked as a date dimension. It carries a
     * filter-by-rule date filter of the given rule type, wrapped in an XmlaFilter.
     */
    public static XmlaDimensionElement createXmlaDateFilter(String dimensionUniqueName, String dimensionCaption, DashboardDateRuleType type) {
        XmlaHierarchy dateHierarchy = new XmlaHierarchy();
        dateHierarchy.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
        dateHierarchy.setUniqueName(dimensionUniqueName);
        dateHierarchy.setCaption(dimensionCaption);

        XmlaDateFilter dFilter = new XmlaDateFilter();
        dFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
        dFilter.setRuleType(type);

        XmlaFilter filter = new XmlaFilter();
        filter.setFilter(dFilter);

        dateHierarchy.setXmlaFilter(filter);
        return dateHierarchy;
    }

    /**
     * Every new widget gets a 30 by 30 span and a fresh id from newUuid. The title is shown for
     * all specs except ResourceDataSpec, and the title text is taken from the spec's data source
     * item when there is one.
     */
    private static Widget createWidgetWithSpec(DataSpec dataSpec) {
        Widget result = new Widget();
        result.setRowSpan(30);
        result.setColumnSpan(30);
        result.setIsTitleVisible(!(dataSpec instanceof ResourceDataSpec));
        result.setDataSpec(dataSpec);
        result.setId(NativeDataLayerUtility.newUuid());

        if (dataSpec.getDataSourceItem() != null)
            result.setTitle(dataSpec.getDataSourceItem().getTitle());

        return result;
    }

    /**
     * Sets are requested for one hierarchy through the same XMLA request shape as the other schema
     * lookups.
     */
    @Override
    public TaskHandle getSets(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem item, String hierarchyUniqueName, DataLayerXmlaSetListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        IXmlaDataService xmlaService = getXmlaService(ds, dlContext);
        boolean skipProviderCheck = false;
        return xmlaService.getSets(dlContext, new XmlaDataServiceSchemaRequest(userContext, ds, item, skipProviderCheck), hierarchyUniqueName, successHandler, errorHandler);
    }

    /**
     * The returned handle goes back at once; the work runs on the context's task executor. The
     * field-data task is attached later through setInternalTask, and only if the handle has not
     * been cancelled by then.
     */
    @Override
    public TaskHandle getWidgetFieldValues(final IDataLayerContext dlContext, final WidgetFieldDataRequest originalRequest, final DataLayerQuickFilterSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        final TaskHandle task = new TaskHandle();

        dlContext.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                // A null from digestibleRequest ends the work here without further calls from this
                // method.
                WidgetFieldDataRequest req = (WidgetFieldDataRequest) digestibleRequest(dlContext, originalRequest, errorHandler);
                if (req == null)
                    return;

                ArrayList<BaseDataSource> datasources = req.getContext().getDataSources();

                if (!(req.getWidget().getDataSpec() instanceof TabularDataSpec)) {
                    errorHandler.invoke(new ReportPlusError("Widget is not TabularDataSpec"));
                    return;
                }

                TabularDataSpec ads = (TabularDataSpec) req.getWidget().getDataSpec();
                // Binding fields are collected from the request before any REST binding parameters
                // are applied to the item below.
                ArrayList<Field> ps = BindingSupport.getBindingFields(req);

                // When the item wraps a resource item whose data source uses the REST provider,
                // binding parameters are applied to the outer data source item before the provider
                // is resolved.
                if (ads.getDataSourceItem().getResourceItem() != null) {
                    BaseDataSource ds = DashboardModelUtils.getDataSourceFromList(ads.getDataSourceItem().getResourceItem(), datasources);
                    if (ds != null && ds.getProvider().equals(ProviderKeys.rESTProviderKey))
                        BindingSupport.applyBindingParameters(dlContext, req, ads.getDataSourceItem());
                }

                // The outer item's data source, not the resource item's, picks the table provider
                // used for the field query.
                BaseDataSource ds = DashboardModelUtils.getDataSourceFromList(ads.getDataSourceItem(), datasources);
                if (ds == null) {
                    errorHandler.invoke(new ReportPlusError("Data Source not found: " + ads.getDataSourceItem().getDataSourceId()));
                    return;
                }

                String providerId = ds.getProvider();
                IDataProvider provider = dlContext.getDataProvider(providerId);
                if (provider == null) {
                    errorHandler.invoke(new ReportPlusError("No data provider found: " + providerId));
                    return;
                }

                if (!(provider instanceof ITableDataProvider)) {
                    errorHandler.invoke(new ReportPlusError("DataProvider is not a table provider"));
                    return;
                }

                ITableDataProvider tableDataProvider = (ITableDataProvider) provider;
                // The request bundles the context, widget id, resolved data source, spec, table
                // provider, cache settings and binding fields. Quick-filter mode, field name and
                // search term are added below.
                TabularDataServiceFieldDataRequest tfdataRequest = new TabularDataServiceFieldDataRequest(req.getContext(), req.getWidgetId(), ds, ads, tableDataProvider, req.getCacheSettings(), ps);
                tfdataRequest.setIsQuickFilter(req.getIsQuickFilter());
                tfdataRequest.setFieldName(req.getFieldName());
                tfdataRequest.setSearchTerm(req.getSearchTerm());

                // Cancelling between dispatch and this point stops the field-data call from
                // starting.
                if (!task.getIsCancelled()) {
                    task.setInternalTask(tabularService.getFieldData(dlContext, tfdataRequest, handler, errorHandler));
                }

            }
        }, errorHandler);

        return task;
    }

    /**
     * A provider id is required. The data providers are searched first and the resource providers
     * second, so an id registered in both resolves to the data provider.
     */
    @Override
    public TaskHandle verifyConnection(IDataLayerContext dlContext, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        BaseDataSource ds = request.getDataSource();
        String providerId = ds.getProvider();
        if (providerId == null) {
            errorHandler.invoke(new ReportPlusError("No providerId specified in the data source"));
            return new TaskHandle();
        }

        IProviderBase provider = dlContext.getDataProvider(ds.getProvider());
        if (provider == null) {
            provider = dlContext.getResourceProvider(ds.getProvider());
            if (provider == null) {
                errorHandler.invoke(new ReportPlusError("Provider not found: " + providerId));
                return new TaskHandle();
            }
        }

        return provider.verifyConnection(dlContext, request, successHandler, errorHandler);
    }

    /**
     * Reports through errorHandler and returns null when the item's data source is not in the
     * list. Otherwise the provider id goes to the inherited lookup by id.
     */
    public static IMetadataProvider getMetadataProvider(IDataLayerContext dlContext, ArrayList<BaseDataSource> datasources, BaseDataSourceItem item, DataLayerErrorBlock errorHandler) {
        BaseDataSource ds = DashboardModelUtils.getDataSourceFromList(item, datasources);
        if (ds == null) {
            errorHandler.invoke(new ReportPlusError("DataSource not found: " + item.getDataSourceId()));
            return null;
        }

        String providerId = ds.getProvider();
        return getMetadataProvider(dlContext, providerId);
    }

    /**
     * Field labels in the user's text are replaced with internal names first (the true flag). The
     * typed result pairs that internal expression with the type found by getExpressionResultType,
     * so the editor receives both in one object.
     */
    @Override
    public void getEditorExpressionInfo(String userFacingExpression, Field parentField, ArrayList fields, ArrayList variables, ArrayList<String> existingExpressionFields, final DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        final String internalExpression = ExprEvaluator.replaceFieldLabels(userFacingExpression, fields, true);

        DataLayerObjectSuccessBlock resultBlock = new DataLayerObjectSuccessBlock() {
            @Override
            public void invoke(Object exprResultType) {
                EditorExpressionInfo result = new EditorExpressionInfo();
                result.setInternalExpression(internalExpression);
                result.setResultType((DashboardDataType) exprResultType);

                successHandler.invoke(result);
            }
        };

        getExpressionResultType(internalExpression, parentField, fields, variables, existingExpressionFields, resultBlock, errorHandler);
    }

    /**
     * Reverse conversion, with the false flag, from a stored expression back to the label form
     * shown in the editor.
     */
    @Override
    public String getEditorExpression(String exprWithAlias, ArrayList fields) {
        return ExprEvaluator.replaceFieldLabels(exprWithAlias, fields, false);
    }

    /**
     * With no parent field the circular-reference check is skipped and only the type is evaluated.
     */
    @Override
    public void getExpressionResultType(String exprWithAlias, ArrayList fields, ArrayList variables, ArrayList<String> existingExpressionFields, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        Field parentField = null;
        getExpressionResultType(exprWithAlias, parentField, fields, variables, existingExpressionFields, handler, errorHandler);
    }

    /**
     * The evaluator returns an RPObjectResult, and processResultBlock sends either its result or
     * its error to the matching handler. With a parent field, evaluation runs only after the cycle
     * check passes; a detected cycle or parse failure goes to errorHandler and no type is
     * evaluated.
     */
    @Override
    public void getExpressionResultType(final String expression, final Field parentField, final ArrayList fields, final ArrayList variables, final ArrayList<String> existingExpressionFields, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        final ObjectBlock processResultBlock = new ObjectBlock() {
            @Override
            public void invoke(Object result) {
                RPObjectResult objResult = (RPObjectResult) result;
                if (objResult.getError() == null)
                    handler.invoke(objResult.getResult());
                else
                    errorHandler.invoke(objResult.getError());
            }
        };

        if (parentField != null) {
            validateCircularReferencesOnExpression(expression, parentField, fields,
                    new DataLayerSuccessBlock() {
                        @Override
                        public void invoke() {
                            processResultBlock.invoke(ExprEvaluator.evaluateExpressionResultType(expression, fields, variables, existingExpressionFields));
                        }
                    },
                    errorHandler);
        } else {
            processResultBlock.invoke(ExprEvaluator.evaluateExpressionResultType(expression, fields, variables, existingExpressionFields));
        }
    }

    @Override
    public ArrayList getExpressionFunctions() {
        return new ExprFunctionFactory().getFunctionDescriptors();
    }

    /**
     * A null or empty expression counts as valid and returns no error. Otherwise the parser's
     * error, if any, is returned synchronously.
     */
    @Override
    public ReportPlusError validateExpression(String expression) {
        if (expression == null || expression.length() <= 0)
            return null;

        return ExpressionParser.parse(expression).getError();
    }

    /**
     * Builds a dependency graph over calculated fields, with an edge from each field to every
     * calculated field its expression references. handler runs only when the graph has no cycle.
     */
    private void validateCircularReferencesOnExpression(String expression, Field parentField, ArrayList fields, DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        DirectedGraph dependencyGraph = new DirectedGraph();
        ArrayList<Field> tempFields = new ArrayList<Field>();
        HashMap<String, Field> fieldsMap = new HashMap<String, Field>();

        // The edited field is cloned with the new expression, so the caller's field keeps its old
        // expression while the check runs.
        if (parentField != null) {
            // the edited field is checked with its new expression
            Field clonedField = (Field) CloneUtils.cloneObject(parentField);
            clonedField.setExpression(expression);
            dependencyGraph.addNode(clonedField.getFieldName());
            tempFields.add(clonedField);
            fieldsMap.put(clonedField.getFieldName(), clonedField);
        }

        int fieldsSize = (fields == null) ? 0 : fields.size();
        for (int i = 0; i < fieldsSize; i++) {
            Field f = (Field) fields.get(i);
            // Non-calculated fields are left out of the graph and the map, so references to them
            // never create edges; they cannot be part of a cycle.
            if (!f.getIsCalculated())
                continue;

            dependencyGraph.addNode(f.getFieldName());
            tempFields.add(f);
            fieldsMap.put(f.getFieldName(), f);
        }

        int tempFieldsSize = tempFields.size();
        for (int i = 0; i < tempFieldsSize; i++) {
            final Field calcField = tempFields.get(i);
            // Only calculated fields are parsed. This includes the clone only when the parent
            // field is itself calculated.
            if (!calcField.getIsCalculated())
                continue;

            // A parse error is reported with the field's name and expression. A null column list
            // then stops the check, and handler is not called.
            ArrayList<String> columns = ExpressionParser.getReferencedColumns(calcField.getExpression(), new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError error) {
                    errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Parsing failed for field " + calcField.getFieldName() + " (" + calcField.getExpression() + "), parsing failed: " + error.getErrorMessage(), error.getNativeError()));
                }
            });
            if (columns == null)
                return;

            for (String column : columns) {
                // References to names that are not in the map are skipped.
                if (!fieldsMap.containsKey(column))
                    continue;

                dependencyGraph.addEdge(calcField.getFieldName(), column);
            }
        }

        ArrayList<String> labelsInEvalOrder = new ArrayList<String>();
        ArrayList<String> foundCycle = new ArrayList<String>();
        // Example: A = [B] + 1 and B = [A] * 2 give the edges A to B and B to A.
        // analyzeDependencies returns false, and the found cycle is joined into the message.
        if (!dependencyGraph.analyzeDependencies(labelsInEvalOrder, foundCycle)) {
            errorHandler.invoke(new ReportPlusError("Circular reference found: " + EngineUtility.stringListToString(foundCycle)));
            return;
        }

        handler.invoke();
    }

    /**
     * Always returns null.
     */
    @Override
    public String getDefaultUrlBindingExpression(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        return null;
    }

    /**
     * Always returns false, whatever data source or item is passed.
     */
    @Override
    public boolean supportsUrlBinding(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        return false;
    }
}
