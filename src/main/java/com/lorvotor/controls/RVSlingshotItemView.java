/*
 * Single-tab item view that lists cubes. The tab title uses the cubes localization key and the
 * icon map links the cube item type to the cube icon. Rows are drawn as radio-button cells, while
 * loading and selection stay in RVItemContentViewBase.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.HashMap;
import com.lorvotor.reportplus.datalayer.providers.ssas.SsasProviderModel;

public class RVSlingshotItemView extends RVItemContentViewBase
{
    //region construction
    public RVSlingshotItemView(String contextId,
        RVCatalogDatasourceCellData data,
        MetadataItem metadataItem,
        boolean isEditing,
        ObjectBlock dataSourceItemSelected,
        ExecutionBlock changeDatasourceBlock,
        ExecutionBlock closeAndRefreshBlock)
    {
        super(contextId, data, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }

    @Override
    protected String getTabLocalizationKey()
    {
        return EMLocalizationKeys.cubes;
    }

    @Override
    protected void loadIcons(HashMap iconMap)
    {
        // Only the cube item type gets an icon entry here; other item types are left out of the
        // map.
        iconMap.put(SsasProviderModel.cubeItemType, EMIcons.icons().getCubeIcon());
    }

    @Override
    protected CPGridViewCellBase createCell(String identifier)
    {
        return new RPGridViewRadioButtonCell(getContextId(), identifier);
    }
}
