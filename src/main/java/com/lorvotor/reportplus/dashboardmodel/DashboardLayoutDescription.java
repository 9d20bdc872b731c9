/*
 * Describes a whole dashboard layout: a theme name, a created-with string, a format version
 * number, and the list of per-item layout descriptions. The only behaviour is that the constructor
 * makes the item list empty instead of null.
 */
package com.lorvotor.reportplus.dashboardmodel;

public class DashboardLayoutDescription {
    private String _themeName;

    public String setThemeName(String value) {
        return _themeName = value;
    }

    public String getThemeName() {
        return _themeName;
    }

    private String _createdWith;

    public String setCreatedWith(String value) {
        return _createdWith = value;
    }

    public String getCreatedWith() {
        return _createdWith;
    }

    private int _formatVersion;

    public int setFormatVersion(int value) {
        return _formatVersion = value;
    }

    public int getFormatVersion() {
        return _formatVersion;
    }

    private java.util.ArrayList<DashboardItemLayoutDescription> _items;

    /**
     * Stores the given list itself, with no copy, so later changes to that list show up here. Null
     * is accepted.
     */
    public java.util.ArrayList<DashboardItemLayoutDescription> setItems(java.util.ArrayList<DashboardItemLayoutDescription> value) {
        return _items = value;
    }

    public java.util.ArrayList<DashboardItemLayoutDescription> getItems() {
        return _items;
    }

    /**
     * The list starts empty rather than null, so getItems can be added to right away. A later
     * setItems call replaces it.
     */
    public DashboardLayoutDescription() {
        setItems(new java.util.ArrayList<DashboardItemLayoutDescription>());
    }
}
