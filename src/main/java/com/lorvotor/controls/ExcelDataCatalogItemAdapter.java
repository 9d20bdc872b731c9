/*
 * Catalog item adapter for Excel metadata. It treats every item as a catalog item and lets only
 * sheet items have children.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class ExcelDataCatalogItemAdapter extends DataCatalogItemAdapter {

    public static final String SheetMetadataItemType = "METADATA-ITEM-TYPE-EXCELSHEET";

    public ExcelDataCatalogItemAdapter(String contextId) {
        super(contextId);
    }

    @Override
    protected boolean canHaveChildren(MetadataItem item) {
        // Only items whose type equals SheetMetadataItemType can be expanded.
        return (CPStringUtility.areStringsEqual(item.getItemType(), SheetMetadataItemType));
    }

    @Override
    protected boolean isDataCatalogItem(MetadataItem item) {
        // Every item qualifies, whatever its type.
        return (true);
    }


}
