/*
 * Callback that receives a date dashboard filter.
 */
package com.lorvotor.controls;

public interface RPDateDashboardFilterCallback {
	void invoke(RVDateDashboardFilter filter);
}
