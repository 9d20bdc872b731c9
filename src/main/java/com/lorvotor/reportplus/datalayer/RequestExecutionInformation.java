/*
 * Collects statistics for one request: sizes, times, cache hits, provider names, row counts, a
 * message log and named numeric metrics. Callers fill the values through the setters while the
 * request runs and append to the log and metric lists, which the constructor creates empty.
 * toString renders part of the values as an indented multi-line report. The log and the metrics
 * are not part of that report.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

public class RequestExecutionInformation
{
    // cache / download / provider
    private long _downloadSize;
    public long setDownloadSize(long value) { return _downloadSize = value; }
    public long getDownloadSize() { return _downloadSize; }

    private long _downloadTime;
    public long setDownloadTime(long value) { return _downloadTime = value; }
    public long getDownloadTime() { return _downloadTime; }

    private boolean _resourceDownloaded;
    public boolean setResourceDownloaded(boolean value) { return _resourceDownloaded = value; }
    public boolean getResourceDownloaded() { return _resourceDownloaded; }

    private boolean _downloadCacheHit;
    public boolean setDownloadCacheHit(boolean value) { return _downloadCacheHit = value; }
    public boolean getDownloadCacheHit() { return _downloadCacheHit; }

    private boolean _datasetCacheHit;
    public boolean setDatasetCacheHit(boolean value) { return _datasetCacheHit = value; }
    public boolean getDatasetCacheHit() { return _datasetCacheHit; }

    private boolean _dataCacheHit;
    public boolean setDataCacheHit(boolean value) { return _dataCacheHit = value; }
    public boolean getDataCacheHit() { return _dataCacheHit; }

    private boolean _calculatedDatasetCacheHit;
    public boolean setCalculatedDatasetCacheHit(boolean value) { return _calculatedDatasetCacheHit = value; }
    public boolean getCalculatedDatasetCacheHit() { return _calculatedDatasetCacheHit; }

    private boolean _datasetLoadedFromMemory;
    public boolean setDatasetLoadedFromMemory(boolean value) { return _datasetLoadedFromMemory = value; }
    public boolean getDatasetLoadedFromMemory() { return _datasetLoadedFromMemory; }

    private String _provider;
    public String setProvider(String value) { return _provider = value; }
    public String getProvider() { return _provider; }

    private String _resourceProvider;
    public String setResourceProvider(String value) { return _resourceProvider = value; }
    public String getResourceProvider() { return _resourceProvider; }

    private long _totalTime;
    public long setTotalTime(long value) { return _totalTime = value; }
    public long getTotalTime() { return _totalTime; }

    // provider
    private boolean _aggregationsInProvider;
    public boolean setAggregationsInProvider(boolean value) { return _aggregationsInProvider = value; }
    public boolean getAggregationsInProvider() { return _aggregationsInProvider; }

    private int _countOfLocalFilterFields;
    public int setCountOfLocalFilterFields(int value) { return _countOfLocalFilterFields = value; }
    public int getCountOfLocalFilterFields() { return _countOfLocalFilterFields; }

    // table / data engine
    private int _rowsLoaded;
    public int setRowsLoaded(int value) { return _rowsLoaded = value; }
    public int getRowsLoaded() { return _rowsLoaded; }

    private long _loadingTime;
    public long setLoadingTime(long value) { return _loadingTime = value; }
    public long getLoadingTime() { return _loadingTime; }

    /**
     * This raw list holds the RequestExecutionInformationLogEntry objects added by addLogEntry.
     */
    private ArrayList _log;
    public ArrayList setLog(ArrayList value) { return _log = value; }
    public ArrayList getLog() { return _log; }

    /**
     * This raw list holds the MetricValue objects added by addMetric.
     */
    private ArrayList _dynamicMetrics;
    public ArrayList setDynamicMetrics(ArrayList value) { return _dynamicMetrics = value; }
    public ArrayList getDynamicMetrics() { return _dynamicMetrics; }

    public RequestExecutionInformation()
    {
        this.setLog(new ArrayList());
        this.setDynamicMetrics(new ArrayList());
    }

    /**
     * Wraps the message in a new log entry and appends it, so entries keep call order and
     * duplicates are kept.
     */
    public void addLogEntry(String message)
    {
        RequestExecutionInformationLogEntry entry = new RequestExecutionInformationLogEntry();
        entry.setMessage(message);
        this.getLog().add(entry);
    }

    /**
     * Appends a key and value pair; a repeated key adds another entry rather than replacing the
     * earlier one.
     */
    public void addMetric(String key, double value)
    {
        this.getDynamicMetrics().add(new MetricValue(key, value));
    }

    /**
     * Lines are separated by the platform newline, and the report also starts with one. The
     * cache-hit and total-time lines always appear; each other line appears only when its
     * condition holds.
     */
    public String toString()
    {
        String newLine = NativeDataLayerUtility.platformNewLine();
        StringBuilder sb = new StringBuilder();

        sb.append(newLine);
        sb.append("RequestExecutionInformation:");
        sb.append(newLine);

        // Only the first true flag is shown, in the order download, dataset, data. For example,
        // dataset and data hits both true with no download hit prints "dataset ".
        sb.append("  Cache hit:            " + (
            this.getDownloadCacheHit() 
                ? "download " 
                : this.getDatasetCacheHit() ? "dataset " : this.getDataCacheHit() ? "data" : "none"));
        sb.append(newLine);

        // This line is printed only alongside a dataset cache hit, so a memory flag without that
        // hit is not shown.
        if (this.getDatasetCacheHit() && this.getDatasetLoadedFromMemory())
        {
            sb.append("  Dataset from memory:  T");
            sb.append(newLine);
        }

        if (this.getCalculatedDatasetCacheHit())
        {
            sb.append("  Calculated cache hit: T");
            sb.append(newLine);
        }

        if (this.getAggregationsInProvider())
        {
            sb.append("  AggregationsInProv. : T");
            sb.append(newLine);
        }

        if (this.getCountOfLocalFilterFields() > 0)
        {
            sb.append("  #OfLocalFilterFields: " + this.getCountOfLocalFilterFields());
            sb.append(newLine);
        }

        // The report labels the size in bytes and the time in ms. and prints the raw numbers
        // unchanged. For example, size 2048 and time 15 print "2048 bytes in 15 ms.".
        if (this.getResourceDownloaded())
        {
            sb.append("  Downloaded:           " + this.getDownloadSize());
            sb.append(" bytes in " + this.getDownloadTime());
            sb.append(" ms.");
            sb.append(newLine);
        }

        // A zero or negative row count hides this line, loading time included.
        if (this.getRowsLoaded() > 0)
        {
            sb.append("  Rows:                 " + this.getRowsLoaded());
            sb.append(" in " + this.getLoadingTime());
            sb.append(" ms.");
            sb.append(newLine);
        }

        sb.append("  Total time:           " + this.getTotalTime());
        sb.append(" ms.");
        sb.append(newLine);

        String returnVal = NativeDataLayerUtility.getStringFromBuilder(sb);
        return returnVal;
    }
}
