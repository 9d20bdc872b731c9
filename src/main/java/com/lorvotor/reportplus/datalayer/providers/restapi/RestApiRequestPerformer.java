/*
 * Builds and starts the HTTP request for one REST API execution, then registers a cancel action on
 * the caller's task handle. The method is POST when the execution has a body string and GET
 * otherwise. Execution and cancellation go through protected hooks that a subclass can replace.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class RestApiRequestPerformer
{
	public void performApiRequest(final RestApiExecution ex, TokenState state, ObjectBlock success, CloudErrorBlock error, TaskHandle h)
	{
		SessionHTTPMethod method = ex.getBodyString() == null ? SessionHTTPMethod.GET : SessionHTTPMethod.POST;
		
		final Request request = HttpRequestBuilder.create(ex.getBuildUrlContext().getConfiguration().getOAuthProvider(), state)
				.setURL(ex.getCurrentPageUrl())
				.setHttpMethod(method)
				.setBasicAuthCredentials(
						ex.getBuildUrlContext().getCredentials(), 
						ex.getBuildUrlContext().getConfiguration().getPreemptiveAuthorization())
				.addHeaders(ex.getBuildUrlContext().getConfiguration().getServiceHeaders())
				.setBody(ex.getBodyString())
				.expectJSONAndStreamParse(ex.getJsonFlattener())
				.setSuccessHandler(success)
				.setErrorHandler(error)
				.setRetainRequest(true)
				.build();
		// The request is started before the cancel task is added, so cancelling the handle targets
		// a request that executeRequest has already started.
		executeRequest(request, ex);
		
		h.addInternalTask(new TaskHandle(new DataLayerAsyncBlock() {
			public void invoke()
			{
				cancelRequest(request, ex);
			}
		}));
	}

	/**
	 * Override point for running the built request; the execution is passed along for subclasses
	 * and is unused here.
	 */
	protected void executeRequest(Request request, RestApiExecution execution)
	{
		request.execute();
	}

	protected void cancelRequest(Request request, RestApiExecution execution)
	{
		request.cancel();
	}
}
