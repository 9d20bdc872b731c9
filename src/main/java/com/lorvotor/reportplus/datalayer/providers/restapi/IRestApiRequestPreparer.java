/*
 * Contract for a hook that receives a REST API execution in order to prepare it.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

public interface IRestApiRequestPreparer {
    void prepare(RestApiExecution execution);
}
