package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IQuery;

/// Extends the dataset storage with a columns query that takes an IQuery.
public interface IDbDatasetQueryStorage extends IDbDatasetStorage
{
    /**
     * Variant of runColumnsQuery that takes an IQuery instead of query text and a field list.
     */
    void runColumnsQuery(IQuery query, int rowCountLimit, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler);
}
