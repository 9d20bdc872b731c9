package com.lorvotor.controls;

import java.util.HashMap;

public class MapMarker
{
    /**
     * The maximum latitude supported
     */
    public static final double MaxLatitude = 85.05112878;

    /**
     * The minimum latitude supported (negative of the maximum)
     */
    public static final double MinLatitude = -85.05112878;

    /**
     * The maximum longitude supported (half-way around the globe)
     */
    public static final double MaxLongitude = 180;

    /**
     * The minimum longitude supported (negative of the maximum)
     */
    public static final double MinLongitude = -180;

    /**
     * Optional - pushpins can have a unique identifier
     */
    private String _uniqueId;

    /**
     * Returns the value just assigned.
     */
    public String setUniqueId( String value)
    {
        return _uniqueId = value;
    }

    public String getUniqueId()
    {
        return _uniqueId;
    }

    /**
     * Title of the pushpin
     */
    public String title;

    /**
     * Sub-Title of the pushpin
     */
    public String subtitle;

    /**
     * Position of the pushpin
     */
    public LatLng position;

    /**
     * Position latitude - shortcut for Position.Latitude
     */
    public double getLatitude()
            {
                // A marker without a position reports NaN, not an exception, so callers test with
                // Double.isNaN.
                if (this.position == null)
                {
                    return Double.NaN;
                }

                return this.position.latitude;
            }

    /**
     * Position longitude - shortcut for Position.Longitude
     */
    public double getLongitude()
            {
                if (this.position == null)
                {
                    return Double.NaN;
                }

                return this.position.longitude;
            }

    /**
     * Gets the longitude shifted by the longitude offset, wrapped back into the supported range.
     */
    public double getShiftedLongitude()
    {
                double longitude = getLongitude();

                // The shifted value is wrapped by 360 once. Longitude 170 with offset 20 gives
                // 190, which becomes -170; an offset of 0 returns the raw longitude.
                if (this.longitudeOffset != 0)
                {
                    longitude += this.longitudeOffset;

                    if (longitude < MinLongitude)
                    {
                        longitude += 360;
                    }
                    else if (longitude > MaxLongitude)
                    {
                        longitude -= 360;
                    }

                    return longitude;
                }
                else
                {
                    return this.getLongitude();
                }
            }

    /**
     * Scalar value of the pushpin
     */
    public double markerValue;

    /**
     * Scalar radius of the pushpin
     */
    private double _radius;

    public double setRadius(double value)
    {
        return this._radius = value;
    }

    public double getRadius()
    {
        return this._radius;
    }

    /**
     * True if the value and radius of the pushpin are the same
     */

    public boolean valueAndRadiusAreSame;

    /**
     * Index of the fill color of the pushpin
     */
    private int _colorIndex;

    public int setColorIndex( int value)
    {
        return _colorIndex = value;
    }

    public int getColorIndex()
    {
        return _colorIndex;
    }

    /**
     * The series name of the pushpin
     */
    public String seriesName;

    /**
     * The horizontal offset in degrees applied to the longitude
     */
    public double longitudeOffset;

    /**
     * The row index from the model this pushpin came from
     */
    public int rowIndex;

    /**
     * Formatted value of the pushpin
     */
    public String valueFormatted;

    /**
     * Label to show for the value
     */
    public String valueLabel;

    /**
     * Label to show for the radius
     */
    public String radiusLabel;

    /**
     * Formatted radius value
     */
    public String radiusFormatted;

    public MapMarker(HashMap jData)
    {
    }

    /**
     * Each marker built this way gets a freshly generated unique id.
     */
    public MapMarker()
    {
        this.setUniqueId(NativeStringUtility.generateUID());
    }

    public CPJSONObject toJSON()
    {

        // JSON has no numeric NaN, so NaN value and radius are written as the string "NaN".
        Object value = this.markerValue;
        if (Double.isNaN(this.markerValue))
        {
            value = "NaN";
        }

        Object radius = this.getRadius();
        if (Double.isNaN(this.getRadius()))
        {
            radius = "NaN";
        }

        CPJSONObject jData = new CPJSONObject();
        jData.setValueForKey("uniqueId", this.getUniqueId());
        jData.setValueForKey("title", this.title);
        jData.setValueForKey("subtitle", this.subtitle);

        // The position key is left out entirely when there is no position.
        if (this.position != null)
        {
            jData.setJSONForKey("position", this.position.toJSON());
        }

        jData.setValueForKey("value", value);
        jData.setValueForKey("radius", radius);
        jData.setValueForKey("seriesName", this.seriesName);
        jData.setValueForKey("valueFormatted", this.valueFormatted);
        jData.setValueForKey("valueLabel", this.valueLabel);
        jData.setValueForKey("radiusLabel", this.radiusLabel);
        jData.setValueForKey("radiusFormatted", this.radiusFormatted);
        jData.setValueForKey("valueAndRadiusAreSame", this.valueAndRadiusAreSame);
        jData.setValueForKey("colorIndex", this.getColorIndex());
        jData.setValueForKey("longitudeOffset", this.longitudeOffset);
        jData.setValueForKey("rowIndex", this.rowIndex);

        return jData;
    }


}
