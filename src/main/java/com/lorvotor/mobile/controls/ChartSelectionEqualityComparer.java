/*
 * Compares ChartSelection values by identity of their series and item, and hashes them the same
 * way, for collections that take an IEqualityComparer.
 */
package com.lorvotor.mobile.controls;

/**
 * Equality comparer for selection objects.
 */
class ChartSelectionEqualityComparer implements IEqualityComparer__1<ChartSelection> {

	@Override
	public TypeInfo getTypeInfo()
	{
		TypeInfo ti = new TypeInfo(IEqualityComparer__1.class, 
			new TypeInfo[] {new TypeInfo(ChartSelection.class)});
		
		TypeInfo tiThis = new TypeInfo(ChartSelectionEqualityComparer.class);
		tiThis.baseTypeInfos = new TypeInfo[1];
		tiThis.baseTypeInfos[0] = ti;
		tiThis.typeParameters = new TypeInfo[0];
	
		return tiThis;
	}
	
	@Override
	public boolean equals(ChartSelection x, ChartSelection y)
	{
		if (x == y)
		{
			return true;
		}
		else if (x == null && y != null)
		{
			return false;
		}
		else if (x != null && y == null)
		{
			return false;
		}
		else
		{
			return x.getSeries() == y.getSeries() && x.getItem() == y.getItem();
		}
	}
	
	@Override
	public int getHashCode(ChartSelection obj)
	{
		// Uses XOR with a seed: an item hash of 5 gives 31 ^ 5 = 26, then the series hash is XORed
		// in; a selection with neither part hashes to 31.
		int hash = 31; // start with a prime
		
		// combine object hash codes using XOR
		if (obj.getItem() != null)
		{
			hash = hash ^ obj.getItem().hashCode();
		}
		if (obj.getSeries() != null)
		{
			return obj.getSeries().hashCode() ^ hash;
		}
						
		return hash;				
	}
}
