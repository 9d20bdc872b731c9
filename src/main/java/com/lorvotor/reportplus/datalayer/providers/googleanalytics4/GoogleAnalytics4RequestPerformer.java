/*
 * Sends each Google Analytics 4 REST request through a ConcurrentRequestsLimiterManager, grouping
 * requests by the analytics property id. The manager is built with a limit of 10 and a backoff
 * strategy that allows up to 4 retries. Execute and cancel both derive the same property id from
 * the execution, so a cancel is sent under the group its request was queued in.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.controls.BoolForObjectBlock;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.Request;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestPerformer;
import com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit.ConcurrentRequestsLimiterManager;
import com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit.ExponentialBackoffRetryStrategy;

public class GoogleAnalytics4RequestPerformer extends RestApiRequestPerformer {
	private static int maxConcurrentRequests = 10;
	private static int maxRetryCount = 4;
	private ConcurrentRequestsLimiterManager _requestManager;
	
	public GoogleAnalytics4RequestPerformer() {
		// The retry predicate delegates to isRetryableError, so only errors with code 429 are
		// classed as retryable.
		ExponentialBackoffRetryStrategy backoffRetryStrategy = new ExponentialBackoffRetryStrategy(
            maxRetryCount, 
            new BoolForObjectBlock() {
                @Override
                public boolean invoke(Object error) {
                    return isRetryableError(error);
                }            
            });
        _requestManager = new ConcurrentRequestsLimiterManager(maxConcurrentRequests, backoffRetryStrategy);
	}
	
	@Override
	protected void executeRequest(Request request, RestApiExecution execution) {
		String propertyId = getPropertyId(execution);
		_requestManager.executeRequest(request, propertyId);
	}
	
	private static String getPropertyId(RestApiExecution execution) {
		// The property id is read first from the data source item. Only when that yields null is
		// the data source's own property value cast to String and used as the group key.
		String propertyId = GoogleAnalytics4ProviderModel.getPropertyId(execution.getBuildUrlContext().getDataSourceItem());
		return propertyId == null ? (String) execution.getBuildUrlContext().getDataSource().getProperties().getObjectValue(GoogleAnalytics4ProviderModel.propertyIdProperty) : propertyId;
	}
	
	@Override
	protected void cancelRequest(Request request, RestApiExecution execution) {
		String propertyId = getPropertyId(execution);
		_requestManager.cancelRequest(request.identifier, propertyId);
	}

	 /**
     * Returns true if the error is a status 429 error (too many requests).
     */
    private static boolean isRetryableError(Object error) {
        return ((CloudError)error).getErrorCode() == 429;
    }
}
