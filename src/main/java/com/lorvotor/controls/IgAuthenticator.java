/*
 * Android account authenticator whose only real work is handing out auth tokens already stored in
 * AccountManager. getAuthToken gives one of three answers: the cached token with the account name
 * and type, an error when a password exists but no token is cached, or an empty bundle. addAccount
 * hands back the caller's options bundle. The property, credential, label and feature operations
 * all return null.
 */
package com.lorvotor.controls;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class IgAuthenticator extends AbstractAccountAuthenticator {

    private Context context;
    public static final String PASSWORD = "password";
    public static final String TOKEN_TYPE = "tokenType";
    public static final String ADD_ACCOUNT = "addAccount";

    public IgAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns null, so no property editing is offered.
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    /**
     * Creates no account; it returns the options bundle the caller passed in.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        Bundle result = new Bundle();

        return options;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {

        final AccountManager am = AccountManager.get(context);

        // Only reads the token already cached for this account and type; no new token is requested
        // here.
        String authToken = am.peekAuthToken(account, authTokenType);

        // No cached token: report that no token is available
        if (TextUtils.isEmpty(authToken) && am.getPassword(account) != null) {
            final Bundle result = new Bundle();
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "No auth token available");
            return result;
        }

        // The literal keys match AccountManager's account-name, account-type and auth-token keys,
        // so callers read the cached token the standard way.
        if (!TextUtils.isEmpty(authToken)) {
            final Bundle result = new Bundle();
            result.putString("authAccount", account.name);
            result.putString("accountType", account.type);
            result.putString("authtoken", authToken);
            return result;
        }

        // Reached when there is neither a cached token nor a stored password; the result carries
        // no token and no error.
        return new Bundle();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        return null;
    }
}
