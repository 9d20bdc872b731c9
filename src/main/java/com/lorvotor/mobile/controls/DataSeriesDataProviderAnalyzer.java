/*
 * Inspects the owner's current data source to choose which schema properties suit chart roles such
 * as values, categories and titles. Candidate names pass through up to four filters: a schema-type
 * predicate, an optional name predicate, the absence of a "DontPlot" data intent, and the
 * include/exclude lists, whose setters split entries into exact names and pattern matchers.
 * Distinctness, monotonicity, spacing, diversity and range checks read item values one by one
 * through the data source. Titles come from a chain of fallbacks: intent values, valueless
 * intents, the parent title, then a "label" or "title" string property. The owner must be set
 * before any query, and most queries also need it to expose a current data source.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class DataSeriesDataProviderAnalyzer
{
	public DataSeriesDataProviderAnalyzer(DataSeriesAdapterRunContext owner)
	{
		this.setOwner(owner);
	}

	/**
	 * Every query reads through this owner: the current data source, the current path and the
	 * parent title all come from it.
	 */
	private DataSeriesAdapterRunContext _owner;
	public DataSeriesAdapterRunContext setOwner(DataSeriesAdapterRunContext value)
	{
		_owner = value;
		return value;
	}
	public DataSeriesAdapterRunContext getOwner()
	{
		return _owner;
	}

	/**
	 * Kept only so the getter can return the array as given; filtering uses the set, the matcher
	 * list and the flag below.
	 */
	private String[] _includedProperties;
	/**
	 * Entries that Matcher.isPattern rejects go here, so they can be found by exact lookup.
	 */
	private HashSet__1<String> _includedPropertiesSet = new HashSet__1<String>(new TypeInfo(String.class));
	/**
	 * Entries that Matcher.isPattern accepts go here; each is tried in order by inclusionMatches.
	 */
	private List__1<Matcher> _includedPropertiesMatchers = new List__1<Matcher>(new TypeInfo(Matcher.class));
	/**
	 * True whenever the array is non-null, even when it is empty. An empty array therefore rejects
	 * every property, because neither the set nor the matchers can accept anything.
	 */
	private boolean _hasInclusions;

	public String[] setIncludedProperties(String[] value)
	{
		_includedProperties = value;
		// Both collections are rebuilt on every call, so entries from an earlier array do not
		// carry over.
		_includedPropertiesSet.clear();
		_includedPropertiesMatchers.clear();

		// Passing null turns the inclusion filter off, and every property passes this stage.
		if (_includedProperties == null)
		{
			_hasInclusions = false;
		}
		else
		{
			_hasInclusions = true;

			for (int i = 0; i < _includedProperties.length; i++)
			{
				String s = _includedProperties[i];

				if (Matcher.isPattern(s))
				{
					_includedPropertiesMatchers.add(new Matcher(s));
				}
				else
				{
					_includedPropertiesSet.add(s);
				}
			}
		}

		return value;
	}

	public String[] getIncludedProperties()
	{
		return _includedProperties;
	}

	private String[] _excludedProperties;
	private HashSet__1<String> _excludedPropertiesSet = new HashSet__1<String>(new TypeInfo(String.class));
	private List__1<Matcher> _excludedPropertiesMatchers = new List__1<Matcher>(new TypeInfo(Matcher.class));
	private boolean _hasExclusions;

	/**
	 * Works the same way as setIncludedProperties. An empty array sets the flag but excludes
	 * nothing.
	 */
	public String[] setExcludedProperties(String[] value)
	{
		_excludedProperties = value;
		_excludedPropertiesSet.clear();
		_excludedPropertiesMatchers.clear();

		if (_excludedProperties == null)
		{
			_hasExclusions = false;
		}
		else
		{
			_hasExclusions = true;

			for (int i = 0; i < _excludedProperties.length; i++)
			{
				String s = _excludedProperties[i];

				if (Matcher.isPattern(s))
				{
					_excludedPropertiesMatchers.add(new Matcher(s));
				}
				else
				{
					_excludedPropertiesSet.add(s);
				}
			}
		}

		return value;
	}

	public String[] getExcludedProperties()
	{
		return _excludedProperties;
	}

	public String getParentTitle()
	{
		return getOwner().getParentTitle();
	}

	public boolean shouldIncludeProperty(String propertyName, String path)
	{
		// Filter entries are matched against the full dotted name. For example, path "orders" and
		// property "total" are tested as "orders.total", so list entries must include the path
		// prefix.
		String prop = propertyName;
		if (!StringHelper.isNullOrEmpty(path))
		{
			String temp = StringHelper.add(path, ".");
			prop = StringHelper.add(temp, prop);
		}

		// A name passes inclusion if it is in the exact set or matches any pattern. The pattern
		// scan runs only when the exact lookup misses.
		if (_hasInclusions && !_includedPropertiesSet.contains(prop))
		{
			if (!inclusionMatches(prop))
			{
				return false;
			}
		}

		// Exclusion is checked after inclusion and overrides it, so a name that appears on both
		// lists is rejected.
		if (_hasExclusions && (_excludedPropertiesSet.contains(prop) || exclusionMatches(prop)))
		{
			return false;
		}

		return true;
	}

	private boolean exclusionMatches(String prop)
	{
		// Indexes the list's inner array only up to getCount. The first matcher that accepts the
		// name ends the scan.
		for (int i = 0; i < _excludedPropertiesMatchers.getCount(); i++)
		{
			Matcher matcher = _excludedPropertiesMatchers.inner[i];
			if (matcher.match(prop))
			{
				return true;
			}
		}

		return false;
	}

	private boolean inclusionMatches(String prop)
	{
		// Same scan as exclusionMatches, run over the inclusion patterns.
		for (int i = 0; i < _includedPropertiesMatchers.getCount(); i++)
		{
			Matcher matcher = _includedPropertiesMatchers.inner[i];
			if (matcher.match(prop))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Turns an identifier into spaced words. For example, "totalSalesUSDAmount" becomes "Total
	 * Sales USD Amount": the first character is uppercased, a space goes before a capital that
	 * follows lowercase, and at the end of a run of capitals a space goes before its last capital.
	 * Characters with no lowercase form, such as digits, count as capitals, so "item2" becomes
	 * "Item 2".
	 */
	public String expandCamelCasedWords(String input)
	{
		if (input == null)
		{
			return null;
		}

		String expanded = "";

		input = input.replace("[", ""); // Support for Property Bracket Syntax
		input = input.replace("]", "");

		List__1<Character> chars = new List__1<Character>(new TypeInfo(Character.class));
		char current;
		char upper;
		char lower;
		boolean startOfNewWord;
		boolean inCapsStreak;
		// Counts consecutive characters that equal their uppercase form. It is reset to zero by a
		// lowercase letter.
		int multipleCaps = 0;
		for (int i = 0; i < input.length(); i++)
		{
			current = input.charAt(i);
			upper = Character.toUpperCase(current);
			lower = Character.toLowerCase(current);

			if (i == 0)
			{
				current = upper;
			}

			// Both flags are computed from the previous character's state, before multipleCaps is
			// updated for the current one.
			startOfNewWord = multipleCaps == 0 && chars.getCount() > 0;
			inCapsStreak = multipleCaps > 1;

			if (upper == current)
			{
				// An uppercase letter right after lowercase ones starts a new word
				if (startOfNewWord)
				{
					chars.add((char)32);
				}
				multipleCaps++;
			}
			else
			{
				// After a run of capitals, the last capital begins the next word
				if (lower == current && inCapsStreak)
				{
					// In "USDAmount", at 'm' the list ends in "USDA" and multipleCaps is 4, so the
					// space goes before 'A', giving "USD Am".
					chars.insert(chars.getCount() - 1, (char)32);
				}
				multipleCaps = 0;
			}

			chars.add(current);
		}

		// The characters are joined only after all insertions, because insert can change positions
		// that are already filled.
		for (int i = 0; i < chars.getCount(); i++)
		{
			expanded = expanded + chars.inner[i];
		}

		return expanded;
	}

	public boolean hasStringProperties()
	{
		return getAllStringProperties().length > 0;
	}

	/**
	 * Uses getMatchingProperties with a string-type test, so the include/exclude lists and
	 * DontPlot intents also apply.
	 */
	public String[] getAllStringProperties()
	{
		return getMatchingProperties(new Func__2<DataSourceSchemaPropertyType, Boolean>()
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return type == DataSourceSchemaPropertyType.STRING_VALUE;
			}
		}, null);
	}

	/**
	 * Returns the string properties that the include/exclude lists reject. DontPlot properties are
	 * still left out.
	 */
	public String[] getAllExcludedStringProperties()
	{
		return getMatchingExcludedProperties(new Func__2<DataSourceSchemaPropertyType, Boolean>()
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return type == DataSourceSchemaPropertyType.STRING_VALUE;
			}
		}, null);
	}

	/**
	 * Returns true for IEnumerable, List or Collection instances, as judged by Caster.dynamicCast,
	 * and for object arrays.
	 */
	public boolean isCollection(Object item)
	{
		if ((Caster.dynamicCast(item, IEnumerable.class) != null) || (item instanceof Object[]) || (Caster.dynamicCast(item, List.class) != null) || (Caster.dynamicCast(item, Collection.class) != null))
		{
			return true;
		}

		return false;
	}

	/**
	 * The local class carries the name into the predicate. The result lists a property once for
	 * each schema entry with that name that also passes the type-free filters.
	 */
	public String[] getAllPropertiesWithName(final String name)
	{
		class GetAllPropertiesWithNameClosure
		{
			public String name;

		}
		GetAllPropertiesWithNameClosure closure = new GetAllPropertiesWithNameClosure();
		closure.name = name;
		return getMatchingProperties(null, new Func__2<String, Boolean>()
		{
			@Override
			public Boolean invoke(String propertyName)
			{
				return StringHelper.areEqual(propertyName, closure.name);
			}
		});
	}

	/**
	 * Numeric means any of seven schema types, including byte; see isNumericType.
	 */
	public String[] getAllNumericProperties()
	{
		return getMatchingProperties(new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsNumericType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isNumericType(type);
			}
		}, null);
	}

	public String[] getAllObjectProperties()
	{
		return getMatchingProperties(new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsObjectType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isObjectType(type);
			}
		}, null);
	}

	/**
	 * An object-typed property counts as a collection when its first non-null value, from any
	 * item, passes isCollection.
	 */
	public String[] getAllCollectionProperties()
	{
		String[] properties = getAllObjectProperties();
		if (properties.length == 0)
		{
			return new String[0];
		}

		List__1<String> list = new List__1<String>(new TypeInfo(String.class));
		for (int i = 0; i < properties.length; i++)
		{
			Object item = getNonNullPropertyValue(properties[i]);
			if (isCollection(item))
			{
				list.add(properties[i]);
			}
		}

		return list.toArray();
	}

	public String getFirstNumericProperty()
	{
		String[] properties = getAllNumericProperties();
		if (properties.length == 0)
		{
			return null;
		}

		return properties[0];
	}

	public boolean hasNumericProperties()
	{
		return getAllNumericProperties().length > 0;
	}

	private boolean isDateTimeType(DataSourceSchemaPropertyType propertyType)
	{
		return ((propertyType == DataSourceSchemaPropertyType.DATE_TIME_VALUE) || (propertyType == DataSourceSchemaPropertyType.DATE_TIME_OFFSET_VALUE));
	}

	/**
	 * Falls back to OBJECT_VALUE when there is no data source or schema. A name missing from the
	 * schema is resolved by the data source, but only when it has items; an empty source also
	 * gives OBJECT_VALUE.
	 */
	private DataSourceSchemaPropertyType getPropertyType(String propertyName)
	{
		IDataSourceLocalDataProvider ds = getOwner().getCurrentDataSource();
		if (ds == null)
		{
			return DataSourceSchemaPropertyType.OBJECT_VALUE;
		}

		IDataSourceSchema schema = ds.getActualSchema();
		if (schema == null)
		{
			return DataSourceSchemaPropertyType.OBJECT_VALUE;
		}

		int posProperty = -1;
		for (int i = 0; i < schema.getPropertyNames().length; i++)
		{
			if (schema.getPropertyNames()[i].equals(propertyName))
			{
				posProperty = i;
				break;

			}
		}

		DataSourceSchemaPropertyType propertyType;
		if (posProperty == -1)
		{
			if (ds.getActualCount() > 0)
			{
				propertyType = ds.resolveSchemaPropertyType(propertyName);
			}
			else
			{
				propertyType = DataSourceSchemaPropertyType.OBJECT_VALUE;
			}
		}
		else
		{
			propertyType = schema.getPropertyTypes()[posProperty];
		}

		return propertyType;
	}

	/**
	 * Works in two passes, count then fill, so the result array is exactly sized. Both conditions
	 * must stay identical, or the fill pass overruns the array or leaves null slots. Each
	 * predicate therefore runs twice per property. A current data source is required here; only a
	 * null schema yields an empty array.
	 */
	private String[] getMatchingProperties(Func__2<DataSourceSchemaPropertyType, Boolean> typeMatchingFunc, Func__2<String, Boolean> nameMatchingFunc)
	{
		IDataSourceSchema schema = getOwner().getCurrentDataSource().getActualSchema();
		if (schema == null)
		{
			return new String[0];
		}

		int count = 0;

		// The path is read once and reused for every property's include/exclude test.
		String path = getOwner().getCurrentPath();

		for (int i = 0; i < schema.getPropertyTypes().length; i++)
		{
			if (((typeMatchingFunc == null || typeMatchingFunc.invoke(schema.getPropertyTypes()[i])) && (nameMatchingFunc == null || nameMatchingFunc.invoke(schema.getPropertyNames()[i])) && shouldPlot(schema.getPropertyDataIntents(), i)) && this.shouldIncludeProperty(schema.getPropertyNames()[i], path))
			{
				count++;
			}
		}
		String[] result = new String[count];

		for (int i = 0, j = 0; i < schema.getPropertyTypes().length; i++)
		{
			if (((typeMatchingFunc == null || typeMatchingFunc.invoke(schema.getPropertyTypes()[i])) && (nameMatchingFunc == null || nameMatchingFunc.invoke(schema.getPropertyNames()[i])) && shouldPlot(schema.getPropertyDataIntents(), i)) && this.shouldIncludeProperty(schema.getPropertyNames()[i], path))
			{
				result[j++] = schema.getPropertyNames()[i];
			}
		}

		return result;
	}

	/**
	 * Mirrors getMatchingProperties, but keeps the properties that pass the type, name and
	 * DontPlot tests yet are rejected by shouldIncludeProperty.
	 */
	private String[] getMatchingExcludedProperties(Func__2<DataSourceSchemaPropertyType, Boolean> typeMatchingFunc, Func__2<String, Boolean> nameMatchingFunc)
	{
		IDataSourceSchema schema = getOwner().getCurrentDataSource().getActualSchema();
		if (schema == null)
		{
			return new String[0];
		}

		int count = 0;

		String path = getOwner().getCurrentPath();

		for (int i = 0; i < schema.getPropertyTypes().length; i++)
		{
			if (((typeMatchingFunc == null || typeMatchingFunc.invoke(schema.getPropertyTypes()[i])) && (nameMatchingFunc == null || nameMatchingFunc.invoke(schema.getPropertyNames()[i])) && shouldPlot(schema.getPropertyDataIntents(), i)) && !this.shouldIncludeProperty(schema.getPropertyNames()[i], path))
			{
				count++;
			}
		}
		String[] result = new String[count];

		for (int i = 0, j = 0; i < schema.getPropertyTypes().length; i++)
		{
			if (((typeMatchingFunc == null || typeMatchingFunc.invoke(schema.getPropertyTypes()[i])) && (nameMatchingFunc == null || nameMatchingFunc.invoke(schema.getPropertyNames()[i])) && shouldPlot(schema.getPropertyDataIntents(), i)) && !this.shouldIncludeProperty(schema.getPropertyNames()[i], path))
			{
				result[j++] = schema.getPropertyNames()[i];
			}
		}

		return result;
	}

	/**
	 * Intent rows are indexed in parallel with the schema's property names. Without intent data,
	 * every property is plottable.
	 */
	private boolean shouldPlot(String[][] propertyDataIntents, int index)
	{
		if (propertyDataIntents == null)
		{
			return true;
		}

		return !containsIntent(propertyDataIntents, index, "DontPlot");
	}

	/**
	 * Compares whole intent entries case-insensitively, so "dontplot" matches, but a valued entry
	 * such as "DontPlot/x" does not.
	 */
	private boolean containsIntent(String[][] propertyDataIntents, int index, String intent)
	{
		if (propertyDataIntents == null)
		{
			return false;
		}

		for (int i = 0; i < propertyDataIntents[index].length; i++)
		{
			String item = propertyDataIntents[index][i];
			if (StringHelper.areEqual(item.toLowerCase(), intent.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	public String[] getAllPropertiesWithIntent(String intent)
	{
		return getAllPropertiesWithIntentHelper(intent, false, false);
	}

	public String[] getAllPropertiesWithValuelessIntent(String intent)
	{
		return getAllPropertiesWithIntentHelper(intent, true, false);
	}

	/**
	 * Intent entries have the form "key/value". Only entries that split into exactly two parts are
	 * considered, and the key comparison here is case-sensitive. For example, the entry "Unit/kg"
	 * with intent "Unit" returns "kg". The first matching property and entry wins; otherwise the
	 * result is null.
	 */
	public String getPropertyIntentValue(String intent, String prop)
	{
		IDataSourceLocalDataProvider ds = getOwner().getCurrentDataSource();
		if (ds == null)
		{
			return null;
		}

		IDataSourceSchema schema = ds.getActualSchema();
		if (schema == null)
		{
			return null;
		}

		final char PATH_DELIMITER = '/';
		String[][] propertyIntents = schema.getPropertyDataIntents();

		if (propertyIntents == null || schema.getPropertyNames() == null)
		{
			return null;
		}

		for (int i = 0; i < schema.getPropertyNames().length; i++)
		{
			if (schema.getPropertyNames()[i] != null && schema.getPropertyNames()[i].equals(prop))
			{
				for (int j = 0; j < propertyIntents[i].length; j++)
				{
					String line = propertyIntents[i][j];
					String[] split = StringHelper.split(line, PATH_DELIMITER);
					if (split.length == 2)
					{
						String key = split[0];
						if (key != null && key.equals(intent))
						{
							return split[1];
						}
					}
				}
			}
		}

		return null;
	}

	public String[] getAllPropertiesWithValuedIntent(String intent)
	{
		return getAllPropertiesWithIntentHelper(intent, false, true);
	}

	/**
	 * mustBeValueless keeps only entries with no "/value" part, mustHaveValue keeps only entries
	 * with one, and with both false every entry is considered. Keys are compared
	 * case-insensitively. A property is added once per matching entry, so two matching intents
	 * list it twice. The include/exclude lists and DontPlot do not apply here.
	 */
	private String[] getAllPropertiesWithIntentHelper(String intent, boolean mustBeValueless, boolean mustHaveValue)
	{
		IDataSourceLocalDataProvider ds = getOwner().getCurrentDataSource();
		if (ds == null)
		{
			return new String[0];
		}

		IDataSourceSchema schema = ds.getActualSchema();
		if (schema == null)
		{
			return new String[0];
		}

		final char PATH_DELIMITER = '/';
		String[][] propertyIntents = schema.getPropertyDataIntents();

		if (propertyIntents == null || schema.getPropertyNames() == null)
		{
			return new String[0];
		}

		// The counting pass must use the same condition as the filling pass below, or the result
		// array is sized wrongly.
		int count = 0;
		for (int i = 0; i < schema.getPropertyNames().length; i++)
		{
			for (int j = 0; j < propertyIntents[i].length; j++)
			{
				String[] split = StringHelper.split(propertyIntents[i][j], PATH_DELIMITER);
				if (!(mustBeValueless && (split.length > 1)) && !(mustHaveValue && (split.length < 2)))
				{
					if (StringHelper.areEqual(intent.toLowerCase(), split[0].toLowerCase()))
					{
						count++;
					}
				}
			}
		}

		String[] result = new String[count];

		int n = 0;
		for (int i = 0; i < schema.getPropertyNames().length; i++)
		{
			for (int j = 0; j < propertyIntents[i].length; j++)
			{
				String line = propertyIntents[i][j];
				String[] split = StringHelper.split(line, PATH_DELIMITER);
				if (!(mustBeValueless && (split.length > 1)) && !(mustHaveValue && (split.length < 2)))
				{
					if (StringHelper.areEqual(intent.toLowerCase(), split[0].toLowerCase()))
					{
						result[n++] = schema.getPropertyNames()[i];
					}
				}
			}
		}

		return result;
	}

	public String[] getAllDateTimeProperties()
	{
		return getMatchingProperties(new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsDateTimeType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isDateTimeType(type);
			}
		}, null);
	}

	public String[] getAllExcludedDateTimeProperties()
	{
		return getMatchingExcludedProperties(new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsDateTimeType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isDateTimeType(type);
			}
		}, null);
	}

	public String getFirstDateTimeProperty()
	{
		String[] properties = getAllDateTimeProperties();
		if (properties.length == 0)
		{
			return null;
		}

		return properties[0];
	}

	public String getFirstStringProperty()
	{
		String[] properties = getAllStringProperties();
		if (properties.length == 0)
		{
			return null;
		}

		return properties[0];
	}

	public boolean hasDateTimeProperties()
	{
		return getAllDateTimeProperties().length > 0;
	}

	/**
	 * Includes BYTE_VALUE, although isNumericPropertyDistinct returns false for byte properties.
	 */
	private boolean isNumericType(DataSourceSchemaPropertyType propertyType)
	{
		return ((propertyType == DataSourceSchemaPropertyType.INT_VALUE) || (propertyType == DataSourceSchemaPropertyType.LONG_VALUE) || (propertyType == DataSourceSchemaPropertyType.SHORT_VALUE) || (propertyType == DataSourceSchemaPropertyType.SINGLE_VALUE) || (propertyType == DataSourceSchemaPropertyType.DOUBLE_VALUE) || (propertyType == DataSourceSchemaPropertyType.DECIMAL_VALUE) || (propertyType == DataSourceSchemaPropertyType.BYTE_VALUE));
	}

	private boolean isObjectType(DataSourceSchemaPropertyType propertyType)
	{
		return ((propertyType == DataSourceSchemaPropertyType.OBJECT_VALUE));
	}

	/**
	 * Scans the first min(count, threshold) items. The first adjacent pair with different values
	 * fixes the direction, equal neighbours are ignored, and any later unequal pair going the
	 * other way returns false. For example, 1,1,3,5,5,7 gives true and 1,3,2 gives false. With
	 * fewer than two items the result is true.
	 */
	public boolean isMonotonic(IDataSourceLocalDataProvider ds, String propertyName, final int distinctCheckThreshold)
	{
		if (ds == null)
		{
			return false; // Guard for null ds object.
		}

		int count = ds.getActualCount();

		double next = 0;
		double previous = 0;
		boolean propertyValueAndAssessmentDone = false;
		boolean isIncrement = false;
		for (int i = 0; i < Math.min(count, distinctCheckThreshold); i++)
		{
			if (i != 0)
			{
				previous = coerceToDouble(ds.getItemValue(ds.getItemAtIndex(i - 1), propertyName));
				next = coerceToDouble(ds.getItemValue(ds.getItemAtIndex(i), propertyName));

				if (!propertyValueAndAssessmentDone && previous != next)
				{
					propertyValueAndAssessmentDone = true;
					isIncrement = next > previous;
				}

				// On the pair that sets the direction this check also runs, and it agrees
				// trivially.
				if ((previous != next) && propertyValueAndAssessmentDone)
				{
					boolean newIsIncrement = next > previous;
					if (newIsIncrement != isIncrement)
					{
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * The first unequal adjacent pair fixes the interval as an absolute difference. Every later
	 * pair must differ by that amount, within 1e-6. For example, 0,0,2,4,6 gives true, and 0,2,2
	 * gives false, because the later zero gap differs from 2. Direction is not checked here, so
	 * 0,2,0 gives true.
	 */
	public boolean isEvenlySpaced(IDataSourceLocalDataProvider ds, String propertyName, final int distinctCheckThreshold)
	{
		if (ds == null)
		{
			return false; // Guard for null ds object.
		}

		int count = ds.getActualCount();

		double next = 0;
		double previous = 0;
		double interval = 0;
		// Set once the first non-zero interval has been recorded
		boolean areTwoItemsProcessed = false;

		for (int i = 0; i < Math.min(count, distinctCheckThreshold); i++)
		{
			if (i != 0)
			{
				previous = coerceToDouble(ds.getItemValue(ds.getItemAtIndex(i - 1), propertyName));
				next = coerceToDouble(ds.getItemValue(ds.getItemAtIndex(i), propertyName));

				if (!areTwoItemsProcessed && previous != next)
				{
					areTwoItemsProcessed = true;
					interval = Math.abs(next - previous);
				}
				else if (areTwoItemsProcessed && Math.abs(Math.abs(next - previous) - interval) > 0.000001)
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns null when there is no schema, no candidate property, or more items than the
	 * threshold, so the full-data distinct checks run only on small sources. A current data source
	 * is required. Candidates are tried in schema order, and each one's type is re-resolved
	 * through getPropertyType.
	 */
	private String getFirstMatchingDistinctProperty(int distinctCheckThreshold, Func__2<DataSourceSchemaPropertyType, Boolean> typeMatchingFunc, Func__3<String, DataSourceSchemaPropertyType, Boolean> distinctMatchingFunc)
	{
		IDataSourceLocalDataProvider ds = getOwner().getCurrentDataSource();
		IDataSourceSchema schema = ds.getActualSchema();

		if (schema == null)
		{
			return null;
		}

		String[] properties = getMatchingProperties(typeMatchingFunc, null);

		if (properties.length == 0)
		{
			return null;
		}

		if (ds.getActualCount() > distinctCheckThreshold)
		{
			return null;
		}

		for (int i = 0; i < properties.length; i++)
		{
			String property = properties[i];
			DataSourceSchemaPropertyType propertyType = getPropertyType(property);
			if (distinctMatchingFunc.invoke(property, propertyType))
			{
				return properties[i];
			}
		}

		return null;
	}

	public String getFirstDistinctStringProperty(int distinctCheckThreshold)
	{
		return this.getFirstMatchingDistinctProperty(distinctCheckThreshold, new Func__2<DataSourceSchemaPropertyType, Boolean>()
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return type == DataSourceSchemaPropertyType.STRING_VALUE;
			}
		}, new Func__3<String, DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsStringPropertyDistinct")
		{
			@Override
			public Boolean invoke(String s, DataSourceSchemaPropertyType dst)
			{
				return isStringPropertyDistinct(s, dst);
			}
		});
	}

	public String getFirstDistinctNumericProperty(int distinctCheckThreshold)
	{
		return this.getFirstMatchingDistinctProperty(distinctCheckThreshold, new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsNumericType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isNumericType(type);
			}
		}, new Func__3<String, DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsNumericPropertyDistinct")
		{
			@Override
			public Boolean invoke(String s, DataSourceSchemaPropertyType dst)
			{
				return isNumericPropertyDistinct(s, dst);
			}
		});
	}

	public String getFirstDistinctMonotonicNumericProperty(int distinctCheckThreshold)
	{
		class GetFirstDistinctMonotonicNumericPropertyClosure
		{
			public int distinctCheckThreshold;
			public IDataSourceLocalDataProvider ds;

		}
		// The data source is captured once, when this method is called. Because
		// getFirstMatchingDistinctProperty has already required count ≤ threshold, isMonotonic
		// here scans every item.
		GetFirstDistinctMonotonicNumericPropertyClosure closure = new GetFirstDistinctMonotonicNumericPropertyClosure();
		closure.distinctCheckThreshold = distinctCheckThreshold;
		closure.ds = getOwner().getCurrentDataSource();
		return this.getFirstMatchingDistinctProperty(closure.distinctCheckThreshold, new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsNumericType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isNumericType(type);
			}
		}, new Func__3<String, DataSourceSchemaPropertyType, Boolean>()
		{
			@Override
			public Boolean invoke(String s, DataSourceSchemaPropertyType dst)
			{
				return isNumericPropertyDistinct(s, dst) && DataSeriesDataProviderAnalyzer.this.isMonotonic(closure.ds, s, closure.distinctCheckThreshold);
			}
		});
	}

	public String getFirstDistinctMonotonicNumericPropertyWithEvenSpacing(int distinctCheckThreshold)
	{
		class GetFirstDistinctMonotonicNumericPropertyWithEvenSpacingClosure
		{
			public int distinctCheckThreshold;
			public IDataSourceLocalDataProvider ds;

		}
		// Same as getFirstDistinctMonotonicNumericProperty, with an additional even-spacing test
		// that scans every item.
		GetFirstDistinctMonotonicNumericPropertyWithEvenSpacingClosure closure = new GetFirstDistinctMonotonicNumericPropertyWithEvenSpacingClosure();
		closure.distinctCheckThreshold = distinctCheckThreshold;
		closure.ds = getOwner().getCurrentDataSource();
		return this.getFirstMatchingDistinctProperty(closure.distinctCheckThreshold, new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsNumericType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isNumericType(type);
			}
		}, new Func__3<String, DataSourceSchemaPropertyType, Boolean>()
		{
			@Override
			public Boolean invoke(String s, DataSourceSchemaPropertyType dst)
			{
				return isNumericPropertyDistinct(s, dst) && DataSeriesDataProviderAnalyzer.this.isMonotonic(closure.ds, s, closure.distinctCheckThreshold) && DataSeriesDataProviderAnalyzer.this.isEvenlySpaced(closure.ds, s, closure.distinctCheckThreshold);
			}
		});
	}

	/**
	 * Unlike the getFirst methods, there is no cap on the item count. The distinct check scans
	 * every item, and because getMatchingProperties runs its predicates twice, each property's
	 * scans run twice.
	 */
	public String[] getAllDistinctMonotonicNumericProperties(int distinctCheckThreshold)
	{
		class GetAllDistinctMonotonicNumericPropertiesClosure
		{
			public int distinctCheckThreshold;
			public IDataSourceLocalDataProvider ds;

		}
		GetAllDistinctMonotonicNumericPropertiesClosure closure = new GetAllDistinctMonotonicNumericPropertiesClosure();
		closure.distinctCheckThreshold = distinctCheckThreshold;
		closure.ds = getOwner().getCurrentDataSource();
		return getMatchingProperties(new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsNumericType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isNumericType(type);
			}
		}, new Func__2<String, Boolean>()
		{
			@Override
			public Boolean invoke(String s)
			{
				DataSourceSchemaPropertyType type = DataSeriesDataProviderAnalyzer.this.getPropertyType(s);
				return isNumericPropertyDistinct(s, type) && DataSeriesDataProviderAnalyzer.this.isMonotonic(closure.ds, s, closure.distinctCheckThreshold);
			}
		});
	}

	/**
	 * Returns the distinct, monotonic numeric properties that the include/exclude lists reject.
	 */
	public String[] getAllExcludedDistinctMonotonicNumericProperties(int distinctCheckThreshold)
	{
		class GetAllExcludedDistinctMonotonicNumericPropertiesClosure
		{
			public int distinctCheckThreshold;
			public IDataSourceLocalDataProvider ds;

		}
		GetAllExcludedDistinctMonotonicNumericPropertiesClosure closure = new GetAllExcludedDistinctMonotonicNumericPropertiesClosure();
		closure.distinctCheckThreshold = distinctCheckThreshold;
		closure.ds = getOwner().getCurrentDataSource();
		return getMatchingExcludedProperties(new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsNumericType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isNumericType(type);
			}
		}, new Func__2<String, Boolean>()
		{
			@Override
			public Boolean invoke(String s)
			{
				DataSourceSchemaPropertyType type = DataSeriesDataProviderAnalyzer.this.getPropertyType(s);
				return isNumericPropertyDistinct(s, type) && DataSeriesDataProviderAnalyzer.this.isMonotonic(closure.ds, s, closure.distinctCheckThreshold);
			}
		});
	}

	public String getFirstDistinctDateTimeProperty(int distinctCheckThreshold)
	{
		return this.getFirstMatchingDistinctProperty(distinctCheckThreshold, new Func__2<DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsDateTimeType")
		{
			@Override
			public Boolean invoke(DataSourceSchemaPropertyType type)
			{
				return DataSeriesDataProviderAnalyzer.this.isDateTimeType(type);
			}
		}, new Func__3<String, DataSourceSchemaPropertyType, Boolean>(this, "Lorvotor.Controls.Charts.DataAdapters.DataSeriesDataProviderAnalyzer.IsDateTimePropertyDistinct")
		{
			@Override
			public Boolean invoke(String s, DataSourceSchemaPropertyType dst)
			{
				return isDateTimePropertyDistinct(s, dst);
			}
		});
	}

	/**
	 * Falls back to the first string property in schema order when no string property is distinct,
	 * or when the source has more items than the threshold.
	 */
	public String getFirstStringPropertyPreferringDistinct(int distinctCheckThreshold)
	{
		String distinct = this.getFirstDistinctStringProperty(distinctCheckThreshold);
		if (distinct != null)
		{
			return distinct;
		}

		String[] properties = getAllStringProperties();
		if (properties.length == 0)
		{
			return null;
		}

		return properties[0];
	}

	public String getTitleString(Object item, String[] properties)
	{
		return getTitleStringWithSeparator(item, properties, " - ");
	}

	/**
	 * First joins the series-title intent values of the given properties. A later value is
	 * appended after the separator only when it is non-blank and differs from the last non-null
	 * value. For example, "North", "North", "Retail" gives "North - Retail". If the first value is
	 * null, the next non-null value becomes the title.
	 */
	public String getTitleStringWithSeparator(Object item, String[] properties, String separator)
	{
		String title = null;
		IDataSourceLocalDataProvider dataSource = getOwner().getCurrentDataSource();

		if (properties != null)
		{
			String lastTitlePropertyValue = null;

			for (int i = 0; i < properties.length; i++)
			{
				String currentPropertyValue = getPropertyIntentValue(DataSeriesIntent.SERIES_TITLE.toString(), properties[i]);

				if (title == null)
				{
					// No title has been found yet
					title = currentPropertyValue;
					lastTitlePropertyValue = title;
				}
				else
				{
					if (currentPropertyValue != null)
					{
						// this is not the first time a title is found, however it has title intent values
						if (currentPropertyValue.trim().length() > 0 // has true length once whitespace is trimmed
								&&
								// it differs from the last title value encountered
								StringHelper.areNotEqual(currentPropertyValue, lastTitlePropertyValue))
						{
							title = StringHelper.add(title, StringHelper.add(separator, currentPropertyValue));
						}
						lastTitlePropertyValue = currentPropertyValue;
					}
				}
			}
		}

		if (title == null)
		{
			// Only the first property carrying a valueless series-title intent is used.
			String[] valuelessProperties = getAllPropertiesWithValuelessIntent(DataSeriesIntent.SERIES_TITLE.toString());
			if (valuelessProperties != null && valuelessProperties.length > 0)
			{
				String propertyToAssociateWith = valuelessProperties[0];
				title = extractTitle(item, dataSource, propertyToAssociateWith);
			}
		}

		if (title == null && getParentTitle() != null)
		{
			title = getParentTitle();
		}

		if (title == null && item != null) // Last resort: fall back to a 'label' or 'title' property
		{
			// The loop does not stop at the first hit, so if several string properties are named
			// "label" or "title", ignoring case, the last one in schema order wins.
			String[] stringProperties = getAllStringProperties();
			for (int i = 0; i < stringProperties.length; i++)
			{
				String stringProperty = stringProperties[i];
				if (stringProperty != null)
				{
					if (stringProperty.toLowerCase().equals("label") || stringProperty.toLowerCase().equals("title"))
					{
						title = stringProperty;
					}
				}
			}

			if (title != null)
			{
				// Turns the chosen property name into that item's value, or keeps the name when
				// the value is null.
				return extractTitle(item, dataSource, title);
			}
		}
		return title;
	}

	/**
	 * With an item, the property's value is used, or the property name when that value is null.
	 * Without an item, the first non-null value from any item is used, or null when no item
	 * holds one.
	 */
	private String extractTitle(Object item, IDataSourceLocalDataProvider ds, String propertyToAssociateWith)
	{
		// If we have an item, retrieve the title from it
		if (item != null)
		{
			Object title = ds.getItemValue(item, propertyToAssociateWith);
			if (title != null)
			{
				return title.toString();
			}
			else
			{
				// If property is found, but no value
				// we will use the property name as the value
				return propertyToAssociateWith;
			}
		}
		// There is no item - retrieve from any item
		else
		{
			// Iterate and get first non null value
			Object title = getNonNullPropertyValue(propertyToAssociateWith);
			return title == null ? null : title.toString();
		}
	}

	/**
	 * Get the non null property value of the property from any of the items.
	 */
	public Object getNonNullPropertyValue(String propertyName)
	{
		// Scans items in index order. It returns null when the source is empty or every value is
		// null, and requires a current data source.
		IDataSourceLocalDataProvider ds = getOwner().getCurrentDataSource();
		for (int i = 0; i < ds.getActualCount(); i++)
		{
			Object objItem = ds.getItemAtIndex(i);

			Object value = ds.getItemValue(objItem, propertyName);
			if (value != null)
			{
				return value;
			}
		}

		return null;
	}

	/**
	 * Stops at the first repeated value and returns true for an empty source. Values are cast to
	 * String, so a non-string value throws ClassCastException.
	 */
	private boolean isStringPropertyDistinct(String propertyName, DataSourceSchemaPropertyType propertyType)
	{
		IDataSourceLocalDataProvider ds = getOwner().getCurrentDataSource();
		HashSet__1<String> list = new HashSet__1<String>(new TypeInfo(String.class));

		for (int i = 0; i < ds.getActualCount(); i++)
		{
			Object objItem = ds.getItemAtIndex(i);

			String value = (String)ds.getItemValue(objItem, propertyName);
			if (list.contains(value))
			{
				return false;
			}
			list.add(value);
		}

		return true;
	}

	private boolean isDateTimePropertyDistinct(String propertyName, DataSourceSchemaPropertyType propertyType)
	{
		IDataSourceLocalDataProvider ds = getOwner().getCurrentDataSource();
		HashSet__1<Calendar> list = new HashSet__1<Calendar>(new TypeInfo(Calendar.class));

		for (int i = 0; i < ds.getActualCount(); i++)
		{
			Object objItem = ds.getItemAtIndex(i);

			Object value = ds.getItemValue(objItem, propertyName);

			// Null values map to one shared minimum date, so two null items count as duplicates.
			Calendar calendarValue = value == null ? DateHelpers.getMinValue() : (Calendar)value;

			if (list.contains(calendarValue))
			{
				return false;
			}
			list.add(calendarValue);
		}

		return true;
	}

	public double coerceToDouble(Object value)
	{
		return Convert.toDouble(value);
	}

	/**
	 * Integer types are compared as longs and floating types as doubles; byte and any other type
	 * return false at once. A null integer maps to -Long.MAX_VALUE, so two nulls collide, and so
	 * do a null and that actual value.
	 */
	private boolean isNumericPropertyDistinct(String propertyName, DataSourceSchemaPropertyType propertyType)
	{
		IDataSourceLocalDataProvider ds = getOwner().getCurrentDataSource();
		HashSet__1<Double> doubleHash = null;
		HashSet__1<Long> longHash = null;
		if (propertyType == DataSourceSchemaPropertyType.SHORT_VALUE || propertyType == DataSourceSchemaPropertyType.INT_VALUE || propertyType == DataSourceSchemaPropertyType.LONG_VALUE)
		{
			longHash = new HashSet__1<Long>(new TypeInfo(Long.class));
		}
		else if (propertyType == DataSourceSchemaPropertyType.SINGLE_VALUE || propertyType == DataSourceSchemaPropertyType.DOUBLE_VALUE || propertyType == DataSourceSchemaPropertyType.DECIMAL_VALUE)
		{
			doubleHash = new HashSet__1<Double>(new TypeInfo(Double.class));
		}
		else
		{
			return false;
		}

		for (int i = 0; i < ds.getActualCount(); i++)
		{
			Object objItem = ds.getItemAtIndex(i);

			Object value = ds.getItemValue(objItem, propertyName);
			if (longHash != null)
			{
				long longValue = value == null ? -Long.MAX_VALUE : Convert.toInt64(value);

				if (longHash.contains(longValue))
				{
					return false;
				}
				longHash.add(longValue);
			}
			else
			{
				double doubleValue = value == null ? Double.NaN : coerceToDouble(value);

				if (doubleHash.contains(doubleValue))
				{
					return false;
				}
				doubleHash.add(doubleValue);
			}
		}

		return true;
	}

	/**
	 * Sorts all values and requires every adjacent pair to differ by at least 5% relative to the
	 * larger-index value. For example, 100 and 104 give 4/104 ≈ 0.038 and return false, while 100
	 * and 110 give 10/110 ≈ 0.091 and pass. Repeated values give 0 and return false. When y is
	 * zero, the ratio is infinite or NaN, neither is below the rate, so the pair passes. Types
	 * outside both groups leave the list empty and return true.
	 */
	public boolean numericColumnHasDiverseValues(String propertyName)
	{
		IDataSourceLocalDataProvider ds = getOwner().getCurrentDataSource();
		DataSourceSchemaPropertyType propertyType = getPropertyType(propertyName);

		DoubleList doubles = new DoubleList();

		double doubleValue;

		if (propertyType == DataSourceSchemaPropertyType.SHORT_VALUE || propertyType == DataSourceSchemaPropertyType.INT_VALUE || propertyType == DataSourceSchemaPropertyType.LONG_VALUE)
		{
			for (int i = 0; i < ds.getActualCount(); i++)
			{
				Object objItem = ds.getItemAtIndex(i);

				Object value = ds.getItemValue(objItem, propertyName);

				// Null integers become -Long.MAX_VALUE and are sorted and compared like any other
				// value.
				long longValue = value == null ? -Long.MAX_VALUE : Convert.toInt64(value);
				doubles.add(longValue);
			}
		}

		if (propertyType == DataSourceSchemaPropertyType.SINGLE_VALUE || propertyType == DataSourceSchemaPropertyType.DOUBLE_VALUE || propertyType == DataSourceSchemaPropertyType.DECIMAL_VALUE)
		{
			for (int i = 0; i < ds.getActualCount(); i++)
			{
				Object objItem = ds.getItemAtIndex(i);

				Object value = ds.getItemValue(objItem, propertyName);

				doubleValue = value == null ? Double.NaN : coerceToDouble(value);
				doubles.add(doubleValue);
			}
		}

		doubles.sort();

		for (int i = 1; i < doubles.getCount(); i++)
		{
			double x = doubles.inner[i - 1];
			double y = doubles.inner[i];

			final double rate = .05;
			if (((Math.abs(x - y)) / Math.abs(y)) < rate)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Determines if the range of the scanned values of a column is smaller than 10^-7.
	 */
	public boolean numericColumnHasNoRange(IDataSourceLocalDataProvider ds, String propertyName, int countToScan)
	{
		// The type comes from the owner's current data source, but the values are read from the ds
		// argument. Every item is collected, but only the first countToScan values are examined.
		DataSourceSchemaPropertyType propertyType = getPropertyType(propertyName);

		DoubleList doubles = new DoubleList();

		double doubleValue;

		if (propertyType == DataSourceSchemaPropertyType.SHORT_VALUE || propertyType == DataSourceSchemaPropertyType.INT_VALUE || propertyType == DataSourceSchemaPropertyType.LONG_VALUE)
		{
			for (int i = 0; i < ds.getActualCount(); i++)
			{
				Object objItem = ds.getItemAtIndex(i);

				Object value = ds.getItemValue(objItem, propertyName);

				long longValue = value == null ? -Long.MAX_VALUE : Convert.toInt64(value);
				doubles.add(longValue);
			}
		}

		if (propertyType == DataSourceSchemaPropertyType.SINGLE_VALUE || propertyType == DataSourceSchemaPropertyType.DOUBLE_VALUE || propertyType == DataSourceSchemaPropertyType.DECIMAL_VALUE)
		{
			for (int i = 0; i < ds.getActualCount(); i++)
			{
				Object objItem = ds.getItemAtIndex(i);

				Object value = ds.getItemValue(objItem, propertyName);

				doubleValue = value == null ? Double.NaN : coerceToDouble(value);
				doubles.add(doubleValue);
			}
		}

		// When no non-NaN value is scanned, for example an empty or all-null floating column, max
		// − min overflows to negative infinity, and the method returns true.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;

		for (int i = 0; i < Math.min(doubles.getCount(), countToScan); i++)
		{
			double x = doubles.inner[i];
			if (!Double.isNaN(x))
			{
				min = Math.min(x, min);
				max = Math.max(x, max);

				// Returns as soon as the running range exceeds 1e-7. Nulls in integer columns
				// become -Long.MAX_VALUE rather than NaN, so they widen the range.
				if ((max - min) > 0.0000001)
				{
					return false;
				}
			}
		}

		return (max - min) < 0.0000001;
	}

	/**
	 * Returns true for every data source and property; neither argument is read.
	 */
	public boolean shouldUseLogarithmicScale(IDataSourceLocalDataProvider dataSource, String propertyName)
	{
		return true;
	}
}
