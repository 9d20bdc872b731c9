/*
 * Base for data requests. It turns a JSON response into a ReportPlusGetDataPayload built from
 * three maps. Each entry of the "values" list becomes either a resource result, if it has a "Url"
 * key, or a DataTableResult, and each is keyed by its widget id. Each key of the optional "errors"
 * object becomes a ReportPlusGetDataError stored under that key.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataTableResult;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ReportPlusDataRequestBase extends ReportPlusRequestBase {
    public ReportPlusDataRequestBase(
            String action,
            RequestSuccessBlock success,
            RequestErrorBlock error)
    {
        super(action, success, error);
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        // parse out the data and resource results
        HashMap dictResults = new HashMap();
        HashMap dictResource = new HashMap();
        ArrayList arrVals = json.resolveListForKey("values");
        // A missing "values" list is not an error; the payload then carries empty result and
        // resource maps.
        if(arrVals != null)
        {
            int count = arrVals.size();
            for (int i = 0; i <count; i++) {
                CPJSONObject obj = CPJSONObject.createFromJSONObject(arrVals.get(i));
                // The presence of "Url" alone decides whether an entry is a resource result; every
                // other entry is parsed as table data.
                if(obj.containsKey("Url"))
                {
                    // is a resource result
                    ReportPlusResourceResult result = new ReportPlusResourceResult(obj.getJSONObject());
                    // Entries with the same widget id overwrite each other, so the later one in
                    // the list wins.
                    dictResource.put(result.getWidgetId(), result);
                }
                else{
                    DataTableResult result = new DataTableResult(obj.getJSONObject());
                    dictResults.put(result.getWidgetId(), result);
                }
            }
        }
        ArrayList errDictionary;
        CPJSONObject errs = null;
        // "errors" is optional; without it the error map stays empty.
        if(json.containsKey("errors")) {
            errs = json.resolveJSONForKey("errors");
        }
        HashMap dicterrors = new HashMap();

        if(errs != null)
        {
            errDictionary = errs.getKeys();
            for (int i = 0; i < errDictionary.size(); i++) {
                String key = (String) errDictionary.get(i);
                ReportPlusGetDataError err = new ReportPlusGetDataError(key, (CPJSONObject.createFromJSONObject(errs.resolveObjectForKey(key)).getJSONObject()));
                dicterrors.put(key, err);
            }

        }
        ReportPlusGetDataPayload payload = new ReportPlusGetDataPayload(dictResults, dicterrors, dictResource);
        return payload;
    }

    @Override
    public String resolveAction() {
        // Subclasses that do not override resolveAction use this data path.
        return "Dashboard/Data/";
    }
}
