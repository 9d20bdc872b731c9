package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// Defines a state of a parameter descriptor
/// </summary>
public class ParameterState {
    private String _parameterName;
    public String setParameterName(String value) { _parameterName = value; return value; }
    /// <summary>
    /// Gets or sets the name of the parameter <see cref="T:Lorvotor.ReportPlus.DataLayer.Contract.PropertyDescriptor" />.
    /// </summary>
    /// <value>The name of the parameter.</value>
    public String getParameterName() { return _parameterName; }

    /**
     * No constructor assigns this list, so it is null until setSelectedValues is called.
     */
    private ArrayList _selectedValues;
    public ArrayList setSelectedValues(ArrayList value) { _selectedValues = value; return value; }
    /// <summary>
    /// Gets or sets the selected values of the parameter <see cref="T:Lorvotor.ReportPlus.DataLayer.Contract.PropertyDescriptor" />.
    /// </summary>
    /// <value>The selected values.</value>
    public ArrayList getSelectedValues() { return _selectedValues; }

    /**
     * Reads the name under the exact, case-sensitive key "ParameterName" and the selected values
     * under the key "SelectedValues".
     */
    public static ParameterState fromJson(HashMap dict)
    {
        ParameterState parameterState = new ParameterState();

        // A missing key goes through JsonUtility.loadString; whatever that returns becomes the
        // name.
        parameterState.setParameterName(JsonUtility.loadString(dict, "ParameterName"));
        parameterState.setSelectedValues((ArrayList) dict.get("SelectedValues"));

        return parameterState;
    }
}
