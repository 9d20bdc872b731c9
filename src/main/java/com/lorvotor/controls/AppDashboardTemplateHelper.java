/*
 * Checks whether a dashboard's visualizations use template data sources and, when some do, shows a
 * setup dialog where the user maps each one to a catalog data source. Each mapping goes through
 * providerSetup: it either replaces the source at once or opens a catalog explorer, and the
 * explorer's selection returns through dataSourceSelected. Every completed replacement runs
 * notifyRefresh, which clears the dashboard's template flag and runs the refresh callback. The
 * popup id and the completion flag are shared between the dialog callbacks and the popup-close
 * handler. A close before setup finishes runs the close-dashboard callback while the dashboard is
 * still a template.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderNeedsDataSourceItemOnInstantiation;

import java.util.ArrayList;

/**
 * Helper class for App dashboard templates
 */
public class AppDashboardTemplateHelper {
	
	
	/**
	 * Gets the context id for the App
	 */
	public String getContextId() {
		return _contextId;
	}
	
	/**
	 * Instantiates the helper
	 * @param contextId
	 * @param dashboard
	 * @param dataClientFactory
	 * @param refreshBlock
	 * @param closeDashboardBlock
	 */
	public AppDashboardTemplateHelper(String contextId, DashboardDocument dashboard, IDataClientFactory dataClientFactory, ExecutionBlock refreshBlock, ExecutionBlock closeDashboardBlock) {
		// Either callback may be null; notifyRefresh and popupClosedEarly check for null before
		// invoking them.
		_dashboard = dashboard;
		_contextId = contextId;
		_dataClientFactory = dataClientFactory;
		_refreshBlock = refreshBlock;
		_closeDashboardBlock = closeDashboardBlock;
	}

	/**
	 * Instantiates the dashboard template or performs nothing if not a template
	 * @returns true if template data sources need setup, otherwise false
	 */
	public boolean instantiateDashboardTemplate() {
		ArrayList sources = DashboardDocument.getVisualizationDataSourceList(_dashboard);
		// With no visualization data sources there is nothing to map, but a dashboard flagged as a
		// template is still un-flagged and refreshed; the result is false either way.
		if (sources.size() == 0) {
			if (_dashboard.getIsDashboardTemplate()) {
				notifyRefresh();
			}
			
			return false;
		}
		
		ArrayList needValidation = new ArrayList();
		for (int i = 0; i < sources.size(); i++) {
			VisualizationDataSource vds = (VisualizationDataSource)sources.get(i);
			// Visualizations whose data source is null are skipped. For example, three sources
			// where only one is a template give a list of one, the dialog opens, and the method
			// returns true.
			if (vds.getDataSource() != null && vds.getDataSource().getIsTemplate()) {
				needValidation.add(vds);
			}
		}
		
		if (needValidation.size() > 0) {
			// A true result means setup continues asynchronously through the dialog's callbacks
			// rather than being finished on return.
			setupVisualizationDataSources(needValidation);
			return true;
		}
		
		return false;
	}
	
	private void setupVisualizationDataSources(ArrayList dataSources) {
		
		// The first callback runs per mapped source and the second runs once all sources are
		// mapped; the returned popup id is kept so allDataSourcesUpdated can close this popup.
		_popupId = AppSetupDashboardDataSourcesDialogView.show(getContextId(), _dashboard, dataSources, new DoubleObjectBlock() {
			
			@Override
			public void invoke(Object visDataSource, Object catalogSource) {
				AppDashboardTemplateHelper.this.providerSetup((VisualizationDataSource)visDataSource, (RevealDataCatalogDataSource)catalogSource);		
			}
		}, new ExecutionBlock() {
			
			@Override
			public void invoke() {
				AppDashboardTemplateHelper.this.allDataSourcesUpdated();
			}
		});
		
		// The close handler is registered after the dialog is shown because it needs the popup id
		// the dialog returned.
		CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock() {
			
			@Override
			public void invoke() {
				popupClosedEarly();
			}
		});
	}
	
	private void popupClosedEarly() {
		if (_dashboard.getIsDashboardTemplate()) {
			// Because notifyRefresh clears the template flag, an early close only closes the
			// dashboard if no source has been replaced yet and setup was not marked complete.
			if (!_dashboardSetupComplete && _closeDashboardBlock != null) {
				_closeDashboardBlock.invoke();
			}
		}
	}
	
	private void allDataSourcesUpdated() {
		// The flag is set before closing the popup so the close handler sees the setup as complete
		// and leaves the dashboard open.
		_dashboardSetupComplete = true;
		CPPopupManager.manager(getContextId()).closePopup(_popupId, true);
		_popupId = null;
	}
	
	private void providerSetup(final VisualizationDataSource visDataSource, RevealDataCatalogDataSource catalogSource) {
		
		// The dashboard's own data source is found by the id of the visualization's source; its
		// provider's metadata decides which path follows.
		BaseDataSource existingDataSource = _dashboard.getDataSource(visDataSource.getDataSource().getId());

		// Providers whose model implements this interface need a specific item picked, so a
		// catalog explorer in ADD mode is opened and its selection comes back through
		// dataSourceSelected.
		if (DatasourceUIMetadataRegistry.instance(_contextId).getMetadataForProvider(existingDataSource.getProvider()).getProviderModel() instanceof IProviderNeedsDataSourceItemOnInstantiation) {
		
			_explorer = new RVCatalogExplorer(_dataClientFactory, getContextId(), EMUtility.rootView(getContextId()), _dashboard, DataSourceSelectorMode.ADD, new ObjectBlock() {
				
				@Override
				public void invoke(Object param) {
					dataSourceSelected(visDataSource, (SelectedDataSourceItemInfo)param);
				}
			});
			
			_explorer.exploreCatalogDataSource(catalogSource);
		}
		else {
			// For other providers no item is needed: the catalog provider's data source replaces
			// the visualization's source directly, with a null item.
			existingDataSource = RVDataCatalogHelper.getExistingProviderFromDs(catalogSource).getDataSource();
			
			DashboardDocument.replaceVisualizationDataSource(visDataSource, _dashboard, existingDataSource, null);
			notifyRefresh();
		}
	}
	
	private void dataSourceSelected(VisualizationDataSource visDataSource, SelectedDataSourceItemInfo selection) {
		// Unlike the direct path in providerSetup, this replacement passes the item the user
		// picked in the explorer together with its data source.
		DashboardDocument.replaceVisualizationDataSource(visDataSource, _dashboard, selection.getDataSource(), selection.getDataSourceItem());
		notifyRefresh();
	}
	
	private void notifyRefresh() {
		// The template flag is cleared before the refresh callback runs, so anything the callback
		// reads already sees a non-template dashboard.
		_dashboard.setIsDashboardTemplate(false);
		if (_refreshBlock != null) {
			_refreshBlock.invoke();
		}
	}
	
	boolean _dashboardSetupComplete;
	private DashboardDocument _dashboard;
	RVCatalogExplorer _explorer;
	String _contextId;
	String _popupId;
	
	private IDataClientFactory _dataClientFactory;
	ExecutionBlock _refreshBlock;
	ExecutionBlock _closeDashboardBlock;
}
