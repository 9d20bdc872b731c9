/*
 * Contract for creating the SQL dataset query visitor for a data layer context.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;

public interface IQueryVisitorFactory {
    BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext dataLayerContext);
}
