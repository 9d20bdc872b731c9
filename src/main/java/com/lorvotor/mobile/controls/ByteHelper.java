/*
 * Byte equality helpers covering each boxed and primitive combination.
 */
package com.lorvotor.mobile.controls;

class ByteHelper { 
	
	public static boolean equals(Byte that, Byte other)
	{
		// Dereferences that, so it must be non-null.
		return that.equals(other);
	}
	public static boolean equals(Byte that, byte other)
	{
		return that.equals(other);
	}
	public static boolean equals(byte that, byte other)
	{
    	return that == other;
	}	
	public static boolean equals(byte that, Byte obj)
	{
    	if (obj == null) return false;
    	// The null check comes first because == unboxes obj.
    	return that == obj;
	}
}
