package com.lorvotor.controls;

/**
 * Gives access to the catalog provider view info it holds.
 */
public interface IRevealDataCatalogProviderInfoContainer
{
    //property declaration for RevealDataCatalogDataSourceProviderViewInfo property providerInfo
    RevealDataCatalogDataSourceProviderViewInfo getProviderInfo();
}

//END INTERFACE
