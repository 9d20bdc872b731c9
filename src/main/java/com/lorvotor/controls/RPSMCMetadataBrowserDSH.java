/*
 * Customizes the header and description cell of a metadata browser list. The section header reads
 * a localized "objects" label with no required marker. The description cell combines the metadata
 * item's display name, a subtitle taken from the data source, and its provider.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPSMCMetadataBrowserDSH extends MetadataBrowserBaseDSH
{
    public RPSMCMetadataBrowserDSH(CPGridViewColumnDefinition col, MetadataItem metadataItem,
                                 BaseDataSource resourceSource, ObjectBlock metadataFilteredBlock, ExecutionBlock changeDataSourceClicked)
    {
        // The base constructor takes the change-data-source block before the filtered block, with
        // null ahead of both, which is the reverse of this constructor's order.
        super(col, metadataItem, resourceSource, null, changeDataSourceClicked, metadataFilteredBlock);
    }

    public com.lorvotor.controls.CPGridViewCellBase getSectionHeaderCell(com.lorvotor.controls.CPGridView gridView, int sectionNumber)
    {
        // The cast assumes the base header cell is an RPMetadataViewSectionHeaderCell; any other
        // type throws ClassCastException.
        RPMetadataViewSectionHeaderCell headerCell = (RPMetadataViewSectionHeaderCell)super.getSectionHeaderCell(gridView, sectionNumber);
        headerCell.setSectionText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.objects));

        // Clears the required marker, so this section never shows as mandatory.
        headerCell.setIsRequired(false);
        return headerCell;
    }

    public MetadataBrowserCellBase getMetadataBrowserCell()
    {
        // A new cell is built on every call from the current metadata item and data source, so it
        // always shows their present names.
        return new com.lorvotor.controls.MetadataBrowserCellBase("descriptionCell", null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis), this._metadataItem.getDisplayName(),
                RPDatasourceHelper.getSubtitleForDataSource(this._resourceSource), this._resourceSource.getProvider(), this._resourceSource.getProvider(), null, this._metadataItem, this._resourceSource, null);
    }
}
