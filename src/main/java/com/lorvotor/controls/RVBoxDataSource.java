/*
 * A data source subclass that adds nothing to its parent; RVBoxDataSourceItem constructs one for
 * each item.
 */
package com.lorvotor.controls;

public class RVBoxDataSource extends RVDashboardDataSource
{

}
