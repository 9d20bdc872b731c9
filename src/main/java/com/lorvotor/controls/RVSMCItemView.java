/*
 * Configures the tabbed item picker for Salesforce Marketing Cloud with one tab, keyed by the
 * object group id and titled with the localized objects text. Rows use radio-button cells, and
 * help opens the Marketing Cloud help page.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RVSMCItemView extends RVTabbedItemContentView {

    public RVSMCItemView(RVCatalogDatasourceCellData selectedDataSource, MetadataItem item, boolean isEditing, ObjectBlock dataSourceItemSelected,
            ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
        super(selectedDataSource, item, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    /**
     * The contextId argument is not used; this delegates to the other constructor with the
     * remaining arguments.
     */
    public RVSMCItemView(String contextId, RVCatalogDatasourceCellData selectedDataSource, MetadataItem item, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        this(selectedDataSource, item, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    /**
     * The key list fixes tab order and must use the same keys as getTabs; here both hold the
     * single object group key.
     */
    protected ArrayList getOrderedTabKeys(){
        ArrayList keys = new ArrayList();
        keys.add(SalesForceMarketingCloudProviderModel.sMCObjectGroupId);
        return keys;
    }

    protected HashMap getTabs() {
        HashMap tabs = new HashMap();
        tabs.put(SalesForceMarketingCloudProviderModel.sMCObjectGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.objects));
        return tabs;
    }

    /**
     * Radio-button cells, since one item is picked per selection.
     */
    protected CPGridViewCellBase createCell(String identifier) {
        return new RPGridViewRadioButtonCell(identifier);
    }

    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.salesforceMarketingCloud, EMProductType.REVEAL));
    }
}
