/*
 * Adapts the base metadata browser handler for this provider. Its section header shows a localized
 * objects label and is never marked required. Its description cell shows the selected metadata
 * item's name with the data source's subtitle and provider.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class HubspotMetadataBrowserDSH extends MetadataBrowserBaseDSH
{
  public HubspotMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource bds, ObjectBlock searchChanged, ExecutionBlock changeDataSourceClicked)
  {
    // Arguments are passed to the base in a different order than received: null, then changeDataSourceClicked, then
    // searchChanged.
    super(column, metadataItem, bds, null, changeDataSourceClicked, searchChanged);
    // super handles table selected...
  }


  @Override
  public CPGridViewCellBase getSectionHeaderCell(CPGridView tableView, int aSection)
  {
    // The cast assumes the base class returns a RPMetadataViewSectionHeaderCell; any other cell
    // type throws ClassCastException.
    RPMetadataViewSectionHeaderCell sectionHeaderCell = (RPMetadataViewSectionHeaderCell)super.getSectionHeaderCell(tableView,  aSection);
    sectionHeaderCell.setSectionText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.objects));
    sectionHeaderCell.setIsRequired(false);
    return sectionHeaderCell;
  }

  public MetadataBrowserCellBase getMetadataBrowserCell()
  {
    // _metadataItem and _resourceSource are inherited state. The provider value is passed twice,
    // and a null _resourceSource would throw a NullPointerException at getProvider.
    MetadataBrowserCellBase cell = new MetadataBrowserCellBase("descriptionCell", null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis), _metadataItem.getDisplayName(), RPDatasourceHelper.getSubtitleForDataSource(_resourceSource), _resourceSource.getProvider(), _resourceSource.getProvider(), null, _metadataItem, _resourceSource, null);
    return cell;
  }

}
