package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 * Field read configurator that takes the default key and trims a configured prefix from its start.
 */
public class FieldJsonRemovePrefix implements IFieldJsonReadConfigurator {
    @Override
    public HashMap configuration(RestApiProviderField field) {
        HashMap res = FieldJsonReadDefaultConfigurator.configurationFromField(field);
        String key = (String)res.get("key");
        // Drops as many leading characters as the prefix has, without checking that they match:
        // prefix 'data_' turns 'data_total' into 'total'.
        key = CPStringUtility.substring(key, prefix.length());
        res.put("key", key);
        return res;
    }
    
    public FieldJsonRemovePrefix () {    
    }
    
    public FieldJsonRemovePrefix (HashMap configuration) {
        // The prefix comes from the 'prefix' entry of the configuration map.
        this.prefix = JsonUtility.loadString(configuration, "prefix");
    }
    
    @Override
    public IFieldJsonReadConfigurator create(HashMap configuration) {
        return new FieldJsonRemovePrefix(configuration);
    }

    private String prefix;
}
