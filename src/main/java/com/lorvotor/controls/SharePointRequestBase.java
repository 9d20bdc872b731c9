/*
 * Shared base for SharePoint OAuth requests, holding the site path that subclasses may use for
 * their URL. It also builds the OAuth provider from the request's token state. The default base
 * URL is the site path plus the _api segment.
 */
package com.lorvotor.controls;

public abstract class SharePointRequestBase extends OAuthRequestBase {
    public SharePointRequestBase(String name, TokenState state, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(name, state, successBlock, errorBlock);
    }
    public SharePointRequestBase(String name, TokenState token, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestProgressUpdateBlock progressBlock, SessionRequestFileDownloadedBlock fileDownloadedBlock) {
        super(name, token, successBlock, errorBlock, progressBlock, fileDownloadedBlock);
    }


    private String _sitePath;
    public String setSitePath(String value)
    {
        return _sitePath = value;
    }
    public String getSitePath()
    {
        return _sitePath;
    }

    @Override
    public String resolveBaseURL() {
        // Adds a slash only when needed, so "/sites/a/" and "/sites/a" both give "/sites/a/_api".
        if (NativeStringUtility.endsWith(this.getSitePath(), "/")) {
            return this.getSitePath() + "_api";
        }

        return this.getSitePath() + "/_api";
    }

    @Override
    protected OAuthProvider resolveProvider(TokenState state) {
        return SharePointRequestBase.createProvider(state);
    }

    protected String getAdditionalIdentifier() {
        // Gives null when no token state is attached.
        return this.getTokenState() != null ? this.getTokenState().getAdditionalIdentifier() : null;
    }

    public static SharePointOAuthProvider createProvider(TokenState state) {
        SharePointOAuthProvider provider = new SharePointOAuthProvider(state.getProviderKeys());
        if (state != null) {
            // The provider's endpoint is the token's "resource" value.
            provider.setEndpoint(state.getToken().resolveStringForKey("resource"));
        }
        return provider;
    }
}
