/*
 * Field read configurator that points a field at a value inside a list of objects, picking the
 * object whose match key equals a value taken from the field name.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class FieldJsonReadFromSubDictionary implements
        IFieldJsonReadConfigurator {
    @Override
    public HashMap configuration(RestApiProviderField field) {
        HashMap res = FieldJsonReadDefaultConfigurator.configurationFromField(field);
        // Example: with separator ':', internal name 'attr:color', container 'items', matchKey
        // 'name' and valueKey 'value', the key becomes /items/[?(@.name=='color')]/value; any
        // parts after the second are ignored.
        String[] parts = NativeStringUtility.split(field.getInternalName(), matchValueSeparator);
        // When the name has no separator, the default key and type are kept.
        if (parts.length > 1) {
            String fieldValue = parts[1];
            String key = "/" + mainContainer + "/[?(@." + matchKey + "=='" + fieldValue + "')]/" + valueKey;
            res.put("key", key);
        }
        return res;
    }

    /**
     * The no-argument form leaves every setting null and serves as a prototype for create.
     */
    public FieldJsonReadFromSubDictionary () {    
    }
    
    public FieldJsonReadFromSubDictionary (HashMap configuration) {
        this.mainContainer = JsonUtility.loadString(configuration, "mainContainer");
        this.matchKey = JsonUtility.loadString(configuration, "matchKey");
        this.matchValueSeparator = JsonUtility.loadString(configuration, "matchValueSeparator");
        this.valueKey = JsonUtility.loadString(configuration, "valueKey");        
    }
    
    @Override
    public IFieldJsonReadConfigurator create(HashMap configuration) {
        return new FieldJsonReadFromSubDictionary(configuration);
    }

    private String mainContainer;
    private String matchKey;
    private String matchValueSeparator;
    private String valueKey;
}
