/*
 * Callback that receives an InputStream and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

import java.io.InputStream;

public interface DataLayerStreamSuccessBlock {

	void invoke(InputStream stream);
}
