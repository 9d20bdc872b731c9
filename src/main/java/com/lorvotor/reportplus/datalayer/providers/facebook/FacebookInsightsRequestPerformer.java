/*
 * Lets a failed first-page insights request fall back to an asynchronous ad report run. The report
 * is started with a POST to the current page URL, and the returned report_run_id is polled after a
 * delay each time until its status settles. A completed run is then read from its insights edge
 * through the base performer. Every request along the way registers a cancel task on the caller's
 * TaskHandle. Any error in the chain goes to the caller's errorHandler, and the caller's success
 * handler is reached either by the first request or by the final insights request.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestPerformer;

public class FacebookInsightsRequestPerformer extends RestApiRequestPerformer {
    public void performApiRequest(RestApiExecution raex, TokenState tokenState, ObjectBlock handler, CloudErrorBlock errorHandler, TaskHandle th) {
        
        // Local holder for the arguments, so the anonymous callbacks below can reach them. The
        // other methods in this class use the same pattern.
        class PerformApiRequestCaptures {
            public RestApiExecution raex;
            public TokenState tokenState;
            public ObjectBlock handler;
            public CloudErrorBlock errorHandler;
            public TaskHandle th;
        }
        
        PerformApiRequestCaptures captured = new PerformApiRequestCaptures();
        captured.raex = raex;
        captured.tokenState = tokenState;
        captured.handler = handler;
        captured.errorHandler = errorHandler;
        captured.th = th;
        
        // Only the error path is intercepted. A successful first request goes straight to the
        // caller's handler.
        super.performApiRequest(captured.raex, captured.tokenState, captured.handler, new CloudErrorBlock() {public void invoke(CloudError e) {
            // Falls back only for HTTP 500 or 400 on page zero, and only when the message is not a
            // "not supported" error. A 400 on page 2, or a 400 whose error.message contains " not
            // supported", is passed to the caller unchanged.
            if ((e.getErrorCode() == 500 || e.getErrorCode() == 400) && captured.raex.getPageCount() == 0 && !isNotSupportedError(e.getErrorMessage())) {
                runAdReport(captured.raex, captured.tokenState, captured.handler, captured.errorHandler, captured.th);
            } else {
                captured.errorHandler.invoke(e);
            }
        }}, captured.th);
    }
    
    /**
     * Returns true only when the text parses to an object with an "error" object whose "message"
     * contains " not supported". A null string, a missing "error" key or a missing "message" each
     * yield false.
     */
    private static boolean isNotSupportedError(String errorJson) {
        if (errorJson == null) {
            return false;
        }
        
        CPJSONObject error = CPJSONObject.createFromString(errorJson).resolveJSONForKey("error");
        if (error == null) {
            return false;
        }
        
        String message = error.resolveStringForKey("message");
        if (message == null) {
            return false;
        }
        
        return NativeStringUtility.contains(message, " not supported");
    }
    
    private void runAdReport(RestApiExecution raex, TokenState tokenState, ObjectBlock success, CloudErrorBlock errorHandler, TaskHandle th) {
        
        class RunAdReportCaptures {
            public RestApiExecution raex;
            public TokenState tokenState;
            public ObjectBlock success;
            public CloudErrorBlock errorHandler;
            public TaskHandle th;

            public Request request;
        }
        
        RunAdReportCaptures captured = new RunAdReportCaptures();
        captured.raex = raex;
        captured.tokenState = tokenState;
        captured.success = success;
        captured.errorHandler = errorHandler;
        captured.th = th;
        
        // Starts the report run by POSTing to the same URL that just failed. The request is
        // retained so it can still be cancelled later through the handle.
        captured.request = HttpRequestBuilder.create(null, captured.tokenState)
                .setURL(captured.raex.getCurrentPageUrl())
                .setHttpMethod(SessionHTTPMethod.POST)
                .setSuccessHandler(new ObjectBlock() {public void invoke(final Object response) {
                    handleRunAdReportResponse((CPJSONObject)response, captured.raex, captured.tokenState, captured.success, captured.errorHandler, captured.th);
                }})
                .setErrorHandler(captured.errorHandler)
                .setRetainRequest(true)
                .build();
        
        captured.request.execute();
        
        // Registers a cancel task on the caller's handle after execution has started, so
        // cancelling the handle stops the POST.
        captured.th.addInternalTask(new TaskHandle(new DataLayerAsyncBlock() {public void invoke() {
            captured.request.cancel();
        }}));
    }
    
    private void handleRunAdReportResponse(CPJSONObject object, RestApiExecution raex, TokenState tokenState, ObjectBlock success, CloudErrorBlock errorHandler, TaskHandle th) {
        // Polling starts with counter 0, and the counter increases by one on each repeat poll.
        pollAdReportRun(object.resolveStringForKey("report_run_id"), raex, 0, tokenState, success, errorHandler, th);
    }
    
    private void pollAdReportRun(String reportRunId, RestApiExecution raex, int counter, TokenState tokenState, ObjectBlock success, CloudErrorBlock errorHandler, TaskHandle th) {
        
        class PollAdReportRunCaptures {
            public String reportRunId;
            public RestApiExecution raex;
            public int counter;
            public TokenState tokenState;
            public ObjectBlock success;
            public CloudErrorBlock errorHandler;
            public TaskHandle th;

            public Request request;
        }
        
        PollAdReportRunCaptures captured = new PollAdReportRunCaptures();
        captured.reportRunId = reportRunId;
        captured.raex = raex;
        captured.counter = counter;
        captured.tokenState = tokenState;
        captured.success = success;
        captured.errorHandler = errorHandler;
        captured.th = th;
        
        // Each poll is scheduled on the data layer's task executor with a delay argument of 1000,
        // so successive polls are spaced out rather than sent back to back.
        captured.raex.getBuildUrlContext().getDataLayerContext().getTaskExecutor().executeAsync(1000, new DataLayerAsyncBlock() {public void invoke() {
            // Reads the run's status object at the Graph API base URL followed by the run id. Only
            // the run id, the counter and the callbacks are carried forward to the next step.
            captured.request = HttpRequestBuilder.create(null, captured.tokenState)
                    .setURL("https://graph.facebook.com/v13.0/")
                    .appendStringToURL(captured.reportRunId)
                    .setSuccessHandler(new ObjectBlock() {public void invoke(final Object response) {
                        handlePollAdReportRunResponse(captured.reportRunId, (CPJSONObject)response, captured.raex, captured.counter, captured.tokenState, captured.success, captured.errorHandler, captured.th);
                    }})
                    .setErrorHandler(captured.errorHandler)
                    .setRetainRequest(true)
                    .build();
            
            captured.request.execute();
            
            // Each poll adds another cancel task, so the handle collects one entry per poll.
            captured.th.addInternalTask(new TaskHandle(new DataLayerAsyncBlock() {public void invoke() {
                captured.request.cancel();
            }}));
        }}, new DataLayerErrorBlock() {public void invoke(ReportPlusError e) {
                // A scheduling failure is wrapped in a CloudError that keeps the message and the
                // native error, so the caller sees a single error type.
                captured.errorHandler.invoke(new CloudError(e.getErrorMessage(), e.getNativeError()));
            }});
    }
    
    private void handlePollAdReportRunResponse(String reportRunId, CPJSONObject object, RestApiExecution raex, int counter, TokenState tokenState, ObjectBlock success, CloudErrorBlock errorHandler, TaskHandle th) {
        String asyncStatus = object.resolveStringForKey("async_status");
        // These three statuses mean the run is still in progress. Because a poll is repeated only
        // while counter < 300, polls run with counter 0 through 300, which is 301 polls, before
        // the timeout error is reported.
        if (asyncStatus.equals("Job Not Started") || asyncStatus.equals("Job Started") || asyncStatus.equals("Job Running")) {
            if (counter < 300) {
                pollAdReportRun(reportRunId, raex, counter + 1, tokenState, success, errorHandler, th);
            } else {
                errorHandler.invoke(new CloudError("The job took too long to complete.", null));
            }
        } else if (asyncStatus.equals("Job Completed")) {
            requestData(reportRunId, raex, tokenState, success, errorHandler, th);
        } else {
            // Any other status, such as a failure or a skipped job, is reported with the raw
            // status text appended.
            errorHandler.invoke(new CloudError("The job failed to run: " + asyncStatus, null));
        }
    }
    
    private void requestData(String reportRunId, RestApiExecution execution, TokenState tokenState, ObjectBlock success, CloudErrorBlock errorHandler, TaskHandle th) {
        // Overwrites the shared execution's URL with the run's insights edge. The base performer
        // is then called directly with the caller's errorHandler, so an error here never triggers
        // a second fallback.
        execution.setUrl("https://graph.facebook.com/v13.0/" + reportRunId + "/insights");
        super.performApiRequest(execution, tokenState, success, errorHandler, th);
    }
}
