/*
 * Configures a JSON request base for Hubspot. The content type is fixed to JSON, requests go to
 * the Hubspot API host, and each request is authorized by a Hubspot OAuth provider built from the
 * token state's provider keys.
 */
package com.lorvotor.reportplus.datalayer.providers.hubspot;

import com.lorvotor.controls.HubspotOAuthProvider;
import com.lorvotor.controls.OAuthProvider;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionContentType;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.providers.json.JSONRequestBase;

public class HubspotRequest extends JSONRequestBase {
	public HubspotRequest(String endpoint, TokenState state, RequestSuccessBlock success, RequestErrorBlock error) {
		super(endpoint, state, success, error);
	}

	public SessionContentType resolveContentType() {
		return SessionContentType.JSON;
	}

	protected OAuthProvider resolveProvider(TokenState state) {
		return new HubspotOAuthProvider(state.getProviderKeys());
	}

	public String resolveBaseURL() {
		return "https://api.hubapi.com/";
	}
}
