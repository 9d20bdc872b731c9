/*
 * An item under a BigQuery data source that stores project, dataset and table. Each setter returns
 * the value it stores.
 */
package com.lorvotor.controls;

public class RVBigQueryDataSourceItem extends RVDataSourceItem{
	public RVBigQueryDataSourceItem(RVBigQueryDataSource parent) {
		super(parent);
	}

	private String _projectId;
	public String getProjectId() { return _projectId; }
	public String setProjectId(String projectId) {
		_projectId = projectId;
		return projectId;
	}

	/**
	 * The dataset id and table sit alongside the project id, so together they locate a single
	 * table.
	 */
	private String _datasetId;
	public String getDatasetId() { return _datasetId; }
	public String setDatasetId(String datasetId) {
		_datasetId = datasetId;
		return datasetId;
	}

	private String _table;
	public String getTable() { return _table; }
	public String setTable(String table) {
		_table = table;
		return table;
	}
}
