/*
 * Carries the display options of an asset visualization: how content is fitted, whether zoom is
 * on, and the URL column held as a plain string. Instances come from the default constructor, a
 * copy constructor or a JSON map. The map constructor reads the same ContentMode, ZoomEnabled and
 * UrlColumn keys that toJson writes. toJson also adds the type tag and the inherited visualization
 * type.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class AssetVisualizationSettings extends VisualizationSettings implements IDashboardModelObject
{	
	private DashboardContentModeType _contentMode;

	public DashboardContentModeType setContentMode(DashboardContentModeType value)
	{
		return _contentMode = value;
	}
	public DashboardContentModeType getContentMode()
	{
		return _contentMode;
	}

	private boolean _zoomEnabled;

	public boolean setZoomEnabled(boolean value)
	{
		return _zoomEnabled = value;
	}
	public boolean getZoomEnabled()
	{
		return _zoomEnabled;
	}

	private String _urlColumn;

	public String setUrlColumn(String value)
	{
		return _urlColumn = value;
	}
	public String getUrlColumn()
	{
		return _urlColumn;
	}
	
	public AssetVisualizationSettings() {
		super();
		
		// New settings fit content by aspect; zoom stays off through the boolean default, and the
		// URL column is null.
		this.setContentMode(DashboardContentModeType.ASPECT_FIT);
	}
	
	public AssetVisualizationSettings(AssetVisualizationSettings otherValue) {
		super(otherValue);
		
		this.setContentMode(otherValue.getContentMode());
		this.setZoomEnabled(otherValue.getZoomEnabled());
        this.setUrlColumn(otherValue.getUrlColumn());
    	
	}

	public AssetVisualizationSettings(HashMap jobject) {
		super(jobject);

		// ContentMode is stored as a string and turned into the enum by the shared deserializer,
		// mirroring writeContentModeType in toJson.
		this.setContentMode(DashboardEnumDeserialization.readContentModeType(JsonUtility.loadString(jobject, "ContentMode")));
		this.setZoomEnabled(JsonUtility.loadBool(jobject, "ZoomEnabled"));
        this.setUrlColumn(JsonUtility.loadString(jobject, "UrlColumn"));
	}
	
	public Object clone()
	{
		return new AssetVisualizationSettings(this);
	}
	
	public HashMap toJson() {
		HashMap jobject = new HashMap();

		JsonUtility.saveObject(jobject, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(jobject, "VisualizationType", this.getVisualizationType());
		JsonUtility.saveObject(jobject, "ContentMode", DashboardEnumSerialization.writeContentModeType(this.getContentMode()));
		JsonUtility.saveBool(jobject, "ZoomEnabled", this.getZoomEnabled());
		JsonUtility.saveObject(jobject, "UrlColumn", this.getUrlColumn());
		
		return jobject;
	}
}
