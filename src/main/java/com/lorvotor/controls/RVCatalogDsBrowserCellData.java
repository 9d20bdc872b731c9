/*
 * Cell data for a catalog data source whose title is set to the data source's name, keeping the
 * current title when there is no data source.
 */
package com.lorvotor.controls;

public class RVCatalogDsBrowserCellData extends RVCatalogDatasourceCellData {
	
	public RVCatalogDsBrowserCellData(RevealDataCatalogDataSource cds)
	{
		super(cds);
	}
	
	@Override
	public void adjustTitlesAndIcons()
	{
		setTitleText(getCatalogDs() != null ? getCatalogDs().getName() : getTitleText());
	}

}
