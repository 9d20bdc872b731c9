/*
 * Fetches LinkedIn creative details in batches and writes them into a cache owned by the caller.
 * fetchData builds one OAuth-authenticated request against the category's REST resource for the ad
 * account. Its JSON success handler hands the response to processResponse, which picks a parser by
 * creative category. The parsers fill the shared array of HashMaps slot by slot while holding a
 * lock on that array, then invoke the success handler. Request errors go to the error handler that
 * was passed to the request builder.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPJSONObjectBlock;
import com.lorvotor.controls.LinkedInOAuthProvider;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.DataLayerHttpRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkedInCreativeFetcher {

    /**
     * Every request targets this base and carries the LinkedIn-Version header plus an
     * X-RestLi-Method header of BATCH_GET.
     */
    private static String apiBase = "https://api.linkedin.com";
    private static String methodHeaderKey = "X-RestLi-Method";
    private static String methodHeaderValue = "BATCH_GET";
    private static String versionHeaderKey = "LinkedIn-Version";
    private static String versionHeaderValue = "202503";
    private String _adAccountId;
    private LinkedinCreativeCategory _creativeCategory;
    /**
     * The parsers write to indices 0 to 6, so the array needs at least seven maps. Slot 0 holds
     * ids, 1 campaign groups, 2 dscStatus, 3 dscAdType, 4 dscName or an InMail name, 5 a title or
     * subject, and 6 commentary.
     */
    private HashMap[] _cache;
    private TokenState _token;
    private DataLayerSuccessBlock _handler;
    private DataLayerErrorBlock _errorHandler;
    private String _dsId;

    public LinkedInCreativeFetcher(String dsId, String adAccountId, LinkedinCreativeCategory creativeCategory, HashMap[] cache, TokenState token, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        _dsId = dsId;
        _adAccountId = adAccountId;
        _creativeCategory = creativeCategory;
        _cache = cache;
        _token = token;
        _handler = handler;
        _errorHandler = errorHandler;
    }

    /**
     * Substitutes the account id for the {adAccountId} placeholder, so with account 123 that
     * placeholder becomes 123.
     */
    private String replaceAccountId(String url) {
        return NativeStringUtility.replace(url, "{adAccountId}", this._adAccountId);
    }

    /**
     * ids is appended verbatim after "?", so the caller supplies the whole query string. The URL
     * is the base, "/rest/", the category's resource path, "?", then ids.
     */
    public TaskHandle fetchData(String ids) {
        DataLayerHttpRequestBuilder builder = getRequestBuilder();
        builder.appendStringToURL("/rest/").appendStringToURL(replaceAccountId(this._creativeCategory.toResourcePath())).appendStringToURL("?").appendStringToURL(ids);
        return builder.taskHandleBuildAndExecute();
    }

    /**
     * Used for both shares and posts. Each key under results is stored in slot 0 against itself
     * and gets entries in slots 2 to 6, with wrapped nulls where adContext or content is absent.
     */
    private void processSharesResponse(HashMap[] cache, DataLayerSuccessBlock handler, CPJSONObject obj) {
        synchronized (cache) {
            CPJSONObject results = obj.resolveJSONForKey("results");
            ArrayList<String> ids = results.getKeys();

            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                CPJSONObject result = results.resolveJSONForKey(id);
                cache[0].put(id, id);

                if (result.containsKey("adContext")) {
                    CPJSONObject adContext = result.resolveJSONForKey("adContext");
                    cache[2].put(id, adContext.resolveStringForKey("dscStatus"));
                    cache[3].put(id, adContext.resolveStringForKey("dscAdType"));
                    cache[4].put(id, adContext.resolveStringForKey("dscName"));
                } else {
                    cache[2].put(id, NativeNullableUtility.wrapNull(null));
                    cache[3].put(id, NativeNullableUtility.wrapNull(null));
                    cache[4].put(id, NativeNullableUtility.wrapNull(null));
                }

                if (result.containsKey("content")) {
                    CPJSONObject contentObj = result.resolveJSONForKey("content");
                    // An article title is preferred over a media title; content with neither
                    // stores a wrapped null.
                    if (contentObj.containsKey("article")) {
                        CPJSONObject article = contentObj.resolveJSONForKey("article");
                        cache[5].put(id, article.resolveStringForKey("title"));
                    } else if (contentObj.containsKey("media")) {
                        CPJSONObject media = contentObj.resolveJSONForKey("media");
                        cache[5].put(id, media.resolveStringForKey("title"));
                    } else {
                        cache[5].put(id, NativeNullableUtility.wrapNull(null));
                    }
                } else {
                    cache[5].put(id, NativeNullableUtility.wrapNull(null));
                }

                cache[6].put(id, result.resolveStringForKey("commentary"));
            }
        }

        // The handler runs after the lock on the cache is released.
        handler.invoke();
    }

    /**
     * InMail results fill only the name and subject slots with data. Slots 2, 3 and 6 get wrapped
     * nulls, and slots 0 and 1 are not written.
     */
    private void processInMailContentsResponse(HashMap[] cache, DataLayerSuccessBlock handler, CPJSONObject obj) {
        synchronized (cache) {
            CPJSONObject results = obj.resolveJSONForKey("results");
            ArrayList<String> ids = results.getKeys();

            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                CPJSONObject result = results.resolveJSONForKey(id);
                cache[2].put(id, NativeNullableUtility.wrapNull(null));
                cache[3].put(id, NativeNullableUtility.wrapNull(null));
                cache[4].put(id, result.resolveStringForKey("name"));
                cache[5].put(id, result.resolveStringForKey("subject"));
                cache[6].put(id, NativeNullableUtility.wrapNull(null));
            }        
        }

        handler.invoke();
    }

    /**
     * Campaign results write only slot 1, keyed by the campaigns prefix joined to the returned id.
     * For example, prefix P and id 42 give key P42, while the lookup in results uses plain 42.
     */
    private void processCampaignsResponse(HashMap[] cache, DataLayerSuccessBlock handler, CPJSONObject obj) {
        synchronized (cache) {
            LinkedinCreativeCategory category = LinkedinCreativeCategory.campaigns;
            CPJSONObject results = obj.resolveJSONForKey("results");
            ArrayList<String> ids = results.getKeys();

            for (int i = 0; i < ids.size(); i++) {
                String initialId = ids.get(i);
                String id = category.toPrefix() + initialId;
                CPJSONObject result = results.resolveJSONForKey(initialId);
                cache[1].put(id, result.resolveStringForKey("campaignGroup"));
            }
        }

        handler.invoke();
    }

    /**
     * Shares and posts go to the shares parser, while inMailContents and campaigns go to their own
     * parsers. Any other category only invokes the handler and leaves the cache untouched.
     */
    private void processResponse(HashMap[] cache, DataLayerSuccessBlock handler, CPJSONObject obj) {
        if (!this._creativeCategory.equals(LinkedinCreativeCategory.shares) && !this._creativeCategory.equals(LinkedinCreativeCategory.posts)) {
            if (this._creativeCategory.equals(LinkedinCreativeCategory.inMailContents)) {
                processInMailContentsResponse(cache, handler, obj);
            } else if (this._creativeCategory.equals(LinkedinCreativeCategory.campaigns)) {
                processCampaignsResponse(cache, handler, obj);
            } else {
                handler.invoke();
            }
        } else {
            processSharesResponse(cache, handler, obj);
        }
    }

    private DataLayerHttpRequestBuilder getRequestBuilder() {
        // Builds a fresh builder per fetch with a LinkedIn OAuth provider, the stored token, the
        // data source id and the error handler.
        LinkedInOAuthProvider auth = new LinkedInOAuthProvider(null);
        DataLayerHttpRequestBuilder builder = new DataLayerHttpRequestBuilder(auth, this._token, this._dsId, this._errorHandler);
        builder.setURL(LinkedInCreativeFetcher.apiBase)
               .addHeader(LinkedInCreativeFetcher.versionHeaderKey, LinkedInCreativeFetcher.versionHeaderValue)
               .addHeader(LinkedInCreativeFetcher.methodHeaderKey, LinkedInCreativeFetcher.methodHeaderValue)
               .setJSONSuccessHandler(new CPJSONObjectBlock() {
                    @Override
                    public void invoke(CPJSONObject obj) {
                        // Reads the cache and handler from the fields set in the constructor.
                        processResponse(_cache, _handler, obj);
                    }
               }).setRetainRequest(true);
        return builder;
    }
}
