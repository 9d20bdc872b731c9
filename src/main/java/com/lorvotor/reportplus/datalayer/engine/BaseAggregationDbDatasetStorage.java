/*
 * Runs SQL queries for an aggregation dataset storage and supplies the query generator it uses.
 * The SQL client executes the query text, while the two factories are handed on to a
 * DefaultSqlQueryGenerator that builds queries for the table named in the dataset metadata. The
 * context, data source, item and metadata are stored by the base class and read here through its
 * fields.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.providers.LoaderToQueryResultAdapter;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;

import java.util.ArrayList;

public class BaseAggregationDbDatasetStorage extends NoNonsenseAggregationDbDatasetStorage {

  // region Private Fields

  private ISqlClient _sqlClient;

  /**
   * Passed unchanged to every generator that getQueryGenerator creates, where it picks the
   * concrete SqlBaseQueryBuilder.
   */
  private IQueryBuilderFactory _queryBuilderFactory;

  /**
   * Also passed to each generator, which asks it for the dataset query visitor.
   */
  private IQueryVisitorFactory _queryVisitorFactory;

  // endRegion

  // region Constructors

  public BaseAggregationDbDatasetStorage(
      IDataLayerContext dataLayerContext,
      BaseDataSource dataSource,
      BaseDataSourceItem dsItem,
      DatasetMetadata datasetMetadata,
      ISqlClient sqlClient,
      IQueryBuilderFactory queryBuilderFactory,
      IQueryVisitorFactory queryVisitorFactory
      )
    {
      super(dataLayerContext, dataSource, dsItem, datasetMetadata);

      this._sqlClient = sqlClient;
      this._queryBuilderFactory = queryBuilderFactory;
      this._queryVisitorFactory = queryVisitorFactory;
    }

  // endRegion

  // region NoNonsenseAggregationDbDatasetStorage Implementation Members

  public void runColumnsQuery(
      String query,
      ArrayList<DatasetField> fields,
      int rowsLimit,
      final DataLayerObjectSuccessBlock success,
      DataLayerErrorBlock error
      )
    {
      // Initialization
      final LoaderToQueryResultAdapter __closure_loader = new LoaderToQueryResultAdapter();

      // Run Query (this storage is given no user context)
      this._sqlClient.runDataQuery(this._dataLayerContext, null, this._dataSource, this._dataSourceItem,
          query, __closure_loader,
          new DataLayerSuccessBlock(){
            @Override
            public void invoke() {
              // The client fills the adapter while it runs the query, and the adapter's result is
              // read here only once the client calls this success block.
              success.invoke(__closure_loader.getQueryResult());
            }
          }, error);
    }

  /**
   * Builds a new generator on each call, aimed at the table name held in the dataset metadata.
   */
  public IQueryGenerator getQueryGenerator(){
    return new DefaultSqlQueryGenerator(this._datasetMetadata.getTableName(), this._datasetMetadata, this._queryBuilderFactory, this._queryVisitorFactory);
  }

  // endRegion

}
