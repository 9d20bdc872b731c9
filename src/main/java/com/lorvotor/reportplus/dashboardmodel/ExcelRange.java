/*
 * Describes a rectangular block by a start location and a length on each of the X and Y axes,
 * stored as four ints. The ints are copied field by field, round-tripped through a HashMap under
 * the keys LocationX, LengthX, LocationY and LengthY, and transposed by swap.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ExcelRange implements IDashboardModelObject {

	private int _locationX;
	public int setLocationX(int value) {
		_locationX = value;
		return value;
	}
	public int getLocationX() {
		return _locationX;
	}

	private int _lengthX;
	public int setLengthX(int value) {
		_lengthX = value;
		return value;
	}
	public int getLengthX() {
		return _lengthX;
	}

	private int _locationY;
	public int setLocationY(int value) {
		_locationY = value;
		return value;
	}
	public int getLocationY() {
		return _locationY;
	}

	private int _lengthY;
	public int setLengthY(int value) {
		_lengthY = value;
		return value;
	}
	public int getLengthY() {
		return _lengthY;
	}

	/**
	 * All four values stay at the int default of 0 until set.
	 */
	public ExcelRange() {
	}

	public ExcelRange(ExcelRange obj) {
		this.setLocationX(obj.getLocationX());
		this.setLengthX(obj.getLengthX());
		this.setLocationY(obj.getLocationY());
		this.setLengthY(obj.getLengthY());
	}

	public ExcelRange(HashMap obj) {
		this.setLocationX(JsonUtility.loadInt(obj, "LocationX"));
		this.setLengthX(JsonUtility.loadInt(obj, "LengthX"));
		this.setLocationY(JsonUtility.loadInt(obj, "LocationY"));
		this.setLengthY(JsonUtility.loadInt(obj, "LengthY"));
	}

	public Object clone() {
		return new ExcelRange(this);
	}

	/**
	 * Writes the same four keys the HashMap constructor reads, so toJson followed by that
	 * constructor reproduces the range.
	 */
	public HashMap toJson() {
		HashMap obj = new HashMap();

		JsonUtility.saveInt(obj, "LocationX", this.getLocationX());
		JsonUtility.saveInt(obj, "LengthX", this.getLengthX());
		JsonUtility.saveInt(obj, "LocationY", this.getLocationY());
		JsonUtility.saveInt(obj, "LengthY", this.getLengthY());

		return obj;
	}

	public static ExcelRange fromJson(HashMap obj) {
		return new ExcelRange(obj);
	}

	// Returns a new range with the X and Y axes exchanged.
	public ExcelRange swap() {
		// For example, location X 2, Y 5 with length X 3, Y 4 yields location X 5, Y 2 with length
		// X 4, Y 3, and the original is left unchanged.
		ExcelRange result = new ExcelRange();
		result.setLocationX(this.getLocationY());
		result.setLocationY(this.getLocationX());
		result.setLengthX(this.getLengthY());
		result.setLengthY(this.getLengthX());
		return result;
	}
}
