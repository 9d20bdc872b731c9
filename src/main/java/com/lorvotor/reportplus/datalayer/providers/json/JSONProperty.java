/*
 * Describes one extracted column. It holds the column's name and label, its dashboard type, the
 * path of steps that reaches the value and optional date-time format and value converter.
 * Instances are normally created and registered by JSONPropertiesMapping.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public class JSONProperty {

    private String _name;
    private String _label;
    private DashboardDataType _type;
    private boolean _isSelectable;
    /**
     * List of JSONPathElement steps, applied in order. It is stored without copying, so the
     * caller's list is shared.
     */
    private ArrayList _path;
    private String _providerDataType;
    private String _dateTimeFormat;
    /**
     * Optional converter, null unless one is set.
     */
    private ValueConverter _valueConverter;

    /**
     * Each setter returns the value it stored.
     */
    public String setName(String value) {
        _name = value;
        return value;
    }

    public String getName() {
        return _name;
    }
    
    public String setLabel(String value) {
        _label = value;
        return value;
    }
    
    public String getLabel() {
        return _label;
    }

    public ArrayList setPath(ArrayList value) {
        _path = value;
        return value;
    }

    public ArrayList getPath() {
        return _path;
    }

    public DashboardDataType setType(DashboardDataType value){
        _type = value;
        return value;
    }

    public DashboardDataType getType(){
        return _type;
    }

    public boolean setIsSelectable(boolean value) {
        _isSelectable = value;
        return value;
    }

    public boolean getIsSelectable() {
        return _isSelectable;
    }

    public String setProviderDataType(String value) {
        _providerDataType = value;
        return value;
    }

    public String getProviderDataType() {
        return _providerDataType;
    }

    public String setDateTimeFormat(String value) {
        _dateTimeFormat = value;
        return value;
    }

    public String getDateTimeFormat() {
        return _dateTimeFormat;
    }

    public ValueConverter setValueConverter(ValueConverter converter) {
        _valueConverter = converter;
        return converter;
    }

    public ValueConverter getValueConverter() {
        return _valueConverter;
    }
}
