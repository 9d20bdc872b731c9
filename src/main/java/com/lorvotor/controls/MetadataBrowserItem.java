/*
 * Mutable holder grouping a data source, its item metadata and its catalog cell data for one
 * metadata browser entry. Each setter stores the value and returns it, so an assignment can be
 * used as an expression. Fields start null and are neither checked nor copied.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;

public class MetadataBrowserItem
{
	private BaseDataSource _dataSource;
	private DataSourceItemMetadata _dataSourceItemMetadata;
	private RVCatalogDatasourceCellData _catalogCellData;

	public BaseDataSource setDataSource(BaseDataSource value)
	{
		return _dataSource = value;
	}
	public BaseDataSource getDataSource()
	{
		return _dataSource;
	}
	public DataSourceItemMetadata setDataSourceItemMetadata(DataSourceItemMetadata value)
	{
		return _dataSourceItemMetadata = value;
	}
	public DataSourceItemMetadata getDataSourceItemMetadata()
	{
		return _dataSourceItemMetadata;
	}
	public RVCatalogDatasourceCellData setCatalogCellData(RVCatalogDatasourceCellData value)
	{
		return _catalogCellData = value;
	}
	public RVCatalogDatasourceCellData getCatalogCellData()
	{
		return _catalogCellData;
	}
}
