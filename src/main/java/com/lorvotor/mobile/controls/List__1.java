/*
 * Keeps a growable, typed list whose elements sit in the first getCount() slots of the public
 * array inner, which is created through reflection from the element TypeInfo. Every insert, add
 * and range operation first calls ensureCapacity, which grows the array to a power of two and
 * copies the old contents across. The do*Item methods hold the bounds checks and shifting. The
 * public members, typed and Object-based alike, route through them, except where the special-case
 * flag lets add write to the array directly. The enumerators are hand-written state machines that
 * take the count on their first moveNext and then read inner live.
 */
package com.lorvotor.mobile.controls;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class List__1<T> implements IList__1<T>, IArray, IList, IHasTypeParameters
{

    //---------------------------------------------------
    // TypeInfo implementation
    //---------------------------------------------------
    
    @Override
    public TypeInfo getTypeInfo()
    {
        TypeInfo list_typeInfo = new TypeInfo(IList__1.class, new TypeInfo[] { this.elementType });
        TypeInfo collection_typeInfo = new TypeInfo(ICollection__1.class, new TypeInfo[] { this.elementType });
        TypeInfo enumerable_typeInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { this.elementType });
        
        TypeInfo t = new TypeInfo(List__1.class);
        t.baseTypeInfos = new TypeInfo[3];
        t.baseTypeInfos[0] = list_typeInfo;
        t.baseTypeInfos[1] = collection_typeInfo;
        t.baseTypeInfos[2] = enumerable_typeInfo;
        
        t.typeParameters = new TypeInfo[] { this.elementType };
        return t;
    }
    
    /**
     * Descriptor whose main class sets the runtime component type of every array this list
     * allocates.
     */
    protected TypeInfo elementType;

    public List__1(TypeInfo elementType)
    {
        _specialCase = false;
        _pow = 0;
        _capacity = 0;
        _count = 0;
        _isFixedSize = false;
        this.elementType = elementType;
        
        // Starts with a zero-length array of the element class, so later System.arraycopy calls
        // into and out of inner work against a real array rather than null.
        this.inner = (T[]) Array.newInstance(elementType.main, 0);
        
        // Only an instance whose runtime class is exactly List__1 takes the direct add path; a
        // subclass keeps the flag false, so add reaches doAddItem.
        Boolean isExactClass = (this.getClass() == List__1.class);
        if (isExactClass)
        {
            this.setSpecialCase(true);
        }
    }

    public List__1(TypeInfo elementType, int capacity)
    {
        _specialCase = false;
        _pow = 0;
        _capacity = 0;
        _count = 0;
        _isFixedSize = false;
        this.elementType = elementType;
        // This constructor leaves inner null until ensureCapacity runs, which is why
        // ensureCapacity checks for null before copying. A requested capacity of 10, for example,
        // yields an array of 16.
        ensureCapacity(capacity);
    }

    public List__1(TypeInfo elementType, IEnumerable__1<T> collection)
    {
        _specialCase = false;
        _pow = 0;
        _capacity = 0;
        _count = 0;
        _isFixedSize = false;
        this.elementType = elementType;
        this.inner = (T[]) Array.newInstance(elementType.main, 0);
        int i = 0;
        {
            IEnumerator__1<T> enumerator = collection.getEnumerator();
            // Grows one slot at a time as items arrive, because the source's size is not known in
            // advance; the count is set once, after the loop.
            while (enumerator.moveNext())
            {
                T item = enumerator.getCurrent();
                ensureCapacity(i + 1);
                this.inner[i] = item;
                i++;
            }
        }
        this._count = i;
    }

    public List__1(TypeInfo elementType, T[] collection)
    {
        _specialCase = false;
        _pow = 0;
        _capacity = 0;
        _count = 0;
        _isFixedSize = false;
        this.elementType = elementType;
        this.inner = (T[]) Array.newInstance(elementType.main, 0);
        // Sizes the array once for the whole input. A zero-length input still gets an array of
        // length 1, since 2^0 is not less than 0.
        ensureCapacity(collection.length);
        int i = 0;

        for (; i < collection.length; i++)
        {
            inner[i] = collection[i];
        }
        this._count = i;
    }
    /**
     * When true, add and addObject write straight into inner and skip doAddItem.
     */
    private boolean _specialCase = false;

    protected boolean setSpecialCase(boolean value)
    {
        this._specialCase = value;
        return value;
    }

    protected boolean getSpecialCase()
    {
        return this._specialCase;
    }

    /**
     * Classic halving search over the live range [0, count), with the comparator called as
     * compare(value, element). It assumes the elements are already ordered by that comparator. On
     * a miss it returns the bitwise complement of the insertion point: searching 4 in [1,3,5]
     * moves lo to 2, so the result is ~2 = -3.
     */
    public int binarySearch(T value, Comparator<T> comparer)
    {
        int lo = 0;
        int hi = this.getCount() - 1;
        while (lo <= hi)
        {
            // Written as lo plus half the gap rather than (lo + hi) / 2, so the sum cannot
            // overflow int.
            int i = lo + ((hi - lo) >> 1);
            int cmp = comparer.compare(value, this.inner[i]);
            if (cmp == 0)
            {
                return i;
            }

            if (cmp < 0)
            {
                hi = i - 1;
            }

            else
            {
                lo = i + 1;
            }
        }

        return ~lo;
    }
    /**
     * Backing storage, exposed publicly and also returned by asArray. Its length is the capacity,
     * not the count, and slots at or past the count may hold nulls or leftover references.
     */
    public T[] inner;

    public T[] toArray()
    {
        // Allocates through reflection so the result has the element's runtime type rather than
        // Object[], then copies only the live count.
        Object[] array = (Object[]) Array.newInstance(elementType.main, this.getCount());

        if (this.inner != null)
        {
            int count = this.getCount();
            System.arraycopy(this.inner, 0, array, 0, count);
        }
        return ((T[]) array);
    }
    /**
     * Exponent of the current capacity; the array length is always 2^_pow once ensureCapacity has
     * run.
     */
    private int _pow = 0;
    private int _capacity = 0;

    /**
     * Steps the exponent from 0 straight to 2, then by one at a time. The first request for 1 slot
     * gives length 1, a request for 2 gives 4, and a request for 5 gives 8. Each growth allocates
     * a new array and copies the entire old array, not just the live elements.
     */
    private void ensureCapacity(int min)
    {
        // Returns early only when min is strictly below the current capacity; a request equal to
        // it goes on to allocate a new array of the same length.
        if (min < this._capacity)
        {
            return;
        }

        while (Math.pow(2, _pow) < min)
        {

            if(_pow == 0)
            {
                _pow = 2;
            }
            else
            {
                _pow++;
            }
        }

        int newCapacity = (int)Math.pow(2, _pow);
        {
            Object[] newInner = (Object[]) Array.newInstance(elementType.main, newCapacity);
            if (this.inner != null)
            {
                System.arraycopy(this.inner, 0, newInner, 0, this.inner.length);
            }
            this._capacity = newCapacity;
            this.inner = ((T[]) newInner);
        }
    }
    private int _count = 0;

    /**
     * Replaces an element in place. The index must lie in [0, count), so setting cannot append.
     */
    protected void doSetItem(int index, T item)
    {
        if (index < 0 || (index) >= this._count)
        {
            throw new ExtendedIllegalArgumentException();
        }

        this.inner[index] = item;
    }

    protected void doInsertItem(int index, T item)
    {

        if (index < 0 && (index) > this._count)
        {
            throw new ExtendedIllegalArgumentException();
        }

        // Inserting at the end is an append and needs no shift.
        if (index == this._count)
        {
            if (_count + 1 >= _capacity)
            {
                ensureCapacity(_count + 1);
            }

            this.inner[this._count] = item;
            this._count++;
            return;
        }

        ensureCapacity(_count + 1);


        // Moves the tail [index, count) one slot right to open a gap at index. This relies on
        // ensureCapacity above having left room for one more slot.
        System.arraycopy(this.inner, index, this.inner, index + 1, this._count - index);

        this.inner[index] = item;
        this._count++;
    }

    protected void doAddItem(T item)
    {
        // Grows when the next write would reach the capacity. From an empty list, appends move the
        // capacity through 1, 4, 8 and so on.
        if (_count + 1 >= _capacity)
        {
            ensureCapacity(_count + 1);
        }

        this.inner[this._count] = item;
        this._count++;
        return;
    }

    protected void doRemoveItem(int index)
    {

        if (index < 0 || (index) >= this._count)
        {
            throw new ExtendedIllegalArgumentException();
        }

        // Removing the last live element needs no shift. Otherwise the tail after index slides
        // left one slot, and the old last slot keeps its reference until cleanEnd clears it.
        if (this._count > index + 1)
        {
            System.arraycopy(this.inner, index + 1, this.inner, index, this._count - (index + 1));
        }

        this._count--;
    }

    /**
     * Only resets the count; the array keeps its length and its element references.
     */
    protected void doClearItems()
    {
        this._count = 0;
    }

    @Override
    public Object setItemObject(int index, Object value)
    {
        doSetItem(index, (T) value);
        return value;
    }

    /**
     * Reads the array directly with no check against the count, so any index below the array
     * length returns whatever that slot holds.
     */
    @Override
    public Object getItemObject(int index)
    {
        return this.inner[index];
    }

    @Override
    public T setItem(int index, T value)
    {
        doSetItem(index, value);
        return value;
    }

    @Override
    public T getItem(int index)
    {
        return this.inner[index];
    }

    /**
     * The same as getItem and setItem, under the names that some callers use.
     */
    public T get(int index)
    {
        return getItem(index);
    }

    public T item(int index)
    {
        return getItem(index);
    }

    public T set(int index, T value)
    {
        return setItem(index, value);
    }

    /**
     * Linear scan up to the count that matches a null slot only to a null value, and otherwise
     * calls equals on the stored element. Returns the first match or -1.
     */
    @Override
    public int indexOf(T value)
    {
        int result = 0;
        for (int i = 0; i < _count; i++)
        {
            if (this.inner[i] == null)
            {
                if (value == null)
                {
                    result = i;
                    return result;
                }
            }
            else
            {
                if (inner[i].equals(value))
                {
                    result = i;
                    return result;
                }
            }
        }

        result = -1;
        return result;
    }

    @Override
    public void insert(int index, T item)
    {
        this.doInsertItem(index, item);
    }

    @Override
    public void removeAt(int index)
    {
        this.doRemoveItem(index);

        cleanEnd();
    }

    /**
     * Nulls every slot from the count to the array's end so that removed elements are no longer
     * referenced by the list.
     */
    private void cleanEnd()
    {
        int count = this.inner.length;
        for(int i = this._count; i < count; i++)
        {
            this.inner[i] = null;
        }
    }

    @Override
    public int getCount()
    {
        return this._count;
    }
    private boolean _isFixedSize = false;

    @Override
    public boolean getIsFixedSize()
    {
        return this._isFixedSize;
    }

    @Override
    public boolean getIsReadOnly()
    {
        return false;
    }

    @Override
    public void add(T item)
    {
        //quick add in case it is not overriden
        if (this._specialCase)
        {
            if ((this._count + 1) >= this._capacity)
            {
                ensureCapacity(this._count + 1);
            }

            inner[this._count] = item;
            this._count++;
        }
        else
        {
            doAddItem(item);
        }
    }

    @Override
    public void clear()
    {
        this.doClearItems();
    }

    @Override
    public boolean contains(T item)
    {
        return (this.indexOf(item) >= 0);
    }

    @Override
    public void copyTo(T[] array, int arrayIndex)
    {
        for (int i = 0; i < _count; i++)
        {
            array[arrayIndex + i] = inner[i];
        }
    }

    @Override
    public boolean remove(T item)
    {
        int index = indexOf(item);
        if (index < 0)
        {
            return false;
        }

        doRemoveItem(index);

        cleanEnd();
        return true;
    }

    @Override
    public IEnumerator__1<T> getEnumerator()
    {
        // The enumerable wrapper exists only to produce the enumerator and is returned from at
        // once; the enumerator captures the list through List__1.this.
        EnumerableImpl__1<T> enumerable = new EnumerableImpl__1<T>(elementType){

            @Override
            public IEnumerator getEnumeratorObject()
            {
                return this.getEnumerator();
            }

            @Override
            public IEnumerator__1<T> getEnumerator()
            {
                // Holds the loop index and the count snapshot for one enumerator, so each call to
                // getEnumerator starts its own pass.
                final GetEnumeratorClosure closure = new GetEnumeratorClosure();
                EnumeratorImpl__1<T> enumerator = new EnumeratorImpl__1<T>(elementType){

                    public T current;
                    public int state = 0;
                    
                    @Override
                    public Object getCurrentObject()
                    {
                        return current;
                    }

                    @Override
                    public T getCurrent()
                    {
                        return current;
                    }

                    @Override
                    public boolean moveNext()
                    {
                        // Loops through internal states until one returns true or the state drops
                        // to -2. The steps are: 0 takes the count, 1 sets i to 0, 5 tests i
                        // against the count, 2 yields inner[i], 3 and 4 advance i. Once in state
                        // -2, every later call returns false at once.
                        do
                        {
                            switch (this.state)
                            {
                                case 0:
                                {
                                    // The count is fixed on the first moveNext, but elements are
                                    // read from inner live, so later writes to existing slots show
                                    // up in the pass.
                                    closure.count = List__1.this.getCount();
                                    this.state = 1;
                                }
                                break;

                                case 1:
                                {
                                    closure.i = 0;
                                    this.state = 5;
                                }
                                break;

                                case 2:
                                {
                                    this.current = List__1.this.inner[closure.i];
                                    this.state = 3;
                                    return true;
                                }

                                case 3:
                                {
                                    this.state = 4;
                                }
                                break;

                                case 4:
                                {
                                    closure.i++;
                                    this.state = 5;
                                }
                                break;

                                case 5:
                                {
                                    this.state = closure.i < closure.count ? 2 : 6;
                                }
                                break;

                                case 6:
                                {
                                    this.state = -2;
                                }
                                break;
                            }
                        }
                        while (this.state > 0);
                        return false;
                    }
                };
                return enumerator;
            }
        };
        return enumerable.getEnumerator();
    }

    @Override
    public IEnumerator getEnumeratorObject()
    {
        // Mirrors the typed enumerator step for step, but exposes items only as Object.
        EnumerableImpl enumerable = new EnumerableImpl(){
            @Override
            public IEnumerator getEnumeratorObject()
            {
                final GetEnumeratorObjectClosure closure = new GetEnumeratorObjectClosure();
                EnumeratorImpl enumerator = new EnumeratorImpl(){
                    public Object current;
                    public int state = 0;
                    
                    @Override
                    public Object getCurrentObject()
                    {
                        return current;
                    }

                    @Override
                    public boolean moveNext()
                    {
                        do
                        {
                            switch (this.state)
                            {
                                case 0:
                                {
                                    closure.count = List__1.this.getCount();
                                    this.state = 1;
                                }
                                break;

                                case 1:
                                {
                                    closure.i = 0;
                                    this.state = 5;
                                }
                                break;

                                case 2:
                                {
                                    this.current = List__1.this.inner[closure.i];
                                    this.state = 3;
                                    return true;
                                }

                                case 3:
                                {
                                    this.state = 4;
                                }
                                break;

                                case 4:
                                {
                                    closure.i++;
                                    this.state = 5;
                                }
                                break;

                                case 5:
                                {
                                    this.state = closure.i < closure.count ? 2 : 6;
                                }
                                break;

                                case 6:
                                {
                                    this.state = -2;
                                }
                                break;
                            }
                        }
                        while (this.state > 0);
                        return false;
                    }
                };
                return enumerator;
            }
        };
        return enumerable.getEnumeratorObject();
    }

    public boolean getIsSynchronized()
    {
        return false;
    }

    public Object getSyncRoot()
    {
        return null;
    }

    /**
     * Returns the backing array itself, not a copy, sized to the capacity.
     */
    @Override
    public Object[] asArray()
    {
        return this.inner;
    }

    @Override
    public int addObject(Object value)
    {
        if (this._specialCase)
        {
            if ((this._count + 1) >= this._capacity)
            {
                ensureCapacity(this._count + 1);
            }
            this.inner[this._count] = (T)value;
            this._count++;
            // Returns the new count, which is one more than the index the item was stored at.
            return this._count;
        }
        else
        {
            doAddItem((T)value);
            return this._count;
        }
    }

    @Override
    public boolean containsObject(Object value)
    {
        return this.contains((T)value);
    }

    @Override
    public int indexOfObject(Object value)
    {
        return this.indexOf((T)value);
    }

    @Override
    public void insertObject(int index, Object value)
    {
        this.doInsertItem(index, (T)value);
    }

    /**
     * Unlike remove, this reports nothing when the value is absent.
     */
    @Override
    public void removeObject(Object value)
    {
        int index = this.indexOfObject(value);
        if (index < 0)
        {
            return;
        }

        this.doRemoveItem(index);

        cleanEnd();
    }

    public void copyToObject(Object[] array, int arrayIndex)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Array and list-like inputs are copied in one block by tryArray. Any other input is treated
     * as an IEnumerable and inserted one item at a time.
     */
    public void insertRange(int index, Object collection)
    {
        if (this.tryArray(index, collection))
        {
            return;
        }

        T[] inner = this.inner;
        int i = 0;
        {
            IEnumerator enumerator = ((IEnumerable) collection).getEnumeratorObject();
            while (enumerator.moveNext())
            {
                Object objItem = enumerator.getCurrentObject();
                T item = (T) objItem;
                // Capacity is re-checked per item, and inner is re-read afterwards because
                // ensureCapacity may have replaced the array.
                this.ensureCapacity(this._count + i + 1);
                inner = this.inner;
                System.arraycopy(inner, index + i, inner, index + i + 1, this._count - index);
                inner[index + i] = item;
                i++;
            }
        }
        // The count is raised only once, after all items have been placed.
        this._count += i;
    }

    /**
     * Removes at the same index count times; each removal shifts the tail left, so positions index
     * to index + count - 1 go. Whatever ends up past the count is cleared at the end.
     */
    public void removeRange(int index, int count)
    {
        int i;

        for (i = 0; i < count; i++)
        {
            this.doRemoveItem(index);
        }

        cleanEnd();
    }

    /**
     * Returns true once a supported shape has been copied in, and false if none matches. A null
     * result from the Caster lookups is treated as no match. Each supported shape opens a gap of
     * the source's length at index, then copies the items in order.
     */
    private boolean tryArray(int index, Object collection)
    {
        if (collection instanceof Object[])
        {
            Object[] array = (Object[]) collection;
            int length = array.length;
            ensureCapacity(this._count + array.length);
            if (index < this._count)
            {
                // Shifts the existing tail right by the incoming length before the copy. For an
                // append, where index equals the count, nothing moves.
                System.arraycopy(this.inner, index, this.inner, index + length, this._count - index);
            }

            int i = 0;
            {
                T[] inner = this.inner;
                while (i < array.length)
                {
                    inner[index + i] = (T) array[i];
                    i++;
                }

                this._count += array.length;
            }
            return true;
        }

        // Next tries to view the input as a generic list of this element type, using a TypeInfo
        // built from elementType.
        IList__1<T> list = (IList__1<T>) Caster.genericDynamicCast(collection, new TypeInfo(IList__1.class, new TypeInfo[] { this.elementType }));

        if (list != null)
        {
            int length = list.getCount();
            ensureCapacity(this._count + length);
            if (index < this._count)
            {
                System.arraycopy(this.inner, index, this.inner, index + length, this._count - index);
            }

            int i = 0;
            {
                T[] inner = this.inner;
                while (i < list.getCount())
                {
                    inner[index + i] = list.getItem(i);
                    i++;
                }

                this._count += length;
            }
            return true;
        }

        List list2 = ((List) Caster.dynamicCast(collection, List.class));
        if (list2 != null)
        {
            int length = list2.size();
            ensureCapacity(this._count + length);
            if (index < this._count)
            {
                System.arraycopy(this.inner, index, this.inner, index + length, this._count - index);
            }

            int i = 0;
            {
                T[] inner = this.inner;
                while (i < length)
                {
                    inner[index + i] = (T) list2.get(i);
                    i++;
                }

                this._count += length;
            }
            return true;
        }
        else
        {
            CollectionWrapper collWrapper = (CollectionWrapper) Caster.dynamicCast(collection, CollectionWrapper.class);
            // A wrapper is unwrapped and its inner object goes through the same checks again.
            return collWrapper != null && tryArray(index, collWrapper.getInner());
        }
    }

    /**
     * Sorts only the live range [0, count) with a comparator built from the function's integer
     * results.
     */
    public void sort(Func__3<T, T, Integer> comparison)
    {
        FuncComparator__1<T> comparer = new FuncComparator__1<T>(elementType, comparison);
        Arrays.sort(inner, 0, _count, comparer);
    }

    public void sort(Comparator<T> comparer)
    {
        Arrays.sort(inner, 0, _count, comparer);
    }
    
    /**
     * Orders only Double, Float and Integer elements; for any other element type it returns
     * without changing the order.
     */
    public void sort()
    {
        Boolean isDouble = Caster.areEquivalent(elementType, Double.class);
    
        if (isDouble)
        {
            Func__3<Double, Double, Integer> comparison = new Func__3<Double, Double, Integer>(){

                @Override
                public Integer invoke(Double x, Double y)
                {
                    Integer result = 0;
                    // Returns -1 if x is less, 0 if equal, and 1 otherwise; for example, 2.0
                    // against 1.5 gives 1.
                    if (x < y)
                    {
                        result = -1;
                        return result;
                    }

                    if (x.doubleValue() == y.doubleValue())
                    {
                        result = 0;
                        return result;
                    }

                    result = 1;
                    return result;
                }
            };
            FuncComparator__1<Double> comparer = new FuncComparator__1<Double>(new TypeInfo(Double.class), comparison);
            // The cast matches the runtime array type, because inner was allocated from the
            // element class, Double here.
            Arrays.sort(((Double[])inner), 0, _count, comparer);
            return;
        }
        Boolean isFloat = Caster.areEquivalent(elementType, Float.class);
    
        if (isFloat)
        {
            Func__3<Float, Float, Integer> comparison = new Func__3<Float, Float, Integer>(){

                @Override
                public Integer invoke(Float x, Float y)
                {
                    Integer result = 0;
                    if (x < y)
                    {
                        result = -1;
                        return result;
                    }

                    if (x.floatValue() == y.floatValue())
                    {
                        result = 0;
                        return result;
                    }

                    result = 1;
                    return result;
                }
            };
            FuncComparator__1<Float> comparer = new FuncComparator__1<Float>(new TypeInfo(Float.class), comparison);
            Arrays.sort(((Float[])inner), 0, _count, comparer);
            return;
        }
        Boolean isInteger = Caster.areEquivalent(elementType, Integer.class);
    
        if (isInteger)
        {
            Func__3<Integer, Integer, Integer> comparison = new Func__3<Integer, Integer, Integer>(){

                @Override
                public Integer invoke(Integer x, Integer y)
                {
                    Integer result = 0;
                    if (x < y)
                    {
                        result = -1;
                        return result;
                    }

                    if (x.intValue() == y.intValue())
                    {
                        result = 0;
                        return result;
                    }

                    result = 1;
                    return result;
                }
            };
            FuncComparator__1<Integer> comparer = new FuncComparator__1<Integer>(new TypeInfo(Integer.class), comparison);
            Arrays.sort(((Integer[])inner), 0, _count, comparer);
            return;
        }
    
    }

    /**
     * Appends after the current count. Each value is written at count + i while the count stays
     * fixed, and the count is raised once at the end.
     */
    public void addRange(IEnumerable__1<T> collection)
    {
        int i = 0;
        IEnumerator__1<T> iter = collection.getEnumerator();
        while (iter.moveNext())
        {
            T val = iter.getCurrent();
            ensureCapacity(this._count + i + 1);
            inner[_count + i] = val;
            i++;
        }
        this._count += i;
    }    
    /**
     * Per-enumerator loop state, kept outside the anonymous class so the state-machine cases can
     * share and update it.
     */
    class GetEnumeratorClosure<T>
    {

        public int i;
        public int count;
    }


    class GetEnumeratorObjectClosure<T>
    {

        public int i;
        public int count;
    }

}
