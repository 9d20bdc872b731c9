/*
 * Static helpers for providers, centred on authentication. runWithAuthenticationInfo asks the
 * context's security layer for a data source's authentication info and then passes it to a success
 * block, passes null when anonymous access is both flagged on the data source and supported by its
 * provider, or reports AUTHENTICATION_NOT_CONFIGURED. getCacheKeyForDataSourceAuthentication
 * builds on it to turn whichever kind of authentication info arrives into a per-identity cache key
 * string.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.GenericOAuthProvider;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationAws;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationEmptyCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationHeaders;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.AuthenticationTwoLeggedOAuth;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IProviderBase;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class ProvidersHelper {
	
	public static PropertyDescriptor createPropertyDescriptor(String code, PropertyDescriptorType type, boolean required) {
		
		PropertyDescriptor pd = new PropertyDescriptor();
		pd.setName(code);
		pd.setType(type);
		pd.setIsRequired(required);
		return pd;
	}
	
	/**
	 * True only when the properties contain the anonymous-authentication key and its boolean value
	 * is true; a missing key counts as false.
	 */
	public static boolean hasAnonymousAuthentication(BaseDataSource ds) {
		
		return ds.getProperties().containsKey(EngineConstants.useAnonymousAuthentication) 
			&& (ds.getProperties().getBoolValue(EngineConstants.useAnonymousAuthentication) == true);
	}
	
	/**
	 * Looks up the data source's provider in the context; false when the provider, its metadata
	 * provider or its metadata is missing, true when the metadata allows anonymous or Windows
	 * current-user authentication.
	 */
	private static boolean isAnonymousAuthenticationSupported(IDataLayerContext context, BaseDataSource ds) {
		
		boolean result = false;
		IProviderBase dp = context.getProvider(ds.getProvider());
		if (dp != null && dp.getMetadataProvider() != null) {
			
			ProviderMetadata mt = dp.getMetadataProvider().getProviderMetadata(context);
			if (mt != null && (mt.getIsAnonymousAuthenticationSupported() || mt.getIsWindowsCurrentUserAuthenticationSupported())) {
				
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * The handle is created up front and gets an inner task only when the success block runs in
	 * the first branch; on the anonymous fallback or the error path it stays without one.
	 */
	public static TaskHandle runWithAuthenticationInfo(IDataLayerContext context, IDataLayerUserContext userContext,  BaseDataSource dataSource, boolean optional, DataLayerAuthenticatedSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		
		 final TaskHandle task = new TaskHandle();
		context.getSecurityLayer().getAuthenticationInfo(context, userContext, dataSource, new DataLayerAuthenticationInfoSuccessBlock() {
			
			@Override
			public void invoke(AuthenticationInfo authInfo) {
				
				boolean isAnon = authInfo instanceof AuthenticationEmptyCredentials;
				// Example: with optional false, empty credentials pass here and the success block
				// gets null; with optional true they fall to the anonymous check below, as does a
				// null authInfo either way.
				if (authInfo != null && (!isAnon || !optional)) {
					
					task.setInternalTask(successHandler.invoke(isAnon ? null : authInfo));
				}
				else {
					
					// Both the data source flag and provider support are needed; if either fails,
					// the not-configured error is raised with the data source id attached.
					if (hasAnonymousAuthentication(dataSource) && isAnonymousAuthenticationSupported(context, dataSource)) {
						
						successHandler.invoke(null);
					}
					else {
						
						ReportPlusError error = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED, "Authentication not configured", null);
						error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSource.getId());
						errorHandler.invoke(error);
					}
				}
			}
		}, errorHandler);
		return task;
	}
	
	/**
	 * Maps both null and empty-credential info to null, so callers test one condition for having
	 * no usable credentials.
	 */
	public static AuthenticationInfo unwrapEmptyCredentials(AuthenticationInfo authInfo) {
		
		if (authInfo == null || authInfo instanceof AuthenticationEmptyCredentials) {
			
			authInfo = null;
		}
		return authInfo;
	}
	
	/**
	 * Arguments are read by key in the constructor's parameter order; added or reordered keys must
	 * follow that order.
	 */
	public static GenericOAuthProvider createGenericOAuthProvider(AuthenticationToken token) {
		
		return new GenericOAuthProvider(
			token.getProperty(GenericOAuthProvider.clientIdKey), 
			token.getProperty(GenericOAuthProvider.clientSecretKey), 
			token.getProperty(GenericOAuthProvider.authenticateUrlKey),
			token.getProperty(GenericOAuthProvider.tokenUrlKey), 
			token.getProperty(GenericOAuthProvider.logoutUrlKey), 
			token.getProperty(GenericOAuthProvider.scopeKey), 
			token.getProperty(GenericOAuthProvider.resourceKey),
			token.getProperty(GenericOAuthProvider.additionalParametersKey),
			token.getProperty(GenericOAuthProvider.redirectUriKey)
		
		);
	}
	
	
	/**
	 * The flag is passed as optional to runWithAuthenticationInfo, so when true, empty credentials
	 * without anonymous support end in the not-configured error.
	 */
	public static void getCacheKeyForDataSourceAuthentication(
		final IDataLayerContext context
		, final IDataLayerUserContext userContext
		, final BaseDataSource dataSource
		, boolean throwAuthenticationNotConfiguredWhenAuthenticationIsEmpty
		, final DataLayerStringSuccessBlock successHandler
		, DataLayerErrorBlock errorHandler
	) {
		
		runWithAuthenticationInfo(context, userContext, dataSource, throwAuthenticationNotConfiguredWhenAuthenticationIsEmpty, new DataLayerAuthenticatedSuccessBlock() { 
			
			@Override
			public TaskHandle invoke(AuthenticationInfo authInfo) {
				
				// Branches are tested in order, so a null authInfo from the anonymous path skips
				// every type check and reaches the anonymous-flag test, giving a null key.
				String cacheKeyPart = null;
				if (authInfo instanceof AuthenticationCredentials) {
					
					AuthenticationCredentials credentials = (AuthenticationCredentials) authInfo;
					if (credentials.getDomain() == null) {
						
						cacheKeyPart = credentials.getUser();
					}
					else {
						
						// Example: domain D and user U give the key D\U; with no domain the key is
						// just U.
						cacheKeyPart = credentials.getDomain() + "\\" + credentials.getUser();
					}
				}
				else if (authInfo instanceof AuthenticationToken) {
					
					
						AuthenticationToken authenticationToken = (AuthenticationToken) authInfo;
						cacheKeyPart = authenticationToken.getTokenState().getAdditionalIdentifier();
						// Without an additional identifier a fresh unique id is used, so each call
						// yields a different key for such tokens.
						if (CPStringUtility.isNullOrEmpty(cacheKeyPart)) {
							LoggerFactory.getInstance().getLogger().info("Additional identifier unavailable, falling back to using random string");
							cacheKeyPart = CPStringUtility.generateUniquieID();
						}
					
				}
				else if (authInfo instanceof AuthenticationAws) {
					
					AuthenticationAws authenticationAws = (AuthenticationAws) authInfo;
					if (authenticationAws.getSessionToken() == null)	 {
						
						cacheKeyPart = authenticationAws.getKey();
					}
					else {
						
						// With a session token the key is the token and access key joined by a
						// backslash; without one it is the access key alone.
						cacheKeyPart = authenticationAws.getSessionToken() + "\\" + authenticationAws.getKey();
					}
				}
				else if (authInfo instanceof AuthenticationTwoLeggedOAuth) {
					
					AuthenticationTwoLeggedOAuth authenticationTwoLegged = (AuthenticationTwoLeggedOAuth) authInfo;
					cacheKeyPart = authenticationTwoLegged.getClientId();
				}
				else if (authInfo instanceof AuthenticationHeaders) {
					
					cacheKeyPart = context.getSecurityLayer().getUserId(context, userContext);
				}
				else if (hasAnonymousAuthentication(dataSource)) {
					
					cacheKeyPart = null;
				}
				else {
					
					// Reached when no known type matched and the anonymous flag is off; falls back
					// to the impersonated current user name.
					cacheKeyPart = context.getImpersonation().getCurrentUserName(userContext);
				}
				
				// The key is delivered synchronously; the returned handle is new and carries no
				// inner task.
				successHandler.invoke(cacheKeyPart);
				return new TaskHandle();
			}
		}, errorHandler);
	}
}
