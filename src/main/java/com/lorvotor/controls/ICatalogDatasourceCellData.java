package com.lorvotor.controls;

/**
 * Has no members. Users cast it to a concrete type, as HubSpotCatalogUI does.
 */
public interface ICatalogDatasourceCellData
{
    // Marker interface.
}
