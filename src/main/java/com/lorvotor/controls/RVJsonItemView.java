/*
 * Lets the user pick a table from a JSON data source catalog or open a full-screen advanced
 * selector for it. getMetadataBrowserDSH builds the catalog browser and wires in grid cell
 * creation, a refresh callback and the advanced-editor action. For each catalog entry it is given,
 * checkIfSelectedItem gives suggested tables a numbered name and marks as selected the entry whose
 * name matches the stored TABLE_NAME. The advanced selector can be opened from the browser or from
 * the preview. It reports back through advancedSelectorCompleted, which stores the chosen item and
 * closes the dialog using the id saved in _popupId.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProviderModel;

import java.util.HashMap;

public class RVJsonItemView extends RVItemContentViewBase {
    /**
     * Key under which the current data source item's properties hold the selected table's name;
     * checkIfSelectedItem compares that name with each entry's display name.
     */
    private static String tableProperty = "TABLE_NAME";

    ExecutionBlock _advancedEditorClicked;
    /**
     * Running count used to number suggested tables. checkRootMetadataItem resets it to 0 and each
     * suggested entry raises it by one, so the numbering follows the order in which entries are
     * checked.
     */
    int _autogenTitleCount;
    /**
     * Id of the open advanced selector dialog, kept so advancedSelectorCompleted can close the
     * same popup.
     */
    String _popupId;

    public RVJsonItemView(RVCatalogDatasourceCellData pobjJsonCellSelection, MetadataItem metadataItem,
                          boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
        super(pobjJsonCellSelection, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    public RVJsonItemView(String contextId, RVCatalogDatasourceCellData pobjJsonCellSelection, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        this(pobjJsonCellSelection, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    protected void loadIcons(HashMap iconMap) {
        iconMap.put(JSONProviderModel.tablesGroupId, EMContentIcons.icons().getDataTableIcon());
    }

    protected String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    protected PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataTableIcon();
    }

    protected ExecutionBlock getPreviewEditButtonAction() {
        return new ExecutionBlock() {
            public void invoke() {
                // The preview popup is closed before the selector opens, and the selector is told
                // that it was opened from the preview.
                CPPopupManager.closePopup(getPreviewPopupId(), false);
                advancedEditorClicked(true);
            }
        };
    }

    public void checkRootMetadataItem(ExecutionBlock completion) {
        _autogenTitleCount = 0;
        completion.invoke();
    }

    protected void checkIfSelectedItem(DataSourceItemMetadata metadataItem) {
        String selectedTableName = null;

        // With no stored data source item or no TABLE_NAME property, the selected name stays null
        // and no entry is marked as selected below.
        if (getMetadataItem().getDataSourceItem() != null && getMetadataItem().getDataSourceItem().getProperties().containsKey(tableProperty)) {
            selectedTableName = (String) getMetadataItem().getDataSourceItem().getProperties().getObjectValue(tableProperty);
        }

        // Entries whose display name starts with "SUGGESTION " get the localized suggested-table
        // text plus the counter. With two such entries, the first ends in 1 and the second in 2.
        if(NativeStringUtility.startsWith(metadataItem.getDisplayName(), "SUGGESTION ")) {
            _autogenTitleCount++;
            String autoGenName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.suggestedTable) + " " + Integer.toString(_autogenTitleCount);
            metadataItem.setDisplayName(autoGenName);
        }

        // The comparison runs after any renaming, so a stored name matches a suggested table only
        // under its new numbered name. On a match, the stored parameters and, if present, the data
        // spec carry over to the newly selected entry.
        if (selectedTableName != null && metadataItem.getDisplayName().equals(selectedTableName)) {
            metadataItem.getDataSourceItem().setParameters(getMetadataItem().getDataSourceItem().getParameters());
            setSelectedDataSourceItemMetadata(metadataItem);
            if (getMetadataItem() instanceof DataSourceItemMetadata) {
                getSelectedDataSourceItemMetadata().setDataSpec(((DataSourceItemMetadata)getMetadataItem()).getDataSpec());
            }
        }
    }

    protected void showInitLoadingProgress() {
        // Cancelling the progress indicator cancels the current request.
        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.scanningFile), new ExecutionBlock() {
            public void invoke() {
                cancelCurrentRequest();
            }
        }, true, true);
    }

    void advancedEditorClicked(boolean isFromPreview) {
        JsonAdvancedSelectorViewController sampleViewController = new JsonAdvancedSelectorViewController(getResourceSource(), getSelectedDataSourceItem(), new ObjectBlock() {
            public void invoke(Object parameter) {
                advancedSelectorCompleted((BaseDataSourceItem) parameter);
            }
        }, isFromPreview);

        sampleViewController.setModalPresentationStyle(ViewControllerModalPresentationStyle.FULL_SCREEN);

        _popupId = CPPopupManager.showModalDialog(this, sampleViewController, true);
    }

    void advancedSelectorCompleted(BaseDataSourceItem selectedItem) {

        // The previous data spec is cleared because it belonged to the earlier selection. The new
        // item is then stored and announced before the dialog closes.
        if (getSelectedDataSourceItemMetadata() != null) {
            getSelectedDataSourceItemMetadata().setDataSpec(null);
        }

        getMetadataItem().setDataSourceItem(selectedItem);
        datasourceItemSelected();
        CPPopupManager.closePopup(_popupId, true);
    }

    protected String getTabLocalizationKey() {
        return EMLocalizationKeys.sqlTables;
    }

    @Override
    protected RVCatalogDataSourceBrowserBaseDSH getMetadataBrowserDSH() {


        // Kept in a field and handed to the browser; opening the selector from the browser passes
        // false for the preview flag.
        _advancedEditorClicked = new ExecutionBlock() {
            @Override
            public void invoke() {
                advancedEditorClicked(false);
            }
        };

        return new JsonCatalogBrowserDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String identifier) {
                return internalCreateCell(identifier);
            }
        }), getCatalogDsData(), getMetadataItem(), getTabLocalizationKey(), _advancedEditorClicked, metadataFilteredBlock, new ExecutionBlock() {
            public void invoke() {
                getGrid().updateData(true);
                triggerSizeChanged();
            }
        }, headerOverflowBlock);
    }

    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.jSONFiles, EMProductType.REVEAL));
    }
}
