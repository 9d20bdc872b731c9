/*
 * Orders objects by a Long that the converter extracts from each, with a null key treated as
 * smaller than any number.
 */
package com.lorvotor.controls;

import java.util.Comparator;

public class NativeLongSortComparer implements Comparator<Object> {
	boolean _ascending;
	CPSortConverter _converter;

	public NativeLongSortComparer(final boolean ascending, final CPSortConverter converter) {
		this._ascending = ascending;
		this._converter = converter;
	}

	
	public int compare(final Object x, final Object y) {
		// For descending order the operands are swapped, which reverses every result, so nulls
		// then sort last.
		final Long nf_x = this._converter.getNumericLongValue(this._ascending ? x : y);
		final Long nf_y = this._converter.getNumericLongValue(this._ascending ? y : x);
		if (nf_x == null) {
    		if (nf_y == null) {
    			return 0;
    		} else {
    			return -1;
    		}
    	} 
		if (nf_y == null) {
			return 1;
		}
    	
    	return nf_x.compareTo(nf_y); 
	}	
}
