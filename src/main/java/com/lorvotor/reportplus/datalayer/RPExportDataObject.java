/*
 * Represents one item in an export, either a data table or an image capture, with a title, an
 * optional subtitle and optional chart details. The type decides which payload the JSON
 * constructor reads and toJson writes: Data holds the table's JSON for DATA_TABLE, and Capture
 * holds a base64 image for IMAGE. The positional constructors store the table and the capture side
 * by side, whatever the type.
 */
package com.lorvotor.reportplus.datalayer;

import android.graphics.Bitmap;

import com.lorvotor.controls.CPStringUtility;

import java.util.HashMap;

/** @hide */
public class RPExportDataObject
{
	private RPExportDataObjectType _type;
	public RPExportDataObjectType setType(RPExportDataObjectType value) {
		_type = value;
		return value;
	}
	public RPExportDataObjectType getType(){
		return _type;
	}

	private IDataTable _data;
	public IDataTable setData(IDataTable value) {
		_data = value;
		return value;
	}
	public IDataTable getData(){
		return _data;
	}

	private Bitmap _capture;
	public Bitmap setCapture(Bitmap value) {
		_capture = value;
		return value;
	}
	public Bitmap getCapture(){
		return _capture;
	}

	/**
	 * No constructor sets this field and it is not part of the JSON form, so it stays 0 unless a
	 * caller sets it.
	 */
	private double _captureImageAspectRatio;
	public double setCaptureImageAspectRatio(double value) {
		_captureImageAspectRatio = value;
		return value;
	}
	public double getCaptureImageAspectRatio(){
		return _captureImageAspectRatio;
	}

	private String _title;
	public String setTitle(String value) {
		_title = value;
		return value;
	}
	public String getTitle(){
		return _title;
	}

	private String _subtitle;
	public String setSubtitle(String value) {
		_subtitle = value;
		return value;
	}
	public String getSubtitle(){
		return _subtitle;
	}

	private RPExportChartObject _chart;
	public RPExportChartObject setChart(RPExportChartObject value) {
		_chart = value;
		return value;
	}
	public RPExportChartObject getChart(){
		return _chart;
	}

	/**
	 * Stores data and capture as given, whatever the type. Serialization later uses only the one
	 * that matches the type.
	 */
	public RPExportDataObject(RPExportDataObjectType type, String title, IDataTable data, Bitmap capture) {
		setData(data);
		setType(type);
		setTitle(title);
		setCapture(capture);
	}

	public RPExportDataObject(RPExportDataObjectType type, String title, String subtitle, IDataTable data, Bitmap capture) {
		this(type, title, data, capture);
		setSubtitle(subtitle);
	}

	public RPExportDataObject(HashMap json)
	{
		setTitle(JsonUtility.loadString(json, "Title"));

		if (JsonUtility.containsKey(json, "Subtitle"))
		{
			setSubtitle(JsonUtility.loadString(json, "Subtitle"));
		}

		// Type is stored as its int value. valueOf returns null for anything but 0 or 1, and the
		// switch below throws NullPointerException on that null.
		setType(RPExportDataObjectType.valueOf(JsonUtility.loadInt(json, "Type")));

		switch (getType())
		{
			case DATA_TABLE:
				IDataTable table = ClientDataTable.fromJSON((HashMap)JsonUtility.loadObject(json, "Data"));
				setData(table);
				break;
			// Capture must be a base64 string here, since the cast fails for any other value.
			case IMAGE:
				setCapture(NativeDataLayerImageUtility.convertBase64StringToImage((String)JsonUtility.loadObject(json, "Capture")));
				break;
		}

		if (JsonUtility.containsKey(json, "Chart"))
		{
			setChart(new RPExportChartObject((HashMap)JsonUtility.loadObject(json, "Chart")));
		}
	}

	public HashMap toJson()
	{
		HashMap result = new HashMap();

		JsonUtility.saveObject(result, "_type", JsonUtility.getClassTypeName(this));
		// Type must be set, because getValue is called on it directly.
		JsonUtility.saveInt(result, "Type", getType().getValue());
		JsonUtility.saveObject(result, "Title", getTitle());

		// Blank subtitles are omitted, matching the optional read in the JSON constructor.
		if (!CPStringUtility.isNullOrEmpty(getSubtitle()))
		{
			JsonUtility.saveObject(result, "Subtitle", getSubtitle());
		}

		switch (getType())
		{
			case DATA_TABLE:
				// A DATA_TABLE entry needs its table set, because toJson is called on it.
				JsonUtility.saveJsonObject(result, "Data", getData().toJson());
				break;
			case IMAGE:
				JsonUtility.saveObject(result, "Capture", NativeDataLayerImageUtility.getBase64ImageData(getCapture()));
				break;
		}

		if (getChart() != null)
		{
			JsonUtility.saveJsonObject(result, "Chart", getChart().toJson());
		}

		return result;
	}
}
