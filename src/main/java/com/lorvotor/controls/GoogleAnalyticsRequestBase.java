/*
 * Provides the shared base for the Analytics requests, signing them through a Google OAuth
 * provider built from the token state and adding quotaUser when one was given. By default it
 * targets the v3 root with an empty action and returns the parsed JSON unchanged, and subclasses
 * override the action, base URL or response handling.
 */
package com.lorvotor.controls;

import java.util.HashMap;

/**
 * @hidden
 */
public class GoogleAnalyticsRequestBase extends OAuthRequestBase
{
	/**
	 * @prop
	 * Identifies the user via the quotaUser request parameter.
	 */
	private String _quotaUser;
	/**
	 * The setter is private and only the constructor calls it, so the quota user is fixed once
	 * construction finishes.
	 */
	private String setQuotaUser(String value)
	{
		_quotaUser = value;
		return value;
	}

	public String getQuotaUser() {
		return _quotaUser;
	}

	public GoogleAnalyticsRequestBase(String name, TokenState state, String quotaUser, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(name, state, successBlock, errorBlock);
		setQuotaUser(quotaUser);
	}

	@Override
	protected OAuthProvider resolveProvider(TokenState state) {
		return new GoogleOAuthProvider(state.getProviderKeys(), state.getProvider());
	}

	@Override
	public HashMap resolveParams() {
		HashMap parentParams = super.resolveParams();

		// Only null leaves the parameter out. An empty string is still sent as quotaUser.
		if (getQuotaUser() != null) {
			parentParams.put("quotaUser", getQuotaUser());
		}

		return parentParams;
	}

	@Override
	public Object processJSONResponse(CPJSONObject responseObject)
	{
		return responseObject;
	}

	@Override
	public String resolveAction() {
		return "";
	}

	@Override
	public String resolveBaseURL() {
		return "https://www.googleapis.com/analytics/v3/";
	}
}
