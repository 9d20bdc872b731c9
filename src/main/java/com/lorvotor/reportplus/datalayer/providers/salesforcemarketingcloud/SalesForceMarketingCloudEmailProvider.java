/*
 * Builds the Marketing Cloud Email entity provider by passing the base helper a REST
 * configuration, the email entity, a title and the path "email.LegacyID". createConfiguration
 * loads the JSON config named salesforceMarketingCloud-Email. It registers one query body builder
 * under "query-body-builder" as an extension prototype. It then adds a pagination object that
 * holds that same builder as both a request preparer and a response processor.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.SalesForceOAuthProvider;
import com.lorvotor.controls.SalesForceMarketingCloudProviderModel;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.SimpleXmlaHierarchyHelper;

import java.util.HashMap;

public class SalesForceMarketingCloudEmailProvider extends SimpleXmlaHierarchyHelper
{
	private static final String EMAIL_TITLE = "Email";
	
    public SalesForceMarketingCloudEmailProvider()
    {
        // The configuration comes from a static factory because Java needs the super call to be
        // the constructor's first statement.
        super(createConfiguration(), 
        SalesForceMarketingCloudProviderModel.ENTITY_EMAIL, 
        EMAIL_TITLE, 
        null,
        "email.LegacyID",
        new HashMap<String, Object>()); 
    }
    
    private static RestApiConfiguration createConfiguration()
    {
        HashMap<String, Object> providerExtensionPrototypes = new HashMap<String, Object>();
        
        SalesForceMarketingCloudQueryBodyBuilder builder = new SalesForceMarketingCloudQueryBodyBuilder();
        providerExtensionPrototypes.put("query-body-builder", builder);
        
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("configurationExtensionsPrototypes", providerExtensionPrototypes);
        
        HashMap<String, Object> json = RestApiConfiguration.readJson(SalesForceMarketingCloudEmailProvider.class, "salesforceMarketingCloud-Email");
        RestApiConfiguration config = new RestApiConfiguration(json, extra, new SalesForceOAuthProvider(null));
                    
        // Passing this same builder instance means the bodies written for later pages come from
        // the object registered under query-body-builder.
        SalesForceMarketingCloudRestApiPagination preparer = new SalesForceMarketingCloudRestApiPagination(builder);
        config.getPreparers().add(preparer);
        config.getRequestProcessors().add(preparer);    
        
        return config;
    }
}
