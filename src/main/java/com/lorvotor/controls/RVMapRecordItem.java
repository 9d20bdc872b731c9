/*
 * Holds the state of one map polygon or marker: record index, name, key, label text and position,
 * marker styling and focus. Static helpers walk a layer, a list of these items, to clear focus,
 * find the focused record, look a record up by name or key, or collect the names. Hover and
 * selection are static fields shared by every item, so clearing focus on any one item resets them
 * for all. The constructor gives each item an empty label and the field name "Name", which
 * clearFocus treats as the unchanged state.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVMapRecordItem
{
	//region Static Public Properties
	    
    public static boolean isHovered;
    
    public static boolean isSelected;

	//endregion Static Public Properties
	
	
	//region Public Properties
	    
	private String _fieldName;
	/**
	 * Each setter stores the value and returns it, so a call can be used as an expression.
	 */
	public String setFieldName(String value)	{ _fieldName = value; return _fieldName; }
	public String getFieldName()
	{
		return _fieldName;
	}
	    
	private int _index;
	public int setIndex(int value)	{ _index = value; return _index; }
	public int getIndex()
	{
		return _index;
	}
	    
	private boolean _isFocused;
	public boolean setIsFocused(boolean value)	{ _isFocused = value; return _isFocused; }
	public boolean getIsFocused()
	{
		return _isFocused;
	}
	    
	private String _label;
	public String setLabel(String value)	{ _label = value; return _label; }
	public String getLabel()
	{
		return _label;
	}
	    
	private double _labelCenterX;
	public double setLabelCenterX(double value)	{ _labelCenterX = value; return _labelCenterX; }
	public double getLabelCenterX()
	{
		return _labelCenterX;
	}
	    
	private double _labelCenterY;
	public double setLabelCenterY(double value)	{ _labelCenterY = value; return _labelCenterY; }
	public double getLabelCenterY()
	{
		return _labelCenterY;
	}
	    
	private int _labelFontSize;
	public int setLabelFontSize(int value)	{ _labelFontSize = value; return _labelFontSize; }
	public int getLabelFontSize()
	{
		return _labelFontSize;
	}
	    
	private String _mappingKey;
	public String setMappingKey(String value)	{ _mappingKey = value; return _mappingKey; }
	public String getMappingKey()
	{
		return _mappingKey;
	}
	    
	private String _markerColor;
	public String setMarkerColor(String value)	{ _markerColor = value; return _markerColor; }
	public String getMarkerColor()
	{
		return _markerColor;
	}
	    
	private boolean _markerInside;
	public boolean setMarkerInside(boolean value)	{ _markerInside = value; return _markerInside; }
	public boolean getMarkerInside()
	{
		return _markerInside;
	}
	    
	/**
	 * Stored and returned as given, with no copy and no check on its shape.
	 */
	private Object[][] _markerLinePoints;
	public Object[][] setMarkerLinePoints(Object[][] value)	{ _markerLinePoints = value; return _markerLinePoints; }
	public Object[][] getMarkerLinePoints()
	{
		return _markerLinePoints;
	}
	    
	private String _name;
	public String setName(String value)	{ _name = value; return _name; }
	public String getName()
	{
		return _name;
	}
	    
	private String _recordKey;
	public String setRecordKey(String value)	{ _recordKey = value; return _recordKey; }
	public String getRecordKey()
	{
		return _recordKey;
	}

	//endregion Public Properties
	
	
	//region Constructor
	    
			/**
	 * Used to create a new selection record item.
	 * @param recordIndex The index of the recordset that corresponds to the map record.
	 */
	public RVMapRecordItem(int recordIndex)
	{
		// Setting the label to an empty string keeps resolveRecordByName and resolveRecordByKey
		// from comparing against a null label on new items.
		this.setIndex(recordIndex);
		this.setLabel("");
		this.setFieldName("Name");
	}

	//endregion Constructor
	
	
	//region Public Methods
	    
			/**
	 * Reset/clear the hover and selection state of the map record
	 */
	public boolean clearFocus()
	{
	    // The state counts as changed if this item was focused, its field name is no longer the
	    // constructor's "Name", or either shared flag was set. For example, with isHovered true
	    // and nothing focused, the first item called returns true and clears the flag, so later
	    // items return false unless they are focused themselves.
	    boolean changed = this.getIsFocused() || !this.getFieldName().equals("Name") || isHovered || isSelected;
	        
	    // Only focus and the shared flags are reset; the field name keeps its value.
	    this.setIsFocused(false);
	    isHovered = false;
	    isSelected = false;
	
	    return changed;
	}
	    
		/**
	 * Clears focus on the focused polygon or marker in the map layer.
	 * @param layer The map to clear.
	 * @return true if map needs to be redrawn, false otherwise.
	 */
	public static boolean clearFocusedRecord(ArrayList<RVMapRecordItem> layer)
	{
	    if (layer == null || layer.size() == 0)
	    {
	        return false;
	    }
	        
	    boolean refreshMap = false;
	        
	    for (int j = 0; j < layer.size(); j++)
	    {
	        // Every item is visited and none is skipped once one reports a change, so all items
	        // lose focus. Because the first call clears the shared flags, they add to the result
	        // only once per pass.
	        if (layer.get(j).clearFocus())
	        {
	            refreshMap = true;
	        }
	    }
	        
	    return refreshMap;
	}
	    
	/**
	 * Returns the first focused item in list order, or null when the layer is null, empty or has
	 * no focused item.
	 */
	public static RVMapRecordItem resolveFocusedRecord(ArrayList<RVMapRecordItem> layer)
	{
	    if (layer == null || layer.size() == 0)
	    {
	        return null;
	    }
	        
	    for (int j = 0; j < layer.size(); j++)
	    {
	        RVMapRecordItem record = layer.get(j);
	            
	        if (record.getIsFocused())
	        {
	            return record;
	        }
	    }
	        
	    return null;
	}
	    
	/**
	 * Returns null for a null name or an empty layer without scanning.
	 */
	public static RVMapRecordItem resolveRecordByName(ArrayList<RVMapRecordItem> layer, String name)
	{
	    if (name == null || layer == null || layer.size() == 0)
	    {
	        return null;
	    }
	        
	    for (int j = 0; j < layer.size(); j++)
	    {
	        RVMapRecordItem record = layer.get(j);
	            
	        // A record matches if its name or its label matches; the first match wins. The name
	        // and the label may be null.
	        if (name.equals(record.getName()) || (record.getLabel() != null && record.getLabel().equals(name)))
	        {
	            return record;
	        }
	    }
	        
	    return null;
	}
	    
	/**
	 * Same search as resolveRecordByName but against the record key, with the label as a second
	 * chance; the first match in list order wins.
	 */
	public static RVMapRecordItem resolveRecordByKey(ArrayList<RVMapRecordItem> layer, String recordKey)
	{
	    if (recordKey == null || layer == null || layer.size() == 0)
	    {
	        return null;
	    }
	        
	    for (int j = 0; j < layer.size(); j++)
	    {
	        RVMapRecordItem record = layer.get(j);
	            
	        if (record.getRecordKey().equals(recordKey) || (record.getLabel() != null && record.getLabel().equals(recordKey)))
	        {
	            return record;
	        }
	    }
	        
	    return null;
	}
	    
	public static String[] resolveRecordNames(ArrayList<RVMapRecordItem> records)
	{
		// The result has one slot per record in list order; a record with no name leaves null in
		// its slot.
		String[] recordNames = new String[records.size()];
	    
		for (int i = 0; i < records.size(); i++)
		{
			recordNames[i] = records.get(i).getName();
		}
	
		return recordNames;
	}

	//endregion Public Methods
}
