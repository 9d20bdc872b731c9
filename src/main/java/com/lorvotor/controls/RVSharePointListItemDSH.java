/*
 * Grid section handler that keeps a page size and supplies a RVSharePointListItemCell, built from
 * its stored data and blocks, as its metadata browser cell.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RVSharePointListItemDSH extends RVSimpleDatasourceBrowserDSH
{
	Number _pageSize;

	public RVSharePointListItemDSH(CPGridViewColumnDefinition colDef,
			RVCatalogDatasourceCellData cellData, MetadataItem metadataItem,
			Number pageSize, String sectionTitle, 
			ObjectBlock metadataFilteredBlock, ExecutionBlock refreshViewBlock, 
			ObjectBlock headerOverflowBlock)
	{
		super(colDef, cellData, metadataItem, sectionTitle, 
				metadataFilteredBlock, refreshViewBlock, headerOverflowBlock);

		// Stored only to pass on to each cell that getMetadataBrowserDSH builds.
		_pageSize = pageSize;	
	}

	public RVCatalogDatasourceBrowserCell getMetadataBrowserCell()
	{
		// Each call builds a new cell, so edits live in whichever cell instance the caller keeps.
		return new RVSharePointListItemCell(getCatalogDsData(), getMetadataItem(),
				_pageSize, getRefreshViewBlock(), getOverflowBlock());
	}
}
