/*
 * Presents an object array as a non-generic enumerable. Each getEnumeratorObject call builds a
 * fresh enumerator with its own index and state, so separate walks over the same array do not
 * interfere. The enumerator is a state machine that yields the elements in index order and then
 * returns false on every later moveNext.
 */
package com.lorvotor.mobile.controls;

class ArrayEnumerableWrapper implements IEnumerable
{
	/**
	 * Only the reference is kept, so later writes to the array show up in enumeration.
	 */
	public ArrayEnumerableWrapper(Object[] inner)
	{
		_inner = inner;
	}
	private Object[] _inner;
	@Override
	public IEnumerator getEnumeratorObject()
	{
		// An anonymous enumerable is created and asked for its enumerator at once; only that
		// enumerator is returned.
		return new EnumerableImpl() {
	
		    /* Holds the loop index across successive moveNext calls. */
		    class GetEnumeratorObjectClosure {
		        public int index;
		        
		    };
		    
		    @Override
		    public IEnumerator getEnumeratorObject() {
		        
		        final ArrayEnumerableWrapper outerClassName = ArrayEnumerableWrapper.this;
		        // A new closure per enumerator keeps each walk's index separate.
		        final GetEnumeratorObjectClosure closure = new GetEnumeratorObjectClosure();
		        
		        return new EnumeratorImpl() {
		            public Object _current;
		            public int _state = 0;

		            @Override
		            public Object getCurrentObject() {
		                // Before the first moveNext this is null, since the field starts unset.
		                return _current;
		            }
		            
		            /* State machine yielding each array element in turn; -2 marks the end. */
		            @Override
		            public boolean moveNext() {
		                // The loop steps through states until one returns or the state falls to
		                // zero or below. With two elements, 0, 1, 5, 2 yields item 0; the next
		                // call goes 3, 4, 5, 2 and yields item 1; the next goes 3, 4, 5, 6, -2 and
		                // returns false. An empty array goes 0, 1, 5, 6, -2 and returns false on
		                // the first call.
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

}
