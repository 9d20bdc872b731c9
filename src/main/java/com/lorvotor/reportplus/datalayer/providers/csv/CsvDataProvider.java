/*
 * Loads CSV, TSV and plain-text tabular data for the data layer: loadData resolves the request's
 * resource item to a data source, asks the ResourceManager for the file stream, and hands that
 * stream to a new CsvParser. A LoadDataState object is shared by the resource callback and the
 * returned TaskHandle. It records whether the caller cancelled and which stage has started, so
 * cancellation reaches the stage that is running. The class also reports its keys, the content
 * types it accepts and a metadata provider, and has a static helper that picks a separator from
 * the first line of a text chunk.
 */
package com.lorvotor.reportplus.datalayer.providers.csv;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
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
import com.lorvotor.reportplus.datalayer.providers.BaseFileDataProvider;

import java.io.InputStream;
import java.util.ArrayList;

public class CsvDataProvider extends BaseFileDataProvider {
    /**
     * One manager per provider instance; every loadCsvFile call goes through it.
     */
    private ResourceManager resourceManager = new ResourceManager();

    @Override
    public String getProviderKey() {
        return ProviderKeys.cSVProviderKey;
    }

    @Override
    public IMetadataProvider getMetadataProvider() {
        return new CsvMetadataProvider();
    }

    @Override
    public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        // Holds what the resource callback and the cancel block need, since both run after this
        // method returns and anonymous classes can only capture final locals.
        final LoadDataState state = new LoadDataState();
        state.context = context;
        state.request = request;
        state.loader = loader;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.cancelled = false;
        state.parserTask = null;

        // If the request has no resource item or its data source cannot be found, loadCsvFile
        // calls the error handler before returning, and resourceTask gets an empty handle.
        state.resourceTask = loadCsvFile(state.context, state.request, new DataLayerResourceSuccessBlock() {
            @Override
            public void invoke(ResourceInfo resourceInfo, InputStream stream) {
                CsvParser parser = new CsvParser();
                // A stream that arrives after cancellation is dropped without starting the parser.
                if (!state.cancelled) {
                    state.parserTask = parser.loadData(state.context, state.request, stream, state.loader, state.handler, state.errorHandler);
                }
            }
        }, state.errorHandler);

        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                state.cancelled = true;
                // Only one stage is cancelled: once the parser task exists, the resource task is
                // not cancelled.
                if (state.parserTask != null) {
                    state.parserTask.cancel();
                } else if (state.resourceTask != null) {
                    state.resourceTask.cancel();
                }
            }
        });
   }

    /**
     * Mutable holder shared between loadData and its two callbacks; after setup only cancelled,
     * resourceTask and parserTask change.
     */
    class LoadDataState {
        public IDataLayerContext context;
        public ProviderDataRequest request;
        public IDataLoader loader;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public boolean cancelled;
        public TaskHandle resourceTask;
        public TaskHandle parserTask;
    }


    /**
     * Builds a resource request from the data request's context, widget id, cache settings and
     * resolved data source, then hands the load to resourceManager. On either failure path the
     * error handler is called synchronously and an empty TaskHandle is returned, so the caller
     * always gets a handle.
     */
    private TaskHandle loadCsvFile(IDataLayerContext context, ProviderDataRequest request, DataLayerResourceSuccessBlock resourceHandler, DataLayerErrorBlock errorHandler) {
        BaseDataSourceItem dataSourceItem = request.getDataSourceItem().getResourceItem();
        if (dataSourceItem != null) {
            BaseDataSource dataSource = DashboardModelUtils.getDataSource(dataSourceItem, request.getRequestContext());
            if (dataSource == null) {
                errorHandler.invoke(new ReportPlusError("DataSource not found: " + dataSourceItem.getDataSourceId()));
                return new TaskHandle();//noop
            }

            ProviderResourceRequest resourceRequest = new ProviderResourceRequest(request.getRequestContext(), request.getWidgetId(), dataSource, dataSourceItem, request.getCacheSettings());
            return resourceManager.loadResource(context, resourceRequest, resourceHandler, errorHandler);
        }

        errorHandler.invoke(new ReportPlusError("CSV provider requires a resource item"));
        return new TaskHandle();//noop
    }

    @Override
    public ArrayList<String> getSupportedContentTypes() {
        // A new list is built on each call, with MIME types and bare extensions listed side by
        // side.
        ArrayList<String> types = new ArrayList<String>();
        types.add("text/csv");
        types.add("csv");
        types.add("text/plain");
        types.add("txt");
        types.add("text/tab-separated-values");
        types.add("tsv");
        return types;
    }

    @Override
    protected int getRequiredRowsForSchema() {
        // Returns a fixed 100 to the base class.
        return 100;
    }

    /**
     * Counts each candidate (comma, semicolon, tab and pipe) in the chunk up to the first CR or
     * LF, so only the first line counts; for "a;b;c,d" the counts are 1, 2, 0, 0. The candidates
     * are then reordered with the sort mapping built from those counts, and the first one is
     * returned, so ties and all-zero counts depend on that utility's ordering.
     */
    public static char detectCsvSeparator(char[] chunk) {
        // Boxed in an Object array because the sort utility reorders objects; index j here matches
        // index j in separatorsCount.
        Object[] separators = {',', ';', '\t', '|'};
        double[] separatorsCount = {0, 0, 0, 0};

        for (int i = 0; i < chunk.length; i++) {
            char ch = chunk[i];
            if (ch == '\n' || ch == '\r') {
                break;
            }

            for (int j = 0; j < separatorsCount.length; j++) {
                char separator = (Character)separators[j];
                if (ch == separator) {
                    separatorsCount[j]++;
                    // A character matches at most one candidate, so the inner loop stops at the
                    // first hit.
                    break;
                }
            }
        }

        int[] mapping = NativeDataLayerUtility.getDoubleArraySortMapping(separatorsCount, false, separatorsCount.length);
        NativeDataLayerUtility.sortObjectArrayWithMapping(separators, mapping, separators.length);

        return (Character)separators[0];
    }

    @Override
    public String getProviderId() {
        // Same string as CsvMetadataProvider.CsvProviderId.
        return "CSVLOCALFILEPROVIDER";
    }

}
