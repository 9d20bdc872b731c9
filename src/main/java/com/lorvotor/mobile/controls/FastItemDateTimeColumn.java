/*
 * Exposes one Calendar property of each item in a FastItemsSource as a read-only list. The values
 * are cached in a List__1 and kept in step with the source through insertRange, removeRange and
 * replaceRange. Setting the source runs reset, which drops the values and the extreme flags and
 * reloads all items. Items without a readable Calendar are stored as DateHelpers.getMinValue().
 * Minimum and maximum are cached with hasMinimum and hasMaximum flags rather than NaN, and a
 * getter rescans when its flag is false. Sorting reuses FastItemColumn.getSortedIndices with a
 * Calendar comparison.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

class FastItemDateTimeColumn implements IFastItemColumnInternal, IFastItemColumn__1<Calendar> {

  /**
   * Runtime type description, with Calendar as the element type of each generic interface.
   */
  public TypeInfo getTypeInfo() {
    TypeInfo ifastItemColumn = new TypeInfo(IFastItemColumn__1.class, new TypeInfo[] {
      new TypeInfo(Calendar.class)
    });
    TypeInfo iList = new TypeInfo(IList__1.class, new TypeInfo[] {
      new TypeInfo(Calendar.class)
    });
    TypeInfo iCollection = new TypeInfo(ICollection__1.class, new TypeInfo[] {
      new TypeInfo(Calendar.class)
    });
    TypeInfo iEnumerable = new TypeInfo(IEnumerable__1.class, new TypeInfo[] {
      new TypeInfo(Calendar.class)
    });
    TypeInfo ti = new TypeInfo(FastItemDateTimeColumn.class);
    ti.baseTypeInfos = new TypeInfo[] { 
      ifastItemColumn,
      iList,
      iCollection,
      iEnumerable
    };

        ti.typeParameters = new TypeInfo[] { };
    return ti;
  }

    /**
     * The property name is set before the source because reset and insertRange read it when
     * building the reflection helper.
     */
    public FastItemDateTimeColumn(FastItemsSource fastItems, String propertyPath) {
        this.setPropertyName(propertyPath);
        this.setFastItemsSource(fastItems);
    }

    private FastItemsSource fastItemsSource;
    public FastItemsSource setFastItemsSource(FastItemsSource value) {
        this.fastItemsSource = value;
        this.reset();

        return value;
    }
    
    public FastItemsSource getFastItemsSource() {
        return this.fastItemsSource;
    }



    private String _propertyName = null;
    private String setPropertyName(String value) {
        this._propertyName = value;
        return value;
    }
    
    public String getPropertyName() {
        return this._propertyName;
    }

    Calendar minimum;
    private Calendar setMinimum(Calendar value) {
        this.minimum = value;

        return value;
    }
    
    /**
     * False means the cached minimum must be recomputed. insertRange and the getter set it; reset
     * and removeRange clear it.
     */
    private boolean hasMinimum = false;
    /**
     * Seeds with the first value, then scans with DateHelpers.lessThan. The flag is set only when
     * values exist, so for an empty list minimum keeps whatever it last held and the next call
     * scans again.
     */
    public Calendar getMinimum() {
        if (!this.hasMinimum && this.getValues() != null) {
            if (this.getValues().getCount() > 0) { this.minimum = this.getValues().inner[0]; }
            IEnumerator__1<Calendar> enumerator = this.getValues().getEnumerator();
            while (enumerator.moveNext()) {
                Calendar cur = enumerator.getCurrent();
                if (DateHelpers.lessThan(cur, this.minimum)) {
                    this.minimum = cur;
                }
            }
            if (this.getValues().getCount() > 0) {
                this.hasMinimum = true;
            }
        }

        return this.minimum;
    }

    Calendar maximum;
    private Calendar setMaximum(Calendar value) {
        this.maximum = value;

        return value;
    }
    
    private boolean hasMaximum = false;
    /**
     * Mirrors getMinimum, using DateHelpers.greaterThan.
     */
    public Calendar getMaximum() {
        if (!this.hasMaximum && this.getValues() != null) {
            if (this.getValues().getCount() > 0) { this.maximum = this.getValues().inner[0]; }
            IEnumerator__1<Calendar> enumerator = this.getValues().getEnumerator();
            while (enumerator.moveNext()) {
                Calendar cur = enumerator.getCurrent();
                if (DateHelpers.greaterThan(cur, this.maximum)) {
                    this.maximum = cur;
                }
            }
            if (this.getValues().getCount() > 0) {
            	this.hasMaximum = true;
            }
        }

        return this.maximum;
    }

    /**
     * Always true, because unreadable items are stored as the minimum date rather than skipped.
     */
    public boolean getMayContainUnknowns() {
        return true;
    }

    /**
     * Writes are refused; values change only through the range methods.
     */
    public Calendar setItem(int index, Calendar value) {
        throw new UnsupportedOperationException();
    }

    public Calendar getItem(int index) {
        return this.getValues().inner[index];
    }

    public IEnumerator__1<Calendar> getEnumerator() {
        return this.getValues().getEnumerator();
    }
    
    public IEnumerator getEnumeratorObject() {
        return this.getValues().getEnumerator();
    }

    public void add(Calendar item) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public boolean contains(Calendar item) {
        return this.getValues().contains(item);
    }

    public void copyTo(Calendar[] array, int arrayIndex) {
        throw new UnsupportedOperationException();
    }

    public boolean getIsReadOnly() {
        return true;
    }

    public boolean remove(Calendar item) {
        throw new UnsupportedOperationException();
    }

	public int getCount() {
		return this.getValues().getCount();
	}

	public int indexOf(Calendar item) {
        return this.getValues().indexOf(item);
	}

	public void insert(int index, Calendar item) {
        throw new UnsupportedOperationException();
	}

	public void removeAt(int index) {
        throw new UnsupportedOperationException();
	}
	
    /**
     * Clears the flags but not the minimum and maximum fields. Because both flags are false,
     * insertRange then overwrites those fields from the first loaded item.
     */
    public boolean reset() {
        this.setValues(null);
	    this.hasMinimum = false;
	    this.hasMaximum = false;
        return this.getFastItemsSource() != null ? this.insertRange(0, this.getFastItemsSource().getCount()) : true;
    }
    
    /**
     * Converts count items from startIndex and folds them into the extremes. A false flag makes
     * the first item in the range the new extreme outright; after reset, with items d1 and an
     * earlier d2, min becomes d1 and then d2. Reading the getters first rescans the held values
     * when removeRange cleared a flag, so the range is compared against the real extremes.
     */
    public boolean insertRange(int startIndex, int count) {
        List__1<Calendar> inserted = new List__1<Calendar>(new TypeInfo(Calendar.class), count);
        Calendar min, max;
        FastItemsSource items = this.fastItemsSource;
        min = this.getMinimum();
        max = this.getMaximum();

        for (int a = startIndex; a < startIndex + count; a++) {
            Calendar cur = this.toDateTime(items.getItem(a));
            
            if (!hasMinimum) {
            	hasMinimum = true;
            	min = cur;
            }
            else {
	            if (DateHelpers.lessThan(cur, min)) {
	                min = cur;
	            }
            }
            if (!hasMaximum) {
            	hasMaximum = true;
                max = cur;
            }
            else {
	            if (DateHelpers.greaterThan(cur, max)) {
	                max = cur;
	            }
            }

            inserted.add(cur);
        }

        this.setMinimum(min);
        this.setMaximum(max);
        // The list is null only after reset, so the first load stores it and later ranges are
        // spliced in at startIndex.
        if (this.getValues() == null) {
            this.setValues(inserted);
        }
        else {
            this.getValues().insertRange(startIndex, inserted);
        }

        return true;
    }
    
    /**
     * The extremes are read once before the loop, so rows still held are not rescanned. Equality
     * uses DateHelpers.areEqual.
     */
    public boolean removeRange(int startIndex, int count) {
        Calendar min = this.getMinimum();
        Calendar max = this.getMaximum();
        for (int a = startIndex; a < startIndex + count; a++) {
            if (DateHelpers.areEqual(this.getItem(a), min)) {
                this.hasMinimum = false;
            }
            if (DateHelpers.areEqual(this.getItem(a), max)) {
                this.hasMaximum = false;
            }
        }

        // Removal follows the loop because getItem reads by the old indices.
        this.getValues().removeRange(startIndex, count);
        return true;
    }

    /**
     * Only widens the cached range with newVal, and neither flag is cleared here; calling the
     * getters may first trigger a rescan. When oldVal is a real date, the update happens only if
     * newVal is also one. When oldVal is the minimum-date placeholder, newVal is applied
     * unconditionally.
     */
    public void replaceMinMax(Calendar oldVal, Calendar newVal) {
    	if (DateHelpers.areNotEqual(oldVal, DateHelpers.getMinValue()))
        {
    		if (DateHelpers.areNotEqual(newVal, DateHelpers.getMinValue()))
            {
                this.setMinimum(DateHelpers.lessThan(newVal, this.getMinimum()) ? newVal : this.getMinimum());
                this.setMaximum(!DateHelpers.greaterThan(newVal, this.getMaximum()) ? this.getMaximum() : newVal);
            }
            return;
        }
        this.setMinimum(DateHelpers.lessThan(newVal, this.getMinimum()) ? newVal : this.getMinimum());
        this.setMaximum(!DateHelpers.greaterThan(newVal, this.getMaximum()) ? this.getMaximum() : newVal);
    }

    /**
     * Re-reads count items through toDateTime, overwrites those that differ by
     * DateHelpers.areNotEqual, and returns whether any changed.
     */
    public boolean replaceRange(int startIndex, int count) {
        boolean replaced = false;

        for (int a = 0; a < count; a++) {
            Calendar oldVal = this.getValues().inner[a + startIndex];
            Calendar newVal = this.toDateTime(this.getFastItemsSource().getItem(a + startIndex));

            if (DateHelpers.areNotEqual(oldVal, newVal))
            {
                replaced = true;

                // Written before replaceMinMax, so a rescan triggered by its getters already sees
                // the new value.
                this.getValues().inner[a + startIndex] = newVal;
                this.replaceMinMax(oldVal, newVal);
            }
        }

        return replaced;
    }
    private FastReflectionHelper fastReflectionHelper;
    /**
     * Reads the column's property through a helper built on first use; when the helper is invalid,
     * the item itself is checked. Anything that is not a Calendar, including null, maps to
     * DateHelpers.getMinValue().
     */
    private Calendar toDateTime(Object obj) {
        if (obj == null){
            return DateHelpers.getMinValue();
        }
        if (fastReflectionHelper == null)
        {
            fastReflectionHelper = new FastReflectionHelper(false, this.getPropertyName());
        }

        if (!fastReflectionHelper.getInvalid())
        {
            obj = fastReflectionHelper.getPropertyValue(obj.getClass(), obj);
            if (obj == null) {
                return DateHelpers.getMinValue();
            }
        }

        if (obj instanceof Calendar) {
            return (Calendar)obj;
        }
        return DateHelpers.getMinValue();
    }    

    private List__1<Calendar> _values;
    private List__1<Calendar> setValues(List__1<Calendar> value) {
        this._values = value;
        return value;
    }
    
    /**
     * Private here, so outside code reaches the values only through getItem, enumeration and
     * asArray.
     */
    private List__1<Calendar> getValues() {
        return this._values;
    }
	
	class SortedCalendars  {
	    public Calendar d1;
	    public Calendar d2;
	}
	
	public IntList getSortedIndices() {
		final SortedCalendars state = new SortedCalendars();
	    // Uses the same static sort as the numeric column. Dates that the DateHelpers comparisons
	    // rank neither before nor after each other compare as equal.
	    return FastItemColumn.getSortedIndices(this.getValues(), new Func__3<Object, Object, Integer>() {
			public Integer invoke(Object param1, Object param2) {
				state.d1 = (Calendar)param1;
				state.d2 = (Calendar)param2;
				if (DateHelpers.lessThan(state.d1, state.d2))
					return -1;
				if (DateHelpers.greaterThan(state.d1, state.d2))
					return 1;
				return 0;
			}
		});
	    }
	/**
	 * Returns the backing array of the values list itself.
	 */
	public Object asArray() {
		return getValues().inner;
	}
	public Object getItemAtIndex(int index) {
		return getItem(index);
	}
}
