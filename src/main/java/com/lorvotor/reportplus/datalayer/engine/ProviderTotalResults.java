/*
 * Carries the totals a provider computes for a result: a map of row totals, a map of column totals
 * and a list of grand total cells.
 */
package com.lorvotor.reportplus.datalayer.engine;

import java.util.ArrayList;
import java.util.HashMap;

public class ProviderTotalResults {
	
	private HashMap _totalRowResult;
	private HashMap _totalColumnResult;
	private ArrayList _grandTotalCellsResult;
	
	/**
	 * Each setter here returns the value it stores, so a set can be used inline as an expression.
	 */
	public HashMap setTotalRowResult(HashMap value) {
		this._totalRowResult = value;
		return value;
	}

	public HashMap getTotalRowResult() {
		return this._totalRowResult;
	}

	public HashMap setTotalColumnResult(HashMap value) {
		this._totalColumnResult = value;
		return value;
	}

	public HashMap getTotalColumnResult() {
		return this._totalColumnResult;
	}

	public ArrayList setGrandTotalCellsResult(ArrayList value) {
		this._grandTotalCellsResult = value;
		return value;
	}

	public ArrayList getGrandTotalCellsResult() {
		return this._grandTotalCellsResult;
	}
}
