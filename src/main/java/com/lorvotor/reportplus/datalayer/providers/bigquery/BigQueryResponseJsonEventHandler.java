/*
 * Consumes a streamed BigQuery query response one JSON event at a time, reading the column schema
 * first and then pushing each row's cell values into an IDataLoader. A depth counter and the
 * deepest accepted container (validatedDepth) decide which containers matter, and a container
 * whose parent was not accepted is skipped with all its contents. The state moves from schema to
 * rows when the fields array closes, which is also when the loader is prepared, so the schema must
 * arrive before the rows. Job id, location, total rows and page token are captured as strings, and
 * a stop flag turns every event except document end into a no-op.
 */
package com.lorvotor.reportplus.datalayer.providers.bigquery;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.ISO8601DateParser;
import com.lorvotor.controls.ISO8601ParseReturnType;
import com.lorvotor.controls.JsonPushEventHandler;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.NativeDateTimeParser;

import java.util.ArrayList;
import java.util.Calendar;

public class BigQueryResponseJsonEventHandler implements JsonPushEventHandler
{
	private static ILogger logger = LoggerFactory.getInstance().getLogger("BigQueryResponseJsonEventHandler");

	/**
	 * Columns in the order they appear in schema.fields; a cell's position in its row's f array
	 * indexes into this list.
	 */
	private ArrayList<TableSchemaColumn> tableColumnsSchema = new ArrayList<TableSchemaColumn>();
	/**
	 * Raw BigQuery type name per column, kept index-aligned with tableColumnsSchema; a column
	 * without a type gets a wrapped null entry so the two lists never drift apart.
	 */
	private ArrayList bigQueryColumnTypes = new ArrayList();
	private IDataLoader loader;
	private IDataLayerContext context;
	private DataLayerErrorBlock errorHandler;
	/**
	 * Row buffer returned by loader.prepare; it stays null until the fields array closes, so row
	 * values can only be written after that.
	 */
	private IDataRow loaderRow;

	/**
	 * Parse phases: schema first, then rows, then the trailing root keys once the rows array has
	 * closed.
	 */
	private static int STATE_EXPECTING_SCHEMA = 0;
	private static int STATE_EXPECTING_ROWS = 1;
	private static int STATE_ROWS_FINISHED = 2;

	private int state = STATE_EXPECTING_SCHEMA;
	/**
	 * Nesting level of the current container; the root object is level 0, so the count starts at
	 * -1.
	 */
	private int depth = -1;
	/**
	 * Deepest open container that was accepted; a new container is examined only when
	 * validatedDepth >= depth - 1, that is, when its parent was accepted.
	 */
	private int validatedDepth = -1;
	private String lastKey;
	/**
	 * Position of the next cell in the current row, reset to 0 when each f array ends.
	 */
	private int nextFieldIndex;
	private TableSchemaColumn currentColumn;
	private String currentBigQueryColumnType;
	/**
	 * Once set, every handler except didStartDocument and didEndDocument returns at once, so the
	 * rest of the document passes without effect.
	 */
	private boolean stopProcessing;
	/**
	 * Limits the too-many-values error to a single log entry per handler.
	 */
	private boolean logLengthCheck = true;
	/**
	 * True once the loader has handed back a row buffer for the parsed schema.
	 */
	public boolean getLoaderPrepared()
	{
		return loaderRow != null;
	}

	public BigQueryResponseJsonEventHandler(IDataLoader loader, IDataLayerContext context, DataLayerErrorBlock errorHandler)
	{
		this.loader = loader;
		this.context = context;
		this.errorHandler = errorHandler;
	}

	@Override
	public void didStartDocument()
	{
	}

	@Override
	public void didEndDocument()
	{
		// Flushes even after a stop, so rows already appended are handed on.
		this.loader.flush();
	}

	@Override
	public void didStartDictionary()
	{
		if (this.stopProcessing)
		{
			return;
		}

		this.depth++;

		// The parent was not accepted: only the depth count moves, so the matching end event can
		// undo it.
		if (this.validatedDepth < this.depth - 1)
		{
			return;
		}

		// Runs before the acceptance checks, so a record or array cell is counted once, at depth
		// 5.
		this.addNestedRowValue();

		// root, schema, row and ignorable dictionaries are accepted as they are
		if (this.depth == 0
				|| this.validate(1, STATE_EXPECTING_SCHEMA, "schema")
				|| this.validate(2, STATE_EXPECTING_ROWS)
				|| this.validate(4, STATE_EXPECTING_ROWS)
				|| this.canIgnore())
		{
			this.validatedDepth++;
		}
		else if (this.validate(3, STATE_EXPECTING_SCHEMA))
		{
			// Depth 3 in schema state is one entry of schema.fields; its name and type strings
			// fill this new column.
			this.validatedDepth++;
			this.currentColumn = new TableSchemaColumn();

			// resetting the schema type for each column
			this.currentBigQueryColumnType = null;
			this.tableColumnsSchema.add(this.currentColumn);
		}
	}

	@Override
	public void didEndDictionary()
	{
		if (this.stopProcessing)
		{
			return;
		}

		this.depth--;

		// Closing a container inside a skipped one leaves validatedDepth untouched.
		if (this.validatedDepth < this.depth)
		{
			return;
		}

		// Back at the parent level, which is accepted, so the marker follows the depth down.
		this.validatedDepth = this.depth;

		// A field entry has just closed: depth fell from 3 to 2 while the schema was still being
		// read.
		if (this.validate(2, STATE_EXPECTING_SCHEMA))
		{
			// validate schema
			if (this.currentColumn.getName() == null)
			{
				// A field without a name aborts the whole parse and reports one error.
				this.stopProcessing = true;
				ReportPlusError error = new ReportPlusError("Bad schema for column");
				this.errorHandler.invoke(error);
			}
			else
			{
				if (this.currentBigQueryColumnType == null)
				{
					this.bigQueryColumnTypes.add(NativeDataLayerUtility.wrapNull(null));
				}
				else
				{
					this.bigQueryColumnTypes.add(this.currentBigQueryColumnType);
				}
			}
		}
	}

	@Override
	public void didStartArray()
	{
		if (this.stopProcessing)
		{
			return;
		}

		this.depth++;

		if (this.validatedDepth < this.depth - 1)
		{
			return;
		}

		this.addNestedRowValue();

		// Accepted arrays: schema.fields at depth 2, rows at depth 1, a row's f at depth 3, or
		// anything deep enough to ignore.
		if (this.validate(2, STATE_EXPECTING_SCHEMA, "fields"))
		{

		}
		else if (this.validate(1, STATE_EXPECTING_ROWS, "rows"))
		{

		}
		else if (this.validate(3, STATE_EXPECTING_ROWS, "f"))
		{

		}
		else if (this.canIgnore())
		{

		}
		else
		{
			// Any other array is left unaccepted, so its whole content is skipped.
			return;
		}
		this.validatedDepth++;
	}

	@Override
	public void didEndArray()
	{
		if (this.stopProcessing)
		{
			return;
		}

		this.depth--;

		if (this.validatedDepth < this.depth)
		{
			return;
		}

		this.validatedDepth = this.depth;
		// Depth fell from 2 to 1 in schema state: schema.fields has closed, so every column is
		// known.
		if (this.validate(1, STATE_EXPECTING_SCHEMA))
		{
			// now we can prepare the data loader since we have the schema
			this.prepareLoader();
			// A rows array seen before this switch fails the row checks, so rows that precede the
			// schema are not loaded.
			this.state = STATE_EXPECTING_ROWS;
		}
		else if (this.validate(2, STATE_EXPECTING_ROWS))
		{

			// Depth fell from 3 to 2: a row's f array has closed, so the filled row is appended
			// and the column counter restarts.
			this.nextFieldIndex = 0;
			// row ended - pass to appendRow
			this.loader.appendRow(new DataLayerErrorBlock()
			{
				@Override
				public void invoke(ReportPlusError reportPlusError)
				{
					// An append failure clears the row buffer, halts further parsing and forwards
					// the error to the caller's handler.
					loaderRow.clear();
					stopProcessing = true;
					errorHandler.invoke(reportPlusError);
				}

			});
		}
		else if (this.validate(0, STATE_EXPECTING_ROWS))
		{
			// rows finished
			this.state = STATE_ROWS_FINISHED;
		}
	}

	@Override
	public void didMapKey(String key)
	{
		if (this.stopProcessing)
		{
			return;
		}

		// Kept until the next key, so the keyed validate overload compares against the most recent
		// member name.
		this.lastKey = key;
	}

	@Override
	public void didAddBoolean(boolean b)
	{
		if (this.stopProcessing)
		{
			return;
		}

		if (this.validateRowValue())
		{
			// Booleans become 1.0 or 0.0 in the column's numeric slot.
			this.loaderRow.setNumericValue(nextFieldIndex++, b ? 1.0 : 0.0);
		}

	}

	@Override
	public void didAddFloat(double dbl)
	{
		if (this.stopProcessing)
		{
			return;
		}

		if (this.validateRowValue())
		{
			this.loaderRow.setNumericValue(nextFieldIndex++, dbl);
		}
	}

	@Override
	public void didAddInteger(long inte)
	{
		if (this.stopProcessing)
		{
			return;
		}
		if (this.validateRowValue())
		{
			this.loaderRow.setNumericValue(nextFieldIndex++, inte);
		}
	}

	@Override
	public void didAddNull()
	{
		if (this.stopProcessing)
		{
			return;
		}
		if (this.validateRowValue())
		{
			this.loaderRow.setNullValue(nextFieldIndex++);
		}
	}

	@Override
	public void didAddString(String str)
	{
		if (this.stopProcessing)
		{
			return;
		}
		if (this.validateRowValue())
		{
			// Values beyond the schema's column count are dropped, and only the first such value
			// is logged.
			if (nextFieldIndex >= this.tableColumnsSchema.size())
			{
				if (this.logLengthCheck)
				{
					logger.error("Received more field values than expected given the schema");
					this.logLengthCheck = false;
				}

				return;
			}

			TableSchemaColumn column = this.tableColumnsSchema.get(nextFieldIndex);

			// The raw type picks the conversion, because the dashboard type alone cannot tell
			// TIMESTAMP from DATETIME or BOOL from FLOAT.
			String bigQueryColumnType = (String) NativeDataLayerUtility.unwrapNull(
					this.bigQueryColumnTypes.get(this.nextFieldIndex));

			DashboardDataType type = column.getType();
			if (type == DashboardDataType.NUMBER)
			{
				double numericValue;
				if ("BOOL".equals(bigQueryColumnType) || "BOOLEAN".equals(bigQueryColumnType))
				{
					// Bool text is compared case-insensitively: TRUE or true gives 1.0, and
					// anything else gives 0.0.
					numericValue = StringHelper.toLowerCaseInvariant(str).equals("true") ? 1.0 : 0.0;
				}
				else
				{
					numericValue = NativeStringUtility.parseCultureInvariantNumber(str);
				}
				this.loaderRow.setNumericValue(nextFieldIndex++, numericValue);
			}
			else if (type == DashboardDataType.DATE_TIME || type == DashboardDataType.DATE
					|| type == DashboardDataType.TIME)
			{
				Calendar date;
				if ("TIMESTAMP".equals(bigQueryColumnType))
				{
					// TIMESTAMP values come as seconds since epoch
					double num = NativeStringUtility.parseCultureInvariantNumber(str);
					// Seconds become milliseconds: 1.5E9 parses to 1500000000 and becomes
					// 1500000000000 ms, with any fraction below a millisecond cut off.
					long dateTimeSinceEpoch = (long) (num * 1000);
					date = NativeDateTimeParser.parseUnixTimestamp(dateTimeSinceEpoch);
				}
				else
				{
					// string date/time/datetime cases
					date = (Calendar) ISO8601DateParser.tryParse(str,
							ISO8601ParseReturnType.DATE);
				}

				// A value that does not parse as a date is stored as a null cell instead of
				// failing the row.
				boolean isoDateValid = !NativeNullableUtility.isNullDateTime(date);

				if (isoDateValid)
				{
					date = NativeNullableUtility.unwrapDateTime(date);
					this.loaderRow.setDateValue(nextFieldIndex++, date);
				}
				else
				{
					this.loaderRow.setNullValue(nextFieldIndex++);
				}
			}
			else
			{
				// Strings and unsupported types are stored as text.
				this.loaderRow.setStringValue(nextFieldIndex++, str);
			}
		}
		else if (this.validatedDepth >= this.depth && this.validate(3, STATE_EXPECTING_SCHEMA))
		{
			if ("name".equals(this.lastKey))
			{
				// The value returned by setName is also used as the column label.
				this.currentColumn.setLabel(this.currentColumn.setName(str));
			}
			else if ("type".equals(this.lastKey))
			{
				// The dashboard type comes from columnType, and the raw name is kept for the
				// per-value conversion in the row branch.
				this.currentColumn.setType(columnType(str));
				this.currentBigQueryColumnType = str;
			}
		}
		else if (this.lastKey != null && this.validate(1, STATE_EXPECTING_ROWS))
		{
			// Depth 1 in row state covers members of root-level objects such as jobReference;
			// those containers are not accepted, but their strings are still read because only
			// depth and state are checked.
			if (this.lastKey.equals("jobId"))
			{
				this.setJobId(str);
			}
			else if (this.lastKey.equals("location"))
			{
				this.setJobLocation(str);
			}
		}
		else if (this.lastKey != null && this.validate(0, STATE_EXPECTING_ROWS))
		{
			// Root-level strings are read only after the schema has closed; any seen earlier are
			// ignored.
			if (this.lastKey.equals("totalRows"))
			{
				this.setTotalRows(str);
			}
			else if (this.lastKey.equals("pageToken"))
			{
				this.setPageToken(str);
			}
		}
	}

	private boolean validateRowValue()
	{
		// A cell value counts only inside an accepted cell object at depth 4 under the key v.
		return this.validatedDepth >= this.depth && this.validate(4, STATE_EXPECTING_ROWS, "v");
	}

	private void addNestedRowValue()
	{
		// A RECORD or REPEATED cell value is a container directly under "v"; it is stored as a
		// null cell so later columns keep their index.
		if (this.validate(5, STATE_EXPECTING_ROWS, "v"))
		{
			// Example: a cell {"v": {"f": [...]}} opens a container at depth 5, which stores null
			// and moves on to the next column; its own scalars sit at depth 5 or more and are
			// never written.
			this.loaderRow.setNullValue(nextFieldIndex++);
		}
	}

	private boolean validate(int depth, int state, String lastKey)
	{
		return this.depth == depth && this.state == state && this.lastKey.equals(lastKey);
	}

	private boolean validate(int depth, int state)
	{
		return this.depth == depth && this.state == state;
	}

	private void prepareLoader()
	{
		// Hands the collected columns, context and error handler to the loader in one call; the
		// returned row buffer is the one reused for every row.
		this.loaderRow = this.loader.prepare(this.tableColumnsSchema, this.context, this.errorHandler);
		// we need to be able to abort before enumerating the whole file
		if (this.loaderRow == null)
		{
			this.stopProcessing = true;
		}
	}

	private boolean canIgnore()
	{
		// Containers below a field entry (depth 4 or more in schema) or below a cell object (depth
		// 5 or more in rows) are accepted but read by no handler, so nested structures are walked
		// through without effect.
		return (this.depth > 3 && this.state == STATE_EXPECTING_SCHEMA)
				|| (this.depth > 4 && this.state == STATE_EXPECTING_ROWS);
	}

	private String setJobId(String jobId)
	{
		this._jobId = jobId;
		return jobId;
	}

	public String getJobId()
	{
		return this._jobId;
	}

	private String _jobId;

	private String setJobLocation(String jobLocation)
	{
		this._jobLocation = jobLocation;
		return jobLocation;
	}

	public String getJobLocation()
	{
		return this._jobLocation;
	}

	private String _jobLocation;

	private String setTotalRows(String totalRows)
	{
		this._totalRows = totalRows;
		return totalRows;
	}

	public String getTotalRows()
	{
		return this._totalRows;
	}

	private String _totalRows;

	private String setPageToken(String pageToken)
	{
		this._pageToken = pageToken;
		return pageToken;
	}

	public String getPageToken()
	{
		return this._pageToken;
	}

	private String _pageToken;

	/**
	 * Maps a BigQuery type name to a dashboard type; BOOL and BOOLEAN map to NUMBER, and TIMESTAMP
	 * maps to DATE_TIME but is converted from epoch seconds in didAddString.
	 */
	private static DashboardDataType columnType(String type)
	{
		if ("STRING".equals(type))
		{
			return DashboardDataType.STRING1;
		}
		else if ("INTEGER".equals(type) || "INT64".equals(type) || "FLOAT".equals(type) || "FLOAT64".equals(type))
		{
			return DashboardDataType.NUMBER;
		}
		else if ("DATETIME".equals(type))
		{
			return DashboardDataType.DATE_TIME;
		}
		else if ("DATE".equals(type))
		{
			return DashboardDataType.DATE;
		}
		else if ("TIME".equals(type))
		{
			return DashboardDataType.TIME;
		}
		else if ("TIMESTAMP".equals(type))
		{
			// values for date/time/datetime are ISO 8601 strings, while
			// timestamp values are a string number of seconds since epoch
			return DashboardDataType.DATE_TIME;
		}
		else if ("BOOL".equals(type) || "BOOLEAN".equals(type))
		{
			return DashboardDataType.NUMBER;
		}
		else
		{
			// Any other type name is treated as text, with an info log entry.
			logger.info("Found unsupported data type: {}. Falling back to string", type);
			return DashboardDataType.STRING1;
		}
	}

	public void stopProcessing()
	{
		// Lets a caller abort parsing; didEndDocument still flushes.
		this.stopProcessing = true;
	}
}
