/*
 * Holds the settings for an indicator visualization: a difference mode and two boolean flags, on
 * top of what VisualizationSettings carries. An instance is built with defaults, copied from
 * another instance (which is how clone works), or read from a JSON map. toJson writes the type
 * name, the visualization type and the three fields back into a map. Each setter stores its
 * argument and returns it unchanged.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class IndicatorVisualizationSettings extends VisualizationSettings implements IDashboardModelObject {
    private DashboardIndicatorDifferenceMode _differenceMode;
    public DashboardIndicatorDifferenceMode setDifferenceMode(DashboardIndicatorDifferenceMode value) {
        _differenceMode = value;
        return value;
    }

    public DashboardIndicatorDifferenceMode getDifferenceMode() {
        return _differenceMode;
    }

    private boolean _positiveIsRed;
    public boolean setPositiveIsRed(boolean value) {
        _positiveIsRed = value;
        return value;
    }

    public boolean getPositiveIsRed() {
        return _positiveIsRed;
    }

    private boolean _includeToday;
    public boolean setIncludeToday(boolean value) {
        _includeToday = value;
        return value;
    }

    public boolean getIncludeToday() {
        return _includeToday;
    }

    /**
     * The difference mode starts as PERCENTAGE and IncludeToday starts as true. PositiveIsRed is
     * not set, so it keeps the Java default of false.
     */
    public IndicatorVisualizationSettings() {
        this.setDifferenceMode(DashboardIndicatorDifferenceMode.PERCENTAGE);

        this.setIncludeToday(true);
    }

    public IndicatorVisualizationSettings(IndicatorVisualizationSettings other) {
        super(other);

        this.setDifferenceMode(other.getDifferenceMode());
        this.setPositiveIsRed(other.getPositiveIsRed());
        this.setIncludeToday(other.getIncludeToday());
    }

    public IndicatorVisualizationSettings(HashMap json) {
        super(json);

        // The difference mode is stored in JSON as a string, and the enum deserialization helper
        // turns it back into the enum. It is the inverse of the writer used in toJson.
        this.setDifferenceMode(DashboardEnumDeserialization.readIndicatorDifferenceMode(JsonUtility.loadString(json, "DifferenceMode")));
        this.setPositiveIsRed(JsonUtility.loadBool(json, "PositiveIsRed"));
        // IncludeToday falls back to true when the key is absent, which matches the no-arg
        // constructor. PositiveIsRed uses the overload that takes no default.
        this.setIncludeToday(JsonUtility.loadBool(json, "IncludeToday", true));
    }

    @Override
    public Object clone() {
        return new IndicatorVisualizationSettings(this);
    }

    public HashMap toJson() {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(json, "VisualizationType", this.getVisualizationType());
        // Writing the enum through the serialization helper produces the string form that the JSON
        // constructor reads back.
        JsonUtility.saveObject(json, "DifferenceMode", DashboardEnumSerialization.writeIndicatorDifferenceMode(this.getDifferenceMode()));
        JsonUtility.saveBool(json, "PositiveIsRed", this.getPositiveIsRed());
        JsonUtility.saveBool(json, "IncludeToday", this.getIncludeToday());
        return json;
    }


}
