/*
 * Drives the metadata browser for a cube list. Its description cell is titled with the localized
 * "cubes" text and shows the item's display name, a subtitle derived from the resource source, and
 * the providers of both data sources. The section header reuses the base class's header cell and
 * relabels it with the same text.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPCubesListMetadataBrowserDSH extends MetadataBrowserBaseDSH
{
	public RPCubesListMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem docMetadataItem, BaseDataSource resourceSource, CPObjectDelegate delegate, ExecutionBlock changeDataSourceClicked, ObjectBlock metadataFilteredBlock)
	{
		super(column, docMetadataItem, resourceSource, delegate, changeDataSourceClicked, metadataFilteredBlock);
	}
	@Override 
	public MetadataBrowserCellBase getMetadataBrowserCell()
	{
		String updatedAt = RPDatasourceHelper.getSubtitleForDataSource(_resourceSource);
		return new MetadataBrowserCellBase("descriptionCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.cubes), null, _metadataItem.getDisplayName(), updatedAt, _metadataItem.getDataSource().getProvider(), _resourceSource.getProvider(), null, _metadataItem, _resourceSource, null);
	}
	@Override 
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section)
	{
		// The cast relies on the base class returning an RPMetadataViewSectionHeaderCell.
		RPMetadataViewSectionHeaderCell cell = (RPMetadataViewSectionHeaderCell)super.getSectionHeaderCell(gridView, section);
		cell.setSectionText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cubes));
		return cell;
	}
}
