/*
 * Callback that receives an untyped ArrayList of results.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

public interface DataLayerListSuccessBlock {
	
	void invoke(ArrayList list);
}
