/*
 * Callback that receives the previous filters, a filter snapshot and the applied filters.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class ApplyFiltersBlock {

	public abstract void invoke(ArrayList prevFilters, FilterInfoSnapshot snapshot, ArrayList appliedFilters);
}
