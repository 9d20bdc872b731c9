package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.GoogleAnalyticsProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A view that is shown when connecting to Google Analytics and choosing a 
 * Profile/ account data source to add as a data source.
 */
public class RVGoogleAnalyticsItemView extends RVSqlItemView {
    
    /**
     * Initializes a new view.
     * @param catalogDsData the data source that is being edited.
     * @param selectedItem the currently selected {@link MetadataItem}.
     * @param isEditing whether we are in edit mode.
     * @param dataSourceItemSelected called when the connection is made successfully.
     * @param changeDatasourceBlock called when the connection canceled.
     * @param closeAndRefreshBlock called when we want to refresh the DS after changing the selections.
     */
    public RVGoogleAnalyticsItemView(RVCatalogDatasourceCellData catalogDsData, MetadataItem selectedItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
        super(catalogDsData, selectedItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }
    
    @Override
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.googleAnalytics, EMProductType.REVEAL));
    }
    
    @Override
    protected void loadIcons(
    
        HashMap icons) {
    
        // The view item type and the view group id both map to the same icon.
        icons.put(GoogleAnalyticsProviderModel.googleAnalyticsViewItemType, EMIcons.icons().getGoogleAnalyticsViewIcon());
        icons.put(GoogleAnalyticsProviderModel.googleAnalyticsViewGroupId, EMIcons.icons().getGoogleAnalyticsViewIcon());
    
    }
    
    @Override
    protected HashMap getTabs() {
        HashMap tabs = new HashMap();
            // One tab only, keyed by the view group id and labelled with the SQL views text.
            tabs.put(GoogleAnalyticsProviderModel.googleAnalyticsViewGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlViews));
        return tabs;
    }
    
    @Override
    protected ArrayList getOrderedTabKeys() {
        ArrayList keys = new ArrayList();
        // Must use the same keys as getTabs.
        keys.add(GoogleAnalyticsProviderModel.googleAnalyticsViewGroupId);
        return keys;
    }
    
    @Override
    public void prepareRootMetadataItem() {
        // The root is the profiles item, identified by the profile id stored on the catalog data
        // source.
        getMetadataItem().setItemType(GoogleAnalyticsProviderModel.googleAnalyticsProfilesItemType);
        getMetadataItem().setId((String) getCatalogDsData().getDataSource().getProperties().getObjectValue(EngineConstants.gAProfileIdPropertyName));
    }
    
    @Override
    protected void prepareMetadataItem() {
        // Child items are requested as views.
        getMetadataItem().setItemType(GoogleAnalyticsProviderModel.googleAnalyticsViewsItemType);
    }
    
    @Override
    protected String getDatabasePropertyName() {
        // The profile id property fills the base class's database property role.
        return EngineConstants.gAProfileIdPropertyName;
    }
    
    @Override
    protected String getDefaultActiveGroup() {
        // Matches the only tab key.
        return GoogleAnalyticsProviderModel.googleAnalyticsViewGroupId;
    }
    
    @Override
    protected void checkIfSelectedItem(DataSourceItemMetadata item) {
        getMetadataItem().getDataSourceItem();
    }
    
    @Override
    protected CPGridViewCellBase createCell(String p) {
        // A radio-button cell built without a sizing guide.
        return new RPGridViewRadioButtonCell(p);
    }
    
}
