/*
 * Finds properties of an OData open type that its metadata does not declare. It listens to a
 * streaming JSON parser and tabulates the undeclared values it sees. Depth and a stack of key
 * names track the position in the document. Each dictionary at depth 2, an element of the
 * response's value array, becomes one row. A scalar met directly at that depth becomes a cell
 * unless the type already has that property path. Rows and columns are exposed through IRawData,
 * so inferSchemaIntoType can run type inference over them and add the discovered properties to the
 * type. Parsing has to finish before either is used.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.JsonPushEventHandler;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.IRawData;
import com.lorvotor.reportplus.datalayer.RawDataAnalyzer;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.HashMap;

public class ODataJSONOpenTypeAnalyzer implements IRawData, JsonPushEventHandler
{
    private ODataBaseType _type;
    private ODataServiceMetadata _metadata;
    private String _currentKey;
    private ArrayList _currentPath;
    private HashMap _currentRow;
    /**
     * Starts at -1, so the root object is depth 0, the value array depth 1 and each row object
     * depth 2.
     */
    private int _currentDepth;
    private int _targetRowDepth;
    private int _targetPropertyDepth;
    /**
     * Column names in first-seen order, without duplicates.
     */
    private ArrayList _dataColumns;
    /**
     * One map per row, keyed by column name.
     */
    private ArrayList _dataRows;
	
	public ODataJSONOpenTypeAnalyzer(ODataBaseType type, ODataServiceMetadata metadata)
	{
		_currentKey = null;
		_currentPath = new ArrayList();
		_currentRow = null;
	
		_currentDepth = -1;
	
		_dataColumns = new ArrayList();
		_dataRows = new ArrayList();
	    
		// This solution relies on the values being in the same row so on very deep structures we can miss data needed for the type.
		// row will be the 2 level object so value: [ { "names" : { "a" : "f", "b" : "l" }, "age": 3 }, {}, ...]
		_targetRowDepth = 2; 
		// Only scalars that are direct members of a row object are captured. A value inside a
		// nested object, at depth 3, is skipped.
		_targetPropertyDepth = _targetRowDepth;
	
		_type = type;
		_metadata = metadata;
	}
	
	public void didAddBoolean(boolean v)
	{
		didAddValue((Object)v);
	}
	
	public void didAddFloat(double v)
	{
		didAddValue((Object)v);
	}
	
	public void didAddInteger(long v)
	{
		didAddValue((Object)v);
	}
	
	/**
	 * Nulls create no cell or column, so isEmptyCell reports them as empty.
	 */
	public void didAddNull()
	{
		//nothing
	}
	
	public void didAddString(String s)
	{
		didAddValue((Object)s);
	}
	
	public void didEndArray()
	{
		decDepth();
		_currentKey = popPathComponent();
	}
	
	/**
	 * endRow runs before decDepth so it compares against the closing object's own depth.
	 */
	public void didEndDictionary()
	{
		endRow();
		decDepth();
		_currentKey = popPathComponent();
	}
	
	public void didEndDocument()
	{
	}
	
	public void didMapKey(String key)
	{
		_currentKey = key;
	}
	
	/**
	 * Pushing the key keeps nested values' paths prefixed with the array's name.
	 */
	public void didStartArray()
	{
		incDepth();
	    String key = _currentKey;
	    if (key != null)
	    {
	      pushPathComponent(key);
	      _currentKey = null;
	    }
	  }
	  
	public void didStartDictionary()
	{
		incDepth();
		startRow();
	    
	    String key = _currentKey;
	    if (key != null)
	    {
	    	pushPathComponent(key);
	    	_currentKey = null;
	    }
	 }
	
	public void didStartDocument()
	{
	}
	
	private void incDepth()
	{
		_currentDepth += 1;
	}
	
	private void decDepth()
	{
		_currentDepth -= 1;
	}
	
	private void startRow()
	{
		if (_currentDepth == _targetRowDepth)
		{
			_currentRow = new HashMap();
		}
	}
	
	private void endRow()
	{
		if (_currentDepth == _targetRowDepth)
		{
			if (_currentRow != null)
			{
				_dataRows.add(_currentRow);
				_currentRow = null;
			}
		}
	}
	
	/**
	 * Example: inside a value-array element, key "age" with 3 gives path ["value"], which becomes
	 * ["age"]. If the type lacks "age", the row gets age=3 and "age" is added as a column once.
	 */
	private void didAddValue(Object value)
	{
		if (_currentDepth == _targetPropertyDepth)
		{
			ArrayList property = ArrayUtility.copyCPList(_currentPath);
			
			if (property.size() > 0 && property.get(0).equals("value"))
				property.remove(0);
			
			property.add(_currentKey);
			
			if (!_type.existPropertyPath(property, _metadata))
			{
				String propertyName = ArrayUtility.join(property, ".");
				_currentRow.put(propertyName, value);
			
				if (!_dataColumns.contains(propertyName))
					_dataColumns.add(propertyName);
			}
			
		}
	}
	
	private void pushPathComponent(String p)
	{
		_currentPath.add(p);
	}
	
	/**
	 * Returns null when the path stack is empty.
	 */
	private String popPathComponent()
	{
		String ret = null;
	    
		int count = _currentPath.size();
	    if (count > 0)
	    {
	      ret = (String)_currentPath.get(count - 1);
	      _currentPath.remove(count - 1);
	    }
	    return ret;
	}
	
	public int getColumnCount()
	{
		return _dataColumns.size();
	}
	
	public int getRowCount()
	{
		return _dataRows.size();
	}
	
	public String getColumnName(int columnIndex)
	{
		return (String)_dataColumns.get(columnIndex);
	}
	
	/**
	 * A cell is empty when its row never recorded that column.
	 */
	public boolean isEmptyCell(int rowIndex, int columnIndex)
	{
		HashMap currentRow = (HashMap)_dataRows.get(rowIndex);
		return !currentRow.containsKey(this.getColumnName(columnIndex));
	}
	
	public Object getDataAt(int rowIndex, int columnIndex)
	{
		HashMap currentRow = (HashMap)_dataRows.get(rowIndex);
		
		Object ret = null;
		String columnName = getColumnName(columnIndex);
		if (currentRow.containsKey(columnName))
			ret = currentRow.get(columnName);
		
		return ret;
	}
	
	/**
	 * Infers a type for every collected column across all rows and maps it to an EDM type before
	 * adding it as a property.
	 */
	public void inferSchemaIntoType()
	{
		RawDataAnalyzer generator = new RawDataAnalyzer();
		ArrayList columnsSchema = generator.inferTypes(this, this.getRowCount(), null);
		
		for (int i = 0; i < columnsSchema.size(); i++)
		{
			TableSchemaColumn s = (TableSchemaColumn)columnsSchema.get(i);
			
			// Dotted names, built from more than one path component, are not added to the type.
			if (!NativeStringUtility.contains(s.getName(),"."))
			{
				String edmType = ODataMetadataParser.mapDashboardDataTypeToEdmType(s.getType());
				ODataProperty property = new ODataProperty(s.getName(), edmType);
				_type.addProperty(property);
			}
		}
		
		// after successful analyzing
		_type.setOpenTypePropertiesAlreadyInfered(true);
	}
}
