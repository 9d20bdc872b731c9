/*
 * Shared base for the Google requests. It supplies the default base URL and an OAuth provider
 * built from the token state. It also provides helpers that subclasses use to escape Drive query
 * values and to set the field list for file listings.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class GoogleRequestBase extends OAuthRequestBase
{

	public GoogleRequestBase( String tag, TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super(tag, state, success, error);
	}

	public GoogleRequestBase( String tag, TokenState state, RequestSuccessBlock success, RequestErrorBlock error, SessionRequestProgressUpdateBlock progress, SessionRequestFileDownloadedBlock fileDownloaded)
	{
		super(tag, state, success, error, progress, fileDownloaded );
	}

	protected OAuthProvider resolveProvider(TokenState state)
	{
		// Passing the token state's provider type means the provider keeps that sub-type instead
		// of falling back to GOOGLE.
		return new GoogleOAuthProvider(state.getProviderKeys(), state.getProvider());
	}

	protected static void setFilesQueryFields(HashMap parameters)
	{
		// The field list is URL-encoded here, just as callers encode the q parameter themselves.
		parameters.put("fields", NativeRequestUtility.utility().uRLEncodeString("kind,nextPageToken,incompleteSearch,files(kind,id,name,mimeType,parents,modifiedTime,size,owners,webViewLink,version,webContentLink,driveId)"));

	}

	// escapes a value placed between single quotes in a Drive query
	protected static String escapeQueryValue(String value)
	{
		if (value == null)
		{
			return null;
		}
		// Backslashes must be doubled before quotes are escaped. In the other order, the backslash
		// added before a quote would be doubled as well, so a'b would become a\\'b instead of
		// a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public String resolveBaseURL()
	{
		return "https://www.googleapis.com/";
	}
}
