/*
 * Callback that receives a ReportPlusError and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerErrorBlock {
	
	void invoke(ReportPlusError error);
}
