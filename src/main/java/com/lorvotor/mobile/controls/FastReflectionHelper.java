/*
 * Resolves a property path such as "Items[3].Name" or "Map[key]" against objects. Each helper
 * parses the first path segment and records its mode: plain property, integer index or string
 * index. The rest of the path goes to a nested helper. Reading resolves this segment by reflection
 * or by indexing a List, Iterable or Map, then passes a non-null result to the nested helper.
 * Writing reads down to the last segment and sets that one. The last seen target class and the
 * resolved accessors are kept in fields and reused while the target class stays the same.
 */
package com.lorvotor.mobile.controls;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FastReflectionHelper
{
	/**
	 * Set by updatePropertyName; chooses whether this segment is read as a property, an integer
	 * index or a string index.
	 */
	private GetValueOperation _getValueMode;
	
	private GetValueOperation setGetValueMode(GetValueOperation value)
	{
		_getValueMode = value;
		return value;
	}
	
	private GetValueOperation getGetValueMode()
	{
		return _getValueMode;
	}
	
	/**
	 * While true, reads return null and writes do nothing; the no-argument constructor sets it,
	 * and setPropertyName sets it when the name is empty.
	 */
	private boolean _invalid;
	
	/**
	 * Handles the path after this helper's segment; null when this segment is the last one.
	 */
	private FastReflectionHelper innerHelper;
	private String propertyName;
	/**
	 * Last target class seen by any of the three lookup paths; a different class forces the cached
	 * accessor to be resolved again.
	 */
	private Class<?> type;
	
	private Func__2<Object, Object> getPropertyValue;
	private Dictionary__2<Class<?>, Func__2<Object, Object>> getPropertyValueDictionary;
	
	private Func__3<Object, String, Object> getStringIndexValue;
	/**
	 * Per-class caches of indexer accessors; each is emptied once it holds more than 32 classes,
	 * before a new one is added.
	 */
	private Dictionary__2<Class<?>, Func__3<Object, String, Object>> getStringIndexValueDictionary;
	
	private Func__3<Object, Integer, Object> getIntIndexValue;
	private Dictionary__2<Class<?>, Func__3<Object, Integer, Object>> getIntIndexValueDictionary;
	
	/**
	 * Starts with no path and stays invalid until setPropertyName supplies a non-empty name.
	 */
	public FastReflectionHelper()
	{
		this(false, null);
		setInvalid(true);
	}
	
	public FastReflectionHelper(boolean useTraditionalReflection, String propValue)
	{
		innerHelper = null;
		propertyName = null;
		type = null;
		
		getPropertyValue = null;
		getPropertyValueDictionary = new Dictionary__2<Class<?>, Func__2<Object, Object>>(new TypeInfo(Class.class), new TypeInfo(Func__2.class, new TypeInfo[] {}));
		
		getStringIndexValue = null;
		getStringIndexValueDictionary = new Dictionary__2<Class<?>, Func__3<Object, String, Object>>(new TypeInfo(Class.class), new TypeInfo(Func__3.class, new TypeInfo[] {}));
		
		getIntIndexValue = null;
		getIntIndexValueDictionary = new Dictionary__2<Class<?>, Func__3<Object, Integer, Object>>(new TypeInfo(Class.class), new TypeInfo(Func__3.class, new TypeInfo[] {}));
		// ToDo: This currently is assuming always traditional reflection, so we are using the same member
		// to hold property info here.
		propertyInfo = null;
		setGetValueMethod(GetPropertyMode.TRADITIONAL_REFLECTION);
		// Parsing the path happens last, after every field has been reset.
		updatePropertyName(propValue);
	}
	
	private PropertyInfo propertyInfo;
	
	/**
	 * For "Items[3].Name", '[' at 5 comes before '.' at 8, so "Items" stays here and "[3].Name"
	 * goes to a nested helper. That helper strips '[', keeps "3]" as an integer index and passes
	 * ".Name" on.
	 */
	private void updatePropertyName(String value)
	{
		
		class UpdatePropertyNameClosure
		{
			public String propertyName;
			public int parsedIndex;
		}
		
		final UpdatePropertyNameClosure closure = new UpdatePropertyNameClosure();
		closure.propertyName = value;
		if (closure.propertyName == null)
		{
			// A null name leaves the previous name, mode and nested helper untouched.
			return;
		}
		innerHelper = null;
		// Sub-paths handed to nested helpers start with '.' or '[', so that separator is dropped
		// before splitting.
		if (closure.propertyName.startsWith(".") || closure.propertyName.startsWith("["))
		{
			closure.propertyName = closure.propertyName.substring(1);
		}
		int NextDot = closure.propertyName.indexOf('.');
		int NextBracket = closure.propertyName.indexOf('[');
		// Splits at whichever of '.' or '[' comes first; a position of 0 or less means no split.
		if (NextDot <= 0 || (NextBracket > 0 && NextBracket < NextDot))
		{
			NextDot = NextBracket;
		}
		if (NextDot > 0)
		{
			String SubPath = StringHelper.substring(closure.propertyName, NextDot, closure.propertyName.length() - NextDot);
			// The recursive call clears innerHelper, so the nested helper must be created after
			// it.
			updatePropertyName(StringHelper.substring(closure.propertyName, 0, NextDot));
			innerHelper = new FastReflectionHelper(getUseTraditionalReflection(), SubPath);
			return;
		}
		else if (closure.propertyName.endsWith("]"))
		{
			closure.propertyName = StringHelper.substring(closure.propertyName, 0, closure.propertyName.length() - 1);
			closure.parsedIndex = 0;
			// Text that parses as an integer, as in "[3]", gives an integer index; any other text,
			// as in "[key]", gives a string index.
			if (new Object(){boolean invoke(){ByRefParam<Integer> out_parsedIndex = new ByRefParam<Integer>(closure.parsedIndex); boolean ret = com.lorvotor.mobile.controls.NumberUtil.tryParseInt(closure.propertyName, out_parsedIndex); closure.parsedIndex = out_parsedIndex.value; return ret;}}.invoke())
			{
				setGetValueMode(GetValueOperation.INT_INDEXER);
			}
			else
			{
				setGetValueMode(GetValueOperation.STRING_INDEXER);
			}
		}
		else
		{
			setGetValueMode(GetValueOperation.GET_PROPERTY);
		}
		propertyName = closure.propertyName;
	}
	
	/**
	 * Only a changed name is reparsed; the cached target class is dropped so the next read
	 * resolves the property again.
	 */
	public String setPropertyName(String value)
	{
		if (StringHelper.areNotEqual(propertyName, value))
		{
			updatePropertyName(value);
			setInvalid(StringHelper.isNullOrEmpty(getPropertyName()));
			type = null;
			getPropertyValueDictionary = new Dictionary__2<Class<?>, Func__2<Object, Object>>(new TypeInfo(Class.class), new TypeInfo(Func__2.class, new TypeInfo[] {}));
		}
		return value;
	}
	public String getPropertyName()
	{
		return propertyName;
	}
	
	/**
	 * Always reports traditional reflection, and the setter stores nothing, so
	 * getUseTraditionalReflection is always true.
	 */
	private GetPropertyMode getGetValueMethod()
	{
		return GetPropertyMode.TRADITIONAL_REFLECTION;
	}
	private GetPropertyMode setGetValueMethod(GetPropertyMode value)
	{
		return value;
	}
	public boolean setUseTraditionalReflection(boolean value)
	{
		if (value)
		{
			setGetValueMethod(GetPropertyMode.TRADITIONAL_REFLECTION);
		}
		return value;
	}
	public boolean getUseTraditionalReflection()
	{
		return getGetValueMethod() == GetPropertyMode.TRADITIONAL_REFLECTION;
	}
	
	private boolean setInvalid(boolean value)
	{
		_invalid = value;
		return value;
	}
	public boolean getInvalid()
	{
		return _invalid;
	}
	
	/**
	 * Resolves against the runtime class of target.
	 */
	public Object getPropertyValue(Object target)
	{
		if (getInvalid() || target == null)
		{
			return null;
		}
		return getPropertyValue(target.getClass(), target);
	}
	
	/**
	 * Writes the value at the end of the path: the segments before the last are read, the last is
	 * set. A path that ends in an index, or a property without a setter, is left as it is.
	 */
	public void setPropertyValue(Object target, Object value)
	{
		if (getInvalid() || target == null)
		{
			return;
		}
		if (innerHelper != null)
		{
			// The current segment is read without following the nested chain, and the result
			// becomes the target for the rest of the path; a null read stops at the nested
			// helper's null check.
			innerHelper.setPropertyValue(getPropertyValueTraditional(target.getClass(), target), value);
			return;
		}
		if (getGetValueMode() == GetValueOperation.INT_INDEXER || getGetValueMode() == GetValueOperation.STRING_INDEXER)
		{
			return;
		}
		// The property is looked up on every write rather than taken from the read cache.
		PropertyInfo property = ReflectionUtil.getProperty(target.getClass(), getPropertyName());
		if (property != null)
		{
			property.setValue(target, value);
		}
	}

	public Object getPropertyValue(Class<?> targetType, Object target)
	{
		if (getInvalid() || targetType == null || target == null)
		{
			return null;
		}
		Object value = null;
		switch (getGetValueMethod())
		{
			case TRADITIONAL_REFLECTION:
				value = getPropertyValueTraditional(targetType, target);
				break;
		}
		// A null part-way along the path ends the walk and yields null.
		if (innerHelper != null && value != null)
		{
			value = innerHelper.getPropertyValue(value);
		}
		return value;
	}
	
	/**
	 * Builds or reuses an accessor for the target class. A List is read with get, which throws
	 * when the index is out of range. Any other Iterable is walked until the position matches, so
	 * index 2 on a two-element set yields null.
	 */
	private Object getIntIndexerValue(Class<?> targetType, Object target)
	{
		
		class GetIntIndexerValueClosure
		{
			public int position;
			public Iterable iterable;
			public Iterator iterator;
			public List list;
			public Object current;
		}
		final GetIntIndexerValueClosure closure = new GetIntIndexerValueClosure();
		if (targetType != type)
		{
			type = targetType;
			getIntIndexValue = null;
			if (! new Object(){boolean invoke(){ByRefParam<Func__3<Object, Integer, Object>> out_getIntIndexValue = new ByRefParam<Func__3<Object, Integer, Object>>(getIntIndexValue); boolean ret = getIntIndexValueDictionary.tryGetValue(type, out_getIntIndexValue); getIntIndexValue = out_getIntIndexValue.value; return ret;}}.invoke())
			{
				if (getIntIndexValueDictionary.getCount() > 32)
				{
					getIntIndexValueDictionary.clear();
				}
				getIntIndexValue = new Func__3<Object, Integer, Object>() {

	public Object invoke(Object target, Integer index) {
	closure.list = Caster.dynamicCast(target, List.class); 
												if (closure.list != null)
												{
													return closure.list.get(index);
												}
	closure.iterable = Caster.dynamicCast(target, Iterable.class); 
												if (closure.iterable != null)
												{
													closure.iterator = closure.iterable.iterator();
													closure.position = 0;
													{
														while (closure.iterator.hasNext())
														{
	closure.current = closure.iterator.next();
															if (closure.position == index)
															{
																return closure.current;
															}
															closure.position++;
														}}
												}
												return null;
												}
};
				getIntIndexValueDictionary.add(type, getIntIndexValue);
			}
		}
		if (getIntIndexValue != null)
		{
			// The index is parsed again from the segment text on each read.
			int index = Integer.parseInt(getPropertyName());
			return getIntIndexValue.invoke(target, index);
		}
		else
		{
			return null;
		}
		
	}
	
	/**
	 * Works only for a Map, read with the segment text as its key; any other target yields null.
	 */
	private Object getStringIndexerValue(Class<?> targetType, Object target)
	{
		
		class GetStringIndexerValueClosure
		{
			public Map map;
		}
		final GetStringIndexerValueClosure closure = new GetStringIndexerValueClosure();
		if (targetType != type)
		{
			type = targetType;
			getStringIndexValue = null;
			if (! new Object(){boolean invoke(){ByRefParam<Func__3<Object, String, Object>> out_getStringIndexValue = new ByRefParam<Func__3<Object, String, Object>>(getStringIndexValue); boolean ret = getStringIndexValueDictionary.tryGetValue(type, out_getStringIndexValue); getStringIndexValue = out_getStringIndexValue.value; return ret;}}.invoke())
			{
				if (getStringIndexValueDictionary.getCount() > 32)
				{
					getStringIndexValueDictionary.clear();
				}
				getStringIndexValue = new Func__3<Object, String, Object>() {

	public Object invoke(Object target, String name) {
	closure.map = Caster.dynamicCast(target, Map.class); 
												if (closure.map != null)
												{
													return closure.map.get(name);
												}
												return null;
												}
};
				getStringIndexValueDictionary.add(type, getStringIndexValue);
			}
		}
		if (getStringIndexValue != null)
		{
			return getStringIndexValue.invoke(target, getPropertyName());
		}
		else
		{
			return null;
		}
		
	}
	
	/**
	 * Indexer segments are sent to the indexer paths, and an empty name returns the target itself.
	 * The property is resolved again only when the target class differs from the last one seen.
	 */
	private Object getPropertyValueTraditional(Class<?> targetType, Object target)
	{
		if (getGetValueMode() == GetValueOperation.INT_INDEXER || getGetValueMode() == GetValueOperation.STRING_INDEXER)
		{
			return getPropertyValueIndexer(targetType, target);
		}
		if (getPropertyName() == null || getPropertyName().length() == 0)
		{
			return target;
		}
		if (type != targetType)
		{
			type = targetType;
			propertyInfo = ReflectionUtil.getProperty(type, getPropertyName());
		}
		if (propertyInfo != null)
		{
			return propertyInfo.getValue(target, null);
		}
		return null;
	}
	
	/**
	 * Any mode other than string index, including integer index, takes the integer path.
	 */
	private Object getPropertyValueIndexer(Class<?> targetType, Object target)
	{
		if (getGetValueMode() == GetValueOperation.STRING_INDEXER)
		{
			return getStringIndexerValue(targetType, target);
		}
		else
		{
			return getIntIndexerValue(targetType, target);
		}
	}
}
