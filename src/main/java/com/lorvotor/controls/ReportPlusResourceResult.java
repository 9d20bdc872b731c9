/*
 * Holds the outcome of a widget resource lookup: either the WidgetId, Url and ContentType read
 * from a JSON map, or a ReportPlusError. The setters are private, so the values are fixed by
 * whichever constructor ran, and the fields it does not set stay null.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.HashMap;

public class ReportPlusResourceResult {
	private String _widgetId;

	private String setWidgetId(String value) {
		return this._widgetId = value;
	}

	public String getWidgetId() {
		return this._widgetId;
	}

	private String _url;

	private String setUrl(String value) {
		return this._url = value;
	}

	public String getUrl() {
		return this._url;
	}

	private String _contentType;

	private String setContentType(String value) {
		return this._contentType = value;
	}

	public String getContentType() {
		return this._contentType;
	}

	private ReportPlusError _error;

	private ReportPlusError setError(ReportPlusError value) {
		return this._error = value;
	}

	public ReportPlusError getError() {
		return this._error;
	}


	/**
	 * Reads the three strings with JsonUtility.loadString; the error field stays null.
	 */
	public ReportPlusResourceResult(HashMap<String, Object> json) {
		this.setWidgetId(JsonUtility.loadString(json, "WidgetId"));
		this.setUrl(JsonUtility.loadString(json, "Url"));
		this.setContentType(JsonUtility.loadString(json, "ContentType"));
	}

	/**
	 * Only the error is set; WidgetId, Url and ContentType stay null.
	 */
	public ReportPlusResourceResult(ReportPlusError error) {
		this.setError( error );
	}
}
