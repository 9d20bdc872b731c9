/*
 * Contract for choosing the SQL query builder for a table, a field list and a summarization.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;

public interface IQueryBuilderFactory {
    /**
     * requestContext may be null: DefaultSqlQueryGenerator always passes null, so builders created
     * through it get no request context.
     */
    SqlBaseQueryBuilder getNewQueryBuilder(String sqlTableName, ArrayList<Field> fields, IDataLayerContext dataLayerContext,
                                     IDataLayerRequestContext requestContext, SummarizationSpec summarizationSpec, DatasetMetadata datasetMetadata);
}
