/*
 * Wraps ProvidersHelper.runWithAuthenticationInfo for OData data sources, passing false as its
 * fourth argument, and screens the authentication it resolves. The caller's success and error
 * blocks go into a small state object that the anonymous callback closes over. Credentials, tokens
 * and null are passed on to success. Any other AuthenticationInfo subtype is reported to the error
 * block instead.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

public class ODataAuthenticationHandler {
    public static TaskHandle runWithAuthenticationInfo(final IDataLayerContext context,
			final IDataLayerUserContext userContext, 
			final BaseDataSource dataSource, DataLayerAuthenticatedSuccessBlock success, DataLayerErrorBlock error) {
        final RunWithAuthenticationInfoState state = new RunWithAuthenticationInfoState();
		state.handler = success;
		state.errorHandler = error;

		return ProvidersHelper.runWithAuthenticationInfo(context, userContext, dataSource, false,
			new DataLayerAuthenticatedSuccessBlock() {
				@Override
				public TaskHandle invoke(AuthenticationInfo arg) {
					// A null argument passes this check and reaches the success block unchanged.
					// For a rejected type no further work is started, so an empty TaskHandle is
					// returned.
					if (arg != null && !(arg instanceof AuthenticationCredentials) &&
						!(arg instanceof AuthenticationToken)) {
							state.errorHandler.invoke(new ReportPlusError("Invalid credentials type for OData provider"));
							return new TaskHandle();
					} else {
						return state.handler.invoke(arg);
					}
				}
			}, state.errorHandler);
    }

    /**
     * Created fresh for each call, so concurrent calls never share handlers.
     */
    static class RunWithAuthenticationInfoState 
    {
        public DataLayerAuthenticatedSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
    }
}
