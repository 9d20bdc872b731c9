/*
 * Pairs a calculation strategy with a list of names it is based on. It also keeps the TypeInfo for
 * the strategy's type parameter, because Java erases generics and getTypeInfo must report the type
 * argument at run time.
 */
package com.lorvotor.mobile.controls;

class SupportingCalculation__1<TCalculationStrategy> implements IHasTypeParameters {
	@Override
	public TypeInfo getTypeInfo()
	{
		TypeInfo type = new TypeInfo(SupportingCalculation__1.class);

		// The stored TypeInfo is the only record of TCalculationStrategy available at run time.
		type.typeParameters = new TypeInfo[] { this.__tCalculationStrategy };
		return type;
	}

	
	public SupportingCalculation__1(TypeInfo t_calculationStrategy, TCalculationStrategy strategy)
	{ 
		this.__tCalculationStrategy = t_calculationStrategy; 
		this._strategy = strategy; 
		// Starts with an empty list, so getBasedOn returns a list rather than null when no names
		// are given.
		this._basedOn = new List__1<String>(new TypeInfo(String.class)); 
	} 
	
	public SupportingCalculation__1(TypeInfo t_calculationStrategy, TCalculationStrategy strategy, IList__1<String> basedOn)
	{ 
		this.__tCalculationStrategy = t_calculationStrategy; 
		this._strategy = strategy; 
		// Builds a new List__1 from basedOn, so the field holds a List__1 and not the caller's
		// IList__1 reference.
		this._basedOn = new List__1<String>(new TypeInfo(String.class), basedOn); 
	} 
	
	private TCalculationStrategy _strategy = null;
	public TCalculationStrategy getStrategy() { return _strategy; }
	private List__1<String> _basedOn = null;
	public IList__1<String> getBasedOn() { return _basedOn; }
	protected TypeInfo __tCalculationStrategy; 		
}
