/*
 * Wraps the shared authentication lookup so that an expired token is refreshed before the caller's
 * success handler gets it, but only when a connection will be used. runWithAuthenticationInfo
 * hands an inner block to ProvidersHelper; that block checks expiry with needsRefresh and sends
 * expired tokens to queueTokenRefresh. queueTokenRefresh schedules a keyed operation on the
 * context's task executor, checks expiry again and calls refreshToken, which issues an OAuth
 * refresh request. Both refresh success and refresh failure resume the flow, so the handler always
 * runs with the same token object. Small state-holder classes carry values into the anonymous
 * callbacks.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.AzureAnalysisServicesOAuthProvider;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.RQTokenStateRefreshCallback;
import com.lorvotor.controls.TokenRecievedBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ITaskExecutionService;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationBlock;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationCompletionBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class AzureASTokenUtils {

    private static ILogger logger = LoggerFactory.getInstance().getLogger("AASTokenUtils");

    /**
     * Returns the TaskHandle from ProvidersHelper. When no refresh is needed, that is the handle
     * the handler returns; when a refresh is queued, it is the handle from queueTokenRefresh.
     */
    public static TaskHandle runWithAuthenticationInfo(final IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, boolean doAuthentication, final boolean willUseConnection, final DataLayerAuthenticatedSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        RunWithAuthenticationInfoState state = new RunWithAuthenticationInfoState();

        state.context = context;
        state.willUseConnection = willUseConnection;
        state.handler = handler;
        state.errorHandler = errorHandler;

        return ProvidersHelper.runWithAuthenticationInfo(state.context, userContext, ds, doAuthentication, new DataLayerAuthenticatedSuccessBlock() {

            public TaskHandle invoke(AuthenticationInfo authInfo) {

                AuthenticationToken authToken;

                // Only an AuthenticationToken carries a TokenState that can be refreshed. Any
                // other AuthenticationInfo becomes null here and skips the refresh.
                if (authInfo instanceof AuthenticationToken) {
                    authToken = (AuthenticationToken)authInfo;
                } else {
                    authToken = null;
                }

                // All three conditions must hold to refresh. Otherwise the handler is invoked
                // synchronously with the unchanged authInfo.
                if (state.willUseConnection && authToken != null && needsRefresh(authToken)) {
                    return queueTokenRefresh(authToken, state.handler, state.errorHandler, state.context.getTaskExecutor());
                }

                return state.handler.invoke(authInfo);
            }
        }, state.errorHandler);   
    }

    /**
     * Returns a new TaskHandle at once. The handler's own handle is attached to it as an internal
     * task only after the scheduled operation completes or fails.
     */
    private static TaskHandle queueTokenRefresh(final AuthenticationToken authToken, final DataLayerAuthenticatedSuccessBlock handler, final DataLayerErrorBlock errorHandler, ITaskExecutionService taskExecutor) {

        QueueTokenRefreshState state = new QueueTokenRefreshState();

        state.authToken = authToken;
        state.handler = handler;

        state.th = new TaskHandle();

        // The operation key joins a fixed prefix with the token state's additional identifier, so
        // refreshes of tokens with the same identifier share one key at the executor.
        taskExecutor.execute("refreshToken__" + state.authToken.getTokenState().getAdditionalIdentifier(), new TEUniqueOperationBlock() {
            public void invoke(TEUniqueOperationCompletionBlock callback) {
                state.callback = callback;

                // Checking expiry again inside the operation means a token already renewed by the
                // time this runs is not refreshed a second time. Either branch reports success
                // with no error to the executor.
                if (needsRefresh(state.authToken)) {
                    refreshToken(state.authToken, new ExecutionBlock() {
                        public void invoke() {
                            state.callback.invoke(true, null);
                        }
                    });
                } else {
                    state.callback.invoke(true, null);
                }
            }
        }, new ObjectBlock() {
            public void invoke(Object unused) {

                // continue with the (possibly refreshed) authToken 
                TaskHandle callHandle = state.handler.invoke(state.authToken);
                state.th.addInternalTask(callHandle);
            }
        }, new ObjectBlock() {
            // A scheduling failure is logged, and the handler is still called with the current,
            // possibly expired, token. The caller is therefore never left waiting.
            public void invoke(Object error) {

                logger.info("Task scheduling failed unexpectedly. {}", error);

                // continue anyway with the current token
                TaskHandle callHandle = state.handler.invoke(state.authToken);
                state.th.addInternalTask(callHandle);
            }
        });

        return state.th;
    }

    /**
     * Builds the refresh request from the token state's own request factory, using an Azure
     * Analysis Services OAuth provider made from the state's provider keys. The received
     * TokenState is not read, and executionBlock runs on success and on error alike.
     */
    private static void refreshToken(AuthenticationToken authToken, final ExecutionBlock executionBlock) {

        RefreshTokenState state = new RefreshTokenState();
        state.executionBlock = executionBlock;

        TokenState tokenState = authToken.getTokenState();

        RQTokenStateRefreshCallback callback = new RQTokenStateRefreshCallback(new TokenRecievedBlock() {
            @Override
            public void invoke(TokenState tm) {
                state.request = null;
                state.executionBlock.invoke();
            }
        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {
                // A failed refresh only logs and continues. The later call then meets the server's
                // rejection of the expired token.
                state.request = null;

                // let things go on and let the entire call to fail ...
                logger.info("Failed to refresh expired token. Will let things go on, but they'll most probably fail. {}", error);
                state.executionBlock.invoke();
            }
        });

        state.request = null;
        // Storing the request in the state keeps a reference to it while it runs. Both callbacks
        // clear that reference when they finish.
        state.request = tokenState.getRequestFactory().createRefreshRequest(tokenState, new AzureAnalysisServicesOAuthProvider(tokenState.getProviderKeys()), callback, false);
        state.request.execute();
    }

    /**
     * Expiry of the token held in the TokenState is the only test.
     */
    private static boolean needsRefresh(AuthenticationToken authToken) {
        return authToken.getTokenState().getToken().isExpired();
    }

    // closure state holders

    static class RunWithAuthenticationInfoState {
        public IDataLayerContext context;
        public boolean willUseConnection;
        public DataLayerAuthenticatedSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
    }

    /**
     * th is what the caller holds while the refresh is pending. callback lets the refresh
     * completion signal the executor.
     */
    static class QueueTokenRefreshState {
        public AuthenticationToken authToken;
        public DataLayerAuthenticatedSuccessBlock handler;
        public TaskHandle th;
        public TEUniqueOperationCompletionBlock callback;
    }

    static class RefreshTokenState {
        public ExecutionBlock executionBlock;
        public IRequest request;
    }
}
