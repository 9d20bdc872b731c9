/*
 * Holds per-user size limits as boxed numbers that stay null until set: download size, in-memory
 * and stored cell counts, total string size and single string cell size. Nothing here reads or
 * checks them.
 */
package com.lorvotor.reportplus.datalayer;

public class UserSettings
{
	private Number _maxDownloadSize;
	public Number setMaxDownloadSize(Number value) { _maxDownloadSize = value; return value; }
	public Number getMaxDownloadSize() { return _maxDownloadSize; }

	private Number _maxInMemoryCells;
	public Number setMaxInMemoryCells(Number value) { _maxInMemoryCells = value; return value; }
	public Number getMaxInMemoryCells() { return _maxInMemoryCells; }

	private Number _maxStorageCells;
	public Number setMaxStorageCells(Number value) { _maxStorageCells = value; return value; }
	public Number getMaxStorageCells() { return _maxStorageCells; }

	private Number _maxTotalStringsSize;
	public Number setMaxTotalStringsSize(Number value) { _maxTotalStringsSize = value; return value; }
	public  Number getMaxTotalStringsSize() { return  _maxTotalStringsSize; }

	private Number _maxStringCellSize;
	public Number setMaxStringCellSize(Number value) { _maxStringCellSize = value; return value; }
	public  Number getMaxStringCellSize() { return  _maxStringCellSize; }
}
