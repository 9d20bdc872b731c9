/*
 * Resolves credentials for an SSRS data source, asks the server for its version, and filters or
 * looks up SSRSReportParameter lists. getServerVersion reads the data source URL and gets
 * credentials through getTDLAuthenticationCredentials. It then builds an
 * SSRSGetServerVersionRequest, runs it through the global request manager, and turns the returned
 * version string into a label. All results go back through the caller's success and error blocks.
 * Small closure objects carry those blocks into the anonymous callbacks.
 */
package com.lorvotor.reportplus.datalayer.providers.ssrs;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SSRSGetServerVersionRequest;
import com.lorvotor.controls.SSRSReportParameter;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

import java.util.ArrayList;

/**
 * Utility methods for the SSRS provider.
 *
 */
public class SSRSUtility  {

    /**
     * Get TDL authentication credentials.
     */
    public static TaskHandle getTDLAuthenticationCredentials(IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource dashboardDataSource, final AuthenticationInfo authenticationInfo, final DataLayerAuthenticatedSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        // The closure object carries the caller's handlers into the anonymous success block below.
        final GetTDLAuthenticationCredentialsClosure closure = new GetTDLAuthenticationCredentialsClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        // Credentials that are already supplied go straight to the handler without calling
        // ProvidersHelper; the handler's own TaskHandle is dropped and a new one is returned.
        if (authenticationInfo != null && authenticationInfo instanceof AuthenticationCredentials) {
            closure.handler.invoke(authenticationInfo);
            return new TaskHandle();
        }

        // Otherwise the helper resolves authentication info for the data source and calls the
        // block below, which passes on the handler's TaskHandle when the type check succeeds.
        return ProvidersHelper.runWithAuthenticationInfo(context, userContext, dashboardDataSource, true, new DataLayerAuthenticatedSuccessBlock() {
            @Override
            public TaskHandle invoke(AuthenticationInfo result) {
                // A null result, or a result of a type other than AuthenticationCredentials,
                // is rejected.
                if (result == null || !(result instanceof AuthenticationCredentials)) {
                    closure.errorHandler.invoke(new ReportPlusError("Invalid credentials type"));
                    return new TaskHandle();
                }
                return closure.handler.invoke(result);
            }
        }, closure.errorHandler);
    }
    /**
     * Initiate a request to the SSRS server to obtain the server version.
     */
    public static TaskHandle getServerVersion(IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource ds, final DataLayerStringSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        final GetServerVersionClosure closure = new GetServerVersionClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;


        // The server base URL is read from the data source's "Url" property, which must hold a
        // String for this cast.
        closure.baseUrl = (String) ds.getProperties().getObjectValue("Url");

        // Passing null authentication info means credentials are always resolved through
        // ProvidersHelper here.
        return SSRSUtility.getTDLAuthenticationCredentials(context, userContext, ds, null, new DataLayerAuthenticatedSuccessBlock() {
            @Override
            public TaskHandle invoke(AuthenticationInfo result) {
                // The cast holds because getTDLAuthenticationCredentials calls this block only
                // with AuthenticationCredentials.
                AuthenticationCredentials credentials = (AuthenticationCredentials)result;
                final SSRSGetServerVersionRequest request = new SSRSGetServerVersionRequest("request", closure.baseUrl, credentials.getUser(), credentials.getPassword(), credentials.getDomain(), false,
                    // request success block
                    new RequestSuccessBlock() {

                        @Override
                        public void invoke(RequestBase requestBase, Object result) {
                            String version = (String) result;
                            // Only the first dot-separated part is kept: "2012.0.1" gives
                            // "SSRS_SERVER_2012", any "2008.x" gives "SSRS_SERVER_2008R2", and a
                            // string that splits into one part or none gives
                            // "SSRS_SERVER_UNKNOWN".
                            String[] prefixes = NativeStringUtility.split(version, ".");
                            if (prefixes.length <= 1) {
                                closure.handler.invoke("SSRS_SERVER_UNKNOWN");
                            } else {
                                version = prefixes[0];
                                if (version.equals("2008")) {
                                    closure.handler.invoke("SSRS_SERVER_2008R2");
                                } else {
                                    closure.handler.invoke("SSRS_SERVER_" + version);
                                }
                            }
                        }
                    },
                    // request error block
                    new RequestErrorBlock() {
                        @Override
                        public void invoke(RequestBase requestBase, CloudError error) {
                            // Request failures are rewrapped as a ReportPlusError that carries
                            // only the cloud error's message.
                            closure.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
                        }
                    });

                // The global manager runs the request; the TaskHandle returned is created fresh
                // and is not built from the request.
                SimpleRequestManager.globalStaticManager().executeAndManage(request);
                return new TaskHandle();
            }
        }, closure.errorHandler);
    }
    /**
     * this method returns only the report parameters that prompt user for input.
     */
    public static ArrayList getPromptedUserParameters(ArrayList parameters)
    {
        // A null list yields an empty list rather than null; matching parameters keep their
        // original order.
        ArrayList result = new ArrayList();

        if (parameters == null)
        {
            return  result;
        }

        for (int i = 0; i < parameters.size(); i++)
        {
            // Every element must be an SSRSReportParameter, or this cast throws.
            SSRSReportParameter param = (SSRSReportParameter)parameters.get(i);

            if (param.getPromptUser())
            {
                result.add(param);
            }
        }

        return result;
    }
    /**
     * Returns the first parameter whose name exactly equals parameterName (case-sensitive), or
     * null when none matches; existingParameters must not be null.
     */
    public static SSRSReportParameter findReportParameter(String parameterName, ArrayList existingParameters)
    {
        for (int i = 0; i < existingParameters.size(); i++)
        {
            SSRSReportParameter param = (SSRSReportParameter)existingParameters.get(i);
            if (param.getName().equals(parameterName))
            {
                return param;
            }
        }

        return null;
    }
    /**
     * Holds the URL and the handlers shared by getServerVersion's nested callback blocks.
     */
    static class GetServerVersionClosure {
        public String baseUrl;
        public DataLayerErrorBlock errorHandler;
        public DataLayerStringSuccessBlock handler;
    }

    /**
     * Holds the caller's handlers for use inside the anonymous block in
     * getTDLAuthenticationCredentials.
     */
    static class GetTDLAuthenticationCredentialsClosure {
        public DataLayerErrorBlock errorHandler;
        public DataLayerAuthenticatedSuccessBlock handler;
    }
}
