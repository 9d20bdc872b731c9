/*
 * Supplies the BigQuery texts, icons, error strings and property copying for a hierarchical picker
 * whose selection flow lives in RPDataSourceHierPropSelectorViewController. The parent item
 * decides the level: null means the project level, and any other value means the dataset level
 * under that parent. createNextViewController builds another instance of this class for the next
 * level and passes the selection handler along.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel;

public class RPBigQueryDataSourceViewController extends RPDataSourceHierPropSelectorViewController {

    public RPBigQueryDataSourceViewController(BaseDataSource dataSource, boolean isEditing, 
        ObjectBlock selectionChangedHandler) {
        // Opens the top level: firstLevelSelected false and no parent item, so the list shows projects.
        this(dataSource, isEditing, selectionChangedHandler, false, null);
    }

    /**
     * Every instance passes false as the fourth base-constructor argument, while
     * firstLevelSelected and parentItem are handed through unchanged.
     */
    public RPBigQueryDataSourceViewController(BaseDataSource dataSource, boolean isEditing, 
        ObjectBlock selectionChangedHandler, boolean firstLevelSelected, MetadataItem parentItem) {
        super(dataSource, isEditing, selectionChangedHandler, false, firstLevelSelected, parentItem);
    }

    @Override
    protected String getLocalizedHeaderText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryAddDataset);
    }
    
    @Override
    protected String getLocalizedSubtitleText() {
        // At the dataset level the prompt's %@ placeholder is replaced by the parent's display
        // name, so a parent shown as Sales yields the dataset prompt with Sales in place of %@.
        return getParentItem() == null
            ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQuerySelectProject)
            : NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQuerySelectDataset), 
                "%@", getParentItem().getDisplayName());
    }
    
    @Override
    protected void copyProperties(MetadataItem item, BaseDataSource dataSource) {
        // Copying the chosen item onto the data source is left to BigQueryProviderModel.
        BigQueryProviderModel.copyProperties(item, dataSource);
    }
    
    @Override
    protected String getLocalizedNoElementsAlertTitle() {
        // The localized word for projects fills the %@ of the generic noXFound title.
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noXFound), 
            "%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryProjects));
    }

    @Override
    protected String getLocalizedNoElementsAlertMessage() {
        // The %@ placeholder receives the account id that RPDatasourceHelper resolves for the
        // current data source.
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noBigQueryProjects), 
            "%@", RPDatasourceHelper.getAccountIdForDataSource(getDataSource()));
    }

    @Override
    protected PathIcon getCellIcon() {
        // The icon follows the same level rule as the subtitle.
        return getParentItem() == null
            ? EMIcons.icons().getBigQueryProjectIcon()
            : EMIcons.icons().getBigQueryDatasetIcon();
    }

    @Override
    protected ViewController createNextViewController(BaseDataSource dataSource, boolean isEditing,
        ObjectBlock selectionChangedHandler, boolean firstLevelSelected, MetadataItem parentItem) {
        // Each drill-down step creates another BigQuery controller, so deeper levels keep these
        // BigQuery texts and icons.
        return new RPBigQueryDataSourceViewController(dataSource, isEditing,
            selectionChangedHandler, firstLevelSelected, parentItem);
    }
    
    @Override
    protected String getAccountErrorHeader() {
        // Account errors and data errors each have their own header and message, and each is a
        // fixed localized string.
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryAccountErrorHeader);
    }
    
    @Override
    protected String getAccountErrorMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryAccountErrorMessage);
    }
    
    @Override
    protected String getDataErrorHeader() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryDataErrorHeader);
    }

    @Override
    protected String getDataErrorMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryDataErrorMessage);
    }
}
