package com.lorvotor.reportplus.datalayer;

/**
 * A ranked column for a category column.
 */
public class CategoryRankedColumn extends BaseRankedColumn {

}
