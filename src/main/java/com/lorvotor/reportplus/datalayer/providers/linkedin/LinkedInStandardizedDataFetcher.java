/*
 * Fetches one category of LinkedIn standardized data and stores id-to-name pairs in the first of
 * the shared cache maps. fetchData builds its request through getRequestBuilder. The builder's
 * JSON handler parses the response with processStandardizedDataResponse and then calls the success
 * handler. Failures go to the error handler given to the builder.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPJSONObjectBlock;
import com.lorvotor.controls.LinkedInOAuthProvider;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.DataLayerHttpRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkedInStandardizedDataFetcher {

    private static String apiBase = "https://api.linkedin.com";
    private static String versionHeaderKey = "LinkedIn-Version";
    private static String versionHeaderValue = "202503";
    private String _dsId;
    private LinkedInStandardizedDataCategory _standardizedDataCategory;
    private HashMap[] _cache;
    private TokenState _token;
    private DataLayerSuccessBlock _handler;
    private DataLayerErrorBlock _errorHandler;

    public LinkedInStandardizedDataFetcher(String dsId, LinkedInStandardizedDataCategory standardizedDataCategory,
                                           HashMap[] cache, TokenState token, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        _dsId=dsId;
        _standardizedDataCategory=standardizedDataCategory;
        _cache=cache;
        _token=token;
        _handler=successHandler;
        _errorHandler=errorHandler;
    }

        /**
         * Batch categories append "?" and queryString to the resource path, as in
         * /rest/titles?ids=...; other categories ignore queryString. Returns the handle of the
         * executed request.
         */
        public TaskHandle fetchData(String queryString)
        {
            DataLayerHttpRequestBuilder builder = getRequestBuilder();

            if (_standardizedDataCategory.allowsBatchQuery())
            {
                builder.appendStringToURL("/rest/").appendStringToURL(_standardizedDataCategory.toResourcePath()).appendStringToURL("?").appendStringToURL(queryString);
            }
            else
            {
                // Categories without batch queries request the whole resource list, ignoring the query string
                builder.appendStringToURL("/rest/").appendStringToURL(_standardizedDataCategory.toResourcePath());
            }

            return builder.taskHandleBuildAndExecute();
        }

        private void processStandardizedDataResponse(HashMap[] cache, DataLayerSuccessBlock handler, CPJSONObject json)
        {
            String name = "";

            // the structure of the objects for each city, country, function, industry is deeply nested and relatively complex.
            // just try to grab the useful fields
            if (_standardizedDataCategory.allowsBatchQuery())
            {
                // Batch responses keep their entries in a results object keyed by the bare id. The
                // prefix is added back so the keys match full URNs.
                CPJSONObject results = json.resolveJSONForKey("results");
                ArrayList resultKeys = results.getKeys();
                for (int kk = 0; kk < resultKeys.size(); kk++)
                {
                    String urnId = (String)resultKeys.get(kk);
                    CPJSONObject val = results.resolveJSONForKey(urnId);
                    name = "";
                    urnId = _standardizedDataCategory.toPrefix() + urnId;
                    // The name comes from name.localized.en_US, or else from
                    // defaultLocalizedName.value; an entry with neither is not cached.
                    if (val.containsKey("name"))
                    {
                        name = val.resolveJSONForKey("name").resolveJSONForKey("localized").resolveStringForKey("en_US");
                        cache[0].put(urnId, name);
                    }
                    else if (val.containsKey("defaultLocalizedName"))
                    {
                        name = val.resolveJSONForKey("defaultLocalizedName").resolveStringForKey("value");
                        cache[0].put(urnId, name);
                    }
                }
            }
            else
            {
                // the list response keeps its entries under "elements"
                ArrayList elements = json.resolveListForKey("elements");
                for (int kk = 0; kk < elements.size(); kk++)
                {
                    HashMap element = NativeDataLayerUtility.getJsonObject(elements.get(kk));
                    // The id must be a Long, because casting an Object to long unboxes it; any
                    // other type throws ClassCastException.
                    long id = (long)element.get("id");
                    String nestedId = _standardizedDataCategory.toPrefix() + id;
                    String nestedName = (String)NativeDataLayerUtility.getJsonObject(NativeDataLayerUtility.getJsonObject(element.get("name")).get("localized")).get("en_US");
                    // Keys are full URNs, such as the function prefix followed by 4, and a later
                    // entry overwrites an earlier one with the same key.
                    cache[0].put(nestedId, nestedName);
                }
            }

            // Called once per response, after every entry has been cached.
            handler.invoke();
        }

        private DataLayerHttpRequestBuilder getRequestBuilder()
        {
            // Each call makes a new builder from the OAuth provider, token, data source id and
            // error handler, and sets the base URL, the version header, the JSON handler and
            // setRetainRequest(true) before returning.
            DataLayerHttpRequestBuilder builder = new DataLayerHttpRequestBuilder(new LinkedInOAuthProvider(null), _token, _dsId, _errorHandler);
            builder.setURL(apiBase).addHeader(versionHeaderKey, versionHeaderValue).setJSONSuccessHandler(new CPJSONObjectBlock() {
                public void invoke(CPJSONObject json) {
                    processStandardizedDataResponse(_cache, _handler, json);
                }
            }).setRetainRequest(true);

            return builder;
        }
}
