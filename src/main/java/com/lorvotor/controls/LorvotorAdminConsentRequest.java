/*
 * Runs an admin consent page for one provider through the inherited OAuth browser login.
 * resolveURL builds the page address from the configured service base URL and the provider name;
 * checkURLForAccessCode decodes each visited URL and reports success or access denial on the main
 * thread.
 */
package com.lorvotor.controls;

/** @hidden @internal */
public class LorvotorAdminConsentRequest extends OAuthLoginRequest {

    CloudProviderType _cloudProvider;

    private String _resource;

    public LorvotorAdminConsentRequest(CloudProviderType provider, Object sender, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("AdminConsent", sender, null, successBlock, errorBlock);


        _cloudProvider = provider;
    }

    public String setResource(String resource) {
        _resource = resource;

        return _resource;
    }

    public String getResource() {
        return _resource;
    }

    @Override
    public String resolveURL() {

        String url = LorvotorAPIRequestBase.currentConfiguration.getBaseServiceFabricURL();

        // The provider is sent as the "provider" query value in its string form from
        // CloudProviderTypeUtility.
        url = url + "/NativeAdminConsent?provider=" + CloudProviderTypeUtility.convertTypeToString((_cloudProvider));

        return url;
    }

    @Override
    protected void logout() {

        // A null logout URL sends the flow straight to login instead.
        String logoutUrl = LorvotorOAuthProvider.resolveLogoutURLForType(_cloudProvider);

        if(logoutUrl != null) {

            logout(logoutUrl);

        } else {

            /// the url is null if the oauth logout is not supported.  just log back into the url
            login();

        }
    }

    @Override
    public boolean checkURLForAccessCode(String url, String state)
    {
        if(url != null)
        {
            // Decoding first lets the markers below match even when they arrive percent-encoded.
            url = NativeRequestUtility.utility().uRLDecodeString(url);

            // A plain substring test, so "admin_consent=True" anywhere in the URL counts, with
            // "True" capitalised exactly.
            if(NativeStringUtility.contains(url, "admin_consent=True"))
            {
                accessedFinished();
                return true;
            }
            else if (NativeStringUtility.contains(url, "error=access_denied"))
            {
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

                    public void invoke() {

                        error(new CloudError("AccessDenied", null));
                    }
                });
                // Both the consent and the denial case return true; any other URL returns false.
                return true;
            }
        }

        return false;
    }

    private void accessedFinished()
    {
        NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

            public void invoke() {

                // Success carries a null result, since consent produces no document.
                success(null);
            }
        });
    }
}
