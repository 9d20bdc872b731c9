/*
 * Strips the urn:<entity>: prefix from an id value, with entity read from the configuration;
 * create builds a configured instance of the converter.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.HashMap;

public class LinkedInIdValueConverter implements ValueConverter, IConfigurationObjectFactory {
    private String _entity = null;

    public LinkedInIdValueConverter() { }
    public LinkedInIdValueConverter(HashMap config)
    {
        _entity = JsonUtility.loadString(config, "entity");
    }
    public Object convert(Object input) {
        String prefix = "urn:" + _entity + ":";
        String s = input.toString();
        // Cuts off as many leading characters as the prefix has, without comparing them. With
        // entity x, the input urn:x:42 gives a prefix length of 6 and a length of 2, and returns
        // 42.
        int length = s.length() - prefix.length();
        return NativeStringUtility.substring(s, prefix.length(), length);
    }
    public Object create(HashMap config)
    {
        return new LinkedInIdValueConverter(config);
    }
}
