/*
 * Serves as the default app manager handed out by RPAppUtility.getAppManager. Its personal
 * workspace is the current user file's identifier. showSelectDatasourcesScreen uses a feature flag
 * to pick one of two flows. With data catalogs on, it shows the team data connections list and
 * explores the item picked. Otherwise it shows the existing-datasource picker, either pushed or as
 * a modal dialog.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public class RPApp implements IRPApp {

    public String getPersonalWorkspace() {
        return EMUserFileManager.getUserFile().getIdentifier();
    }
    /**
     * Holds the most recent explorer; each catalog exploration replaces it.
     */
    private RVDataSourceExplorer _explorer;

    private void exploreCatalogDataSource(CPViewBase view, DashboardDocument document, RevealDataCatalogDataSource dataCatalogDataSource, ObjectBlock successBlock) {

        _explorer = new RVDataSourceExplorer(view, document, DataSourceSelectorMode.ADD, successBlock);
        _explorer.exploreCatalogDataSource(dataCatalogDataSource);
    }

    //Shows the select datasources screen, either as a popover or, if navController != null,
    //pushed onto navController.
    //
    //continueBlock is passed the popup id, or null when the screen was pushed.
    public void showSelectDatasourcesScreen(final CPViewBase actualRelativeView, final CPNavigationViewController navController, final DashboardDocument dashboard, final ObjectBlock dataSourceItemSelected
            , final String datasourceKey, final BaseDataSourceItem selectedDataSource, final DataSourceSelectorMode mode, final DataSourceSelectorTriggerType triggerType, final BoolForObjectBlock providerValidatorBlock, final StringBlock continueBlock) {
        

        // Gathers the values the anonymous callbacks share. popupId and actualRelativeView are
        // written after the call returns, and a field is needed because captured locals must be
        // effectively final.
        class SelectDatasourcesScreenState {

            public ObjectBlock dataSourceItemSelected;
            public String popupId;
            public CPViewBase actualRelativeView;
            public DashboardDocument dashboard;
            public StringBlock continueBlock;
        }
        
        final SelectDatasourcesScreenState state = new SelectDatasourcesScreenState();
        state.dashboard = dashboard;
        state.dataSourceItemSelected = dataSourceItemSelected;
        state.continueBlock = continueBlock;
        if(EMFeaturesUtility.dataCatalogsEnabled()){
            // popupId stays null until the second callback reports the id of the popup that was
            // shown.
            state.popupId = null;
            state.actualRelativeView = actualRelativeView;
            RVTeamDataConnectionsNavigationViewItem.show(actualRelativeView, getPersonalWorkspace(), state.dashboard, new ObjectBlock() {
                @Override
                public void invoke(Object item) {
                   //use the view of the popup's top view controller when a popup was shown
                     if(state.popupId != null){
                         // If no manager is found for the id, the view passed in by the caller is
                         // kept.
                         CPPopupManagerBase m = CPPopupManager.getPopupManagerById(state.popupId);
                         if(m != null){
                             state.actualRelativeView = ((CPViewController)m.navController.getTopViewController()).getView();
                         }
                    }
                    // The picked item is cast to RevealDataCatalogDataSource, so the list must
                    // only report items of that type.
                    exploreCatalogDataSource(state.actualRelativeView, state.dashboard, (RevealDataCatalogDataSource)item, state.dataSourceItemSelected);
                }
            }, new StringBlock() {
                @Override
                public void invoke(String popupId) {
                    state.popupId = popupId;
                    state.continueBlock.invoke(popupId);
                }
            });
        } else {
             RPSelectExistingDatasourceViewController selectExistingDataSoucreController = new RPSelectExistingDatasourceViewController(state.dashboard, state.dataSourceItemSelected, datasourceKey, null, selectedDataSource, mode);
                selectExistingDataSoucreController.setProviderValidatorBlock(providerValidatorBlock);
                // A pushed screen reports null to continueBlock, while a modal dialog reports its
                // popup id.
                if(navController != null){
                    navController.pushViewController(selectExistingDataSoucreController, true);
                    state.continueBlock.invoke(null);
                } else {
                    String popupId = CPPopupManager.showTallScreenModalDialog(actualRelativeView, selectExistingDataSoucreController, true);
                    state.continueBlock.invoke(popupId);
                }
        }
    }
}
