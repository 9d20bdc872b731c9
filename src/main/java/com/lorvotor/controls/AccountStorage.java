/*
 * Keeps saved data-source accounts in two backends and converts between account metadata and
 * stored authentication entries. OAuth accounts go to the OAuth store, while AWS, two-legged OAuth
 * and generic username/password accounts go to the credential store as entries whose Name and Id
 * both hold a prefixed id. Reads route by id prefix, and getAll rebuilds metadata by matching each
 * stored Name against the same prefixes. Prefixes are resolved at call time from the product type
 * and deployment key, so an entry saved under one environment does not match in another.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.AuthenticationAws;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.AuthenticationTwoLeggedOAuth;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public class AccountStorage {
    private static String rPlusAccountPrefix = "rplus:";

    /**
     * Backend for every non-OAuth account; OAuth accounts are kept in _oauthStorage.
     */
    CredentialStorage _credentialStorage;
    OAuthAccountStorage _oauthStorage;

    public AccountStorage () {
        _credentialStorage = new CredentialStorage();
        _oauthStorage = new OAuthAccountStorage();
    }

    public static boolean isOauthAccount(String accountId) {
        return OAuthAccountMetadata.hasOAuthPrefix(accountId);
    }

    /**
     * Overwrites the account's id with the prefixed name before saving, so the caller's object
     * holds the stored id afterwards. Any subtype other than the first three must be
     * GenericAccountMetadata, or the cast in the last branch fails. A storage failure reaches
     * errorHandler only as a ReportPlusError with a fixed message, with no detail from the
     * backend.
     */
    public void add(AccountMetadata account, ExecutionBlock completionHandler, final ObjectBlock errorHandler) {
        if (account instanceof OAuthAccountMetadata) {
            account.setId(OAuthAccountMetadata.applyOAuthPrefix(account.getName()));
            ProviderGenericOAuth oauthAccount = ((OAuthAccountMetadata) account).toProviderGenericOAuth();
            _oauthStorage.saveOAuthProvider(oauthAccount, completionHandler, new ExecutionBlock() {
                @Override
                public void invoke() {
                    errorHandler.invoke(new ReportPlusError("Credentials couldn't be saved."));
                }
            });
        }
        else if (account instanceof AwsAccountMetadata) {
            account.setId(applyPrefix(account.getName(), AwsAccountMetadata.rPlusAwsAccountPrefix));
            AwsAccountMetadata awsAccount = (AwsAccountMetadata) account;
            AuthenticationInfo authInfo = new AuthenticationAws(awsAccount.getAccessKey(), awsAccount.getSecretKey(), awsAccount.getSessionToken());
            // Name carries the full prefixed id as well, so getAll can tell the account type from
            // Name alone and strip the prefix back off.
            authInfo.setProperty("Name", awsAccount.getId());
            authInfo.setProperty("Id", awsAccount.getId());
            _credentialStorage.add(authInfo, completionHandler, new ExecutionBlock() {
                @Override
                public void invoke() {
                    errorHandler.invoke(new ReportPlusError("Credentials couldn't be saved."));
                }
            });
        } else if (account instanceof TwoLeggedOAuthAccountMetadata) {
            account.setId(applyPrefix(account.getName(), TwoLeggedOAuthAccountMetadata.twoLeggedAccountPrefix));
            TwoLeggedOAuthAccountMetadata twoLegged = (TwoLeggedOAuthAccountMetadata) account;
            AuthenticationInfo authInfo = new AuthenticationTwoLeggedOAuth(twoLegged.getClientId(), twoLegged.getClientSecret());
            authInfo.setProperty("Name", twoLegged.getId());
            authInfo.setProperty("Id", twoLegged.getId());
            _credentialStorage.add(authInfo, completionHandler, new ExecutionBlock() {
                @Override
                public void invoke() {
                    errorHandler.invoke(new ReportPlusError("Credentials couldn't be saved."));
                }
            });
        } else {
            account.setId(applyPrefix(account.getName(), rPlusAccountPrefix));
            GenericAccountMetadata genericAccount = (GenericAccountMetadata) account;
            AuthenticationInfo authInfo = new AuthenticationCredentials(genericAccount.getUsername(), genericAccount.getPassword(), genericAccount.getDomain());
            authInfo.setProperty("Name", genericAccount.getId());
            authInfo.setProperty("Id", genericAccount.getId());
            _credentialStorage.add(authInfo, completionHandler, new ExecutionBlock() {
                @Override
                public void invoke() {
                    errorHandler.invoke(new ReportPlusError("Credentials couldn't be saved."));
                }
            });
        }
    }

    /**
     * The backend is chosen only by the OAuth prefix on the id; every other id goes to the
     * credential store.
     */
    public void remove(String accountId, ExecutionBlock completionHandler, ExecutionBlock errorHandler) {
        if(isOauthAccount(accountId)) {
            _oauthStorage.removeOAuthProvider(accountId, completionHandler, errorHandler);
        } else {
            _credentialStorage.remove(accountId, completionHandler, errorHandler);
        }
    }

    public AuthenticationInfo get(String accountId) {
        if(isOauthAccount(accountId)) {
            ProviderGenericOAuth provider = _oauthStorage.getOAuthProvider(accountId);
            // A missing OAuth provider yields null, not an error.
            return provider != null ? AuthenticationToken.fromOAuthProvider(provider) : null;
        } else {
            return _credentialStorage.get(accountId);
        }
    }

    /**
     * Credential entries are tested in order generic, AWS, two-legged; an entry matching none of
     * these prefixes, including one saved under a different environment prefix, is dropped. OAuth
     * accounts are appended after all credential-based accounts.
     */
    public ArrayList getAll() {
        ArrayList authInfos = _credentialStorage.getAll();

        ArrayList results = new ArrayList();
        for (int i = 0; i < authInfos.size(); i++) {
            AuthenticationInfo authInfo = (AuthenticationInfo) authInfos.get(i);

            if(matchesGenericAccount(authInfo)) {
                AuthenticationCredentials credentials = (AuthenticationCredentials) authInfo;
                results.add(createGenericAccountMetadata(credentials));
            }
            else if (matchesAwsAccount(authInfo)) {
                AuthenticationAws AwsCredentials = (AuthenticationAws) authInfo;
                results.add(createAwsAccountMetadata(AwsCredentials));
            } else if(matchesTwoLeggedOauthAccount(authInfo)) {
                AuthenticationTwoLeggedOAuth twoLegged = (AuthenticationTwoLeggedOAuth)authInfo;
                results.add(createTwoLeggedOAuthAccountMetadata(twoLegged));
            }
        }

        results.addAll(_oauthStorage.getAllOAuthAccountMetadata());

        return results;
    }

    private static boolean matchesGenericAccount(AuthenticationInfo account) {
        return matchesPrefix(account.getProperty("Name"), rPlusAccountPrefix);
    }

    private static boolean matchesAwsAccount(AuthenticationInfo account) {
        return matchesAwsAccountName(account.getProperty("Name"));
    }

    public static boolean matchesAwsAccountName(String accountName) {
        return matchesPrefix(accountName, AwsAccountMetadata.rPlusAwsAccountPrefix);
    }

    private static boolean matchesTwoLeggedOauthAccount(AuthenticationInfo account) {
     return matchesTwoLeggedOauthAccountName(account.getProperty("Name"));
    }

    public static boolean matchesTwoLeggedOauthAccountName(String accountName) {
        return matchesPrefix(accountName, TwoLeggedOAuthAccountMetadata.twoLeggedAccountPrefix);
    }

    /**
     * Maps each stored authentication type back to its metadata class and returns null for any
     * other type. For a token, the display name is the Id with the OAuth prefix removed.
     */
    public AccountMetadata createAccountMetadata(AuthenticationInfo authenticationInfo) {
        if(authenticationInfo instanceof AuthenticationCredentials) {
            return createGenericAccountMetadata((AuthenticationCredentials) authenticationInfo);
        } else if (authenticationInfo instanceof AuthenticationAws) {
            return createAwsAccountMetadata((AuthenticationAws) authenticationInfo);
        } else if (authenticationInfo instanceof AuthenticationTwoLeggedOAuth) {
            return createTwoLeggedOAuthAccountMetadata((AuthenticationTwoLeggedOAuth)authenticationInfo);
        } else if(authenticationInfo instanceof AuthenticationToken) {
            AuthenticationToken auth = (AuthenticationToken) authenticationInfo;

            final String id = auth.getProperty("Id");
            final String name = OAuthAccountMetadata.removeOAuthPrefix(id);

            return new OAuthAccountMetadata(id, name, auth.getTokenState().getToken());
        }

        return null;
    }

    /**
     * Embedded or production builds use the bare prefix. Otherwise the prefix is qualified by
     * product and deployment: for a REVEAL product with deployment key "Dev01" and prefix
     * "rplus:", the key is cut to "Dev", lowercased, and the result is "rvdev_rplus:"; with no
     * current configuration the key becomes "na".
     */
    private static String resolvePrefix(String prefix) {
        if(SdkUtility.isEmbedded() || EMUtility.isProduction()) return prefix;

        final String productTypePrefix = EMUtility.getProductType() == EMProductType.REVEAL ? "rv" : "sl";

        String deploymentKey = LorvotorAPIRequestBase.currentConfiguration == null ?
                "na" : LorvotorAPIRequestBase.currentConfiguration.getKey();

        deploymentKey = deploymentKey.length() > 3 ? NativeStringUtility.substring(deploymentKey, 0, 3) : deploymentKey;

        return productTypePrefix + NativeStringUtility.toLowerInvariant(deploymentKey) + "_" + prefix;
    }

    private static String applyPrefix(String name, String prefix) {
        return resolvePrefix(prefix) + name;
    }

    private static boolean matchesPrefix(String name, String prefix) {
        return name.startsWith(resolvePrefix(prefix));
    }

    /**
     * Assumes str starts with the resolved prefix; the third argument is the remaining length. For
     * "rvdev_rplus:Sales" the prefix length is 12, so 5 characters from index 12 give "Sales".
     */
    private static String removePrefix(String str, String prefix) {
        String resolvedPrefix = resolvePrefix(prefix);
        return NativeStringUtility.substring(str, resolvedPrefix.length(), str.length() - resolvedPrefix.length());
    }

    private GenericAccountMetadata createGenericAccountMetadata(AuthenticationCredentials authenticationCredentials) {
        final String id = authenticationCredentials.getProperty("Id");
        final String name = removePrefix(authenticationCredentials.getProperty("Name"), rPlusAccountPrefix);
        final String username = authenticationCredentials.getUser();
        final String domain = authenticationCredentials.getDomain();
        return new GenericAccountMetadata(id, name, username, domain);
    }

    /**
     * Only the access key and session token are copied into the metadata; the secret key is not.
     */
    private AwsAccountMetadata createAwsAccountMetadata(AuthenticationAws authenticationCredentials) {
        final String id = authenticationCredentials.getProperty("Id");
        final String name = removePrefix(authenticationCredentials.getProperty("Name"), AwsAccountMetadata.rPlusAwsAccountPrefix);
        final String sessionToken = authenticationCredentials.getSessionToken();
        final String accessKey = authenticationCredentials.getKey();
        return new AwsAccountMetadata(id, name, accessKey, sessionToken);
    }

    private TwoLeggedOAuthAccountMetadata createTwoLeggedOAuthAccountMetadata(AuthenticationTwoLeggedOAuth authenticationCredentials) {
        final String id = authenticationCredentials.getProperty("Id");
        final String name = removePrefix(authenticationCredentials.getProperty("Name"), TwoLeggedOAuthAccountMetadata.twoLeggedAccountPrefix);
        // Only the client id is copied; the client secret stays in the stored entry.
        return new TwoLeggedOAuthAccountMetadata(id,name,authenticationCredentials.getClientId());
    }
}
