package com.lorvotor.controls;

/**
 * @class RVDashboardFilter
 */

public class RVDashboardFilter {
        
    /**
     * @constructor
     * @param {string} title
     * @param {string} id
     */

    public RVDashboardFilter(String title, String id) {
        // The setters are private, so title and id are fixed once the filter is constructed.
        this.setTitle(title);
        this.setId(id);
    }

    
    private String _title;
    /**
     * @description Title of the filter.
     * @method
     * @param {string} value
     * @return {string}
     * @private
     */
    private String setTitle(String value) {

        this._title = value;
        return value;
    }

    /**
     * @description Title of the filter
     * @name getTitle
     * @returns {string}
     */
    public String getTitle() {

        return this._title;
    }

    
    private String _id;
    /**
     * @description Unique identifier of the filter item
     * @name setId
     * @param {string} value
     * @returns {string}
     * @private
     */
    private String setId(String value) {

        this._id = value;
        return value;
    }

    /**
     * @name getId
     * @returns {string}
     */
    public String getId() {

        return this._id;
    }
}
