/*
 * Supplies the LinkedIn connector's shared configuration: the JSON loaded from the
 * linkedin-commons.json resource and the custom parameters that go with it.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.json.UnixTimeValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiStartAndCountPagination;

import java.util.HashMap;

public class LinkedInCommons {

    public static HashMap getJson() {
        // The resource is located relative to LinkedInEntityProvider's class, and its text is
        // deserialised into a HashMap.
        HashMap json = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource(LinkedInEntityProvider.class, "linkedin-commons.json"));
        return json;
    }

    public static HashMap getPrototypes() {
        // Keys are the converter names, and each call builds new instances.
        HashMap res = new HashMap();
        res.put("id-value-converter", new LinkedInIdValueConverter());
        res.put("urn-value-converter", new LinkedInUrnValueConverter());
        res.put("array-value-converter", new LinkedInArrayValueConverter());
        res.put("unix-time-value-converter", new UnixTimeValueConverter());
        res.put("unix-time-value-converter", new UnixTimeValueConverter());
        res.put("creative-variables-value-converter", new LinkedInCreativeVariableValueConverter());

        return res;
    }

    /**
     * Nests the prototype map under configurationExtensionsPrototypes and adds a start-and-count
     * pagination object, also created fresh on each call.
     */
    public static HashMap getCustomParams() {
        HashMap res = new HashMap();
        res.put("configurationExtensionsPrototypes", getPrototypes());
        res.put("start-and-count", new RestApiStartAndCountPagination());
        return res;
    }
}
