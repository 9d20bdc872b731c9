/*
 * Runs one server-side query for a widget and returns its table together with its totals; nearly
 * every other storage operation is unsupported. The supported path is runColumnsQuery with an
 * IQuery. It builds a fresh ProviderDataRequest from the request given at construction, adds the
 * query's summarization, and copies value-field sortings onto the selected fields. It then has the
 * provider load the data with totals into a new loader, reads the loaded dataset as an in-memory
 * table, and returns that table with the totals. The loading, row and string-query operations
 * report an error through their error block, and the remaining members do nothing or return null
 * or false.
 */
package com.lorvotor.reportplus.datalayer.providers.serverside;

import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetQueryStorage;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryQueryResult;
import com.lorvotor.reportplus.datalayer.engine.ProviderTotalResults;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerSideSingleQueryStorage implements IDbDatasetQueryStorage {
    
    /**
     * Set once in the constructor. _request is a template: each query copies its values into a new
     * request instead of changing it.
     */
    private IDataLayerContext _context;
    private ServerSideSingleQueryBaseProvider _provider;
    private ProviderDataRequest _request;
    
    public ServerSideSingleQueryStorage(IDataLayerContext context, ServerSideSingleQueryBaseProvider provider, ProviderDataRequest request) {
        _context = context;
        _provider = provider;
        _request = request;
    }

    @Override
    public void beginLoading(DataLayerErrorBlock errorBlock) {
        // Failure is reported through the callback rather than by throwing, so callers must watch
        // the error block.
        errorBlock.invoke(new ReportPlusError("Data loading not supported"));
    }

    @Override
    public boolean endLoading(DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError("Data loading not supported"));
        // Returns false after reporting, so a caller checking only the result also sees the
        // failure.
        return false;
    }

    @Override
    public IQueryGenerator getQueryGenerator() {
        // Returns a new generator on each call; no generator is cached in this storage.
        return new ServerSideSingleQueryGenerator();
    }

    @Override
    public boolean rowFinished(IDataRow row, DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError("Data loading not suported"));
        return false;
    }

    @Override
    public void runColumnsQuery(String query, ArrayList<DatasetField> columnsBuilder, int maxRecords, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        // The string-query overload is rejected; only the IQuery overload below runs a query.
        errorBlock.invoke(new ReportPlusError("Not supported"));
    }
    
    @Override
    public void runColumnsQuery(IQuery query, int defaultLimit, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        // Precondition: the query must be a ServerSideSingleQuery, or this cast throws
        // ClassCastException.
        ServerSideSingleQuery serverSideQuery = (ServerSideSingleQuery) query;
        
        // The loader comes from the context's current dataset and is bound to the query's user
        // context. The provider fills it, and the success callback reads from it.
        final IDataLoader loader = _context.getDataset().getNewDataLoader(false, false, serverSideQuery.getWidgetContext().getUserContext());
        
        // Context, widget, data source, item, cache settings, selected fields and filters come
        // from the construction-time request. Per-query values are set just below.
        ProviderDataRequest request = new ProviderDataRequest(_request.getRequestContext(), 
                                                              _request.getWidgetId(), 
                                                              _request.getDataSource(),
                                                              _request.getDataSourceItem(), 
                                                              _request.getCacheSettings(), 
                                                              _request.getSelectedFields(), 
                                                              _request.getFilters());
        // Summarization comes from the query's data spec, not from _request, so each query can
        // summarize differently over the same source.
        request.setSummarization(serverSideQuery.getDataSpec().getSummarizationSpec());
        request.setMaxRows(_request.getMaxRows());
        request.setCacheKey(_request.getCacheKey());
        
        // Must run before loadDataWithTotals so the provider sees the value-field sortings on the
        // selected fields. A null summarization leaves the fields as they are.
        copySorting(request.getSelectedFields(), request.getSummarization());
        
        this._provider.loadDataWithTotals(_context, request, loader, 
                                          new DataLayerObjectSuccessBlock() {
                                              @Override
                                              public void invoke(Object o) {
                                                  final ProviderTotalResults totals = (ProviderTotalResults) o;
                                                  final IDataset dataset = loader.getDataset();
                                                  // A null max-rows value becomes 0; otherwise the
                                                  // wrapped number is used. For example, a max of 500
                                                  // gives maxRecords 500.
                                                  int maxRecords = NativeDataLayerUtility.isNullInt(_request.getMaxRows()) ? 0 : NativeDataLayerUtility.unwrapInt(_request.getMaxRows());
                                                  dataset.getTabularData(_context, maxRecords, new DataLayerInMemoryTableSuccessBlock() {
                                                      @Override
                                                      public void invoke(InMemoryDataTable table) {
                                                          // Pairs the table with the totals captured from the
                                                          // provider's result, so the caller gets both in one
                                                          // InMemoryQueryResult.
                                                          successBlock.invoke(new InMemoryQueryResult(table, totals));
                                                      }
                                                  }, errorBlock);
                                              } 
                                          }, new DataLayerErrorBlock()  {
                                              @Override
                                              public void invoke(ReportPlusError error) {
                                                  // On a provider error, the loader is finished with
                                                  // false first, and any error from finishing is
                                                  // dropped by the empty block. The provider's
                                                  // original error is then forwarded.
                                                  loader.finished(false, new DataLayerErrorBlock() {
                                                      @Override
                                                      public void invoke(ReportPlusError dataLayerErrorBlock) { 
                                                      }
                                                  });
                                                  errorBlock.invoke(error);                                                  
                                              }                                              
                                          });
    }
    
    /**
     * For each summarization value that is not calculated and has a sorting other than NONE, sets
     * that sorting on the selected field with the same name. Value fields with no match are
     * skipped. For example, values [Sales sorted, Margin calculated] change only the Sales field.
     * If two values name the same field, the later one wins.
     */
    private static void copySorting(ArrayList<Field> fields, SummarizationSpec summarization) {
        if (summarization == null) {
            return;
        }
        for (SummarizationValueField value : summarization.getValues()) {
            if (value.getIsCalculated() || value.getSorting() == DashboardSortingType.NONE) {
                continue;
            }
            Field field = DashboardModelUtils.getField(fields, value.getFieldName());
            if (field != null) {
                field.setSorting(value.getSorting());
            }
        }
    }

    @Override
    public void runCqlLoaderQuery(String query, ArrayList<DatasetField> parameters, IDataLoader loader, IDataRow carriedColumns, ArrayList resultRefs, HashMap queryLimits, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        // CQL loader queries are not supported; the error block is the only result.
        errorBlock.invoke(new ReportPlusError("Not supported"));
    }

    @Override
    public void runLoaderQuery(String query, ArrayList<DatasetField> columnsBuilder, IDataLoader loader, IDataRow carriedColumns, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        // Loader queries are not supported; neither the loader nor the success block is used.
        errorBlock.invoke(new ReportPlusError("Not supported"));
    }

    @Override
    public IDatasetIterator iterator(DataLayerErrorBlock errorBlock) {
        // Returns null after reporting the error, so callers must check for null before iterating.
        errorBlock.invoke(new ReportPlusError("Iterator not implemented for SSSQ storage"));
        return null;
    }

    /**
     * Does nothing; no dataset or path is kept, which is why getPath returns null.
     */
    @Override
    public void attachDataset(IDbDataset dataset, String path) {
    }
    
    @Override
    public String getPath() {
        return null;
    }    
    
    @Override
    public void closeConnection() {
    }

    @Override
    public void keepData() {
    }

    @Override
    public boolean supportsSecondaryLoaders() {
        // Reports that secondary loaders are not supported.
        return false;
    }

    @Override
    public DatasetMetadata getMetadata() {
        // No metadata, rows or stats are kept in this storage, so these return null.
        return null;
    }

    @Override
    public IDataRow createRow() {
        return null;
    }

    @Override
    public DatasetStats getStats(ArrayList<TableSchemaColumn> columns) {
        return null;
    }

    /**
     * Does nothing; the other storage's data is not taken in.
     */
    @Override
    public void merge(IDbDatasetStorage storage) {
    }
}
