/*
 * Forwards execute and cancel to a HubspotRequestManager, passing the token state from the
 * execution's URL context so the manager can pick the request's group.
 */
package com.lorvotor.reportplus.datalayer.providers.hubspot;

import com.lorvotor.controls.Request;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestPerformer;

/**
 * Just a RestApiRequestPerformer, but which passes the token to the request manager in order to regulate concurrent requests.
 */
public class HubspotRestApiRequestPerformer extends RestApiRequestPerformer {
    private HubspotRequestManager requestManager;

    /**
     * The manager is supplied by the caller, so performers given the same instance share its
     * limiter and groups.
     */
    public HubspotRestApiRequestPerformer(HubspotRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    protected void executeRequest(Request request, RestApiExecution execution) {
        requestManager.executeRequest(request, execution.getBuildUrlContext().getTokenState());
    }

    @Override
    protected void cancelRequest(Request request, RestApiExecution execution) {
        // Cancel passes the request's identifier rather than the request itself.
        requestManager.cancelRequest(request.identifier, execution.getBuildUrlContext().getTokenState());
    }
}
