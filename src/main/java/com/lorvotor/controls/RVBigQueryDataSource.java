/*
 * A dashboard data source that also carries a BigQuery project id.
 */
package com.lorvotor.controls;

public class RVBigQueryDataSource extends RVDashboardDataSource{

	private String _projectId;
	public String getProjectId() { return _projectId; }
	public String setProjectId(String projectId) {
		_projectId = projectId;
		return projectId;
	}

}
