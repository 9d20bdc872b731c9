/*
 * Table-styled variant of the group-by section header. The constructor switches to table styling
 * and turns overflow visibility off. clone rebuilds a header with the same style name, provider id
 * and data, but with a null click block.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderTableGroupBySectionHeaderCell extends RevealDataCatalogProviderGroupBySectionHeaderCell {
    public RevealDataCatalogProviderTableGroupBySectionHeaderCell(String itemStyle, String identifier, ExecutionBlock clickBlock)
    {
        super(itemStyle, identifier, clickBlock);
        switchToTableStyling();
        setOverflowVisiblity(false);
    }

    public CPGridViewCellBase clone()
    {
        RevealDataCatalogProviderTableGroupBySectionHeaderCell newCell = new RevealDataCatalogProviderTableGroupBySectionHeaderCell(getSizingGuide().getName(), "x", null);
        newCell.setProviderId(getProviderId());
        newCell.setData(getData());
        return newCell;
    }

}
