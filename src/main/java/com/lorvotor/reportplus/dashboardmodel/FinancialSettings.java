/*
 * Names the four data fields that supply open, high, low and close values, stored as plain
 * strings. Instances are copied field by field, and the HashMap constructor and toJson use the
 * same four keys, so a saved object reloads with the same names.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class FinancialSettings implements IDashboardModelObject {

	private String _financialOpenField;
	public String setFinancialOpenField(String value) {
		_financialOpenField = value;
		return value;
	}
	public String getFinancialOpenField() {
		return _financialOpenField;
	}

	private String _financialHighField;
	public String setFinancialHighField(String value) {
		_financialHighField = value;
		return value;
	}
	public String getFinancialHighField() {
		return _financialHighField;
	}

	private String _financialLowField;
	public String setFinancialLowField(String value) {
		_financialLowField = value;
		return value;
	}
	public String getFinancialLowField() {
		return _financialLowField;
	}

	private String _financialCloseField;
	public String setFinancialCloseField(String value) {
		_financialCloseField = value;
		return value;
	}
	public String getFinancialCloseField() {
		return _financialCloseField;
	}

	/**
	 * All four field names start null until set.
	 */
	public FinancialSettings() {
	}

	/**
	 * Strings are immutable in Java, so assigning them shares nothing that either copy can change.
	 */
	public FinancialSettings(FinancialSettings obj) {
		this.setFinancialOpenField(obj.getFinancialOpenField());
		this.setFinancialHighField(obj.getFinancialHighField());
		this.setFinancialLowField(obj.getFinancialLowField());
		this.setFinancialCloseField(obj.getFinancialCloseField());
	}

	/**
	 * Keys are FinancialOpenField, FinancialHighField, FinancialLowField and FinancialCloseField,
	 * matching toJson.
	 */
	public FinancialSettings(HashMap obj) {
		this.setFinancialOpenField(JsonUtility.loadString(obj, "FinancialOpenField"));
		this.setFinancialHighField(JsonUtility.loadString(obj, "FinancialHighField"));
		this.setFinancialLowField(JsonUtility.loadString(obj, "FinancialLowField"));
		this.setFinancialCloseField(JsonUtility.loadString(obj, "FinancialCloseField"));
	}

	public Object clone() {
		return new FinancialSettings(this);
	}

	public HashMap toJson() {
		HashMap obj = new HashMap();

		// Names are written with saveObject under the keys the HashMap constructor reads.
		JsonUtility.saveObject(obj, "FinancialOpenField", this.getFinancialOpenField());
		JsonUtility.saveObject(obj, "FinancialHighField", this.getFinancialHighField());
		JsonUtility.saveObject(obj, "FinancialLowField", this.getFinancialLowField());
		JsonUtility.saveObject(obj, "FinancialCloseField", this.getFinancialCloseField());

		return obj;
	}

	/**
	 * Static factory that delegates to the HashMap constructor.
	 */
	public static FinancialSettings fromJson(HashMap obj) {
		return new FinancialSettings(obj);
	}
}
