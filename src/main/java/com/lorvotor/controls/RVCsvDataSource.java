/*
 * Concrete, memberless RVDashboardDataSource; each instance inherits a freshly generated id.
 */
package com.lorvotor.controls;

public class RVCsvDataSource extends RVDashboardDataSource {
}
