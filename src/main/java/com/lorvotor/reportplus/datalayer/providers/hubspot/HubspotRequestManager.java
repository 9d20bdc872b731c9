/*
 * Wraps one ConcurrentRequestsLimiterManager created with a limit of 5 and an exponential backoff
 * strategy of up to 8 retries. Execute and cancel both map the token to a group key, its hub_id or
 * "default", and pass that key to the manager along with the request or identifier.
 */
package com.lorvotor.reportplus.datalayer.providers.hubspot;

import com.lorvotor.controls.BoolForObjectBlock;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit.ConcurrentRequestsLimiterManager;
import com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit.ExponentialBackoffRetryStrategy;
import com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit.RetryStrategy;

import java.util.HashMap;

/**
 * The purpose of this class is to regulate the flow of concurrent requests used by Hubspot requests.
 * Requests are grouped per hub_id, and the number of concurrent requests is limited per group.
 * If retryable failures occur, a backoff will be applied before trying the request again.
 */
public class HubspotRequestManager {
    private static int maxConcurrentRequests = 5;
    private static int maxRetryCount = 8;
    private static ILogger logger = LoggerFactory.getInstance().getLogger("HubspotProvider");
    private ConcurrentRequestsLimiterManager requestManager;
    private static String DEFAULT_GROUP_ID = "default";

    public HubspotRequestManager() {
        requestManager = new ConcurrentRequestsLimiterManager(
            maxConcurrentRequests, 
            buildRetryStrategy());
    }

    /**
     * The predicate treats an error as retryable only when its code is 429 and its message parses
     * as JSON whose policyName is TEN_SECONDLY_ROLLING. Any other code, an unparsable message or
     * another policy returns false.
     */
    private static RetryStrategy buildRetryStrategy() {
        return new ExponentialBackoffRetryStrategy(
            maxRetryCount, 
            new BoolForObjectBlock() {
                @Override
                public boolean invoke(Object ret) {
                    CloudError error = (CloudError)ret;
                    // Only the rolling ten-second limit is retried
                    if (error.getErrorCode() == 429) {
                        try {
                            @SuppressWarnings("unchecked")
                            HashMap result = NativeJSONUtility.deserialize(error.getErrorMessage());
                            if (result != null) {
                                // A policyName that is not a String makes the cast throw
                                // ClassCastException, which is a RuntimeException and so lands in
                                // the catch below.
                                if (result.containsKey("policyName") && ((String)result.get("policyName")).equals("TEN_SECONDLY_ROLLING")) {
                                    return true;
                                }
                            }
                        } catch (RuntimeException ex) {
                            // Parse failures are only logged, and control falls through to return
                            // false.
                            logger.info("Unable to parse error message from Hubspot: {}", ex);
                        }
                    }
                    return false;
                }
            });
    }

    /**
     * Returns whatever string the shared limiter returns for the queued request.
     */
    public String executeRequest(Request request, TokenState token) {
        return requestManager.executeRequest(request, getExecutionGroupFromToken(token));
    }

    public void cancelRequest(String identifier, TokenState token) {
        requestManager.cancelRequest(identifier, getExecutionGroupFromToken(token));
    }

    /**
     * Tokens with no user info or no hub_id all share the "default" group and so one limit; two
     * tokens carrying hub_id 123 share group 123.
     */
    private static String getExecutionGroupFromToken(TokenState token) {
        String executionGroup = DEFAULT_GROUP_ID;
        if (token.getUserInfo() != null && token.getUserInfo().containsKey("hub_id")) {
            executionGroup = token.getUserInfo().resolveStringForKey("hub_id");
        }
        return executionGroup;
    }
}
