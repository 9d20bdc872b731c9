/*
 * Base for this provider's API requests. Each request expects a JSON response, uses the provider's
 * graph base URL, and builds a FacebookOAuthProvider from the token state's keys. The shorter
 * constructor passes null progress and file-downloaded blocks.
 */
package com.lorvotor.controls;

public abstract class FacebookRequestBase extends OAuthRequestBase {
    public FacebookRequestBase(String destinationName, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        this(destinationName, tokenState, successBlock, errorBlock, null, null);
    }

    public FacebookRequestBase(String destinationName, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestProgressUpdateBlock progressBlock, SessionRequestFileDownloadedBlock fileDownloadedBlock) {
        super(destinationName, tokenState, successBlock, errorBlock, progressBlock, fileDownloadedBlock);
    }

    // Ensure Response is JSON
    public SessionContentType resolveContentType() {
        return SessionContentType.JSON;
    }

    protected OAuthProvider resolveProvider(TokenState tokenState) {
        // A new provider object is built on each call from the keys carried by the token state.
        return new FacebookOAuthProvider(tokenState.getProviderKeys());
    }

    public String resolveBaseURL() {
        return "https://graph.facebook.com/";
    }
}
