/*
 * Shared base for requests to the Graph service. It builds the request URL from the version and an
 * optional target user, creates the OAuth provider, and reads granted scopes from the "scp" claim
 * in the access token's payload. When the token lacks file scopes, the scope checks turn a 404 or
 * 403 reply into a 403 NEEDS_OAUTHORIZE error. Subclasses supply the action, method and response
 * handling. They call setUser or setUserIfNeeded before the URL is built to act on another user's
 * drive.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class MicrosoftRequestBase
    extends OAuthRequestBase
{
    /**
     * Path segment used instead of getVersion whenever getIsBeta is true; createBuilder always
     * uses it.
     */
    private static String betaVersion = new Object() { public String invoke(){ return "BETA";} }.invoke();
    public static String graphURL = new Object() { public String invoke(){ return "https://graph.microsoft.com/";} }.invoke();
    /**
     * When null, requests target the signed-in user through "/me/"; otherwise the id is placed in
     * "/users/{id}/".
     */
    String _user;
    public static final String AuthorizationRequiredErrorMessage = new Object() { public String invoke(){ return "Authorization needed";} }.invoke();

    /**
     * Scope names that the file access checks compare against the space-separated "scp" claim.
     */
    public static final String FilesRead = new Object() { public String invoke(){ return "Files.Read";} }.invoke();

    public static final String FilesReadWrite = new Object() { public String invoke(){ return "Files.ReadWrite";} }.invoke();

    public MicrosoftRequestBase(String requestName, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestProgressUpdateBlock downloadProgress, SessionRequestFileDownloadedBlock fileDownloaded) {
        super(requestName, tokenState, successBlock, errorBlock, downloadProgress, fileDownloaded);
    }

    public MicrosoftRequestBase(String requestName, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(requestName, tokenState, successBlock, errorBlock);
    }

    @Override 
    protected OAuthProvider resolveProvider(TokenState ts) {
        // Always builds the non-Azure provider, typed with the token's own provider.
        return new MicrosoftOAuthProvider(ts.getProviderKeys(), new Object() { public boolean invoke(){ return false;} }.invoke(), ts.getProvider());
    }

    /**
     * With the default getIsBeta of true and no user, this gives graphURL + "BETA/me/"; with user
     * "u1" it gives graphURL + "BETA/users/u1/". getVersion only takes effect when a subclass
     * returns false from getIsBeta.
     */
    @Override 
    public String resolveBaseURL() {
        String version = ((getIsBeta()) ? betaVersion : getVersion());
        String u = graphURL + version;
        if (getUser() == null) {
            u = u + new Object() { public String invoke(){ return "/me/";} }.invoke();
        } else {
            u = u + new Object() { public String invoke(){ return "/users/";} }.invoke() + getUser() + new Object() { public String invoke(){ return "/";} }.invoke();
        }
        return u;
    }

    public String setUser(String value) {
        _user = value;
        return value;
    }

    public String getUser() {
        return _user;
    }

    /**
     * True only when the lower-cased "scp" claim contains both "group.read.all" and
     * "directory.read.all" as substrings. A token without the claim gives false.
     */
    @Override 
    public boolean hasAdminConsent() {
        boolean hasConsent = new Object() { public boolean invoke(){ return false;} }.invoke();
        CPJSONObject json = TokenState.convertPayloadToJSON(this.getTokenState().getToken().getAccessToken());
        String scopes = json.resolveStringForKey(new Object() { public String invoke(){ return "scp";} }.invoke());
        if (scopes != null) {
            scopes = scopes.toLowerCase();
            if (NativeStringUtility.contains(scopes, new Object() { public String invoke(){ return "group.read.all";} }.invoke()) && NativeStringUtility.contains(scopes, new Object() { public String invoke(){ return "directory.read.all";} }.invoke())) {
                hasConsent = new Object() { public boolean invoke(){ return true;} }.invoke();
            }
        }
        return hasConsent;
    }

    /**
     * Returns the explicit target user if one is set, otherwise the signed-in user's id from the
     * token.
     */
    public String getOwnerUserId() {
        if (this.getUser() != null) {
            return this.getUser();
        } else {
            return this.getTokenState().getUserInfo().getUserId();
        }
    }

    /**
     * Returns defaultVal when the token state, token, access token, decoded payload or "scp" claim
     * is missing. Otherwise it splits the claim on single spaces and compares it with the
     * requested scopes, using ArrayUtility.containsAll when checkAll is set and containsAny
     * otherwise.
     */
    private static boolean checkScope(TokenState tokenState, ArrayList scopes, boolean defaultVal, boolean checkAll) {
        if (tokenState == null) {
            return defaultVal;
        }
        if (tokenState.getToken() == null) {
            return defaultVal;
        }
        String accessToken = tokenState.getToken().getAccessToken();
        if (accessToken == null) {
            return defaultVal;
        }
        CPJSONObject jsonResponse = TokenState.convertPayloadToJSON(accessToken);
        if (jsonResponse == null) {
            return defaultVal;
        }
        String grantedScopes = jsonResponse.resolveStringForKey(new Object() { public String invoke(){ return "scp";} }.invoke());
        if (grantedScopes == null) {
            return defaultVal;
        }
        ArrayList scopesList = ArrayUtility.toList(NativeStringUtility.split(grantedScopes, new Object() { public String invoke(){ return " ";} }.invoke()));
        return (checkAll) ? ArrayUtility.containsAll(scopes, scopesList) : ArrayUtility.containsAny(scopes, scopesList);
    }

    /**
     * A null result means no access problem. With the default of true, a token whose scopes cannot
     * be read never yields an authorization error here.
     */
    protected CloudError checkFileAccessForScopes(ArrayList scopes, boolean checkAll) {
        if (MicrosoftRequestBase.checkScope(this.getTokenState(), scopes, new Object() { public boolean invoke(){ return true;} }.invoke(), checkAll)) {
            return null;
        }
        return this.resolveNeedsOAuthorizeCloudError();
    }

    /**
     * Either file scope is enough, since checkAll is false.
     */
    protected CloudError checkFileReadAccess() {
        return this.checkFileAccessForScopes(new Object() { public ArrayList invoke(){ return new ArrayList(Arrays.asList(new Object() { public String invoke(){ return FilesRead;} }.invoke(), new Object() { public String invoke(){ return FilesReadWrite;} }.invoke()));} }.invoke(), new Object() { public boolean invoke(){ return false;} }.invoke());
    }

    protected CloudError resolveNeedsOAuthorizeCloudError() {
        CloudError err = new CloudError(AuthorizationRequiredErrorMessage, null);
        err.setErrorCode(403);
        err.setErrorType(CloudErrorType.NEEDS_OAUTHORIZE);
        return err;
    }

    /**
     * Leaves _user unchanged when the path has no owner id or the token has no user info. It sets
     * _user only for an owner other than the signed-in user, so the user's own items keep the
     * "/me/" path.
     */
    public void setUserIfNeeded(String path) {
        String ownerId = MicrosoftFile.extractOwnerUserId(path);
        if (CPStringUtility.isNullOrEmpty(ownerId)) {
            return;
        }
        if (this.getTokenState().getUserInfo() == null) {
            return;
        }
        if (!ownerId.equals(this.getTokenState().getUserInfo().getUserId())) {
            this.setUser(ownerId);
        }
    }

    private static OAuthProvider createOAuthProvider(TokenState tokenState) {
        return new MicrosoftOAuthProvider(tokenState.getProviderKeys(), new Object() { public boolean invoke(){ return false;} }.invoke(), tokenState.getProvider());
    }

    /**
     * The builder's URL is graphURL + "BETA", without the "/me/" or "/users/" part that
     * resolveBaseURL adds.
     */
    public static HttpRequestBuilder createBuilder(TokenState tokenState) {
        HttpRequestBuilder httpBuilder = HttpRequestBuilder.create(MicrosoftRequestBase.createOAuthProvider(tokenState), tokenState).setURL(graphURL + betaVersion);
        return httpBuilder;
    }

    public String getVersion() {
        return new Object() { public String invoke(){ return "v1.0";} }.invoke();
    }

    public boolean getIsBeta() {
        return new Object() { public boolean invoke(){ return true;} }.invoke();
    }

    /**
     * A 404 is replaced by the authorization error when no file scope is granted, and a 403 when
     * the check with checkAll set fails. Any other code, or a check that passes, forwards the
     * original error.
     */
    @Override 
    public void error(CloudError errorObject) {
        if (errorObject.getErrorCode() == 404) {
            CloudError accessError = this.checkFileReadAccess();
            if (accessError != null) {
                super.error(accessError);
                return;
            }
        } else {
            if (errorObject.getErrorCode() == 403) {
                CloudError accessError = this.checkFileAccessForScopes(new Object() { public ArrayList invoke(){ return new ArrayList(Arrays.asList(new Object() { public String invoke(){ return FilesRead;} }.invoke(), new Object() { public String invoke(){ return FilesReadWrite;} }.invoke()));} }.invoke(), new Object() { public boolean invoke(){ return true;} }.invoke());
                if (accessError != null) {
                    super.error(accessError);
                    return;
                }
            }
        }
        super.error(errorObject);
    }
}
