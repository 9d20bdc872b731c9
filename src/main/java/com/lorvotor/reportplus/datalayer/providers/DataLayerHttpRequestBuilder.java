/*
 * Extends the shared HTTP request builder so that request failures reach a data-layer error block
 * along with a data source id. It also lets a built request be cancelled through a TaskHandle. The
 * shorter constructors chain down to the full one, which installs the error handler after the
 * superclass is set up.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.OAuthProvider;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class DataLayerHttpRequestBuilder extends HttpRequestBuilder {

    public DataLayerHttpRequestBuilder(String dsId, DataLayerErrorBlock errorHandler ) {
        this(null, dsId, errorHandler);
    }

    public DataLayerHttpRequestBuilder(TokenState token, String dsId, DataLayerErrorBlock errorHandler  ) {
        this(null, token, dsId, errorHandler);
    }

    /**
     * The provider and the token may be null; the two-argument constructor passes null for both.
     */
    public DataLayerHttpRequestBuilder(OAuthProvider oauthProvider, TokenState token, String dsId, DataLayerErrorBlock errorHandler  ) {
        super(oauthProvider, token);
        final ErrorHandlerHolder holder = new ErrorHandlerHolder();
        holder.dsId = dsId;
        holder.errorHandler = errorHandler;

        // Each CloudError goes to WebBasedProvidersUtility.handleError with the stored dsId and
        // errorHandler and a null last argument.
        setErrorHandler(new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {
                WebBasedProvidersUtility.handleError(error, holder.dsId, holder.errorHandler, null);
            }
        });
    }

    class RequestHolder {
        public Request req;
    }

    class ErrorHandlerHolder {
        public String dsId;
        public DataLayerErrorBlock errorHandler;
    }

    /**
     * Builds and starts the request at once, then returns a handle whose block cancels that same
     * request; each call starts a separate request.
     */
    public TaskHandle taskHandleBuildAndExecute() {
        final Request req = buildAndExecute();
        final RequestHolder holder = new RequestHolder();
        holder.req = req;
        return new TaskHandle(new DataLayerAsyncBlock() {
                    @Override
                    public void invoke() {
                        holder.req.cancel();
                    }
                });
    }


}
