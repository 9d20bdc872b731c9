/*
 * A data catalog item of the data source kind whose data lives in its JSON backing store: a nested
 * resource, the original name, location, parameters and linked catalog item ids. Icon, dark icon
 * and subtitle come from the provider's UI metadata when metadata exists, otherwise from the base.
 * getIsMissingPublicLink checks the resource's provider for public link support and then looks for
 * the link id among the file ids.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;

import java.util.ArrayList;

public class RevealDataCatalogDataSource extends RevealDataCatalogItem {

    public RevealDataCatalogDataSource(CPJSONObject jsonObject) {
        super(jsonObject);
    }

    public RevealDataCatalogDataSource() {
        setItemType(kindTypeDataSource);
    }

    public RevealDataCatalogDataSource(String contextId) {
        // contextId is not used; this matches the no-argument constructor.
        this();
    }



    public RevealDataCatalogDataSource getClonedDataSource() {
        // Builds a new instance from cloneJSON() instead of wrapping this item's own backing
        // object.
        return new RevealDataCatalogDataSource(cloneJSON());
    }


    public void copyMetadataFrom(RevealDataCatalogDataSource otherDataSource) {
        // Only name, description and certification are copied; the resource, location, parameters
        // and ids stay as they are.
        setName(otherDataSource.getName());
        setDescription(otherDataSource.getDescription());
        setCertification(otherDataSource.getCertification());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {

        // The clone gets only the data source item type and the new identifier, none of this
        // item's stored properties.
        RevealDataCatalogDataSource clone = new RevealDataCatalogDataSource();
        clone.setIdentifier(identifier);

        return clone;
    }



    public RevealDataCatalogResource setResource(RevealDataCatalogResource value) {
        // The resource is stored as its JSON object; passing null stores null under "resource".
        setObjectProperty("resource", value == null ? null : value.getJSONObject() );
        return value;
    }

    public RevealDataCatalogResource getResource() {

        // A missing key gives null; otherwise every call wraps the stored JSON in a new
        // RevealDataCatalogResource.
        if (!containsKey("resource")){
            return null;
        }

        CPJSONObject resourceInfo = resolveJSONForKey("resource");
        return new RevealDataCatalogResource(resourceInfo);
    }



    public String setOriginalName(String originalName) {
        setStringProperty("originalName", originalName, null);
        return originalName;
    }

    public String getOriginalName() {
        return resolveStringForKey("originalName");
    }


    public String setLocation(String value) {
        setStringProperty("location", value, null);
        return value;
    }

    public String getLocation() {
        return resolveStringForKey("location");
    }


    public CPJSONObject setParameters(CPJSONObject value) {
        setObjectProperty("parameters", value == null? null : value.getJSONObject());
        return value;
    }

    public CPJSONObject getParameters() {
        return resolveJSONForKey("parameters");
    }


    public boolean getIsMissingPublicLink() {

        // True only when a resource exists and its provider supports public links in the current
        // embedded or non-embedded mode; otherwise the method returns false.
        boolean supportPublicLink = getResource() != null && DataLayerUtility.hasPublicLinkSupport(getResource().getProvider(), SdkUtility.isEmbedded());
        if (supportPublicLink) {

            String linkId = getResource().getPublicLinkId();
            // Example: a null link id counts as missing; link id "x" counts as missing when the
            // file ids are null or do not contain "x".
            if (linkId == null) {
                return true;

            } else {
                ArrayList items = getFileIds();
                return items == null || !items.contains(linkId);
            }

        } else {
            return false;
        }

    }


    @Override
    public PathIcon getIcon() {

        if (getProvider() != null) {
            // The provider's metadata is looked up on each call; a provider with no metadata falls
            // through to the base icon.
            DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(getProvider());
            if (metadata != null) {
                return metadata.getIcon();
            }
        }

        return super.getIcon();
    }

    @Override
    public PathIcon getDarkIcon(){
        if (getProvider() != null) {
            DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(getProvider());
            if (metadata != null) {
                return metadata.getDarkIcon();
            }
        }

        return super.getIcon();
    }



    @Override
    public String getSubtitle() {

        if (getProvider() != null) {
            DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(getProvider());
            if (metadata != null) {
                // The subtitle is the provider's localized title when metadata exists.
                return metadata.getLocalizedTitle();
            }
        }

        return super.getSubtitle();
    }





    public ArrayList getRevealCatalogItemIds() {
        // The ids are read from the child document collection under the catalog item collection
        // key.
        return childDocumentIdsForKey(DocumentLink.revealDataCatalogItemCollectionKey);
    }



    public void clearRevealCatalogItemIds() {
        // Clearing sets the collection key to null rather than to an empty list.
        setValueForKey(DocumentLink.revealDataCatalogItemCollectionKey, null);
    }


}
