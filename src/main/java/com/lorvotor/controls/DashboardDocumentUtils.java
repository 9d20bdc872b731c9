/*
 * Static helpers that read and update a DashboardDocument. They resolve data sources by id,
 * falling back to the built-in Excel, Google Sheets, CSV and local sources from
 * DashboardModelUtils, and they find global filters, widget positions and the data source items
 * that filters and widgets query. They also work out which fields a global filter's data must
 * return. WidgetContext, GlobalFilterContext and ResourceContext objects are filled through one
 * shared routine that copies data sources and filter selections into them. Other helpers build a
 * one-widget dashboard from a URL in a query result, and remove a global filter together with
 * widget bindings that no longer point at an existing filter. The class has no fields, so no state
 * is kept between calls.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.BindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterMapping;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.DashboardContext;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.GlobalFilterContext;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ResourceContext;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardDocumentUtils {
    /**
     * Resolves the item's id through getDataSource, so a built-in source is found even when it is
     * not in the list.
     */
    public static BaseDataSource getDataSourceForItem(ArrayList dataSources, BaseDataSourceItem item)
    {
        return DashboardDocumentUtils.getDataSource(dataSources, item.getDataSourceId());
    }

    /**
     * Membership is decided by id, not identity: a different object with the same id counts as
     * contained. Unlike getDataSource, the built-in fallback sources are not consulted.
     */
    public static boolean containsDataSource(ArrayList dataSources, BaseDataSource dataSource)
    {
        if (dataSource == null)
        {
            return false;
        }

        return DashboardDocumentUtils.getDataSourceFromList(dataSources, dataSource.getId()) != null;
    }

    /**
     * Searches the given list first, so a listed source whose id equals a built-in id shadows the
     * built-in one. Otherwise the id is compared with the built-in ids in the order Excel, Google
     * Sheets, CSV, local. A null id or no match gives null, and a null list skips straight to the
     * built-ins.
     */
    public static BaseDataSource getDataSource(ArrayList dataSources, String dataSourceId)
    {
        if (dataSourceId == null)
        {
            return null;
        }

        BaseDataSource source = getDataSourceFromList(dataSources, dataSourceId);
        if (source!= null)
        {
            return source;
        }

        if (dataSourceId.equals(DashboardModelUtils.getExcelDataSource().getId()))
        {
            return DashboardModelUtils.getExcelDataSource();
        }

        if(dataSourceId.equals(DashboardModelUtils.getGoogleSheetDataSource().getId()))
        {
            return DashboardModelUtils.getGoogleSheetDataSource();
        }

        if (dataSourceId.equals(DashboardModelUtils.getCsvDataSource().getId()))
        {
            return DashboardModelUtils.getCsvDataSource();
        }

        if (dataSourceId.equals(DashboardModelUtils.getLocalDataSource().getId()))
        {
            return DashboardModelUtils.getLocalDataSource();
        }

        return null;
    }

    /**
     * Linear search in document order in which the first match wins; a null globalFilterId never
     * matches, so the result is null.
     */
    public static GlobalFilter getGlobalFilter(DashboardDocument dashboard, String globalFilterId)
    {
        ArrayList filters = dashboard.getGlobalFilters();
        int count = filters.size();

        for (int i=0;i<count;i++)
        {
            GlobalFilter filter = (GlobalFilter)filters.get(i);
            if (filter.getId().equals(globalFilterId))
            {
                return filter;
            }
        }

        return null;
    }

    /**
     * Returns the first DateGlobalFilter in document order and ignores any later ones;
     * removeGlobalFilter uses this to tell whether any date filter is still present.
     */
    public static DateGlobalFilter getDateGlobalFilter(DashboardDocument dashboard)
    {
        ArrayList filters = dashboard.getGlobalFilters();
        int count = filters.size();

        for (int i=0;i<count;i++)
        {
            GlobalFilter filter = (GlobalFilter)filters.get(i);
            if (filter instanceof DateGlobalFilter)
            {
                return (DateGlobalFilter)filter;
            }
        }

        return null;
    }

    /**
     * Returns the position within dashboard.getWidgets(), or -1 when no widget has that id.
     */
    public static int getWidgetIndexById(DashboardDocument dashboard, String widgetId)
    {
        ArrayList widgets = dashboard.getWidgets();
        int count = widgets.size();

        for(int i=0;i<count;i++)
        {
            Widget widget = (Widget)widgets.get(i);
            if (widget.getId().equals(widgetId))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds an ordered list of field names, with no duplicates, that the filter's data must
     * return. The filter's own fields come first: the selected field for tabular filters or the
     * two member fields for XMLA filters. Expansion parameter fields of hierarchy filters follow,
     * and last comes every field named by a widget binding that targets this filter. The map
     * serves only as a seen-set so each name is added once. Returns null rather than an empty list
     * when nothing is required, which includes an id that matches no filter and no binding.
     */
    public static ArrayList<String> getGlobalFilterRequiredFields(DashboardDocument dashboard, String globalFilterId)
    {
        HashMap requiredFieldsMap = new HashMap();
        ArrayList requiredFields = new ArrayList();
        GlobalFilter genericFilter = DashboardDocumentUtils.getGlobalFilter(dashboard, globalFilterId);

        if (genericFilter instanceof TabularGlobalFilter)
        {
            TabularGlobalFilter filter = (TabularGlobalFilter)genericFilter;
            if (filter.getSelectedFieldName() != null)
            {
                // The map is still empty here, so the selected field is added without a duplicate
                // check.
                requiredFields.add(filter.getSelectedFieldName());
                requiredFieldsMap.put(filter.getSelectedFieldName(), filter.getSelectedFieldName());
            }

            if (filter instanceof ParameterBasedHierarchyGlobalFilter)
            {
                ArrayList parameterMapping = ((ParameterBasedHierarchyGlobalFilter)filter).getExpansionParameters();
                if (parameterMapping != null)
                {
                    int count = parameterMapping.size();

                    for (int i=0;i<count;i++)
                    {
                        String fieldName = ((ParameterMapping)parameterMapping.get(i)).getFieldName();
                        // Skips names already collected, e.g. an expansion parameter whose field
                        // equals the selected field adds nothing.
                        if (fieldName != null && !NativeDictionaryUtility.containsKey(requiredFieldsMap, fieldName))
                        {
                            requiredFields.add(fieldName);
                            requiredFieldsMap.put(fieldName, fieldName);
                        }
                    }
                }
            }
        }
        else if (genericFilter instanceof XmlaGlobalFilter)
        {
            // XMLA filters always need the member caption and unique name, whatever the bindings
            // say.
            requiredFields.add("MEMBER_CAPTION");
            requiredFieldsMap.put("MEMBER_CAPTION", "MEMBER_CAPTION");

            requiredFields.add("MEMBER_UNIQUE_NAME");
            requiredFieldsMap.put("MEMBER_UNIQUE_NAME", "MEMBER_UNIQUE_NAME");
        }

        // Appends fields that widget bindings read from this filter. Example: selected field
        // "Country" plus a binding field "Region" gives ["Country", "Region"], while a binding
        // field "Country" adds nothing.
        int count = dashboard.getWidgets().size();

        for (int i=0;i<count;i++)
        {
            DataSpec spec = ((Widget)dashboard.getWidgets().get(i)).getDataSpec();
            if (spec != null)
            {
                DataSpecBindings bindings = spec.getBindings();
                if (bindings != null && bindings.getBindings() != null)
                {
                    int bindingCount = bindings.getBindings().size();

                    for (int j=0;j<bindingCount;j++)
                    {
                        Binding binding = bindings.getBindings().get(j);

                        if (binding.getTarget() instanceof DataBasedGlobalFilterBindingTarget)
                        {
                            DataBasedGlobalFilterBindingTarget gfTarget = (DataBasedGlobalFilterBindingTarget)binding.getTarget();
                            if (gfTarget.getGlobalFilterId().equals(globalFilterId))
                            {
                                String field = gfTarget.getGlobalFilterFieldName();
                                if (field != null)
                                {
                                    if (!requiredFieldsMap.containsKey(field))
                                    {
                                        requiredFields.add(field);
                                        requiredFieldsMap.put(field, field);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // An empty result is turned into null, so callers must null-check instead of testing the
        // size.
        if (requiredFields.size() == 0)
        {
            return null;
        }

        return requiredFields;
    }

    /**
     * Collects items from global filters first and then from widgets. Tabular filters contribute
     * the item of their data spec and XMLA filters their own item. De-duplication is left to
     * DashboardModelUtils through the uniqueIds list, which is shared across both loops, so an
     * item seen on a filter counts when widgets are processed. excludeResources skips only widgets
     * whose data spec is a ResourceDataSpec; filters are never excluded.
     */
    public static ArrayList getAllDataSourceItems(DashboardDocument dashboard, boolean excludeResources, boolean uniqueOnly)
    {
        ArrayList dataSourceItems = new ArrayList();
        ArrayList uniqueIds = new ArrayList();
        int count = dashboard.getGlobalFilters().size();
        BaseDataSourceItem item;

        for (int i=0;i<count;i++)
        {
            GlobalFilter gf = (GlobalFilter)dashboard.getGlobalFilters().get(i);

            // Reset on each pass so that a filter of another type does not reuse the previous
            // filter's item.
            item = null;
            if (gf instanceof TabularGlobalFilter)
            {
                TabularGlobalFilter dataFilter = (TabularGlobalFilter)gf;
                if (dataFilter.getDataSpec() != null)
                {
                    item = dataFilter.getDataSpec().getDataSourceItem();
                }
            }
            else if(gf instanceof XmlaGlobalFilter)
            {
                item = ((XmlaGlobalFilter)gf).getDataSourceItem();
            }

            if (item != null)
            {
                DashboardModelUtils.addUniqueDataSourceItem(dataSourceItems, item, uniqueIds, uniqueOnly);
            }
        }

        count = dashboard.getWidgets().size();

        for (int i=0;i<count;i++)
        {
            Widget widget = (Widget)dashboard.getWidgets().get(i);

            // The widget needs a non-null item, but the plural helper is then given the whole data
            // spec rather than that single item.
            if (widget.getDataSpec() != null &&
                    widget.getDataSpec().getDataSourceItem() != null &&
                    !(excludeResources && (widget.getDataSpec() instanceof ResourceDataSpec)))
            {
                DashboardModelUtils.addUniqueDataSourceItems(dataSourceItems, widget.getDataSpec(), uniqueIds, uniqueOnly);
            }
        }

        return dataSourceItems;

    }

    /**
     * Copies the raw list into a new typed list holding the same element references; an element
     * that is not a BaseDataSource throws ClassCastException.
     */
    public static ArrayList<BaseDataSource> getDataSourcesList(ArrayList dataSources)
    {
        ArrayList<BaseDataSource> list = new ArrayList<BaseDataSource>();
        for (int i = 0; i < dataSources.size(); i++)
        {
            list.add((BaseDataSource) dataSources.get(i));
        }
        return list;
    }

    /**
     * Typed copy of the filter list, built the same way as getDataSourcesList.
     */
    private static ArrayList<GlobalFilter> getGlobalFiltersList(ArrayList globalFilters)
    {
        ArrayList<GlobalFilter> list = new ArrayList<GlobalFilter>();
        for (int i = 0; i < globalFilters.size(); i++)
        {
            list.add((GlobalFilter) globalFilters.get(i));
        }
        return list;
    }

    /**
     * Typed copy of the widget list, built the same way as getDataSourcesList.
     */
    private static ArrayList<Widget> getWidgetsList(ArrayList widgets)
    {
        ArrayList<Widget> list = new ArrayList<Widget>();
        for (int i = 0; i < widgets.size(); i++)
        {
            list.add((Widget) widgets.get(i));
        }
        return list;
    }

    /**
     * Passes typed copies of the document's widgets, filters and data sources to
     * DashboardModelUtils, which does the selection.
     */
    public static ArrayList getAllDataSourceItemsMissingPublicLink(DashboardDocument document)
    {
        return DashboardModelUtils.getAllDataSourceItemsMissingPublicLink(getWidgetsList(document.getWidgets()),
                getGlobalFiltersList(document.getGlobalFilters()), getDataSourcesList(document.getDataSources()));
    }

    public static ArrayList getAllDataSourceItemsWithPublicLinkSupport(DashboardDocument document)
    {
        return DashboardModelUtils.getAllDataSourceItemsWithPublicLinkSupport(getWidgetsList(document.getWidgets()),
                getGlobalFiltersList(document.getGlobalFilters()), getDataSourcesList(document.getDataSources()));
    }

    /**
     * Builds the full list just to test whether it has at least one entry.
     */
    public static boolean containsDsWithPublicLinkSupport(DashboardDocument document)
    {
        return DashboardDocumentUtils.getAllDataSourceItemsWithPublicLinkSupport(document).size() > 0;
    }

    /**
     * The context receives the data sources and the selections of the document's own filters, but
     * no filter list.
     */
    public static WidgetContext createWidgetContext(DashboardDocument document)
    {
        WidgetContext wc = new WidgetContext();
        DashboardDocumentUtils.applyDashboard(wc, document, null);
        return wc;
    }

    /**
     * Unlike the widget and resource contexts, this one also receives the full typed list of the
     * document's filters.
     */
    public static GlobalFilterContext createGlobalFilterContext(DashboardDocument document)
    {
        GlobalFilterContext gfc = new GlobalFilterContext();

        DashboardDocumentUtils.applyDashboard(gfc, document, null);
        gfc.setGlobalFilters(DashboardDocumentUtils.getGlobalFiltersList(document.getGlobalFilters()));

        return gfc;
    }

    /**
     * A non-null globalFilters list replaces the document's filters both for the copied selections
     * and for the filter list; null falls back to the document's filters in both places.
     */
    public static GlobalFilterContext createGlobalFilterContext(DashboardDocument document, ArrayList globalFilters)
    {
        GlobalFilterContext gfc = new GlobalFilterContext();

        DashboardDocumentUtils.applyDashboard(gfc, document, globalFilters);
        gfc.setGlobalFilters(DashboardDocumentUtils.getGlobalFiltersList(globalFilters != null ? globalFilters: document.getGlobalFilters()));

        return gfc;
    }

    /**
     * Filled exactly like a WidgetContext.
     */
    public static ResourceContext createResourceContext(DashboardDocument document)
    {
        ResourceContext rc = new ResourceContext();
        DashboardDocumentUtils.applyDashboard(rc, document, null);
        return rc;
    }

    /**
     * Shared by every create method. Data sources are always set, but the filter map is only
     * created when there is at least one filter. A date filter is passed as a new DateGlobalFilter
     * built from the document's instance; if several exist, the last one in the list wins. A
     * data-source-based filter contributes, keyed by its id, only when it has at least one
     * selected item.
     */
    private static void applyDashboard(DashboardContext dc, DashboardDocument document, ArrayList globalFilters)
    {
        dc.setDataSources(DashboardDocumentUtils.getDataSourcesList(document.getDataSources()));

        if (globalFilters == null)
        {
            globalFilters = document.getGlobalFilters();
        }

        if (globalFilters != null && globalFilters.size() > 0)
        {
            // A fresh map replaces whatever map the context held before it is filled.
            dc.setGlobalFiltersContext(new HashMap());
            int count = globalFilters.size();

            for (int i=0;i<count;i++)
            {
                GlobalFilter filter = (GlobalFilter)globalFilters.get(i);
                if (filter instanceof DateGlobalFilter)
                {
                    dc.setDateGlobalFilter(new DateGlobalFilter((DateGlobalFilter)filter));
                }
                else if (filter instanceof DataSourceBasedGlobalFilter)
                {
                    DataSourceBasedGlobalFilter dsFilter = (DataSourceBasedGlobalFilter)filter;
                    if (dsFilter.getSelectedItems() != null && dsFilter.getSelectedItems().size() > 0)
                    {
                        dc.getGlobalFiltersContext().put(filter.getId(), DashboardContext.getGlobalFilterSelectedValues(dsFilter.getSelectedItems()));
                    }
                }
            }
        }
    }

    /**
     * Builds a standalone dashboard that shows the resource at a URL read from the first row of a
     * query result. With an AssetVisualizationDataSpec the column is its URL column's field name,
     * and a missing name returns null at once with no fallback. Otherwise the column comes from
     * AssetVisualizationSettings. A column name that is not found falls back to
     * DashboardModelUtils.getUrlColumnIndex. Returns null for a null result or table, no usable
     * column, no rows, or an empty URL.
     */
    public static DashboardDocument getDashboardForAssetVisualization(IDataTableResult dataResult, Widget widget)
    {
        if (dataResult == null || dataResult.getTable() == null)
        {
            return null;
        }

        AssetVisualizationSettings avSettings;
        AssetVisualizationDataSpec avDataSpec;
        String columnName = null;
        final String urlKey = "Url";

        if (widget.getVisualizationDataSpec() instanceof AssetVisualizationDataSpec)
        {
            avDataSpec = (AssetVisualizationDataSpec)widget.getVisualizationDataSpec();
            TabularColumnSpec colSpec = avDataSpec.getUrlColumn();
            columnName = colSpec == null ? null : colSpec.getFieldName();

            if (columnName == null)
            {
                return null;
            }
        }
        else
        {
            // The settings must be AssetVisualizationSettings on this path; any other type throws
            // ClassCastException.
            avSettings = (AssetVisualizationSettings)widget.getVisualizationSettings();
            columnName = avSettings.getUrlColumn();
        }

        // A null column name skips the name lookup and goes straight to the URL column fallback.
        int index = columnName == null ? -1 : DashboardModelUtils.getIndexForColumnName(dataResult, columnName);
        if (index == -1)
        {
            index = DashboardModelUtils.getUrlColumnIndex(dataResult);
            if (index == -1)
            {
                return null;
            }
        }

        if (dataResult.getTable().getRowCount() <= 0)
        {
            return null;
        }

        // Only the first row is read; any further rows are ignored.
        String url = dataResult.getTable().getFormattedValue(0, index);
        if (url == null || url.equals(""))
        {
            return null;
        }

        // The data source and the widget both reuse the source widget's id, and the item's data
        // source id points back to that source. The URL is stored under "Url" on both the source
        // and the item, with anonymous authentication switched on.
        DataSource ds = new DataSource();
        ds.setId(widget.getId());
        ds.setProvider("WEBSERVICE");
        ds.getProperties().setObjectValue(urlKey, url);
        ds.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);

        DataSourceItem item = new DataSourceItem();
        item.setDataSourceId(ds.getId());
        item.getProperties().setObjectValue(urlKey, url);
        Widget assetWidget = new Widget();
        assetWidget.setId(widget.getId());
        ResourceDataSpec spec = new ResourceDataSpec();
        assetWidget.setDataSpec(spec);
        assetWidget.getDataSpec().setDataSourceItem(item);

        DashboardDocument dashboard = new DashboardDocument();
        ArrayList sources = dashboard.getDataSources();
        sources.add(ds);
        dashboard.setDataSources(sources);
        dashboard.addWidget(assetWidget);

        return dashboard;
    }

    /**
     * contextId is ignored; the call is the same as the two-argument overload.
     */
    public static DashboardDocument getDashboardForAssetVisualization(String contextId, IDataTableResult dataResult, Widget widget) { return getDashboardForAssetVisualization(dataResult, widget); }

    /**
     * Returns null when the item's data source cannot be resolved, either from the list or from
     * the built-ins.
     */
    public static String getProvider(BaseDataSourceItem item, ArrayList dataSources)
    {
        BaseDataSource ds = DashboardDocumentUtils.getDataSource(dataSources, item.getDataSourceId());
        if (ds == null)
        {
            return null;
        }

        return ds.getProvider();
    }

    /**
     * False when the source cannot be resolved; otherwise the provider is compared exactly with
     * the key.
     */
    public static boolean isGoogleAnalytics(BaseDataSourceItem item, ArrayList dataSources)
    {
        BaseDataSource ds = DashboardDocumentUtils.getDataSource(dataSources, item.getDataSourceId());
        return (ds != null && ds.getProvider().equals(ProviderKeys.googleAnalyticsProviderKey));
    }

    public static boolean isGoogleAds(BaseDataSourceItem item, ArrayList dataSources)
    {
        BaseDataSource ds = DashboardDocumentUtils.getDataSource(dataSources, item.getDataSourceId());
        return (ds != null && ds.getProvider().equals(ProviderKeys.googleAdsProviderKey));
    }

    /**
     * Either the sSASProviderKey or the azureAnalysisServicesKey provider counts as a match.
     */
    public static boolean isAnalysisServices(BaseDataSourceItem item, ArrayList dataSources)
    {
        BaseDataSource ds = DashboardDocumentUtils.getDataSource(dataSources, item.getDataSourceId());
        return ds != null && (ds.getProvider().equals(ProviderKeys.sSASProviderKey) || ds.getProvider().equals(ProviderKeys.azureAnalysisServicesKey));
    }

    public static boolean isReportingServices(BaseDataSourceItem item, ArrayList dataSources)
    {
        BaseDataSource ds = DashboardDocumentUtils.getDataSource(dataSources, item.getDataSourceId());
        return (ds != null && ds.getProvider().equals(ProviderKeys.sSRSProviderKey));
    }

    public static boolean isBigQuery(BaseDataSourceItem item, ArrayList dataSources)
    {
        BaseDataSource ds = DashboardDocumentUtils.getDataSource(dataSources, item.getDataSourceId());
        return (ds != null && ds.getProvider().equals(ProviderKeys.bigQueryProviderKey));
    }

    /**
     * Returns null when the dashboard, widget, data spec or item is missing, so callers need not
     * check these first.
     */
    public static String getWidgetDataSourceProvider(DashboardDocument dashboard, Widget widget)
    {
        BaseDataSourceItem item = (dashboard != null && widget != null && widget.getDataSpec() != null) ? widget.getDataSpec().getDataSourceItem() : null;
        if (item == null)
        {
            return null;
        }

        return DashboardDocumentUtils.getProvider(widget.getDataSpec().getDataSourceItem(), dashboard.getDataSources());
    }

    /**
     * Each widget check guards the same null chain before delegating, so a missing piece gives
     * false instead of throwing.
     */
    public static boolean isGoogleAnalyticsWidget(DashboardDocument dashboard, Widget widget)
    {
        return (dashboard != null && widget != null && widget.getDataSpec() != null &&
                widget.getDataSpec().getDataSourceItem() != null &&
                DashboardDocumentUtils.isGoogleAnalytics(widget.getDataSpec().getDataSourceItem(), dashboard.getDataSources()));
    }

    public static boolean isGoogleAdsWidget(DashboardDocument dashboard, Widget widget)
    {
        return (dashboard != null && widget != null && widget.getDataSpec() != null &&
                widget.getDataSpec().getDataSourceItem() != null &&
                DashboardDocumentUtils.isGoogleAds(widget.getDataSpec().getDataSourceItem(), dashboard.getDataSources()));
    }

    public static boolean isAnalysisServicesWidget(DashboardDocument dashboard, Widget widget)
    {
        return (dashboard != null && widget != null && widget.getDataSpec() != null &&
                widget.getDataSpec().getDataSourceItem() != null &&
                DashboardDocumentUtils.isAnalysisServices(widget.getDataSpec().getDataSourceItem(), dashboard.getDataSources()));
    }

    public static boolean isReportingServicesWidget(DashboardDocument dashboard, Widget widget)
    {
        return (dashboard != null && widget != null && widget.getDataSpec() != null &&
                widget.getDataSpec().getDataSourceItem() != null &&
                DashboardDocumentUtils.isReportingServices(widget.getDataSpec().getDataSourceItem(), dashboard.getDataSources()));
    }

    public static boolean isBigQueryWidget(DashboardDocument dashboard, Widget widget)
    {
        return (dashboard != null && widget != null && widget.getDataSpec() != null &&
                widget.getDataSpec().getDataSourceItem() != null &&
                DashboardDocumentUtils.isBigQuery(widget.getDataSpec().getDataSourceItem(), dashboard.getDataSources()));
    }

    /**
     * Removes the filter and then prunes widget bindings. A binding is dropped when it targets the
     * removed filter: any date binding when a date filter is removed, or a data binding with the
     * same id. It is also dropped when its target no longer exists afterwards, so bindings left
     * dangling by earlier removals are cleaned as well. Returns the index reported by
     * dashboard.removeGlobalFilter, or -1 for a null filter.
     */
    public static int removeGlobalFilter(DashboardDocument dashboard, GlobalFilter gf)
    {
        if (gf == null)
        {
            return -1;
        }

        boolean removeDateBinding = gf instanceof DateGlobalFilter;
        // Removal has to happen before the loop, so the existence checks below see the dashboard
        // without gf.
        int removeIndex = dashboard.removeGlobalFilter(gf.getId());
        ArrayList widgets = dashboard.getWidgets();
        int widgetsCount = widgets.size();

        for (int i=0;i<widgetsCount;i++)
        {
            DataSpec spec = ((Widget)widgets.get(i)).getDataSpec();
            ArrayList bindings = (spec != null && spec.getBindings() != null) ? spec.getBindings().getBindings() : null;

            if (bindings != null && bindings.size() != 0)
            {
                boolean removeBinding;
                BindingTarget target;
                int bindingsCount = bindings.size();
                Binding binding;
                ArrayList updatedBindings = new ArrayList();

                for (int j=0;j<bindingsCount;j++)
                {
                    binding = (Binding)bindings.get(j);
                    target = binding.getTarget();
                    removeBinding = false;
                    if (target instanceof DateGlobalFilterBindingTarget)
                    {
                        removeBinding = removeDateBinding;
                    }
                    else if (target instanceof DataBasedGlobalFilterBindingTarget)
                    {
                        removeBinding = gf.getId().equals(((DataBasedGlobalFilterBindingTarget)target).getGlobalFilterId());
                    }

                    if (!removeBinding)
                    {
                        // Catches bindings to filters that were already gone. Example: when filter
                        // A is removed, a binding to filter B, which was deleted earlier, is
                        // dropped too because getGlobalFilter finds no B.
                        if (target instanceof DateGlobalFilterBindingTarget)
                        {
                            if (DashboardDocumentUtils.getDateGlobalFilter(dashboard) == null)
                            {
                                removeBinding = true;
                            }
                        }
                        else if (target instanceof DataBasedGlobalFilterBindingTarget)
                        {
                            if (DashboardDocumentUtils.getGlobalFilter(dashboard, ((DataBasedGlobalFilterBindingTarget)target).getGlobalFilterId()) == null)
                            {
                                removeBinding = true;
                            }
                        }
                    }

                    if (!removeBinding)
                    {
                        updatedBindings.add(binding);
                    }
                }

                // The list is replaced only when something was dropped, so unchanged specs keep
                // their original list object.
                if (updatedBindings.size() < bindingsCount)
                {
                    spec.getBindings().setBindings(updatedBindings);
                }
            }
        }

        return removeIndex;
    }

    /**
     * A null list gives null; otherwise the first source whose id equals dataSourceId is returned.
     */
    private static BaseDataSource getDataSourceFromList(ArrayList dataSources, String dataSourceId)
    {
        if (dataSources == null)
        {
            return null;
        }

        int count = dataSources.size();
        BaseDataSource ds;

        for (int i=0;i<count;i++)
        {
            ds = (BaseDataSource)dataSources.get(i);
            if (ds.getId().equals(dataSourceId))
            {
                return ds;
            }
        }

        return null;
    }
}
