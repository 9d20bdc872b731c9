package com.lorvotor.mobile.controls;

import java.util.Calendar;
import java.util.Map;

class FastItemColumn implements IFastItemColumnInternal, IFastItemColumn__1<Double> {

  /**
   * Describes this class for the runtime type system: each generic interface is recorded with
   * Double as its element type, and the class itself declares no type parameters.
   */
  public TypeInfo getTypeInfo() {
    TypeInfo ifastItemColumn = new TypeInfo(IFastItemColumn__1.class, new TypeInfo[] {
      new TypeInfo(Double.class)
    });
    TypeInfo iList = new TypeInfo(IList__1.class, new TypeInfo[] {
      new TypeInfo(Double.class)
    });
    TypeInfo iCollection = new TypeInfo(ICollection__1.class, new TypeInfo[] {
      new TypeInfo(Double.class)
    });
    TypeInfo iEnumerable = new TypeInfo(IEnumerable__1.class, new TypeInfo[] {
      new TypeInfo(Double.class)
    });
    TypeInfo ti = new TypeInfo(FastItemColumn.class);
    ti.baseTypeInfos = new TypeInfo[] { 
      ifastItemColumn,
      iList,
      iCollection,
      iEnumerable
    };

        ti.typeParameters = new TypeInfo[] { };
    return ti;
  }

    public FastItemColumn(FastItemsSource fastItems, String propertyPath) {
        this.setPropertyName(propertyPath);
        this.setFastItemsSource(fastItems);
    }

    private FastItemsSource fastItemsSource;
    /**
     * Replacing the source rebuilds the column: reset clears the values and cached extremes, then
     * reloads every item of the new source. A null source leaves the column with no values list.
     */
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

    /**
     * Cached smallest non-NaN value; NaN means unknown and makes getMinimum rescan.
     */
    double minimum;
    private Double setMinimum(double value) {
        this.minimum = value;

        return value;
    }
    
    /**
     * Rescans only when the cache is NaN and a values list exists. NaN entries are skipped, so an
     * empty or all-NaN list yields positive infinity, which is then cached. With no values list
     * the getter returns NaN.
     */
    public Double getMinimum() {
        if (Double.isNaN(this.minimum) && this.getValues() != null) {
            this.minimum = Double.POSITIVE_INFINITY;
            IEnumerator__1<Double> enumerator = this.getValues().getEnumerator();
            while (enumerator.moveNext()) {
                double cur = enumerator.getCurrent();
                if (!Double.isNaN(cur)) {
                    this.minimum = Math.min(this.minimum, cur);
                }
            }
        }

        return this.minimum;
    }

    double maximum;
    private Double setMaximum(double value) {
        this.maximum = value;

        return value;
    }
    
    /**
     * Mirrors getMinimum: NaN entries are skipped, and an empty or all-NaN list gives negative
     * infinity.
     */
    public Double getMaximum() {
        if (Double.isNaN(this.maximum) && this.getValues() != null) {
            this.maximum = Double.NEGATIVE_INFINITY;
            IEnumerator__1<Double> enumerator = this.getValues().getEnumerator();
            while (enumerator.moveNext()) {
                double cur = enumerator.getCurrent();
                if (!Double.isNaN(cur)) {
                    this.maximum = Math.max(this.maximum, cur);
                }
            }
        }

        return this.maximum;
    }

    /**
     * Writes straight into the backing array of the values list, unlike replaceRange, which also
     * adjusts the extremes and the unknown count.
     */
    public Double setItem(int index, Double value) {
        this.getValues().inner[index] = value;

        return value;
    }

    public Double getItem(int index) {
        return this.getValues().inner[index];
    }

    public IEnumerator__1<Double> getEnumerator() {
        return this.getValues().getEnumerator();
    }
    
    public IEnumerator getEnumeratorObject() {
        return this.getValues().getEnumerator();
    }

    public void add(Double item) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public boolean contains(Double item) {
        return this.getValues().contains(item);
    }

    public void copyTo(Double[] array, int arrayIndex) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports read-only; the mutating list methods below throw, and changes arrive only through
     * the range methods driven by the source.
     */
    public boolean getIsReadOnly() {
        return true;
    }

    public boolean remove(Double item) {
        throw new UnsupportedOperationException();
    }

	public int getCount() {
		return this.getValues().getCount();
	}

	public int indexOf(Double item) {
        return this.getValues().indexOf(item);
	}

	public void insert(int index, Double item) {
        throw new UnsupportedOperationException();
	}

	public void removeAt(int index) {
        throw new UnsupportedOperationException();
	}
	
	/**
	 * Number of NaN entries held: raised by insertRange, lowered by removeRange, adjusted both
	 * ways by replaceRange and zeroed by reset.
	 */
	private int _unknownsCount = 0;
    /**
     * Values must be null before insertRange so that it stores the fresh list instead of splicing
     * into the old one. The extremes must be NaN so that insertRange starts from unknown. Returns
     * true at once when there is no source.
     */
    public boolean reset() {
        this.setValues(null);
        this.setMinimum(Double.NaN);
        this.setMaximum(Double.NaN);
        this._unknownsCount = 0;
        return this.getFastItemsSource() != null ? this.insertRange(0, this.getFastItemsSource().getCount()) : true;
    }
    
    // holds the array index parsed from a property name such as "[2]"
    class InsertRangeState {
        public int ind;
    }
    
    /**
     * Converts count source items starting at startIndex, folds them into the cached extremes, and
     * inserts them at the same position in the values list. Reading getMinimum first may rescan
     * the values already held, so min and max start from their real extremes.
     */
    public boolean insertRange(int startIndex, int count) {
        InsertRangeState state = new InsertRangeState();
    	// The anonymous class below writes the parsed index through this alias; state refers to
    	// the same object, so the check after invoke sees it.
    	final InsertRangeState finalState = state;
        DoubleList inserted = new DoubleList(count);
        double min, max;
        boolean minUnknown, maxUnknown;
        FastItemsSource items = this.fastItemsSource;
        min = this.getMinimum();
        max = this.getMaximum();
        minUnknown = Double.isNaN(this.getMinimum());
        maxUnknown = Double.isNaN(this.getMaximum());

        // check whether feeding from arrays.
        IList listItems = items.contentsAsIList();
        // Array mode needs a list source, a bracketed property name such as "[2]", and a double[]
        // as the first row. Only that first row's type is checked, and every row in the range is
        // then cast to double[]. Any other source goes through the map and reflection path.
        if (listItems != null && this._propertyName != null && this._propertyName.startsWith("[") 
            && listItems.getCount() > 0 
            && listItems.getItemObject(0) instanceof double[]) {
            if (new Object() { public boolean invoke() {
            	// Stripping the brackets turns "[2]" into "2", which is parsed into
            	// finalState.ind. Rows are read only when parsing succeeds and the index is not
            	// negative.
            	String x = _propertyName.replace("[", "").replace("]", "");
            	ByRefParam<Integer> temp = new ByRefParam<>(finalState.ind);
            	boolean tret = NumberUtil.tryParseInt(x, temp);
            	finalState.ind = temp.value;
            	return tret;
            } }.invoke() && state.ind >= 0) {
                for (int a = startIndex; a < startIndex + count; a += 1) {
                    double[] cur = (double[])listItems.getItemObject(a);
                    // A row too short for the index gives NaN instead of failing. For example,
                    // index 2 on a row of length 2 yields NaN, which is counted as unknown.
                    double valAtIndex = state.ind < cur.length ? cur[state.ind] : Double.NaN;
                    boolean isUnknown = Double.isNaN(valAtIndex);
                    if (isUnknown) {
                        this._unknownsCount++;
                    }

                    // While the running minimum is unknown, any value replaces it, even NaN. Once
                    // it is known, NaN never wins, because comparisons with NaN are false. For
                    // example, NaN, 3, 1 moves min from NaN to 3 and then to 1.
                    if (minUnknown || valAtIndex < min) {
                        minUnknown = isUnknown;
                        min = valAtIndex;
                    }
                    if (maxUnknown || valAtIndex > max) {
                        maxUnknown = isUnknown;
                        max = valAtIndex;
                    }

                    inserted.add(valAtIndex);
                }
            }
        }
        else {
            for (int a = startIndex; a < startIndex + count; a++) {
                double cur;
                Object obj = items.getItem(a);
                // Map rows use the property name as the key. A missing or non-numeric entry
                // becomes 0.0 rather than NaN, so it is not counted as unknown.
                if (obj instanceof Map<?,?>) {
                	cur = 0.0;
                	Map<?,?> m = (Map<?,?>)obj;
                	String pn = this.getPropertyName();
                	Object mo = m.get(pn);
                	if (mo instanceof Number) {
                		cur = ((Number)mo).doubleValue();
                	}
                }
                else 
                	cur = this.toDouble(obj);
                boolean isUnknown = Double.isNaN(cur);

                if (isUnknown) {
                    this._unknownsCount++;
                }

                if (minUnknown || cur < min) {
                    minUnknown = isUnknown;
                    min = cur;
                }
                if (maxUnknown || cur > max) {
                    maxUnknown = isUnknown;
                    max = cur;
                }
                inserted.add(cur);
            }
        }

        // If every value seen was NaN, min stays NaN and the getter rescans on its next read.
        this.setMinimum(min);
        this.setMaximum(max);
        // The list is null only after reset, so the first load stores the new list directly and
        // later calls splice it in at startIndex.
        if (this.getValues() == null) {
            this.setValues(inserted);
        }
        else {
            this.getValues().insertRange(startIndex, inserted);
        }

        return true;
    }
    
    public boolean getMayContainUnknowns() {
        return this._unknownsCount > 0;
    }

    public boolean removeRange(int startIndex, int count) {
        // Removing a value equal to a cached extreme sets that extreme to NaN so the getter
        // rescans once the items are gone. The extremes are read once before the loop.
        double min = this.getMinimum();
        double max = this.getMaximum();
        for (int a = startIndex; a < startIndex + count; a++) {
            if (this.getItem(a).doubleValue() == min) {
                this.setMinimum(Double.NaN);
            }
            if (this.getItem(a).doubleValue() == max) {
                this.setMaximum(Double.NaN);
            }

            // unknowns
            if (Double.isNaN(this.getItem(a))) {
                this._unknownsCount--;
            }
        }

        // Removal comes after the loop because getItem reads the values by their old indices.
        this.getValues().removeRange(startIndex, count);
        return true;
    }

    /**
     * Adjusts the cached extremes for one changed value. NaN to a number only widens extremes that
     * are already known. A number to NaN clears any extreme equal to the old value. Between two
     * numbers, an extreme that held the old value and moves inward is cleared; for example,
     * minimum 1 with old 1 and new 5 becomes NaN and is rescanned. Otherwise the new value only
     * widens the range.
     */
    public void replaceMinMax(double oldVal, double newVal) {
        if (Double.isNaN(oldVal)) {
            if (!Double.isNaN(newVal)) {
                if (!Double.isNaN(this.getMinimum())) {
                    this.setMinimum(Math.min(newVal, this.getMinimum()));
                }
                if (!Double.isNaN(this.getMaximum())) {
                    this.setMaximum(Math.max(newVal, this.getMaximum()));
                }
            }
            return;
        }
        if (Double.isNaN(newVal)) {
            this.setMinimum(!Double.isNaN(this.getMinimum()) && oldVal == this.getMinimum() ? Double.NaN : this.getMinimum());
            this.setMaximum(!Double.isNaN(this.getMaximum()) && oldVal == this.getMaximum() ? Double.NaN : this.getMaximum());
            return;
        }

        if (!Double.isNaN(this.getMinimum())) {
            if (oldVal == this.getMinimum() && newVal > this.getMinimum()) {
                this.setMinimum(Double.NaN);
            }
            else {
                this.setMinimum(Math.min(newVal, this.getMinimum()));
            }
        }
        if (!Double.isNaN(this.getMaximum())) {
            if (oldVal == this.getMaximum() && newVal < this.getMaximum()) {
                this.setMaximum(Double.NaN);
            }
            else {
                this.setMaximum(Math.max(newVal, this.getMaximum()));
            }
        }
    }

    public boolean replaceRange(int startIndex, int count) {
        boolean replaced = false;

        for (int a = 0; a < count; a++) {
            double oldVal = this.getValues().inner[a + startIndex];
            double newVal = this.toDouble(this.getFastItemsSource().getItem(a + startIndex));

            if (Double.isNaN(oldVal)) {
                this._unknownsCount--;
            }

            if (Double.isNaN(newVal)) {
                this._unknownsCount++;
            }

            if (oldVal != newVal) {
                replaced = true;

                this.getValues().inner[a + startIndex] = newVal;
                // The new value is written first, so any rescan triggered by the getters inside
                // replaceMinMax already sees it.
                this.replaceMinMax(oldVal, newVal);
            }
        }

        return replaced;
    }
    private FastReflectionHelper fastReflectionHelper;
    /**
     * Reads the column's property through a helper built on first use and reused for later items;
     * if the helper reports invalid, the item itself is converted. Numbers become doubles and a
     * Calendar becomes milliseconds since the epoch. Null, strings and anything else give NaN.
     */
    private double toDouble(Object obj) {
        if (obj == null)
            return Double.NaN;

        if (fastReflectionHelper == null) {
            fastReflectionHelper = new FastReflectionHelper(false, this.getPropertyName());
        }

        if (!fastReflectionHelper.getInvalid()) {
            obj = fastReflectionHelper.getPropertyValue(obj.getClass(), obj);
            if (obj == null)
                return Double.NaN;
        }

        if (obj instanceof Double)
            return (Double) obj;

		if (obj instanceof Number)
			return ((Number) obj).doubleValue();

        if (obj instanceof Calendar)
            return ((Calendar) obj).getTime().getTime();

        if (obj instanceof String && StringHelper.isNullOrEmpty((String)obj))
            return Double.NaN;

        return Double.NaN;
    }    

    public static double coerceToDouble(Object obj) {
        if (obj == null) {
            return Double.NaN;
        }

        if (obj instanceof Double) {
            return (Double)obj;
        }

		if (obj instanceof Number)
			return ((Number) obj).doubleValue();

        if (obj instanceof Calendar) {
            return ((Calendar)obj).getTime().getTime();
        }

        if (obj instanceof String) {
            if (StringHelper.isNullOrEmpty((String)obj)) {
                return Double.NaN;
            }
        }
 
        return Double.NaN;
    }

    /**
     * Converted values in source order; null until the first load, and left null by reset when
     * there is no source.
     */
    private DoubleList _values;
    private DoubleList setValues(DoubleList value) {
        this._values = value;
        return value;
    }
    
    public DoubleList getValues() {
        return this._values;
    }
	
	class SortedDoubles  {
	    public double d1;
	    public double d2;
	}
	
	/**
	 * Mutable holder that lets the anonymous comparator in getSortedIndices reach the list and the
	 * comparison.
	 */
	static class SortedIndexState {
	    public IList values;
	    public Func__3<Object, Object, Integer> comparison;
	    public Object v1;
	    public Object v2;
	}
	
	/**
	 * Returns a permutation of indices ordering the values by comparisonFunction, without moving
	 * the values. For values [3, 1, 2] and an ascending comparison, the result is [1, 2, 0].
	 */
	public static IntList getSortedIndices(IList values, final Func__3<Object, Object, Integer> comparisonFunction) {
		final SortedIndexState state = new SortedIndexState();
		state.values = values;
		state.comparison = comparisonFunction;
	    IntList indices = new IntList(state.values.getCount());
	    for (int a = 0; a < state.values.getCount(); a++) {
	    	indices.add(a);
	    }
	    indices.sort(new Func__3<Integer, Integer, Integer>() {
	    	public Integer invoke(Integer s1, Integer s2) {
		      state.v1 = state.values.getItemObject((int)s1);
		      state.v2 = state.values.getItemObject((int)s2);
		      return state.comparison.invoke(state.v1, state.v2);
	    	}
	    });

	    return indices;
	  }

	
	public IntList getSortedIndices() {
		final SortedDoubles state = new SortedDoubles();
	    // Orders ascending. NaN is neither less nor greater than anything, so it compares equal to
	    // every value.
	    return FastItemColumn.getSortedIndices((IList) ListCaster.toIListDouble(this.getValues()), new Func__3<Object, Object, Integer>() {
			public Integer invoke(Object param1, Object param2) {
				state.d1 = (Double)param1;
				state.d2 = (Double)param2;
				if (state.d1 < state.d2)
					return -1;
				if (state.d1 > state.d2)
					return 1;
				return 0;
			}
		});
	    }

	/**
	 * Returns the backing array of the values list itself, not a copy.
	 */
	public Object asArray() {
		return getValues().inner;
	}
	public Object getItemAtIndex(int index) {
		return getItem(index);
	}
}
