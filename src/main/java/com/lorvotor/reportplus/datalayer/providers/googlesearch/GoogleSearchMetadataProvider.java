/*
 * Supplies the metadata for the Google Search provider by configuring the shared REST API metadata
 * provider. The site list comes from a bundled JSON resource keyed on the site URL property, and
 * the data is exposed as an XMLA-style source. It also tags the metadata with its group, hides
 * sites whose permission level is siteUnverifiedUser, and passes errors through
 * GoogleSearchApiHelper before the base handling.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.Configuration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfigurableMetadataProvider;

import java.util.HashMap;

public class GoogleSearchMetadataProvider extends RestApiConfigurableMetadataProvider
{
    public GoogleSearchMetadataProvider()
    {
        super(ProviderKeys.googleSearchProviderKey, createConfiguration());
    }

    /**
     * Static because it is called inside the constructor's super call, before the instance exists.
     */
    private static Configuration createConfiguration()
    {
        HashMap siteConfig = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource("googlesearch-sites.json"));
        Configuration configuration = new Configuration(GoogleSearchProviderModel.SITE_URL_PROPERTY, siteConfig);
        configuration.setIsXmlaPretender(true);
        return configuration;
    }

    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context)
    {
        ProviderMetadata metadata = super.getProviderMetadata(context);
        metadata.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
        return metadata;
    }
    
    @Override
    protected boolean isValidChildren(MetadataItem item)
    {
        return !((String)item.getProperties().getObjectValue("permissionLevel")).equals("siteUnverifiedUser");
    }

    @Override
    protected void interceptError(ReportPlusError error, DataLayerErrorBlock errorHandler)
    {
        // The error is replaced by the helper's result before the base class sees it, so the base
        // handling acts on the processed error.
        error = new GoogleSearchApiHelper().processError(error);
        super.interceptError(error, errorHandler);
    }
}
