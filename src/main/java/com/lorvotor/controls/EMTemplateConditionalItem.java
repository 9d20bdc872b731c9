/*
 * A JSON-backed item that stores a list under "conditionals" and a fallback value under "default",
 * both set by the constructor.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplateConditionalItem extends CPJSONObject {

	public EMTemplateConditionalItem(ArrayList conditionals, Object defaultValue) {
		setConditionals(conditionals);
		setDefaultValue(defaultValue);
	}
	
	public ArrayList setConditionals(ArrayList value){
		setValueForKey("conditionals", value);
		return value;
	}
	
	public Object setDefaultValue(Object value){
		
        // A null default goes directly to the underlying JSON object's put instead of through
        // setValueForKey.
        if (value == null) {
            getJSONObject().put("default", null);
            return value;
        }
		
		setValueForKey("default", value);
		return value;
	}
}
