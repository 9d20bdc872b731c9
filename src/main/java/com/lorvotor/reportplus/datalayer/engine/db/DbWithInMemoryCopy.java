/*
 * Keeps a persistent database and an in-memory copy of one table in step behind the IDbUtility
 * interface. newDbWithInMemoryCopy opens both databases, copies the table into memory and indexes
 * it. Implemented changes then run on the persistent database first and are repeated on the
 * in-memory copy only from the persistent call's success callback. If the in-memory step fails, or
 * a delete changes a different number of rows there, both connections are closed and the caller's
 * error block is called. Existence checks and LRU eviction selects are answered from memory alone.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectContinueBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;

import java.util.ArrayList;
import java.util.HashMap;

public class DbWithInMemoryCopy implements IDbUtility {

    /**
     * Both fields are set only by newDbWithInMemoryCopy after every setup step succeeds; an
     * instance from the public constructor has both null, which closeAllConnections checks for but
     * the delegating methods do not.
     */
    private IDbUtility dbPersistent;
    private IDbUtility dbMem;

    public DbWithInMemoryCopy(){}

    public static DbWithInMemoryCopy newDbWithInMemoryCopy(
            IDataLayerContext context,
            String path,
            DatasetMetadata metadata,
            String lastAccessedField,
            DataLayerErrorBlock errorBlock) 
    {
        // The same single-entry metadata list defines the table for both databases.
        ArrayList<DatasetMetadata> metas = new ArrayList<DatasetMetadata>();
        metas.add(metadata);

        DbWithInMemoryCopy dbWithInMemoryCopy = new DbWithInMemoryCopy();

        // open our persistent storage
        IDbUtility persistent = NativeDbUtilityFactory.getNewInstance(context, path, false, metas, errorBlock);
        // errorBlock is passed to each setup step, and any failed step returns null rather than a
        // partly built instance.
        if (persistent == null) {
            return null;
        }

        // create desired table in memory
        IDbUtility dbMem = NativeDbUtilityFactory.getNewInMemoryInstance(context, metas, errorBlock);
        if (dbMem == null) {
            return null;
        }

        // copy all data from persistent to in-memory
        if (!dbMem.copyFrom(context, path, metadata.getTableName(), errorBlock)) {
            return null;
        }
        // index that will speed-up eviction queries (select from ... where ... order by last_accessed) 
        dbMem.createIndex("lastAccessedIndex", metadata.getTableName(), lastAccessedField);
        
        // The fields are assigned only after the copy and the index exist.
        dbWithInMemoryCopy.dbPersistent = persistent;
        dbWithInMemoryCopy.dbMem = dbMem;

        return dbWithInMemoryCopy;
    }

    /**
     * Both connections are closed before the caller's error block runs, so the handler sees this
     * object's databases already shut.
     */
    private void handleInconsistency(DataLayerErrorBlock errorBlock, ReportPlusError error) {
        closeAllConnections();
        errorBlock.invoke(error);
    }

    /**
     * Only the persistent database's password changes; the in-memory copy is not involved.
     */
    public boolean changeEncryptionPassword(String currentPassword, String newPassword)
    {
        return dbPersistent.changeEncryptionPassword(currentPassword, newPassword);
    }

    public void clearTables(ArrayList tablesNames, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        // Persistent tables are cleared first; a failure there goes straight to errorBlock and
        // leaves memory untouched, while a failure clearing memory is handled as an inconsistency.
        dbPersistent.clearTables(tablesNames, new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                dbMem.clearTables(tablesNames, successBlock, new DataLayerErrorBlock() {
                    public void invoke(ReportPlusError error) {
                        handleInconsistency(errorBlock, error);
                    }
                });
            }
        }, errorBlock);
    }

    public void deleteNotReferencedRecords(String table, String keyFieldName, String referenceTable, String referenceKeyFieldName, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
    }

    public void createIndex(String indexName, String table, String keyFieldName)
    {
    }

    public boolean copyFrom(IDataLayerContext context, String path, String datasetTable, DataLayerErrorBlock errorHandler) {
        return false;
    }

    public void closeAllConnections()
    {
        if (dbPersistent != null) {
            dbPersistent.closeAllConnections();
        }
        if (dbMem != null) {
            dbMem.closeAllConnections();
        }
    }

    public void deleteRecords(String table, String keyFieldName, Object keyValue,
                              DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        dbPersistent.deleteRecords(table, keyFieldName, keyValue, new DataLayerObjectSuccessBlock() {

            @Override
            public void invoke(Object param) {
                // The persistent change count is kept to check the in-memory delete: 2 rows
                // deleted on disk but 1 in memory closes both connections and reports the
                // mismatch, while equal counts pass the count to handler.
                final int changes = (int) param;
                dbMem.deleteRecords(table, keyFieldName, keyValue, new DataLayerObjectSuccessBlock() {
                    public void invoke(Object param) {
                        if((int)param != changes) {
                            handleInconsistency(errorHandler, new ReportPlusError("Inconsistent number of changes between db and mem"));
                        } else {
                            handler.invoke(changes);
                        }
                    }
                }, new DataLayerErrorBlock(){
                    @Override
                    public void invoke(ReportPlusError param) {
                        handleInconsistency(errorHandler, param);
                    }                    
                });
            }

        }, errorHandler);
    }

    public Object evictLRUSelect(String table, String fields, String keyFieldName, String valueFieldName, long sqlOffset, DataLayerObjectContinueBlock continueBlock)
    {
        // Eviction candidates come from the in-memory copy, which received the last-accessed index
        // at creation.
        return dbMem.evictLRUSelect(table, fields, keyFieldName, valueFieldName, sqlOffset, continueBlock);
    }

    public void existsRecord(String table, String keyFieldName, Object keyValue,
                             DataLayerDbExistsRecordSuccessBlock successBlock, DataLayerErrorBlock errorHandler)
    {
        // Existence is checked against the in-memory copy only.
        dbMem.existsRecord(table, keyFieldName, keyValue, successBlock, errorHandler);
    }

    public void getSingleRecord(String table, String keyFieldName, Object keyValue, String lastAccessedFieldName,
            DataLayerDbRecordSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        // The persistent read runs first but its record is discarded; the handler receives the
        // record from the in-memory read, and only an in-memory failure is handled as an
        // inconsistency.
        dbPersistent.getSingleRecord(table, keyFieldName, keyValue, lastAccessedFieldName, new DataLayerDbRecordSuccessBlock() {
            @Override
            public void invoke(HashMap userRecord) {
                dbMem.getSingleRecord(table, keyFieldName, keyValue, lastAccessedFieldName, handler, new DataLayerErrorBlock() {
                    public void invoke(ReportPlusError error) {
                        handleInconsistency(errorHandler, error);
                    }
                });
            }
        }, errorHandler);
    }

    public void insertRecord(String table, HashMap record, String createdAtFieldName, String lastModifiedFieldName, String lastAccessFieldName,
            DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
    }

    public void insertOrUpdateRecord(final String table, final String keyFieldName, final HashMap userFields, final String createdAtFieldName,
            final String lastModifiedFieldName, final String lastAccessFieldName, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // Uses the same order as the other changes, persistent first and then memory, and calls
        // handler only after both have succeeded.
        dbPersistent.insertOrUpdateRecord(table, keyFieldName, userFields, createdAtFieldName, lastModifiedFieldName, lastAccessFieldName,
            new DataLayerSuccessBlock() {
                @Override
                public void invoke() {
                    dbMem.insertOrUpdateRecord(table, keyFieldName, userFields, createdAtFieldName, lastModifiedFieldName, lastAccessFieldName,
                            handler, new DataLayerErrorBlock() {
                        public void invoke(ReportPlusError error) {
                            handleInconsistency(errorHandler, error);
                        }
                    });
                }
        }, errorHandler);
    }

    public void updateRecord(final String table, final String keyFieldName, final String currentKeyValue, final HashMap userFields,
        final String createdAtFieldName, final String lastModifiedFieldName, final DataLayerSuccessBlock successBlock, final DataLayerErrorBlock errorHandler)
    {
        // Both databases are updated with null for the created-at and last-modified field names,
        // so the two field names given to this method are not passed on.
        dbPersistent.updateRecord(table, keyFieldName, currentKeyValue, userFields, null, null,
            new DataLayerSuccessBlock() {
                @Override
                public void invoke() {
                    dbMem.updateRecord(table, keyFieldName, currentKeyValue, userFields, null, null,
                        new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                successBlock.invoke();
                            }
                    }, new DataLayerErrorBlock() {
                        public void invoke(ReportPlusError error) {
                            handleInconsistency(errorHandler, error);
                        }
                    });
                }
        }, errorHandler);
    }


    public void getFieldValueFromSingleRecord(String table, String keyFieldName, Object keyValue, String lastAccessedFieldName, String valueFieldName,
                                              DataLayerDbGetFieldValueSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
    }

}
