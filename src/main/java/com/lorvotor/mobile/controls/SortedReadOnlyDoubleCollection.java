/*
 * Presents a list of doubles in sorted order without reordering it: position i reads the target
 * element whose index is stored at position i of the sorted index list. The target is wrapped in a
 * ReadOnlyDoubleCollection. Mutators, count, read-only flag and contains go straight to that
 * wrapper. Reads by position, indexOf, copyTo and enumeration go through the index mapping.
 */
package com.lorvotor.mobile.controls;

class SortedReadOnlyDoubleCollection implements IList__1<Double> {
    private ReadOnlyDoubleCollection _target;
    /**
     * Maps each sorted position to a target index. It needs at least getCount() entries, since
     * reads and enumeration run up to the target's count.
     */
    private IList__1<Integer> _sortedIndices;

    public TypeInfo getTypeInfo() {
        TypeInfo listInfo = new TypeInfo(IList__1.class, new TypeInfo[]{new TypeInfo(Double.class)});
        TypeInfo collectionInfo = new TypeInfo(ICollection__1.class, new TypeInfo[]{new TypeInfo(Double.class)});
        TypeInfo enumerableInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[]{new TypeInfo(Double.class)});
        TypeInfo info = new TypeInfo(SortedReadOnlyDoubleCollection.class);
        // Reports the list, collection and enumerable interfaces over Double as base types, with
        // no type parameters of its own.
        info.baseTypeInfos = new TypeInfo[]{listInfo, collectionInfo, enumerableInfo};
        info.typeParameters = new TypeInfo[0];
        return info;
    }

    public SortedReadOnlyDoubleCollection(IList__1<Double> target, IList__1<Integer> sortedIndices) {
        this._target = new ReadOnlyDoubleCollection(target);
        this._sortedIndices = sortedIndices;
    }

    /**
     * Finds the item's index in the target, then that index's position in the sorted list. With
     * target [5.0, 1.0, 3.0] and indices [1, 2, 0], indexOf(5.0) is target index 0, found at
     * sorted position 2.
     */
    public int indexOf(Double item) {
        return this._sortedIndices.indexOf(Integer.valueOf(this._target.indexOf(item)));
    }

    /**
     * The index is handed to the wrapper unchanged, not mapped through the sorted indices.
     */
    public void insert(int index, Double item) {
        this._target.insert(index, item);
    }

    public void removeAt(int index) {
        this._target.removeAt(index);
    }

    public Double setItem(int index, Double value) {
        // Returns the given value, not anything from the wrapper.
        this._target.setItem(index, value);
        return value;
    }

    public Double getItem(int index) {
        // In the example above, getItem(0) reads target index 1 and returns 1.0.
        return this._target.getItem(this._sortedIndices.getItem(index).intValue());
    }

    public void add(Double item) {
        this._target.add(item);
    }

    public void clear() {
        this._target.clear();
    }

    public boolean contains(Double item) {
        return this._target.contains(item);
    }

    public void copyTo(Double[] array, int index) {
        // Writes getCount() values in sorted order starting at array[index], so the array needs
        // that much room from index on.
        for (int i = 0; i < getCount(); i++) {
            array[index + i] = getItem(i);
        }
    }

    public int getCount() {
        return this._target.getCount();
    }

    public boolean getIsReadOnly() {
        return this._target.getIsReadOnly();
    }

    public boolean remove(Double item) {
        return this._target.remove(item);
    }

    public IEnumerator__1<Double> getEnumerator() {
        return new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) {
            public IEnumerator getEnumeratorObject() {
                return getEnumerator();
            }

            public IEnumerator__1<Double> getEnumerator() {
                // Each enumerator gets its own closure, so separate enumerations keep separate
                // positions.
                EnumeratorClosure closureObj = new EnumeratorClosure();
                return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class)) {
                    public Double current;
                    public int state = 0;

                    public Object getCurrentObject() {
                        return this.current;
                    }

                    public Double getCurrent() {
                        return this.current;
                    }

                    public boolean moveNext() {
                        // Runs a yield loop as a state machine. States 0 and 1 set index to 0, and
                        // 5 tests index against the target count. State 2 stores getItem(index)
                        // and returns true, 3 and 4 advance the index on the next call, and 6 ends
                        // at -2. Non-yielding steps recurse while the state is positive, so each
                        // call runs until it yields or finishes.
                        switch (this.state) {
                            case 0:
                                this.state = 1;
                                break;
                            case 1:
                                closureObj.index = 0;
                                this.state = 5;
                                break;
                            case 2:
                                this.current = SortedReadOnlyDoubleCollection.this.getItem(closureObj.index);
                                this.state = 3;
                                return true;
                            case 3:
                                this.state = 4;
                                break;
                            case 4:
                                closureObj.index++;
                                this.state = 5;
                                break;
                            case 5:
                                if (closureObj.index < SortedReadOnlyDoubleCollection.this._target.getCount()) {
                                    this.state = 2;
                                    break;
                                } else {
                                    this.state = 6;
                                    break;
                                }
                            case 6:
                                this.state = -2;
                                break;
                        }
                        if (this.state > 0) {
                            return moveNext();
                        }
                        // After the end the state stays at -2, so later calls keep returning
                        // false.
                        return false;
                    }
                };
            }
        }.getEnumerator();
    }

    public IEnumerator getEnumeratorObject() {
        return getEnumerator();
    }

    class EnumeratorClosure {
        public int index;

        EnumeratorClosure() {
        }
    }
}
