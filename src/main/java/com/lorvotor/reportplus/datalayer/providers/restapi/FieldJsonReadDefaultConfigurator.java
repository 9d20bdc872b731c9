/*
 * Builds the basic read settings for a field's JSON value: a map with the lookup key and an
 * integer type code. The sub-dictionary and prefix configurators start from this map.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;

import java.util.HashMap;

public class FieldJsonReadDefaultConfigurator implements
        IFieldJsonReadConfigurator {

    public static HashMap configurationFromField(RestApiProviderField field) {
        HashMap res = new HashMap();
        // The projection name is used when present; otherwise the internal name is the key.
        res.put("key", field.getProjectionName() != null ? field.getProjectionName() : field.getInternalName());
        res.put("type", TabularDataSourceConfig.dashboardDataTypeToInt(field.getType()));
        return res;
    }
    
    @Override
    public HashMap configuration(RestApiProviderField field) {
        return FieldJsonReadDefaultConfigurator.configurationFromField(field);
    }
    
    @Override
    public IFieldJsonReadConfigurator create(HashMap configurationProperties) {
        // This configurator takes no properties, and create returns null here.
        return null;
    }
}
