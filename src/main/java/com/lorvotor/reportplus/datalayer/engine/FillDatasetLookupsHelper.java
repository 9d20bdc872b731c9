/*
 * Streams rows from a dataset iterator into a data loader in pages of up to 100 rows, replacing
 * lookup-column keys with values from per-dimension caches along the way. For each page,
 * processNextBatch buffers the row values column by column and resolves the lookup keys supplied
 * by a callback against lookupCache. Keys not yet cached are queued. The queued keys and the
 * caches are then passed to the fetch callback. Its success block patches the rows that had to
 * wait, appends the whole page to the loader, clears the per-page state and calls processNextBatch
 * again. The chain ends by finishing the loader and calling the success handler once
 * absoluteRowIndex reaches rowCount.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.FourObjectsBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.TwoObjectsBlock;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FillDatasetLookupsHelper
{
    private static ILogger logger = LoggerFactory.getInstance().getLogger("FillDatasetLookupsHelper");
    
    private IDatasetIterator iterator;
    /**
     * Holds, for each lookup dimension, the Integer index of the buffered column whose value gets
     * replaced; its size sets the length of every per-dimension array below.
     */
    private ArrayList lookupDimMap;
    private IDataLoader loader;
    /**
     * Filled column by column before each loader.appendRow call, which takes no row argument, so
     * this row is what gets appended.
     */
    private IDataRow loaderRow;
    
    
    /**
     * absoluteRowIndex counts the rows read across all pages and decides when the chain finishes;
     * pageRelativeRowIndex is the buffer slot of the current row and, once a page is read, the
     * number of rows in that page.
     */
    private int absoluteRowIndex;
    private int pageRelativeRowIndex;
    
    /**
     * per lookup dimension, the value cache, key -> value
     */
    private HashMap[] lookupCache;
    
    /**
     * per lookup dimension, list of (non-unique) values (keys) found missing from the cache
     */
    private ArrayList[] valuesToFetch;
    
    /**
     * per lookup dimension, the lookup keys of the current row, filled by the lookup keys callback
     */
    private String[] lookupKeys;
    
    /**
     * per lookup dimension, the wrapped cached values for the current row's lookup keys
     */
    private Object[] rowReplacements;
    
    /**
     * Holds the page-relative indexes of rows whose lookups must wait for the fetch; it is cleared
     * after each page.
     */
    private ArrayList rowsWithMissingLookups;
    /**
     * Sets the page size: with a rowCount of 250, rows are read in pages of 100, 100 and 50, and a
     * fourth call takes the finishing branch.
     */
    private int maxPendingRows;
    
    private ArrayList<TableSchemaColumn> columns;
    private ArrayList dataColumns;
    /**
     * Total number of rows to read, as given by the caller; reading stops at this count even if
     * the iterator has more rows.
     */
    private int rowCount;
    
    /**
     * Running total of rows that needed a fetch, used only for the final debug log.
     */
    private int rowsWithMissingLookupsCounter = 0;
    
    /**
     * Outer task handle; each page's fetch task is registered on it through addInternalTask.
     */
    private TaskHandle th;
    /**
     * Invoked with the iterator and lookupKeys for each row; it fills lookupKeys and returns a
     * Boolean telling whether the row takes part in lookups at all.
     */
    private TwoObjectsBlock getLookupKeysCallback;
    /**
     * Invoked with valuesToFetch, lookupCache, a success block and errorHandler, and returns the
     * fetch's TaskHandle; the success block reads the fetched pairs back out of lookupCache
     * afterwards.
     */
    private FourObjectsBlock fetchLookupValuesCallback;
    private DataLayerSuccessBlock handler;
    private DataLayerErrorBlock errorHandler;
    
    public FillDatasetLookupsHelper(IDatasetIterator iterator, ArrayList<TableSchemaColumn> columns, ArrayList lookupDimMap, int rowCount,
            IDataLoader loader, IDataRow loaderRow,
            TaskHandle th, TwoObjectsBlock getLookupKeysCallback,
            FourObjectsBlock fetchLookupValuesCallback,
            DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        this.iterator = iterator;
        this.lookupDimMap = lookupDimMap;
        this.loader = loader;
        this.loaderRow = loaderRow;
        this.lookupCache = new HashMap[lookupDimMap.size()];
        
        for (int i = 0; i < this.lookupCache.length; i++)
        {
            this.lookupCache[i] = new HashMap();
        }
        
        this.valuesToFetch = new ArrayList[lookupDimMap.size()];
        
        for (int i = 0; i < this.valuesToFetch.length; i++)
        {
            this.valuesToFetch[i] = new ArrayList();
        }
        
        this.lookupKeys = new String[lookupDimMap.size()];
        
        this.rowReplacements = new Object[lookupDimMap.size()];
        
        this.rowsWithMissingLookups = new ArrayList();
        
        this.rowsWithMissingLookupsCounter = 0;
        
        this.maxPendingRows = 100;
        
        // Initialize the internal data columns. Use primitive collections for numbers.
        this.dataColumns = new ArrayList();
        
        for (int i = 0; i < columns.size(); i++)
        {
            TableSchemaColumn currentColumn = columns.get(i);
            
            // NUMBER columns buffer primitive doubles and every other type buffers objects;
            // clearDataColumns and the copy loop rely on this pairing. Each buffer is enlarged to
            // the page size before use because rows are written by index with set rather than
            // appended.
            if (currentColumn.getType() == DashboardDataType.NUMBER)
            {
                DoubleArrayBackedList dabl = new DoubleArrayBackedList(this.maxPendingRows);
                dabl.enlarge(this.maxPendingRows);
                this.dataColumns.add(dabl);
            }
            else
            {
                ObjectArrayBackedList oabl = new ObjectArrayBackedList(this.maxPendingRows);
                oabl.enlarge(this.maxPendingRows);
                this.dataColumns.add(oabl);
            }
        }
        
        this.columns = columns;
        
        this.rowCount = rowCount;
        
        this.th = th;
        
        this.getLookupKeysCallback = getLookupKeysCallback;
        
        this.fetchLookupValuesCallback = fetchLookupValuesCallback;
        
        this.handler = handler;
        
        this.errorHandler = errorHandler;
    }
    
    
    /**
     * Copies the iterator's current row into buffer slot pageRelativeRowIndex, where column j of
     * the buffers matches column j of the iterator and of columns; types not listed in the switch
     * are not copied.
     */
    private void transferCurrentRow()
    {
        for (int j = 0; j < this.columns.size(); j++)
        {
            TableSchemaColumn currentColumn = this.columns.get(j);
            Object data = this.dataColumns.get(j);
            
            switch (currentColumn.getType())
            {
            case NUMBER:
                ((DoubleArrayBackedList)data).set(this.pageRelativeRowIndex,
                    this.iterator.getNumberValue(j));
                break;
            
            // TODO: Encapsulate nullability from engine source.
            case DATE:
            case DATE_TIME:
            case TIME:
            case STRING1:
                Object value = this.iterator.getObjectValue(j);
                
                // A null object leaves the slot as it is instead of writing a null.
                if (value != null)
                {
                    ((ObjectArrayBackedList)data).set(this.pageRelativeRowIndex, value);
                }
                
                break;
            default:
                break;
            }
        }
    }
    
    
    /**
     * Requires colIndex to be an object-backed column holding a String, as every lookup column
     * must be.
     */
    private String getString(int rowIndex, int colIndex)
    {
        return (String)((ObjectArrayBackedList)dataColumns.get(colIndex)).get(rowIndex);
    }
    
    /**
     * Stores the value wrapped by NativeNullableUtility.wrapNull, which is why the copy loop
     * unwraps STRING1 cells before passing them to the loader.
     */
    private void setValue(int rowIndex, int colIndex, String value)
    {
        ((ObjectArrayBackedList)dataColumns.get(colIndex)).set(rowIndex, NativeNullableUtility.wrapNull(value));
    }
    
    
    private void setValueInCurrentRow(int colIndex, String value)
    {
        setValue(this.pageRelativeRowIndex, colIndex, value);
    }
    
    
    public void processNextBatch()
    {
        // Each call reads one page and returns. The next page starts only from inside the fetch
        // success block, so two pages never share the buffers or pageRelativeRowIndex.
        if (this.absoluteRowIndex < this.rowCount)
        {
            // Fill the page
            this.pageRelativeRowIndex = 0;
            
            while (this.pageRelativeRowIndex < this.maxPendingRows
                && this.absoluteRowIndex < this.rowCount)
            {
                // A -1 from moveNext stops the chain here: the partial page is neither fetched nor
                // appended, and this method calls neither handler.
                if (this.iterator.moveNext(this.errorHandler) == -1)
                {
                    return;
                }
                
                this.transferCurrentRow();
                
                // A false result skips lookups for the row, leaving its buffered values exactly as
                // they were read.
                if (NativeNullableUtility.unwrapBool((Boolean)this.getLookupKeysCallback.invoke(
                    this.iterator, this.lookupKeys)))
                {
                    boolean missingLookups = false;
                    
                    // Look up the keys that the callback filled in for this row.
                    for (int lookupIndex = 0; lookupIndex < this.lookupDimMap.size(); lookupIndex++)
                    {
                        String currentValue = this.lookupKeys[lookupIndex];
                        
                        // Uses get rather than containsKey, so a key that is absent from the cache
                        // and a key mapped to null are both queued for fetching.
                        if (currentValue != null)
                        {
                            // Wrap the value of the cache look up to accommodate for nulls
                            // and determine if we have a pair for the current dimension key.
                            currentValue = (String)this.lookupCache[lookupIndex].get(
                                currentValue);
                            
                            this.rowReplacements[lookupIndex] = NativeNullableUtility.wrapNull(
                                currentValue);
                            
                            // If we could not locate the pair, add the value for fetch.
                            if (currentValue == null)
                            {
                                this.valuesToFetch[lookupIndex].add(this.lookupKeys[lookupIndex]);
                                missingLookups = true;
                            }
                        }
                        else
                        {
                            // A null key needs no lookup; it is marked with a wrapped null so that
                            // the fill loop below skips it.
                            this.rowReplacements[lookupIndex] = NativeNullableUtility.wrapNull(null);
                        }
                    }
                    
                    // A row whose keys are all cached gets its replacements now. A row with any
                    // missing key is patched later for every dimension, including those already
                    // cached.
                    if (!missingLookups)
                    {
                        // If all lookups were found in the cache, fill the lookup values.
                        for (int lookupIndex = 0; lookupIndex < this.lookupDimMap.size(); lookupIndex++)
                        {
                            Object unwrappedLookupValue = NativeNullableUtility.unwrapNull(
                                this.rowReplacements[lookupIndex]);
                            
                            if (unwrappedLookupValue != null)
                            {
                                // Writes the replacement into the column mapped to this dimension,
                                // overwriting the key that transferCurrentRow buffered there.
                                this.setValueInCurrentRow((Integer)this.lookupDimMap.get(
                                    lookupIndex), (String)unwrappedLookupValue);
                            }
                        }
                    }
                    else
                    {
                        // Remember the row for later filling.
                        this.rowsWithMissingLookups.add(this.pageRelativeRowIndex);
                    }
                }
                
                // Rows the callback skipped still advance both indexes, so they are appended
                // unchanged.
                this.absoluteRowIndex++;
                this.pageRelativeRowIndex++;
            }
            
            // Fetch lookups for the page
            this.th.addInternalTask((TaskHandle)this.fetchLookupValuesCallback.invoke(
                this.valuesToFetch, this.lookupCache, new DataLayerSuccessBlock()
                {
                    // Runs once the fetch reports success and works only on the helper's fields,
                    // which hold this page's state because the next page has not started yet.
                    public void invoke()
                    {
                        // Fill in the missing values for the appropriate rows.
                        for (int j = 0; j < rowsWithMissingLookups.size(); j++)
                        {
                            int rowIndex = (Integer)rowsWithMissingLookups.get(j);
                            
                            // Here the buffered cell serves as the key, and containsKey is
                            // checked, so a key still missing after the fetch keeps its original
                            // value while a key mapped to null becomes a wrapped null.
                            for (int lookupIndex = 0; lookupIndex < lookupDimMap.size(); lookupIndex++)
                            {
                                int colIndex = (Integer)lookupDimMap.get(lookupIndex);
                                
                                // get the current value
                                String currentValue = getString(rowIndex, colIndex);
                                
                                // cannot do lookups on null values
                                if (currentValue != null)
                                {
                                    // get the cache for a particular lookup dimension
                                    HashMap currentLookupCache = lookupCache[lookupIndex];
                                    
                                    // get the target key for the current value
                                    if (currentLookupCache.containsKey(currentValue))
                                    {
                                        // remap the value
                                        currentValue = (String)currentLookupCache.get(currentValue);
                                        
                                        // set the value
                                        setValue(rowIndex, colIndex, currentValue);
                                    }
                                }
                            }
                        }
                        
                        // Copy the buffered data one by one to the loader.
                        for (int pageRow = 0; pageRow < pageRelativeRowIndex; pageRow++)
                        {
                            // Appends every row of the page in order, including rows that had no
                            // lookups; a cell of a type not listed below leaves loaderRow unset
                            // for that column.
                            for (int currentCol = 0; currentCol < dataColumns.size(); currentCol++)
                            {
                                // get the current data column
                                Object currentColData = dataColumns.get(currentCol);
                                
                                TableSchemaColumn currentSchemaColumn = columns.get(currentCol);
                                
                                switch (currentSchemaColumn.getType())
                                {
                                case DATE:
                                case DATE_TIME:
                                case TIME:
                                    // Date and time cells pass the null-date check before being
                                    // unwrapped, and a null date is sent to the loader as a null
                                    // value.
                                    Calendar someValue = (Calendar)((ObjectArrayBackedList)currentColData).get(
                                        pageRow);
                                    
                                    // TODO: Encapsulate nullability from engine source.
                                    if (!NativeNullableUtility.isNullDateTime(someValue))
                                    {
                                        loaderRow.setDateValue(currentCol,
                                            NativeNullableUtility.unwrapDateTime(someValue));
                                    }
                                    else
                                    {
                                        loaderRow.setNullValue(currentCol);
                                    }
                                    
                                    break;
                                
                                case NUMBER:
                                    double dblVal = ((DoubleArrayBackedList)currentColData).get(
                                        pageRow);
                                    
                                    loaderRow.setNumericValue(currentCol, dblVal);
                                    
                                    break;
                                
                                // TODO: Encapsulate nullability from engine source.
                                case STRING1:
                                    // STRING1 cells may hold wrapped nulls from setValue or plain
                                    // values from transferCurrentRow, so each cell is unwrapped
                                    // before the null check.
                                    Object unwrappedCallValue = NativeNullableUtility.unwrapNull(
                                        ((ObjectArrayBackedList)currentColData).get(pageRow));
                                    
                                    if (unwrappedCallValue != null)
                                    {
                                        loaderRow.setStringValue(currentCol,
                                            (String)NativeNullableUtility.unwrapNull(
                                                unwrappedCallValue));
                                    }
                                    else
                                    {
                                        loaderRow.setNullValue(currentCol);
                                    }
                                    
                                    break;
                                
                                }
                            }
                            
                            // Populate the local buffered row back to the data loader.
                            if (!loader.appendRow(errorHandler))
                            {
                                // A failed append ends the chain at once, without clearing state,
                                // reading further pages or calling the success handler.
                                return;
                            }
                        }
                        
                        // Clear the pending lookup values, the missing lookup rows and the data columns.
                        rowsWithMissingLookupsCounter += rowsWithMissingLookups.size();
                        
                        // The per-page state must be cleared before recursing, because the next
                        // page appends to valuesToFetch and rowsWithMissingLookups and reuses the
                        // buffers. lookupCache is kept across pages, so later pages hit keys that
                        // earlier pages fetched.
                        for (int i = 0; i < valuesToFetch.length; i++)
                        {
                            valuesToFetch[i].clear();
                        }
                        
                        rowsWithMissingLookups.clear();
                        clearDataColumns();
                        
                        // Process the next batch
                        processNextBatch();
                    }
                }, errorHandler));
        }
        else
        {
            // Reached on the call after the last page, or straight away when rowCount is 0; a
            // false result from loader.finished returns without calling the success handler.
            logger.debug("Finished filling lookups, {} rows in a total of {}",
                this.rowsWithMissingLookupsCounter, this.rowCount);
            
            // Close the external loader.
            if (!this.loader.finished(false, this.errorHandler))
            {
                return;
            }
            
            // Notify that we are done with the dataset.
            this.handler.invoke();
        }
    }
    
    /**
     * Clears the internal data row array after a page size of rows has been computed.
     */
    private void clearDataColumns()
    {
        for (int currentCol = 0; currentCol < dataColumns.size(); currentCol++)
        {
            Object currentColData = dataColumns.get(currentCol);
            
            // Chooses the cast by buffer class rather than schema type, which matches the pairing
            // set up in the constructor.
            if (currentColData instanceof DoubleArrayBackedList)
            {
                ((DoubleArrayBackedList)currentColData).clear();
            }
            else
            {
                ((ObjectArrayBackedList)currentColData).clear();
            }
        }
    }
}
