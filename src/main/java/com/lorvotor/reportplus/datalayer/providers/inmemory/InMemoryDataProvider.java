/*
 * Serves table rows from an in-memory data service held by the data layer context. loadData asks
 * that service for a row iterator. When the iterator arrives, loadIteratorData runs on the
 * context's task executor and copies rows into the caller's IDataLoader: prepare with the columns
 * to load, then appendRow for each row, then finished, then the success handler. The task returned
 * by loadData collects both the iterator request and the load task as internal tasks. getSchema
 * resolves the item's data source and forwards the schema request to the same in-memory service.
 */
package com.lorvotor.reportplus.datalayer.providers.inmemory;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IInMemoryDataIterator;
import com.lorvotor.reportplus.datalayer.IInMemoryDataService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.ResourceManager;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DataRowWrapper;
import com.lorvotor.reportplus.datalayer.providers.BaseFileDataProvider;

import java.util.ArrayList;

public class InMemoryDataProvider extends BaseFileDataProvider
{
    private ResourceManager resourceManager = new ResourceManager();

    public String getProviderKey()
    {
        return ProviderKeys.inMemoryProviderKey;
    }

    public IMetadataProvider getMetadataProvider()
    {
        return new InMemoryMetadataProvider();
    }

    /**
     * Fails at once through errorHandler when the context has no in-memory data service, and
     * returns a task with nothing attached.
     */
    public TaskHandle loadData(IDataLayerContext context, final ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        final TaskHandle task = new TaskHandle();
        IInMemoryDataService inMemoryData = context.getInMemoryData();
        if (NativeDataLayerUtility.isNull(inMemoryData))
        {
            errorHandler.invoke(new ReportPlusError("InMemoryDataProvider not registered"));
            return task;
        }
        // The iterator arrives asynchronously, and errors from fetching it go straight to the
        // caller's errorHandler. The load task is added to the same outer task, so one handle
        // covers both steps.
        task.addInternalTask(inMemoryData.getDataIterator(context, request.getRequestContext().getUserContext(), request.getDataSource(), request.getDataSourceItem(), new DataLayerObjectSuccessBlock() {
        public void invoke(Object iteratorObj) {
            IInMemoryDataIterator iterator = (IInMemoryDataIterator)iteratorObj;
            task.addInternalTask(loadIteratorData(context, loader, request, iterator, handler, errorHandler));
        }
    }, errorHandler));
        return task;
    }

    /**
     * Copies rows from the iterator into the loader on the executor. If the iterator or its schema
     * is null, nothing is scheduled and the empty task is returned without calling either handler.
     */
    private TaskHandle loadIteratorData(final IDataLayerContext context, final IDataLoader loader, final ProviderDataRequest request, final IInMemoryDataIterator dataIterator, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        TaskHandle task = new TaskHandle();
        final ArrayList<TableSchemaColumn> schema = (null == dataIterator) ? null : dataIterator.getSchema();
        if (!NativeDataLayerUtility.isNull(schema) && !NativeDataLayerUtility.isNull(dataIterator))
        {
            context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            public void invoke() {
                int columnsToRead = 0, columnCount = 0;
                int[] loadSchemaIndex = null; //__physical indexes of columns to be loaded
                ArrayList<TableSchemaColumn> loadSchema; //only columns to be loaded
                // Columns are narrowed only when some fields are selected and there are fewer of
                // them than schema columns. For example, with a 3-column schema and 3 or more
                // selected fields, every column is loaded in schema order.
                if (NativeDataLayerUtility.isNull(request.getSelectedFields()) || (request.getSelectedFields().size() == 0) || (schema.size() - request.getSelectedFields().size() <= 0))
                {
                    //__no selection narrower than the schema, just load the whole schema
                    loadSchema = schema;
                    columnsToRead = loadSchema.size();
                }
                else
                {
                    //find the columns to load and load only those
                    loadSchema = new ArrayList<TableSchemaColumn>();
                    // Each selected field is matched by exact name against the schema. For schema
                    // [A, B, C] and selection [C, A], this gives loadSchemaIndex [2, 0] and
                    // loadSchema [C, A]. A name missing from the schema is skipped, which leaves
                    // the tail of the array unfilled.
                    loadSchemaIndex = new int[request.getSelectedFields().size()];
                    for (int i = 0; i < request.getSelectedFields().size(); i++)
                    {
                        String fieldName = request.getSelectedFields().get(i).getFieldName();
                        for (int j = 0; j < schema.size(); j++)
                        {
                            if (schema.get(j).getName().equals(fieldName))
                            {
                                loadSchemaIndex[columnCount++] = j;
                                loadSchema.add(schema.get(j));
                                break;
                            }
                        }
                    }
                    // Only the matched count is read, so the unfilled slots of loadSchemaIndex are
                    // never used.
                    columnsToRead = columnCount;
                }

                //Prepare will do the optional parsing and prebuilding of the columns.
                IDataRow dataRow = loader.prepare(loadSchema, context, errorHandler);
                // A null row from prepare ends the load before any row is read, and no handler is
                // called here.
                if (null == dataRow)
                    return;

                // Values are written by position, so position c of the row corresponds to entry c
                // of loadSchema.
                DataRowWrapper row = new DataRowWrapper(dataRow, loadSchema);

                int count = 0;
                // A missing maxRows becomes 0, which means no limit. With maxRows 5, the loop
                // stops after five appended rows even if the iterator has more.
                int maxRows = NativeDataLayerUtility.isNullInt(request.getMaxRows()) ? 0 : NativeDataLayerUtility.unwrapInt(request.getMaxRows());
                boolean needsFilter = (null != loadSchemaIndex);
                Object value;
                while (dataIterator.moveNext() && (0 == maxRows || count < maxRows))
                {
                    ArrayList<Object> currentRow = dataIterator.getCurrent();
                    // Without an index map, the iterator row is copied in schema order and nulls
                    // go through setNullValue. With a map, column c is taken from physical index
                    // loadSchemaIndex[c].
                    if (null == loadSchemaIndex)
                    {
                        for (int c = 0; c < columnsToRead; c++)
                        {
                            value = (needsFilter) ? currentRow.get(loadSchemaIndex[c]) : currentRow.get(c);
                            if (NativeDataLayerUtility.isNull(value))
                                row.setNullValue(c);
                            else
                                row.setValue(c, value);
                        }
                    }
                    else
                    {
                        for (int c = 0; c < columnsToRead; c++)
                        {
                            row.setValue(c, currentRow.get(loadSchemaIndex[c]));
                        }
                    }
                    // A false result from appendRow stops the load without calling finished or the
                    // success handler.
                    if (!loader.appendRow(errorHandler))
                        return;
                    count++;
                }

                boolean success = loader.finished(false, errorHandler);
                // Cancellation is checked only after finished. A cancelled load therefore still
                // reads every row and finishes the loader, but it skips the success handler.
                if (!task.getIsCancelled() && success)
                {
                    handler.invoke();
                }
            }
        }, errorHandler); 
            
        }
        return task;
        
    }

    public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, DataLayerSchemaSuccessBlock schemaHandler, DataLayerErrorBlock errorHandler)
    {
        // A fresh request context carrying only the request's data sources is what
        // DashboardModelUtils uses here to resolve the item's data source.
        RequestContext requestContext = new RequestContext();
        requestContext.setDataSources(request.getDataSources());
        BaseDataSource dataSource = DashboardModelUtils.getDataSource(request.getDataSourceItem(), requestContext);
        // A missing service is reported through errorHandler, and an empty task is returned.
        if (null == context.getInMemoryData())
        {
            errorHandler.invoke(new ReportPlusError("No in-memory data provider configured"));
            return new TaskHandle();
        }
        return context.getInMemoryData().getSchema(context, request.getRequestContext().getUserContext(), dataSource, request.getDataSourceItem(), schemaHandler, errorHandler);
    }

    @Override
    public String getProviderId() {
        return InMemoryMetadataProvider.InMemoryProviderId;
    }

    @Override
    public ArrayList<String> getSupportedContentTypes() {
        return null;
    }

    public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        return true;
    }

}
