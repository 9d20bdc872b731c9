/*
 * Holds a table column that shows an XMLA measure, the tuple of axis members it belongs to and
 * whether it is a total column, and converts it to and from a JSON map. Formatting and conditional
 * formatting are not stored on the column but taken from the source measure, so the measure must
 * be set before either getter is called. The JSON constructor reads TableColumn's keys first, and
 * toJson adds SourceMeasure, Tuple and IsTotalColumn on top of the base map.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlaMeasureColumn extends TableColumn {

	private XmlaMeasure _sourceMeasure;
	public XmlaMeasure setSourceMeasure(XmlaMeasure value) {
		return _sourceMeasure = value;
    }
	public XmlaMeasure getSourceMeasure() {
		return _sourceMeasure;
	}

	private ArrayList<XmlaAxisMember> _tuple;
	public ArrayList<XmlaAxisMember> setTuple(ArrayList<XmlaAxisMember> value) {
		return _tuple = value;
    }
	public ArrayList<XmlaAxisMember> getTuple() {
		return _tuple;
	}

	private boolean _isTotalColumn;
	public boolean setIsTotalColumn(boolean value) {
		return _isTotalColumn = value;
    }
	public boolean getIsTotalColumn() {
		return _isTotalColumn;
	}

	public XmlaMeasureColumn() {
		super();
	}

	@SuppressWarnings("unchecked")
	public FormattingSpec getFormatting() {
		// Reads through the source measure with no null check, so a column built from JSON without
		// a "SourceMeasure" key throws here; the same holds for getConditionalFormatting.
		return this.getSourceMeasure().getFormatting();
	}

	@SuppressWarnings("unchecked")
	public ConditionalFormattingSpec getConditionalFormatting() {
		return this.getSourceMeasure().getConditionalFormatting();
	}


	public XmlaMeasureColumn(HashMap json) {
		super(json);

		if (JsonUtility.containsKey(json, "SourceMeasure")) {
			this.setSourceMeasure(new XmlaMeasure(NativeDataLayerUtility.getJsonObject(json.get("SourceMeasure"))));
		}
		// Tuple members are kept in input order; a missing "Tuple" key leaves the list null.
		if (JsonUtility.containsKey(json, "Tuple")) {
			ArrayList<?> tupleList = NativeDataLayerUtility.getJsonList(json, "Tuple");
			this.setTuple(new ArrayList<XmlaAxisMember>());
			int tupleLength = tupleList.size();
			for (int i = 0; i < tupleLength; i++) {
				this.getTuple().add(new XmlaAxisMember(NativeDataLayerUtility.getJsonObject(tupleList.get(i))));
			}
		}
		this.setIsTotalColumn(JsonUtility.loadBool(json, "IsTotalColumn"));
	}

	public HashMap toJson() {
		HashMap result = super.toJson();
		JsonUtility.saveJsonObject(result, "SourceMeasure", this.getSourceMeasure());
		JsonUtility.saveContainer(result, "Tuple", this.getTuple());
		JsonUtility.saveBool(result, "IsTotalColumn", this.getIsTotalColumn());
		return result;
	}
}
