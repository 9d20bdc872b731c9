/*
 * A configurable data-source view that reports the property name given at construction as its
 * sub-account property name, so one class can serve any property. The context id and removal flag
 * are taken by the constructor but not passed on.
 */
package com.lorvotor.controls;

public class RVCDataConfigurableDataSourceView extends RVConfigurableDataSourceHierPropView
 {
	private String cfgPropertyName;
	public RVCDataConfigurableDataSourceView(String contextId, String cfgPropertyName, RVCatalogDatasourceCellData datasource, String workspaceId, String repositoryId, boolean canRemoveItem, ObjectBlock callback)
	{
		super(datasource, workspaceId, repositoryId, callback);
		this.cfgPropertyName = cfgPropertyName;
	}
	protected String getSubAccountPropertyName()
	{
		return (this.cfgPropertyName);
	}
}
