/*
 * Supplies the grid section header and the browser cell for spreadsheet data sources. The header
 * reuses the base header cell with a localized sheets label. getMetadataBrowserCell builds an
 * ExcelMetadataBrowserCell whose checkbox starts from the data source item's first-row parameter,
 * which is the same key that cell writes back through its notification delegate.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class ExcelMetadataBrowserDSH extends MetadataBrowserBaseDSH {
    public ExcelMetadataBrowserDSH(CPGridViewColumnDefinition columnDefinition, MetadataItem metadataItem, BaseDataSource resourceSource, CPObjectDelegate changeDataSourceDelegate, ExecutionBlock changeDataSourceBlock, ObjectBlock metadataItemChangedBlock) {
        super(columnDefinition, metadataItem, resourceSource, changeDataSourceDelegate, changeDataSourceBlock, metadataItemChangedBlock);
    }

    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section) {
        // The cast assumes the base class returns an RPMetadataViewSectionHeaderCell; any other
        // type throws ClassCastException.
        RPMetadataViewSectionHeaderCell cell = (RPMetadataViewSectionHeaderCell)super.getSectionHeaderCell(gridView, section);
        cell.setSectionText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.excelSheets));
        return cell;
    }

    public MetadataBrowserCellBase getMetadataBrowserCell() {
        // Defaults to true when the parameter is absent. With no entry the checkbox starts
        // checked; with a stored false it starts unchecked.
        boolean firstRowHasTitles = true;

        if (this._metadataItem.getDataSourceItem().getParameters().containsKey(RPExcelMetadataBrowserViewController.firstRowHasTitlesParameter)) {
            firstRowHasTitles = this._metadataItem.getDataSourceItem().getParameters().getBoolValue(RPExcelMetadataBrowserViewController.firstRowHasTitlesParameter);
        }

        return new ExcelMetadataBrowserCell("descriptionCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupSpreadsheet), this._metadataItem.getDataSourceItem().getResourceItem().getTitle(), RPDatasourceHelper.getSubtitleForDataSource(this._resourceSource), this._metadataItem.getDataSource().getProvider(), this._resourceSource.getProvider(), firstRowHasTitles, this._metadataItem, this._resourceSource, this._changeDataSourceClicked);
    }
}
