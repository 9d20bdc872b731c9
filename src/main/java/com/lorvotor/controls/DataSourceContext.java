/*
 * Pairs a data source with the UI metadata looked up for its provider; both are set once in the
 * constructor, since the setters are private.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class DataSourceContext
{
    
    public DataSourceContext(BaseDataSource dataSource)
    {
        this.setDataSource(dataSource);
        // dataSource must be non-null because getProvider is called on it; metadata comes from the
        // shared DatasourceUIMetadata instance.
        DatasourceUIMetadata dsUIMetaData = DatasourceUIMetadata.getInstance().getMetadataForProvider(
                dataSource.getProvider());
        this.setMetadata(dsUIMetaData);
    }
    
    private BaseDataSource _dataSource;
    
    private BaseDataSource setDataSource(BaseDataSource value)
    {
        this._dataSource = value;
        return value;
    }
    
    public BaseDataSource getDataSource()
    {
        return _dataSource;
    }
    
    private DatasourceUIMetadata _metadata;
    
    private DatasourceUIMetadata setMetadata(DatasourceUIMetadata value)
    {
        this._metadata = value;
        return value;
    }
    
    public DatasourceUIMetadata getMetadata()
    {
        return _metadata;
    }
    
}
