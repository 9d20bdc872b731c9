/*
 * LIFO stack over an ArrayList whose last element is the top, so push and pop both work at the end
 * of the list. The TypeInfo given at construction is reported as the type parameter and passed to
 * both enumerators.
 */
package com.lorvotor.mobile.controls;

@SuppressWarnings("rawtypes")
class Stack__1<T> implements IEnumerable__1<T>, IHasTypeParameters {
	protected TypeInfo __t;
	private java.util.ArrayList _inner = new java.util.ArrayList();

	public Stack__1(TypeInfo t) {
		__t = t;
	}

	public void push(T obj) {
		_inner.add(obj);
	}

	public T peek() {
		// An empty stack yields null here. pop on an empty stack instead throws
		// IndexOutOfBoundsException from the list, so callers check getCount first, as StackPool
		// does.
		if (_inner.size() < 1)
			return null;
		return (T) _inner.get(_inner.size() - 1);
	}

	public T pop() {
		T obj = (T) _inner.get(_inner.size() - 1);
		_inner.remove(_inner.size() - 1);
		return obj;
	}

	public int getCount() {
		return _inner.size();
	}

	public void clear() {
		_inner.clear();
	}

	public boolean contains(T obj) {
		return _inner.contains(obj);
	}

	public IEnumerator getEnumeratorObject() {
		return new ReverseArrayEnumerator__1(__t, _inner);
	}

	public IEnumerator__1<T> getEnumerator() {
		return new ReverseArrayEnumerator__1<T>(__t, _inner);
	}

	public TypeInfo getTypeInfo() { 
		TypeInfo	 tyInfo = new TypeInfo(Stack__1.class); 
		TypeInfo baseInfos[];
		baseInfos = new TypeInfo[1]; 
		baseInfos[0] = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { this.__t }); 
		tyInfo.baseTypeInfos = baseInfos;
		TypeInfo[] tp = new TypeInfo[1];
		tp[0] =this.__t;
		tyInfo.typeParameters = tp;
		return tyInfo;
		}
}
