/*
 * Upserts one provider with a POST to UserFile/UpsertProvider; the body is that provider's JSON.
 */
package com.lorvotor.controls;

public class LorvotorUpsertProviderRequest extends LorvotorAPIRequestBase

{
    public LorvotorUpsertProviderRequest(ProviderBase provider, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("UpsertProvider", success, error);
        _provider = provider;
    }

    public LorvotorUpsertProviderRequest(String contextId, ProviderBase provider, RequestSuccessBlock success, RequestErrorBlock error)
    {
        // Chains to the main constructor, then sets the context id.
        this(provider, success, error);
        _contextId = contextId;
    }

    ProviderBase _provider;

    // region IURLRequest Methods

    public String resolvePostContent()
    {
        // Wraps the provider's underlying JSON in a new CPJSONObject only to serialize it.
        CPJSONObject json = new CPJSONObject(_provider.getJSONObject());
        return json.convertToString();
    }

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public String resolveAction() {return "UserFile/UpsertProvider";}

    // endregion
}
