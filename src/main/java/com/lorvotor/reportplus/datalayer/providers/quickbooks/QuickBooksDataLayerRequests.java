/*
 * Builds the GET request for a QuickBooks query. The realm-scoped builder gets query appended to
 * its URL, the query text and minor version as URL parameters, a JSON Accept header and a
 * streaming JSON parse into the given handler. The request is returned built but not executed, so
 * callers must call execute and keep it in order to cancel it.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.JsonPushEventHandler;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.QuickBooksRequests;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.TokenState;

import java.util.HashMap;

public class QuickBooksDataLayerRequests {

    /**
     * Every request is tied to the token and realm passed in.
     */
    private static HttpRequestBuilder requestBuilder(TokenState tokenState, String realmId) {
        return QuickBooksRequests.builderForRealm(tokenState, realmId);
    }

    public static Request query(TokenState tokenState, String realmId,
                                      String minorVersion, String query,
                                      JsonPushEventHandler eventHandler,
                                      ObjectBlock successBlock,
                                      CloudErrorBlock errorBlock) {

        HashMap params = new HashMap ();
        params.put("query", query);
        params.put("minorversion", minorVersion);

        return requestBuilder(tokenState, realmId).appendStringToURL("query").setQueryParametersToURL(params).setHttpMethod(SessionHTTPMethod.GET).setAccept("application/json")
        .expectJSONAndStreamParse(eventHandler).setSuccessHandler(successBlock).setErrorHandler(errorBlock).build();
    }
}
