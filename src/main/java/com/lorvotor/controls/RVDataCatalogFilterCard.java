/*
 * Document card for a data catalog filter. Both factory overrides create this same subclass, so
 * stored copies keep the filter icon and the full-path subtitle. A copy built from an identifier
 * starts with a null id and null content, and the identifier is set afterward.
 */
package com.lorvotor.controls;

public class RVDataCatalogFilterCard extends EMDocumentCard
{
    public RVDataCatalogFilterCard(CPJSONObject obj) {
        super(obj);
    }

    public RVDataCatalogFilterCard(String id, String filterContent) {
        super(id, filterContent);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
        return new RVDataCatalogFilterCard(jsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        RVDataCatalogFilterCard selectionRange = new RVDataCatalogFilterCard(null, null);
        selectionRange.setIdentifier(identifier);
        return selectionRange;
    }

    @Override
    public PathIcon getDisplayIcon() {
        return EMIcons.icons().getSystemDatasourceFilterIcon();
    }

    @Override
    public boolean getSupportsFullPathInSubtitle() {
        return true;
    }
}
