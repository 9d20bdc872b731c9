package com.lorvotor.mobile.controls;

///<summary>
/// List of supported data point marker types.
///</summary>
public enum MarkerType
{
///<summary>
/// Indicates that the value is unset and therefore the implementation default will be used.
///</summary>
    UNSET,
///<summary>
/// No markers are drawn.
///</summary>
        NONE,
///<summary>
/// The marker represents the DataPoint as a DataSeries color-coded dot.
///</summary>
    AUTOMATIC,
///<summary>
/// The marker is suitable for representing a standard DataPoint in a large DataSeries.
///</summary>
    CIRCLE,
///<summary>
/// The marker points upward and is suitable for representing a standard positive DataPoint in a large DataSeries.
///</summary>
    TRIANGLE,
///<summary>
/// The marker points downward and is suitable for representing a standard negative DataPoint in a large DataSeries.
///</summary>
    PYRAMID,
///<summary>
/// The marker is suitable for representing a standard DataPoint in a large DataSeries.
///</summary>
    SQUARE,
///<summary>
/// The marker is a four-pointed diamond suitable for representing a standard DataPoint in a large DataSeries.
///</summary>
    DIAMOND,
///<summary>
/// The marker is a five-sided polygon suitable for representing a standard DataPoint in a large DataSeries.
///</summary>
    PENTAGON,
///<summary>
/// The marker is a six-sided polygon suitable for representing a standard DataPoint in a large DataSeries.
///</summary>
    HEXAGON,
///<summary>
/// The marker is a four-pointed star suitable for representing special DataPoints in a large DataSeries.
///</summary>
    TETRAGRAM,
///<summary>
/// The marker is a five-pointed star suitable for representing special DataPoints in a large DataSeries.
///</summary>
    PENTAGRAM,
///<summary>
/// The marker is a six-pointed star suitable for representing special DataPoints in a large DataSeries.
///</summary>
    HEXAGRAM,
///<summary>
/// The marker is invisible in the chart.
///</summary>
    HIDDEN
}
