/*
 * One key level of a sorted sequence, holding a key selector, a comparer and a direction, with an
 * optional parent level for the keys that sort first. The constructor falls back to a default
 * comparer for the key type when none is given. getEnumerableSorter builds this level's sorter and
 * lets the parent wrap it, so the chain that comes out starts with the root key.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

class OrderedEnumerableLinq__2<TElement, TKey> extends OrderedEnumerableBase__1<TElement> implements IHasTypeParameters
{
        private OrderedEnumerableBase__1<TElement> _parent;
        public OrderedEnumerableBase__1<TElement> setParent(OrderedEnumerableBase__1<TElement> value) {return _parent = value; }
        public OrderedEnumerableBase__1<TElement> getParent() { return _parent; }

        private Func__2<TElement, TKey> _keySelector;
        public Func__2<TElement, TKey> setKeySelector(Func__2<TElement, TKey> value) {return _keySelector = value; }
        public Func__2<TElement, TKey> getKeySelector() { return _keySelector; }

        private Comparator<TKey> _comparer;
        public Comparator<TKey> setComparer(Comparator<TKey> value) {return _comparer = value; }
        public Comparator<TKey> getComparer() { return _comparer; }

        private boolean _descending;
        public boolean setDescending(boolean value) {return _descending = value; }
        public boolean getDescending() { return _descending; }

        protected TypeInfo __tElement;
        protected TypeInfo __tKey;
	    public TypeInfo getTypeInfo()
        {
            TypeInfo oeb = super.getTypeInfo();
            TypeInfo oelt2 = new TypeInfo(OrderedEnumerableLinq__2.class);
            oelt2.baseTypeInfos = new TypeInfo[] { oeb };
            oelt2.typeParameters = new TypeInfo[] { __tElement, __tKey };
            return oelt2;
        }

        public OrderedEnumerableLinq__2(TypeInfo TElement, TypeInfo TKey, IEnumerable__1<TElement> source, Func__2<TElement, TKey> keySelector, Comparator<TKey> comparer, boolean descending)
        {
            super(TElement);
            __tElement = TElement;
            __tKey = TKey;
            setSource(source);
            setParent(null);
            setKeySelector(keySelector);
            // A null comparer is replaced by a ComparerLinq__1 for the key type, so getComparer
            // never returns null for this level.
            setComparer(comparer != null ? comparer : new ComparerLinq__1(TKey));
            setDescending(descending);
        }

	    public EnumerableSorterBase__1<TElement> getEnumerableSorter(EnumerableSorterBase__1<TElement> next)
        {
            // For a first key a and a second key b, level b builds sorterB(next=null), then parent
            // a builds sorterA(next=sorterB). SorterA is returned, so b only orders items that tie
            // on a.
            EnumerableSorterBase__1<TElement> sorter = new EnumerableSorterLinq__2<TElement, TKey>(__tElement, __tKey, getKeySelector(), getComparer(), getDescending(), next);
            return getParent() != null ? getParent().getEnumerableSorter(sorter) : sorter;
        }
    }
