/*
 * Tabbed item view that shows a provider's entities under two tabs, common entities and all
 * entities. The tab titles come from getTabs and their order from getOrderedTabKeys. The same keys
 * name the entries in the inherited getGroups() map, so each tab shows the group stored under its
 * key. When child metadata arrives, processChildrenData wraps each item, fills both groups and
 * then displays the selected group. createCell and cellDataSet draw each row as a radio-button
 * cell with a name and an entity icon. Choosing an item builds an
 * RVQuickBooksDesktopItemParametersView through createParametersView.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RVQuickBooksDesktopItemView extends RVTabbedItemContentView
{
    //region construction
    public RVQuickBooksDesktopItemView(String contextId,
        RVCatalogDatasourceCellData data,
        com.lorvotor.reportplus.datalayer.api.MetadataItem metadataItem,
        boolean isEditing,
        ObjectBlock dataSourceItemSelected,
        ExecutionBlock changeDatasourceBlock,
        ExecutionBlock closeAndRefreshBlock)
    {
        super(contextId, data, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    
        // Registers the all-reports group id in the inherited groups-with-parameters list, right
        // after the base constructor has set up the view.
        getGroupsWithParams().add(QuickBooksDesktopProviderModel.quickBooksAllReportsGroupId);
    }

    @Override
    protected HashMap getTabs()
    {
        // A HashMap keeps no order, so the tab order comes from getOrderedTabKeys; these keys also
        // serve as the keys into getGroups().
        HashMap localized =  new HashMap();
        localized.put(EMLocalizationKeys.quickBooksCommonEntities, NativeEMLocalizeUtil.localize(EMLocalizationKeys.quickBooksCommonEntities));
        localized.put(EMLocalizationKeys.quickBooksAllEntities, NativeEMLocalizeUtil.localize(EMLocalizationKeys.quickBooksAllEntities));
        return localized;
    }
    
    @Override
    protected ArrayList getOrderedTabKeys()
    {
        ArrayList ordered = new ArrayList();
        ordered.add(EMLocalizationKeys.quickBooksCommonEntities);
        ordered.add(EMLocalizationKeys.quickBooksAllEntities);
        return ordered;
    }

    @Override
    protected void processChildrenData(ArrayList data)
    {
        // Progress is hidden before any parsing, so it is cleared even when the data list is
        // empty.
        hideProgress();

        ArrayList quickbooksData = new ArrayList();
        for (int i = 0; i < data.size(); ++i)
        {
            // Each element must be a MetadataItem, or the cast throws ClassCastException; an empty
            // input leaves the all-entities group as an empty list.
            DataSourceItemMetadata dsidm = new DataSourceItemMetadata((com.lorvotor.reportplus.datalayer.api.MetadataItem)data.get(i));
            quickbooksData.add(dsidm);
        }
        
        // The common-entities group is derived from the same wrapped list that is stored as all
        // entities.
        getGroups().put(EMLocalizationKeys.quickBooksAllEntities, quickbooksData);
        ArrayList commonItems = RPQuickBooksMetadataBrowserViewController.filterCommonItems(quickbooksData);
        getGroups().put(EMLocalizationKeys.quickBooksCommonEntities, commonItems);

        // select group based on selection
        if (getSelectedGroup() == null)
        {
            // A group chosen earlier is kept when data reloads; otherwise the tab follows the
            // preselected item's group id, or falls back to common entities when no item is
            // selected.
            if (getSelectedDataSourceItemMetadata() == null)
            {
                setSelectedGroup(EMLocalizationKeys.quickBooksCommonEntities);
            }
            else
            {
                setSelectedGroup(getSelectedDataSourceItemMetadata().getGroupId());
            }
        }

        displayGroup(getSelectedGroup());
    }

    @Override
    protected CPGridViewCellBase createCell(String identifier)
    {
        return new RPGridViewRadioButtonCell(getContextId(), identifier);
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        // Cells come from createCell, so the cast to RPGridViewRadioButtonCell holds; the cell
        // data must be a DataSourceItemMetadata built in processChildrenData.
        DataSourceItemMetadata idm = (DataSourceItemMetadata)cell.getData();
        RPGridViewRadioButtonCell quickbooksCell = (RPGridViewRadioButtonCell)cell;
        quickbooksCell.getTextLabel().setText(idm.getDisplayName());
        quickbooksCell.setSelected(idm == getMetadataItem(), false);
        quickbooksCell.setIconOutline(false);
        // The icon is looked up by the entity id, not by the display name.
        quickbooksCell.setIcon(EMIcons.icons().getQuickBookEntityIcon(idm.getId()));
        // Called after label, selection and icon are set, so the shared setup sees the configured
        // cell.
        completeCellSetup(quickbooksCell);
    }

    @Override
    protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(this.getContextId(),
                RVHelpConstants.quickBooks));
    }

    @Override
    protected RVDataSourceItemParametersView createParametersView(MetadataItem selectedItem, BaseDataSource dashboardDataSource, RevealDataCatalogItemMetadata catalogItemMetadata, ArrayList catalogItemMetadataParameters, boolean editingParameters, ExecutionBlock notifyDelegateBlock, ExecutionBlock closeBlock)
    {
        // Passes the view's own resource source and editing flag in place of the
        // dashboardDataSource and editingParameters arguments.
        return new RVQuickBooksDesktopItemParametersView(this.getContextId(),
                selectedItem,
                getResourceSource(),
                catalogItemMetadata,
                catalogItemMetadataParameters,
                getIsEditing(),
                notifyDelegateBlock,
                closeBlock);
    }
}
