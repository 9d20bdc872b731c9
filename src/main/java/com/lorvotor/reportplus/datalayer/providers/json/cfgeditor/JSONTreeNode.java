/*
 * Models one node of a parsed JSON document as a tree that can be built step by step, queried by
 * path, and saved to and restored from nested HashMaps. Containers (arrays and dictionaries) hold
 * their children in _orderedEntries. Each child keeps its key or index and a reference to its
 * parent, and getPath derives its location from these. A container may declare more children than
 * it has loaded, and path lookups then report through a BOOLWrapper that more data must be
 * fetched. Path, height and key lookups are cached lazily, and string values and keys that look
 * like dates get a guessed date-time format when added.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.IJSONTreeNode;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.DateTimeFormatMatcher;
import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class JSONTreeNode implements IJSONTreeNode
{
	private static String CHILDREN = "Children";
	private static String CHILD_COUNT_LAZY_LOAD = "ChildCountLazyLoad";
	private static String DATA_TYPE = "DataType";
	private static String GUESSED_DATETIME_DATA_TYPE_FOR_KEY = "GuessedDateTimeDataTypeForKey";
	private static String GUESSED_DATETIME_DATA_TYPE_FOR_VALUE = "GuessedDateTimeDataTypeForValue";
	private static String GUESSED_DATETIME_FORMAT_FOR_KEY = "GuessedDateTimeFormatForKey";
	private static String GUESSED_DATETIME_FORMAT_FOR_VALUE = "GuessedDateTimeFormatForValue";
	private static String INDEX = "Index";
	private static String KEY = "Key";
	private static String VALUE = "Value";
	
	/**
	 * Key-to-child map, built on the first entryWithKey call on a dictionary and null until then.
	 */
	private HashMap _lazyEntriesByKey;
	/**
	 * Cached result of getPath for non-root nodes.
	 */
	private JSONPathExpression _lazyPath;
	private JSONTreeNode _parent;
	private Object _userInfo;
	/**
	 * Each of these three ints uses -1 as its unset value; a -1 _childCountLazyLoad means the
	 * loaded children are the full set.
	 */
	private int _index = -1;
	private int _lazyPartialCHeight = -1;
	private int _childCountLazyLoad = -1;
	private String _key;
	private Object _value;
	private JSONDataType _jsonDataType;
	private ArrayList _orderedEntries;
	private String _guessedDateTimeFormatForValue;
	private DashboardDataType _guessedDateTimeDataTypeForValue;
	private String _guessedDateTimeFormatForKey;
	private DashboardDataType _guessedDateTimeDataTypeForKey;
	
	/**
	 * Used by the static factories, which set only the fields each node kind needs.
	 */
	JSONTreeNode()
	{
	}
	
	/**
	 * Restores a node from a map written by toJson. Children are rebuilt recursively through
	 * deserializeChildren, which links each one to this node.
	 */
	public JSONTreeNode(HashMap value)
	{
		this._index = JsonUtility.loadInt(value, INDEX);
		if (JsonUtility.containsKey(value, KEY))
		{
			this._key = (String)value.get(KEY);
		}
		if (JsonUtility.containsKey(value, VALUE))
		{
			this._value = value.get(VALUE);
		}
		this._jsonDataType = JSONTreeNode.deserializeDataType((String)value.get(DATA_TYPE));
		this._orderedEntries = JSONTreeNode.deserializeChildren(NativeJSONUtility.convertJsonArrayToList(NativeDataLayerUtility.getJsonList(value, CHILDREN)), this);
		if (JsonUtility.containsKey(value, CHILD_COUNT_LAZY_LOAD))
		{
			this._childCountLazyLoad = JsonUtility.loadInt(value, CHILD_COUNT_LAZY_LOAD);
		}
		if (JsonUtility.containsKey(value, GUESSED_DATETIME_FORMAT_FOR_VALUE))
		{
			this._guessedDateTimeFormatForValue = (String)value.get(GUESSED_DATETIME_FORMAT_FOR_VALUE);
			// The data-type number is read only when the matching format is present, since toJson
			// writes the two together.
			this._guessedDateTimeDataTypeForValue = TabularDataSourceConfig.intToDashboardDataType(JsonUtility.loadInt(value, GUESSED_DATETIME_DATA_TYPE_FOR_VALUE));
		}
		if (JsonUtility.containsKey(value, GUESSED_DATETIME_FORMAT_FOR_KEY))
		{
			this._guessedDateTimeFormatForKey = (String)value.get(GUESSED_DATETIME_FORMAT_FOR_KEY);
			this._guessedDateTimeDataTypeForKey = TabularDataSourceConfig.intToDashboardDataType(JsonUtility.loadInt(value, GUESSED_DATETIME_DATA_TYPE_FOR_KEY));
		}
	}
	
	/**
	 * Builds a scalar leaf. A non-empty string value is tested against known date-time formats,
	 * and on a match the format and its dashboard type are recorded for the value.
	 */
	private static JSONTreeNode node(Object value, JSONDataType jsonDataType)
	{
		JSONTreeNode node = new JSONTreeNode();
		node._value = value;
		node._jsonDataType = jsonDataType;
		if (node._jsonDataType == JSONDataType.STRING1 && !CPStringUtility.isNullOrEmpty(node.getStringValue()))
		{
			String dateTimeFormat = DateTimeFormatMatcher.formatForDateTime(node.getStringValue());
			if (dateTimeFormat != null)
			{
				node._guessedDateTimeFormatForValue = dateTimeFormat;
				node._guessedDateTimeDataTypeForValue = DateTimeFormatMatcher.dashboardTypeTypeForDateTimeFormat(dateTimeFormat);
			}
		}
		return node;
	}
	
	private static JSONTreeNode jSONTreeNodeNull()
	{
		JSONTreeNode node = new JSONTreeNode();
		node._jsonDataType = JSONDataType.NULL;
		return node;
	}
	
	public static JSONTreeNode arrayNode()
	{
		JSONTreeNode node = new JSONTreeNode();
		node._jsonDataType = JSONDataType.ARRAY;
		node._orderedEntries = new ArrayList();
		return node;
	}
	
	/**
	 * Example: arrayNode(50) with 10 children added reports getChildCount 50 and
	 * getLoadedChildCount 10 until the rest are loaded.
	 */
	public static JSONTreeNode arrayNode(int childCountLazyLoad)
	{
		JSONTreeNode node = JSONTreeNode.arrayNode();
		node._childCountLazyLoad = childCountLazyLoad;
		return node;
	}
	
	public static JSONTreeNode dictionaryNode()
	{
		JSONTreeNode node = new JSONTreeNode();
		node._jsonDataType = JSONDataType.DICTIONARY;
		node._orderedEntries = new ArrayList();
		return node;
	}
	
	public static JSONTreeNode dictionaryNode(int childCountLazyLoad)
	{
		JSONTreeNode node = JSONTreeNode.dictionaryNode();
		node._childCountLazyLoad = childCountLazyLoad;
		return node;
	}
	
	/**
	 * Returns the declared lazy count when one was set, otherwise the number of loaded children,
	 * or 0 for a node without a child list.
	 */
	public int getChildCount()
	{
		int result = this._childCountLazyLoad;
		if (result == -1)
		{
			result = this._orderedEntries != null ? this._orderedEntries.size() : 0;
		}
		return result;
	}
	
	/**
	 * True when no lazy count was declared or at least that many children are loaded; it reads
	 * _orderedEntries, so it is meant for containers.
	 */
	private boolean getIsFullyLoaded()
	{
		return (this._childCountLazyLoad == -1 || this._childCountLazyLoad <= this._orderedEntries.size());
	}
	
	public ArrayList getOrderedChildren()
	{
		return this._orderedEntries;
	}
	
	/**
	 * The root gets a freshly parsed root path on each call and is not cached. Other nodes append
	 * their key, or their index when the key is null, to the parent's path and cache the result.
	 */
	public JSONPathExpression getPath()
	{
		if (this._lazyPath != null)
		{
			return this._lazyPath;
		}
		if (this._parent == null)
		{
			return JSONPathExpression.parse(JSONPathBuilder.root().getPath());
		}
		Object segment = this._key != null ? this._key : this._index;
		return (this._lazyPath = this._parent.getPath().pathByAddingSegmentWithValue(segment));
	}
	
	public boolean getIsContainer()
	{
		return this._jsonDataType == JSONDataType.DICTIONARY || this._jsonDataType == JSONDataType.ARRAY;
	}
	
	public boolean getIsArray()
	{
		return this._jsonDataType == JSONDataType.ARRAY;
	}
	
	public boolean getIsDictionary()
	{
		return this._jsonDataType == JSONDataType.DICTIONARY;
	}
	
	public JSONDataType getDataType()
	{
		return this._jsonDataType;
	}
	
	/**
	 * These typed getters cast _value directly, so they throw ClassCastException when the node
	 * holds another type; the numeric and boolean getters also throw NullPointerException on a
	 * null value when unboxing.
	 */
	public double getNumberValue()
	{
		return (Double)this._value;
	}
	
	public String getStringValue()
	{
		return (String)this._value;
	}
	
	public boolean getValueIsNull()
	{
		return this._jsonDataType == JSONDataType.NULL;
	}
	
	public boolean getBoolValue()
	{
		return (Boolean)this._value;
	}
	
	public Object getValue()
	{
		return this._value;
	}
	
	public Object setUserInfo(Object value)
	{
		return this._userInfo = value;
	}

	public Object getUserInfo()
	{
		return this._userInfo;
	}
	
	public JSONTreeNode getParent()
	{
		return this._parent;
	}
	
	public int getLoadedChildCount()
	{
		return this._orderedEntries != null ? this._orderedEntries.size() : 0;
	}
	
	public JSONTreeNode child(int index)
	{
		return (JSONTreeNode)this._orderedEntries.get(index);
	}
	
	/**
	 * String segments are looked up as dictionary keys; any other segment must be an Integer
	 * position into the loaded children.
	 */
	public JSONTreeNode childForSegment(Object segment)
	{
		return (segment instanceof String) ? entryWithKey((String)segment) : child((Integer)segment);
	}
	
	/**
	 * The replacement is pointed at this node as parent before it takes the slot at index; its own
	 * key and index are not changed here.
	 */
	public void replaceChild(int index, JSONTreeNode child)
	{
		child._parent = this;
		this._orderedEntries.set(index, child);
	}
	
	public int getIndex()
	{
		return this._index;
	}
	
	public String getKey()
	{
		return this._key;
	}
	
	/**
	 * Height is counted in container levels. A non-container returns -1, a container with no
	 * container children returns 0 (-1 + 1), and each level of nested containers adds one, so a
	 * dictionary holding an array of numbers gives 1. The result is cached until addChildren
	 * clears it.
	 */
	public int getCHeight()
	{
		if (this._lazyPartialCHeight != -1)
		{
			return this._lazyPartialCHeight;
		}
		if (!getIsContainer())
		{
			return -1;
		}
		int partialHeight = -1;
		if (this._orderedEntries != null)
		{
			for (int i = 0; i < this._orderedEntries.size(); i++)
			{
				JSONTreeNode c = (JSONTreeNode) this._orderedEntries.get(i);
				if (c.getIsContainer() && partialHeight < c.getCHeight())
				{
					partialHeight = c.getCHeight();
				}
			}
		}
		partialHeight += 1;
		this._lazyPartialCHeight = partialHeight;
		return this._lazyPartialCHeight;
	}
	
	public String getGuessedDateTimeFormatForValue()
	{
		return this._guessedDateTimeFormatForValue;
	}
	
	public DashboardDataType getGuessedDateTimeDataTypeForValue()
	{
		return this._guessedDateTimeDataTypeForValue;
	}
	
	public String getGuessedDateTimeFormatForKey()
	{
		return this._guessedDateTimeFormatForKey;
	}
	
	public DashboardDataType getGuessedDateTimeDataTypeForKey()
	{
		return this._guessedDateTimeDataTypeForKey;
	}
	
	/**
	 * Resolves absolutePath from segment offsetIndex downward and returns the matched node or
	 * null. When a miss may be due to children not yet loaded, isLoadingMore is set to true; it is
	 * never cleared here.
	 */
	public JSONTreeNode singleNodeRelative(JSONPathExpression absolutePath, int offsetIndex, BOOLWrapper isLoadingMore)
	{
		if (offsetIndex == absolutePath.getDepth())
		{
			return this;
		}
		JSONTreeNode entry = null;
		Object segment = absolutePath.segment(offsetIndex);
		
		// Wildcard: searches loaded children depth-first and returns the first one that resolves
		// the rest of the path.
		if (segment == JSONPathExpression.ANY)
		{
			if (this.getIsContainer())
			{
				for (int i = 0; i < this._orderedEntries.size(); i++)
				{
					JSONTreeNode c = (JSONTreeNode) this._orderedEntries.get(i);
					JSONTreeNode firstResult = c.singleNodeRelative(absolutePath, offsetIndex + 1, isLoadingMore);
					if (firstResult != null)
					{
						return firstResult;
					}
				}
				if (!this.getIsFullyLoaded())
				{
					BOOLWrapper.nullSafeSetTrue(isLoadingMore);
				}
			}
			return null;
		}
		else if (segment == JSONPathExpression.PROP)
		{
			// PROP ends the walk at this node and ignores any later segments.
			return this;
		}
		else if (segment instanceof String)
		{
			// Keys match only in dictionaries; a missing key signals loading only if the
			// dictionary still has unloaded children.
			entry = this.entryWithKey((String)segment);
			if (entry == null)
			{
				if (this.getIsDictionary() && !this.getIsFullyLoaded())
				{
					BOOLWrapper.nullSafeSetTrue(isLoadingMore);
				}
			}
		}
		else
		{
			//in the case of an array, use implicit offset.
			if (this._jsonDataType == JSONDataType.ARRAY)
			{
				// Example: with 10 of 50 children loaded, index 12 sets isLoadingMore and returns
				// null, while index 60 just returns null. Non-array containers never match an
				// integer segment.
				int index = (Integer) segment;
				if (index >= 0 && index < this._orderedEntries.size())
				{
					entry = (JSONTreeNode) this._orderedEntries.get(index);
				}
				else
				{
					if (index >= 0 && index < this._childCountLazyLoad)
					{
						BOOLWrapper.nullSafeSetTrue(isLoadingMore);
					}
					entry = null;
				}
			}
		}
		
		if (entry != null)
		{
			return entry.singleNodeRelative(absolutePath, offsetIndex + 1, isLoadingMore);
		}
		return null;
	}
	
	/**
	 * Builds the key map from the loaded children on first use and reuses it after that;
	 * non-dictionaries always return null. If two children share a key, the later one wins.
	 */
	private JSONTreeNode entryWithKey(String key)
	{
		if (this._lazyEntriesByKey == null)
		{
			//not a dictionary
			if (this._jsonDataType != JSONDataType.DICTIONARY)
			{
				return null;
			}
			HashMap dict = new HashMap();
			for (int i = 0; i < this._orderedEntries.size(); i++)
			{
				JSONTreeNode c = (JSONTreeNode) this._orderedEntries.get(i);
				dict.put(c.getKey(), c);
			}
			this._lazyEntriesByKey = dict;
		}
		return (JSONTreeNode)this._lazyEntriesByKey.get(key);
	}
	
	/**
	 * Adds existing nodes with their keys and indexes unchanged, then clears cached heights on
	 * this node and every ancestor, because a new child can deepen any of them.
	 */
	public void addChildren(ArrayList childNodes)
	{
		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.size(); i++)
			{
				this.addChildNode((JSONTreeNode) childNodes.get(i));
			}
		}
		JSONTreeNode container = this;
		while (container != null)
		{
			container._lazyPartialCHeight = -1;
			container = container.getParent();
		}
	}
	
	/**
	 * Updates the key map only once it has been built; before that, entryWithKey picks this node
	 * up when it builds the map.
	 */
	private void addChildNode(JSONTreeNode node)
	{
		this._orderedEntries.add(node);
		node._parent = this;
		if (this._lazyEntriesByKey != null)
		{
			this._lazyEntriesByKey.put(node.getKey(), node);
		}
	}
	
	/**
	 * The index is the position the node takes, so children added in order get 0, 1, 2 and so on.
	 * Keys that parse as dates get a guessed format for the key.
	 */
	private void addChildInternal(JSONTreeNode node, String key)
	{
		node._key = key;
		node._index = this._orderedEntries.size();
		this._orderedEntries.add(node);
		node._parent = this;
		
		if (!CPStringUtility.isNullOrEmpty(key))
		{
			String dateTimeFormat = DateTimeFormatMatcher.formatForDateTime(key);
			if (dateTimeFormat != null)
			{
				node._guessedDateTimeFormatForKey = dateTimeFormat;
				node._guessedDateTimeDataTypeForKey = DateTimeFormatMatcher.dashboardTypeTypeForDateTimeFormat(dateTimeFormat);
			}
		}
	}
	
	public void addChild(String value, String key)
	{
		this.addChildInternal(JSONTreeNode.node(value, JSONDataType.STRING1), key);
	}
	
	public void addChild(double value, String key)
	{
		this.addChildInternal(JSONTreeNode.node(value, JSONDataType.NUMBER), key);
	}
	
	public void addChild(boolean value, String key)
	{
		this.addChildInternal(JSONTreeNode.node(value, JSONDataType.BOOLEAN1), key);
	}
	
	public void addChildNull(String key)
	{
		this.addChildInternal(JSONTreeNode.jSONTreeNodeNull(), key);
	}
	
	/**
	 * The lazy count is applied after the node is attached; -1 means no lazy count.
	 */
	public JSONTreeNode addArrayChild(String key, int childCountLazyLoad)
	{
		JSONTreeNode node = JSONTreeNode.arrayNode();
		this.addChildInternal(node, key);
		node._childCountLazyLoad = childCountLazyLoad;
		return node;
	}
	
	public JSONTreeNode addDictionaryChild(String key, int childCountLazyLoad)
	{
		JSONTreeNode dict = JSONTreeNode.dictionaryNode();
		this.addChildInternal(dict, key);
		dict._childCountLazyLoad = childCountLazyLoad;
		return dict;
	}
	
	/**
	 * Writes the fields read by the map constructor. Key, Value, Children, ChildCountLazyLoad and
	 * the guessed formats are written only when set, so a restored node keeps the same unset
	 * values.
	 */
	@Override
	public HashMap toJson()
	{
		HashMap toReturn = new HashMap();
		toReturn.put(INDEX, this._index);
		if (this._key != null)
		{
			toReturn.put(KEY, this._key);
		}
		toReturn.put(DATA_TYPE, JSONTreeNode.serializeDataType(this._jsonDataType));
		if (this._value != null)
		{
			toReturn.put(VALUE, this._value);
		}
		if (this._orderedEntries != null)
		{
			toReturn.put(CHILDREN, JSONTreeNode.serializeChildren(this._orderedEntries));
		}
		if (this._childCountLazyLoad != -1)
		{
			toReturn.put(CHILD_COUNT_LAZY_LOAD, this._childCountLazyLoad);
		}
		if (this._guessedDateTimeFormatForValue != null)
		{
			toReturn.put(GUESSED_DATETIME_FORMAT_FOR_VALUE, this._guessedDateTimeFormatForValue);
			toReturn.put(GUESSED_DATETIME_DATA_TYPE_FOR_VALUE, TabularDataSourceConfig.dashboardDataTypeToInt(this._guessedDateTimeDataTypeForValue));
		}
		if (this._guessedDateTimeFormatForKey != null)
		{
			toReturn.put(GUESSED_DATETIME_FORMAT_FOR_KEY, this._guessedDateTimeFormatForKey);
			toReturn.put(GUESSED_DATETIME_DATA_TYPE_FOR_KEY, TabularDataSourceConfig.dashboardDataTypeToInt(this._guessedDateTimeDataTypeForKey));
		}
		return toReturn;
	}
	
	private static String serializeDataType(JSONDataType dataType) {
		switch(dataType) {
		case NULL:
			return "Null";
		case NUMBER:
			return "Number";
		case BOOLEAN1:
			return "Boolean";
		case DICTIONARY:
			return "Dictionary";
		case ARRAY:
			return "Array";
		case STRING1:
			return "String";
		default:
			return null;
		}
	}
	
	/**
	 * Unknown names fall back to NULL; the known names match serializeDataType.
	 */
	private static JSONDataType deserializeDataType(String val)
	{
		if (val.equals("Array")) { return JSONDataType.ARRAY; }
		if (val.equals("Boolean")) { return JSONDataType.BOOLEAN1; }
		if (val.equals("Dictionary")) { return JSONDataType.DICTIONARY; }
		if (val.equals("Null")) { return JSONDataType.NULL; }
		if (val.equals("Number")) { return JSONDataType.NUMBER; }
		if (val.equals("String")) { return JSONDataType.STRING1; }
		return JSONDataType.NULL;
	}

	private static ArrayList serializeChildren(ArrayList nodes)
	{
		if (nodes == null)
		{
			return null;
		}
		ArrayList toReturn = new ArrayList();
		for (int i = 0; i < nodes.size(); i++)
		{
			toReturn.add(((JSONTreeNode)nodes.get(i)).toJson());
		}
		return toReturn;
	}
	
	/**
	 * Each child's stored Index is replaced with its position in the list.
	 */
	private static ArrayList deserializeChildren(ArrayList nodes, JSONTreeNode container)
	{
		if (nodes == null)
		{
			return null;
		}
		ArrayList toReturn = new ArrayList();
		for (int i = 0; i < nodes.size(); i++)
		{
			HashMap node = NativeDataLayerUtility.getJsonObject(nodes.get(i));
			JSONTreeNode treeNode = new JSONTreeNode(node);
			treeNode._index = i;
			treeNode._parent = container;
			toReturn.add(treeNode);
		}
		return toReturn;
	}
}
