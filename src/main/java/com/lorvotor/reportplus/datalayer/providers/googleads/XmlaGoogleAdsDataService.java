/*
 * Exposes a Google Ads table provider's column schema through the XMLA-style metadata interface,
 * covering dimensions, hierarchies, measures, element paths and search. Every metadata call goes
 * through getResourceSchema, which reads the schema from an in-memory cache or loads it from the
 * provider and stores it, then hands it to a static converter. Columns are sorted by name prefix:
 * "metrics." columns become measures in one Metrics group, "segments." columns become hierarchies
 * of a shared Segments dimension, and all others become hierarchies grouped by their
 * ParentResourceDisplayName property. Data, field, global-filter, level, measure-group and
 * loadMetadata requests report a "Not implemented" error at once, and getSets returns an empty
 * list.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGlobalFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuickFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerScheduledAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionElementListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureGroupListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaSetListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IOnPremDataService;
import com.lorvotor.reportplus.datalayer.ITableDataProvider;
import com.lorvotor.reportplus.datalayer.IXmlaDataService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceGlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.engine.IObjectCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class XmlaGoogleAdsDataService implements IXmlaDataService
{
    /**
     * Measure group name that getMeasuresFromSchema gives to every metric column.
     */
    private static String METRICS_GROUP = "Metrics";
    /**
     * Group name for all "segments." columns; both the dimension and hierarchy builders prefix it
     * with "dim:", so segment hierarchies point at "dim:Segments".
     */
    private static String SEGMENTS_GROUP = "Segments";
    /**
     * Per-instance store of provider schemas under keys ending in "_schema". Every metadata call
     * on this instance shares it, so a repeat request for the same data source item skips the
     * provider unless skipCache is set.
     */
    private IObjectCacheStorage cache = new InMemoryCacheStorage("GoogleAds Metadata");
    
    /**
     * Matches DATE, DATE_TIME and TIME. getHierarchiesFromSchema uses it to give a column's
     * hierarchy the DATE dimension type instead of REGULAR.
     */
    public static boolean isDateSchemaColumn(TableSchemaColumn col)
    {
        return col.getType() == DashboardDataType.DATE || col.getType() == DashboardDataType.DATE_TIME || col.getType() == DashboardDataType.TIME;
    }
    
    /**
     * No on-prem service is held, so this is always null.
     */
    @Override
    public IOnPremDataService getOnPremService()
    {
        return null;
    }

    /**
     * Nothing is stored: the argument is returned unchanged and getOnPremService still returns
     * null afterwards.
     */
    @Override
    public IOnPremDataService setOnPremService(IOnPremDataService value)
    {
        return value;
    }

    @Override
    public void clearCache(DataLayerSuccessBlock successBlock)
    {
        // Both outcomes end in successBlock, so the caller always sees completion and a clearing
        // error is dropped.
        this.cache.clearCache(successBlock, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                successBlock.invoke();
            }
        });
    }
    
    @Override
    public TaskHandle getData(IDataLayerContext context, XmlaDataServiceDataRequest request, DataLayerWidgetSuccessBlock block, DataLayerErrorBlock errorBlock) {
        // Fails synchronously: the error block runs before the method returns, and the returned
        // handle has no internal tasks.
        errorBlock.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle getDimensions(IDataLayerContext context, XmlaDataServiceSchemaRequest request, final DataLayerXmlaDimensionListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        // The handle returned is the one from getResourceSchema, which gets the provider sub-task
        // only when a load actually happens.
        return getResourceSchema(context, request.getUserContext(), request.getSkipCache(),  request.getDataSource(), request.getDataSourceItem(), new DataLayerSchemaSuccessBlock() {
            @Override
            public void invoke(ArrayList<TableSchemaColumn> schema) {
                successBlock.invoke(getDimensionsFromSchema(schema));
            }
        }, errorBlock);
    }
    
    /**
     * Builds one dimension per distinct group of plain (non-metric, non-segment) columns, then
     * adds Segments if any segment column exists. For example, columns in groups "Campaign", "Ad
     * Group" and "Campaign", plus segments.date and metrics.clicks, give three dimensions: the two
     * sorted groups, then "dim:Segments".
     */
    private static ArrayList<XmlaDimension> getDimensionsFromSchema(ArrayList<TableSchemaColumn> schema) {
        // The set gives fast duplicate checks, while the list keeps the groups in a sortable
        // order.
        HashSet<String> existingGroups = new HashSet<String>();
        ArrayList<String> dimensionGroups = new ArrayList<String>();
        
        boolean containsSegments = false;
        
        for (TableSchemaColumn column : schema) {
            
            if (isDimensionColumn(column)) {
                String group = getGroupName(column);
                // A column without a group name yields no dimension, and getHierarchiesFromSchema
                // drops its hierarchy as well because its dimension is null.
                if (group != null && !existingGroups.contains(group)) {
                    existingGroups.add(group);
                    dimensionGroups.add(group);
                }
            }
            
            if (!containsSegments && isSegmentColumn(column)) {
                containsSegments = true;
            }
        }
        
        NativeDataLayerUtility.sortStringList(dimensionGroups);
        
        // Added after sorting, so Segments always comes last, and only once, whatever its
        // alphabetical position.
        if (containsSegments) {
            dimensionGroups.add(SEGMENTS_GROUP);
        }
        
        ArrayList<XmlaDimension> list = new ArrayList<XmlaDimension>();
        for (String group : dimensionGroups) {
            XmlaDimension dimension = new XmlaDimension();
            // This "dim:" form must match the one built in getHierarchiesFromSchema. Hierarchies
            // are filtered by equality with it, and getDimensionElementPath looks dimensions up by
            // it.
            dimension.setUniqueName("dim:" + group);
            dimension.setCaption(group);
            
            list.add(dimension);
        }
        
        return list;
        
    }
    
    /**
     * Delivers the schema for a data source item. The cache lookup runs on the task executor. With
     * skipCache the provider is called directly. On a cache miss, the load goes through
     * executeUniqueTask under group "GoogleAds" with the cache key as its identity. A hit is
     * passed on through a further async step.
     */
    private TaskHandle getResourceSchema(final IDataLayerContext context, IDataLayerUserContext userContext, final boolean skipCache, final BaseDataSource dataSource, final BaseDataSourceItem dataSourceItem, final DataLayerSchemaSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
        
        // The cast requires the provider registered under googleAdsProviderKey to implement
        // ITableDataProvider; otherwise a ClassCastException is thrown here.
        final ITableDataProvider gaProvider = (ITableDataProvider)context.getDataProvider(ProviderKeys.googleAdsProviderKey);
        // The handle is returned before any loading starts. The provider sub-task is attached to
        // it later inside loadBlock, which may run after this method returns.
        final TaskHandle task = new TaskHandle();
        
        String baseKey = CacheKeyGenerator.getCacheKey(context, dataSource, dataSourceItem, null);
        // The base key depends on context, data source and item; the suffix marks the entry as the
        // schema for that item.
        final String cacheKey = baseKey + "_schema";
        
        // Loads the schema from the provider and stores it in the cache. It then signals
        // completion, if one was given, before calling successBlock. A failure at any step goes to
        // errorBlock.
        final DataLayerScheduledAsyncBlock loadBlock = new DataLayerScheduledAsyncBlock() {
            @Override
            public void invoke(final DataLayerBlock completion) {
                ProviderSchemaRequest schemaRequest = ProviderSchemaRequest.create(dataSource, dataSourceItem, userContext, skipCache);
                TaskHandle subTask = gaProvider.getSchema(context, schemaRequest, new DataLayerSchemaSuccessBlock() {
                    @Override
                    public void invoke(final ArrayList<TableSchemaColumn> schema) {
                        // The store happens on the skipCache path too, so a forced reload also
                        // refreshes the cached copy for later non-skipping calls.
                        cache.storeObject(cacheKey, schema, new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                // completion is null when loadBlock is called from the skipCache
                                // branch, and set when it runs as a unique task.
                                if (completion != null) {
                                    completion.invoke();
                                }
                                successBlock.invoke(schema);
                            }
                        }, errorBlock);
                    }
                }
                , errorBlock);
                
                // Attaches the provider request to the caller's handle so work done through that
                // handle reaches the actual fetch.
                task.addInternalTask(subTask);
                
            }
        };
        
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                if (skipCache) {
                    // Bypasses both the cache read and the unique-task scheduling, so each
                    // skipCache call issues its own provider request.
                    loadBlock.invoke(null);
                }
                else {
                    cache.getCachedObject(cacheKey, null, new DataLayerGetCachedObjectSuccessBlock() {
                        @Override
                        public void invoke(Object cachedObject) {
                            // A null cached object means a miss; the schema must be fetched.
                            if (cachedObject == null) {
                                
                                String taskGroup = "GoogleAds";
                                context.getTaskExecutor()
                                    .executeUniqueTask(taskGroup, cacheKey, new DataLayerScheduledAsyncBlock() {
                                        @Override
                                        public void invoke(final DataLayerBlock completion) {
                                            loadBlock.invoke(completion); 
                                        }
                                    }, errorBlock);
                            }
                            else {
                                context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock(){
                                    @Override
                                    public void invoke() {
                                        // Unchecked cast; within this class only lists of
                                        // TableSchemaColumn are stored under a "_schema" key.
                                        successBlock.invoke((ArrayList<TableSchemaColumn>)cachedObject);
                                    }
                                }, errorBlock);
                            }
                        }
                    }
                    , errorBlock);
                }
            }
            
        },
        errorBlock);

        return task;
    }

    @Override
    public TaskHandle getFieldData(IDataLayerContext context, XmlaDataServiceFieldDataRequest request, DataLayerQuickFilterSuccessBlock block, DataLayerErrorBlock errorBlock) {
        // Fails synchronously like getData; no schema is loaded.
        errorBlock.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle getGlobalFilterData(IDataLayerContext context, XmlaDataServiceGlobalFilterDataRequest request, DataLayerGlobalFilterSuccessBlock block, DataLayerErrorBlock errorBlock) {
        // Fails synchronously like getData; no schema is loaded.
        errorBlock.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle getHierarchies(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String dimensionUniqueName, DataLayerXmlaHierarchyListSuccessBlock successBlock,
        DataLayerErrorBlock errorBlock)
    {
        // A null search term keeps all columns of the dimension; a null dimensionUniqueName, as
        // passed by searchDimensionElements, keeps all dimensions.
        return getAllHierarchies(context, request, dimensionUniqueName, null, successBlock, errorBlock);
    }
    
    private TaskHandle getAllHierarchies(IDataLayerContext context, XmlaDataServiceSchemaRequest request, final String dimensionUniqueName, final String searchTerm, final DataLayerXmlaHierarchyListSuccessBlock successBlock,
            DataLayerErrorBlock errorBlock) {
        // Like getDimensions, this reloads or reuses the cached schema on every call and converts
        // it anew.
        return getResourceSchema(context, request.getUserContext(), request.getSkipCache(),  request.getDataSource(), request.getDataSourceItem(), new DataLayerSchemaSuccessBlock() {
            @Override
            public void invoke(ArrayList<TableSchemaColumn> schema) {
                successBlock.invoke(getHierarchiesFromSchema(schema, dimensionUniqueName, searchTerm));
            }
        }, errorBlock);
    }
    
    /**
     * Turns each non-metric column into a hierarchy, then filters by dimension and search term and
     * sorts by caption. For example, segments.date labelled "Date" with dimension "dim:Segments"
     * and search "DAT" gives lowered term "dat". That is found in "segments.date", so a hierarchy
     * in "dim:Segments" with DAY aggregation is kept.
     */
    private static ArrayList<XmlaHierarchy> getHierarchiesFromSchema(ArrayList<TableSchemaColumn> schema, String optionalDimension, String optionalSearchTerm) {

        String lowerSearchTerm = null;
        // The term is lowercased once here, and matchesSearchTerm lowercases each candidate, so
        // matching ignores case.
        if (optionalSearchTerm != null) {
            lowerSearchTerm = StringHelper.toLowerCaseInvariant(optionalSearchTerm);
        }
        
        // Kept raw because NativeDataLayerUtility.sortList works on Object entries;
        // createHierarchyList converts the result to a typed list afterwards.
        ArrayList tempList = new ArrayList();
        
        for (TableSchemaColumn column : schema) {
            if (isDimensionColumn(column) || isSegmentColumn(column)) {
                // The dimension name comes from the column's group property, or the shared
                // Segments group for segment columns, formed in the same "dim:" format that
                // getDimensionsFromSchema uses.
                String group = isSegmentColumn(column) ? SEGMENTS_GROUP : getGroupName(column);
                String dimension = group != null ? "dim:" + group : null;
                String uniqueName = column.getName();
                String caption = column.getLabel();
                
                // A column must have a dimension, match the requested dimension if one is given,
                // and, when a search term is given, contain it in either its name or its label.
                if (dimension != null && (optionalDimension == null || dimension.equals(optionalDimension)) && (optionalSearchTerm == null || matchesSearchTerm(uniqueName, lowerSearchTerm) || matchesSearchTerm(caption, lowerSearchTerm))) {
                    XmlaHierarchy hierarchy = new XmlaHierarchy();
                    hierarchy.setUniqueName(uniqueName);
                    hierarchy.setCaption(caption);
                    hierarchy.setDimensionUniqueName(dimension);
                    // Every hierarchy built here gets origin 0.
                    hierarchy.setOrigin(0);
                    
                    DashboardXmlaDimensionEnumType type = DashboardXmlaDimensionEnumType.REGULAR;
                    
                    if (isDateSchemaColumn(column)) {
                        type = DashboardXmlaDimensionEnumType.DATE;
                        
                    }
                    
                    hierarchy.setDimensionType(type);
                    // Aggregation is chosen from the column name, not its type, so date-typed
                    // columns outside the known segment names get DAY.
                    hierarchy.setDateAggregationType(getDateAggregation(uniqueName));
                    hierarchy.setProperties(CloneUtils.cloneDictionary(column.getProperties()));
                    
                    tempList.add(hierarchy);
                }
            }
        }
        
        // Ordered by lowercased caption, so "ad group" and "Campaign" sort ignoring case. Null
        // captions are passed to NativeStringUtility.compare unchanged.
        NativeDataLayerUtility.sortList(tempList,  new DataLayerCompareBlock() {
            @Override
            public int invoke(Object a, Object b) {
                
                XmlaHierarchy h1 = (XmlaHierarchy)a;
                XmlaHierarchy h2 = (XmlaHierarchy)b;
                
                String str1 = h1.getCaption();
                String str2 = h2.getCaption();
                
                if (str1 != null) {
                    str1 = StringHelper.toLowerCaseInvariant(str1);
                }
                if (str2 != null) {
                    str2 = StringHelper.toLowerCaseInvariant(str2);
                }
                return NativeStringUtility.compare(str1,  str2);
            }
        });
        
        return createHierarchyList(tempList);
    }
    
    /**
     * Copies the sorted raw list into a typed list, keeping its order.
     */
    private static ArrayList<XmlaHierarchy> createHierarchyList(ArrayList tempList) {
        ArrayList<XmlaHierarchy> list = new ArrayList<XmlaHierarchy>();
        int size = tempList.size();
        for (int i = 0; i < size; i++) {
            list.add((XmlaHierarchy)tempList.get(i));
        }
        return list;
    }
    
    /**
     * Substring test on the lowercased content: "segments.date" matches "date" and "ts.d". The
     * search term must already be lowercase.
     */
    private static boolean matchesSearchTerm(String content, String searchTerm) {
        content = StringHelper.toLowerCaseInvariant(content);
        return NativeDataLayerUtility.stringIndexOf(content,  searchTerm) >= 0;
    }
    
    /**
     * Reads the ParentResourceDisplayName property as the column's group. Callers skip the column
     * when the result is null.
     */
    private static String getGroupName(TableSchemaColumn column) {
        return (String)column.getProperties().getObjectValue("ParentResourceDisplayName");
    }
    
    /**
     * True for any name without the "metrics." or "segments." prefix, so such a column is a
     * dimension column even if it is date-typed.
     */
    private static boolean isDimensionColumn(TableSchemaColumn column) {
        return !NativeStringUtility.startsWith(column.getName(), "metrics.") && !NativeStringUtility.startsWith(column.getName(), "segments.");
    }
    
    private static boolean isMetricColumn(TableSchemaColumn column) {
        return NativeStringUtility.startsWith(column.getName(), "metrics.");
    }
    
    private static boolean isSegmentColumn(TableSchemaColumn column) {
        return NativeStringUtility.startsWith(column.getName(), "segments.");
    }

    @Override
    public TaskHandle getHierarchyLevels(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String hierarchyUniqueName, DataLayerXmlaLevelListSuccessBlock block, DataLayerErrorBlock errorBlock) {
        // Fails synchronously; no level information is produced for any hierarchy.
        errorBlock.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle getMeasureGroups(IDataLayerContext context, XmlaDataServiceSchemaRequest request, DataLayerXmlaMeasureGroupListSuccessBlock block, DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle getMeasures(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String measureGroup, final DataLayerXmlaMeasureListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        // The measureGroup argument does not narrow the result; every metric column is returned.
        return getResourceSchema(context, request.getUserContext(), request.getSkipCache(),  request.getDataSource(), request.getDataSourceItem(), new DataLayerSchemaSuccessBlock() {
            @Override
            public void invoke(ArrayList<TableSchemaColumn> schema) {
                successBlock.invoke(getMeasuresFromSchema(schema));
            }
        }, errorBlock);
    }
    
    /**
     * One measure per "metrics." column, in schema order with no sorting, each placed in the
     * Metrics group with its own properties.
     */
    private static ArrayList<XmlaMeasure> getMeasuresFromSchema(ArrayList<TableSchemaColumn> schema)
    {
        ArrayList<XmlaMeasure> list = new ArrayList<XmlaMeasure>();
        for (TableSchemaColumn column : schema) {
            if (isMetricColumn(column)) {
                XmlaMeasure measure = new XmlaMeasure();
                measure.setUniqueName(column.getName());
                measure.setCaption(column.getLabel());
                measure.setMeasureGroupName(METRICS_GROUP);
                measure.setProperties(CloneUtils.cloneDictionary(column.getProperties()));
                list.add(measure);
            }
        }
        return list;
    }

    @Override
    public TaskHandle getSets(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String setFilter, DataLayerXmlaSetListSuccessBlock block, DataLayerErrorBlock errorBlock) {
        // The empty list is delivered synchronously, before the handle is returned.
        block.invoke(new ArrayList<>());
        return new TaskHandle();
    }

    /**
     * Builds the path [dimension, element], finding the dimension by the element's dimension
     * unique name. If no dimension matches, the path holds only the element. Results arrive after
     * getDimensions loads or reuses the schema.
     */
    @Override
    public TaskHandle getDimensionElementPath(IDataLayerContext context, XmlaDataServiceSchemaRequest request, final XmlaDimensionElement element, final DataLayerXmlaDimensionElementListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        final TaskHandle handle = new TaskHandle();
        final ArrayList<XmlaDimensionElement> result = new ArrayList<XmlaDimensionElement>();
        
        String levelHierarchyName = null;
        if (element instanceof XmlaHierarchyLevel) {
            levelHierarchyName = ((XmlaHierarchyLevel)element).getHierarchyUniqueName();
        }
        
        TaskHandle subTask = getDimensions(context, request, new DataLayerXmlaDimensionListSuccessBlock() {
            @Override
            public void invoke(ArrayList<XmlaDimension> dimensions) {
                XmlaDimension dimension = XmlaUtils.getDimension(dimensions, element.getDimensionUniqueName());
                if (dimension != null) {
                    result.add(dimension);
                }
                result.add(element);
                
                successBlock.invoke(result);
            }
        }, errorBlock);
        
        // Links the dimensions load to the returned handle.
        handle.addInternalTask(subTask);

        return handle;
    }

    @Override
    public TaskHandle loadMetadata(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, boolean skipCache, ArrayList<String> dimensionUniqueNames,
        ArrayList<String> measureUniqueNames, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        errorBlock.invoke(new ReportPlusError("Not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle searchDimensionElements(IDataLayerContext context, XmlaDataServiceSchemaRequest request, boolean includeHierarchyLevelGroups, boolean includeMeasures, final String searchTerm, final DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        // Used as a set of matching names; values are always an empty string.
        final HashMap<String, Object> result = new HashMap<String, Object>();
        
        return getAllHierarchies(context, request, null, searchTerm, new DataLayerXmlaHierarchyListSuccessBlock() {
            @Override
            public void invoke(ArrayList<XmlaHierarchy> hierarchies) {
                int size = hierarchies.size();
                for (int i = 0; i < size; i++) {
                    
                    XmlaHierarchy hierarchy = hierarchies.get(i);
                    // Both names are added, so a matching column also marks its dimension as
                    // containing a hit. Metric columns never appear, because
                    // getHierarchiesFromSchema skips them.
                    result.put(hierarchy.getDimensionUniqueName(), "");
                    result.put(hierarchy.getUniqueName(), "");
                }
                
                successBlock.invoke(result);
            }
        }, errorBlock);
    }
    
    /**
     * Maps segment names to aggregation levels: segments.date and segments.week give DAY, month,
     * quarter and year give their own level, and any other name gives DAY.
     */
    private static DashboardDateAggregationType getDateAggregation(String column) {
        
        if (column.equals("segments.date")) {
            return DashboardDateAggregationType.DAY;
        }
        if (column.equals("segments.week")) {
            return DashboardDateAggregationType.DAY;
        }
        if (column.equals("segments.month")) {
            return DashboardDateAggregationType.MONTH;
        }
        if (column.equals("segments.quarter")) {
            return DashboardDateAggregationType.QUARTER;
        }
        if (column.equals("segments.year")) {
            return DashboardDateAggregationType.YEAR;
        }
        
        return DashboardDateAggregationType.DAY;
    }
 
}
