/*
 * A filter editor controller for global filters. It finds the data source behind the snapshot's
 * filter, uses that source's provider to look up UI metadata, and hands the source to
 * addAccountBlock when an account has to be added.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

public class GlobalFilterEditorViewController extends FilterEditorViewController {

	public GlobalFilterEditorViewController(FilterInfoSnapshot filterInfo, WidgetViewDelegate delegate,
			DoubleObjectBlock loadValuesBlock, DoubleObjectBlock applyFiltersBlock) {
		super(filterInfo, delegate, loadValuesBlock, applyFiltersBlock);
	}
	
	/**
	 * Receives the data source and the error. When it is null, addAccount only closes the editor.
	 */
	public DoubleObjectBlock addAccountBlock;

	@Override
	protected DatasourceUIMetadata getDatasourceMetadata() {
		BaseDataSource ds = this.getDataSource();
		if (ds == null) return null;
		return DatasourceUIMetadata.getInstance().getMetadataForProvider(ds.getProvider());
	}
	
	/**
	 * Returns null for filters that are neither tabular nor XMLA. The data source id comes from
	 * the item's resource item when one exists, and from the item itself otherwise.
	 */
	private BaseDataSource getDataSource(){
		GlobalFilter filter = (GlobalFilter)this.getSnapshot().getFilter();
		
		BaseDataSourceItem dataSourceItem;
		if (filter instanceof TabularGlobalFilter){
			dataSourceItem = ((TabularGlobalFilter) filter).getDataSpec().getDataSourceItem();
		}
		else if (filter instanceof XmlaGlobalFilter){
			dataSourceItem = ((XmlaGlobalFilter) filter).getDataSourceItem();
		}
		else{ 
			return null;
		}
		
		String dataSourceId = dataSourceItem.getResourceItem() != null ? dataSourceItem.getResourceItem().getDataSourceId() : dataSourceItem.getDataSourceId();

		BaseDataSource ds;

		ds = DashboardDocumentUtils.getDataSource(getSnapshot().dashboard.getDataSources(), dataSourceId);
		
		return ds;
	}
	
	/**
	 * The editor is closed even when the block is not invoked. The block runs only if both a data
	 * source and a block exist.
	 */
	@Override
	protected void addAccount(ReportPlusError error){
		BaseDataSource ds = this.getDataSource();
		close();
		
		if (ds != null && addAccountBlock != null){
			addAccountBlock.invoke(ds, error);
		}
	}

	
}
