/*
 * Builds a URN-style string from a raw value, using the "entity" key of a configuration map; a
 * no-argument instance acts as a factory whose create returns a configured converter.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.HashMap;

public class LinkedInUrnValueConverter implements ValueConverter, IConfigurationObjectFactory {

    private String entity = null;
    public LinkedInUrnValueConverter() {

    }

    public LinkedInUrnValueConverter(HashMap configuration) {
        entity = JsonUtility.loadString(configuration, "entity");
    }

    public Object convert(Object value) {
        // With entity "person" and value 42 this yields "urn:person:42".
        return "urn:" + entity + ":" + value;
    }

    @Override
    public Object create(HashMap configuration) {
        return new LinkedInUrnValueConverter(configuration);
    }
}
