/*
 * Provider record for the ReportPlus type, keeping a list of OAuth provider entries under
 * oauthProviders. Both constructors run initialize to set the type and provider.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ProviderReportPlus extends ProviderBase {
    public static String typeName = "ReportPlus";

    public ProviderReportPlus(CPJSONObject json) {
        super(json);
        initialize();
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new ProviderReportPlus(json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        ProviderReportPlus obj = new ProviderReportPlus();
        obj.setIdentifier(id);
        return obj;
    }

    public static String OAUTH_PROVIDERS_KEY = "oauthProviders";


    public ArrayList setOAuthProviders(ArrayList value)
    {
        setValueForKey(OAUTH_PROVIDERS_KEY, value);
        return value;
    }

    public ArrayList getOAuthProviders()
    {
        return resolveListForKey(OAUTH_PROVIDERS_KEY
        );
    }

    public ProviderReportPlus(){
        super();
        initialize();
    }

    /**
     * The type and provider are always overwritten. An oauthProviders list loaded from JSON is
     * kept, and only a missing one is replaced by an empty list.
     */
    private void initialize(){
        setValueForKey("type", typeName);

        setProvider(CloudProviderType.REPORT_PLUS);

        if(!this.containsKey(OAUTH_PROVIDERS_KEY)){
            setValueForKey(OAUTH_PROVIDERS_KEY, new ArrayList());
        }
    }
}
