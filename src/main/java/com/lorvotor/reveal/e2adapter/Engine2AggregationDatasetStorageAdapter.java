/*
 * Dataset storage that answers column queries through a query-interpreter connector instead of SQL
 * text. runColumnsQuery(IQuery, ...) creates a loader, then either turns a DummyQuery's fields,
 * filters and summarization into a SummarizationNode and runs it with the query runner, or passes
 * a DummyFiltersQuery's selected fields and filters to Engine2ConnectorAdapter.loadData. Both
 * routes share one success block, which reads tabular data from the loader's dataset and wraps it
 * in an InMemoryQueryResult. The static runColumnsQuery prepares the loader before running, and on
 * failure it finishes the loader before reporting the error.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetQueryStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryQueryResult;
import com.lorvotor.reportplus.datalayer.engine.NoNonsenseAggregationDbDatasetStorage;
import com.lorvotor.reveal.core.IQueryInterpreterConnector;
import com.lorvotor.reveal.core.query.SummarizationNode;

import java.util.ArrayList;

public class Engine2AggregationDatasetStorageAdapter extends NoNonsenseAggregationDbDatasetStorage implements IDbDatasetQueryStorage {
  private IQueryInterpreterConnector connector;
  private Engine2AdapterQueryRunner queryRunner;
  // The request the dataset was made for; its queries run in that request's context.
  private IDataLayerRequestContext requestContext;
  public Engine2AggregationDatasetStorageAdapter(Engine2AdapterQueryRunner queryRunner, IDataLayerContext dataLayerContext, IDataLayerRequestContext requestContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, IQueryInterpreterConnector connector) {
    super(dataLayerContext, dataSource, dataSourceItem, null);
    this.queryRunner = queryRunner;
    this.requestContext = requestContext;
    this.connector = connector;
  }
  @Override
  public IQueryGenerator getQueryGenerator() {
    // A new generator is created on each call, so no generator state is shared between callers.
    return new Engine2AdapterQueryGenerator();
  }
  @Override
  public void runColumnsQuery(String queryText, ArrayList<DatasetField> requestedColumns, int rowLimit, DataLayerObjectSuccessBlock onSuccess, DataLayerErrorBlock onError) {
    // Text queries are refused: onError is called and onSuccess never is.
    onError.invoke(new ReportPlusError("This is not a sql-based provider"));
    return ;
  }
  @Override
  public void runColumnsQuery(IQuery query, final int maxRowsToRead, final DataLayerObjectSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
    // Each call gets its own loader from the context's dataset, created for the request's user
    // context.
    final IDataLoader loader = this._dataLayerContext.getDataset().getNewDataLoader(false, false, requestContext.getUserContext());
    // Completion step shared by both query kinds: after the loader has run, it reads tabular data
    // from the loader's dataset, passing maxRowsToRead along, and hands successHandler an
    // InMemoryQueryResult whose second argument is null.
    DataLayerSuccessBlock engineSuccessHandler = new DataLayerSuccessBlock() {
      @Override
      public void invoke() {
        loader.getDataset().getTabularData(Engine2AggregationDatasetStorageAdapter.this._dataLayerContext, maxRowsToRead, new DataLayerInMemoryTableSuccessBlock() {
          @Override
          public void invoke(InMemoryDataTable result) {
            successHandler.invoke(new InMemoryQueryResult(result, null));
          }
        }, errorHandler);
      }
    };
    // Only the two dummy query types are handled; any other IQuery throws instead of going to
    // errorHandler.
    if (query instanceof DummyQuery)
    {
      DummyQuery dummyQuery = (DummyQuery) query;
      ArrayList<Field> fields = dummyQuery.getDataSpec().getFields();
      ArrayList<Field> filters = dummyQuery.getFilters();
      SummarizationSpec summarizationSpec = dummyQuery.getDataSpec().getSummarizationSpec();
      // The fields and summarization come from the query's data spec, while the filters are stored
      // on the query itself.
      Engine2AggregationDatasetStorageAdapter.runColumnsQuery(this.queryRunner, this._dataLayerContext, requestContext, this.connector, loader, this._dataSource, this._dataSourceItem, fields, filters, summarizationSpec, maxRowsToRead, engineSuccessHandler, errorHandler);
    }
    else
    {
      if (query instanceof DummyFiltersQuery)
      {
        DummyFiltersQuery filtersQuery = (DummyFiltersQuery) query;
        // Filter queries skip the summarization transform; their fields and filters go straight to
        // loadData with the same loader, success block and error block.
        Engine2ConnectorAdapter.loadData(this.connector, this.queryRunner, this._dataLayerContext, requestContext, this._dataSource, this._dataSourceItem, filtersQuery.getSelectedFields(), filtersQuery.getFilters(), loader, null, engineSuccessHandler, errorHandler);
      }
      else
      {
        throw new RuntimeException("Unexpected IQuery implementation");
      }
    }
  }
  public static void runColumnsQuery(final Engine2AdapterQueryRunner runner, IDataLayerContext dataLayerContext, final IDataLayerRequestContext requestContext, IQueryInterpreterConnector connector, final IDataLoader loader, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, ArrayList<Field> fields, ArrayList<Field> filters, SummarizationSpec summarizationSpec, int rowsNumber, DataLayerSuccessBlock engineSuccessHandler, final DataLayerErrorBlock errorHandler) {
    // Starts empty and is passed to transform, which can add columns to it; prepare then receives
    // the same list, so transform must run first.
    ArrayList<TableSchemaColumn> schemaColumns = new ArrayList<TableSchemaColumn>();
    WidgetRequestToQueryTransformer transformer = new WidgetRequestToQueryTransformer(dataLayerContext, requestContext, false);
    // A rowsNumber of 0 becomes null, and any other value is passed boxed, e.g. 500 stays 500.
    SummarizationNode query = transformer.transform(summarizationSpec, fields, filters, rowsNumber == 0 ? null : rowsNumber, schemaColumns);
    // When this returns early, the runner never starts and this method never calls
    // engineSuccessHandler; prepare was given errorHandler.
    if (loader.prepare(schemaColumns, dataLayerContext, errorHandler) == null)
    {
      // Something went wrong with loader preparation
      return ;
    }
    // A service locator is built for each run from the data-layer context and the request context.
    runner.run(dataLayerContext.getServiceLocatorFactory().create(dataLayerContext, requestContext), connector, dataSource, dataSourceItem, query, loader, fields, engineSuccessHandler, new DataLayerErrorBlock() {
      @Override
      public void invoke(ReportPlusError batchError) {
        // The loader is finished with false before the error is reported; any error from finishing
        // goes to an empty block, so errorHandler receives only the original batchError.
        loader.finished(false, new DataLayerErrorBlock() {
          @Override
          public void invoke(ReportPlusError batch) {
          }
        });
        errorHandler.invoke(batchError);
      }
    });
  }
}
