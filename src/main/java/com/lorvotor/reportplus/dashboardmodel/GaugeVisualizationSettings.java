/*
 * Keeps the display settings of a gauge: view type, optional minimum and maximum bounds, a list of
 * bands, the value, label and target column names, and a single-value formatting flag. Instances
 * are made with defaults, copied field by field, or read from a JSON map. toJson writes the same
 * keys back, so a saved object can be reloaded through the JSON constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GaugeVisualizationSettings extends VisualizationSettings implements IDashboardModelObject
{
	private DashboardGaugeViewType _viewType;
	public DashboardGaugeViewType setViewType(DashboardGaugeViewType value) { return _viewType = value; }
	public DashboardGaugeViewType getViewType() { return _viewType; }

	/**
	 * Minimum and maximum stay null unless set or present in JSON; no constructor here creates
	 * them by default.
	 */
	private Bound _minimum;
	public Bound setMinimum(Bound value) { return _minimum = value; }
	public Bound getMinimum() { return _minimum; }

	private Bound _maximum;
	public Bound setMaximum(Bound value) { return _maximum = value; }
	public Bound getMaximum() { return _maximum; }

	private ArrayList<GaugeBand> _gaugeBands;
	public ArrayList<GaugeBand> setGaugeBands(ArrayList<GaugeBand> value) { return _gaugeBands = value; }
	public ArrayList<GaugeBand> getGaugeBands() { return _gaugeBands; }

	private String _valueColumnName;
	public String setValueColumnName(String value) { return _valueColumnName = value; }
	public String getValueColumnName() { return _valueColumnName; }

	private String _labelColumnName;
	public String setLabelColumnName(String value) { return _labelColumnName = value; }
	public String getLabelColumnName() { return _labelColumnName; }

	private String _targetColumnName;
	public String setTargetColumnName(String value) { return _targetColumnName = value; }
	public String getTargetColumnName() { return _targetColumnName; }

	private boolean _singleValueFormattingEnabled;
	public boolean setSingleValueFormattingEnabled(boolean value) { return _singleValueFormattingEnabled = value; }
	public boolean getSingleValueFormattingEnabled() { return _singleValueFormattingEnabled; }

	/**
	 * Defaults are an empty band list, the circular view and single-value formatting on; bounds
	 * and column names start null.
	 */
	public GaugeVisualizationSettings()
	{
		this.setGaugeBands(new ArrayList<GaugeBand>());
		this.setViewType(DashboardGaugeViewType.CIRCULAR);
		this.setSingleValueFormattingEnabled(true);
	}

	/**
	 * Bounds go through CloneUtils.cloneObject and bands through CloneListUtils.cloneList, while
	 * the enum, strings and flag are copied as they are.
	 */
	public GaugeVisualizationSettings(GaugeVisualizationSettings other)
	{
		super(other);

		this.setViewType(other.getViewType());
		this.setMinimum((Bound)CloneUtils.cloneObject(other.getMinimum()));
		this.setMaximum((Bound)CloneUtils.cloneObject(other.getMaximum()));
		this.setGaugeBands(CloneListUtils.cloneList(other.getGaugeBands(), new ArrayList()));
		this.setValueColumnName(other.getValueColumnName());
		this.setLabelColumnName(other.getLabelColumnName());
		this.setTargetColumnName(other.getTargetColumnName());
		this.setSingleValueFormattingEnabled(other.getSingleValueFormattingEnabled());
	}

	/**
	 * Does not chain to the no-argument constructor, so defaults are applied again here. The band
	 * list is recreated empty, and SingleValueFormattingEnabled falls back to true when its key is
	 * absent.
	 */
	public GaugeVisualizationSettings(HashMap jsonObj)
	{
		super(jsonObj);

		this.setViewType(DashboardEnumDeserialization.readGaugeViewType(JsonUtility.loadString(jsonObj, "ViewType")));

		// A bound is built only when its key exists, so a stored gauge without Minimum or Maximum
		// reloads with null bounds.
		if (JsonUtility.containsKey(jsonObj, "Minimum"))
			this.setMinimum(new Bound(NativeDataLayerUtility.getJsonObject(jsonObj.get("Minimum"))));

		if (JsonUtility.containsKey(jsonObj, "Maximum"))
			this.setMaximum(new Bound(NativeDataLayerUtility.getJsonObject(jsonObj.get("Maximum"))));

		this.setGaugeBands(new ArrayList<GaugeBand>());

		if (JsonUtility.containsKey(jsonObj, "GaugeBands"))
		{
			ArrayList jArr = NativeDataLayerUtility.getJsonList(jsonObj, "GaugeBands");

			// Each JSON element becomes a GaugeBand, appended in array order.
			for (int i = 0, len = jArr.size(); i < len; i++)
				this.getGaugeBands().add(new GaugeBand(NativeDataLayerUtility.getJsonObject(jArr.get(i))));
		}

		this.setValueColumnName(JsonUtility.loadString(jsonObj, "ValueColumnName"));
		this.setLabelColumnName(JsonUtility.loadString(jsonObj, "LabelColumnName"));
		this.setTargetColumnName(JsonUtility.loadString(jsonObj, "TargetColumnName"));
		this.setSingleValueFormattingEnabled(JsonUtility.loadBool(jsonObj, "SingleValueFormattingEnabled", true));
	}

	public Object clone()
	{
		return new GaugeVisualizationSettings(this);
	}

	/**
	 * Writes the parent's VisualizationType along with this class's own keys; the bounds go
	 * through saveJsonObject and the bands through saveContainer.
	 */
	public HashMap toJson()
	{
		HashMap jsonObj = new HashMap();

		JsonUtility.saveObject(jsonObj, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(jsonObj, "VisualizationType", this.getVisualizationType());
		JsonUtility.saveObject(jsonObj, "ViewType", DashboardEnumSerialization.writeGaugeViewType(this.getViewType()));
		JsonUtility.saveJsonObject(jsonObj, "Minimum", this.getMinimum());
		JsonUtility.saveJsonObject(jsonObj, "Maximum", this.getMaximum());
		JsonUtility.saveContainer(jsonObj, "GaugeBands", this.getGaugeBands());
		JsonUtility.saveObject(jsonObj, "ValueColumnName", this.getValueColumnName());
		JsonUtility.saveObject(jsonObj, "LabelColumnName", this.getLabelColumnName());
		JsonUtility.saveObject(jsonObj, "TargetColumnName", this.getTargetColumnName());
		JsonUtility.saveBool(jsonObj, "SingleValueFormattingEnabled", this.getSingleValueFormattingEnabled());

		return jsonObj;
	}
}
