/*
 * Holds the settings of a linear regression post transformation: how many periods to forecast,
 * whether bounds are included, and whether R2 is displayed. It is built with defaults, copied
 * (which is how clone works), or read from a JSON map. toJson writes the type name and these three
 * fields.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class LinearRegressionTransformation extends PostTransformation implements IDashboardModelObject {
    private int _periodsToForecast;
    public int setPeriodsToForecast(int value) {
        _periodsToForecast = value;
        return value;
    }

    public int getPeriodsToForecast() {
        return _periodsToForecast;
    }

    private boolean _includeBounds;
    public boolean setIncludeBounds(boolean value) {
        _includeBounds = value;
        return value;
    }

    public boolean getIncludeBounds() {
        return _includeBounds;
    }

    private boolean _displayR2;
    public boolean setDisplayR2(boolean value) {
        _displayR2 = value;
        return value;
    }

    public boolean getDisplayR2() {
        return _displayR2;
    }

    public LinearRegressionTransformation() {
        super();
        // The forecast period count starts at 0. Both flags keep the Java default of false.
        this.setPeriodsToForecast(0);
    }

    public LinearRegressionTransformation(LinearRegressionTransformation other) {
        super(other);

        this.setPeriodsToForecast(other.getPeriodsToForecast());
        this.setIncludeBounds(other.getIncludeBounds());
        this.setDisplayR2(other.getDisplayR2());
    }

    public LinearRegressionTransformation(HashMap json) {
        super(json);

        // PeriodsToForecast falls back to 0 when absent, the same as the no-arg constructor. The
        // flags use the overload that takes no default.
        this.setPeriodsToForecast(JsonUtility.loadInt(json, "PeriodsToForecast", 0));
        this.setIncludeBounds(JsonUtility.loadBool(json, "IncludeBounds"));
        this.setDisplayR2(JsonUtility.loadBool(json, "DisplayR2"));
    }

    @Override
    public Object clone() {
        return new LinearRegressionTransformation(this);
    }

    public HashMap toJson() {
        HashMap json = new HashMap();
        // Only the type name and this class's three fields are written into the map.
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveInt(json, "PeriodsToForecast", this.getPeriodsToForecast());
        JsonUtility.saveBool(json, "IncludeBounds", this.getIncludeBounds());
        JsonUtility.saveBool(json, "DisplayR2", this.getDisplayR2());
        return json;
    }


}
