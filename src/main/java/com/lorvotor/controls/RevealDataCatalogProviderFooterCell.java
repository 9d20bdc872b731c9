/*
 * Supplies the footer view of a data catalog card with its state, read from the cell's bound data
 * cast to a RevealDataCatalogItem. Favorite status comes from the current user state, keyed by the
 * item identifier. Certification, last-modified date and modifier are read from the item itself.
 * The sample flag is fixed at construction. Every getter and the toggle assume setData has bound a
 * RevealDataCatalogItem: any other type fails the cast, and null data fails on the first
 * dereference.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderFooterCell extends RevalProviderFooterCellBase {

    /**
     * Whether the card stands for a sample data source; set once in the constructor and returned
     * by getIsSample.
     */
    boolean _isSample;
    public RevealDataCatalogProviderFooterCell(boolean isSample, String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        _isSample = isSample;
    }

    protected boolean getIsFavorite()
    {
        RevealDataCatalogItem ds = (RevealDataCatalogItem)getData();
        return RPTeamUserState.resolveUserState().isFavoriteDataSource(ds.getIdentifier());


    }

    protected boolean getIsSample() {
        return _isSample;
    }

    protected void toggleFavorite()
    {
        RevealDataCatalogItem ds = (RevealDataCatalogItem)getData();
        String identifier = ds.getIdentifier();


        // The user state is resolved again for each call. The analytics event is registered only
        // when a favorite is added, not when one is removed.
        if (RPTeamUserState.resolveUserState().isFavoriteDataSource(identifier)) {
            RPTeamUserState.resolveUserState().removeFavoriteDataSource(identifier);
        }
        else {
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDataCatalogItem, EMGoogleAnalyticsConstants.actionFavorited);
            RPTeamUserState.resolveUserState().addFavoriteDataSource(identifier);
        }
    }

    protected String getCertification()
    {
        RevealDataCatalogItem ds = (RevealDataCatalogItem)getData();
        return  ds.getCertification();
    }

    protected void updateCertification(String certification)
    {
        RevealDataCatalogItem ds = (RevealDataCatalogItem)getData();
        ds.setCertification(certification);
        // After the item's certification is changed, the item is passed to the catalog item
        // manager's updateDocument with a true flag and null for the other arguments.
        RevealDataCatalogItemManager.manager().updateDocument(ds, null, true, null, null);
    }

    protected CPDateTime getLastModified() {
        RevealDataCatalogItem ds = (RevealDataCatalogItem)getData();
        return ds.getLastModifiedDate();
    }

    protected EMMember getLastModifier() {
        RevealDataCatalogItem ds = (RevealDataCatalogItem)getData();
        return ds.getLastModifiedBy();
    }
}
