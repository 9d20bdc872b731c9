/*
 * Contract that produces the request body text from a URL-building context.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

public interface IRequestBodyProducer {
    String body(BuildUrlContext context); 
}
