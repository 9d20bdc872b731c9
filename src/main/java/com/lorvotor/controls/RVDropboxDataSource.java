/*
 * Dashboard data source type for Dropbox; it adds no members of its own.
 */
package com.lorvotor.controls;

public class RVDropboxDataSource extends RVDashboardDataSource {
}
