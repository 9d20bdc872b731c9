/*
 * Holds one storage choice for EMCloudStorageCell: the title, subtitle and icon it displays, plus
 * the type string it reports when clicked.
 */
package com.lorvotor.controls;

class EMCloudStorageData {

    String _title;
    String _subtitle;
    PathIcon _icon;
    String _type;

    /**
     * Argument order is title, subtitle, type, icon, which differs from the field order.
     */
    public EMCloudStorageData( String title, String subtitle, String type, PathIcon icon) {

        _title = title;
        _subtitle = subtitle;
        _icon = icon;
        _type = type;
    }

    public String getTitle() {
        return _title;
    }

    public String getSubtitle() {
        return _subtitle;
    }

    public String getType() {
        return _type;
    }

    public PathIcon getIcon() {
        return _icon;
    }
}
