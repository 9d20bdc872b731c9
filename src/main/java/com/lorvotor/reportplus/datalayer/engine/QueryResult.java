/*
 * Pairs a result list with a flag saying the result was truncated. Both are fixed at construction,
 * since the setters are private.
 */
package com.lorvotor.reportplus.datalayer.engine;

import java.util.ArrayList;

public class QueryResult {

	private ArrayList _result;
	private boolean _truncated;

	private ArrayList setResult(ArrayList value) {
		this._result = value;
		return value;
	}
	public ArrayList getResult() {
		return this._result;
	}

	private boolean setTruncated(boolean value) {
		this._truncated = value;
		return value;
	}
	public boolean getTruncated() {
		return this._truncated;
	}
	
	public QueryResult(ArrayList result, boolean truncated) {
		this.setResult(result);
		this.setTruncated(truncated);
	}

}
