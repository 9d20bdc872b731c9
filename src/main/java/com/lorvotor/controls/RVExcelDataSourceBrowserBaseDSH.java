/*
 * A tabbed data source browser holder for Excel. It keeps the resource source and the
 * first-row-has-titles flag so that the browser cell it creates starts with them.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RVExcelDataSourceBrowserBaseDSH extends RVTabbedDatasourceBrowserDSH
{
    boolean _firstRowHasTitles;
    BaseDataSource _resourceSource;
    
    public RVExcelDataSourceBrowserBaseDSH(CPGridViewColumnDefinition columnDefinition, RVCatalogDatasourceCellData cellData,
            MetadataItem metadataItem, BaseDataSource resourceSource, boolean firstRowHasTitles, String defaultSelectedTab,
            ObjectBlock searchChanged, ExecutionBlock refreshViewBlock,
            ObjectBlock overflowBlock)
    {
        super(columnDefinition, cellData, metadataItem, defaultSelectedTab, searchChanged, refreshViewBlock, overflowBlock);
        _firstRowHasTitles = firstRowHasTitles;
        _resourceSource = resourceSource;
    }
    
    public RVCatalogDatasourceBrowserCell getMetadataBrowserCell()
    {
        // Each call builds a new cell, so the cell's checkbox starts from the flag held here, not
        // from a change made in an earlier cell.
        return new RVExcelDatasourceBrowserCell(getCatalogDsData(), getMetadataItem(), _resourceSource, _firstRowHasTitles, getRefreshViewBlock(), getOverflowBlock());
    }
}
