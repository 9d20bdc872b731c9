/*
 * Fetches work items as streamed JSON from a TFS REST endpoint, sending their ids in
 * comma-separated batches of at most 100. setWorkItemIds stores the id list and resets a cursor.
 * getRequestParameters and getNextPageParameter then each pull the next batch through
 * getNextIdsParameter, so the cursor is state shared by every paging call. setWorkItemIds must
 * therefore run before the first request. Optional asOf and field-name settings are added to every
 * request's parameters, and the request itself is built by TFSRequestBuilder.
 */
package com.lorvotor.reportplus.datalayer.providers.tfs;

import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.providers.json.JSONClient;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPushEventHandlerWithInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class TFSClient extends JSONClient {

    private ArrayList<String> ids;
    /**
     * Index of the first id not yet sent; it advances by 100 per batch and is clamped to
     * ids.size().
     */
    private int idsPosition;

    private String asOf;
    private String fieldsParameter;

    private String baseUrl;
    private AuthenticationCredentials credentials;

    public TFSClient(String baseUrl, AuthenticationCredentials credentials) {
        this.baseUrl = baseUrl;
        this.credentials = credentials;
        // Names the paging parameter "ids", so getRequestParameters stores each id batch under
        // that key.
        this.setOffsetParameterName("ids");
        this.setSupportsPropertySelection(true);
        setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
    }

    /**
     * The url argument is not used: the request is built from the stored baseUrl plus path, and
     * the JSON response is stream-parsed into pushEventHandler.
     */
    protected IRequest createRequest(String url, String path, HashMap parameters, JSONPushEventHandlerWithInfo pushEventHandler, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        return TFSRequestBuilder.createTFSRequestBuilder(baseUrl, path, parameters, credentials)
            .expectJSONAndStreamParse(pushEventHandler)
            .setRequestSuccessBlock(successBlock)
            .setRequestErrorBlock(errorBlock)
            .build();
    }

    public void setWorkItemIds(ArrayList<String> ids) {
        this.ids = ids;
        this.idsPosition = 0;
    }

    public void setAsOfParameter(String asOf) {
        this.asOf = asOf;
    }

    public void setFieldNames(ArrayList<String> fieldNames) {
        // Stored as one joined string and used only when a request supplies no field names of its
        // own.
        this.fieldsParameter = getCommaSeparatedList(fieldNames);
    }

    /**
     * Joins the elements with commas and no spaces, for example ["Title","State"] gives
     * "Title,State".
     */
    private static String getCommaSeparatedList(ArrayList<String> arrayList) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String element: arrayList) {
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(element);
        }
        return NativeDataLayerUtility.getStringFromBuilder(builder);
    }

    /**
     * Ignores its arguments; each call consumes the next id batch and moves the shared cursor
     * forward.
     */
    protected String getNextPageParameter(HashMap parameters, int query, int offset) {
        return getNextIdsParameter();
    }

    protected HashMap getRequestParameters(NativeTypedDictionary query, ArrayList<String> fieldNames, String next_link) {

        HashMap parameters = new HashMap();

        parameters.put("api-version", "1.0");

        // With no next_link, the next id batch is taken and the cursor advances; a supplied
        // next_link is sent unchanged as the ids value.
        if (next_link == null) {
            parameters.put(getOffsetParameterName(), getNextIdsParameter());
        } else {
            parameters.put(getOffsetParameterName(), next_link);
        }

        if (asOf != null) {
            parameters.put("asOf", asOf);
        }

        // Field names passed for this request take precedence over those stored by setFieldNames.
        if (fieldNames != null && fieldNames.size() > 0) {
            parameters.put("fields", getCommaSeparatedList(fieldNames));
        } else if (fieldsParameter != null) {
            parameters.put("fields", this.fieldsParameter);
        }

        return parameters;
    }

    /**
     * With 250 ids, the calls return ids 0–99, then 100–199, then 200–249 (the cursor is clamped
     * from 300 to 250), and after that null.
     */
    private String getNextIdsParameter() {
        if (idsPosition < ids.size()) {
            StringBuilder builder = new StringBuilder();

            int startIdx = idsPosition;
            idsPosition += 100;
            if (idsPosition > ids.size()) {
                idsPosition = ids.size();
            }

            for (int i = startIdx; i < idsPosition; i++) {
                if (i > startIdx) {
                    builder.append(",");
                }
                builder.append(ids.get(i));
            }

            return NativeDataLayerUtility.getStringFromBuilder(builder);
        }

        return null;
    }
}
