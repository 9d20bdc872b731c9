/*
 * A data source browser helper whose section headers all show one fixed text. The key passed to
 * the constructor is localized on each header request and set on the base class's header cell.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RVSimpleDatasourceBrowserDSH extends RVCatalogDataSourceBrowserBaseDSH {

    String _sectionHeaderTextKey;

    public RVSimpleDatasourceBrowserDSH(CPGridViewColumnDefinition listColumn, RVCatalogDatasourceCellData catalogDsData, MetadataItem metadataItem, String sectionHeaderTextKey, ObjectBlock searchChanged, ExecutionBlock refreshViewBlock, ObjectBlock overflowBlock) {
        super(listColumn, catalogDsData, metadataItem, searchChanged, refreshViewBlock, overflowBlock);
        _sectionHeaderTextKey = sectionHeaderTextKey;
    }

    @Override
    public CPGridViewCellBase getSectionHeaderCell(CPGridView grid, int section) {
        // The base cell must be an RVMetadataViewSectionHeaderCell, or this cast throws.
        RVMetadataViewSectionHeaderCell targetCell = (RVMetadataViewSectionHeaderCell) super.getSectionHeaderCell(grid, section);
        targetCell.setSectionText(NativeEMLocalizeUtil.localize(_sectionHeaderTextKey));
        return targetCell;
    }
}
