package com.lorvotor.controls;

public class RVOneDriveDataSourceItem extends RVDataSourceItem implements IRVResourceItem {

    /*  What is this DataSourceItem used for?
        It can be used to retrieve data from a file saved in a OneDrive account.
        This file can be the full file or a single tab in this file.
     */

    /**
     * The identifier of the item at OneDrive.
     */
    //Setters & Getters
    private String _identifier;
    /**
     * The setter returns the value it stored, as all setters in these data source classes do.
     */
    public String setIdentifier(String value) { return _identifier = value; }
    public String getIdentifier() { return _identifier; }

    public RVOneDriveDataSourceItem(RVOneDriveDataSource dataSource) {
        super(dataSource);
    }

    /**
     * Each item built this way gets its own new, empty RVOneDriveDataSource.
     */
    public RVOneDriveDataSourceItem() {
        super(new RVOneDriveDataSource());
    }
}
