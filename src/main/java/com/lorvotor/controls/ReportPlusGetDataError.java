/*
 * Wraps one per-widget error from a data reply. The constructor reads errorCode, errorMessage and
 * the optional additionalInfo map from the raw JSON map, and stores them as a ReportPlusError
 * together with the widget id.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;

import java.util.HashMap;

public class ReportPlusGetDataError {

    private ReportPlusError _error;
    /**
     * The setters are private and return the stored value, so both fields are set only by the
     * constructor.
     */
    private ReportPlusError setError( ReportPlusError value)
    {
        _error = value;
        return value;
    }
    public ReportPlusError getError()
    {
        return _error;
    }
    private String _widgetId;
    private String setWidgetId( String value)
    {
        _widgetId = value;
        return _widgetId;
    }
    public String getWidgetId()
    {
        return _widgetId;
    }

    public ReportPlusGetDataError(String widgetId, HashMap json) {
        setWidgetId(widgetId);
        int errorCode = JsonUtility.loadInt(json, "errorCode");
        // additionalInfo is optional; when it is absent, the error carries a null dictionary.
        HashMap dictionary = JsonUtility.containsKey(json, "additionalInfo") ? (HashMap) JsonUtility.loadObject(json, "additionalInfo") : null;
        String errorMessage = JsonUtility.loadString( json, "errorMessage");
        ReportPlusError reportPlusError = new ReportPlusError(ReportPlusErrorCode.valueOf(errorCode), errorMessage, null, dictionary, null);
        this.setError(reportPlusError);
    }
}
