/*
 * Metadata provider that UnregisteredProvider builds with its own provider key. It exposes no
 * metadata tree, so browsing an unregistered source yields nothing to show.
 */
package com.lorvotor.reportplus.datalayer.providers.unregistered;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.providers.BaseMetadataProvider;

public class UnregisteredMetadataProvider extends BaseMetadataProvider {
    public UnregisteredMetadataProvider(String providerKey){
        super(providerKey);
    }

    @Override
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
        // Returns null for every context and request. Unlike the provider's data methods, it has
        // no error callback, so no failure message is raised here.
        return null;
    }
}
