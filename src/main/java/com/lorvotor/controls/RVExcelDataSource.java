/*
 * An Excel data source type with no members beyond those of RVDashboardDataSource.
 */
package com.lorvotor.controls;

public class RVExcelDataSource extends RVDashboardDataSource
{
}
