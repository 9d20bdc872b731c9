/*
 * Abstract base for a dataset storage that holds no rows of its own. Loading, iteration and the
 * loader queries all refuse the request: they report a ReportPlusError through the error block,
 * return null, or return false. Subclasses must supply getQueryGenerator and runColumnsQuery,
 * which are the only abstract operations and the only ones that can produce data. The constructor
 * stores the context, data source, item and metadata for subclasses to use, and only the metadata
 * is read back here, through getMetadata.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class NoNonsenseAggregationDbDatasetStorage implements IDbDatasetStorage
{
    /**
     * These protected fields are set once in the constructor and shared with subclasses. No code
     * here reassigns them or checks them for null.
     */
    protected DatasetMetadata _datasetMetadata;
    protected IDataLayerContext _dataLayerContext;
    protected BaseDataSource _dataSource;
    protected BaseDataSourceItem _dataSourceItem;
    
    public NoNonsenseAggregationDbDatasetStorage(IDataLayerContext dataLayerContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DatasetMetadata datasetMetadata)
    {
        _dataLayerContext = dataLayerContext;
        _dataSource = dataSource;
        _dataSourceItem = dataSourceItem;
        _datasetMetadata = datasetMetadata;
    }
    
    /**
     * Attached datasets are ignored, so merge has nothing to combine with later.
     */
    public void attachDataset(IDbDataset dataset, String alias)
    {
        // do nothing
    }
    
    /* override */ public void beginLoading(DataLayerErrorBlock errorBlock)
    {
        // The error is reported synchronously and no state changes. A caller that goes on to
        // createRow still gets null.
        errorBlock.invoke(new ReportPlusError("Data loading not supported"));
    }
    
    /* override */ public void closeConnection()
    {
        // do nothing
    }
    
    /* override */ public IDataRow createRow()
    {
        // No row object exists for this storage, so any loader that fills rows must handle a null
        // return.
        return null;
    }
    
    /* override */ public boolean endLoading(DataLayerErrorBlock errorBlock)
    {
        // The error block is invoked before returning false, so the caller sees both the error and
        // the failed result.
        errorBlock.invoke(new ReportPlusError("Data loading not supported"));
        return false;
    }
    
    /* override */ public String getPath()
    {
        return null;
    }
    
    /* override */ abstract public IQueryGenerator getQueryGenerator();
    
    /* override */ public DatasetStats getStats(ArrayList<TableSchemaColumn> columns)
    {
        // Statistics are not computed for any column list, including an empty or null one.
        return null;
    }

    /* override */ public void keepData()
    {
        // do nothing
    }

    /* override */ public DatasetMetadata getMetadata()
    {
        return _datasetMetadata;
    }

    /* override */ public void merge(IDbDatasetStorage anotherStorage)
    {
        // do nothing
    }

    /* override */ public boolean rowFinished(IDataRow row, DataLayerErrorBlock errorBlock)
    {
        // The row and the error block are untouched, so a loading pass reports every row as
        // finished successfully.
        return true;
    }
    
    /* override */ abstract public void runColumnsQuery(String query,
            ArrayList<DatasetField> columns,
            int count, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
    
    /* override */ public void runCqlLoaderQuery(String cqlQuery,
            ArrayList<DatasetField> columns, IDataLoader loader, IDataRow prototypeRow,
            ArrayList cqlBindValues, HashMap cqlValueConverter, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        // Neither this overload nor the two runLoaderQuery overloads below ever call successBlock.
        // Each ends only through errorBlock.
        errorBlock.invoke(new ReportPlusError("Not implemented"));
    }
    
    /* override */ public void runLoaderQuery(String query,
            ArrayList<DatasetField> columns, IDataLoader loader, IDataRow prototypeRow,
            DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        errorBlock.invoke(new ReportPlusError("Not implemented"));
    }
    
    /* override */ public void runLoaderQuery(IDataLayerRequestContext requestContext, String query,
            HashMap parametrizedQueryValues, ArrayList<DatasetField> columns, IDataLoader loader, IDataRow prototypeRow,
            DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        errorBlock.invoke(new ReportPlusError("Not implemented"));
    }
    
    /* override */ public IDatasetIterator iterator(DataLayerErrorBlock errorBlock)
    {
        // The error is reported first, and null is still returned, so callers must check the
        // result as well as the error.
        errorBlock.invoke(new ReportPlusError("Iterator not implemented"));
        return null;
    }
    
    /* override */ public boolean supportsSecondaryLoaders()
    {
        // Returning false tells callers this storage cannot be fed by secondary loaders.
        return false;
    }

}
