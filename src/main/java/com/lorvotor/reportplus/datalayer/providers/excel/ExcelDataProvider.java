/*
 * Loads spreadsheet data for a widget in stages. It finds the data source that owns the request's
 * resource item, fetches that resource as a stream through a ResourceManager, derives a download
 * cache key, and then passes the stream to an ExcelParser. The asynchronous callbacks share one
 * local state object that holds the stream, the task handles and a cancel flag. The returned
 * TaskHandle sets that flag and cancels the parser task if one exists, or else the resource task.
 * The stream is closed when key generation or parsing reports an outcome, or when the resource
 * arrives after a cancel.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.ResourceManager;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.providers.BaseFileDataProvider;

import java.io.InputStream;
import java.util.ArrayList;

public class ExcelDataProvider extends BaseFileDataProvider {
    
    /**
     * One per provider instance, created in the constructor, and used to fetch the resource stream
     * that the parser reads.
     */
    private ResourceManager resourceManager;
    
    public ExcelDataProvider()
    {
        super();
        
        resourceManager = new ResourceManager();
    }

    @Override
    public String getProviderKey() {
        return ProviderKeys.excelProviderKey;
    }

    @Override
    public String getProviderId() {
        // The provider id is the same key that getProviderKey returns.
        return ProviderKeys.excelProviderKey;
    }

    @Override
    public IMetadataProvider getMetadataProvider() {
        // A new metadata provider is created on every call.
        return new ExcelMetadataProvider();
    }
    
    @Override
    public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        // Anonymous callbacks can only capture final locals, so every value that changes between
        // callbacks (stream, task handles, cancel flag) is kept in fields of this one final holder
        // object.
        class LoadDataState {

            public IDataLayerContext context;
            public ProviderDataRequest request;
            public IDataLoader loader;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public BaseDataSource resourceDataSource;
            public BaseDataSourceItem resourceItem;
            public ResourceInfo resourceInfo;
            public InputStream stream;
            public boolean cancelled;
            public DataLayerSuccessBlock disposingSuccessHandler;
            public DataLayerErrorBlock disposingErrorHandler;
            TaskHandle parserTask;
            TaskHandle resourceTask;
            TaskHandle wrappedTaskHandle;
        }
        final LoadDataState loadState = new LoadDataState();
        
        loadState.context = context;
        loadState.request = request;
        loadState.loader = loader;
        loadState.handler = handler;
        loadState.errorHandler = errorHandler;
        
        // The workbook comes from the item's resource item. Without a resource item the request
        // fails in the else branch below.
        loadState.resourceItem = loadState.request.getDataSourceItem().getResourceItem();
        
        loadState.cancelled = false;
        loadState.parserTask = null;
        loadState.resourceTask = null;
        
        if (loadState.resourceItem != null)
        {
            loadState.resourceDataSource = DashboardModelUtils.getDataSource(loadState.resourceItem,
                    loadState.request.getRequestContext());
            
            // When the data source cannot be found, the error is reported synchronously and an
            // empty handle is returned, so no cancel logic is attached.
            if (loadState.resourceDataSource == null) {
                loadState.errorHandler.invoke(new ReportPlusError("DataSource not found: " + loadState.resourceItem.getDataSourceId()));
                return new TaskHandle();
            }
            
            final ProviderResourceRequest resourceRequest = new ProviderResourceRequest(loadState.request.getRequestContext(), 
                loadState.request.getWidgetId(),
                loadState.resourceDataSource, 
                loadState.resourceItem,
                loadState.request.getCacheSettings());
            
            // The raw error handler is passed here because no stream exists yet that would need
            // closing.
            loadState.resourceTask = resourceManager.loadResource(loadState.context, resourceRequest, new DataLayerResourceSuccessBlock() {
                @Override
                public void invoke(ResourceInfo resourceInfo, InputStream stream){
                    // The stream is stored before the cancel check so that either branch can close
                    // it.
                    loadState.resourceInfo = resourceInfo;
                    loadState.stream = stream;

                    // A cancel may have arrived while the resource was loading. In that case the
                    // stream is discarded instead of parsed.
                    if (loadState.cancelled != true) 
                    { 
                        // These wrappers close the stream before they forward the outcome. The
                        // caller's handlers are therefore only reached after the stream is
                        // released, on both the error path and the success path.
                        loadState.disposingErrorHandler = new DataLayerErrorBlock() {
                            public void invoke(ReportPlusError error) {
                                // if error - close stream
                                NativeDataLayerUtility.closeStream(loadState.stream);
                                loadState.errorHandler.invoke(error);
                            }
                        };

                        loadState.disposingSuccessHandler = new DataLayerSuccessBlock() {
                            public void invoke() {
                                // if success - close stream
                                NativeDataLayerUtility.closeStream(loadState.stream);
                                loadState.handler.invoke();
                            }
                        };

                        // The cache key is built from the user context, the data source and the
                        // resource item. Its error path also uses the disposing handler, so a
                        // failure here still closes the stream.
                        CacheKeyGenerator.getDownloadCacheKey(loadState.context, loadState.request.getRequestContext().getUserContext(), loadState.resourceDataSource, loadState.resourceItem, new DataLayerStringSuccessBlock() {
                            @Override
                            public void invoke(String cacheKey) {
                                ExcelParser parser = new ExcelParser();

                                // The parser's own handle is kept so that the wrapper below can
                                // forward a cancel to it.
                                loadState.wrappedTaskHandle = parser.loadData(loadState.context, loadState.request, cacheKey, loadState.resourceInfo, loadState.stream, loadState.loader, loadState.disposingSuccessHandler, loadState.disposingErrorHandler);

                                // parserTask is set only after parser.loadData returns. From then
                                // on the outer cancel goes to the parser rather than the resource
                                // task.
                                loadState.parserTask = new TaskHandle(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        loadState.wrappedTaskHandle.cancel();
                                    }
                                });
                            }
                        }, loadState.disposingErrorHandler);
                    }
                    else 
                    { 
                        // After a cancel, nothing will read the stream, so it is closed here and
                        // neither handler is called.
                        NativeDataLayerUtility.closeStream(loadState.stream); 
                    }

                }

            }, loadState.errorHandler);
        }
        else 
        { 
            // The cancel handle below is still returned. Both task fields are null, so cancelling
            // it only sets the flag.
            loadState.errorHandler.invoke(new ReportPlusError("Excel provider requires a resource item")); 
        }
      
        // Setting the flag first means a resource that arrives later is closed rather than parsed.
        // Then only the furthest stage that has started is cancelled.
        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                loadState.cancelled = true;

                if (loadState.parserTask != null) {
                    loadState.parserTask.cancel();
                } else if (loadState.resourceTask != null) {
                    loadState.resourceTask.cancel();
                }
            }
        });
    }

    @Override
    public ArrayList<String> getSupportedContentTypes() {
        // A new list is built on each call. It holds both MIME types and the bare extensions "xls"
        // and "xlsx".
        ArrayList<String> list = new ArrayList<String>();
        
        list.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        list.add("application/vnd.ms-excel");
        list.add("xls");
        list.add("xlsx");
        list.add("application/vnd.ms-excel.sheet.macroEnabled.12");
        
        return list;
    }
    
    @Override
    public void clearCache() {
        // Clears the base provider's caches and then the parser's static cache.
        super.clearCache();
        
        ExcelParser.clearCache();
    }
}
