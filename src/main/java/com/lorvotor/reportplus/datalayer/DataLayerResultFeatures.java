/*
 * String keys that name scatter-map column roles: longitude, label, location, radius, color,
 * category color and value.
 */
package com.lorvotor.reportplus.datalayer;

public class DataLayerResultFeatures {
	/**
	 * These fields are public static and not final, so any code can reassign them at runtime.
	 */
	public static String columnFeatureScatterMapLongitude = "ScatterMapLongitudeColumn";
    public static String columnFeatureScatterMapLabel = "ScatterMapLabelColumn";
    public static String columnFeatureScatterMapLocation = "ScatterMapLocationColumn";
    public static String columnFeatureScatterMapRadius = "ScatterMapRadiusColumn";
    public static String columnFeatureScatterMapColor = "ScatterMapColorColumn";
    public static String columnFeatureScatterMapCategoryColor = "ScatterMapCategoryColorColumn";
    public static String columnFeatureScatterMapValue = "ScatterMapValueColumn";
}
