/*
 * Postgres query generator variant whose only change is to hand out the Redshift expression
 * visitor.
 */
package com.lorvotor.reportplus.datalayer.providers.redshift;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresQueryGenerator;

public class RedshiftQueryGenerator extends PostgresQueryGenerator {
  public RedshiftQueryGenerator(String queryText, DatasetMetadata metadata) {
    super(queryText, metadata);
  } /*ctor*/

  /**
   * A new visitor is built on each call from the context alone; the dataset query spec is not
   * passed on.
   */
  @Override
  protected BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext context, DatasetQuery datasetQSpec) {
    return new RedshiftDatasetQueryVisitor(context);
  } /*createDatasetQueryVisitor*/
}
