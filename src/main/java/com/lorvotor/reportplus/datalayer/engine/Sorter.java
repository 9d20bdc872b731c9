package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class Sorter {
	
	public final static int Sort_None = 0;
	public final static int Sort_Asc = 1;
	public final static int Sort_Desc = 2;
	
	/**
	 * sort is indexed by column and needs at least one entry per column. Sort_None entries are
	 * skipped, so [0, 2, 1] gives sort indices [1, 2].
	 */
	public static InMemoryDataTable sort(InMemoryDataTable source, int[] sort) {
		int[] sortIndices = new int[source.getColumnCount()];
		
		// capture indices of all fields that are being sorted in
		// order to batch the underlying internal sort method
		int k = 0;
		int n = source.getColumnCount();
		for (int i = 0; i < n; i++) {
			if (sort[i] != Sort_None) {
				sortIndices[k] = i;
				k++;
			}
		}
		
		int[] source_sortIndices = new int[k];
		for (int i = 0; i < k; i++) {
			source_sortIndices[i] = sortIndices[i];
		}
		
		return sort(source, sort, source_sortIndices);
	}
	
	public static InMemoryDataTable sort(InMemoryDataTable source, int[] sort, int[] sortIndices) {
		boolean hasTotals = source.getHasTotalsRow();
		
		// helper to hold sort mapping result
		int[] mappingResult = null;
		
		// perform sorting using DataColumns one at a time, starting with the
		// last DataColumn
		int rowCount = (hasTotals) ? (source.getRowCount() - 1) : source.getRowCount();
		// Applying keys from last to first yields a multi-key sort only if each pass keeps equal
		// rows in their current order. The first sort index then ends up as the primary key.
		for (int i = sortIndices.length - 1; i >= 0; i--) {
			int col = sortIndices[i];		  
			int dir = sort[col];
		
			// check if column has a valid sort expression
			if (dir == Sort_Asc || dir == Sort_Desc) {			
			  // get sort mapping for column data in ascending or descending order
			  DataColumn dc = source.getDataColumn(col);
			  // Numeric values are used over labels when a column has both.
			  if (dc.values != null) {
				mappingResult = NativeDataLayerUtility.getDoubleArraySortMapping(dc.values, dir == Sort_Asc, rowCount);
			  } else {
				mappingResult = NativeDataLayerUtility.getObjectArraySortMapping(dc.labels, dir == Sort_Asc, rowCount);
			  }
			  
			  // after getting the sort order for the column, we use that
			  // to remap all the current rows
			  source = reorderRows(source, mappingResult);
			}		  
		}
		
		return source;		
	}
	
	private static InMemoryDataTable reorderRows(InMemoryDataTable source, int[] mapping) {
		int rowCount = source.getRowCount();
		if (source.getHasTotalsRow()) {
			rowCount -= 1;
		}
		
		int colCount = source.getColumnCount();
		for (int i = 0; i < colCount; i++) {			
			DataColumn data_column = source.getDataColumn(i);
				
			// reorder underlying column
			if (data_column.values != null) {
				NativeDataLayerUtility.sortDoubleArrayWithMapping(data_column.values, mapping, rowCount);
			}
			if (data_column.values == null || data_column.labels != null) {
				NativeDataLayerUtility.sortObjectArrayWithMapping(data_column.labels, mapping, rowCount);
			}
			
			// Cells are remapped with the same mapping so they stay aligned with their values.
			if (data_column.cells != null) {
				NativeDataLayerUtility.sortObjectArrayWithMapping(data_column.cells, mapping, rowCount);
			}
		}
		
		// Columns are reordered in place, so the returned table is the source instance.
		return source;
	}
}
