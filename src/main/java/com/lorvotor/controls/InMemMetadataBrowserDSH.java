/*
 * Metadata browser source for in-memory data. It builds one description cell titled for data setup
 * and uses the base class's section headers and cells.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class InMemMetadataBrowserDSH extends MetadataBrowserBaseDSH
{	
	public InMemMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource resourceSource, ExecutionBlock changeDataSourceClicked, ObjectBlock searchChanged) {
		// Unlike the image variant, passes the search-changed block through to the base class.
		super(column, metadataItem, resourceSource, null, changeDataSourceClicked, searchChanged);
	}
	
	@Override
	public MetadataBrowserCellBase getMetadataBrowserCell() {
		// The cell gets the select-data subtitle and both the item's and the resource source's
		// providers. It has no file type and a null change-data-source block, even though the
		// constructor passes that block to the base class.
		MetadataBrowserCellBase cell= new MetadataBrowserCellBase("descriptionCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData),
        		NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis),
        		_metadataItem.getDisplayName(),
        		RPDatasourceHelper.getSubtitleForDataSource(_resourceSource),
        		_metadataItem.getDataSource().getProvider(),
        		_resourceSource.getProvider(), null, _metadataItem, _resourceSource, null);
		
		return cell;
	}
	
	/**
	 * Both overrides delegate unchanged to the base class.
	 */
	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int sectionNumber)
	{
		return super.getSectionHeaderCell(gridView, sectionNumber);
	}
	
	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath path)
	{
		return super.getCell(gridView, path);
	}
}
