package com.lorvotor.controls;

/**
 * @abstract
 * @class RVDashboardDataSource
 */

 abstract public class RVDashboardDataSource {
    
    public RVDashboardDataSource() {
        // Every instance starts with a generated unique id. setId may replace it.
        this.setId(NativeStringUtility.generateUID());
    }

    
    private String _id;
    /**
     * @description Unique identifier of the dashboard data source item
     * @name setId
     * @param {String} value
     * @returns {String}
     */
    public String setId(String value) {

        this._id = value;
        return value;
    }

    /**
     * @name getId
     * @returns {String}
     */
    public String getId() {

        return this._id;
    }

    
    private String _title;
    /**
     * @name setTitle
     * @param {String} value
     * @returns {String}
     */
    public String setTitle(String value) {

        this._title = value;
        return value;
    }

    /**
     * @name getTitle
     * @returns {String}
     */
    public String getTitle() {

        return this._title;
    }

    
    private String _subtitle;
    /**
     * @name setSubtitle
     * @param {String} value
     * @returns {String}
     */
    public String setSubtitle(String value) {

        this._subtitle = value;
        return value;
    }

    /**
     * @name getSubtitle
     * @returns {String}
     */
    public String getSubtitle() {

        return this._subtitle;
    }

    
    /**
     * May be null when no refresh rate has been set.
     */
    private Number _defaultRefreshRate;
    /**
     * @name setDefaultRefreshRate
     * @param {Number} value
     * @returns {Number}
     */
    public Number setDefaultRefreshRate(Number value) {

        this._defaultRefreshRate = value;
        return value;
    }

    /**
     * @name getDefaultRefreshRate
     * @returns {Number}
     */
    public Number getDefaultRefreshRate() {

        return this._defaultRefreshRate;
    }
}
