/*
 * Carries four size limits for dataset storage, each a Number set once in the constructor and
 * read-only afterwards, since the setters are private. No range or null check is made, so callers
 * get back exactly what was passed in.
 */
package com.lorvotor.reportplus.datalayer.engine;

public class DatasetStorageParams
{
    /**
     * Typed as Number, so any numeric type, or null, can be passed.
     */
    private Number _maxInMemoryCells;
    private Number _maxStorageCells;
    private Number _maxTotalStringsSize;
    private Number _maxStringSize;

    private Number setMaxInMemoryCells(Number value) { return _maxInMemoryCells = value; }
    public Number getMaxInMemoryCells() { return _maxInMemoryCells; }

    private Number setMaxStorageCells(Number value) { return _maxStorageCells = value; }
    public Number getMaxStorageCells() { return _maxStorageCells; }

    private Number setMaxTotalStringsSize(Number value) { return _maxTotalStringsSize = value; }
    public Number getMaxTotalStringsSize() { return _maxTotalStringsSize; }

    private Number setMaxStringSize(Number value) { return _maxStringSize = value; }
    public Number getMaxStringSize() { return _maxStringSize; }

    public DatasetStorageParams(Number maxInMemoryCells, Number maxStorageCells, Number maxTotalStringsSize, Number maxStringSize)
    {
        this.setMaxInMemoryCells(maxInMemoryCells);
        this.setMaxStorageCells(maxStorageCells);
        this.setMaxTotalStringsSize(maxTotalStringsSize);
        this.setMaxStringSize(maxStringSize);
    }
}
