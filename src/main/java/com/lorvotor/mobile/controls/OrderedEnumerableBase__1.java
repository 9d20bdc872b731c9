/*
 * Base for sorted sequences built from a chain of sort keys. Enumeration copies the source into a
 * buffer and asks the subclass for a sorter chain through getEnumerableSorter(null). The sort
 * produces an index map, and items are yielded from the unchanged buffer in map order.
 * createOrderedEnumerable adds one more key level over the same source, with this object as its
 * parent. When a chain is enumerated, each level's sorter is wrapped by its parent's, so the first
 * key sorts first and each later key only breaks its ties.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

abstract class OrderedEnumerableBase__1<TElement> implements IOrderedEnumerable__1<TElement>, IHasTypeParameters
{
        private IEnumerable__1<TElement> _source;
        public IEnumerable__1<TElement> setSource(IEnumerable__1<TElement> value) {return _source= value; }
        public IEnumerable__1<TElement> getSource() { return _source; }

        protected TypeInfo __tElement;
        public TypeInfo getTypeInfo()
        {
            TypeInfo ienumT = new TypeInfo(IOrderedEnumerable__1.class, new TypeInfo[] { __tElement });
            TypeInfo enumT = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { __tElement });
            TypeInfo oedb = new TypeInfo(OrderedEnumerableBase__1.class);
            oedb.baseTypeInfos = new TypeInfo[] { ienumT, enumT };
            oedb.typeParameters = new TypeInfo[] { __tElement };
            return oedb;
        }

        public OrderedEnumerableBase__1(TypeInfo TElement)
        {
            __tElement = TElement;
        }

        public IEnumerator__1<TElement> getEnumerator()
        {
            // A throwaway anonymous enumerable is created only to call its getEnumerator at once,
            // so each outer call returns a fresh enumerator with its own state and closure.
            return new EnumerableImpl__1<TElement>(__tElement) {
                public IEnumerator__1<TElement> getEnumerator()
                {
                    // The closure keeps the buffer, sorter, map and loop index alive between
                    // moveNext calls, because these act as the locals of the iterator.
                    final class GetEnumeratorClosure {
                        public BufferLinq__1<TElement> buffer;
                        public EnumerableSorterBase__1<TElement> sorter;
                        public int[] map;
                        public int i;
                    }
                    final GetEnumeratorClosure closure = new GetEnumeratorClosure();
                    return new EnumeratorImpl__1<TElement>(OrderedEnumerableBase__1.this.__tElement) {
                        // State 0 means not started, state 4 yields one item, and -2 means
                        // finished; any state above 0 keeps the loop stepping without returning.
                        public int state = 0;
                        public TElement current;
                        public Object getCurrentObject()
                        {
                            return current;
                        }

                        public TElement getCurrent()
                        {
                            return current;
                        }

                        // Iterator state machine: buffers the source, sorts an index map once, then yields items in sorted order.
                        public boolean moveNext()
                        {
// Trace for three items: 0→1→2 (sort)→3 (i=0)→7→4 yields map[0], and the next call runs 5→6
// (i=1)→7→4. After i reaches 3, the path 7→8→9→-2 returns false. An empty source goes 1→9→-2, so
// no sorter is ever built. Later calls hit case -2 and keep returning false.
yield1:
                            do
                            {
                                switch(state)
                                {
                                    case -2:
                                        break yield1;
                                    case 0:
                                        // The source is read on the first moveNext, not when the
                                        // enumerator is created, so changes made to the source
                                        // before enumeration starts are seen.
                                        closure.buffer = new BufferLinq__1(OrderedEnumerableBase__1.this.__tElement, OrderedEnumerableBase__1.this.getSource());
                                        state = 1;
                                        break;
                                    case 1:
                                        if(closure.buffer.getCount() > 0) state = 2; else state = 9;
                                        break;
                                    case 2:
                                        // Passing null marks the end of the chain; each level then
                                        // prepends its own sorter, as getEnumerableSorter in the
                                        // subclass does.
                                        closure.sorter = OrderedEnumerableBase__1.this.getEnumerableSorter(null);
                                        // map[k] is the buffer index of the k-th item in sorted
                                        // order. For example, if sort returns [1,2,0] for items
                                        // [c,a,b], the items are yielded as a, b, c.
                                        closure.map = closure.sorter.sort(closure.buffer.getItems(), closure.buffer.getCount());
                                        state = 3;
                                        break;
                                    case 3:
                                        closure.i = 0;
                                        state = 7;
                                        break;
                                    case 5:
                                        state = 6;
                                        break;
                                    case 6:
                                        closure.i++;
                                        state = 7;
                                        break;
                                    case 7:
                                        if(closure.i < closure.buffer.getCount()) state = 4; else state = 8;
                                        break;
                                    case 4:
                                        // The buffer itself is never reordered; only the map
                                        // changes the yield order.
                                        current = closure.buffer.getItems()[closure.map[closure.i]];
                                        state = 5;
                                        return true;
                                    case 8:
                                        state = 9;
                                        break;
                                    case 9:
                                        state = -2;
                                        break;
                                }
                            }
                            while(state > 0);
                            return false;
                        }
                    };
                }

                public IEnumerator getEnumeratorObject()
                {
                    return this.getEnumerator();
                }

            }.getEnumerator();
        }

	    public IEnumerator getEnumeratorObject()
        {
            return getEnumerator();
        }

        /**
         * An implementation must return a sorter for its own key that runs before the given next
         * sorter, and next is null at the end of the chain.
         */
        public abstract EnumerableSorterBase__1<TElement> getEnumerableSorter(EnumerableSorterBase__1<TElement> next);

	    public <TKey> IOrderedEnumerable__1<TElement> createOrderedEnumerable(final TypeInfo TKey, final Func__2<TElement, TKey> keySelector, final Comparator<TKey> comparer, final boolean descending)
        {
            class CreateOrderedEnumerableClosure<TElement, TKey> {
                Func__2<TElement, TKey> keySelector;
                Comparator<TKey> comparer;
                boolean descending;
            }
            CreateOrderedEnumerableClosure<TElement, TKey> closure = new CreateOrderedEnumerableClosure<TElement, TKey>();
            closure.keySelector = keySelector;
            closure.comparer = comparer;
            closure.descending = descending;
            // The new level reads the same source as this one instead of this level's sorted
            // output, so enumerating it sorts the raw items once with the whole key chain.
            OrderedEnumerableLinq__2<TElement, TKey> iStack = new OrderedEnumerableLinq__2<TElement, TKey>(__tElement, TKey, getSource(), closure.keySelector, closure.comparer, closure.descending);
            // The parent has to be set after construction, because the constructor always sets it
            // to null; without it, the new level would sort by its own key alone.
            iStack.setParent(this);
            return iStack;
        }
    }
