package com.lorvotor.mobile.controls;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Sorts data source objects according to a list of sort properties.
 */
class DataSourcePropertiesComparer
	implements Comparator<Object> {
	/**
	 * The four arrays are positional: index i of each one describes the i-th sort property.
	 */
	private String[] _properties;
	private ListSortDirection[] _directions;
	private DataSourceSchemaPropertyType[] _schemaTypes;
	private boolean[] _schemaComparables;
	private int _propertiesCount;
	private IDataSource _dataSource;
	private IDataSourceSchema _schema;

	/// <summary>
    /// Returns the type information for this comparer.
    /// </summary>
    /// <returns></returns>
	public TypeInfo getTypeInfo() {
		TypeInfo ti = new TypeInfo(Comparator.class, new TypeInfo[] { new TypeInfo(Object.class) });
		TypeInfo t = new TypeInfo(DataSourcePropertiesComparer.class);
		t.baseTypeInfos = new TypeInfo[1];
		t.baseTypeInfos[0] = ti;
		t.typeParameters = new TypeInfo[0];
		return t;
	}

	/**
	 * Constructor: initializes a new instance of the DataSourcePropertiesComparer class.
	 * 
	 * @param properties
	 *            The properties by which to compare.
	 * @param directions
	 *            The directions in which to sort, corresponding positionally to the
	 *            property names.
	 * @param schemaComparables
	 *            Optional: whether the values of each property are Comparable,
	 *            corresponding positionally to the property names.
	 * @param dataSource
	 *            The data source whose items are compared.
	 */
	public DataSourcePropertiesComparer(String[] properties, ListSortDirection[] directions,
			boolean[] schemaComparables, IDataSource dataSource) {
		_directions = directions;
		_dataSource = dataSource;
		// dataSource and its actual schema must be non-null, because the schema is read below with
		// no null check.
		_schema = dataSource.getActualSchema();

		// remove any property names from the list that do not exist in the
		// current list of properties
		if (properties != null) {
			List__1<String> newProps = new List__1<String>(new TypeInfo(String.class));
			ListSortDirection[] newDirections = new ListSortDirection[properties.length];
			boolean[] newComparables = schemaComparables != null ? new boolean[properties.length] : null;
			int kept = 0;

			for (int i = 0; i < properties.length; i++) {
				//property names could now have formats of normal, bracket notation, or nested data using "." for depth
				//so we need to taken into account all the different formats here
				String sort = properties[i];
				IDataSourceSchema currentSchema = _schema;
				boolean propertyFound = true;

				// Nested paths are matched one segment at a time. Each segment may appear plain or
				// bracketed, and a match descends into the sub-schema at the same index. For
				// example, "address.city" needs "address" or "[address]" at the top level, then
				// "city" or "[city]" in that property's sub-schema.
				String[] names = StringHelper.split(sort, '.');

				for( String propertyName : names ){
					String bracketed = StringHelper.add(StringHelper.add("[",propertyName),"]");
					propertyFound = false;
					if( currentSchema != null ){
						for( int s = 0; s < currentSchema.getPropertyNames().length; s++ ){
							if( StringHelper.areEqual(propertyName, currentSchema.getPropertyNames()[s]) || 
								StringHelper.areEqual(bracketed, currentSchema.getPropertyNames()[s]) ){
								if( currentSchema.getSubSchemas() != null && 
									currentSchema.getSubSchemas().length > s ){
									
									currentSchema = currentSchema.getSubSchemas()[s];
								} else {
									// With no sub-schema, any later segment cannot match, so a
									// deeper path is dropped.
									currentSchema = null;
								}

								propertyFound = true;
								break;
							}
						}
					}

					if( !propertyFound )
						break;
				}

				if( propertyFound )
				{
					newProps.add(sort);
					newDirections[kept] = directions[i];
					if (newComparables != null)
						newComparables[kept] = schemaComparables[i];
					kept++;
				}
			}

			properties = newProps.toArray();
			_directions = Arrays.copyOf(newDirections, kept);
			if (newComparables != null)
				schemaComparables = Arrays.copyOf(newComparables, kept);
		}

		_properties = properties;

		if (properties != null)
			_propertiesCount = properties.length;


		if (properties != null)
			_schemaTypes = new DataSourceSchemaPropertyType[_propertiesCount];

		_schemaComparables = schemaComparables;
		// When no comparables are given, every flag defaults to false, so OBJECT_VALUE properties
		// are compared by their toString text.
		if (schemaComparables == null) {
			_schemaComparables = new boolean[_propertiesCount];
		}

		Dictionary__2<String, DataSourceSchemaPropertyType> schemaTypeMap = new Dictionary__2<String, DataSourceSchemaPropertyType>(
				new TypeInfo(String.class), new TypeInfo(DataSourceSchemaPropertyType.class));
		// Only top-level names go into this map. Nested or bracketed paths are typed through
		// resolveSchemaPropertyType.
		for (int i = 0; i < _schema.getPropertyNames().length; i++) {
			String name = _schema.getPropertyNames()[i];
			DataSourceSchemaPropertyType type = _schema.getPropertyTypes()[i];
			schemaTypeMap.setItem(name, type);
		}

		if (_properties != null) {
			for (int i = 0; i < _properties.length; i++) {
				if (schemaTypeMap.containsKey(_properties[i])) {
					_schemaTypes[i] = schemaTypeMap.getItem(_properties[i]);
				} else {
					_schemaTypes[i] = dataSource.resolveSchemaPropertyType(_properties[i]);
				}
			}
		}
	}

	/**
	 * Compares two objects and returns a value indicating if the first instance
	 * should follow, precede or occur in the same place in the sort order as the
	 * second instance.
	 * 
	 * @param a
	 *            The first object.
	 * @param b
	 *            The second object.
	 * @return An int less than zero if the first object should precede the
	 *         second, an int equal to zero if the first object is the same or is
	 *         interchangeable with the second, or an int greater than zero if the
	 *         first object should follow the second.
	 */
	public int compare(Object a, Object b) {
		// With no properties, only the same reference compares equal; every other pair returns -1
		// whichever way round it is passed.
		if (_properties == null)
			if (a == b)
				return 0;
			else
				return -1;

		DataSourceSpecialRow ra = (a instanceof DataSourceSpecialRow ? (DataSourceSpecialRow) a : null);
		DataSourceSpecialRow rb = (b instanceof DataSourceSpecialRow ? (DataSourceSpecialRow) b : null);

		for (int i = 0, n = _propertiesCount; i < n; i++) {
			String propertyName = _properties[i];

			boolean isDescending = _directions[i] == ListSortDirection.DESCENDING;

			// A root summary row sorts after any other row before any value is read.
			if (ra != null && ra.getRowType() == DataSourceRowType.SUMMARY_ROW_ROOT) {
				if (rb != null && rb.getRowType() == DataSourceRowType.SUMMARY_ROW_ROOT)
					return 0;
				return 1; //root summary rows always go to the end
			}
			if (rb != null && rb.getRowType() == DataSourceRowType.SUMMARY_ROW_ROOT) {
				return -1;
			}
			Object val1 = ra != null ? ra.getValue(propertyName) : _dataSource.getItemProperty(a, propertyName);
			Object val2 = rb != null ? rb.getValue(propertyName) : _dataSource.getItemProperty(b, propertyName);

			int keyResult = compareValues(val1, val2, isDescending, _schemaTypes[i], _schemaComparables[i]);

			//if we're on the last sort key and we have 2 summary rows of type section, we have to 
			//differentiate them somehow to keep the sort stable and not randomly choosing which one is first. 
			if( i == n-1 && ra != null && ra.getRowType() == DataSourceRowType.SUMMARY_ROW_SECTION ) {

				if( keyResult == 0 ) {
					//we need to sort these rows somehow. Sort by summary rows end.
					if( _dataSource.getIsSectionSummaryRowsAtBottom() ) {
						keyResult = isDescending ? -1 : 1;
					}
					else  {
						keyResult = isDescending ? 1 : -1;
					}
				}
			}
			if( keyResult != 0 )
				return keyResult;
		}

		return 0; // a == b
	}

	/**
	 * Compares two sort key arrays.
	 * 
	 * @param aKey
	 *            The left key array.
	 * @param bKey
	 *            The right key array.
	 * @return An int less than zero if the first keys should precede the
	 *         second, an int equal to zero if the first keys are the same or are
	 *         interchangeable with the second, or an int greater than zero if the
	 *         first keys should follow the second.
	 */
	public int compareKeys(Object[] aKey, Object[] bKey) {
		// Without properties, keys are equal only when every element is the same reference. bKey
		// must be at least as long as aKey.
		if (_properties == null) {
			for (int k = 0; k < aKey.length; k++)
				if (aKey[k] != bKey[k])
					return -1;
			return 0;
		}

		for (int i = 0, n = _propertiesCount; i < n; i++) {
			boolean isDescending = _directions[i] == ListSortDirection.DESCENDING;
			// Key arrays are aligned positionally with _properties.
			Object aValue = aKey[i];
			Object bValue = bKey[i];

			int keyResult = compareValues(aValue, bValue, isDescending, _schemaTypes[i], _schemaComparables[i]);

			if (keyResult != 0)
				return keyResult;
		}

		return 0; // a == b
	}

	/**
	 * Compares the specified object to the sort keys.
	 * 
	 * @param aItem
	 *            The left item.
	 * @param bKey
	 *            The right key array.
	 * @return An int less than zero if the item should precede the
	 *         keys, an int equal to zero if the item's keys are the same or are
	 *         interchangeable with the keys, or an int greater than zero if the
	 *         item should follow the keys.
	 */
	public int compareToKey(Object aItem, Object[] bKey) {
		if (_properties == null) {
			// Without properties, a one-element key whose element is aItem itself is the only
			// match.
			if (bKey.length == 1 && aItem == bKey[0])
				return 0;
			return -1;
		}

		for (int i = 0, n = _propertiesCount; i < n; i++) {
			String propertyName = _properties[i];

			boolean isDescending = _directions[i] == ListSortDirection.DESCENDING;
			Object aValue = _dataSource.getItemProperty(aItem, propertyName);
			Object bValue = bKey[i];

			int keyResult = compareValues(aValue, bValue, isDescending, _schemaTypes[i], _schemaComparables[i]);

			if (keyResult != 0)
				return keyResult;
		}

		return 0; // a == b
	}

	/**
	 * Compares the specified values.
	 */
	private int compareValues(Object val1, Object val2, boolean isDescending, DataSourceSchemaPropertyType type,
			boolean isPropertyComparable) {
		Object tmp;

		// Descending order swaps the operands rather than negating the result, so the null
		// substitutions below apply the same way in both directions.
		if (isDescending) {
			tmp = val1;
			val1 = val2;
			val2 = tmp;
		}

		switch (type) {
		case STRING_VALUE:
			if (val1 == null) {
				// A null string is treated as empty and ties with a real empty string.
				val1 = "";
			}
			if (val2 == null) {
				val2 = "";
			}
			return ((String)val1).compareTo((String) val2);
		case BOOLEAN_VALUE:
			// A null boolean ties with false.
			if (val1 == null) {
				val1 = false;
			}
			if (val2 == null) {
				val2 = false;
			}
			return Integer.valueOf(((Boolean)val1).compareTo((Boolean) val2));
		case BYTE_VALUE:
			if (val1 == null) {
				val1 = (byte) 0;
			}
			if (val2 == null) {
				val2 = (byte) 0;
			}
			return  Integer.valueOf(((Byte) val1).compareTo((Byte) val2));
		case INT_VALUE:
			if (val1 == null) {
				// A null int becomes MIN_VALUE + 1. It sorts before almost all values, ties with
				// that exact value, and comes after MIN_VALUE itself.
				val1 = Integer.MIN_VALUE + 1;
			}
			if (val2 == null) {
				val2 = Integer.MIN_VALUE + 1;
			}
			return  Integer.valueOf(((Integer) val1).compareTo((Integer) val2));
		case SHORT_VALUE:
			if (val1 == null) {
				val1 = (short) (Short.MIN_VALUE + 1);
			}
			if (val2 == null) {
				val2 = (short) (Short.MIN_VALUE + 1);
			}
			return  Integer.valueOf(((Short) val1).compareTo((Short) val2));
		case DECIMAL_VALUE:
			// A null decimal ties with zero, so it sorts among the zeros rather than first.
			if (val1 == null)
				val1 = BigDecimal.ZERO;
			if (val2 == null)
				val2 = BigDecimal.ZERO;
			return Integer.valueOf(((BigDecimal) val1).compareTo((BigDecimal) val2));
		case SINGLE_VALUE:
			if (val1 == null) {
				// A null float becomes -Float.MAX_VALUE. It ties with that value, and negative
				// infinity sorts before it.
				val1 = -Float.MAX_VALUE;
			}
			if (val2 == null) {
				val2 = -Float.MAX_VALUE;
			}
			return Integer.valueOf(((Float) val1).compareTo((Float) val2));
		case LONG_VALUE:
			if (val1 == null) {
				val1 = Long.MIN_VALUE + 1;
			}
			if (val2 == null) {
				val2 = Long.MIN_VALUE + 1;
			}
			return Integer.valueOf(((Long) val1).compareTo((Long) val2));
		case DOUBLE_VALUE:
			if (val1 == null) {
				val1 = -Double.MAX_VALUE;
			}
			if (val2 == null) {
				val2 = -Double.MAX_VALUE;
			}
			return Integer.valueOf(((Double) val1).compareTo((Double) val2));
		case DATE_TIME_OFFSET_VALUE:
			if (val1 == null) {
				// A null date ties with DateHelpers.getMinValue().
				val1 = DateHelpers.getMinValue();
			}
			if (val2 == null) {
				val2 = DateHelpers.getMinValue();
			}
			
			return Integer.valueOf(((Calendar) val1).compareTo((Calendar) val2));
		case DATE_TIME_VALUE:
			if (val1 == null) {
				val1 = DateHelpers.getMinValue();
			}
			if (val2 == null) {
				val2 = DateHelpers.getMinValue();
			}
			
			return Integer.valueOf(((Calendar) val1).compareTo((Calendar) val2));

		case OBJECT_VALUE:
			if (isPropertyComparable) {
				Comparable val1Comp = (Comparable)val1;
				Comparable val2Comp = (Comparable)val2;

				// A null val1 sorts before a non-null val2, and two nulls tie.
				if (val1Comp != null && val2Comp != null) {
					return val1Comp.compareTo(val2Comp);
				} else if (val2Comp != null) {
					return -1;
				} else if (val1Comp != null) {
					return 1;
				} else {
					return 0;
				}
			} else {
				if (val1 == null) {
					val1 = "";
				}
				if (val2 == null) {
					val2 = "";
				}
				// This is a text comparison, so "10" sorts before "9".
				return val1.toString().compareTo(val2.toString());
			}
		// Unhandled types compare equal and leave the order to later keys.
		default:
			return 0;
		}
	}

}
