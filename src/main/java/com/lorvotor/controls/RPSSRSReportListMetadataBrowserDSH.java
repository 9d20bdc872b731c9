/*
 * Grid data for the report list in the browser; it keeps the inherited behavior but shows no
 * section headers and supplies no description cell.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPSSRSReportListMetadataBrowserDSH extends MetadataBrowserBaseDSH {
    public RPSSRSReportListMetadataBrowserDSH(CPGridViewColumnDefinition columnDefinition, MetadataItem metadataItem, 
        BaseDataSource resourceSource, CPObjectDelegate delegate, ExecutionBlock changeDataSourceClicked, ObjectBlock metadataFilteredBlock) {
        super(columnDefinition, metadataItem, resourceSource, delegate, changeDataSourceClicked, metadataFilteredBlock);
    }
      
    public CPGridViewCellBase getSectionHeaderCell(CPGridView tableView, int section) {
        // The inherited header cell is cast to RPMetadataViewSectionHeaderCell, so the base class
        // must return that type.
        RPMetadataViewSectionHeaderCell cell = (RPMetadataViewSectionHeaderCell)super.getSectionHeaderCell(tableView, section);
        return cell;
    }       
    
    public boolean displayHeaderForSection(CPGridView tableView, int section) {
        // Headers are never shown, whatever the section.
        return false;
    }
    
    public MetadataBrowserCellBase getMetadataBrowserCell() {
        return null;
    }
}
