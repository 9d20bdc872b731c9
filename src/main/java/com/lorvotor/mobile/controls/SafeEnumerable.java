/*
 * Wraps a sequence of doubles so that enumerating it yields 0 in place of every infinite or NaN
 * element. getEnumerator builds a new wrapper sequence each time, and that sequence's enumerator
 * is a hand-written state machine that asks the target for its enumerator on the first moveNext
 * and then forwards values through makeSafe. Each enumerator keeps its position in its own
 * MakeSafeClosure, so separate enumerations do not share state. A null target gives an empty
 * sequence rather than an error.
 */
package com.lorvotor.mobile.controls;

class SafeEnumerable implements IEnumerable__1<Double> 
{
	private IEnumerable__1<Double> _target;
	
    /**
     * Describes this type as implementing IEnumerable__1 of Double, with no type parameters of its
     * own.
     */
    public TypeInfo getTypeInfo()
    {
    	TypeInfo enumerableType = new TypeInfo(IEnumerable__1.class, 
	        	new TypeInfo[]{
        		new TypeInfo(Double.class)
   	        });
        TypeInfo ty = new TypeInfo(SafeEnumerable.class);
	    ty.baseTypeInfos = new TypeInfo[1];
	    ty.baseTypeInfos[0] =  enumerableType;
	    ty.typeParameters = new TypeInfo[0];
	    return ty;

    }
	public SafeEnumerable(IEnumerable__1<Double> target)
	{
		_target = target;
	}
	
	/**
	 * Per-enumerator state: the target's enumerator and the last raw value read. A new instance is
	 * created for each enumerator, so separate enumerators advance independently.
	 */
	class MakeSafeClosure
	{
	    public IEnumerator__1<Double> en;
	    public double value;
	}
	
	/**
	 * For example, 2.5 stays 2.5, while NaN, +Infinity and -Infinity all become 0.
	 */
	public double makeSafe(double value)
	{
	    if (Double.isInfinite(value) || Double.isNaN(value))
	        return 0;
	    else
	        return value;
	}
	
	/**
	 * Builds a new lazy sequence on each call; it does not read the target until an enumerator's
	 * moveNext runs.
	 */
	private IEnumerable__1<Double> makeSafe()
	{
		EnumerableImpl__1<Double> enumerable = new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) {

			@Override
			public IEnumerator getEnumeratorObject() {
				return (IEnumerator)getEnumerator();
			}

			@Override
			public IEnumerator__1<Double> getEnumerator() {
				{
					// Created inside getEnumerator, so each enumerator gets its own closure and
					// the target enumerator is fetched separately for each one.
					final MakeSafeClosure closure = new MakeSafeClosure();
					
					EnumeratorImpl__1<Double> enumerator = new EnumeratorImpl__1<Double>(new TypeInfo(Double.class)) {

						// Null until the first successful moveNext, and it keeps the last yielded
						// value after the enumeration ends.
						public Double current;

						// Starts at 0 and ends at -2; the loop keeps going while the state is
						// positive and returns false once it reaches -2.
						public int state = 0;

						@Override
						public Object getCurrentObject() {
							return current;
						}

						@Override
						public Double getCurrent() {
							return current;
						}

						// Iterator state machine: yields each target value with infinities and NaN replaced
						@Override
						public boolean moveNext() 
						{
							do
							{
							    // Trace for target [1.0, NaN]: 0→1→4→5 gets the enumerator→8
							    // moveNext true→6 yields 1.0; the next call goes 7→8→6 and yields
							    // 0 for NaN; the next call goes 7→8 moveNext false→9→-2, and the
							    // loop stops and returns false.
							    switch (state)
							    {
							        case 1: 
						        		// If the target is null, the path goes to state 2, which
						        		// returns false at once, so nothing is yielded.
						        		state = _target != null ? 4 : 2;
							            break;
							        case 3: state = 4; break;
							        case 4: state = 5; break;
							        case 5: state = 8;
							            closure.en = _target.getEnumerator();
							            break;
							        case 6: state = 7;
							            // The element is unboxed into a primitive double, so a
							            // null element in the target throws NullPointerException
							            // here.
							            closure.value = closure.en.getCurrent();
							            current = makeSafe(closure.value);
							            return true;
							        case 7: state = 8; break;
							        case 8: state = closure.en.moveNext() ? 6 : 9;
							            break;
							        case 9: state = -2; break;
							        // Sets the end state before returning false, so later calls to
							        // moveNext reach case -2 and keep returning false.
							        case 2: state = -2; return false;
							        case 0: state = 1; break;
							        case -2: return false;
							    }
							}
							while (state > 0);

							return false;
						}
					};

					return enumerator;
				}
			}
		};
		return enumerable;
	}
	/**
	 * Each call creates a fresh wrapper sequence and returns its enumerator, so a new enumeration
	 * always restarts from the target's beginning.
	 */
	public IEnumerator__1<Double> getEnumerator()
	{
		return makeSafe().getEnumerator();
	}
	@Override
	public IEnumerator getEnumeratorObject() {
		return (IEnumerator)getEnumerator();
	}
		
}
