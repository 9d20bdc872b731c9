package com.lorvotor.mobile.controls;

/**
 * Tool action for a field selector bound to a data source and, through a data legend target, to
 * one legend property chosen by the field type.
 */
public class ToolActionFieldSelectorInfo extends ToolActionInfo {



/**
 * All fields start at Java defaults: null references and false flags. So updateDataSource and
 * singleSelection are off unless set.
 */
private IDataLegendTarget _dataLegendTarget;
private ToolActionFieldSelectorInfoType _fieldType;
private Object _dataSource;
private boolean _updateDataSource;
private boolean _singleSelection ;
/**
 * The aggregations, rules and selectedAggregations are untyped Object arrays; nothing here checks
 * element types.
 */
private Object[]  _aggregations;
private Object[] _rules;
private Object[] _selectedAggregations;





	
	@Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.FIELD_SELECTOR;
	}

    public Object setDataSource(Object value) {
        return this._dataSource = value;
    }
    /**
     * 
             * The source data which is to be manipulated with the field selector.
         
     */
    public Object getDataSource() 
    {
        return this._dataSource;
    }
    
    /**
     * Null until set. ToolActionFieldSelectorInfoType.valueOf(int) also yields null for an unknown
     * code, so a null may reach here that way.
     */
    public ToolActionFieldSelectorInfoType setFieldType(ToolActionFieldSelectorInfoType value) {
        return this._fieldType = value;
    }
    /**
     * 
             * The data legend property the tool action updates
         
     */
    public ToolActionFieldSelectorInfoType getFieldType() 
    {
        return this._fieldType;
    }
    
    public IDataLegendTarget setDataLegendTarget(IDataLegendTarget value) {
        return this._dataLegendTarget = value;
    }
    /**
     * 
             * The data legend target which the tool action updates
         
     */
    public IDataLegendTarget getDataLegendTarget() 
    {
        return this._dataLegendTarget;
    }
    
    public boolean setUpdateDataSource(boolean value) {
        return this._updateDataSource = value;
    }
    /**
     * 
             * A boolean value that specifies whether the data source should be updated when the tool action executes.
         
     */
    public boolean getUpdateDataSource() 
    {
        return this._updateDataSource;
    }
    
    public boolean setSingleSelection(boolean value) {
        return this._singleSelection = value;
    }
    /**
     * 
             * A boolean value that specifies whether only a single field may be selected on the field selector.
         
     */
    public boolean getSingleSelection() 
    {
        return this._singleSelection;
    }
    
    public Object[] setAggregations(Object[] value) {
        return this._aggregations = value;
    }
    /**
     * 
             * A list of the supported aggregations for this instance of the field selector.
         
     */
    public Object[] getAggregations() 
    {
        return this._aggregations;
    }
    
    /**
     * Stores the passed array reference as is, without copying or filtering.
     */
    public Object[] setRules(Object[] value) {
        return this._rules = value;
    }
    /**
     * 
             * The collection of DataLegendRule objects that are passed to the field selector, controlling the aggregations available in it for different fields.
         
     */
    public Object[] getRules() 
    {
        return this._rules;
    }
    
    public Object[] setSelectedAggregations(Object[] value) {
        return this._selectedAggregations = value;
    }
    /**
     * 
             * The list of default aggregations applied to the selected fields.
         
     */
    public Object[] getSelectedAggregations() 
    {
        return this._selectedAggregations;
    }
}
