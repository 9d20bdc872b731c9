/*
 * Holds one visualization picker entry: its visualization type, the group it is listed under, and
 * an implemented flag. The two-argument constructor sets that flag to true.
 */
package com.lorvotor.controls;

public class RPVisualizationPickerItem {
    public VisualizationType vizType;
    public String groupName;
    public boolean isImplemented;

    public RPVisualizationPickerItem(VisualizationType vizType, String groupName) {
        this(vizType, groupName, true);
    }

    public RPVisualizationPickerItem(VisualizationType vizType, String groupName, boolean isImplemented) {
        this.vizType = vizType;
        this.groupName = groupName;
        this.isImplemented = isImplemented;
    }
}
