package com.lorvotor.controls;

/**
 * A geographic position in degrees.
 */
public class LatLng
{
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * The keys are the ones the geolocation cache reads back.
	 */
	public CPJSONObject toJSON()
	{
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("latitude", latitude);
		json.setValueForKey("longitude", longitude);
		return json;
	}
}
