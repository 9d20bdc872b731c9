/*
 * Upserts several providers in a single POST to UserFile/UpsertProviders. The body holds one
 * "providers" array made of each provider's JSON object.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorUpsertProvidersRequest extends LorvotorAPIRequestBase

{
    public LorvotorUpsertProvidersRequest(ArrayList providers, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("UpsertProviders", success, error);
        _providers = providers;
    }

    ArrayList _providers;

    // region IURLRequest Methods

    public String resolvePostContent()
    {
        final CPJSONObject json = new CPJSONObject();
        ArrayList providerContainers = new ArrayList();

        for (int i=0; i<_providers.size(); i++){
            // Every element must be a ProviderBase or the cast fails; an empty list sends an empty
            // array.
            ProviderBase provider = (ProviderBase)_providers.get(i);
            providerContainers.add(provider.getJSONObject());
        }

        json.setValueForKey("providers", providerContainers);
        return json.convertToString();
    }

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public String resolveAction() {return "UserFile/UpsertProviders";}

    // endregion
}
