/*
 * JSON request bound to one MarketoOAuthProvider, which supplies both the base URL and the OAuth
 * provider to JSONRequestBase.
 */
package com.lorvotor.reportplus.datalayer.providers.marketo;

import com.lorvotor.controls.OAuthProvider;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.providers.json.JSONRequestBase;

public class MarketoRequest extends JSONRequestBase {
    protected MarketoOAuthProvider marketoProvider;

    public MarketoRequest(String url, MarketoOAuthProvider provider, TokenState state, RequestSuccessBlock success, RequestErrorBlock error) {
        super(url, state, success, error);

        this.marketoProvider = provider;
    }

    @Override
    public String resolveBaseURL() {
        return marketoProvider.getBaseUrl();
    }

    /**
     * tokenState is ignored; the provider given at construction is returned every time.
     */
    @Override
    protected OAuthProvider resolveProvider(TokenState tokenState) {
        return this.marketoProvider;
    }
}
