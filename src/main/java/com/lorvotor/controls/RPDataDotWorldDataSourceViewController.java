/*
 * Specializes RPDataSourceHierPropSelectorViewController for DataDotWorld datasets. It supplies
 * the localized header, empty-result and error texts, the cell icon, and the step that copies a
 * chosen MetadataItem onto the data source through DataDotWorldProviderModel. The subtitle and the
 * next view controller both come back as null, so no deeper controller is built after a selection.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.datadotworld.DataDotWorldProviderModel;

public class RPDataDotWorldDataSourceViewController extends RPDataSourceHierPropSelectorViewController
{
    /**
     * Initializes an RPDataDotWorldDataSourceViewController instance
     */
    public RPDataDotWorldDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock resultCallback)
    {
        super(dataSource, isEditing, resultCallback, true, false, null);
    }

    public RPDataDotWorldDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock resultCallback)
    {
        this(dataSource, isEditing, resultCallback);
    }

    @Override
    protected String getLocalizedHeaderText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataDotWorldAddDataset);
    }

    @Override
    protected String getLocalizedNoElementsAlertTitle() {
        // The "%@" placeholder in the generic not-found text is replaced with the localized
        // dataset noun.
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noXFound), "%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataDotWorldDatasets));
    }

    @Override
    protected String getLocalizedNoElementsAlertMessage() {
        // The "%@" placeholder in the message is filled with the account id of the current data
        // source, obtained through RPDatasourceHelper.
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataDotWorldDatasets), "%@", RPDatasourceHelper.getAccountIdForDataSource(getDataSource()));
    }

    @Override
    protected String getAccountErrorHeader() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataDotWorldAccountErrorHeader);
    }

    @Override
    protected String getAccountErrorMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataDotWorldAccountErrorMessage);
    }

    @Override
    protected String getDataErrorHeader() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataDotWorldDataErrorHeader);
    }

    @Override
    protected String getDataErrorMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataDotWorldDataErrorMessage);
    }

    @Override
    protected PathIcon getCellIcon() {
        // Uses an existing dataset icon from the shared EMIcons set for each listed entry.
        return EMIcons.icons().getBigQueryDatasetIcon();
    }

    @Override
    protected void copyProperties(MetadataItem item, BaseDataSource source) {
        DataDotWorldProviderModel.copyProperties(item, source);
    }

    @Override
    protected String getLocalizedSubtitleText() {
        return null;
    }

    @Override
    protected ViewController createNextViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock resultCallback, boolean firstLevelSelected, MetadataItem previousItem) {
        return null;
    }

}
