package com.lorvotor.controls;

/**
 * Adds no fields of its own. Each RVOneDriveDataSourceItem picks the file through its identifier.
 */
public class RVOneDriveDataSource extends RVDashboardDataSource {

    /*  What is this DataSource used for?
        It can be used to retrieve data from a OneDrive account.
     */
    public RVOneDriveDataSource() {
    }
}
