/*
 * Agent service contract: send an AgentRequest and receive the reply through callbacks, process an
 * AgentCallbackResponse for a user context, and get a request string by id.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IRevealAgentService
{
    TaskHandle sendRequestAndWaitResponse(IDataLayerContext context, AgentRequest request, ObjectBlock onSuccess, DataLayerErrorBlock onError);

    TaskHandle processAgentResponse(AgentCallbackResponse feedbackResponse, IDataLayerUserContext userContext);

    String getRequest(String requestId, IDataLayerUserContext userContext);
}
