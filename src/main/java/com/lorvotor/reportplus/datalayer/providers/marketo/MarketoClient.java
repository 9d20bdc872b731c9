/*
 * Pulls Marketo data through its bulk export API and also serves as the JSONClient used for paged
 * JSON reads. getDataFromExportJob checks the entity and date range, then posts a CSV export job.
 * The chain then runs create, enqueue, status polling every 2 seconds, and file download, with
 * each step starting the next from its success callback. Each step puts its arguments into a small
 * state object that its anonymous callbacks capture, because the requests finish asynchronously.
 * Every request is built from the shared oauthProvider and the inherited token state. Any failure
 * along the chain ends it by invoking the caller's error handler once.
 */
package com.lorvotor.reportplus.datalayer.providers.marketo;

import com.lorvotor.controls.AnimationTickBlock;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPTimer;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.DateUtility;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.SessionResponseType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONClient;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProperty;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPushEventHandlerWithInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** 
 * Marketo client.
 */
class MarketoClient extends JSONClient {
	//region Dependency parameters
	private static ILogger logger = LoggerFactory.getInstance().getLogger("MarketoClient");
	
	/**
	 * Supplies the base URL for every request and is passed, together with the inherited token
	 * state, to each HttpRequestBuilder this class creates.
	 */
	private MarketoOAuthProvider oauthProvider;
	//endregion
	
	//region Constructors
	/** 
	 * Initializes a new instance of the {@link MarketoClient} class.
	 * 
	 * @param oauthProvider the associated authentication provider used to send 
	 *     server requests.
	 */
	public MarketoClient(MarketoOAuthProvider oauthProvider) {
		this.oauthProvider = oauthProvider;
		// Paging is configured by token rather than numeric offset: the response attribute and the
		// outgoing query parameter are both named nextPageToken, and the limit is sent under
		// batchSize.
		this.setPageSize(300);
		this.setOffsetResultAttributeName("nextPageToken");
		this.setOffsetParameterName("nextPageToken");
		this.setLimitParameterName("batchSize");
		
		// Property selection is turned off, so requests built here never narrow the returned
		// fields.
		this.setSupportsPropertySelection(false);
		
		// The date-time pattern writes a literal Z suffix, so values must already be UTC when
		// formatted with it.
		this.setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		this.setDateFormat("yyyy-MM-dd");
		
		// This must run after setOffsetResultAttributeName, because it reads that value; the list
		// ends up holding only "nextPageToken".
		this.setJSONKeysForPagingInfo(new ArrayList<String>());
		this.getJSONKeysForPagingInfo().add(this.getOffsetResultAttributeName());
		
		
	}
	//endregion
	
	//region verifyConnection
	/** 
	 * Verifies if a Marketo account is valid and is able to be used to fetch data.
	 * @param handler <see cref="DataLayerSuccessBlock"/> that will be executed if the verification was succeeded.
	 * @param errorHandler <see cref="DataLayerErrorBlock"/> that will be executed if the verification was failed.
	 */
	public void verifyConnection(final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		// The state object is final so the anonymous callbacks below can capture it and reach the
		// handlers after the request completes.
		final VerifyConnectionState state = new VerifyConnectionState();
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.client = this;
		
		// A GET of the lists endpoint serves as the probe; an HTTP success alone does not count,
		// because processVerifyConnectionResponse also checks the body's success flag.
		HttpRequestBuilder.create(oauthProvider, this.getTokenState())
                          .setURL(oauthProvider.getBaseUrl())
                          .appendStringToURL("rest/v1/lists.json")
                          .setHttpMethod(SessionHTTPMethod.GET)
                          .setSuccessHandler(new ObjectBlock() {
			@Override
			public void invoke(Object response) {
			    state.client.processVerifyConnectionResponse(response, state.handler, state.errorHandler);
			}
		}).
		setErrorHandler(new CloudErrorBlock() {
			@Override
			public void invoke(CloudError error) {
				// The CloudError is only logged; the caller receives a generic message without the
				// transport details.
				logger.error("Marketo: Couldn't verify connection. Details: {}", error);
				state.errorHandler.invoke(new ReportPlusError("Marketo: verify connection failed"));
			}
		}).
		buildAndExecute();
	}
	
	/**
	 * Holds the client and both handlers for the verify callbacks; it is populated before the
	 * request is built.
	 */
	class VerifyConnectionState
	{
		public MarketoClient client;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * Gives three outcomes: a null response is a generic failure, success=false reports Marketo's
	 * first error code and message, and anything else invokes the handler with no data.
	 */
	private void processVerifyConnectionResponse(Object response, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        // A non-null response that is not a CPJSONObject makes this cast throw a
        // ClassCastException rather than reach either handler.
        CPJSONObject result = response != null ? ((CPJSONObject)response) : null;
        if (result == null)
        {
            errorHandler.invoke(new ReportPlusError("Marketo: verify connection failed"));
        }
        else if (!result.resolveBoolForKey("success"))
        {
        	errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, this.getErrorMessage(result), null));
        }
        else
        {
            handler.invoke();
        }
    }
	//endregion
	
	//region getDataFromExportJob
	/** 
     Gets the data, with the specified filters and fields, from the specified export job and entity.
	 * 
	 * @param entity A type of entity, either <see cref="EngineConstants.MarketoEntityItemLeads"/> or <see cref="EngineConstants.MarketoEntityItemActivities"/>
	 * @param fields fields descriptors.
	 * @param params A <see cref="NativeTypedDictionary"/> containing the parameters used to filter the returned data.
	 * @param success The success handler for the request.
	 * @param error The error handler for the request.
     */
	public void getDataFromExportJob(String entity, ArrayList fields, NativeTypedDictionary params, DataLayerObjectSuccessBlock success, DataLayerErrorBlock error) {
		// Every early return below invokes the error handler exactly once and sends no request.
		final GetDataFromExportJobState state = new GetDataFromExportJobState();
		state.entity = entity;
		state.handler = success;
		state.errorHandler = error;
		
		// CSV is requested here, which is why loadDataFromJobExport later asks for text/csv and
		// receives a string rather than JSON.
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("format", "CSV");
		
		HashMap<String, Object> filter = new HashMap<String, Object>();

		String exportApiPath;
		
		// Only the leads and activities entities have export endpoints; any other entity is
		// rejected before the date parameters are read.
		if (state.entity.equals(EngineConstants.marketoEntityItemLeads))
		    exportApiPath = "bulk/v1/leads/export/create.json";
		else if (state.entity.equals(EngineConstants.marketoEntityItemActivities))
            exportApiPath = "bulk/v1/activities/export/create.json";
		else
        {
            state.errorHandler.invoke(new ReportPlusError(state.entity + " entity doesn't not support Marketo export jobs"));
            return;
        }

		Calendar fromDate;
		if (params.containsKey(EngineConstants.paramFromDate))
		{
			// The from value must be a Calendar; any other type throws a ClassCastException here.
			fromDate = (Calendar)params.getObjectValue(EngineConstants.paramFromDate);
		}
		else
		{
		    state.errorHandler.invoke(new ReportPlusError("Parameter from is required"));
			return;
		}
		
		Calendar toDate;
		if (params.containsKey(EngineConstants.paramToDate))
		{
			// The end bound is pushed forward with addToDate before any check, so the ordering and
			// 31-day checks below, and the endAt sent to Marketo, all use the shifted value rather
			// than the raw To parameter.
			toDate = DateUtility.addToDate(((Calendar)params.getObjectValue(EngineConstants.paramToDate)), 0, 0, 1, 0, 0);
		}
		else
		{
			state.errorHandler.invoke(new ReportPlusError("Parameter to is required"));
			return;
		}

        // Only a From that falls strictly after the shifted To is rejected; equal dates pass.
        if (NativeDataLayerUtility.compareDates(fromDate, toDate) > 0)
        {
            state.errorHandler.invoke(new ReportPlusError("From date must be earlier than To date"));
            return;
        }

        // The comparison is strictly greater, so a span of exactly 31.0 days is accepted and any
        // fractional excess over it is refused.
        if (EngineUtility.getDaysBetweenDates(fromDate, toDate) > 31.0)
        {
            state.errorHandler.invoke(new ReportPlusError("Date range must be no more than 31 days"));
            return;
        }

        // Both bounds go into a createdAt filter with startAt and endAt keys, so rows are selected
        // by creation time.
        HashMap<String, String> createdAtValue = new HashMap<String, String>();
        createdAtValue.put("startAt", DateUtility.convertDateToISO8601(fromDate));
        createdAtValue.put("endAt", DateUtility.convertDateToISO8601(toDate));
        filter.put("createdAt", createdAtValue);

		// Each entry in fields must be a JSONProperty. Its name is used as both the requested
		// field and its own CSV column header, so the file's headers match the property names; for
		// example, a property named email yields the field email and the header mapping
		// email→email.
		int requiredFieldsTempCount = fields.size();
		ArrayList requiredFields = new ArrayList();
		HashMap<String, String> columnHeaderNames = new HashMap<String, String>();
		for (int index = 0; index < requiredFieldsTempCount; index++)
		{
		    JSONProperty requiredField = (JSONProperty)fields.get(index);
			requiredFields.add(requiredField.getName());
			columnHeaderNames.put(requiredField.getName(), requiredField.getName());
		}
		
		body.put("fields", requiredFields);
		body.put("columnHeaderNames", columnHeaderNames);
		body.put("filter", filter);

		// The nested maps and lists are serialized into a single JSON body, which is sent as
		// application/json in the POST.
		String jsonBody = NativeJSONUtility.serialize(body);
		// The client is set just before the request so the success callback can call the private
		// processing method on this instance.
		state.client = this;
		HttpRequestBuilder.create(oauthProvider, this.getTokenState())
                          .setURL(oauthProvider.getBaseUrl())
                          .appendStringToURL(exportApiPath)
                          .setContentType("application/json")
                          .setHttpMethod(SessionHTTPMethod.POST)
                          .setBody(jsonBody)
                          .setSuccessHandler(new ObjectBlock() {
			@Override
			public void invoke(Object response) {
			    state.client.processCreateExportJobResponse(response, state.entity, state.handler, state.errorHandler);
			}
		}).setErrorHandler(new CloudErrorBlock() {
			@Override
			public void invoke(CloudError error) {
				// Unlike verifyConnection, transport errors here are converted with
				// WebBasedProvidersUtility, so the caller receives the CloudError's own message.
				state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error,error.getErrorMessage()));
			}
		}).
		buildAndExecute();
	}

	class GetDataFromExportJobState {
	    public MarketoClient client;
		public String entity;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
	
	/**
	 * On success it reads exportId from the first item of the result list, so it needs at least
	 * one item there, and then passes straight to the enqueue step with the same handlers.
	 */
	private void processCreateExportJobResponse(Object response, String entity, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        CPJSONObject result = response != null ? ((CPJSONObject)response) : null;
        if (result == null)
        {
            errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Marketo: Couldn't create export job for: " + entity, null));
        }
        else if (!result.resolveBoolForKey("success"))
        {
            errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, this.getErrorMessage(result), null));
        }
        else
        {
            ArrayList resultItems = result.resolveListForKey("result");
            String exportId = (String) NativeJSONUtility.convertJsonObjectToDictionary(resultItems.get(0)).get("exportId");
            this.enqueueExportJob(entity, exportId, handler, errorHandler);
        }
    }
	
	/**
	 * Uses only the first entry of the errors list; for example, code "X" with message "Y" becomes
	 * "Marketo X: Y".
	 */
	private String getErrorMessage(CPJSONObject result)
    {
        ArrayList resultItems = result.resolveListForKey("errors");
        HashMap error = NativeJSONUtility.convertJsonObjectToDictionary(resultItems.get(0));
        return "Marketo " + (String)error.get("code") + ": " + (String)error.get("message");
    }
	//endregion
	
	//region enqueueExportJob
	private void enqueueExportJob(String entity, String exportId, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
		final EnqueueExportJobState state = new EnqueueExportJobState();
		state.entity = entity;
		state.exportId = exportId;
		state.handler = handler;
		state.errorHandler = errorHandler;
        // Leads is the default path and is replaced only for activities; the entity was already
        // limited to these two in getDataFromExportJob.
        String enqueueJobApiPath = "bulk/v1/leads/export/" + state.exportId + "/enqueue.json";
        if (state.entity.equals(EngineConstants.marketoEntityItemActivities))
            enqueueJobApiPath = "bulk/v1/activities/export/" + state.exportId + "/enqueue.json";
        state.client = this;
        HttpRequestBuilder.create(oauthProvider, this.getTokenState())
                          .setURL(oauthProvider.getBaseUrl())
                          .appendStringToURL(enqueueJobApiPath)
                          .setHttpMethod(SessionHTTPMethod.POST)
                          .setSuccessHandler(new ObjectBlock() {
							@Override
							public void invoke(Object response) {
							    state.client.processEnqueueExportJobResponse(response, state.exportId, state.entity, state.handler, state.errorHandler);
							}
                          }).setErrorHandler(new CloudErrorBlock() {
							@Override
							public void invoke(CloudError error) {
								// The CloudError is logged, but the caller gets a fixed message
								// that names only the entity.
								logger.error("Found error enqueueing for exported job. Details: {}", error);
								state.errorHandler.invoke(new ReportPlusError("Marketo: Error waiting for exported job : " + state.entity));
							}
						  }).
                          buildAndExecute();
    }

    class EnqueueExportJobState
	{
    	public MarketoClient client;
    	public String entity;
		public String exportId;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
    
    /**
     * A successful enqueue does not mean the export is ready, so this hands off to status polling
     * instead of downloading.
     */
    private void processEnqueueExportJobResponse(Object response, String exportId, String entity, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        CPJSONObject result = response != null ? ((CPJSONObject)response) : null;
        if (result == null)
        {
        	errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Marketo: Couldn't create export job for: " + entity, null));
        }
        else if (!result.resolveBoolForKey("success"))
        {
        	errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, this.getErrorMessage(result), null));
        }
        else
        {
        	this.waitJobExportCompleted(entity, exportId, handler, errorHandler);
        }
    }    
    //endregion
    
    //region waitJobExportCompleted
    private void waitJobExportCompleted(String entity, String exportId, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
    	final WaitJobExportCompletedState state = new WaitJobExportCompletedState();
    	state.entity = entity;
		state.exportId = exportId;
		state.handler = handler;
		state.errorHandler = errorHandler;
        // The status URL is built per call from exportId, so every poll repeats the same request
        // for the same job.
        String statusJobApiPath = "bulk/v1/leads/export/" + state.exportId + "/status.json";
        if (state.entity.equals(EngineConstants.marketoEntityItemActivities))
            statusJobApiPath = "bulk/v1/activities/export/" + state.exportId + "/status.json";
        state.client = this;
        HttpRequestBuilder.create(oauthProvider, this.getTokenState())
                          .setURL(oauthProvider.getBaseUrl())
                          .appendStringToURL(statusJobApiPath)
                          .setHttpMethod(SessionHTTPMethod.GET)
                          .setSuccessHandler(new ObjectBlock() {
							@Override
							public void invoke(Object response) {
							    state.client.processWaitExportJobResponse(response, state.exportId, state.entity, state.handler, state.errorHandler);
							}
                          }).setErrorHandler(new CloudErrorBlock() {
							@Override
							public void invoke(CloudError error) {
								logger.error("Found error waiting for exported job. Details: {}", error);
								state.errorHandler.invoke(new ReportPlusError("Marketo: Error waiting for exported job : " + state.entity));
							}
						}).
                          buildAndExecute();
    }
    
    class WaitJobExportCompletedState
	{
    	public MarketoClient client;
    	public String entity;
		public String exportId;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
    
    /**
     * This is the decision point of the polling loop: Completed downloads the file, Failed and
     * Cancelled end with an error, and every other status schedules another poll.
     */
    private void processWaitExportJobResponse(Object response, String exportId, String entity, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
    	final ProcessWaitExportJobResponseState state = new ProcessWaitExportJobResponseState();
    	state.exportId = exportId;
    	state.entity = entity;
    	state.handler = handler;
    	state.errorHandler = errorHandler;
    	
        CPJSONObject result = response != null ? ((CPJSONObject)response) : null;

        if (result == null)
        {
        	state.errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Marketo: error waiting data for: " + state.entity, null));
        }
        else if (!result.resolveBoolForKey("success"))
        {
        	state.errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, this.getErrorMessage(result), null));
        }
        else
        {
            // The client is set only on this branch because only the download and re-poll paths
            // below use it.
            state.client = this;

            ArrayList resultItems = result.resolveListForKey("result");
            // Only the first result item is read; its status string drives the branch below.
            HashMap resultItem = NativeJSONUtility.convertJsonObjectToDictionary(resultItems.get(0));
            String status = (String)resultItem.get("status");

            // Status values are compared with exact, case-sensitive equals, so a status spelled in
            // any other way falls through to polling.
            if (status.equals("Completed"))
            {
            	state.client.loadDataFromJobExport(state.entity, state.exportId, state.handler, state.errorHandler);
            }
            else if (status.equals("Failed"))
            {
            	state.errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Marketo: Export job failed for: " + state.entity, null));
            }
            else if (status.equals("Cancelled"))
            {
            	state.errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Marketo: Export job cancelled for: " + state.entity, null));
            }
            else
            {
                // The job is still running; poll its status again after a delay.
                new CPTimer().start(2.0, new AnimationTickBlock() {
					// The tick callback is left empty; only the completion block below matters for
					// the timer.
					@Override
					public void invoke(double time) {
						
					}
				}, new ExecutionBlock() {
					// After the 2.0 delay the status request is issued again with fresh state.
					// Nothing here counts the polls, so the loop ends only on a terminal status or
					// an error.
					@Override
					public void invoke() {
						state.client.waitJobExportCompleted(state.entity, state.exportId, state.handler, state.errorHandler);
					}
				});
            }
        }
    }
    
    class ProcessWaitExportJobResponseState
	{
    	public MarketoClient client;
    	public String exportId;
    	public String entity;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
    
    //endregion
    
    //region loadDataFromJobExport
    private void loadDataFromJobExport(String entity, String exportId, DataLayerObjectSuccessBlock success, DataLayerErrorBlock error)
    {
    	// This state carries no exportId or client, because the download callbacks use only the
    	// entity and the handlers.
    	final LoadDataFromJobExportState state = new LoadDataFromJobExportState();
    	state.entity = entity;
		state.handler = success;
		state.errorHandler = error;
		
        // Leads is again the default path, with activities swapped in; the file endpoint returns
        // the CSV produced by the job.
        String exportJobPath = "bulk/v1/leads/export/" + exportId + "/file.json";
        if (state.entity.equals(EngineConstants.marketoEntityItemActivities))
            exportJobPath = "bulk/v1/activities/export/" + exportId + "/file.json";

        // Accept is set to text/csv and the response type to STRING, so the success block receives
        // the raw CSV body rather than parsed JSON.
        HttpRequestBuilder.create(oauthProvider, this.getTokenState())
                          .setURL(oauthProvider.getBaseUrl())
                          .appendStringToURL(exportJobPath)
                          .setAccept("text/csv")
                          .setResponseType(SessionResponseType.STRING)
                          .setHttpMethod(SessionHTTPMethod.GET)
       .setRequestErrorBlock(new RequestErrorBlock() {
    	   @Override
		   public void invoke(RequestBase request, CloudError error) {
			logger.error("Error getting exported job. Details: {}", error);
		    state.errorHandler.invoke(new ReportPlusError("Marketo: Error getting exported job : " + state.entity));	
		}})
       .setRequestSuccessBlock(new RequestSuccessBlock() {
           
		@Override
		public void invoke(RequestBase request, Object response) {
			// A null body is treated as a failure and both logged and reported, the same way as a
			// transport error.
			if (response == null)
			{
				logger.error("Error getting exported job : " + state.entity);
				state.errorHandler.invoke(new ReportPlusError("Marketo: Error getting exported job : " + state.entity));		
			}
			else
			{
				// The CSV text is passed to the caller unparsed; turning it into rows is left to
				// the handler.
				state.handler.invoke(response);
			}
		}}).
		buildAndExecute();
    }
    
    class LoadDataFromJobExportState
	{
		public String entity;
		public DataLayerObjectSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
	}
    //endregion
    
    //region Overrides
    /** 
     * Returns a configured request to fetch data from Marketo.
     * @param bucket The bucket of the request.
     * @param apiPath The path at which to fetch the data.
     * @param queryParams A dictionary of keys and values that map to query string parameters.
     * @param pushEventHandler an event handler that handles parsing the response stream.
     * @param success an event handler that is called upon a successful request.
     * @param error An event handler that is called upon an unsuccessful request.
     * @return an IRequest object that represents a configured request for the given parameters.
     */
    @Override
    protected IRequest createRequest(String bucket, String apiPath, HashMap queryParams, 
    		JSONPushEventHandlerWithInfo pushEventHandler, RequestSuccessBlock success, RequestErrorBlock error) {
        // The request is built but not executed, so the caller controls when it runs; responses
        // are stream-parsed through pushEventHandler instead of being buffered.
        return HttpRequestBuilder.create(oauthProvider, this.getTokenState())
                .setURL(oauthProvider.getBaseUrl())
                .appendStringToURL(apiPath)
                .setQueryParametersToURL(queryParams)
                .setHttpMethod(SessionHTTPMethod.GET)
                .expectJSONAndStreamParse(pushEventHandler)
                .setRequestSuccessBlock(success)
                .setRequestErrorBlock(error)
                .build();
    }

    /** 
     * Returns the token used to request the next page of records.
     * 
     * @param queryParams A dictionary of values from which the next page token is read.
     * @param skip The number of records to skip within the server requests
     * @param take The number of records to take within the server requests
     * @return The value stored under the offset result attribute name.
     */
    @Override
    protected String getNextPageParameter(HashMap queryParams, int skip, int take)
    {
    	// skip and take are ignored. The next page is identified only by the token stored under
    	// "nextPageToken" in the given map, and this returns null when that key is absent.
    	return (String)queryParams.get(getOffsetResultAttributeName());
    }
    //endregion
	
}
