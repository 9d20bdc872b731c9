/*
 * Translates an AuthenticationInfo into Databricks connection properties. For each setting it
 * looks up the key name in a DatabricksAuthenticationKeys set and passes the pair to a
 * caller-supplied callback. That lets one routine serve both key sets, and lets the caller decide
 * where the pairs go, such as a JDBC Properties object.
 */
package com.lorvotor.reportplus.datalayer.providers.databricks;

import com.lorvotor.controls.DoubleStringBlock;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationMicrosoftEntraID;
import com.lorvotor.reportplus.datalayer.AuthenticationPersonalAccessToken;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.AuthenticationTwoLeggedOAuth;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.HashMap;

public class DatabricksAuthenticationProcessor {
	public DatabricksAuthenticationProcessor(DatabricksAuthenticationKeys keys, DoubleStringBlock addProperty) {
		this.keys = keys;
		this.addProperty = addProperty;
	}

	private void addProperty(String name, String value) {
		this.addProperty.invoke(name, value);
	}

	/**
	 * Branches on the runtime type of auth and emits that type's pairs through the callback as it
	 * goes. Returns true once the pairs are emitted. For any other type, or null, it reports
	 * "Invalid authentication type." through onError, emits nothing and returns false.
	 */
	public boolean process(AuthenticationInfo auth, DataLayerErrorBlock onError) {
		HashMap<String, String> props = new HashMap<String, String>();

		if (auth instanceof AuthenticationPersonalAccessToken) {
			AuthenticationPersonalAccessToken patAuth = (AuthenticationPersonalAccessToken)auth;

			// Personal access token: UID is the literal "token" and the token itself goes under
			// the PWD key.
			addProperty(keys.getAuthMech(), "3");
			addProperty(keys.getUID(), "token");
			addProperty(keys.getPWD(), patAuth.getToken());
		}
		else if (auth instanceof AuthenticationToken) {
			AuthenticationToken tokenAuth = (AuthenticationToken)auth;

			addProperty(keys.getAuthMech(), "11");
			// Token auth uses flow "0" and passes the current access token. The client-credential
			// branches below use flow "1" with a client ID and secret instead.
			addProperty(keys.getAuth_Flow(), "0");
			addProperty(keys.getAuth_AccessToken(), tokenAuth.getTokenState().getToken().getAccessToken());
		}
		else if (auth instanceof AuthenticationTwoLeggedOAuth) {
			AuthenticationTwoLeggedOAuth oAuth = (AuthenticationTwoLeggedOAuth)auth;

			addProperty(keys.getAuthMech(), "11");
			addProperty(keys.getAuth_Flow(), "1");
			addProperty(keys.getAuth_Client_ID(), oAuth.getClientId());
			addProperty(keys.getAuth_Client_Secret(), oAuth.getClientSecret());
		}
		else if (auth instanceof AuthenticationMicrosoftEntraID) {
			AuthenticationMicrosoftEntraID entraID = (AuthenticationMicrosoftEntraID)auth;

			addProperty(keys.getAuthMech(), "11");
			addProperty(keys.getAuth_Flow(), "1");
			addProperty(keys.getAuth_Client_ID(), entraID.getClientId());
			addProperty(keys.getAuth_Client_Secret(), entraID.getClientSecret());
			// Entra ID also sends a fixed scope, plus a discovery endpoint formed by inserting the
			// tenant ID into a fixed URL.
			addProperty(keys.getAuth_Scope(), "2ff814a6-3304-4ab8-85cb-cd0e6f879c1d/.default");
			addProperty(keys.getOIDCDiscoveryEndpoint(), "https://login.microsoftonline.com/" + entraID.getTenantId() + "/v2.0/.well-known/openid-configuration");
		}
		else {
			onError.invoke(new ReportPlusError("Invalid authentication type."));

			return false;
		}

		return true;
	}

	/**
	 * Callback that receives each key/value pair. Set once in the constructor.
	 */
	private DoubleStringBlock addProperty;
	private DatabricksAuthenticationKeys keys;
}
