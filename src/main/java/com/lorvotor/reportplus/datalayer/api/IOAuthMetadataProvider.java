/*
 * Supplies the OAuth token URL, the authorize URL and extra properties for a data layer context.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;

import java.util.HashMap;

public interface IOAuthMetadataProvider {

	String getOAuthTokenUrl(IDataLayerContext context);
	
	String getOAuthAuthorizeUrl(IDataLayerContext context);

	HashMap getOAuthProperties(IDataLayerContext context);
}
