/*
 * Sends one data-processing task to a remote scoring web service and turns its JSON reply into one
 * value list per output field. executeDataTask builds a POST request with the task key as a bearer
 * token. The body wraps the input rows under "Inputs" and the parameter values under
 * "GlobalParameters". The reply arrives in a callback, where parseResult finds the "Results"
 * object and the output list, and parseResultList splits the row objects into typed column lists
 * for the success handler. Transport and parsing failures go to the error handler.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.SessionResponseType;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceMetadataProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class AzureTaskExecutor {

    public AzureTaskExecutor() {
    }

    /**
     * Returns the handle right after execute() is called. Results reach the caller only through
     * successHandler or errorHandler, never through the returned handle.
     */
    public TaskHandle executeDataTask(IDataLayerContext context, final AzureMLDataProcessingTask dataTask, ArrayList inputValues, NativeTypedDictionary parametersDictionary, final ArrayList<DataProcessingOutputField> outputFields, final DataLayerObjectSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        final TaskHandle ret = new TaskHandle();
        final String url = dataTask.getUrl();
        
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.setURL(url);
        builder.addHeader("Authorization", "Bearer " + dataTask.getKey());
        
        HashMap r = new HashMap();
        HashMap sr = new HashMap();

        // The task's input attribute name replaces the default "input1" only when it is neither
        // null nor empty.
        String inputName = "input1";
        if(!StringHelper.isNullOrEmpty(dataTask.getInputAttributeName()))
            inputName = dataTask.getInputAttributeName();
        
        sr.put(inputName, inputValues);
        // With default names the body has the shape {"Inputs": {"input1": [rows]},
        // "GlobalParameters": {values}}.
        r.put("Inputs", sr);
        
        // A null parameter dictionary yields an empty map, so "GlobalParameters" is still written
        // into the body.
        HashMap g = this.getParametersDictionary(dataTask, parametersDictionary);

        r.put("GlobalParameters", g);

        String body = NativeDataLayerUtility.serializeToJson(r, errorHandler);
        // When serialization yields null, the handle is returned and no request is sent.
        if (body == null)
            return ret;
        
        builder.setBody(body);
        builder.setHttpMethod(SessionHTTPMethod.POST);

        builder.setAccept("application/json");
        builder.setResponseType(SessionResponseType.JSON);
        builder.setContentType("application/json");

        builder.setRequestSuccessBlock(new RequestSuccessBlock() {

            public void invoke(RequestBase sender, Object result) {

                // The output name falls back to "output1" under the same null-or-empty rule as the
                // input name.
                String outputColumn = "output1";
                if(!StringHelper.isNullOrEmpty(dataTask.getOutputAttributeName()))
                    outputColumn = dataTask.getOutputAttributeName();
                
                // This local list shadows the outer handle. parseResult returns null only after it
                // has already reported an error, so the success handler is skipped in that case.
                ArrayList ret = parseResult((CPJSONObject) result, outputColumn, outputFields, errorHandler);
                if (ret == null)
                    return;

                successHandler.invoke(ret);
            }
        });

        builder.setErrorHandler(new CloudErrorBlock() {

            public void invoke(CloudError error) {
                // The cloud error is converted together with the task URL, so the reported error
                // names the endpoint that failed.
                errorHandler.invoke(WebResourceMetadataProvider.getRPErrorFromCloudError(error, url, ""));
            }
        });

        builder.setRetainRequest(true);
        builder.build().execute();
        
        return ret;
    }

    /**
     * A null dictionary gives a fresh empty map. Otherwise the dictionary's own values map is
     * returned as is.
     */
    private static HashMap getParametersDictionary(AzureMLDataProcessingTask dataTask, NativeTypedDictionary parametersDictionary){
        if(parametersDictionary == null)
        return new HashMap();

        HashMap values = parametersDictionary.getValuesDictionary();
        
        return values;
    }

    /**
     * Expects a reply shaped like {"Results": {outputColumn: [row objects]}}. A missing "Results"
     * object or a missing output list is reported as a ReportPlusError that names the element, and
     * the method returns null.
     */
    private static ArrayList parseResult(CPJSONObject result, String outputColumn, ArrayList<DataProcessingOutputField> outputFields, DataLayerErrorBlock errorHandler) {
        CPJSONObject res = result.resolveJSONForKey("Results");
        if (res == null) {
            errorHandler.invoke(new ReportPlusError("Results element not found"));
            return null;
        }

        ArrayList outputValues = res.resolveListForKey(outputColumn);
        if (outputValues == null) {
            errorHandler.invoke(new ReportPlusError(outputColumn + " element not found"));
            return null;
        }
        
        return parseResultList(outputValues, outputFields, errorHandler);
    }

    /**
     * Builds column-major output: one list per output field, each sized to the number of rows. For
     * example, 3 rows and 2 fields produce 2 lists of 3 values each.
     */
    private static ArrayList parseResultList(ArrayList outputValues, ArrayList<DataProcessingOutputField> outputFields, DataLayerErrorBlock errorHandler) {
        final int len1 = outputValues.size();
        int len2 = outputFields.size();

        ArrayList ret = new ArrayList();

        boolean[] isDoubleList = new boolean[len2];
        boolean[] isBoolean = new boolean[len2];
        ArrayList pns = new ArrayList();
        for (int i = 0; i < len2; i++) {

            DataProcessingOutputField field = outputFields.get(i);
            pns.add(field.getOutputColumnName());

            // NUMBER fields get a primitive double list. Every other type gets an object list.
            switch (field.getDataType()) {
                case NUMBER:
                    isDoubleList[i] = true;
                    ret.add(new DoubleArrayBackedList(len1));
                    break;
                default:
                    ret.add(new ObjectArrayBackedList(len1));
                    break;
            }

            // The boolean flag is only consulted for NUMBER fields; other fields take their values
            // as they are.
            isBoolean[i] = field.getIsBoolean();
        }

        for (int i = 0; i < len1; i++) {
            // Each row item is converted to a map, and values are then looked up in it by each
            // field's output column name.
            HashMap jsonArray1 = NativeDataLayerUtility.getJsonObject(outputValues.get(i));
            for (int j = 0; j < len2; j++) {
                String pn = (String) pns.get(j);
                if (isDoubleList[j]) {
                    DoubleArrayBackedList list1 = (DoubleArrayBackedList) ret.get(j);
                    double v = Double.NaN;

                    // A boolean stored in a numeric column becomes 1 when it is present and true,
                    // and 0 otherwise. For example, true gives 1.0, while false or a missing key
                    // gives 0.0.
                    if (isBoolean[j]) {
                        Boolean v1 = JsonUtility.loadOptionalBool(jsonArray1, pn);
                        if (!NativeDataLayerUtility.isNullBool(v1) && NativeDataLayerUtility.unwrapBool(v1)) {
                            v = 1;
                        } else {
                            v = 0;
                        }
                    } else {
                        Number n1 = JsonUtility.loadOptionalDouble(jsonArray1, pn);
                        // A missing or null number leaves the NaN default in place.
                        if (!NativeDataLayerUtility.isNullDouble(n1)) {
                            v = NativeDataLayerUtility.unwrapDouble(n1);
                        }
                    }
                    list1.add(v);
                } else {
                    // Non-numeric values are passed through wrapNull before they are stored.
                    Object v = JsonUtility.loadObject(jsonArray1, pn);
                    ((ObjectArrayBackedList) ret.get(j)).add(NativeDataLayerUtility.wrapNull(v));
                }
            }
        }
        return ret;
    }
}
