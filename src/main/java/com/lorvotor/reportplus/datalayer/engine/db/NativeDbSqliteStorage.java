/*
 * Stores a dataset in a SQLite file over JDBC, either by creating a new file with a `dataset`
 * table (a row-id column plus one untyped column per field) and a `metadata` table describing the
 * fields, or by opening an existing file and reading its field list back from that table. Rows are
 * written one at a time through a single prepared insert. Dates are stored as whole seconds since
 * the epoch, missing numbers (NaN) as NULL, and strings may be truncated or capped by total size.
 * Reads convert columns back by field type along four paths: row arrays, column lists with a row
 * limit, a caller's data loader, or one live iterator guarded by a lock. A created file is paired
 * with a ".tmp" flag file, and unless keepData is called, finalization deletes both.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.DatasetStorageParams;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.QueryResult;
import com.lorvotor.reportplus.datalayer.engine.RPDataRow;
import com.lorvotor.reportplus.datalayer.util.ReportPlusErrorWrapper;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class NativeDbSqliteStorage extends NativeBaseDbSqliteStorage
{
    /**
     * Used for runLoaderQuery failures and for lifecycle debug messages about the database path.
     */
    static private final ILogger logger = LoggerFactory.getInstance().getLogger("DbSqliteStorage");

    /**
     * Opened once in the constructor, by createDatabase or openDatabase; every statement in this
     * class runs on it.
     */
    private Connection connection;
    /**
     * Stored seconds are turned back into calendars in UTC, so decoded values do not depend on the
     * JVM's default zone.
     */
    private static final TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");
    /**
     * Prepared only on the creating path, with one placeholder for the row id plus one per field;
     * rowFinished needs it, so rows can only be appended to a storage built with metadata.
     */
    private PreparedStatement insertStatement;
    /**
     * True only when this instance created the file; finalize never deletes a file that was merely
     * opened.
     */
    private boolean fileCreated;
    /**
     * Set by keepData(); while true, finalize leaves the database file on disk.
     */
    private boolean keepData;
    /**
     * The single open iterator, or null; read and written under lock, cleared by closeConnection
     * or when iterator creation fails.
     */
    private SqliteDatasetIterator _iterator;

    /**
     * Guards _iterator so two callers cannot both reserve the iterator slot.
     */
    private final Object lock = new Object();

    /**
     * Loads the SQLite JDBC driver class so DriverManager can resolve "jdbc:sqlite:" URLs; a
     * failure is only logged, so it surfaces later when a connection is requested.
     */
    static
    {
        try
        {
            Class.forName("org.sqlite.JDBC");
        } catch (Exception ex)
        {
            LoggerFactory.getInstance()
                    .getLogger()
                    .error("Couldn't initialize SQLite Driver: {}", ex);
        }
    }

    /*
     * Constructors
     */
    public NativeDbSqliteStorage( DatasetMetadata metadata, String path, IDataLayerContext context, DatasetStorageParams params )
    {
        // Creating path: the base receives the metadata, and createDatabase builds both tables
        // from it and prepares the insert statement.
        super(metadata, path, params);

        this.context = context;
        createDatabase();
    }

    public NativeDbSqliteStorage( String path, IDataLayerContext context, DatasetStorageParams params )
    {
        // Opening path: metadata starts as null and is filled by loadMetadata from the file's
        // metadata table; no insert statement is prepared.
        super(null, path, params);

        this.context = context;
        openDatabase();
        loadMetadata();
    }

    @Override
    public boolean rowFinished( IDataRow irow, DataLayerErrorBlock errorBlock )
    {
        // Writes one row. Parameter 1 is the running row id, and field i binds to parameter i + 2
        // because JDBC parameters are 1-based and the first slot is the row id, so field 0 goes to
        // parameter 2.
        RPDataRow row = (RPDataRow) irow;
        int fieldCount = row.getFieldCount();

        // The row limit is checked before inserting: with maxRows 100 and rowCount already 100,
        // the 101st row sets appendRowFailed to 1, ends loading and returns false.
        if (maxRows != null && rowCount >= maxRows)
        {
            appendRowFailed = 1;
            endLoading(errorBlock);
            return false;
        }

        try
        {
            insertStatement.setLong(1, rowCount);

            for (int i = 0; i < fieldCount; ++i)
            {
                switch (row.getFieldType(i))
                {
                    case DATE:
                    case DATE_TIME:
                    case TIME:
                    {

                        Calendar calendar = (Calendar) row.getObjectValue(i);
                        if (calendar == null)
                        {
                            insertStatement.setNull(i + 2, Types.DOUBLE);
                        } else
                        {
                            // Dates are stored as whole seconds; integer division drops
                            // milliseconds, so 1500 ms since the epoch is stored as 1.
                            long time = calendar.getTime().getTime() / 1000;
                            insertStatement.setLong(i + 2, time);
                        }
                    }
                    break;
                    case NUMBER:
                    {
                        // NaN stands for a missing number and is written as NULL; runColumnsQuery
                        // reads NULL back as NaN.
                        double doubleValue = (double) row.getObjectValue(i);

                        if (Double.isNaN(doubleValue))
                        {
                            insertStatement.setNull(i + 2, Types.DOUBLE);
                        } else
                        {
                            insertStatement.setDouble(i + 2, doubleValue);
                        }
                    }
                    break;
                    case STRING1:
                    {
                        String stringValue = (String) row.getObjectValue(i);
                        
                        if (stringValue == null)
                        {
                            insertStatement.setNull(i + 2, Types.VARCHAR);
                        }
                        else
                        {                        
                            // Over-long strings are cut to maxStringSize, e.g. a limit of 5 turns
                            // "abcdefgh" into "abcde" and marks someStringsTrimmed.
                            if (maxStringSize != null && stringValue.length() > maxStringSize)
                            {
                                stringValue = stringValue.substring(0, maxStringSize);

                                someStringsTrimmed = true;
                            }

                            // The running total counts the truncated length and already includes
                            // this string; once it reaches or passes the cap, the row is rejected
                            // before insert with appendRowFailed 2.
                            totalStringSize += stringValue.length();
                            if (maxTotalStringsSize != null && totalStringSize >= maxTotalStringsSize)
                            {
                                appendRowFailed = 2;
                                endLoading(errorBlock);
                                return false;
                            }

                            insertStatement.setString(i + 2, stringValue);
                        }
                    }
                    break;
                }
            }

            // rowCount only advances after a successful insert, so row ids are the zero-based
            // order of inserted rows.
            insertStatement.executeUpdate();

            rowCount++;
        } catch (SQLException e)
        {
            e.printStackTrace();
            if (errorBlock != null)
            {
                errorBlock.invoke(ReportPlusError.createError(e));
            }
            return false;
        }

        return true;  // todo: do we have some indicator?
    }

    @Override
    public void closeConnection()
    {
        // One try block covers all three steps, so an exception while closing the insert statement
        // or connection skips the later steps and is only printed.
        try
        {
            if (insertStatement != null)
            {
                insertStatement.close();
            }

            if (connection != null)
            {
                connection.close();
            }

            synchronized (lock)
            {
                if (_iterator != null)
                {
                    _iterator.cleanUp();
                    _iterator = null;
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns every row as an Object[] of driver-chosen types from getObject, sized by the result
     * set's own column count.
     */
    public ArrayList<Object[]> runQuery( String query )
    {
        ArrayList<Object[]> results = null;

        Statement statement = null;
        ResultSet rs = null;

        try
        {
            statement = connection.createStatement();
            rs = statement.executeQuery(query);

            results = new ArrayList<Object[]>();
            int columnsCount = rs.getMetaData().getColumnCount();


            while (rs.next())
            {
                Object[] row = new Object[columnsCount];

                for (int ii = 0; ii < columnsCount; ii++)
                {
                    row[ii] = rs.getObject(ii + 1);
                }

                results.add(row);
            }
        } catch (SQLException e)
        {
            // SQL errors are rethrown unchecked; the finally block still releases the statement
            // and result set.
            throw new RuntimeException(e);
        } finally
        {
            release(statement, rs);
        }

        return results;
    }

    @Override
    public ArrayList runQuery( String query, ArrayList<DatasetField> fields )
    {
        ArrayList results = null;

        Statement statement = null;
        ResultSet rs = null;
        int columnCount = fields.size();

        try
        {
            statement = connection.createStatement();
            rs = statement.executeQuery(query);

            results = new ArrayList();

            while (rs.next())
            {
                Object[] row = new Object[columnCount];

                for (int ii = 0; ii < columnCount; ii++)
                {
                    DatasetField field = fields.get(ii);
                    switch (field.getType())
                    {
                        case DATE:
                        case DATE_TIME:
                        case TIME:
                        {
                            Calendar cal = GregorianCalendar.getInstance();
                            cal.setTimeZone(utcTimeZone);
                            // getLong yields 0 for SQL NULL, so a NULL date here becomes a
                            // calendar at the epoch rather than null.
                            long timeInSeconds = rs.getLong(ii + 1);
                            cal.setTimeInMillis(timeInSeconds * 1000);
                            row[ii] = cal;
                        }
                        break;
                        case NUMBER:
                            // getDouble yields 0.0 for SQL NULL, so NULL numbers read as 0.0 on
                            // this path.
                            row[ii] = rs.getDouble(ii + 1);
                            break;
                        default:
                            row[ii] = rs.getString(ii + 1);
                            break;
                    }
                }

                results.add(row);
            }
        } catch (SQLException e)
        {
            throw new RuntimeException(e);
        } finally
        {
            release(statement, rs);
        }

        return results;
    }

    @Override
    public void runColumnsQuery( String query, ArrayList<DatasetField> fields, final int rowsLimit, final DataLayerObjectSuccessBlock successBlock,
                                 final DataLayerErrorBlock errorBlock )
    {
        Statement statement = null;
        ResultSet rs = null;
        int columnsCount = fields.size();
        final ArrayList columns = new ArrayList();
        for (DatasetField field : fields)
        {
            if(field.getType() == DashboardDataType.NUMBER)
            {
                columns.add(new DoubleArrayBackedList());
            }
            else
            {
                columns.add(new ObjectArrayBackedList());
            }
        }

        int rowsAdded = 0;
        try
        {
            statement = connection.createStatement();
            rs = statement.executeQuery(query);
            while (rs.next())
            {
                // The counter is bumped before the limit check, so reading one row past the limit
                // detects more data: with a limit of 10, the 11th row makes rowsAdded 11 and
                // breaks before adding anything. A limit of 0 or below means no limit.
                rowsAdded++;
                if (rowsLimit > 0 && rowsAdded > rowsLimit)
                {
                    break;
                }

                for (int ii = 0; ii < columnsCount; ii++)
                {
                    DatasetField field = fields.get(ii);

                    switch (field.getType())
                    {
                        case DATE:
                        case DATE_TIME:
                        case TIME:
                            ObjectArrayBackedList objColumn = (ObjectArrayBackedList) columns.get(ii);
                            long value = rs.getLong(ii + 1);
                            // wasNull separates NULL from 0: NULL dates become null, and NULL
                            // numbers become NaN, matching how rowFinished writes NaN.
                            if (rs.wasNull())
                            {
                                objColumn.add(null);
                            }
                            else
                            {
                                objColumn.add(date(value));
                            }
                            break;
                        case NUMBER:
                            DoubleArrayBackedList doubleColumn = (DoubleArrayBackedList) columns.get(ii);
                            double doubleValue = rs.getDouble(ii + 1);
                            if (rs.wasNull())
                            {
                                doubleColumn.add(Double.NaN);
                            }
                            else
                            {
                                doubleColumn.add(doubleValue);
                            }
                            break;
                        case STRING1:
                        // STRING1 and every other type are read as strings; getString returns null
                        // for NULL.
                        default:
                            ObjectArrayBackedList stringColumn = (ObjectArrayBackedList) columns.get(ii);
                            String stringValue = rs.getString(ii + 1);
                            stringColumn.add(stringValue);
                            break;
                    }
                }
            }
            boolean moreRows = false;
            if (rowsLimit > 0 && rowsAdded > rowsLimit)
            {
                moreRows = true;
            }
            final QueryResult queryResult = new QueryResult(columns, moreRows);
            successBlock.invoke(queryResult);
        } catch (SQLException e)
        {
            e.printStackTrace();
            // Unlike rowFinished, errorBlock is invoked here without a null check, so callers must
            // supply one.
            errorBlock.invoke(ReportPlusError.createError(e));
        } finally
        {
            release(statement, rs);
        }

    }

    /**
     * Converts stored seconds to a UTC calendar; for example, 86400 becomes 1970-01-02 00:00 UTC.
     * Non-lenient mode makes later out-of-range field sets throw instead of rolling over.
     */
    private static Calendar date( long timeInSeconds )
    {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeZone(utcTimeZone);
        cal.setTimeInMillis(timeInSeconds * 1000);
        cal.setLenient(false);
        return cal;
    }

    @Override
    public void runLoaderQuery( String query, ArrayList<DatasetField> fields, IDataLoader dataLoader, IDataRow row, DataLayerSuccessBlock successBlock,
                                DataLayerErrorBlock errorBlock )
    {
        if (row == null)
        {
            // With no row supplied, the loader prepares one from a schema built from fields; null
            // means prepare failed, and the method returns without further callbacks, since
            // prepare already received errorBlock.
            row = dataLoader.prepare(DatasetMetadata.getSchemaFromDatasetFields(fields), context, errorBlock);
            if (row == null)
            {
                return;
            }
        }

        ReportPlusErrorWrapper errorWrapper = new ReportPlusErrorWrapper();

        Statement statement = null;
        ResultSet rs = null;
        int columnCount = fields.size();
        boolean shouldContinue = true;

        try
        {
            statement = connection.createStatement();
            rs = statement.executeQuery(query);

            // A false return from appendRow stops reading; errors the loader reports are collected
            // in errorWrapper.
            while (shouldContinue && rs.next())
            {
                for (int ii = 0; ii < columnCount; ii++)
                {
                    DatasetField field = fields.get(ii);

                    switch (field.getType())
                    {
                        case DATE:
                        case DATE_TIME:
                        case TIME:
                            long timeInSeconds = rs.getLong(ii + 1);
                            if (rs.wasNull())
                            {
                                row.setNullValue(ii);
                            }
                            else
                            {
                                row.setDateValue(ii, date(timeInSeconds));
                            }
                            break;
                        // The position of default among the labels does not affect matching, so
                        // NUMBER fields still reach their own case below.
                        default:
                            String strValue = rs.getString(ii + 1);
                            if (rs.wasNull())
                            {
                                row.setNullValue(ii);
                            }
                            else
                            {
                                row.setStringValue(ii, strValue);
                            }
                            break;
                        case NUMBER:
                            double doubleValue = rs.getDouble(ii + 1);
                            if (rs.wasNull())
                            {
                                row.setNullValue(ii);
                            }
                            else
                            {
                                row.setNumericValue(ii, doubleValue);
                            }
                            break;
                    }
                }

                shouldContinue = dataLoader.appendRow(errorWrapper);
            }
        } catch (Exception e)
        {
            // Any exception, including one from the loader, is logged and reported, and neither
            // finished nor successBlock is called.
            logger.error("Exception in runLoaderQuery, for storage {}.\n{}", databasePath, ExceptionUtils.getStackTrace(e));

            e.printStackTrace();
            errorBlock.invoke(ReportPlusError.createError(e));
            return;
        } finally
        {
            release(statement, rs);
        }

        // Loader errors are checked only after the loop and are reported instead of finishing.
        if (errorWrapper.hasError())
        {
            final ReportPlusError reportPlusError = errorWrapper.getError();
            errorBlock.invoke(reportPlusError);
            return;
        }

        // Reached only when no error occurred: the loader is finished before success is signalled.
        dataLoader.finished(false, errorBlock);

        successBlock.invoke();
    }

    private void createDatabase()
    {
        try
        {
            // Set before anything that can throw, so finalize still attempts deletion if creation
            // fails partway.
            fileCreated = true;
            // The flag file is created before the database itself, so a created database always
            // has its marker until keepData removes it.
            new File(getTempFlagFile()).createNewFile(); // Flag file marking the database as temporary until keepData() is called
            connection = DriverManager.getConnection("jdbc:sqlite:" + databasePath);
            // Turning off SQLite's rollback journal and fsync makes bulk inserts faster, but a
            // crash mid-write can leave the file unusable.
            execute("PRAGMA journal_mode = Off;");
            execute("PRAGMA synchronous = Off;");

            logger.debug("Created {}", databasePath);

        } catch (Exception ex)
        {
            ex.printStackTrace();
            // Connection failures are rethrown unchecked, which makes the constructor fail.
            throw new RuntimeException(ex);
        }

        // Both tables must exist before the insert is prepared, because SQLite compiles the INSERT
        // against the dataset table.
        createDataTable();
        createMetadataTable();

        prepareInsertStatement();
    }

	private String getTempFlagFile() {
		// For example, "/cache/a.db" gets the flag "/cache/a.db.tmp"; its presence marks the file
		// as not kept.
		return databasePath + ".tmp";
	}

    private void openDatabase()
    {
        try
        {
            connection = DriverManager.getConnection("jdbc:sqlite:" + databasePath);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    private void createDataTable()
    {
        StringBuilder builder = new StringBuilder();
        // Columns carry no declared type, which SQLite allows. Fields "a" and "b" give roughly
        // "CREATE TABLE dataset(_rp_rowid, a, b)", after each name passes through
        // getSafeSqliteIdentifier.
        builder.append( "CREATE TABLE dataset(_rp_rowid"  );

        for(DatasetField field : metadata.getFields())
        {
            builder.append(", ");
            builder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field.getName()));
        }
        builder.append(")");

        Statement statement = null;
        try
        {
            statement = connection.createStatement();
            statement.executeUpdate(builder.toString());
        } catch (SQLException e)
        {
            // Errors are only printed; a missing table then shows up when the insert is prepared
            // or a query runs.
            e.printStackTrace();
        }finally{
            release(statement, null);
        }
    }

    private void createMetadataTable()
    {
        Statement statement = null;
        try
        {
            statement = connection.createStatement();
            // One row per field stores its index, name, label, the integer value of its type, and
            // its expression; loadMetadata reads these back ordered by index.
            statement.executeUpdate("CREATE TABLE metadata(fieldIndex, fieldId, fieldLabel, fieldType, fieldExpression)");
        } catch (SQLException e)
        {
            e.printStackTrace();
        }finally{
            release(statement, null);
        }

        PreparedStatement statement1 = null;
        try
        {
            statement1 = connection.prepareStatement("INSERT INTO metadata(fieldIndex, fieldId, fieldLabel, fieldType, fieldExpression) VALUES (?, ?, ?, ?, ?)");
            List<DatasetField> fields = metadata.getFields();

            for (int ii = 0; ii < fields.size(); ii++)
            {
                DatasetField field = fields.get(ii);

                statement1.setInt(1, ii);
                statement1.setString(2, field.getName());
                statement1.setString(3, field.getLabel());
                statement1.setInt(4, field.getType().getValue());
                statement1.setString(5, field.getExpression());
                statement1.executeUpdate();
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }finally{
            release(statement1, null);
        }
    }

    @Override
    public void loadMetadata()
    {
        // Replaces metadata entirely; on an SQL error it keeps whatever fields were read before
        // the failure.
        metadata = new DatasetMetadata();
        Statement statement = null;
        ResultSet rs = null;
        try
        {
            statement = connection.createStatement();
            rs = statement.executeQuery("SELECT fieldId, fieldLabel, fieldType, fieldExpression FROM metadata ORDER BY fieldIndex ASC");
            while (rs.next())
            {
                String fieldId = rs.getString(1);
                String fieldLabel = rs.getString(2);
                int fieldType = rs.getInt(3);
                // The stored integer is mapped back through DashboardDataType.valueOf, the inverse
                // of the getValue call used when writing.
                DatasetField field = new DatasetField(fieldId, DashboardDataType.valueOf(fieldType));
                field.setExpression(rs.getString(4));
                field.setLabel(fieldLabel);
                metadata.addField(field);
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }finally{
            release(statement, rs);
        }
    }

    /**
     * Three fields give "INSERT INTO dataset VALUES (?,?,?,?)"; binding is positional, so it
     * relies on the column order from createDataTable.
     */
    private void prepareInsertStatement() {

        int size = metadata.getFields().size();
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO dataset VALUES (?");
        for (int ii = 0; ii < size; ii++) {
            builder.append(",?");
        }
        builder.append(")");

        try {
            insertStatement = connection.prepareStatement(builder.toString());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareTransaction()
    {
        Statement statement = null;
        try
        {
            statement = connection.createStatement();
            // Opens a transaction so many inserts commit together; endTransactionIfNeeded closes
            // it with END TRANSACTION, which SQLite treats as COMMIT.
            statement.executeUpdate("BEGIN TRANSACTION");
        } catch (SQLException e)
        {
            e.printStackTrace();
        }finally{
            release(statement, null);
        }
    }

    @Override
    protected void endTransactionIfNeeded()
    {
        Statement statement = null;
        try
        {
            statement = connection.createStatement();
            statement.executeUpdate("END TRANSACTION");
        } catch (SQLException e)
        {
            e.printStackTrace();
        }finally{
            release(statement, null);
        }
    }

    @Override
    public void merge(IDbDatasetStorage otherStorage)
    {
        try
        {
            // Copies the other file's rows with SELECT *, so both dataset tables need the same
            // column count and order. Copied rows keep their stored _rp_rowid values, and if the
            // insert throws, the DETACH is skipped and the error is only printed.
            executeUpdate("ATTACH DATABASE \"" + otherStorage.getPath() + "\" as other");
            executeUpdate("INSERT INTO dataset SELECT * FROM other.dataset");
            executeUpdate("DETACH DATABASE other");
        } catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * For statements that return no rows; the statement is released even when it throws.
     */
    private void executeUpdate(String command) throws SQLException{
         Statement statement = null;
         try{
             statement = connection.createStatement();
             statement.executeUpdate(command);
         }finally{
        	 release(statement, null);
         }
    }

    private void execute(String command) throws SQLException{
        Statement statement = null;
        try{
            statement = connection.createStatement();
            statement.execute(command);
        }finally{
       	 release(statement, null);
        }
    }

    @Override
    public void attachDataset(IDbDataset dataset, String alias)
    {
        Statement statement = null;
        try
        {
            statement = connection.createStatement();
            // Makes another dataset's file queryable under alias; the path is wrapped in double
            // quotes and the alias is inserted as given.
            statement.executeUpdate("ATTACH DATABASE \"" + dataset.getFilePath() + "\" as " + alias);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }finally{
        	release(statement, null);
        }
    }

    /**
     * Passes a null connection, so only the statement and result set are closed and the shared
     * connection stays open.
     */
    static void release(Statement statement, ResultSet resultSet){
    	JdbcUtils.releaseResources(null, statement, resultSet);
    }
    @Override
    protected void dettachDataset(IDbDataset dataset, String alias)
    {
        Statement statement = null;
        try
        {
            statement = connection.createStatement();
            // Detaches by alias alone; the dataset argument is not used.
            statement.executeUpdate("DETACH DATABASE " + alias);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }finally{
        	release(statement, null);
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        logger.debug("finalize for {}", databasePath);

        try
        {
            logger.debug("Will close connection to {}", databasePath);

            connection.close();
        } catch (Throwable e)
        {
            logger.error("Unable to close connection to {}", databasePath);
        }

        try
        {
            // Deletes the database and its flag file only when this instance created them and
            // keepData was never called.
            if (!keepData && fileCreated)
            {
                logger.debug("Attempt to remove file: {}", databasePath);

                boolean deletedMainFile = NativeFileUtility.deleteFile(databasePath);
                if (!deletedMainFile)
                {
                    logger.error("[cache] Couldn't delete file while cleaning up sqlite storage. File: {}", databasePath);
                }

                boolean deletedTemporaryFile = NativeFileUtility.deleteFile(getTempFlagFile());
                if (!deletedTemporaryFile)
                {
                    logger.error("[cache] Couldn't delete temp file flag for {} while cleaning up sqlite storage.", databasePath);
                }
            } else
            {
                logger.debug("Keeping {}", databasePath);
            }
        } catch (Throwable e)
        {
            logger.error("[cache] Error while cleaning up sqlite storage. File:{}, error: {}", databasePath, e);
        } finally
        {
            super.finalize();
        }
    }

    @Override
    public void keepData()
    {
        // The flag is set even if removing the marker fails; that failure is only logged, and
        // finalize will still keep the file.
        keepData = true;

        boolean deletedTemporaryFile = NativeFileUtility.deleteFile(getTempFlagFile());
        if(!deletedTemporaryFile)
        {
            logger.error("[cache] temp flag file for {} could not be deleted.", databasePath);
        }
    }

    /**
     * Allows one iterator at a time. A second call reports "Attempt to create another iterator"
     * and returns null until closeConnection frees the slot. The slot is reserved under lock
     * before any query runs.
     */
    @Override public IDatasetIterator iterator(DataLayerErrorBlock ofNullable)
    {
        boolean success = false;

        ReportPlusError error = null;
        synchronized(lock)
        {
            if (_iterator != null)
            {
                error = new ReportPlusError("Attempt to create another iterator");
            } else
                {
                    _iterator = new SqliteDatasetIterator();
                }
        }

        if (error != null)
        {
            if (ofNullable != null)
            {
                ofNullable.invoke(error);
            }
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // The select list holds the field identifiers in metadata order and leaves out _rp_rowid;
        // for example, fields a and b give "select a, b from dataset".
        final ArrayList<DatasetField> fields = metadata.getFields();
        for (int i = 0; i < fields.size(); i++)
        {
            DatasetField field = fields.get(i);

            if (i > 0)
            {
                sb.append(", ");
            }

            sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field.getName()));
        }

        try
        {
            _iterator.stmt = connection.createStatement();
            _iterator.rs = _iterator.stmt.executeQuery("select " + sb + " from dataset");
            success = true;

        } catch (Exception e)
        {
            error = ReportPlusError.createError(e);
        }finally{
        	// On failure the partly built iterator is cleaned up and the slot is freed, so a later
        	// call can try again.
        	if(!success){
        		_iterator.cleanUp();
                synchronized(lock)
                {
                    _iterator = null;
                }
        	}
        }
        
        if (!success)
        {
            if (ofNullable != null)
            {
                ofNullable.invoke(error);
            }
            return null;
        }

        // The iterator holds its own statement and result set; closeConnection calls cleanUp on it
        // and clears the slot.
        return _iterator;
    }
}
