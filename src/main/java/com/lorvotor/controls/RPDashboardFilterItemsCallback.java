/*
 * Callback that receives a list of string-keyed item maps.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public interface RPDashboardFilterItemsCallback {
    public void invoke(ArrayList<HashMap<String,Object>> items);
}
