/*
 * Field read configurator that maps a dotted field name to a slash-separated JSON path and gives
 * every field the same configured type code.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class JsonObjectPropertyReadConfigurator implements
        IFieldJsonReadConfigurator {

    public JsonObjectPropertyReadConfigurator () {
    }
    
    public JsonObjectPropertyReadConfigurator (HashMap configuration) {
    	qualified = JsonUtility.loadBool(configuration, "qualified");
    	// columnType defaults to 0 when it is absent; the no-argument constructor leaves qualified
    	// false and type 0.
    	type = JsonUtility.loadInt(configuration, "columnType", 0);
    }
    
	@Override
    public HashMap configuration(RestApiProviderField field) {
    	HashMap result = new HashMap();
        // A qualified name drops everything up to and including its first dot.
        String key = qualified ? CPStringUtility.substring(field.getInternalName(), NativeStringUtility.indexOf(field.getInternalName(), ".") + 1) :
        					field.getInternalName();
        // Example: qualified 'Order.Customer.Name' becomes 'Customer.Name' and then
        // '/Customer/Name'; unqualified, it becomes '/Order/Customer/Name'.
        key = "/" + NativeStringUtility.replace(key, ".", "/");
    	result.put("key", key);
    	result.put("type", type);
        return result;
    }

    @Override
    public IFieldJsonReadConfigurator create(HashMap configurationProperties) {
        return new JsonObjectPropertyReadConfigurator(configurationProperties);
    }
    
    private boolean qualified;
    private int type;
}
