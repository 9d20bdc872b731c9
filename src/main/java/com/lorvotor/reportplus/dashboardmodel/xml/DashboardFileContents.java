package com.lorvotor.reportplus.dashboardmodel.xml;

import com.lorvotor.reportplus.dashboardmodel.DashboardLayoutDescription;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;

import java.util.ArrayList;

public class DashboardFileContents {

    /**
     * The deserialized Dashboard.
     */
    private DashboardModel _dashboard;
    /**
     * The location given for the files attached to the dashboard (if any).
     */
    private String _attachedFilesLocation;
    /**
     * The names of the files attached to the dashboard (if any)
     */
    private java.util.ArrayList<String> _attachedFiles;
    /**
     * The thumbnail layout description
     */
    private DashboardLayoutDescription _thumbnail;

    public DashboardModel setDashboard(DashboardModel value) {
        return this._dashboard = value;
    }

    public DashboardModel getDashboard() {
        return this._dashboard;
    }

    public String setAttachedFilesLocation(String value) {
        return this._attachedFilesLocation = value;
    }

    public String getAttachedFilesLocation() {
        return this._attachedFilesLocation;
    }

    public java.util.ArrayList<String> setAttachedFiles(java.util.ArrayList<String> value) {
        return this._attachedFiles = value;
    }

    public java.util.ArrayList<String> getAttachedFiles() {
        return this._attachedFiles;
    }

    public DashboardLayoutDescription setThumbnail(DashboardLayoutDescription value) {
        return this._thumbnail = value;
    }

    public DashboardLayoutDescription getThumbnail() {
        return this._thumbnail;
    }
}
