/*
 * Builds a GET request that accepts JSON and returns the response as a string, for a URL formed
 * from a base URL, a path and query parameters. An api-version of 1.0 is added when the caller
 * gives none. Domain credentials, when present, are copied into RQCredentials.
 */
package com.lorvotor.reportplus.datalayer.providers.tfs;

import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.RQCredentials;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.SessionResponseType;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;

import java.util.HashMap;

public class TFSRequestBuilder extends HttpRequestBuilder {

    private static String API_VERSION = "api-version";

    public static HttpRequestBuilder createTFSRequestBuilder(String baseUrl, String url, HashMap parameters, AuthenticationCredentials credentials) {

        if (parameters == null) {
            parameters = new HashMap();
        }

        // The caller's map is changed in place, and an api-version the caller already set, such as
        // the one TFSClient puts, is left as it is.
        if (!parameters.containsKey(API_VERSION)) {
            parameters.put(API_VERSION, "1.0");
        }

        return HttpRequestBuilder.create()
                .setURL(baseUrl)
                .appendStringToURL(url)
                .setQueryParametersToURL(parameters)
                .setHttpMethod(SessionHTTPMethod.GET)
                .setAccept("application/json")
                .setResponseType(SessionResponseType.STRING)
                .setCredentials(credentials != null ? new RQCredentials(credentials.getUser(), credentials.getPassword(), credentials.getDomain()): null);
    }
}
