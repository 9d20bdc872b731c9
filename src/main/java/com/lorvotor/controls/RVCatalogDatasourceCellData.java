/*
 * Builds select-data-source cell data from a RevealDataCatalogDataSource. The constructor gives
 * the base class a provider built from the catalog source, plus the source's provider and provider
 * group. It then stores the catalog source and lets adjustTitlesAndIcons replace the title and
 * subtitle. getDataSource reads the data source back through the provider, which it casts to
 * RPExistingProvider.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

/**
 *  Cell data for catalog data source that specifies a RevealDataCatalogDataSource
 */
public class RVCatalogDatasourceCellData extends RPSelectDatasourceCellData 
{
    private RevealDataCatalogDataSource _catalogDs;

    public RVCatalogDatasourceCellData(RevealDataCatalogDataSource catalogDs, String name)
    {
        // catalogDs is dereferenced here, so a null catalogDs throws before the null checks in
        // adjustTitlesAndIcons can apply.
        super(RVDataCatalogHelper.getExistingProviderFromDs(catalogDs), catalogDs.getProvider(), catalogDs.getProviderGroup(), true, name);
        setCatalogDs(catalogDs);
        adjustTitlesAndIcons();
    }
    public RVCatalogDatasourceCellData(RevealDataCatalogDataSource catalogDs)
    {
        this(catalogDs, null);
    }
    
    private RevealDataCatalogDataSource setCatalogDs(RevealDataCatalogDataSource catalogDs)
    {
        _catalogDs = catalogDs;
        return catalogDs;
    }
    
    public RevealDataCatalogDataSource getCatalogDs()
    {
        return _catalogDs;
    }
    
    public BaseDataSource getDataSource()
    {
        // Throws ClassCastException if the provider is not an RPExistingProvider.
        return ((RPExistingProvider)getProvider()).getDataSource();
    }
    
    /**
     *  Uses the catalog data source name and description for the title and subtitle when available.
     */
    public void adjustTitlesAndIcons()
    {
        setTitleText(getCatalogDs() != null ? getCatalogDs().getName() : getTitleText());
        boolean hasDescription = getCatalogDs() != null && !CPStringUtility.isNullOrEmpty(getCatalogDs().getDescription());
        // With a description, the subtitle becomes the description and the icon is cleared. A
        // catalog source without one sets the subtitle to null and keeps the icon. With no catalog
        // source, both stay as they were.
        setSubTitleText(hasDescription ? getCatalogDs().getDescription() : getCatalogDs()==null ? getSubTitleText() : null);
        setSubTitleIcon(!hasDescription  ? getSubTitleIcon() : null);
    }

}
