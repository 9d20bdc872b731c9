/*
 * Flattens an ArrayList value into one comma-separated string built from each element's toString
 * text.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkedInArrayValueConverter implements ValueConverter, IConfigurationObjectFactory {

    public LinkedInArrayValueConverter() {}

    /**
     * The params map is accepted but not read.
     */
    public LinkedInArrayValueConverter(HashMap params) {}

    @Override
    public Object convert(Object value) {
        // Non-list input fails this cast. An empty list gives "" and [1, "a", 3] gives "1,a,3".
        // While the result is still empty no comma is added, so ["", "b"] gives "b".
        ArrayList<Object> array = (ArrayList)value;
        String strVal = "";
        for (int i = 0; i < array.size(); i++) {
            Object elem = array.get(i);
            String elemStr = elem.toString();
            if (strVal.length() == 0) {
                strVal = elemStr;
            } else {
                strVal = strVal + "," + elemStr;
            }
        }
        return strVal;
    }

    @Override
    public Object create(HashMap params) {
        return new LinkedInArrayValueConverter(params);
    }
}
