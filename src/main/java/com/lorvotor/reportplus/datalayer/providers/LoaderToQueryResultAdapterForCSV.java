/*
 * Adapts a CSV loader's row to the query-result adapter: doPrepare builds the row from the column
 * schema via CsvParser and keeps it, and both value getters read from that kept row, so doPrepare
 * must run before either getter.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.providers.csv.CsvParser;

import java.util.ArrayList;

public class LoaderToQueryResultAdapterForCSV extends LoaderToQueryResultAdapterBase {

	private IDataRow dataRow;
	
	@Override
	public Object objectValue(int columnIndex) {

		return dataRow.getObjectValue(columnIndex);
	}

	@Override
	public double doubleValue(int columnIndex) {

		return dataRow.getNumericValue(columnIndex);
	}

	@Override
	public IDataRow doPrepare(ArrayList<TableSchemaColumn> cols) {

		dataRow = CsvParser.dataRowForCsvLoaders(cols);
		return dataRow;
	}

}
