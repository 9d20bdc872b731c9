/*
 * Builds the browsable metadata tree for Excel resources. A file lists its sheets, a sheet lists
 * its named ranges (and, when a feature setting allows, its plain ranges), and a range item has no
 * children. getChildren runs on the context's task executor and chains callbacks: it loads the
 * resource stream through ResourceManager, computes a download cache key, then asks ExcelParser
 * for sheet names or ranges. One GetChildrenState object carries inputs and partial results
 * between those callbacks. The private helpers turn parser lists into MetadataItem objects through
 * createEmptyDataSourceItem and createMetadataItem. getFromResource turns a resource-level
 * metadata item into a tabular data source item that getChildren can later expand.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.ResourceManager;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.BaseFileMetadataProvider;

import java.io.InputStream;
import java.util.ArrayList;

public class ExcelMetadataProvider extends BaseFileMetadataProvider
{
    /**
     * Item-type strings tag each produced MetadataItem, and group ids place it in a list section.
     */
    public static final String NamedRangeMetadataItemType = "METADATA-ITEM-TYPE-EXCELNAMEDRANGE";
    public static final String NamedRangesGroupId = "NamedRanges";
    /**
     * Property names are keys in a DataSourceItem's properties; getChildren tests the Sheet and
     * Range keys to decide how deep in the tree a parent item is.
     */
    public static final String NamedRangePropertyName = "NamedRange";
    public static final String RangeMetadataItemType = "METADATA-ITEM-TYPE-EXCELRANGE";
    public static final String RangesGroupId = "Ranges";
    public static final String RangePropertyName = "Range";
    public static final String SheetMetadataItemType = "METADATA-ITEM-TYPE-EXCELSHEET";

    public static final String SheetsGroupId = "Sheets";
    public static final String SheetPropertyName = "Sheet";


    /**
     * Creates a new DataSource on every call, with the Excel data source id and provider key, so
     * each metadata item built here gets its own instance rather than a shared one.
     */
    protected DataSource getProviderDataSource()
    {
        DataSource result = new DataSource();
        result.setId(ProviderKeys.excelDataSourceKey);
        result.setProvider(ProviderKeys.excelProviderKey);
        return result;
    }

    /**
     * Wraps the resource's data source item in a new DataSourceItem that keeps the same id and
     * title and points back to the original as its resource item, marked tabular and without an
     * asset.
     */
    public MetadataItem getFromResource(IDataLayerContext ctx, MetadataProviderResourceRequest request, DataLayerErrorBlock errorHandler)
    {
        ResourceItemMetadata resourceItemMetadata = request.getResourceItemMetadata();

        // With no data source item there is nothing to wrap, so the request's own metadata item is
        // returned unchanged.
        if (resourceItemMetadata.getDataSourceItem() == null)
        {
            return resourceItemMetadata;
        }

        BaseDataSourceItem dataSourceItem = resourceItemMetadata.getDataSourceItem();

        DataSourceItem item = new DataSourceItem();
        item.setId(dataSourceItem.getId());
        item.setTitle(dataSourceItem.getTitle());
        // Setting the resource item is what later lets getChildren accept this item as a parent,
        // because it rejects parents whose data source item has no resource item.
        item.setResourceItem(dataSourceItem);
        item.setDataSourceId(ProviderKeys.excelDataSourceKey);
        item.setHasAsset(false);
        item.setHasTabularData(true);

        DataSourceItemMetadata result = new DataSourceItemMetadata();
        result.setDataSource(getProviderDataSource());
        result.setDataSourceItem(item);
        // Display name, item type and icon are copied from the resource metadata, so the converted
        // item looks the same in lists.
        result.setDisplayName(resourceItemMetadata.getDisplayName());
        result.setHasData(true);
        result.setHasResource(false);
        result.setItemType(resourceItemMetadata.getItemType());
        result.setIconId(resourceItemMetadata.getIconId());

        return result;
    }

    /**
     * The single instance is captured by every nested callback in getChildren, and each step fills
     * fields that the next step reads. The order is dataSource, dsItem, resourceItem and hasSheet,
     * then resourceInfo and stream after loading, then resourceCacheKey and parser after key
     * generation, then ranges.
     */
    class GetChildrenState
    {
        public IDataLayerContext context;
        public MetadataProviderChildrenRequest request;
        public DataLayerMetadataItemListSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;

        public BaseDataSource dataSource;
        public BaseDataSourceItem dsItem;
        public BaseDataSourceItem resourceItem;
        public boolean hasSheet;
        public String sheetName;
        public ResourceInfo resourceInfo;
        public String resourceCacheKey;
        /**
         * Opened by loadResource and closed in the last success callback of whichever parser
         * branch runs.
         */
        public InputStream stream;
        public ExcelParser parser;
        /**
         * Holds the ExcelRange list from getRangesInSheet until the named-range call finishes, so
         * both lists can be turned into items together.
         */
        public ArrayList ranges;
        /**
         * Returned to the caller at once; parser operations are attached to it with
         * addInternalTask, and its cancelled flag is checked before the handler is called.
         */
        public TaskHandle task;
    }

    /**
     * Returns the task handle immediately while the work runs asynchronously. A parent carrying a
     * Range property yields an empty list, one carrying a Sheet property yields range and
     * named-range items, and any other parent yields one item per sheet. A parent without a
     * backing resource item goes to errorHandler instead.
     */
    public TaskHandle getChildren(final IDataLayerContext context,
                                  final MetadataProviderChildrenRequest request,
                                  final DataLayerMetadataItemListSuccessBlock handler,
                                  final DataLayerErrorBlock errorHandler)
    {
        final GetChildrenState state = new GetChildrenState();
        state.context = context;
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;
        // The handle exists before the async block is scheduled, so a caller can cancel even
        // before any parser task is attached.
        state.task = new TaskHandle();

        state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
        {
            public void invoke()
            {
                 MetadataItem parentItem = state.request.getParentItem();

                 state.dataSource = state.request.getDataSource();
                 state.dsItem = parentItem.getDataSourceItem();
                 // The null check on dsItem sends a parent without a data source item down the
                 // same error path as one without a resource item.
                 state.resourceItem = state.dsItem == null ? null : state.dsItem.getResourceItem();

                 if (state.resourceItem == null)
                 {
                     state.errorHandler.invoke(new ReportPlusError("Excel.GetChildren implemented only for Excel resources"));
                     return;
                 }

                 // Range items also carry the Sheet property, so hasSheet alone would wrongly send
                 // them to the sheet branch; the Range test below returns first for them.
                 state.hasSheet = state.dsItem.getProperties().containsKey(SheetPropertyName);

                 // Range items are leaves, so the answer is an empty list and the file is never
                 // loaded.
                 if (state.dsItem.getProperties().containsKey(RangePropertyName))
                 {
                     state.handler.invoke(new ArrayList());
                     return;
                 }

                 ResourceManager manager = new ResourceManager();

                 // The new request context takes only the user context from the incoming request.
                 RequestContext reqContext = new RequestContext();
                 reqContext.setUserContext(state.request.getContext().getUserContext());

                 ProviderResourceRequest resReq = new ProviderResourceRequest(reqContext, null, state.dataSource, state.resourceItem, state.request.getCacheSettings());

                 // Errors from loading, key generation and parsing all go straight to the caller's
                 // errorHandler, and the success chain continues only inside these callbacks.
                 manager.loadResource(state.context, resReq, new DataLayerResourceSuccessBlock()
                 {
                     public void invoke(ResourceInfo ri, InputStream inputStream)
                     {
                         state.resourceInfo = ri;
                         state.stream = inputStream;

                         // The cache key depends on the user context, data source and resource
                         // item; the parser receives it with the stream and the notOlderThan limit
                         // from the request's cache settings.
                         CacheKeyGenerator.getDownloadCacheKey(state.context, state.request.getContext().getUserContext(), state.dataSource, state.resourceItem, new DataLayerStringSuccessBlock()
                         {
                             public void invoke(String cacheKey)
                             {
                                 state.resourceCacheKey = cacheKey;
                                 // A fresh parser is made for each call, and in the sheet branch
                                 // the same parser and stream serve both the range and the
                                 // named-range calls.
                                 state.parser = new ExcelParser();

                                 if (state.hasSheet)
                                 {
                                     state.sheetName = (String)state.dsItem.getProperties().getObjectValue(SheetPropertyName);

                                     // The IncludeSheetRanges flag under the ExcelMetadata feature
                                     // settings defaults to false; when it is false, a sheet lists
                                     // only named ranges.
                                     if (state.context.getSettings().getFeatureSettings("ExcelMetadata").getBoolProperty("IncludeSheetRanges", false))
                                     {
                                         // Plain ranges are fetched first and named ranges are
                                         // requested inside its callback. The two reads therefore
                                         // run one after the other on the same stream, and the
                                         // stream is closed only after both have finished.
                                         state.task.addInternalTask(
                                             state.parser.getRangesInSheet(state.context,
                                                                           state.resourceInfo,
                                                                           state.resourceCacheKey,
                                                                           state.request.getCacheSettings().getNotOlderThan(),
                                                                           state.stream,
                                                                           state.sheetName,
                                                                           new DataLayerListSuccessBlock()
                                                                           {
                                                                               public void invoke(final ArrayList ranges)
                                                                               {
                                                                                   state.ranges = ranges;

                                                                                   state.task.addInternalTask(
                                                                                        state.parser.getNamedRanges(state.context,
                                                                                                                    state.resourceInfo,
                                                                                                                    state.resourceCacheKey,
                                                                                                                    state.request.getCacheSettings().getNotOlderThan(),
                                                                                                                    state.stream,
                                                                                                                    state.sheetName,
                                                                                                                    new DataLayerListSuccessBlock()
                                                                                                                    {
                                                                                                                        public void invoke(final ArrayList namedRanges)
                                                                                                                        {
                                                                                                                            // The stream is closed before the cancellation
                                                                                                                            // check, so it is released even when the result is
                                                                                                                            // discarded.
                                                                                                                            NativeDataLayerUtility.closeStream(state.stream);

                                                                                                                            // A cancelled task closes the stream but never calls
                                                                                                                            // the handler, so the caller receives no result.
                                                                                                                            if (!state.task.getIsCancelled())
                                                                                                                            {
                                                                                                                                state.handler.invoke(createItemsForRangesAndNamedRanges(state.resourceItem, state.sheetName, state.ranges, namedRanges));
                                                                                                                            }
                                                                                                                        }
                                                                                                                    },
                                                                                                                    state.errorHandler));
                                                                               }
                                                                           },
                                                                           state.errorHandler));
                                     }
                                     else
                                     {
                                         state.task.addInternalTask(
                                             state.parser.getNamedRanges(state.context,
                                                                         state.resourceInfo,
                                                                         state.resourceCacheKey,
                                                                         state.request.getCacheSettings().getNotOlderThan(),
                                                                         state.stream,
                                                                         state.sheetName,
                                                                         new DataLayerListSuccessBlock()
                                                                         {
                                                                             public void invoke(final ArrayList namedRanges)
                                                                             {
                                                                                 NativeDataLayerUtility.closeStream(state.stream);

                                                                                 if (!state.task.getIsCancelled())
                                                                                 {
                                                                                     // An empty ranges list makes the helper build
                                                                                     // named-range items only.
                                                                                     state.handler.invoke(createItemsForRangesAndNamedRanges(state.resourceItem, state.sheetName, new ArrayList(), namedRanges));
                                                                                 }
                                                                             }
                                                                         },
                                                                         state.errorHandler));
                                     }
                                 }
                                 else
                                 {
                                     // Without a Sheet property the parent is treated as the whole
                                     // file, and its children are the sheet names.
                                     state.task.addInternalTask(
                                        state.parser.getSheetNames(state.context,
                                                                   state.resourceInfo,
                                                                   state.resourceCacheKey,
                                                                   state.request.getCacheSettings().getNotOlderThan(),
                                                                   state.stream,
                                                                   new DataLayerListSuccessBlock()
                                                                   {
                                                                       public void invoke(final ArrayList sheetNames)
                                                                       {
                                                                            NativeDataLayerUtility.closeStream(state.stream);

                                                                            if (!state.task.getIsCancelled())
                                                                            {
                                                                                state.handler.invoke(createItemsForSheets(state.resourceItem, sheetNames));
                                                                            }
                                                                       }
                                                                   },
                                                                   state.errorHandler));
                                 }
                             }
                         }, state.errorHandler);
                     }
                 }, state.errorHandler);
             }
        }, state.errorHandler);

        return state.task;
    }

    /**
     * Returns true when the content type is exactly "xls", "application/vnd.ms-excel" or
     * "application/vnd.ms-excel.12", or when the file name ends with ".xls". The match is
     * case-sensitive, so "BOOK.XLS" is not recognised. "book.xlsx" does not end with ".xls" and
     * returns false unless its content type matches. A null resource returns false.
     */
    public static boolean isXls(ResourceInfo resource)
    {
        if (resource != null)
        {
            String contentType = resource.getContentType();

            if (contentType != null)
            {
                if (contentType.equals("xls") ||
                    contentType.equals("application/vnd.ms-excel") ||
                    contentType.equals("application/vnd.ms-excel.12"))
                {
                    return true;
                }
            }

            if (resource.getFileName().endsWith(".xls"))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds an "start:end" cell address where LocationY is a zero-based column index turned into
     * letters and LocationX is a zero-based row shifted to one-based. The end cell is inclusive,
     * at column LocationY+LengthY-1 and row LocationX+LengthX. For example, x=0, y=0, lengthX=10,
     * lengthY=3 gives getExcelColumnName(0) + "1:" + getExcelColumnName(2) + "10".
     */
    private static String getExcelRangeName(ExcelRange range)
    {
        return EngineUtility.getExcelColumnName(range.getLocationY()) +
               NativeDataLayerUtility.intToString(range.getLocationX() + 1) +
               ":" +
               EngineUtility.getExcelColumnName(range.getLocationY() + range.getLengthY() - 1) +
               NativeDataLayerUtility.intToString(range.getLocationX() + range.getLengthX());
    }

    /**
     * Produces all plain-range items first and then all named-range items, each in the order the
     * parser returned them. Plain-range ids are resourceId/sheet/address, while named-range ids
     * are resourceId/NamedRange:name and do not include the sheet.
     */
    private ArrayList<MetadataItem> createItemsForRangesAndNamedRanges(BaseDataSourceItem resourceItem, final String sheetName, ArrayList ranges, ArrayList namedRanges)
    {
        ArrayList<MetadataItem> result = new ArrayList<MetadataItem>();
        int rangesCount = ranges.size();
        int namedRangesCount = namedRanges.size();

        for (int i = 0; i < rangesCount; ++i)
        {
            ExcelRange range = (ExcelRange)ranges.get(i);
            String rangeName = getExcelRangeName(range);
            DataSourceItem item = createEmptyDataSourceItem(resourceItem, resourceItem.getId() + "/" + sheetName + "/" + rangeName, rangeName);
            // Storing both Sheet and Range makes getChildren treat this item as a leaf.
            item.getProperties().setObjectValue(SheetPropertyName, sheetName);
            item.getProperties().setObjectValue(RangePropertyName, range);
            // Plain ranges are not containers, which matches getChildren returning no children for
            // them.
            result.add(createMetadataItem(item, RangesGroupId, RangeMetadataItemType, false));
        }

        for (int i = 0; i < namedRangesCount; ++i)
        {
            ExcelRangeWithName namedRange = (ExcelRangeWithName)namedRanges.get(i);
            // The named range's own name is used as the title, and its cell address goes into the
            // description below.
            DataSourceItem item = createEmptyDataSourceItem(resourceItem, resourceItem.getId() + "/" + NamedRangePropertyName + ":" + namedRange.getName(), namedRange.getName());
            item.setTitle(namedRange.getName());
            item.getProperties().setObjectValue(NamedRangePropertyName, namedRange.getName());
            MetadataItem metadataItem = createMetadataItem(item, NamedRangesGroupId, NamedRangeMetadataItemType, false);
            // The description shows the named range's cell address in the same format as
            // plain-range titles.
            metadataItem.setDescription(getExcelRangeName(namedRange.getExcelRange()));

            result.add(metadataItem);
        }

        return result;
    }

    /**
     * Each sheet becomes a container item with id resourceId/sheetName and a Sheet property.
     * Expanding it therefore takes the hasSheet branch of getChildren, with the sheet name read
     * back from that property.
     */
    private ArrayList<MetadataItem> createItemsForSheets(BaseDataSourceItem resourceItem, ArrayList sheetNames)
    {
        ArrayList<MetadataItem> result = new ArrayList<MetadataItem>();
        int count = sheetNames.size();

        for (int i = 0; i < count; ++i)
        {
            String sheetName = (String)sheetNames.get(i);
            DataSourceItem item = createEmptyDataSourceItem(resourceItem, resourceItem.getId() + "/" + sheetName, sheetName);
            item.setTitle(sheetName);
            item.getProperties().setObjectValue(SheetPropertyName, sheetName);

            result.add(createMetadataItem(item, SheetsGroupId, SheetMetadataItemType, true));
        }

        return result;
    }

    /**
     * Fills only the fields every Excel child item shares; callers add the Sheet, Range or
     * NamedRange properties that drive getChildren.
     */
    private static DataSourceItem createEmptyDataSourceItem(BaseDataSourceItem resourceItem, String id, String title)
    {
        DataSourceItem result = new DataSourceItem();
        result.setId(id);
        result.setTitle(title);
        result.setDataSourceId(ProviderKeys.excelDataSourceKey);
        result.setResourceItem(resourceItem);
        result.setHasAsset(false);
        result.setHasTabularData(true);
        return result;
    }

    /**
     * Display name and id come from the data source item, and hasData and hasResource mirror its
     * tabular and asset flags. Items made through createEmptyDataSourceItem therefore always
     * report data and no resource.
     */
    private MetadataItem createMetadataItem(BaseDataSourceItem item, String groupId, String itemType, boolean isContainer)
    {
        MetadataItem result = new MetadataItem();
        result.setDataSource(getProviderDataSource());
        result.setDataSourceItem(item);
        result.setDisplayName(item.getTitle());
        result.setGroupId(groupId);
        result.setHasData(item.getHasTabularData());
        result.setHasResource(item.getHasAsset());
        result.setId(item.getId());
        result.setIsContainer(isContainer);
        result.setItemType(itemType);
        return result;
    }

    /**
     * Uses the same provider key that getProviderDataSource sets on each data source.
     */
    protected String getProviderId() {
        return ProviderKeys.excelProviderKey;
    }
}
