/*
 * Serves folder listings, prompted report parameters and one parameter's valid values for a
 * report-server data source. Each overridden method copies its inputs into a small state object
 * and resolves user, password and domain credentials through getTDLAuthenticationCredentials. It
 * then builds a request and passes it to executeReq. Results and failures come back through the
 * request callbacks and go to the caller's list handler or error handler, not through the returned
 * TaskHandle. Fetching parameter values needs two calls in order: loading the report yields an
 * execution id, and a set-execution-parameters call uses that id.
 */
package com.lorvotor.reportplus.datalayer.providers.ssrs;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SSRSListChildrenRequest;
import com.lorvotor.controls.SSRSLoadReportRequest;
import com.lorvotor.controls.SSRSLoadReportResponse;
import com.lorvotor.controls.SSRSParameterTypeEnum;
import com.lorvotor.controls.SSRSReportParameter;
import com.lorvotor.controls.SSRSSetExecutionParametersRequest;
import com.lorvotor.controls.SSRSSetExecutionParametersResponse;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

public class SSRSMetadataProvider extends SSRSBaseMetadataProvider {

	/**
	 * Holds the caller's callbacks so the anonymous authentication block can reach them after this
	 * method has returned.
	 */
	class TDLCredentialsState {
		public DataLayerAuthenticatedSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}

	/**
	 * Carries a folder listing's inputs into the authentication and request callbacks.
	 */
	class ChildrenState {

		public String path;
		public DataLayerListSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
        public String baseUrl;
	}

	/**
	 * Carries the validated server URL and report path into the callbacks that load a report's
	 * parameters.
	 */
	class ParametersState {
		public BaseDataSource ds;
		public DataLayerListSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
        public String baseUrl;
		public String path;
	}

	/**
	 * Carries the inputs for a parameter-values lookup across both nested requests.
	 */
	class ParameterValuesState {
		public BaseDataSource ds;
		public BaseDataSourceItem dsItem;
		public String parameterName;
		public DataLayerListSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
        public String baseUrl;
		/**
		 * Set once authentication succeeds, so the second nested request reuses the same
		 * credentials as the first.
		 */
		public AuthenticationCredentials credentials;
		public String path;
	}

	public TaskHandle getTDLAuthenticationCredentials(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, final AuthenticationInfo authenticationInfo, final DataLayerAuthenticatedSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final TDLCredentialsState state = new TDLCredentialsState();
		state.handler = handler;
		state.errorHandler = errorHandler;

		// Credentials supplied by the caller skip the lookup. The handler runs at once, its own
		// TaskHandle is dropped and a new one is returned. Every caller in this class passes null,
		// so they all take the lookup path below.
		if (authenticationInfo != null && (authenticationInfo instanceof AuthenticationCredentials)) {
			state.handler.invoke(authenticationInfo);
			return new TaskHandle();
		}

		// Credentials are resolved through ProvidersHelper. The wrapper lets only
		// AuthenticationCredentials through to the handler, because callers cast authInfo to that
		// type without checking it.
		return ProvidersHelper.<AuthenticationInfo> runWithAuthenticationInfo(context, userContext, ds, true, new DataLayerAuthenticatedSuccessBlock() {
			@Override
			public TaskHandle invoke(AuthenticationInfo newAuthContext) {
				// A null result, or a result of a type other than AuthenticationCredentials,
				// is rejected.
				if (newAuthContext == null || !(newAuthContext instanceof AuthenticationCredentials)) {
					state.errorHandler.invoke(new ReportPlusError("Invalid credentials type"));
					return new TaskHandle();
				}

				return state.handler.invoke(newAuthContext);
			}
		}, state.errorHandler);
	}

	@Override
	protected TaskHandle getChildrenForPath(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, MetadataItem parent, String path, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final ChildrenState state = new ChildrenState();
		state.path = path;
		state.handler = handler;
		state.errorHandler = errorHandler;
		// The server URL comes from the data source properties, and the folder path comes from the
		// caller.
		state.baseUrl = (String)ds.getProperties().getObjectValue(EngineConstants.urlPropertyName);

		return getTDLAuthenticationCredentials(context, userContext, ds, null, new DataLayerAuthenticatedSuccessBlock() {
			@Override
			public TaskHandle invoke(AuthenticationInfo authInfo) {
				// This handle is returned at once, while the listing itself reaches state.handler
				// later through the request callbacks.
				TaskHandle result = new TaskHandle();

				AuthenticationCredentials credentials = (AuthenticationCredentials)authInfo;

				// The user, password and domain from the resolved credentials are passed straight
				// into the listing request.
				SSRSListChildrenRequest req = new SSRSListChildrenRequest("request", state.baseUrl,
                        credentials.getUser(), credentials.getPassword(), credentials.getDomain(), false, new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase request, Object data) {

                        // Success data is expected to be the list of child items, and it is
                        // forwarded unchanged.
                        java.util.ArrayList<MetadataItem> sourceItems = (java.util.ArrayList<MetadataItem>)data;
                        state.handler.invoke(sourceItems);
                    }

                }, new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase request, CloudError error) {

						state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
                    }

                });
				req.setPath(state.path);
				// Non-recursive, so only the direct children of state.path are listed.
				req.setRecursive(false);

				executeReq(req);

				return result;
			}
		}, state.errorHandler);
	}

	@Override
	protected TaskHandle getParametersForReport(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, final BaseDataSourceItem dsItem, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final ParametersState state = new ParametersState();
		state.ds = ds;
		state.handler = handler;
		state.errorHandler = errorHandler;
        state.baseUrl = (String)state.ds.getProperties().getObjectValue(EngineConstants.urlPropertyName);

        // Both checks run before authentication. A missing server URL or report path is reported
        // through the error handler synchronously, with no credential lookup and no request.
        if (StringHelper.isNullOrEmpty(state.baseUrl)) {
			state.errorHandler.invoke(new ReportPlusError("No server was specified for " + state.ds.getProvider()));
			return new TaskHandle();
		}

		state.path = (String) dsItem.getParameters().getObjectValue(EngineConstants.pathPropertyName);

		if (StringHelper.isNullOrEmpty(state.path)) {
			state.errorHandler.invoke(new ReportPlusError("No report was specified for " + state.ds.getProvider()));
			return new TaskHandle();
		}

		return getTDLAuthenticationCredentials(context, userContext, ds, null, new DataLayerAuthenticatedSuccessBlock() {
			@Override
			public TaskHandle invoke(AuthenticationInfo authInfo) {
				TaskHandle result = new TaskHandle();

				AuthenticationCredentials credentials = (AuthenticationCredentials)authInfo;

                // is2005 is true only when a ServerVersion property exists and its string ends in
                // "2005". For example, "Server 2005" gives true, "Server 2008" gives false, and a
                // missing key gives false.
                final boolean is2005 = !state.ds.getProperties().containsKey("ServerVersion") ? false : NativeStringUtility.endsWith((String)state.ds.getProperties().getObjectValue("ServerVersion"), "2005");

                SSRSLoadReportRequest req = new SSRSLoadReportRequest("load", state.baseUrl,
                        credentials.getUser(), credentials.getPassword(), credentials.getDomain(), is2005, new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase request, Object data) {

                        SSRSLoadReportResponse loadResponse = (SSRSLoadReportResponse)data;
                        // Only the parameters the report prompts the user for are returned, as
                        // MetadataItem entries.
                        java.util.ArrayList<MetadataItem> userParameters = SSRSUtility.getPromptedUserParameters(loadResponse.getReportParameters());

                        state.handler.invoke(userParameters);
                    }

                }, new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase request, CloudError error) {

                        String errorMessage;
                        // Without a message, build one from the native error
                        if (error.getErrorMessage() == null) {
                            errorMessage = NativeDataLayerUtility.errorMessageFromNativeError(error);
                        }
                        else {
                            errorMessage = error.getErrorMessage();
                        }
                        // The message comes from the CloudError or, when that is null, from
                        // NativeDataLayerUtility.
                        state.errorHandler.invoke(new ReportPlusError(errorMessage));
                    }
                });

				// The report path stored on the data source item serves as the report URL.
				req.setReportUrl(state.path);

				executeReq(req);

				return result;
			}
		}, state.errorHandler);
	}

	@Override
	protected TaskHandle getParameterValuesForReport(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, final BaseDataSourceItem dsItem, final String parameterName, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

		final ParameterValuesState state = new ParameterValuesState();
		state.ds = ds;
		state.dsItem = dsItem;
		state.parameterName = parameterName;
		state.handler = handler;
		state.errorHandler = errorHandler;
        state.baseUrl = (String)state.ds.getProperties().getObjectValue(EngineConstants.urlPropertyName);

        if (com.lorvotor.controls.StringHelper.isNullOrEmpty(state.baseUrl)) {
			state.errorHandler.invoke(new ReportPlusError("No server was specified for " + state.ds.getProvider()));
			return new TaskHandle();
		}

		state.path = (String) state.dsItem.getParameters().getObjectValue(EngineConstants.pathPropertyName);

		if (StringHelper.isNullOrEmpty(state.path)) {
			state.errorHandler.invoke(new ReportPlusError("No report was specified for " + state.ds.getProvider()));
			return new TaskHandle();
		}

		return getTDLAuthenticationCredentials(context, userContext, ds, null, new DataLayerAuthenticatedSuccessBlock() {
			@Override
			public TaskHandle invoke(AuthenticationInfo authInfo) {
				TaskHandle result = new TaskHandle();

				// Stored on state, not kept local, because the set-execution-parameters request is
				// built inside a later callback.
				state.credentials = (AuthenticationCredentials)authInfo;

                final boolean is2005 = !state.ds.getProperties().containsKey("ServerVersion") ? false : NativeStringUtility.endsWith((String)state.ds.getProperties().getObjectValue("ServerVersion"), "2005");

                SSRSLoadReportRequest req =  new SSRSLoadReportRequest("load", state.baseUrl, state.credentials.getUser(), state.credentials.getPassword(), state.credentials.getDomain(), is2005, new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase request, Object data) {

                        // Declared final so the nested request below can read its execution id.
                        final SSRSLoadReportResponse loadResponse = (SSRSLoadReportResponse)data;

						java.util.ArrayList<MetadataItem> userParameters = SSRSUtility.getPromptedUserParameters(loadResponse.getReportParameters());

						// Translates the item's stored values into execution parameters. Given
						// {Path: "/r", Region: "West", ShowAll: true}, where Region is a prompted
						// text parameter and ShowAll a prompted boolean, the result is {Region:
						// "West", ShowAll: "True"}, and Path is dropped as a config key.
						NativeTypedDictionary parameters = state.dsItem.getParameters();
						java.util.ArrayList<String> parameterKeys = parameters.getAllKeys();
						java.util.HashMap<String, Object> executionParameters = new java.util.HashMap<String, Object>();
						for (int i = 0; i < parameterKeys.size(); i++) {
							String key = parameterKeys.get(i);
							Object value = parameters.getObjectValue(key);
							// Skip internal configuration keys
							boolean isInvalidConfigKey = key.equals("Select Table #") || key.equals("__provider_maxRows") || key.equals(EngineConstants.renderModePropertyName) || key.equals(EngineConstants.pathPropertyName);
							if (isInvalidConfigKey) {
								continue;
							}
							// A key that matches no prompted report parameter is left out of
							// executionParameters.
							SSRSReportParameter ssrsParameter = SSRSUtility.findReportParameter(key, userParameters);
							if (ssrsParameter != null) {
							    if (ssrsParameter.getParameterType() == SSRSParameterTypeEnum.BOOLEAN) {
							        // A value stored for a boolean parameter must be a Boolean,
							        // because it is cast and unboxed before being turned into the
							        // string "True" or "False".
							        executionParameters.put(key, ((Boolean)value) ? "True" : "False");
                                } else {
                                    executionParameters.put(key, value);
                                }
							}
						}

						// Second step: the chosen values are sent to the execution opened by the
						// load request.
						SSRSSetExecutionParametersRequest req = new SSRSSetExecutionParametersRequest("parameters", state.baseUrl,
								state.credentials.getUser(), state.credentials.getPassword(), state.credentials.getDomain(), new RequestSuccessBlock() {

                            @Override
                            public void invoke(RequestBase request, Object data) {

                                SSRSSetExecutionParametersResponse parametersResponse = (SSRSSetExecutionParametersResponse)data;

                                // The parameter list is read from this second response, not from
                                // the load response, so the valid values come back after the
                                // current values have been set.
                                java.util.ArrayList userParameters = SSRSUtility.getPromptedUserParameters(parametersResponse.getReportParameters());

                                for (int i = 0; i < userParameters.size(); i++) {
                                    SSRSReportParameter p = (SSRSReportParameter) userParameters.get(i);
                                    // Matching is by exact, case-sensitive name. The first match's
                                    // valid values go to the handler, and return stops the
                                    // empty-list fallback.
                                    if (p.getName().equals(state.parameterName)) {
                                        state.handler.invoke(p.getValidValues());
                                        return;
                                    }
                                }

                                // If the requested parameter is not among the prompted ones, the
                                // handler gets an empty list, not an error.
                                state.handler.invoke(new java.util.ArrayList<MetadataItem>());

                            }

                        }, new RequestErrorBlock() {

                            @Override
                            public void invoke(RequestBase request, CloudError error) {

                                state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
                            }

                        });
						// The execution id links this request to the report execution created by
						// the load request.
						req.setExecutionId(loadResponse.getExecutionId());
						req.setReportUrl(state.path);


                        // Only the prepared execution parameters are sent, with booleans
                        // converted and internal configuration keys left out.
                        java.util.ArrayList<String> paramNames = state.dsItem.getParameters().getAllKeys();
                        // Keys are visited in the item's own order. getCount must equal the size
                        // of the getAllKeys list, or get(i) will go past its end.
                        int paramsCount = state.dsItem.getParameters().getCount();
                        for (int i = 0; i < paramsCount; i++) {

                            String name = paramNames.get(i);

                            // Exclude internal properties
                            if (executionParameters.containsKey(name)) {
                                req.getReportParameters().put(name, executionParameters.get(name));
                            }
                        }

                        executeReq(req);
                    }

                }, new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase request, CloudError error) {

                        String errorMessage;

                        // Without a message, build one from the native error
                        if (error.getErrorMessage() == null) {
                            errorMessage = NativeDataLayerUtility.errorMessageFromNativeError(error);
                        }
                        else {
                            errorMessage = error.getErrorMessage();
                        }
                        // A failed load reports the CloudError message or, when that is null, one
                        // built by NativeDataLayerUtility. The second request is never sent.
                        state.errorHandler.invoke(new ReportPlusError(errorMessage));
                    }

                });
				req.setReportUrl(state.path);

				// Starts the first step. Everything after it runs from the load request's
				// callbacks.
				executeReq(req);

				return result;
			}
		}, state.errorHandler);
	}

	@Override
	protected String getMainProviderIcon() {
		// Returns null, so this provider supplies no main icon name.
		return null;
	}

	@Override
	protected String getProviderId() {
		return ProviderId;
	}

	/**
	 * Returned by getProviderId as this provider's identifier.
	 */
	public static final String ProviderId = "SSRS";
}
