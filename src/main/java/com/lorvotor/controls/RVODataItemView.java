/*
 * Lets the user pick an OData entity set or function from two tabs of a tabbed item view. The
 * constructor marks the functions group as one that takes parameters. getTabs and
 * getOrderedTabKeys name the two tabs and fix their order, while loadIcons, getPreviewTitle and
 * getPreviewTitleIcon map each group to its icon and caption. checkIfSelectedItem compares a
 * candidate with the item being edited; on a match it selects the candidate, copies the parameters
 * and data spec, and loads parameter values for groups that take them.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class RVODataItemView extends RVTabbedItemContentView {

    /**
     * These keys are checked on the edited item's properties; their presence tells an entity-set
     * item from a function item.
     */
    public static String entityType = "EntityType";
    public static String functionQName = "FunctionQName";
    /**
     * Group id of the functions tab; it is also added to getGroupsWithParams so its items get
     * their parameters loaded.
     */
    public static String functionsGroupId = "GROUP-FUNCTIONS";

    public RVODataItemView(RVCatalogDatasourceCellData datasource,
            MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected,
            ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        super(datasource, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
        // Without this, a reselected function would not have its parameters loaded in
        // checkIfSelectedItem.
        getGroupsWithParams().add(functionsGroupId);
    }

    public RVODataItemView(String contextId, RVCatalogDatasourceCellData datasource, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        this(datasource, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    @Override
    protected void loadIcons(HashMap icons)
    {
        icons.put(EngineConstants.entitiesGroupId,
                EMContentIcons.icons().getDataTableIcon());
        icons.put(functionsGroupId,
                EMContentIcons.icons().getDataScriptIcon());
    }

    @Override
    protected String getPreviewTitle()
    {
        // With no selection, or a group other than the two tabs, the generic previewData caption
        // is used.
        if (this.getSelectedDataSourceItemMetadata() != null) {
            if (this.getSelectedDataSourceItemMetadata().getGroupId()
                    .equals(EngineConstants.entitiesGroupId)) {
                return NativeEMLocalizeUtil
                        .localize(EMLocalizationKeys.oDataEntityPreview);
            } else if (this.getSelectedDataSourceItemMetadata().getGroupId()
                    .equals(functionsGroupId)) {
                return NativeEMLocalizeUtil
                        .localize(EMLocalizationKeys.oDataEntityPreview);
            }
        }

        return NativeEMLocalizeUtil
                .localize(EMLocalizationKeys.previewData);
    }

    @Override
    protected PathIcon getPreviewTitleIcon()
    {
        if (this.getSelectedDataSourceItemMetadata() != null) {
            if (this.getSelectedDataSourceItemMetadata().getGroupId()
                    .equals(EngineConstants.entitiesGroupId)) {
                return EMContentIcons.icons().getDataTableIcon();
            } else if (this.getSelectedDataSourceItemMetadata().getGroupId()
                    .equals(functionsGroupId)) {
                return EMContentIcons.icons().getDataScriptIcon();
            }
        }

        // Unknown groups and no selection fall back to the table icon, the same icon entity sets
        // use.
        return EMContentIcons.icons().getDataTableIcon();
    }

    @Override
    protected HashMap getTabs()
    {
        HashMap tabs = new HashMap();
        tabs.put(EngineConstants.entitiesGroupId, NativeEMLocalizeUtil
                .localize(EMLocalizationKeys.entitySets));
        tabs.put(functionsGroupId,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.functions));
        return tabs;
    }

    @Override
    protected ArrayList getOrderedTabKeys()
    {
        // HashMap has no order, so tab order comes from this list: entity sets first, then
        // functions.
        ArrayList keys = new ArrayList();
        keys.add(EngineConstants.entitiesGroupId);
        keys.add(functionsGroupId);
        return keys;
    }

    @Override
    protected void checkIfSelectedItem(DataSourceItemMetadata dismd)
    {
        String selectedEntity = null;
        String selectedFunction = null;

        BaseDataSourceItem dataSourceItem = this.getMetadataItem().getDataSourceItem();
        if (dataSourceItem != null) {
            // FunctionQName is checked first, so an item carrying both keys counts as a function;
            // an item with neither key leaves both ids null, and nothing is selected.
            if (this.getMetadataItem().getDataSourceItem().getProperties()
                    .containsKey(functionQName)) {
                selectedFunction = this.getMetadataItem().getDataSourceItem()
                        .getId();
            } else if (this.getMetadataItem().getDataSourceItem()
                    .getProperties().containsKey(entityType)) {
                selectedEntity = this.getMetadataItem().getDataSourceItem()
                        .getId();
            }
        }
        // A candidate matches only when both its group and its id agree; e.g. an edited item with
        // EntityType and id "Orders" selects the entities-group candidate "Orders" but not a
        // function that is also called "Orders".
        if ((selectedEntity != null && dismd.getGroupId()
                .equals(EngineConstants.entitiesGroupId)
                && dismd.getId().equals(selectedEntity))
                || (selectedFunction != null && dismd.getGroupId()
                        .equals(functionsGroupId)
                        && dismd.getId().equals(selectedFunction))) {
            this.setSelectedDataSourceItemMetadata(dismd);
            // The edited item's parameters are copied onto the matching candidate so they carry
            // over to the new selection.
            dismd.getDataSourceItem().setParameters(this.getMetadataItem()
                    .getDataSourceItem().getParameters());
            // The data spec is copied only when the metadata item is a DataSourceItemMetadata.
            if (this.getMetadataItem() instanceof DataSourceItemMetadata) {
                this.getSelectedDataSourceItemMetadata().setDataSpec(
                        ((DataSourceItemMetadata) this.getMetadataItem())
                                .getDataSpec());
            }

            // Parameters are loaded only for groups listed in getGroupsWithParams; once loading
            // finishes, the grid is refreshed through updateData(true).
            if (this.getGroupsWithParams().contains(dismd.getGroupId())) {
                this.loadMetadtaItemParameters(dismd, new ObjectBlock() {

                    @Override
                    public void invoke(Object o)
                    {
                        RVODataItemView.this.getGrid().updateData(true);
                    }
                });
            }
        }

    }

    @Override
    protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(
                EMHelpManager.urlFor(EMHelpManager.oDataFeed,
                        EMProductType.REVEAL));
    }
}
