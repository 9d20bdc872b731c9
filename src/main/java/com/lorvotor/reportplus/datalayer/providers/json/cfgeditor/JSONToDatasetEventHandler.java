/*
 * Receives push-parser callbacks and turns a JSON document into flat rows through
 * IDbDatasetStorage. Each scalar and each finished array or dictionary becomes one row holding its
 * path, parent path, key, position among its siblings, child count, type and value. Three parallel
 * stacks describe the open collections: their paths, how many children they have had so far, and
 * the key each was opened under. didMapKey stores a pending key that the next value or collection
 * uses. beginLoading and endLoading bracket the document, and a collection's row is emitted only
 * when it closes, once its child count is known.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.JsonPushEventHandler;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.providers.json.JSONTreeNodeDataRow;

import java.util.ArrayList;

public class JSONToDatasetEventHandler implements JsonPushEventHandler
{

	ArrayList _nodePathStack;

	ArrayList _nodeChildCountStack;

	ArrayList _collectionKeyStack;

	/**
	 * Its invoke does nothing, so errors reported through rowFinished have no effect. Only
	 * beginLoading and endLoading report through the caller's handler.
	 */
	DataLayerErrorBlock _appendRowErrorHandler = new DataLayerErrorBlock()
	{

		@Override
		public void invoke(ReportPlusError e)
		{

		}
	};

	DataLayerErrorBlock _errorHandler;

	IDataRow _row;

	IDbDatasetStorage _loader;

	public JSONToDatasetEventHandler(IDbDatasetStorage loader, IDataRow row, DataLayerErrorBlock errorHandler)
	{
		this._nodePathStack = new ArrayList();
		this._nodeChildCountStack = new ArrayList();
		this._collectionKeyStack = new ArrayList();
		_errorHandler = errorHandler;
		_row = row;
		_loader = loader;
	}

	private JSONPathExpression getLastNodePath()
	{
		return _nodePathStack.size() > 0 ? (JSONPathExpression)_nodePathStack.get(_nodePathStack.size() - 1) : null;
	}

	private int getLastNodeChildCount()
	{
		// Returns 0 when no collection is open.
		return _nodeChildCountStack.size() > 0 ? (Integer)_nodeChildCountStack.get(_nodeChildCountStack.size() - 1) : 0;
	}

	private String getLastCollectionKey()
	{
		if (_collectionKeyStack.size() > 0)
		{
			// Keys are stored through wrapNull, so a collection opened without a key unwraps back
			// to null here.
			Object res = NativeDataLayerUtility.unwrapNull(_collectionKeyStack.get(_collectionKeyStack.size() - 1));
			return res != null ? (String)res : null;
		}

		return null;
	}

	/**
	 * Needs at least one open collection. Without a pending key the element is treated as an array
	 * item and indexed by the current child count, so the third element of P gets path P plus 2.
	 */
	private JSONPathExpression getCurrentNodePath()
	{
		if (_lastKey == null)
		{
			Integer index = getLastNodeChildCount();
			return getLastNodePath().pathByAddingSegmentWithValue(index);
		}

		return getLastNodePath().pathByAddingSegmentWithValue(_lastKey);
	}

	/**
	 * Pending dictionary key. It is set by didMapKey and cleared when a collection opens or
	 * closes.
	 */
	String _lastKey;

	private void addChildLeaf()
	{
		_row = _loader.createRow();
		_row.setStringValue(JSONTreeNodeDataRow.pathIndex, getCurrentNodePath().getJSONPath());
		_row.setStringValue(JSONTreeNodeDataRow.parentIndex, getLastNodePath().getJSONPath());
		_row.setNumericValue(JSONTreeNodeDataRow.childCountIndex, 0);
		if (_lastKey != null)
		{
			_row.setStringValue(JSONTreeNodeDataRow.keyIndex, _lastKey);
		}
		else
		{
			_row.setNullValue(JSONTreeNodeDataRow.keyIndex);
		}

		// The index is read before the count is raised, so the first child gets index 0 and the
		// parent's count becomes 1.
		_row.setNumericValue(JSONTreeNodeDataRow.indexIndex, this.getLastNodeChildCount());

		int newChildCount = this.getLastNodeChildCount() + 1;
		_nodeChildCountStack.set(_nodeChildCountStack.size() - 1, newChildCount);
	}

	@Override
	public void didAddBoolean(boolean data)
	{
		addChildLeaf();
		_row.setNumericValue(JSONTreeNodeDataRow.dataTypeIndex, JSONTreeNodeDataRow.jSONDataTypeBoolean);
		// Booleans are stored as the numbers 1 and 0.
		_row.setNumericValue(JSONTreeNodeDataRow.numberValueIndex, data == true ? 1 : 0);
		_row.setNullValue(JSONTreeNodeDataRow.stringValueIndex);
		_loader.rowFinished(_row, _appendRowErrorHandler);
	}

	@Override
	public void didAddFloat(double data)
	{
		addChildLeaf();
		_row.setNumericValue(JSONTreeNodeDataRow.dataTypeIndex, JSONTreeNodeDataRow.jSONDataTypeNumber);
		_row.setNumericValue(JSONTreeNodeDataRow.numberValueIndex, data);
		_row.setNullValue(JSONTreeNodeDataRow.stringValueIndex);
		_loader.rowFinished(_row, _appendRowErrorHandler);
	}

	@Override
	public void didAddInteger(long data)
	{
		addChildLeaf();
		_row.setNumericValue(JSONTreeNodeDataRow.dataTypeIndex, JSONTreeNodeDataRow.jSONDataTypeNumber);
		// Long values are converted to double, because the row holds a single numeric value
		// column.
		_row.setNumericValue(JSONTreeNodeDataRow.numberValueIndex, NativeDataLayerUtility.toDouble(data));
		_row.setNullValue(JSONTreeNodeDataRow.stringValueIndex);
		_loader.rowFinished(_row, _appendRowErrorHandler);
	}

	@Override
	public void didAddNull()
	{
		addChildLeaf();
		_row.setNumericValue(JSONTreeNodeDataRow.dataTypeIndex, JSONTreeNodeDataRow.jSONDataTypeNull);
		_row.setNullValue(JSONTreeNodeDataRow.stringValueIndex);
		_row.setNullValue(JSONTreeNodeDataRow.numberValueIndex);
		_loader.rowFinished(_row, _appendRowErrorHandler);
	}

	@Override
	public void didAddString(String data)
	{
		addChildLeaf();
		_row.setNumericValue(JSONTreeNodeDataRow.dataTypeIndex, JSONTreeNodeDataRow.jSONDataTypeString);
		_row.setStringValue(JSONTreeNodeDataRow.stringValueIndex, data);
		_row.setNullValue(JSONTreeNodeDataRow.numberValueIndex);
		_loader.rowFinished(_row, _appendRowErrorHandler);
	}

	private void addCollection()
	{
		JSONPathExpression lastNodePath = getLastNodePath();

		// The first collection becomes the root. It gets the root path, a count of 0, and a null
		// key.
		if (lastNodePath == null)
		{
			JSONPathExpression path = JSONPathBuilder.root().getPathExpression();
			this._nodePathStack.add(path);
			this._nodeChildCountStack.add(0);
			this._collectionKeyStack.add(NativeDataLayerUtility.wrapNull(null));

		}
		else

		{
			// The child path must be computed before the parent's count is raised; otherwise the
			// array index would be one too high.
			this._nodePathStack.add(getCurrentNodePath());
			int newChildCount = this.getLastNodeChildCount() + 1;
			this._nodeChildCountStack.set(this._nodeChildCountStack.size() - 1, newChildCount);
			this._nodeChildCountStack.add(0);
			_collectionKeyStack.add(NativeDataLayerUtility.wrapNull(_lastKey));
			// Cleared so that the collection's first child is not given the parent's key.
			_lastKey = null;

		}

	}

	private void endCollection(double dataType)
	{
		_row = _loader.createRow();
		_row.setNumericValue(JSONTreeNodeDataRow.dataTypeIndex, dataType);
		_row.setNullValue(JSONTreeNodeDataRow.stringValueIndex);
		_row.setNullValue(JSONTreeNodeDataRow.numberValueIndex);
		_row.setStringValue(JSONTreeNodeDataRow.pathIndex, getLastNodePath().getJSONPath());
		// The path and child count are read before popping, while this collection is still on top
		// of the stacks.
		_row.setNumericValue(JSONTreeNodeDataRow.childCountIndex, getLastNodeChildCount());

		this._nodePathStack.remove(_nodePathStack.size() - 1);
		this._nodeChildCountStack.remove(_nodeChildCountStack.size() - 1);

		if (getLastNodePath() == null)

		{
			_row.setNumericValue(JSONTreeNodeDataRow.indexIndex, 0);
			_row.setNullValue(JSONTreeNodeDataRow.keyIndex);
			_row.setNullValue(JSONTreeNodeDataRow.parentIndex);
			// in this case, since we were a root node, we know we are done with the array
		}
		else

		{
			_row.setStringValue(JSONTreeNodeDataRow.parentIndex, getLastNodePath().getJSONPath());
			// The parent's count was already raised when this collection opened, so its own
			// position is the count minus one. For example, a collection opened as the second
			// child of its parent leaves the count at 2 and gets index 1.
			_row.setNumericValue(JSONTreeNodeDataRow.indexIndex, getLastNodeChildCount() - 1);
			if (getLastCollectionKey() != null)
			{
				// The key stack is popped only after this point, so its top still holds this
				// collection's own key.
				_row.setStringValue(JSONTreeNodeDataRow.keyIndex, getLastCollectionKey());
			}
			else
			{
				_row.setNullValue(JSONTreeNodeDataRow.keyIndex);
			}
		}

		_collectionKeyStack.remove(_collectionKeyStack.size() - 1);
		_lastKey = null;

		_loader.rowFinished(_row, _appendRowErrorHandler);
	}

	@Override
	public void didStartArray()
	{
		addCollection();
	}

	@Override
	public void didEndArray()
	{
		endCollection(JSONTreeNodeDataRow.jSONDataTypeArray);
	}

	@Override
	public void didStartDictionary()
	{
		addCollection();
	}

	@Override
	public void didMapKey(String key)
	{
		_lastKey = key;
	}

	@Override
	public void didEndDictionary()
	{
		endCollection(JSONTreeNodeDataRow.jSONDataTypeDictionary);
	}

	@Override
	public void didStartDocument()
	{
		_loader.beginLoading(_errorHandler);

	}

	@Override
	public void didEndDocument()
	{
		_loader.endLoading(_errorHandler);
	}

}
