/*
 * Presents column metadata from the provider registered under the Google Analytics key as an
 * XMLA-style schema, and turns XMLA widget specs into tabular specs for that provider. Dimensions,
 * hierarchies and measures are all built from one column list, which getGaColumns fetches as the
 * children of a synthetic "TYPE-COLUMNS" metadata item and keeps in the per-instance in-memory
 * cache. Dimension columns are grouped by their "group" parameter into "dim:" dimensions and
 * become hierarchies, and metric columns become measures. The static
 * getTabularDataSpecForGaRequest path copies a widget's XmlaDataSpec into a TabularDataSpec and
 * writes the request parameters into a cloned data source item: dimension and metric name lists,
 * an optional segment id, and a start/end date range.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGlobalFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuickFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerScheduledAsyncBlock;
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
import com.lorvotor.reportplus.datalayer.IDataProvider;
import com.lorvotor.reportplus.datalayer.IOnPremDataService;
import com.lorvotor.reportplus.datalayer.ITableDataProvider;
import com.lorvotor.reportplus.datalayer.IXmlaDataService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.QuickFilterDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceGlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import com.lorvotor.reportplus.datalayer.engine.BindingSupport;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.engine.IObjectCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

public class XmlaGaDataService implements IXmlaDataService 
{
    /**
     * Parameter keys that copyDateRange uses to store the computed range calendars in the data
     * source item's parameters.
     */
    public static String END_DATE = "end-date";
    public static String START_DATE = "start-date";
    
    
    /**
     * Derives the dimension type from the column's data type. For example, "ga:dateHour" maps to
     * DATE_TIME and so to DATE, while "ga:country" maps to STRING1 and so to REGULAR.
     */
    private static DashboardXmlaDimensionEnumType getDimensionTypeForColumn(String uniqueName)
    {
		DashboardDataType dataType = getDataTypeForColumn(uniqueName);
		if (dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME || dataType == DashboardDataType.TIME)
		{
		    return DashboardXmlaDimensionEnumType.DATE;
		}
		return DashboardXmlaDimensionEnumType.REGULAR;
    }

    /**
     * Only four exact column names get a finer aggregation level. Any other name, including
     * non-date columns, falls back to YEAR, so "ga:country" gets YEAR here even though its
     * dimension type is REGULAR.
     */
    private static DashboardDateAggregationType getDateAggregationTypeForColumn(String uniqueName)
    {
		if (uniqueName.equals("ga:date"))
		{
		    return DashboardDateAggregationType.DAY;
		}
		if (uniqueName.equals("ga:yearMonth"))
		{
		    return DashboardDateAggregationType.MONTH;
		}
		if (uniqueName.equals("ga:dateHourMinute"))
		{
		    return DashboardDateAggregationType.MINUTE;
		}
		if (uniqueName.equals("ga:dateHour"))
		{
		    return DashboardDateAggregationType.HOUR;
		}
		return DashboardDateAggregationType.YEAR;
    }

    /**
     * Infers a type from the column name alone. "ga:date" and "ga:yearMonth" become DATE, and the
     * two hour-based columns become DATE_TIME. Any name ending in "Count" (for example
     * "ga:sessionCount") becomes NUMBER, and everything else becomes STRING1. Hierarchy building
     * and fields created for bindings both rely on this.
     */
    public static DashboardDataType getDataTypeForColumn(String uniqueName)
    {
		if (uniqueName.equals("ga:date") || uniqueName.equals("ga:yearMonth"))
		{
		    return DashboardDataType.DATE;
		}
		if (uniqueName.equals("ga:dateHourMinute") || uniqueName.equals("ga:dateHour"))
		{
		    return DashboardDataType.DATE_TIME;
		}
		if (NativeStringUtility.endsWith(uniqueName, "Count"))
		{
		    return DashboardDataType.NUMBER;
		}
		return DashboardDataType.STRING1;
    }

    /**
     * The error callback also calls the success handler and discards the error, so the caller gets
     * one completion call whether or not clearing succeeds.
     */
    public void clearCache(final DataLayerSuccessBlock handler)
    {
    	this.cache.<DataLayerSuccessBlock, DataLayerErrorBlock>clearCache(handler, new DataLayerErrorBlock()
    	{
    	    public void invoke(ReportPlusError error)
    		{
    		    handler.invoke();
    		}
    	});
    }

    public TaskHandle getData(IDataLayerContext context, XmlaDataServiceDataRequest request, DataLayerWidgetSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
		errorBlock.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
    }

    public IOnPremDataService getOnPremService() 
    {
    	return null;
    }
    
    public IOnPremDataService setOnPremService(IOnPremDataService onPremService) 
    {
    	return onPremService;
    }

    /**
     * Loads the column list, from the cache or the provider, then reduces it to one dimension per
     * distinct column group.
     */
    public TaskHandle getDimensions(IDataLayerContext context, XmlaDataServiceSchemaRequest request, final DataLayerXmlaDimensionListSuccessBlock handler, final DataLayerErrorBlock errorBlock)
    {
		return this.getGaColumns(context, request.getUserContext(), request.getSkipCache(), request.getDataSource(), request.getDataSourceItem(), new DataLayerMetadataItemListSuccessBlock()
		{
		    public void invoke(ArrayList<MetadataItem> result)
		    {
				ArrayList<XmlaDimension> dimensions = XmlaGaDataService.getDimensionsFromColumns(result);
				handler.invoke(dimensions);
		    }
		}, errorBlock);
    }

    /**
     * Builds one dimension per distinct "group" among dimension columns, sorted by group name. For
     * example, groups "User", "Session", "User" give "dim:Session" and "dim:User". The set removes
     * duplicates and the list keeps the names for sorting, so the order in which groups first
     * appear does not matter.
     */
    private static ArrayList<XmlaDimension> getDimensionsFromColumns(ArrayList<MetadataItem> source)
    {
		HashSet<String> groupSet = new HashSet<String>();
		ArrayList<String> groups = new ArrayList<String>();
		for (MetadataItem item : source)
		{
		    NativeTypedDictionary parameters = item.getDataSourceItem().getParameters();
		    if (!isDimensionColumn(item))
		    {
				continue;
		    }
		    
		    // A dimension column without a "group" parameter contributes no dimension here, and
		    // getHierarchiesFromColumns skips it too.
		    String group = parameters.containsKey("group") ? (String)parameters.getObjectValue("group") : null;
		    if (group != null && !groupSet.contains(group))
		    {
				groupSet.add(group);
				groups.add(group);
		    }
		}
		NativeDataLayerUtility.sortStringList(groups);
		ArrayList<XmlaDimension> dimensions = new ArrayList<XmlaDimension>();
		for (String group : groups)
		{
		    XmlaDimension dimension = new XmlaDimension();
		    dimension.setUniqueName("dim:" + group);
		    dimension.setCaption(group);
		    dimensions.add(dimension);
		}
		return dimensions;
    }

    /**
     * Resolves the column list for one data source item. Unless skipCache is set, it reads the
     * cache first. On a miss, it loads through the metadata provider, stores the result, and then
     * calls handler. The cache key is the generator's key for the item plus "_columns". Errors
     * from scheduling or cache reads go straight to errorHandler, while errors during the load go
     * through the completion-aware wrapper.
     */
    private TaskHandle getGaColumns(final IDataLayerContext context, final IDataLayerUserContext userContext, final boolean skipCache, final BaseDataSource dataSource, final BaseDataSourceItem dataSourceItem, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
		final IMetadataProvider metadataProvider = context.getDataProvider(ProviderKeys.googleAnalyticsProviderKey).getMetadataProvider();
		final TaskHandle task = new TaskHandle();
		final String cacheKey = CacheKeyGenerator.getCacheKey(context, dataSource, dataSourceItem, null) + "_columns";
		// Does the actual fetch. completion is null when called directly for skipCache; otherwise
		// it comes from executeUniqueTask and must be invoked on every outcome to end that task.
		final DataLayerScheduledAsyncBlock loadBlock = new DataLayerScheduledAsyncBlock()
		{
		    public void invoke(final DataLayerBlock completion)
		    {
				// Errors also signal completion, so the unique task for the key ends.
				final DataLayerErrorBlock wrappedErrorHandler = new DataLayerErrorBlock()
				{
				    public void invoke(ReportPlusError error)
				    {
						if (completion != null)
						{
						    completion.invoke();
						}
						errorHandler.invoke(error);
				    }
				};
				// The synthetic parent carries the data source, the item and the type
				// "TYPE-COLUMNS", which is the only context passed to getChildren besides the user
				// context.
				MetadataItem parentItem = new MetadataItem();
				parentItem.setDataSource(dataSource);
				parentItem.setDataSourceItem(dataSourceItem);
				parentItem.setItemType("TYPE-COLUMNS");
				MetadataProviderChildrenRequest childrenRequest = new MetadataProviderChildrenRequest(dataSource, parentItem);
				// The caller's user context is copied into the children request, so the provider
				// request runs for that user.
				childrenRequest.getContext().setUserContext(userContext);
				// The provider's handle is attached as the returned task's internal task, so the
				// handle returned by getGaColumns refers to this request once it has started.
				task.<TaskHandle>setInternalTask(metadataProvider.getChildren(context, childrenRequest, new DataLayerMetadataItemListSuccessBlock()
				{
				    public void invoke(final ArrayList<MetadataItem> items)
				    {
						// The items are stored before handler runs, so later non-skipCache calls
						// for the same key hit the cache. completion runs before handler, so the
						// unique task ends before consumer code runs. If storing fails, handler is
						// never called and the error goes through wrappedErrorHandler instead.
						XmlaGaDataService.this.cache.<DataLayerSuccessBlock,DataLayerErrorBlock>storeObject(cacheKey, items, new DataLayerSuccessBlock()
						{
						    public void invoke()
						    {
								if (completion != null)
								{
								    completion.invoke();
								}
								handler.invoke(items);
						    }
						}, wrappedErrorHandler);
				    }
				}, wrappedErrorHandler));
		    }
		};
		// The cache lookup and the choice between loading and reusing run on the task executor
		// rather than on the calling thread.
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
		{
		    public void invoke()
		    {
				// Skipping the cache bypasses executeUniqueTask entirely. The fresh result is
				// still written to the cache, replacing whatever was stored under the key.
				if (skipCache)
				{
				    loadBlock.invoke(null);
				}
				else
				{
				    XmlaGaDataService.this.cache.<Object,DataLayerErrorBlock>getCachedObject(cacheKey, null, new DataLayerGetCachedObjectSuccessBlock()
				    {
				        public void invoke(final Object cachedObject)
						{
						    if (cachedObject == null)
						    {
						        // Runs the load as a unique task identified by "GA" and the cache
						        // key. loadBlock receives that task's completion block and invokes
						        // it on both success and error.
						        context.getTaskExecutor().<Object>executeUniqueTask("GA", cacheKey, new DataLayerScheduledAsyncBlock()
						        {
						            public void invoke(DataLayerBlock b)
						            {
						        		loadBlock.invoke(b);
						            }
						        }, errorHandler);
						    }
						    else
						    {
						        // On a cache hit, handler is dispatched on a further async block,
						        // so it runs on the executor and not inside the cache callback.
						        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
									{
									    public void invoke()
									    {
						    				// The unchecked cast holds because the only
						    				// storeObject call in this class, in loadBlock, stores
						    				// a list of MetadataItem under keys built this way.
						    				@SuppressWarnings("unchecked")
											ArrayList<MetadataItem> items = (ArrayList<MetadataItem>)cachedObject;
						    				handler.invoke(items);
									    }
									}, errorHandler);
						    }
						}
				    }, errorHandler);
				}
		    }
		}, errorHandler);
		// The internal task is set only when a provider request starts, so for a cache hit the
		// returned handle has no internal task.
		return task;
    }

    /**
     * Lists the data source's segments as quick-filter values sorted by name. The provider is
     * looked up by the data source's own provider key and is cast to ITableDataProvider, so it
     * must implement that interface. A missing provider is reported synchronously and an empty
     * handle is returned. Unlike columns, segment lists are not cached.
     */
    @Override
    public TaskHandle getFieldData(IDataLayerContext context, XmlaDataServiceFieldDataRequest request, final DataLayerQuickFilterSuccessBlock handler, final DataLayerErrorBlock errorBlock)
    {
		BaseDataSource dataSource = request.getDataSource();
		IDataProvider dataProvider = context.getDataProvider(dataSource.getProvider());
		if (dataProvider == null)
		{
		    errorBlock.invoke(new ReportPlusError("Provider not found: " + dataSource.getProvider()));
		    return new TaskHandle();
		}
		ITableDataProvider tableDataProvider = (ITableDataProvider)dataProvider;
		IMetadataProvider metadataProvider = tableDataProvider.getMetadataProvider();
		MetadataItem parentItem = new MetadataItem();
		parentItem.setDataSource(request.getDataSource());
		parentItem.setDataSourceItem(request.getDataSourceItem());
		parentItem.setItemType("TYPE-SEGMENTS");
		MetadataProviderChildrenRequest childrenRequest = new MetadataProviderChildrenRequest(request.getDataSource(), parentItem);
		childrenRequest.getContext().setUserContext(request.getRequestContext().getUserContext());
		return metadataProvider.getChildren(context, childrenRequest, new DataLayerMetadataItemListSuccessBlock()
		{
		    public void invoke(ArrayList<MetadataItem> result)
		    {
				ValuesResult res = new ValuesResult();
				ArrayList<FilterValue> sortedList = new ArrayList<FilterValue>();
				int iSegmentCount = result.size();
				for (int i = 0; i < iSegmentCount; i++)
				{
				    MetadataItem segment = result.get(i);
				    HierarchicalFilterValue fv = new HierarchicalFilterValue();
				    // Each value is the "segmentid" parameter, shown under the item's display
				    // name, with the "segmenttype" parameter as its level name.
				    fv.setValue((String)segment.getDataSourceItem().getParameters().getObjectValue("segmentid"));
				    fv.setName(segment.getDisplayName());
				    fv.setLevelName((String)segment.getDataSourceItem().getParameters().getObjectValue("segmenttype"));
				    sortedList.add(fv);
				}
				// Names are compared case-insensitively, so "organic" sorts before "Paid" even
				// though an ordinal comparison would put uppercase first.
				NativeDataLayerUtility.sortList(sortedList, new DataLayerCompareBlock()
				{
				    public int invoke(Object o1, Object o2)
				    {
						FilterValue filterValue1 = (FilterValue)o1;
						FilterValue filterValue2 = (FilterValue)o2;
						return NativeDataLayerUtility.compareLiteralCaseInsensitive(filterValue1.getName(), filterValue2.getName());
				    }
				});
				XmlaGaDataService.addFilterValues(sortedList, res);
				handler.invoke(res);
		    }
		}, errorBlock);
    }

    /**
     * Appends the values in order to the list already held by the result, keeping any values the
     * result started with.
     */
    private static void addFilterValues(ArrayList<FilterValue> source, ValuesResult destination)
    {
		ArrayList<FilterValue> values = destination.getValues();
		int count = source.size();
		for (int i = 0; i < count; i++)
		{
		    values.add(source.get(i));
		}
    }

    public TaskHandle getGlobalFilterData(IDataLayerContext context, XmlaDataServiceGlobalFilterDataRequest request, DataLayerGlobalFilterSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
		errorBlock.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
    }

    /**
     * A null search means every dimension column in the requested dimension is returned.
     */
    public TaskHandle getHierarchies(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String dimensionUniqueName, DataLayerXmlaHierarchyListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
		return this.getAllHierarchies(context, request, dimensionUniqueName, null, successBlock, errorBlock);
    }

    /**
     * The search term is matched after the cached or loaded column list arrives, so different
     * searches on the same source share one provider request.
     */
    public TaskHandle getAllHierarchies(IDataLayerContext context, XmlaDataServiceSchemaRequest request, final String dimensionUniqueName, final String search, final DataLayerXmlaHierarchyListSuccessBlock handler, final DataLayerErrorBlock errorBlock)
    {
		return this.getGaColumns(context, request.getUserContext(), request.getSkipCache(), request.getDataSource(), request.getDataSourceItem(), new DataLayerMetadataItemListSuccessBlock()
		{
		    public void invoke(ArrayList<MetadataItem> result)
		    {
				ArrayList<XmlaHierarchy> hierarchies = XmlaGaDataService.getHierarchiesFromColumns(result, dimensionUniqueName, search);
				handler.invoke(hierarchies);
		    }
		}, errorBlock);
    }

    /**
     * Keeps dimension columns that have a group. If a dimension unique name is given, the column's
     * group must match it; if a search is given, its lowercased form must occur in the column id
     * or title. Each kept column becomes a hierarchy whose types are derived from its id. The
     * result is sorted by lowercased caption, so "country" and "Browser" order as "Browser",
     * "country".
     */
    private static ArrayList<XmlaHierarchy> getHierarchiesFromColumns(ArrayList<MetadataItem> source, String dimensionUniqueName, String search)
    {
		String search_low = search != null ? StringHelper.toLowerCaseInvariant(search) : null;
		ArrayList<XmlaHierarchy> list = new ArrayList<XmlaHierarchy>();
		for (MetadataItem item : source)
		{
		    if (!isDimensionColumn(item))
		    {
				continue;
		    }
		    NativeTypedDictionary parameters = item.getDataSourceItem().getParameters();
		    // Built exactly as in getDimensionsFromColumns, so a hierarchy's dimension name equals
		    // the unique name of the dimension for its group.
		    String dim = parameters.containsKey("group") ? "dim:" + (String)parameters.getObjectValue("group") : null;
		    String name = item.getDataSourceItem().getId();
		    String description = item.getDataSourceItem().getTitle();
		    if (dim == null)
		    {
				continue;
		    }
		    if (dimensionUniqueName != null && !dim.equals(dimensionUniqueName))
		    {
				continue;
		    }
		    if (search != null)
		    {
				boolean match = XmlaGaDataService.matchesSearchTerm(name, search_low) || XmlaGaDataService.matchesSearchTerm(description, search_low);
				if (!match)
				{
				    continue;
				}
		    }
		    XmlaHierarchy hierarchy = new XmlaHierarchy();
		    hierarchy.setUniqueName(name);
		    hierarchy.setCaption(description);
		    hierarchy.setDimensionUniqueName(dim);
		    hierarchy.setDescription(parameters.containsKey("description") ? (String)parameters.getObjectValue("description") : null);
		    hierarchy.setOrigin(0);
		    hierarchy.setDimensionType(XmlaGaDataService.getDimensionTypeForColumn(name));
		    hierarchy.setDateAggregationType(XmlaGaDataService.getDateAggregationTypeForColumn(name));
		    list.add(hierarchy);
		}
		NativeDataLayerUtility.sortList(list, new DataLayerCompareBlock()
		{
		    public int invoke(Object o1, Object o2)
		    {
				XmlaHierarchy hierarchy1 = (XmlaHierarchy)o1;
				XmlaHierarchy hierarchy2 = (XmlaHierarchy)o2;
				String caption1 = hierarchy1.getCaption();
				String caption2 = hierarchy2.getCaption();
				caption1 = caption1 != null ? StringHelper.toLowerCaseInvariant(caption1) : null;
				caption2 = caption2 != null ? StringHelper.toLowerCaseInvariant(caption2) : null;
				return NativeStringUtility.compare(caption1, caption2);
		    }
		});
		// Returns a new list holding the same hierarchy objects in the sorted order.
		return XmlaGaDataService.createHierarchyList(list);
    }

    private static ArrayList<XmlaHierarchy> createHierarchyList(ArrayList<XmlaHierarchy> list)
    {
		ArrayList<XmlaHierarchy> copy = new ArrayList<XmlaHierarchy>();
		for (int i = 0; i < list.size(); i++)
		{
			copy.add(list.get(i));
		}
		return copy;
    }

    /**
     * Only the candidate is lowercased here, so callers must pass an already-lowercased search
     * term. For example, "ga:pagePath" becomes "ga:pagepath", where "path" is found at index 7, so
     * it matches.
     */
    private static boolean matchesSearchTerm(String str, String search_low_case)
    {
		str = StringHelper.toLowerCaseInvariant(str);
		int search_idx = NativeDataLayerUtility.stringIndexOf(str, search_low_case);
		return search_idx >= 0;
    }

    /**
     * Returns null when the item has no "columntype" parameter.
     */
    private static String getColumnType(MetadataItem item)
    {
        NativeTypedDictionary parameters = item.getDataSourceItem().getParameters();
        String columnType = parameters.containsKey("columntype") ? (String)parameters.getObjectValue("columntype") : null;
    	
        return columnType;
    }
    
    /**
     * Case-sensitive match on "DIMENSION", so for example "dimension" does not count.
     */
    private static boolean isDimensionColumn(MetadataItem item)
    {
        String columnType = getColumnType(item);
        
        if (columnType.equals("DIMENSION")) 
        {
		    return true;
		}
        
		return false;
    }

    /**
     * Case-sensitive match on "METRIC". A column can be a dimension or a metric but never both.
     */
    private static boolean isMetricColumn(MetadataItem item)
    {
		String columnType = getColumnType(item);

		if (columnType.equals("METRIC")) 
		{
		    return true;
		}
        
		return false;
    }

    public TaskHandle getHierarchyLevels(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String hierarchyUniqueName, DataLayerXmlaLevelListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
		errorBlock.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
    }

    public TaskHandle getMeasureGroups(IDataLayerContext context, XmlaDataServiceSchemaRequest request, DataLayerXmlaMeasureGroupListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
		errorBlock.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
    }

    /**
     * Uses the same cached column list as dimensions and hierarchies, filtered to metric columns.
     */
    public TaskHandle getMeasures(IDataLayerContext context, XmlaDataServiceSchemaRequest request, final String measureGroupName, final DataLayerXmlaMeasureListSuccessBlock handler, final DataLayerErrorBlock errorBlock)
    {
		return this.getGaColumns(context, request.getUserContext(), request.getSkipCache(), request.getDataSource(), request.getDataSourceItem(), new DataLayerMetadataItemListSuccessBlock()
		{
		    public void invoke(ArrayList<MetadataItem> result)
		    {
				ArrayList<XmlaMeasure> measures = XmlaGaDataService.getMeasuresFromColumns(result, measureGroupName);
				handler.invoke(measures);
		    }
		}, errorBlock);
    }

    /**
     * Keeps metric columns that have a group, optionally only those whose group equals
     * measureGroupName. The group doubles as the measure group name, and source order is kept
     * without sorting.
     */
    private static ArrayList<XmlaMeasure> getMeasuresFromColumns(ArrayList<MetadataItem> source, String measureGroupName)
    {
		ArrayList<XmlaMeasure> measures = new ArrayList<XmlaMeasure>();
		for (MetadataItem item : source)
		{
		    if (!isMetricColumn(item))
		    {
				continue;
		    }
		    NativeTypedDictionary parameters = item.getDataSourceItem().getParameters();
		    String group = parameters.containsKey("group") ? (String)parameters.getObjectValue("group") : null;
		    if (group == null)
		    {
				continue;
		    }
		    if (measureGroupName != null && !group.equals(measureGroupName))
		    {
				continue;
		    }
		    XmlaMeasure measure = new XmlaMeasure();
		    measure.setUniqueName(item.getDataSourceItem().getId());
		    measure.setCaption(item.getDataSourceItem().getTitle());
		    measure.setMeasureGroupName(group);
		    measure.setDescription(parameters.containsKey("description") ? (String)parameters.getObjectValue("description") : null);
		    measures.add(measure);
		}
		return measures;
    }

    public TaskHandle getSets(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String setName, DataLayerXmlaSetListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
		// Sets are reported as an empty list, synchronously, through the success block.
		successBlock.invoke(new ArrayList<>());
		return new TaskHandle();
    }

    /**
     * Builds the path from root to element: the element's dimension first, when one with its
     * dimension unique name is found in the column-derived dimensions, then the element itself. A
     * dimension that cannot be found just shortens the path to the element alone.
     */
    public TaskHandle getDimensionElementPath(final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, final XmlaDimensionElement element, final DataLayerXmlaDimensionElementListSuccessBlock handler, final DataLayerErrorBlock errorBlock)
    {
		TaskHandle handle = new TaskHandle();
		final ArrayList<XmlaDimensionElement> result = new ArrayList<XmlaDimensionElement>();
		if (element instanceof XmlaHierarchyLevel)
		{
		    final XmlaHierarchyLevel level = (XmlaHierarchyLevel)element;
		    level.getHierarchyUniqueName();
		}
		// The dimensions request is added as an internal task of the returned handle, so that
		// handle refers to the metadata load.
		handle.<TaskHandle>addInternalTask(XmlaGaDataService.this.getDimensions(context, request, new DataLayerXmlaDimensionListSuccessBlock()
		{
		    public void invoke(ArrayList<XmlaDimension> dimensions)
		    {
				XmlaDimension dimension = XmlaUtils.getDimension(dimensions, element.getDimensionUniqueName());
				if (dimension != null)
				{
				    result.add(dimension);
				}
				result.add(element);
				handler.invoke(result);
		    }
		}, errorBlock));
		return handle;
    }

    public TaskHandle loadMetadata(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, boolean loadXmlaSetsToCells, ArrayList<String> selectedDimensions, ArrayList<String> selectedMeasureGroups, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
		errorBlock.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
    }

    /**
     * Reports matches as a map used as a set. Each hierarchy whose id or title contains searchTerm
     * adds its own unique name and its dimension's unique name as keys with empty-string values. A
     * dimension shared by several matches appears once, because repeated puts overwrite the same
     * key.
     */
    @Override
    public TaskHandle searchDimensionElements(IDataLayerContext context,
			XmlaDataServiceSchemaRequest request, boolean includeLevelElements,
			boolean enableSplittingMode, final String searchTerm,
			final DataLayerObjectSuccessBlock handler,
			DataLayerErrorBlock errorBlock) 
    {
		final HashMap<String, Object> result = new HashMap<String, Object>();
		TaskHandle task = this.getAllHierarchies(context, request, null, searchTerm, new DataLayerXmlaHierarchyListSuccessBlock()
	    {
			@Override
			public void invoke(ArrayList<XmlaHierarchy> hierarchyList) 
			{
				int len = hierarchyList.size();
				for (int i = 0; i < len; i++)
				{
				    XmlaHierarchy currentHierarchy = hierarchyList.get(i);
				    result.put(currentHierarchy.getDimensionUniqueName(), "");
				    result.put(currentHierarchy.getUniqueName(), "");
				}
				handler.invoke(result);
			}
	    }, errorBlock);
		return task;
    }

    /**
     * Converts the widget's XmlaDataSpec into a TabularDataSpec and calls successBlock
     * synchronously. It returns null, without calling either block, when a quick-filter request is
     * bound to the segment element itself. Fields come from every filter, row and column element;
     * rows and columns become summarization dimensions, and measures become numeric value fields.
     * Request parameters such as dimensions, metrics, segment and dates are written into a clone
     * of the source data source item, which the tabular spec then references.
     */
    public static TaskHandle getTabularDataSpecForGaRequest(IDataLayerContext context, WidgetDataRequest request, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
		// The widget's data spec must be an XmlaDataSpec, and its data source item must be an
		// IDashboardModelObject, because both are cast here.
		XmlaDataSpec sourceSpec = (XmlaDataSpec)request.getWidget().getDataSpec();
		BaseDataSourceItem dataSourceItem = (BaseDataSourceItem)((IDashboardModelObject)sourceSpec.getDataSourceItem()).clone();
		TabularDataSpec tabularSpec = new TabularDataSpec();
		tabularSpec.setDataSourceItem(dataSourceItem);
		tabularSpec.setBindings(sourceSpec.getBindings());
		// "dimensions" gets the distinct row and column names, and "metrics" gets the
		// non-calculated measure names.
		dataSourceItem.getParameters().setObjectValue("dimensions", getGaDimensionList(sourceSpec));
		dataSourceItem.getParameters().setObjectValue("metrics", getGaMetricList(sourceSpec));
		XmlaDimensionElement boundSegment = null;
		// For a quick-filter request, the bound XMLA element is kept so it can be added later as
		// an extra quick filter and row, unless it is the segment element.
		if (request instanceof QuickFilterDataRequest)
		{
		    QuickFilterDataRequest qfRequest = (QuickFilterDataRequest)request;
		    boundSegment = qfRequest.getXmlaQuickFilter();
		    if (boundSegment != null && isSegmentDimensionElement(boundSegment))
		    {
				return null;
		    }
		}
		// Filters, data filters, rows and columns are merged into one list, in that order, so that
		// fields can be built for every element and the segment can be found anywhere.
		ArrayList<XmlaDimensionElement> dimensions = new ArrayList<XmlaDimensionElement>();
		XmlaUtils.addAllFields(dimensions, sourceSpec.getFilters());
		XmlaUtils.addAllFields(dimensions, sourceSpec.getDataFilters());
		XmlaUtils.addAllFields(dimensions, sourceSpec.getRows());
		XmlaUtils.addAllFields(dimensions, sourceSpec.getColumns());
		if (boundSegment != null)
		{
		    dimensions.add(boundSegment);
		}
		// "segment" is written only when some segment element carries a non-empty selected-values
		// filter.
		String segmentId = getSelectedSegment(dimensions);
		if (segmentId != null)
		{
		    dataSourceItem.getParameters().setObjectValue("segment", segmentId);
		}
		SummarizationSpec summarizationSpec = new SummarizationSpec();
		boolean hideTotals = !sourceSpec.getShowGrandTotals();
		summarizationSpec.setHideGrandTotalCol(summarizationSpec.setHideGrandTotalRow(hideTotals));
		summarizationSpec.setKeepOriginalNameForAggregatedFields(true);
		tabularSpec.setSummarizationSpec(summarizationSpec);
		// One field per distinct unique name. The segment element is skipped because it is not a
		// column, and for an element that appears twice (for example in both filters and rows) the
		// first occurrence, in the order above, supplies the field's label, type and filter.
		for (XmlaDimensionElement e : dimensions)
		{
		    if (isSegmentDimensionElement(e))
		    {
				continue;
		    }
			Field dateField = DashboardModelUtils.getField(tabularSpec.getFields(), e.getUniqueName());
		    if (dateField != null)
		    {
				continue;
		    }
		    tabularSpec.getFields().add(XmlaGaDataService.createField(e));
		}
		// Each row and column element is matched to the field created above with the same unique
		// name.
		for (XmlaDimensionElement dimension : sourceSpec.getRows())
		{
		    summarizationSpec.getRows().add(XmlaGaDataService.createSummarizationDimensionField(tabularSpec, dimension));
		}
		for (XmlaDimensionElement dimension : sourceSpec.getColumns())
		{
		    summarizationSpec.getColumns().add(XmlaGaDataService.createSummarizationDimensionField(tabularSpec, dimension));
		}
		// Every filter element except the segment gets a quick filter on its field.
		for (XmlaDimensionElement element : sourceSpec.getFilters())
		{
		    if (isSegmentDimensionElement(element))
		    {
				continue;
		    }
		    XmlaGaDataService.addQuickFilter(tabularSpec, element);
		}
		// The bound element is added after the spec's own filters and rows, as both a quick filter
		// and the last row.
		if (boundSegment != null)
		{
		    XmlaGaDataService.addQuickFilter(tabularSpec, boundSegment);
		    summarizationSpec.getRows().add(XmlaGaDataService.createSummarizationDimensionField(tabularSpec, boundSegment));
		}
		// Every measure, calculated or not, becomes a NUMBER field and a value field that carries
		// its formatting, visibility, expression and sorting. The "metrics" parameter, by
		// contrast, lists only the non-calculated measures.
		for (XmlaMeasure measure : sourceSpec.getMeasures())
		{
		    Field measureField = new Field();
		    measureField.setFieldName(measure.getUniqueName());
		    measureField.setFieldLabel(measure.getDisplayCaption());
		    measureField.setFieldType(DashboardDataType.NUMBER);
		    tabularSpec.getFields().add(measureField);
		    SummarizationValueField valueField = DashboardModelUtils.createSummarizationValueField(measureField);
		    valueField.setFormatting(measure.getFormatting());
		    valueField.setConditionalFormatting(measure.getConditionalFormatting());
		    valueField.setIsHidden(measure.getIsHidden());
		    valueField.setIsCalculated(measure.getIsCalculated());
		    valueField.setExpression(measure.getExpression());
		    valueField.setSorting(measure.getSorting());
		    summarizationSpec.getValues().add(valueField);
		}
		// Runs after all element and measure fields exist, so only binding targets still missing
		// get an extra field.
		XmlaGaDataService.ensureBindingRequiredFields(tabularSpec);
		// The date range comes from "ga:date" only, and is written only when getDateFilter finds a
		// date filter.
		XmlaDateFilter dateFilter = XmlaGaDataService.getDateFilter(sourceSpec, tabularSpec, request, "ga:date");
		if (dateFilter != null)
		{
		    XmlaGaDataService.copyDateRange(context, dateFilter, dataSourceItem.getParameters());
		}
		successBlock.invoke(tabularSpec);
		// The work is already done, so the returned handle has no internal task.
		return new TaskHandle();
    }

    /**
     * Exact, case-sensitive comparison with "ga:segment".
     */
    private static boolean isSegmentDimensionElement(XmlaDimensionElement element)
    {
		return element.getUniqueName().equals("ga:segment");
    }

    /**
     * Returns the first selected value of the first segment element whose filter is a
     * selected-values XmlaRegularFilter with at least one value. Later segment elements and
     * further selected values are ignored. The value must be a String, because it is cast.
     */
    private static String getSelectedSegment(ArrayList<XmlaDimensionElement> dimensions)
    {
		for (XmlaDimensionElement element : dimensions)
		{
		    Filter filter;
		    if (!isSegmentDimensionElement(element))
		    {
				continue;
		    }
		    Filter xmlaFilter = element.getXmlaFilter() != null ? element.getXmlaFilter().getFilter() : null;
		    boolean hasSegmentFilter = xmlaFilter instanceof XmlaRegularFilter && ((filter = xmlaFilter).getFilterType() == DashboardFilterEnumType.SELECTED_VALUES && filter.getSelectedValues() != null && filter.getSelectedValues().size() > 0);
		    if (!hasSegmentFilter)
		    {
				continue;
		    }
		    FilterValue segmentIdValue = xmlaFilter.getSelectedValues().get(0);
		    return (String)segmentIdValue.getValue();
		}
		return null;
    }

    /**
     * The quick filter's dynamic flag comes from the element's XMLA filter and is false when the
     * element has none.
     */
    private static void addQuickFilter(TabularDataSpec tabularSpec, XmlaDimensionElement e)
    {
		QuickFilter segmentFilter = new QuickFilter();
		segmentFilter.setFieldName(e.getUniqueName());
		segmentFilter.setIsDynamic(e.getXmlaFilter() != null ? e.getXmlaFilter().getIsDynamic() : false);
		tabularSpec.getQuickFilters().add(segmentFilter);
    }

    /**
     * Requires a field with the element's unique name to exist already in the tabular spec,
     * because the date branch reads and changes that field's settings. Expanded items and
     * drill-down member unique names are copied across. For date fields, the aggregation level is
     * set on the summarization field and the fiscal-year start month on the shared field, creating
     * DateTimeFieldSettings when the field has other settings or none.
     */
    private static SummarizationDimensionField createSummarizationDimensionField(TabularDataSpec tabularSpec, XmlaDimensionElement dimensionElement)
    {
		Field field = DashboardModelUtils.getField(tabularSpec.getFields(), dimensionElement.getUniqueName());
		SummarizationDimensionField summarizationField = DashboardModelUtils.createSummarizationField(field);
		if (dimensionElement.getExpandedItems() != null && dimensionElement.getExpandedItems().size() > 0)
		{
		    summarizationField.getExpandedItems().addAll(dimensionElement.getExpandedItems());
		}
		if (dimensionElement.getDrillDownMembers() != null && dimensionElement.getDrillDownMembers().size() > 0)
		{
		    for (XmlaMember m : dimensionElement.getDrillDownMembers())
		    {
				summarizationField.getDrillDownElements().add(m.getUniqueName());
		    }
		}
		if (summarizationField instanceof SummarizationDateField)
		{
		    ((SummarizationDateField)summarizationField).setDateAggregationType(dimensionElement.getDateAggregationType());
		    if (!(field.getSettings() instanceof DateTimeFieldSettings))
		    {
				field.setSettings(new DateTimeFieldSettings());
		    }
		    ((DateTimeFieldSettings)field.getSettings()).setDateFiscalYearStartMonth(dimensionElement.getDateFiscalYearStartMonth());
		}
		return summarizationField;
    }

    /**
     * When a widget binding targets dimensionName, the binding's filter wins. A DateTimeFilter is
     * copied into a new XmlaDateFilter, keeping its range, filter type, rule, selected values and
     * today flag, and any other bound filter yields null without falling back to the spec. Without
     * a binding, the XmlaDateFilter on the first element named dimensionName in filters, data
     * filters, rows or columns is returned, or null when there is none.
     */
    public static XmlaDateFilter getDateFilter(XmlaDataSpec xmlaDataSpec, TabularDataSpec tabularDataSpec, WidgetDataRequest request, String dimensionName)
    {
		Filter filter = null;
		boolean isBoundByWidget = XmlaGaDataService.isFieldBound(tabularDataSpec, dimensionName);
		if (isBoundByWidget)
		{
		    Field dateTimeField = DashboardModelUtils.getField(tabularDataSpec.getFields(), dimensionName);
		    Filter basicFilter = BindingSupport.getBindingFilterForField(request, dateTimeField);
		    if (basicFilter instanceof DateTimeFilter)
		    {
				DateTimeFilter sourceDateFilter = (DateTimeFilter)basicFilter;
				XmlaDateFilter result = new XmlaDateFilter();
				result.setCustomDateRange(sourceDateFilter.getCustomDateRange());
				result.setFilterType(sourceDateFilter.getFilterType());
				result.setRuleType(sourceDateFilter.getRuleType());
				result.setSelectedValues(sourceDateFilter.getSelectedValues());
				result.setIncludeToday(sourceDateFilter.getIncludeToday());
				return result;
		    }
		    return null;
	    }
		XmlaDimensionElement correspondingXmlaDimension = XmlaGaDataService.getDateElement(xmlaDataSpec, dimensionName);
		Filter f = correspondingXmlaDimension != null && correspondingXmlaDimension.getXmlaFilter() != null ? correspondingXmlaDimension.getXmlaFilter().getFilter() : null;
		if (f instanceof XmlaDateFilter)
		{
			filter = (XmlaDateFilter)f;
		}
		return (XmlaDateFilter)filter;
    }

    /**
     * True only when some binding's source is a FieldBindingSource whose field name equals
     * fieldName exactly. Empty or missing bindings give false.
     */
    private static boolean isFieldBound(TabularDataSpec tabularSpec, String fieldName)
    {
		ArrayList<Field> fields = tabularSpec.getFields();
		DataSpecBindings bindings = tabularSpec.getBindings();
		ArrayList<Binding> list = bindings == null ? null : bindings.getBindings();
		if (list == null || list.size() == 0)
		{
		    return false;
		}
		for (Binding b : list)
		{
		    if (!(b.getSource() instanceof FieldBindingSource) || !((FieldBindingSource)b.getSource()).getFieldName().equals(fieldName))
		    {
				continue;
		    }
		    return true;
		}
		return false;
    }

    /**
     * Adds a field for each field-binding target not already among the fields, with its type
     * guessed by getDataTypeForColumn. For example, a binding on "ga:date" with no date row gets a
     * new DATE field.
     */
    private static void ensureBindingRequiredFields(TabularDataSpec tabularSpec)
    {
		ArrayList<Field> fields = tabularSpec.getFields();
		DataSpecBindings bindings = tabularSpec.getBindings();
		ArrayList<Binding> list = bindings == null ? null : bindings.getBindings();
		if (list == null || list.size() == 0)
		{
			return;
		}
		for (Binding b : list)
		{
		    Field field;
		    if (!(b.getSource() instanceof FieldBindingSource))
		    {
				continue;
		    }
		    String fieldName = ((FieldBindingSource)b.getSource()).getFieldName();
		    if (DashboardModelUtils.getField(fields, fieldName) != null)
		    {
				continue;
		    }
		    field = XmlaGaDataService.createFieldWithName(fieldName);
		    fields.add(field);
		}
    }

    private static Field createFieldWithName(String fieldName)
    {
		Field field = new Field();
		field.setFieldType(XmlaGaDataService.getDataTypeForColumn(fieldName));
		field.setFieldName(fieldName);
		return field;
    }

    /**
     * The label prefers the display caption and falls back to the caption when it is null or
     * empty. The type is DATE for date dimensions and STRING1 for everything else.
     */
    private static Field createField(XmlaDimensionElement element)
    {
		Field field = new Field();
		field.setFieldName(element.getUniqueName());
		field.setFieldLabel(StringHelper.isNullOrEmpty(element.getDisplayCaption()) ? element.getCaption() : element.getDisplayCaption());
		field.setFieldType(element.getDimensionType() == DashboardXmlaDimensionEnumType.DATE ? DashboardDataType.DATE : DashboardDataType.STRING1);
		field.setSorting(element.getSorting());
		field.setFilter(XmlaGaDataService.convertXmlaFilter(element));
		return field;
    }

    /**
     * Converts only an XmlaRegularFilter on a REGULAR dimension into a StringFilter, and returns
     * null in every other case. A rule filter must carry an XmlaStringFilterRule, or the result is
     * null. A selected-values filter copies its values, and any other filter type yields a
     * StringFilter with only the type set.
     */
    private static Filter convertXmlaFilter(XmlaDimensionElement element)
    {
		XmlaFilter sourceXmlaFilter = element.getXmlaFilter();
		Filter xmlaFilter = sourceXmlaFilter == null ? null : sourceXmlaFilter.getFilter();
		if (xmlaFilter == null || !(xmlaFilter instanceof XmlaRegularFilter) || element.getDimensionType() != DashboardXmlaDimensionEnumType.REGULAR)
		{
		    return null;
		}
		XmlaRegularFilter regularFilter = (XmlaRegularFilter)xmlaFilter;
		StringFilter result = new StringFilter();
		result.setFilterType(regularFilter.getFilterType());
		if (regularFilter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)
		{
		    if (!(regularFilter.getFilterRule() instanceof XmlaStringFilterRule))
		    {
				return null;
		    }
		    XmlaStringFilterRule sourceRule = (XmlaStringFilterRule)regularFilter.getFilterRule();
		    result.setRuleType(sourceRule.getRuleType());
		    result.setValue(sourceRule.getValue());
		}
		else if (regularFilter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES)
		{
		    result.setSelectedValues(regularFilter.getSelectedValues());
		}
		return result;
    }

    /**
     * Returns the first quick filter whose field name equals the element's unique name, or null
     * when there is none.
     */
    public static QuickFilter getQuickFilter(IDataLayerContext context, TabularDataSpec tabularSpec, XmlaDimensionElement dimensionElement)
    {
		for (QuickFilter qf : tabularSpec.getQuickFilters())
		{
		    if (!qf.getFieldName().equals(dimensionElement.getUniqueName()))
		    {
				continue;
		    }
		    return qf;
		}
		return null;
    }

    /**
     * Searches filters, then data filters, then rows, then columns, and returns the first match.
     * Each getElement lookup that succeeds runs twice, once to test and once to return.
     */
    private static XmlaDimensionElement getDateElement(XmlaDataSpec sourceSpec, String dimensionName)
    {
		return ((XmlaUtils.getElement(sourceSpec.getFilters(), dimensionName) != null) ? XmlaUtils.getElement(sourceSpec.getFilters(), dimensionName) : ((XmlaUtils.getElement(sourceSpec.getDataFilters(), dimensionName) != null) ? XmlaUtils.getElement(sourceSpec.getDataFilters(), dimensionName) : ((XmlaUtils.getElement(sourceSpec.getRows(), dimensionName) != null) ? XmlaUtils.getElement(sourceSpec.getRows(), dimensionName) : ((XmlaUtils.getElement(sourceSpec.getColumns(), dimensionName) != null) ? XmlaUtils.getElement(sourceSpec.getColumns(), dimensionName) : null))));
    }

    /**
     * Writes a start and end date into the parameters only for an XmlaDateFilter that filters by
     * rule. A custom range needs both ends set, ALL_TIME and NONE give no range, and other rules
     * compute both ends from the rule with offset 0 and the include-today flag. If either end is
     * missing, the parameters are left untouched, so a stale range from the source item remains.
     */
    public static void copyDateRange(IDataLayerContext context, Filter sourceFilter, NativeTypedDictionary destinationParams) 
    {
        if (!(sourceFilter instanceof XmlaDateFilter)) 
        {
        	return;
        }
        
        XmlaDateFilter dateFilter = (XmlaDateFilter)sourceFilter;
        if (dateFilter.getFilterType() != DashboardFilterEnumType.FILTER_BY_RULE) 
        {
        	return;
        }
        
        Calendar startDate = null;
        Calendar endDate = null;
        if (dateFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE) 
        {
	        DateRange rangeCopy = dateFilter.getCustomDateRange();
	        if (rangeCopy != null && !NativeNullableUtility.isNullDateTime(rangeCopy.getFrom()) && !NativeNullableUtility.isNullDateTime(rangeCopy.getTo())) 
	        {
	            startDate = NativeDateFilterUtility.adjustCustomRangeFrom(rangeCopy.getFrom());
	            endDate = NativeDateFilterUtility.adjustCustomRangeTo(rangeCopy.getTo());
	        }
        } 
        else if (dateFilter.getRuleType() != DashboardDateRuleType.ALL_TIME && dateFilter.getRuleType() != DashboardDateRuleType.NONE) 
        {
        	startDate = NativeDateFilterUtility.getFromDateForDateRangeType(context, dateFilter.getRuleType(), 0, dateFilter.getIncludeToday());
        	endDate = NativeDateFilterUtility.getToDateForDateRangeType(context, dateFilter.getRuleType(), 0, dateFilter.getIncludeToday());
        }
        
        if (NativeNullableUtility.isNullDateTime(startDate) || NativeNullableUtility.isNullDateTime(endDate)) 
        {
        	return;
        }
		    
        destinationParams.setObjectValue(START_DATE, startDate);
        // the end date is stored one day earlier than the computed range end
        destinationParams.setObjectValue(END_DATE, NativeDateUtility.addToDate(NativeNullableUtility.unwrapDateTime(endDate), 0, 0, -1, 0, 0));
    }

    /**
     * Returns distinct unique names from rows then columns, in first-seen order. For example, rows
     * [ga:country] and columns [ga:date, ga:country] give [ga:country, ga:date]. Elements used
     * only as filters still get fields but are not listed here.
     */
    private static ArrayList<String> getGaDimensionList(XmlaDataSpec xmlaSpec)
    {
		ArrayList<XmlaDimensionElement> sourceColumns = new ArrayList<XmlaDimensionElement>();
		XmlaUtils.addAllFields(sourceColumns, xmlaSpec.getRows());
		XmlaUtils.addAllFields(sourceColumns, xmlaSpec.getColumns());
		ArrayList<String> result = new ArrayList<String>();
		HashSet<String> addedColumnNames = new HashSet<String>();
		for (XmlaDimensionElement e : sourceColumns)
		{
		    String columnName = e.getUniqueName();
		    if (!addedColumnNames.contains(columnName))
		    {
				addedColumnNames.add(columnName);
				result.add(columnName);
		    }
		}
		return result;
    }

    /**
     * Calculated measures are left out, so for measures [ga:sessions, a calculated ratio] the list
     * is [ga:sessions].
     */
    private static ArrayList<String> getGaMetricList(XmlaDataSpec xmlaSpec)
    {
		ArrayList<String> result = new ArrayList<String>();
		for (XmlaMeasure m : xmlaSpec.getMeasures())
		{
			if (m.getIsCalculated()) continue;
		    result.add(m.getUniqueName());
		}
		return result;
    }

    /**
     * Per-instance store that holds the column lists loaded by getGaColumns under their "_columns"
     * keys, and that clearCache empties.
     */
    private IObjectCacheStorage cache = new InMemoryCacheStorage("GA Metadata");



}
