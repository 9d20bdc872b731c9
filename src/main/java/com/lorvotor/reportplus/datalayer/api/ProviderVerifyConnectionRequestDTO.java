/*
 * Turns a client JSON map for a connection check into a ProviderVerifyConnectionRequest. Key names
 * are adjusted before the base constructor reads them. The account fields are then read and
 * wrapped in an AuthenticationInfo, whose class depends on the account type.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.controls.AccountType;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.controls.TokenObject;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.datalayer.AuthenticationAws;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;

import java.util.HashMap;

public class ProviderVerifyConnectionRequestDTO extends ProviderVerifyConnectionRequest implements IJSONDeserializable {
    /**
     * Static because it has to run inside the super(...) call, before the object exists; it
     * returns the same map it was given, so the account reads below see the map after capitalize
     * has run.
     */
    private static HashMap transform(HashMap json)
    {
        DTOUtil.capitalize(json, "dataSource");
        return json;
    }

    private String _accountId;
    public String setAccountId(String value)
    { return _accountId = value; }
    public String getAccountId()
    { return _accountId; }

    /**
     * A nullable number: null means no account type was sent, which leads to plain credentials
     * below.
     */
    private Number _accountType;
    public Number setAccountType(Number value)
    { return _accountType = value; }
    public Number getAccountType()
    { return _accountType; }

    public ProviderVerifyConnectionRequestDTO(HashMap json) {
        super(transform(json));
        this.setAccountId(JsonUtility.loadString(json, "accountId"));
        this.setAccountType(JsonUtility.loadOptionalInt(json, "accountType"));
        // Authentication is built only when accountUsername is present; otherwise this constructor
        // sets none.
        if ((json).containsKey("accountUsername")) {
            String username = JsonUtility.loadString(json, "accountUsername");
            String password = JsonUtility.loadString(json, "accountPassword");
            String domain = JsonUtility.loadString(json, "accountDomain");

            // An empty domain is treated like a missing one, so the authentication objects get
            // null rather than an empty string.
            if (StringHelper.isNullOrEmpty(domain)) {
                domain = null;
            }

            AuthenticationInfo authenticationInfo = null;

            // An AWS type builds AuthenticationAws and an OAUTH type builds AuthenticationToken;
            // any other number, or a null type, leaves authenticationInfo null, so the fallback
            // below builds AuthenticationCredentials.
            if (!NativeNullableUtility.isNullInt(this.getAccountType())) {
                int accountType = NativeNullableUtility.unwrapInt(this.getAccountType());
                if (accountType == AccountType.AWS.getValue()) {
                    authenticationInfo = new AuthenticationAws(username, password, domain);
                }
                else if (accountType == AccountType.OAUTH.getValue()) {
                    AuthenticationToken token = new AuthenticationToken();
                    authenticationInfo = token;
                    // OAuth does not use username, password or domain. If account or its token
                    // entry is missing, the empty token object is still used, because it is not
                    // null.
                    if (json.containsKey("account")) {
                        HashMap accountJson = (HashMap) json.get("account");

                        // The nested map is serialized and parsed back to get a CPJSONObject; its
                        // token entry is then stored both as a string and as a TokenObject inside
                        // a new TokenState.
                        CPJSONObject accountInfo = CPJSONObject.createFromString(NativeJSONUtility.serialize(accountJson));
                        if (accountInfo.containsKey("token")) {
                            CPJSONObject tokenJson = accountInfo.resolveJSONForKey("token");
                            token.setToken(tokenJson.convertToString());

                            token.setTokenState(new TokenState());
                            token.getTokenState().setToken(new TokenObject(tokenJson));
                        }
                    }
                }
            }

            if (authenticationInfo == null) {
                authenticationInfo = new AuthenticationCredentials(username, password, domain);
            }

            // The account id is attached whichever authentication class was chosen.
            authenticationInfo.setProperty("accountId", this.getAccountId());

            this.setAuthenticationInfo(authenticationInfo);
        }
    }
}
