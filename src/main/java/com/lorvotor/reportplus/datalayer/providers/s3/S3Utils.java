/*
 * Builds AWS clients for a data source and hands them to asynchronous continuation blocks, each
 * call returning a TaskHandle. The public s3Client entry either uses the credentials it is given
 * or resolves them first through ProvidersHelper. Both paths meet in the private s3Client, which
 * wraps the AmazonClient made by amazonClient in an S3Client. getAccount also uses amazonClient,
 * sending an STS GetCallerIdentity request and reporting the account id string. Small state
 * holders carry the data source, handlers and pending request into the anonymous blocks.
 */
package com.lorvotor.reportplus.datalayer.providers.s3;

import com.lorvotor.controls.AmazonClient;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.S3Client;
import com.lorvotor.controls.StringBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationAws;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.athena.AthenaProviderModel;

import java.util.HashMap;

public class S3Utils {
    /**
     * With null info the credentials are first looked up for the data source; otherwise the given
     * info is used at once to build the client.
     */
    public static TaskHandle s3Client(BaseDataSource ds, IDataLayerContext context,
               IDataLayerUserContext userContext, AuthenticationInfo info,
               DataLayerTaskObjectBlock handler, final DataLayerErrorBlock errorHandler) {
        if(info == null) {
            return S3Utils.s3Client(ds, context, userContext, handler, errorHandler);
        }

        return S3Utils.s3Client(info, ds, handler, errorHandler);
    }

    private static TaskHandle s3Client(AuthenticationInfo info, BaseDataSource ds,
                DataLayerTaskObjectBlock handler, final DataLayerErrorBlock errorHandler) {
        // The continuation is kept in a holder so the anonymous block can reach it; that block
        // gets the AmazonClient from amazonClient and passes its S3Client wrapper on.
        final S3ClientContinuationState state = new S3ClientContinuationState();
        state.continuationBlock = handler;
        return S3Utils.amazonClient(info, ds, new DataLayerTaskObjectBlock() {
            @Override
            public TaskHandle invoke(Object candidate) {
                S3Client client = new S3Client((AmazonClient) candidate);
                return state.continuationBlock.invoke(client);
            }

        }, errorHandler);
    }

    public static TaskHandle s3Client(BaseDataSource ds, IDataLayerContext context, IDataLayerUserContext userContext,
                            final DataLayerTaskObjectBlock handler, final DataLayerErrorBlock errorHandler) {
        final S3ClientHandlerState state = new S3ClientHandlerState();
        state.ds = ds;
        state.handler = handler;
        state.errorHandler = errorHandler;

        // On success the resolved info goes to the private s3Client overload, and a failed
        // resolution goes to the same errorHandler that client creation uses.
        return ProvidersHelper.runWithAuthenticationInfo(context, userContext, state.ds, false, new DataLayerAuthenticatedSuccessBlock(){
            @Override
            public TaskHandle invoke(AuthenticationInfo info) {
                return S3Utils.s3Client(info, state.ds, state.handler, state.errorHandler);
            }
        }, state.errorHandler);
    }

    /**
     * Only AuthenticationAws credentials are accepted; the client gets their key and secret plus
     * the region that AthenaProviderModel derives from the data source.
     */
    public static TaskHandle amazonClient(AuthenticationInfo info, BaseDataSource ds,
                                          DataLayerTaskObjectBlock handler, DataLayerErrorBlock errorHandler) {
        final AuthenticationAws awsCredentials = Caster.dynamicCast(info, AuthenticationAws.class);
        // When the cast yields null, the error is reported before returning and an empty
        // TaskHandle comes back, so handler is never invoked.
        if (awsCredentials == null) {
            errorHandler.invoke(new ReportPlusError("Credentials are missing or have the wrong type. Expected 'AWS'."));
            return new TaskHandle();
        }
        return handler.invoke(new AmazonClient(awsCredentials.getKey(),
                awsCredentials.getSecret(), AthenaProviderModel.region(ds)));
    }

    /**
     * Finds the AWS account the credentials belong to: the identity map from STSClient is reduced
     * to its AccountId entry before successHandler runs, and cloud errors become ReportPlusError
     * tagged with the data source id.
     */
    public static TaskHandle getAccount(AuthenticationInfo credentials, BaseDataSource ds, StringBlock successHandler, DataLayerErrorBlock error) {

        final GetAccountState state = new GetAccountState();
        state.ds = ds;
        state.success = successHandler;
        state.errorHandler = error;

        return S3Utils.amazonClient(credentials, state.ds, new DataLayerTaskObjectBlock() {
            @Override
            public TaskHandle invoke(Object obj) {
                // The request is kept in state so the cancel block below can still reach it after
                // this method returns.
                state.httpRequest = new STSClient((AmazonClient) obj).getCallerIdentity(new ObjectBlock() {
                    @Override
                    public void invoke(Object identity) {
                        state.success.invoke(STSClient.accountId((HashMap) identity));
                    }
                }, new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError error) {
                        state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, state.ds.getId()));
                    }
                });
                // The request is sent here, and the handle returned below only cancels it.
                state.httpRequest.execute();
                // cancelling the task cancels the pending STS request
                return new TaskHandle(new DataLayerAsyncBlock() {
                    @Override
                    public void invoke() {
                        state.httpRequest.cancel();
                    }
                });
            }
        }, state.errorHandler);

    }

    /**
     * Holds the values that the anonymous blocks in getAccount read, including the in-flight
     * request used for cancelling.
     */
    static class GetAccountState {
        public BaseDataSource ds;
        public StringBlock success;
        public DataLayerErrorBlock errorHandler;
        public Request httpRequest;
    }

    /**
     * Carries the arguments of the public s3Client overload into its authentication callback.
     */
    static class S3ClientHandlerState {
        public BaseDataSource ds;
        public DataLayerTaskObjectBlock handler;
        public DataLayerErrorBlock errorHandler;
    }

    static class S3ClientContinuationState {
        public DataLayerTaskObjectBlock continuationBlock;
    }

}
