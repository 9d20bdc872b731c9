/*
 * Holds what a chart type entry needs: its visualization type, icon, title, groups and an optional
 * custom URL; a non-empty URL marks it as a custom visualization.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPChartTypeConfiguration {
    public RPChartTypeConfiguration(VisualizationType vizType) {
        setVizType(vizType);
    }

    /**
     * customUrl must not be null here, since equals is called on it; an empty string is stored as
     * null.
     */
    public RPChartTypeConfiguration(VisualizationType vizType, PathIcon icon, String title, String customUrl, ArrayList groups) {
        setVizType(vizType);
        setIcon(icon);
        setTitle(title);
        setGroups(groups);
        setCustomUrl(customUrl.equals("") ? null : customUrl);
    }

    private VisualizationType _vizType = VisualizationType.__DEFAULT;
    public VisualizationType setVizType(VisualizationType value) { _vizType = value; return value; }
    public VisualizationType getVizType() { return _vizType; }

    private PathIcon _icon;
    public PathIcon setIcon(PathIcon value) { _icon = value; return value; }
    public PathIcon getIcon() { return _icon; }

    private String _title;
    public String setTitle(String value) { _title = value; return value; }
    public String getTitle() { return _title; }

    /**
     * Checks for both null and empty because setCustomUrl stores its value as given, and only the
     * constructor turns an empty string into null.
     */
    public boolean getIsCustomViz() {
        return getCustomUrl() != null && !getCustomUrl().equals("");
    }

    private String _customUrl;
    public String setCustomUrl(String value) { _customUrl = value; return value; }
    public String getCustomUrl() { return _customUrl; }

    private ArrayList _groups;
    public ArrayList setGroups(ArrayList value) { _groups = value; return value; }
    public ArrayList getGroups() { return _groups; }
}
