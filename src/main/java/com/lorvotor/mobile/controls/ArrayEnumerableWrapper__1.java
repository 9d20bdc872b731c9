/*
 * Presents an object array as a typed enumerable and describes its own type at runtime using an
 * element type given at construction. getEnumeratorObject and getEnumerator each build a fresh
 * state-machine enumerator per call, each with its own index, and both yield the array elements in
 * index order. The typed path casts each element to T without a runtime check, so a wrongly typed
 * element is not caught when it is yielded; it fails only where the caller uses the value as T.
 */
package com.lorvotor.mobile.controls;

class ArrayEnumerableWrapper__1<T> implements IEnumerable__1<T>, IHasTypeParameters
{

    @Override
    public TypeInfo getTypeInfo()
    {
        // A new TypeInfo is built on every call. It names this wrapper with IEnumerable__1 of the
        // element type as its only base and the element type as its only type parameter.
        TypeInfo baseTypeInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { this.elementType });
        TypeInfo typeInfo = new TypeInfo(ArrayEnumerableWrapper__1.class);
        typeInfo.baseTypeInfos = new TypeInfo[1];
        typeInfo.baseTypeInfos[0] = baseTypeInfo;
        typeInfo.typeParameters = new TypeInfo[] { this.elementType };
        return typeInfo;
    }
    
	/**
	 * T is erased at runtime, so the element type must be passed in explicitly; it feeds
	 * getTypeInfo and the typed enumerator.
	 */
	public ArrayEnumerableWrapper__1(TypeInfo elementType, Object[] inner)
	{
		this.elementType = elementType;
		_inner = inner;
	}
	
	protected TypeInfo elementType;
	
	/**
	 * Only the reference is stored, so changes to the array after construction show in
	 * enumeration.
	 */
	private Object[] _inner;
	@Override
	public IEnumerator getEnumeratorObject()
	{
		// The untyped walk uses the same states as the typed one below but yields plain Object
		// values.
		return new EnumerableImpl() {


                /* Holds the loop index across successive moveNext calls. */
                class GetEnumeratorObjectClosure {
                    public int index;

                };

                @Override
                public IEnumerator getEnumeratorObject() {

                    final ArrayEnumerableWrapper__1 outerClassName = ArrayEnumerableWrapper__1.this;
                    // Each enumerator gets its own closure, so two walks over one wrapper keep
                    // separate indexes.
                    final GetEnumeratorObjectClosure closure = new GetEnumeratorObjectClosure();

                    return new EnumeratorImpl() {
                        public Object _current;
                        public int _state = 0;

                        @Override
                        public Object getCurrentObject() {
                            // Returns null until the first successful moveNext.
                            return _current;
                        }

                        /* State machine yielding each array element in turn; -2 marks the end. */
                        @Override
                        public boolean moveNext() {
                            // Trace for one element: 0, 1, 5, 2 yields it; the next call goes 3,
                            // 4, 5, 6, -2 and returns false; any later call hits -2 and returns
                            // false at once.
                            do {
                                switch (_state) {
                                    case -2:
                                        return false;
                                    case 0:
                                        _state = 1;
                                        break;
                                    case 1:
                                        closure.index = 0;
                                        _state = 5;
                                        break;
                                    case 2:
                                        _current = outerClassName._inner[closure.index];
                                        _state = 3;
                                        return true;
                                    case 3:
                                        _state = 4;
                                        break;
                                    case 4:
                                        closure.index++;
                                        _state = 5;
                                        break;
                                    case 5:
                                        if (closure.index < outerClassName._inner.length) {
                                            _state = 2;
                                            break;
                                        }
                                        _state = 6;
                                        break;
                                    case 6:
                                        _state = -2;
                                        break;
                                    default:
                                        break;
                                }
                            } while (_state > 0);
                            return false;
                        }

                    };

                }
	    }.getEnumeratorObject();
	}

	@Override
	public IEnumerator__1<T> getEnumerator()
	{
		// The typed enumerable's untyped accessor calls getEnumerator, so both routes on it
		// produce a fresh typed enumerator.
		return new EnumerableImpl__1<T>(this.elementType) {
			
		    @Override
		    public IEnumerator getEnumeratorObject()
		    {
		    	return this.getEnumerator();
		    }
		    /* Holds the loop index across successive moveNext calls. */
		    class GetEnumeratorClosure<T>{
		        public int index;
		    }
		    @Override
		    public IEnumerator__1<T> getEnumerator()
		    {
		        final ArrayEnumerableWrapper__1<T> outerClassName = ArrayEnumerableWrapper__1.this;
		        final GetEnumeratorClosure<T> closure = new GetEnumeratorClosure<T>();
		        
		        // The element type is passed on to the enumerator base.
		        return new EnumeratorImpl__1<T>(outerClassName.elementType) {
		            public T _current;
		            public int _state = 0;

		            @Override
		            public Object getCurrentObject()
		            {
		                return _current;
		            }
		            @Override
		            public T getCurrent()
		            {
		                // Gives the same element as getCurrentObject, typed as T.
		                return _current;
		            }
		            
		            /* State machine yielding each array element in turn; -2 marks the end. */
		            @Override
		            public boolean moveNext()
		            {
		                // States 3 and 4 both run between yields: 3 moves to 4, and 4 advances the
		                // index before 5 checks the bound. For three elements that gives true
		                // three times, then false.
		                do
		                {
		                	switch (_state)
		                	{
		                        case -2:
		                            return false;
		                        case 0:
		                            _state = 1;
		                            break;
		                        case 1:
		                            closure.index = 0;
		                            _state = 5;
		                            break;
		                        case 2:
		                            // Because T is erased, this cast performs no check.
		                            _current = (T)outerClassName._inner[closure.index];
		                            _state = 3;
		                            return true;
		                        case 3:
		                            _state = 4;
		                            break;
		                        case 4:
		                            closure.index++;
		                            _state = 5;
		                            break;
		                        case 5:
		                            if (closure.index < outerClassName._inner.length)
		                            {
		                                _state = 2;
		                                break;
		                            }
		                            _state = 6;
		                            break;
		                        case 6:
		                            _state = -2;
		                            break;
		                        default:
		                            break;
		                	}
		                } while (_state > 0);
		                return false;
		            }
		            
		        };
		        
		    }
			
		}.getEnumerator();
	}

}
