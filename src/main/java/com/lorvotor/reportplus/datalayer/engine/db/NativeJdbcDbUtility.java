/*
 * Stores dataset records in a SQLite database reached through one JDBC connection, with one table
 * per DatasetMetadata. Construction opens the connection and creates the tables only when the
 * database is new, recreated or in-memory. The metadata map, keyed by table name, then gives each
 * record method the field types it needs. Those types decide how values are bound and read:
 * date-like values are whole seconds, numbers are doubles and everything else is text. Work on the
 * connection is serialized by synchronizing on the Connection object, and results go to success
 * and error callback blocks rather than return values, while read methods can chain into
 * updateRecord to stamp a last-accessed column before reporting success.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectContinueBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Implements IDbUtility over a single SQLite connection; the constructor is private, so instances
 * come only from getNewInstance.
 */
public class NativeJdbcDbUtility extends NativeJdbcDbUtilityBase implements IDbUtility {

    /**
     * Used only where a failure is logged rather than reported: the cleanup detach in copyFrom and
     * index creation.
     */
    private static final ILogger logger = LoggerFactory.getInstance().getLogger("NativeDbUtility(JDBC)");

    /**
     * Opened once by openDatabase and also used as the monitor for every synchronized block below;
     * closeAllConnections leaves it untouched.
     */
    private Connection connection;

    /**
     * Either a file path or ":memory:", appended directly to the jdbc:sqlite: URL.
     */
    private String databasePath;

    /**
     * Keyed by each metadata's getTableName(), so record methods must receive that exact name; an
     * unknown name yields null metadata and the call fails when the metadata or its fields are
     * used.
     */
    private Map<String, DatasetMetadata> metadatas;

    /**
     * Any exception from construction, including the RuntimeException that openDatabase throws,
     * goes to error and null is returned. The context is not used. The tableNames list is iterated
     * as DatasetMetadata objects by the constructor, so it must hold metadata rather than plain
     * names.
     */
    public static NativeJdbcDbUtility getNewInstance(IDataLayerContext context, String databasePath, boolean tryCreate, ArrayList tableNames, DataLayerErrorBlock error) {

        // Runs on every request, before the constructor and whether or not construction then
        // succeeds.
        prepareForNewInstance();

        try {

            return new NativeJdbcDbUtility(databasePath, tryCreate, tableNames);

        } catch (Exception ex) {

            error.invoke(ReportPlusError.createError(ex));

            return null;
        }
    }

    /**
     * recreate is passed to openDatabase, which deletes an existing file first. For an existing,
     * kept file no tables are created; they are assumed to be present. If two metadata share a
     * table name, the later one replaces the earlier in the map, and its CREATE TABLE fails and is
     * only printed.
     */
    private NativeJdbcDbUtility(String databasePath, boolean recreate, ArrayList<DatasetMetadata> metadatas) {

        this.databasePath = databasePath;

        // Open DB
        boolean tablesNeedToBeCreated = openDatabase(recreate);

        // Save metadatas
        this.metadatas = new HashMap<String, DatasetMetadata>();
        // Each table is created before its metadata is registered, in list order.
        for (DatasetMetadata metadata : metadatas) {

            // Create table
            if (tablesNeedToBeCreated)
                this.createTable(metadata);

            this.metadatas.put(metadata.getTableName(), metadata);
        }
    }

    /**
     * Selects one column from the first row whose compare column equals the bound value; other
     * matching rows are ignored. The value is converted using selectField's type. When the value
     * is non-null and lastAccessedFieldName is given, the row's last-accessed column is stamped
     * first, and success fires only after that update succeeds. If the update fails, error is
     * called instead. No row or a NULL value gives success(null) with no stamp.
     */
    @Override
    public void getFieldValueFromSingleRecord(final String tableName, final String compareFieldName, final Object compareFieldValue, final String selectFieldName, final String lastAccessedFieldName, final DataLayerDbGetFieldValueSuccessBlock success, DataLayerErrorBlock error) {

        ResultSet results = null;
        PreparedStatement queryStatement = null;
        Object value = null;

        try {

            // The lock covers only the query; the follow-up stamp takes the lock again inside
            // updateRecord.
            synchronized (connection) {

                // Get dataset metadata
                DatasetMetadata metadata = null;
                String tableQuotedSelectFieldName = null, tableName2 = null, tableQuotedCompareFieldName = null;
                DatasetField compareField = null, selectField = null;

                metadata = metadatas.get(tableName);
                tableQuotedSelectFieldName = NativeDataLayerUtility.getSafeSqliteIdentifier(selectFieldName);
                tableName2 = metadata.getTableName();
                tableQuotedCompareFieldName = NativeDataLayerUtility.getSafeSqliteIdentifier(compareFieldName);
                // getField returns null for a name not in the metadata, and bindParameter then
                // throws on the null field, which ends up in error below.
                compareField = getField(metadata, compareFieldName);
                selectField = getField(metadata, selectFieldName);

                // Build SQL
                String sql = "SELECT " + tableQuotedSelectFieldName + " FROM " + tableName2 + " WHERE " + tableQuotedCompareFieldName + " = ?";

                // Prepare query
                queryStatement = connection.prepareStatement(sql);

                // Bind compare field parameter
                bindParameter(queryStatement, 1, compareField, compareFieldValue);

                // Execute query
                results = queryStatement.executeQuery();

                // Get value
                if (results.next()) {
                    // Column 1 because the query selects exactly one column.
                    value = getFieldValue(results, 1, selectField);
                }

                // Close the result set, so we can run another query next
                results.close();
                // Cleared so the finally block does not release the already closed result set a
                // second time.
                results = null;
            }

            // Check if value exists and we need to update the last accessed date
            if (value != null && lastAccessedFieldName != null) {

                // Create final value
                final Object finalValue = value;

                // Update dates
                updateLastUpdatedAndAccessed(tableName, compareFieldName, compareFieldValue, null, lastAccessedFieldName, new DataLayerSuccessBlock() {
                    @Override
                    public void invoke() {
                        success.invoke(finalValue);
                    }
                }, error);

            } else
               success.invoke(value);

        } catch (Exception ex) {

            // This also catches exceptions thrown by the success callback, which then reach error
            // as well.
            error.invoke(ReportPlusError.createError(ex));

        } finally {

            // Close resources
            release(queryStatement, results);
        }
    }

    /**
     * Reads all non-primary-key columns of the first row matching the id and returns them as a
     * HashMap keyed by field name. The id entry is copied from the argument, not read back.
     * Columns that are NULL are left out of the map. With no matching row, success gets null and
     * no last-accessed stamp is written.
     */
    @Override
    public void getSingleRecord(final String tableName, final String idFieldName, Object idFieldValue, final String lastAccessedFieldName, final DataLayerDbRecordSuccessBlock success, DataLayerErrorBlock error) {

        ResultSet results = null;
        PreparedStatement queryStatement = null;
        HashMap record = null;

        try {

            synchronized (connection) {

                // Get dataset metadata
                DatasetMetadata metadata = metadatas.get(tableName);
                // false omits primary-key fields. The column order follows metadata.getFields(),
                // which the read loop below relies on.
                String fieldNames = getSelectClause(metadata, false);
                String tableName2 = metadata.getTableName();
                String idFieldName2 = NativeDataLayerUtility.getSafeSqliteIdentifier(idFieldName);
                DatasetField idField = getField(metadata, idFieldName);

                // Build SQL
                String sql = "SELECT " + fieldNames + " FROM " + tableName2 + " WHERE " + idFieldName2 + " = ?";

                // Prepare query
                queryStatement = connection.prepareStatement(sql);

                // Bind ID parameter
                bindParameter(queryStatement, 1, idField, idFieldValue);

                // Execute query
                results = queryStatement.executeQuery();

                // Get values
                if (results.next()) {

                    // Convert record to HashMap
                    record = new HashMap();
                    record.put(idFieldName, idFieldValue);
                    // Advanced only for non-key fields, so it stays aligned with the select list.
                    // Example: fields [id (key), name, created] give SELECT name, created, so name
                    // is read from column 1 and created from column 2.
                    int column = 1;
                    for (DatasetField field : metadata.getFields()) {

                        // Skip key field
                        if (field.getPrimaryKey())
                            continue;

                        // Get value
                        Object value = getFieldValue(results, column, field);

                        // Add value
                        if (value != null)
                            record.put(field.getName(), value);

                        // Increment field index
                        column++;
                    }
                }

                // Close the result set, so we can run another query next
                results.close();
                results = null;
            }

            // Check if value exists and we need to update the last accessed date
            if (record != null && lastAccessedFieldName != null) {

                // Create final value
                final HashMap finalRecord = record;

                // Update dates
                updateLastUpdatedAndAccessed(tableName, idFieldName, idFieldValue, null, lastAccessedFieldName, new DataLayerSuccessBlock() {
                    @Override
                    public void invoke() {
                        success.invoke(finalRecord);
                    }
                }, error);

            } else
                success.invoke(record);

        } catch (Exception ex) {

            error.invoke(ReportPlusError.createError(ex));

        } finally {

            // Close resources
            release(queryStatement, results);
        }
    }

    /**
     * Builds UPDATE table SET k1 = ?, k2 = ?, [update date = ?], [last accessed = ?] WHERE id = ?
     * and binds in that same order. Example: record {a, b} with both date names gives a=1, b=2,
     * update=3, accessed=4, id=5. The SQL is built outside the lock, and only preparing and
     * executing run under it. Failures go to error and skip success.
     */
    @Override
    public void updateRecord(String tableName, String idFieldName, String idFieldValue, HashMap record, String updateDateFieldName, String lastAccessedFieldName, DataLayerSuccessBlock success, DataLayerErrorBlock error) {

        // Get metadata
        DatasetMetadata metadata = metadatas.get(tableName);

        // Build update statement query
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("UPDATE ");
        sqlBuilder.append(tableName);
        sqlBuilder.append(" SET ");

        // Add field names
        String fieldName;
        // The keys are snapshotted into one list so that the SET clause and the binding loop walk
        // the same order.
        List fieldNames = new ArrayList<String>(record.keySet());
        int fieldIndex = 0;

        // Add fields
        for (Object fieldName2 : fieldNames) {
            fieldName = (String) fieldName2;

            if (fieldIndex > 0)
                sqlBuilder.append(", ");

            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(fieldName));
            sqlBuilder.append(" = ?");
            fieldIndex++;
        }

        // Add update date field
        if (updateDateFieldName != null) {

            // A comma is needed only if record fields precede this assignment.
            if (fieldNames.size() > 0)
                sqlBuilder.append(", ");

            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(updateDateFieldName));
            sqlBuilder.append(" = ?");
        }

        // Add last accessed field
        if (lastAccessedFieldName != null) {

            // A comma is needed if either record fields or the update-date assignment came before.
            if (fieldNames.size() > 0 || updateDateFieldName != null)
                sqlBuilder.append(", ");

            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(lastAccessedFieldName));
            sqlBuilder.append(" = ?");
        }

        // Add WHERE part
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(idFieldName));
        sqlBuilder.append(" = ?");

        synchronized (connection) {

            // Create parameterized SQL statement
            PreparedStatement statement = null;

            try {

                // Create JDBC prepared statement
                statement = connection.prepareStatement(sqlBuilder.toString());

                // Bind parameters
                int parameterIndex = 1;

                // Bind fields
                String fieldName2;
                for (Object fieldName3 : fieldNames) {
                    fieldName2 = (String) fieldName3;

                    // A key with no matching metadata field gives a null field, which makes
                    // bindParameter throw and routes the call to error.
                    DatasetField field = getField(metadata, fieldName2);
                    Object value = record.get(fieldName2);

                    // Bind field
                    bindParameter(statement, parameterIndex, field, value);

                    // Increment parameter
                    parameterIndex++;
                }

                // Get current date
                long currentDateSeconds = System.currentTimeMillis() / 1000;

                // Bind update date field
                if (updateDateFieldName != null) {
                    statement.setLong(parameterIndex, currentDateSeconds);
                    parameterIndex++;
                }

                // Bind last accessed field
                if (lastAccessedFieldName != null) {
                    statement.setLong(parameterIndex, currentDateSeconds);
                    parameterIndex++;
                }

                // Bind ID field
                DatasetField idField = getField(metadata, idFieldName);
                // A null idFieldValue means the id is taken from the record itself, which is how
                // insertOrUpdateRecord and updateLastUpdatedAndAccessed call this.
                Object idFieldValue2 = idFieldValue == null ? record.get(idFieldName) : idFieldValue;
                bindParameter(statement, parameterIndex, idField, idFieldValue2);

                // Execute update
                statement.executeUpdate();

            } catch (Exception ex) {

                error.invoke(ReportPlusError.createError(ex));
                // Returning here means success is never called after a failure.
                return;

            } finally {

                // Close resources
                release(statement, null);
            }
        }

        // Called after the lock is released.
        success.invoke();
    }

    /**
     * Reads the id column of the matching row and reports true when a non-null value comes back.
     * Null is passed as the last-accessed name, so checking existence never stamps the row.
     */
    @Override
    public void existsRecord(String tableName, String idFieldName, Object idFieldValue, final DataLayerDbExistsRecordSuccessBlock success, DataLayerErrorBlock error) {

        getFieldValueFromSingleRecord(tableName, idFieldName, idFieldValue, idFieldName, null, new DataLayerDbGetFieldValueSuccessBlock() {

            @Override
            public void invoke(Object value) {
                success.invoke(value != null);
            }
        }, error);
    }

    /**
     * Column list is the record keys followed by the optional insert, updated and accessed
     * columns, and the placeholders and bindings follow the same order. Example: record {a}, with
     * insert and accessed names, gives INSERT INTO t(a, ins, acc) VALUES(?, ?, ?), binding a=1,
     * ins=2, acc=3. Every date column gets the same seconds value.
     */
    @Override
    public void insertRecord(String tableName, HashMap record, String insertDateFieldName, String lastUpdatedFieldName, String lastAccessedFieldName, DataLayerSuccessBlock success, DataLayerErrorBlock error) {

        // Get metadata
        DatasetMetadata metadata = metadatas.get(tableName);

        // Build insert record statement query
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("INSERT INTO ");
        sqlBuilder.append(tableName);
        sqlBuilder.append("(");

        // Add field names
        String fieldName;
        List fieldNames = new ArrayList<String>(record.keySet());
        int fieldIndex = 0;

        // Add fields
        for (Object fieldName2 : fieldNames) {

            fieldName = (String) fieldName2;

            if (fieldIndex > 0)
                sqlBuilder.append(", ");

            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(fieldName));
            fieldIndex++;
        }

        // Add insert date field
        if (insertDateFieldName != null) {
            // These extra columns always start with ", ", so the record is expected to have
            // contributed at least one column first.
            sqlBuilder.append(", ");
            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(insertDateFieldName));
        }

        // Add last updated field
        if (lastUpdatedFieldName != null) {
            sqlBuilder.append(", ");
            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(lastUpdatedFieldName));
        }

        // Add last accessed field
        if (lastAccessedFieldName != null) {
            sqlBuilder.append(", ");
            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(lastAccessedFieldName));
        }

        // Add VALUES part
        sqlBuilder.append(") VALUES(");

        // Add placeholders
        fieldIndex = 0;
        // Only counts the record keys to emit one placeholder per column; the loop variable is
        // unused.
        for (Object fieldName2 : fieldNames) {

            if (fieldIndex > 0)
                sqlBuilder.append(", ");

            sqlBuilder.append("?");
            fieldIndex++;
        }

        // Add insert date value placeholder
        if (insertDateFieldName != null)
            sqlBuilder.append(", ?");

        // Add last updated value placeholder
        if (lastUpdatedFieldName != null)
            sqlBuilder.append(", ?");

        // Add last accessed value placeholder
        if (lastAccessedFieldName != null)
            sqlBuilder.append(", ?");

        // Finish query
        sqlBuilder.append(")");

        synchronized (connection) {

            // Create parameterized SQL statement
            PreparedStatement statement = null;

            try {

                // Create JDBC prepared statement
                statement = connection.prepareStatement(sqlBuilder.toString());

                // Bind parameters
                int parameterIndex = 1;

                // Bind fields
                String fieldName2;
                for (Object fieldName3 : fieldNames) {
                    fieldName2 = (String) fieldName3;

                    DatasetField field = getField(metadata, fieldName2);
                    Object value = record.get(fieldName2);

                    // Bind field
                    bindParameter(statement, parameterIndex, field, value);

                    // Increment parameter
                    parameterIndex++;
                }

                // Get current date
                long currentDateSeconds = System.currentTimeMillis() / 1000;

                // Bind insert date value
                if (insertDateFieldName != null) {
                    statement.setLong(parameterIndex, currentDateSeconds);
                    parameterIndex++;
                }

                // Bind last updated value
                if (lastUpdatedFieldName != null) {
                    statement.setLong(parameterIndex, currentDateSeconds);
                    parameterIndex++;
                }

                // Bind last accessed field
                if (lastAccessedFieldName != null) {
                    // Not incremented because this is the last parameter.
                    statement.setLong(parameterIndex, currentDateSeconds);
                }

                // Execute insert
                statement.executeUpdate();

            } catch (Exception ex) {

                error.invoke(ReportPlusError.createError(ex));
                return;

            } finally {

                // Close resources
                release(statement, null);
            }
        }

        success.invoke();
    }

    /**
     * Looks the record up by the value under idFieldName and then updates it if found or inserts
     * it if not. Update passes null as the id value, so updateRecord reads it from the record.
     * Insert passes updateDateFieldName as the last-updated column, so a new row gets both the
     * insert stamp and the update stamp. Errors from the existence check reach error without
     * writing.
     */
    @Override
    public void insertOrUpdateRecord(final String tableName, final String idFieldName, final HashMap record, final String insertDateFieldName, final String updateDateFieldName, final String lastAccessedFieldName, final DataLayerSuccessBlock success, final DataLayerErrorBlock error) {

        Object recordId = record.get(idFieldName);

        existsRecord(tableName, idFieldName, recordId, new DataLayerDbExistsRecordSuccessBlock() {

            @Override
            public void invoke(boolean recordExists) {

                // Check if record exists
                if (recordExists)
                    updateRecord(tableName, idFieldName, null, record, updateDateFieldName, lastAccessedFieldName, success, error);
                else
                    insertRecord(tableName, record, insertDateFieldName, updateDateFieldName, lastAccessedFieldName, success, error);
            }
        }, error);
    }

    /**
     * Deletes every row of each named table in list order. The first failure goes to error and
     * stops the loop, and tables already processed stay cleared.
     */
    @Override
    public void clearTables(ArrayList tables, DataLayerSuccessBlock success, DataLayerErrorBlock error) {

        try {

            // Clear all tables
            for (Object table : tables) {
                Statement statement = connection.createStatement();
                statement.executeUpdate("DELETE FROM " + (String) table);
                statement.close();
            }

            // Pass success
            success.invoke();

        } catch (Exception ex) {

            error.invoke(ReportPlusError.createError(ex));
        }
    }

    /**
     * success receives the count that executeUpdate returns, boxed as an Integer, which is zero
     * when no row matched the id.
     */
    @Override
    public void deleteRecords(final String tableName, final String idFieldName, final Object idFieldValue, final DataLayerObjectSuccessBlock success, DataLayerErrorBlock error) {

        int deletedRecordCount = 0;

        // Get dataset metadata
        DatasetMetadata metadata = metadatas.get(tableName);

        // Build SQL
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("DELETE FROM ");
        sqlBuilder.append(tableName);
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(idFieldName));
        sqlBuilder.append(" = ?");
        String sql = sqlBuilder.toString();

        // Get ID field
        DatasetField idField = getField(metadata, idFieldName);

        synchronized (connection) {

            // Create parameterized SQL statement
            PreparedStatement statement = null;

            try {

                // Create JDBC prepared statement
                statement = connection.prepareStatement(sql);

                // Bind ID
                bindParameter(statement, 1, idField, idFieldValue);

                // Execute delete
                deletedRecordCount = statement.executeUpdate();

            } catch (Exception ex) {

                error.invoke(ReportPlusError.createError(ex));
                return;

            } finally {

                // Close resources
                release(statement, null);
            }
        }

        success.invoke(deletedRecordCount);
    }

    /**
     * Returns true only when the statement ran. On failure it reports to errorBlock and returns
     * false. The statement is released in both cases. Callers hold the connection lock.
     */
    private boolean execute(String sql, DataLayerErrorBlock errorBlock) {

        boolean result = false;
        Statement statement = null;
        
        try {
            statement = connection.createStatement();
            statement.execute(sql);
            result = true;
        } catch (Exception ex) {
            errorBlock.invoke(ReportPlusError.createError(ex));
        } finally {
            release(statement, null);
        }

        return result;
    }

    /**
     * Attaches the file under the alias "other", copies every row of the same-named table with
     * SELECT *, and detaches. The two tables must therefore match in column count and order.
     * Returns false on the first failing step after reporting it to errorBlock. The context is not
     * used.
     */
    @Override
    public boolean copyFrom(IDataLayerContext context, String filePath, String tableName, DataLayerErrorBlock errorBlock) {

        String sql;

        synchronized (connection) {
            
            sql = "ATTACH DATABASE \"" + filePath + "\" as other";
            if(!execute(sql, errorBlock))
                return false;

            sql = "INSERT INTO " + tableName + " SELECT * FROM other." + tableName; 
            if(!execute(sql, errorBlock)) {
                // Cleanup after a failed copy. Its own failure is only logged, so errorBlock
                // receives just the insert error.
                execute("DETACH DATABASE other", new DataLayerErrorBlock() {
                    public void invoke(ReportPlusError error) {
                        logger.error("Failed to detach database. Error: {}", error);
                    }
                });
                return false;
            }

            // A failing detach still returns false even though the copied rows are already in
            // place.
            sql = "DETACH DATABASE other";
            if(!execute(sql, errorBlock))
                return false;
        }

        return true;
    }

    /**
     * Deletes rows of tableName whose id is not among tableName2's id values. Under standard SQL
     * NOT IN semantics, a NULL in the subquery result makes the condition match no row, so nothing
     * is deleted. Failures go to error and skip success.
     */
    @Override
    public void deleteNotReferencedRecords(String tableName, String tableIdFieldName, String tableName2, String tableName2IdFieldName, DataLayerSuccessBlock success, DataLayerErrorBlock error) {

        synchronized (connection) {

            // Build SQL
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("DELETE FROM ");
            sqlBuilder.append(tableName);
            sqlBuilder.append(" WHERE ");
            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(tableIdFieldName));
            sqlBuilder.append(" NOT IN (");
            sqlBuilder.append("SELECT ");
            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(tableName2IdFieldName));
            sqlBuilder.append(" FROM ");
            sqlBuilder.append(tableName2);
            sqlBuilder.append(")");

            // Create SQL statement
            Statement statement = null;

            try {

                // Create JDBC statement
                statement = connection.createStatement();

                // Execute statement
                statement.executeUpdate(sqlBuilder.toString());

            } catch (Exception ex) {

                error.invoke(ReportPlusError.createError(ex));
                return;

            } finally {

                // Close resources
                release(statement, null);
            }
        }

        success.invoke();
    }

    // Open JDBC database and create database if needed
    private boolean openDatabase(boolean recreate) {

        // Returns whether the caller should create tables. For ":memory:" it always returns true.
        // With recreate, any existing file is deleted and true is returned. Otherwise it returns
        // true only when the file did not exist. Any failure is wrapped in a RuntimeException,
        // which getNewInstance turns into an error callback.
        try {

            boolean createTables = false;
            boolean createDb = false;

            // Check for in-memory database
            if (":memory:".equals(databasePath)) {
                // we will always attempt creating tables for in-memory db
                createTables = true;
            } else {
                // For file based databases check if the db exists
                File dbFile = new File(databasePath);
                // The existence check must run before connecting, because the SQLite driver
                // creates a missing database file when it opens the connection.
                if (recreate) {
                    if (dbFile.exists())
                        dbFile.delete();
                    createDb = true;
                } else
                    createDb = !dbFile.exists();
            }

            // Opened after any deletion, so a recreated database starts as a new, empty file.
            connection = DriverManager.getConnection("jdbc:sqlite:" + databasePath);

            if (createDb)
                createTables = true;

            return createTables;

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    // Create database table from metadata
    private void createTable(DatasetMetadata metadata) {

        // Build SQL
        StringBuilder sqlBuilder = new StringBuilder();
        // Columns are listed by quoted name only, with no types or constraints, which SQLite
        // accepts. They appear in metadata field order, which getSelectClause later matches.
        sqlBuilder.append("CREATE TABLE ");
        sqlBuilder.append(metadata.getTableName());
        sqlBuilder.append(" (");

        boolean isFirst = true;
        for (DatasetField field : metadata.getFields()) {

            // Skip first comma
            if (isFirst) {
                isFirst = false;
            } else
                sqlBuilder.append(", ");

            // Append field name
            sqlBuilder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field.getName()));
        }

        // Append closing parenthesis
        sqlBuilder.append(")");

        // Generate create statement SQL
        String sql = sqlBuilder.toString();

        // Create table (run this SYNCHRONOUSLY)
        Statement statement = null;

        // A failed CREATE TABLE is printed and swallowed, so construction continues.
        try {

            statement = connection.createStatement();
            statement.executeUpdate(sql);

        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            release(statement, null);
        }
    }

    // Update last updates and last accessed fields
    private void updateLastUpdatedAndAccessed(String tableName, String idFieldName, Object idFieldValue, String updateDateFieldName, String lastAccessedFieldName, DataLayerSuccessBlock success, DataLayerErrorBlock error) {

        // Create update record (really just an ID field)
        HashMap updateRecord = new HashMap();
        // Because the record holds only the id, updateRecord emits SET id = ?, [dates] WHERE id =
        // ?, which rewrites the id to its own value and stamps the date columns.
        updateRecord.put(idFieldName, idFieldValue);

        // Update record
        updateRecord(tableName, idFieldName, null, updateRecord, updateDateFieldName, lastAccessedFieldName, success, error);
    }

    // Get field with the given name
    private static DatasetField getField(DatasetMetadata metadata, String fieldName) {

        // A linear, case-sensitive match on name; it returns null when no field matches.
        for (DatasetField field : metadata.getFields()) {
            if (field.getName().equals(fieldName))
                return field;
        }

        return null;
    }

    /**
     * Date, date-time and time values must be Calendar and are stored as seconds, since
     * milliseconds divided by 1000 truncate; for example 90,500 ms is stored as 90. NUMBER values
     * must be Number and are stored as double. Any other type is stored via toString(). A null
     * value binds a typed SQL NULL. A mismatched value type throws ClassCastException, and a null
     * field throws before the switch.
     */
    private static void bindParameter(PreparedStatement statement, int parameterIndex, DatasetField propertyField, Object value) throws SQLException {

        switch (propertyField.getType()) {

            case DATE:
            case DATE_TIME:
            case TIME:
                if (value == null)
                    statement.setNull(parameterIndex, Types.DATE);
                else {
                    Calendar dateValue = (Calendar) value;
                    statement.setLong(parameterIndex, dateValue.getTimeInMillis() / 1000);
                }
                break;

            case NUMBER:
                if (value == null) {
                    statement.setNull(parameterIndex, Types.DOUBLE);
                } else {
                    Number value2 = (Number) value;
                    statement.setDouble(parameterIndex, value2.doubleValue());
                }
                break;

            default:
                if (value == null)
                    statement.setNull(parameterIndex, Types.VARCHAR);
                else
                    statement.setString(parameterIndex, value.toString());
                break;
        }
    }

    /**
     * Reverses bindParameter's encoding: date-like columns are read as seconds, multiplied back by
     * 1000 into a Calendar in the default time zone, so a stored 90 becomes 90,000 ms. NUMBER
     * comes back as a Double. wasNull() separates a real 0 from SQL NULL, so NULL yields null
     * instead of a zero date or number. Other types use getString, which is null for NULL.
     */
    private static Object getFieldValue(ResultSet results, int columnIndex, DatasetField field) throws SQLException {

        Object value = null;

        switch (field.getType()) {
            case DATE:
            case DATE_TIME:
            case TIME:
                // Despite the variable name, the column holds seconds as written by bindParameter.
                long milliseconds = results.getLong(columnIndex);
                if (results.wasNull())
                    value = null;
                else {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTimeInMillis(milliseconds * 1000);
                    value = calendar;
                }
                break;
            case NUMBER:
                double doubleValue = results.getDouble(columnIndex);
                if (results.wasNull())
                    value = null;
                else {
                    value = doubleValue;
                }
                break;
            default:
                value = results.getString(columnIndex);
                break;
        }

        return value;
    }

    /**
     * Quoted field names joined by ", " in metadata order, optionally skipping primary-key fields;
     * the result is empty when nothing qualifies.
     */
    private static String getSelectClause(DatasetMetadata metadata, boolean includePK) {

        StringBuilder Builder = new StringBuilder();

        for (DatasetField field : metadata.getFields()) {

            if (!includePK && field.getPrimaryKey())
                continue;

            // A non-empty builder means a name was already written, so a separator is needed.
            if (Builder.length() > 0)
                Builder.append(", ");

            Builder.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field.getName()));
        }

        return Builder.toString();
    }

    /**
     * Passes no connection to JdbcUtils, so only the statement and result set are handed over and
     * the shared connection stays open.
     */
    static void release(Statement statement, ResultSet results) {
        JdbcUtils.releaseResources(null, statement, results);
    }

    /**
     * Scans rows whose last-accessed stamp is older than the threshold, oldest first, passing each
     * data value to block. It returns the id of the first row the block accepts, or null if none
     * is accepted. Identifiers are used as given, without quoting. SQLExceptions are rethrown as
     * RuntimeException, and resources are released even on the early return.
     */
    @Override
    public Object evictLRUSelect(String tableName, String idFieldName, String lastAccessedFieldName, String dataFieldName, long lastAccessedDateThreshold, DataLayerObjectContinueBlock block) {

        Statement queryStatement = null;
        ResultSet rs = null;
        // Current time in seconds minus the threshold. Example: a current time of 1,000,000 s and
        // a threshold of 3,600 select stamps below 996,400.
        long preDate = ((new DateTime().getMillis()) / 1000) - lastAccessedDateThreshold;

        try {
            synchronized (connection) {
                queryStatement = connection.createStatement();
                String query = "SELECT " + idFieldName + ", " + dataFieldName + " as " + "data" + " FROM " + tableName + " WHERE " + lastAccessedFieldName + " < " + preDate + " " + "ORDER BY " + lastAccessedFieldName + " ASC";
                rs = queryStatement.executeQuery(query);

                while (rs.next()) {
                    // Column 2 is the aliased data column, and column 1 is the id returned on
                    // acceptance.
                    Object data = rs.getObject(2);

                    if(block.invoke(data))
                        return rs.getObject(1);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            release(queryStatement, rs);
        }

        return null;
    }

    /**
     * Failures, such as an index name that already exists, are only logged, and the caller gets no
     * indication of them.
     */
    @Override
    public void createIndex(String indexName, final String tableName, final String indexedField) {

        synchronized (connection) {
            
            String sql = "CREATE INDEX " + indexName + " ON " + tableName + "(" + indexedField + ")";

            execute(sql, new DataLayerErrorBlock() {
                public void invoke(ReportPlusError error) {
                    logger.error("Failed to create index on table/field {}. Error: {}", tableName + "/" + indexedField, error);    
                }
            });
        }
    }

    @Override
    public boolean changeEncryptionPassword(String oldPassword, String newPassword) {
        // Encryption is not supported here; always reports success
        return true;
    }
    
    @Override
    public void closeAllConnections() {
        // Intentionally left empty
    }
}
