package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.datalayer.engine.Sorter;

import java.util.ArrayList;
import java.util.HashMap;

/// Represents a generic data table instance. The data table is generated based on a dashboardDataSpec and is the primary payload
/// for all data requests to data providers. It is a very low level implementation and no processing should occur directly on a data table
/// clientside data processing should be achieved by wrapping a data table in a processed data table that can customize its behavior
/// accordingly (e.g. remap columns, aggregate within a column, etc)
public class ClientDataTable extends DataTableBase {

	private static ILogger logger = LoggerFactory.getInstance().getLogger("ClientDataTable");

	protected ClientDataTable (HashMap json) {
		super(json);
	}

	/// Constructor
	/// - Parameter columns:  a set of columns that define the rows schema
	/// - Parameter dataColumns: a set of data columns used to create the column indexed collection storing the table values. 
	///		The number of rows on each column in the nested array must be the same.
	/// - Parameter rowCount:	A number specifying the rows in the table.
	/// - Parameter hasTotalsRow: A Boolean representing whether this table has a totals row.
	public ClientDataTable (ArrayList<TableColumn> columns, ArrayList dataColumns, int rowCount, boolean hasTotalsRow) 
	{
		super(columns, dataColumns, rowCount, hasTotalsRow);
	}

	/// Create a sorted version of the current data table.
	/// - Parameter columnIndexes: columns indexes to apply the sorting order.
	/// - Parameter sortOrders: array specifying the sort order for the respective column.
	/// - Returns: A copy of the current data table sorted accordingly.
	@Override
	public IDataTable sortedTable(int[] columnIndexes, int sortOrders[]) 
	{
		// Sorting goes through an in-memory copy built from the same data columns. The sorted
		// result supplies the new columns, row count and totals flag.
		InMemoryDataTable inMemoryTable = new InMemoryDataTable(dataColumns, getRowCount(), hasTotalsRow(), this.getTruncated());
		InMemoryDataTable sortedTable = Sorter.sort(inMemoryTable, columnIndexes, sortOrders);
		// Column definitions are reused from this table unchanged. Truncated is set again
		// afterwards because this constructor does not take it.
		ClientDataTable clientDataTable = new ClientDataTable(getColumns(), sortedTable.getDataColumns(), sortedTable.getRowCount(), sortedTable.getHasTotalsRow());
		clientDataTable.setTruncated(getTruncated());
		return clientDataTable;
	}

	/**
	 * A copy of any table, over clones of its data columns, so changes to the copy leave the
	 * original as it was.
	 */
	public static ClientDataTable copy(IDataTable table) {
		ArrayList dataColumns = new ArrayList();
		for (int i = 0; i < table.getColumnCount(); i++)
			dataColumns.add(table.getDataColumn(i).clone());
		ClientDataTable result = new ClientDataTable(new ArrayList<TableColumn>(table.getColumns()), dataColumns, table.getRowCount(), table.hasTotalsRow());
		result.setTruncated(table.getTruncated());
		return result;
	}

	/// static fromJSON to construct derived models from json
	/// - parameter json: the serverside json model
	public static ClientDataTable fromJSON(HashMap json) {
		// assume its only DataTable model
		String type = JsonUtility.loadString(json, "Type");
		// A null type throws here, since equals is called on it.
		if(type.equals("DataTable"))
			return new ClientDataTable(json);
	
		else {
			// we do not recognize the data table type
			logger.error("Unrecognized ClientDataTable type {}", type);
			// Any other type is logged and gives null, so callers must check the result.
			return null;
		}
	}

	/**
	 * Must match the type that fromJSON accepts.
	 */
	@Override
	protected String resolveDataTableType() {
		return "DataTable";
	}
}
