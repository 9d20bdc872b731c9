/*
 * Contract for a hook that receives a REST API execution in order to process its response.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

public interface IRestApiResponseProcessor {
    void process(RestApiExecution execution);
}
