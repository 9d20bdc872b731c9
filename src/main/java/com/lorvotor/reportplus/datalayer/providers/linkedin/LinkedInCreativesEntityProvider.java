/*
 * Loads the creatives entity in two phases: the inherited entity load fills a fresh temporary
 * loader, then its rows are copied into the caller's loader while the derived name, title and text
 * columns are filled by lookup. Only rows whose first lookup column holds an ad InMail content URN
 * are looked up. Each batch of such ids goes into one request, and the response fills three
 * key-to-value caches. The token obtained first is shared by both phases, and local closure
 * classes carry mutable state across the asynchronous callbacks.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPJSONObjectBlock;
import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.FourObjectsBlock;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.TokenState;
import com.lorvotor.controls.TwoObjectsBlock;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.FillDatasetLookupsHelper;
import com.lorvotor.reportplus.datalayer.providers.DataLayerHttpRequestBuilder;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkedInCreativesEntityProvider extends LinkedInEntityProvider
{
    public LinkedInCreativesEntityProvider() {
        // "ctv.urn" is passed as the key column, and the map built below names the columns that
        // link creatives to campaigns and campaign groups.
        super(LinkedInProviderModel.ENTITY_CREATIVES, "Creatives", "ctv.urn",
                createCreativesEntityToFK());
    }

    private static HashMap createCreativesEntityToFK() {
        HashMap entityToFK = new HashMap();
        entityToFK.put(LinkedInProviderModel.ENTITY_CAMPAIGNS, "ctv.campaign");
        entityToFK.put(LinkedInProviderModel.ENTITY_CAMPAIGN_GROUPS, "ctv.campaignGroup");
        return entityToFK;
    }

    @Override
    public TaskHandle loadData(final IDataLayerContext context, final ProviderDataRequest request,
                               final IDataLoader loader, final DataLayerSuccessBlock handler,
                               final DataLayerErrorBlock errorHandler) {
        // Anonymous classes can only capture final locals, so this local class carries the values
        // assigned later inside callbacks (token, the temporary loader and the shared task
        // handle).
        final class LoadDataClosure {
            public IDataLayerContext context;
            public ProviderDataRequest request;
            public IDataLoader newLoader;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public Object token;
            public TaskHandle th;
            public IDataLoader loader;
        }

        final LoadDataClosure closure = new LoadDataClosure();
        closure.context = context;
        closure.request = request;
        closure.loader = loader;
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        // Everything else runs inside the token callback, so no data is requested until a token
        // exists; the handle returned to the caller is the one from getTokenState.
        return WebBasedProvidersUtility.getTokenState(
                closure.context,
                closure.request.getRequestContext().getUserContext(),
                closure.request.getDataSource(),
                closure.request.getDataSource().getProvider(),
                new DataLayerTaskObjectBlock() {
                    @Override
                    public TaskHandle invoke(Object token) {
                        closure.token = token;
                        // Raw rows go into this separate loader so that the caller's loader only
                        // ever receives the copied rows with lookups filled.
                        closure.newLoader = closure.context.getDataset().getNewDataLoader(false, false, closure.request.getRequestContext().getUserContext());
                        // One handle groups the base load and the copy step, which is added only
                        // after the base load succeeds.
                        closure.th = new TaskHandle();
                        closure.th.addInternalTask(LinkedInCreativesEntityProvider.this.baseLoadData(closure.context, closure.request,
                                closure.newLoader, new DataLayerSuccessBlock() {
                                    @Override
                                    public void invoke() {
                                        closure.th.addInternalTask(LinkedInCreativesEntityProvider.copyAndFillLookups(closure.context,
                                                closure.newLoader, closure.loader,
                                                LinkedInCreativesEntityProvider.this.createLookupMap(closure.request.getSelectedFields()), closure.request.getDataSource().getId(), (TokenState) closure.token,
                                                closure.handler, closure.errorHandler));
                                    }
                                }, closure.errorHandler));
                        return closure.th;
                    }
                }, errorHandler);
    }

    /**
     * Lets the nested callback reach the inherited loadData; calling loadData there directly would
     * re-enter this override.
     */
    private TaskHandle baseLoadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        return super.loadData(context, request, loader, handler, errorHandler);
    }

    /**
     * Returns the positions of the derived columns among the fields, e.g. [ctv.urn,
     * ctv.derived_name, ctv.campaign, ctv.derived_text] gives [1, 3]; with no selection, all
     * connector fields are scanned.
     */
    private ArrayList createLookupMap(ArrayList<Field> selectedFields) {
        ArrayList lookupDimMap = new ArrayList();

        ArrayList<Field> fields = selectedFields == null ? getConnector().getAllFields() : selectedFields;

        int i = 0;
        for (Field field : fields) {
            if (field.getFieldName().equals("ctv.derived_name") ||
                    field.getFieldName().equals("ctv.derived_title") ||
                    field.getFieldName().equals("ctv.derived_text")) {
                lookupDimMap.add(i);
            }
            ++i;
        }

        return lookupDimMap;
    }

    /**
     * Copies every row of the source loader into destinationLoader, letting
     * FillDatasetLookupsHelper fill the columns listed in lookupDimMap in batches;
     * processNextBatch starts the work, and the returned handle tracks it.
     */
    private static TaskHandle copyAndFillLookups(IDataLayerContext context,
                                                 IDataLoader loader,
                                                 IDataLoader destinationLoader,
                                                 ArrayList lookupDimMap,
                                                 String dsId,
                                                 TokenState token,
                                                 DataLayerSuccessBlock handler,
                                                 DataLayerErrorBlock errorHandler) {
        final class CopyAndFillLookupsClosure {
            public ArrayList lookupDimMap;
            public String dsId;
            public TokenState token;
        }

        final CopyAndFillLookupsClosure closure = new CopyAndFillLookupsClosure();
        closure.lookupDimMap = lookupDimMap;
        closure.dsId = dsId;
        closure.token = token;

        // The schema comes from the source dataset, so the destination is prepared with identical
        // columns.
        ArrayList<TableSchemaColumn> schema = DatasetMetadata.getSchemaFromDatasetFields(loader.getDataset().getMetadata().getFields());

        TaskHandle th = new TaskHandle();

        IDataRow row = destinationLoader.prepare(schema, context, errorHandler);

        // If preparation or iteration cannot start, an empty handle is returned and handler is not
        // called here.
        if (row == null) {
            return th;
        }

        IDatasetIterator iterator = loader.getDataset().iterator(errorHandler);

        if (iterator == null) {
            return th;
        }

        new FillDatasetLookupsHelper(iterator,
                schema, closure.lookupDimMap,
                loader.getRowCount(),
                destinationLoader, row, th,
                new TwoObjectsBlock() {
                    @Override
                    public Object invoke(Object obj, Object obj2) {
                        IDatasetIterator iterator = (IDatasetIterator) obj;
                        String[] keys = (String[]) obj2;
                        String id = (String) iterator.getObjectValue((Integer) closure.lookupDimMap.get(0));
                        // E.g. an id "urn:li:adInMailContent:12" is written into every key slot
                        // and the block returns true; any other id, or null, returns false.
                        if (id != null && NativeStringUtility.startsWith(id, LinkedInCreativesEntityProvider.AD_IN_MAIL_CONTENT_PREFIX)) {
                            for (int i = 0; i < closure.lookupDimMap.size(); ++i) {
                                keys[i] = id;
                            }
                            return NativeNullableUtility.wrapBool(true);
                        }

                        return NativeNullableUtility.wrapBool(false);
                    }
                }, new FourObjectsBlock() {
            @Override
            public Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
                return LinkedInCreativesEntityProvider.fetchLookups(closure.dsId,
                        (ArrayList[]) obj, (HashMap[]) obj2, closure.lookupDimMap, closure.token,
                        (DataLayerSuccessBlock) obj3, (DataLayerErrorBlock) obj4);
            }
        }, handler, errorHandler).processNextBatch();
        return th;
    }

    /**
     * The prefix is used three ways: to select rows, to strip ids before querying and to rebuild
     * cache keys from the response, so the cache keys match the original column values.
     */
    private static final String AD_IN_MAIL_CONTENT_PREFIX = "urn:li:adInMailContent:";

    private static TaskHandle fetchLookups(final String dsId,
                                           final ArrayList[] lookupValues,
                                           final HashMap[] keyVals,
                                           final ArrayList lookupDimMap,
                                           final TokenState token,
                                           final DataLayerSuccessBlock handler,
                                           final DataLayerErrorBlock errorHandler) {
        final class FetchLookupsClosure {
            public HashMap[] cache;
            public DataLayerSuccessBlock handler;
        }

        final FetchLookupsClosure closure = new FetchLookupsClosure();
        closure.cache = keyVals;
        closure.handler = handler;
        // Because the key block writes the same id into every key slot, the first list already
        // holds every id to fetch.
        ArrayList arr = lookupValues[0];
        String qs = "";

        // E.g. ids prefix+"12" and prefix+"34" give "ids=12&ids=34"; the ids are appended without
        // URL encoding.
        for (int i = 0; i < arr.size(); ++i) {
            String id = (String) arr.get(i);
            if (qs.length() > 0) {
                qs += "&";
            }
            qs += "ids=" + CPStringUtility.substring(id, AD_IN_MAIL_CONTENT_PREFIX.length());
        }

        // With no ids, handler runs synchronously and an empty handle is returned instead of a
        // request handle.
        if (qs.length() > 0) {
            DataLayerHttpRequestBuilder rb = new DataLayerHttpRequestBuilder(token, dsId, errorHandler);
            // The base URL ends with "&" so the id list can be appended directly, and the
            // projection limits each result to id, name and subject.
            rb.setURL("https://api.linkedin.com/v2/adInMailContentsV2?projection=(results*(id,name,subject))&")
                    .appendStringToURL(qs)
                    .setJSONSuccessHandler(new CPJSONObjectBlock() {
                        @Override
                        public void invoke(CPJSONObject b) {
                            LinkedInCreativesEntityProvider.processAdInMailContentsResponse(closure.cache, closure.handler, b);
                        }
                    })
                    .setRetainRequest(true);

            return rb.taskHandleBuildAndExecute();
        } else {
            closure.handler.invoke();
        }

        return new TaskHandle();
    }

    /**
     * Results are keyed by bare id, so the prefix is added back, e.g. key "12" becomes
     * prefix+"12". Slots 0, 1 and 2 receive name, subject and null, matching the lookupDimMap
     * positions in field order.
     */
    private static void processAdInMailContentsResponse(HashMap[] cache,
                                                        DataLayerSuccessBlock responseSuccessHandler,
                                                        CPJSONObject data) {
        CPJSONObject response = data;
        CPJSONObject results = response.resolveJSONForKey("results");

        ArrayList<String> keyVals = results.getKeys();
        for (int i = 0; i < keyVals.size(); ++i) {
            String key = keyVals.get(i);
            CPJSONObject result = results.resolveJSONForKey(key);
            String id = LinkedInCreativesEntityProvider.AD_IN_MAIL_CONTENT_PREFIX + key;
            cache[0].put(id, result.resolveStringForKey("name"));
            cache[1].put(id, result.resolveStringForKey("subject"));
            cache[2].put(id, NativeNullableUtility.wrapNull(null));
        }

        // Called once, after all results are cached, so the helper only resumes when the batch is
        // complete.
        responseSuccessHandler.invoke();
    }
}
