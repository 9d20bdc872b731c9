/*
 * A resource-based data source item, paired with a new RVCsvDataSource, that also carries a date
 * format, an encoding and a separator as plain properties.
 */
package com.lorvotor.controls;

/**
 @class
 @name RVCsvDataSourceItem
 @param {IRVResourceItem} resource Document item from which data source item is created
 @extends RVResourceBasedDataSourceItem
 */

public class RVCsvDataSourceItem extends RVResourceBasedDataSourceItem {
    
    public RVCsvDataSourceItem(IRVResourceItem resource) {
        super(new RVCsvDataSource(), resource);
    }

    
    private String _dateFormat;
    
    /**
     * Each setter stores the value without checks and returns it, so null is accepted and read
     * back as null.
     */
    public String setDateFormat(String value) {

        this._dateFormat = value;
        return value;
    }

    public String getDateFormat() {

        return this._dateFormat;
    }

    
    private String _encoding;
    
    public String setEncoding(String value) {

        this._encoding = value;
        return value;
    }

    public String getEncoding() {

        return this._encoding;
    }

    
    private String _separator;
    
    public String setSeparator(String value) {

        this._separator = value;
        return value;
    }

    public String getSeparator() {

        return this._separator;
    }
}
